/*
 * Shows a popup sheet holding a single-choice list of strings and hands the chosen string to an
 * EventSureClick. builder must run first: it inflates the layout, creates the popup, sets up the
 * views and adapter in initView, and only then attaches click handlers in initListener, which
 * needs those views. A row tap only moves the adapter's selection mark. The sure button delivers
 * the choice and dismisses the popup, while the back icon just dismisses it. The remark row is
 * hidden, but its text is still passed along with the choice.
 */
package com.calnetia.goodcarmall.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.utils.DensityUtil;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.widget.BasePopupWindow;
import com.calnetia.goodcarmall.widget.InScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表选择pop
 */
public class ListForPopupWindowsManager implements View.OnClickListener {
    private Context context;
    private InScrollListView lv_type;
    private EditText et_remark;
    private TextView tv_sure;
    private ImageView iv_back;
    private TextView tv_title;
    private View eventView;
    private BasePopupWindow popupWindow;
    private LayoutInflater layoutInflater;
    private EventSureClick eventSureClick;
    private TypeAdapter adapter;
    /**
     * The adapter reads this on each redraw. builder replaces it with the caller's own list, which
     * setData later empties and refills in place.
     */
    private List<String> itemList = new ArrayList<>();

    public ListForPopupWindowsManager(Context context) {
        this.context = context;
    }

    /**
     * height goes through dp2px before it sizes the popup, whose width matches the parent.
     */
    public ListForPopupWindowsManager builder(List<String> itemList, EventSureClick eventSureClick, int height, String title) {
        this.itemList = itemList;
        eventView = LayoutInflater.from(context).inflate(R.layout.layout_edit_pop, null);
        popupWindow = new BasePopupWindow(context, eventView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, height), true);
        this.eventSureClick = eventSureClick;
        initView(title);
        initListener();
        return this;
    }

    public void showAtLocation(View parent) {

        // Places the popup's top at getHeightInPx minus the popup height, so its bottom edge lands
        // at that value; e.g. 1920 - 900 gives y = 1020.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, (int) DensityUtil.getHeightInPx(context) - popupWindow.getHeight());
    }

    private void initListener() {
        tv_sure.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only records the mark and redraws. Nothing reaches the callback until tv_sure is
                // tapped, and tapping another row moves the mark.
                adapter.setSelectPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setData(List<String> itemList) {
        // The items are copied first, because the list given here may be the very list passed to
        // builder, which the clear below empties. The old selection means nothing for the new
        // items, so it is reset and tv_sure waits for a new tap.
        List<String> items = new ArrayList<>(itemList);
        this.itemList.clear();
        this.itemList.addAll(items);
        adapter.setSelectPosition(-1);
        adapter.notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView tv_eventName;
    }

    class TypeAdapter extends BaseAdapter {
        /**
         * -1 means no row is chosen; onClick reads this field directly to refuse a confirm.
         */
        private int selectPosition = -1;

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
            // returns it, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.redio_item_activity, null);
                holder = new ViewHolder();
                holder.tv_eventName = (TextView) convertView.findViewById(R.id.company_activity);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_eventName.setText(itemList.get(position));
            // Every row sets its icon whether selected or not, because a recycled view may still
            // show the icon of the row it held before. setBounds is needed because
            // setCompoundDrawables draws the drawable using its bounds.
            if (position == selectPosition) {

                Drawable drawable = context.getResources().getDrawable(R.mipmap.choice);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv_eventName.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.choice_no);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv_eventName.setCompoundDrawables(drawable, null, null, null);
            }
            return convertView;
        }

        public void setSelectPosition(int selectPosition) {
            this.selectPosition = selectPosition;
        }
    }

    /**
     * 初始化layout
     */
    public void initView(String title) {
        lv_type = (InScrollListView) eventView.findViewById(R.id.islv);
        et_remark = (EditText) eventView.findViewById(R.id.et_remark);
        tv_sure = (TextView) eventView.findViewById(R.id.tv_sure);
        iv_back = (ImageView) eventView.findViewById(R.id.nav_back);
        tv_title = (TextView) eventView.findViewById(R.id.nav_title);
        tv_title.setText(title);
        LinearLayout ll_reMark = (LinearLayout) eventView.findViewById(R.id.ll_reMark);
        ll_reMark.setVisibility(View.GONE);

        // getView inflates rows with this inflater, so it must be set before the adapter is
        // attached.
        layoutInflater = LayoutInflater.from(context);
        adapter = new TypeAdapter();
        lv_type.setAdapter(adapter);
        adapter.setSelectPosition(-1);

    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_sure:
                    // Example: with no row tapped, selectPosition stays -1, so only a toast shows
                    // and the popup stays open.
                    if (adapter.selectPosition == -1) {
                        ToastUtil.showShort(context, "请至少选择一项");
                    } else {
                        // The callback runs before dismiss, and the remark comes from the hidden
                        // field, so it carries whatever text that field holds.
                        eventSureClick.eventClick(itemList.get(adapter.selectPosition), et_remark.getText().toString());
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                    break;
                case R.id.nav_back:
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
            }
        }
    }

    //选择确认后的pop回调
    public interface EventSureClick {
        /**
         * data is the chosen row's string, and remark is the remark field's text at the moment of
         * confirming.
         */
        void eventClick(String data, String remark);
    }
}
