/*
 * Feeds a brand list view whose first row is a grid of hot brands and whose remaining rows are the
 * entries of persons, shifted down by one. getItemViewType and getViewTypeCount split rows into
 * two recycled pools, so getView can reuse each row's holder by type. A normal row shows its
 * letter tag only when it is the first entry for that letter, which getPositionForSelection finds.
 * A normal row is highlighted when it matches the row set through setSelectItem. Taps in the hot
 * grid are not handled here; they are sent to the caller's Handler as a message carrying
 * HOTBRAND_CLICK and the tapped grid index.
 */
package com.calnetia.goodcarmall.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.constant.G;
import com.calnetia.goodcarmall.model.GroupMemberBean;
import com.calnetia.goodcarmall.model.HotBrandJsonModel;
import com.calnetia.goodcarmall.widget.HotBrandGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SortAdapter extends BaseAdapter {

    /**
     * Message code supplied by the caller and used as what on every hot-grid tap message, so the
     * Handler can tell these messages apart from others.
     */
    private int HOTBRAND_CLICK;
    /**
     * Replaced by a new adapter over hotName each time the hot row is bound.
     */
    private CarPicGvAdapter hotBrandGVAdapter;
    private final int TYPE_HOT = 0;
    private final int TYPE_NORMAL = 1;
    /**
     * The constructor assigns the caller's list reference itself, so changes the caller makes show
     * up the next time rows are bound.
     */
    private List<GroupMemberBean> persons = new ArrayList<>();
    private List<HotBrandJsonModel.DataBean> hotName = new ArrayList<HotBrandJsonModel.DataBean>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * List position drawn with the highlight colour, in the same header-shifted numbering that
     * getView receives; -1 matches no row.
     */
    private int mPosition = -1;
    private Handler handler;

    //listView内部的grideView点击

    public SortAdapter(Context mContext, List<GroupMemberBean> persons,
                       List<HotBrandJsonModel.DataBean> data, Handler handler,int HOTBRAND_CLICK) {
        this.context = mContext;

        this.persons = persons;
        inflater = LayoutInflater.from(context);
        hotName = data;
        this.handler =handler;
        this.HOTBRAND_CLICK=HOTBRAND_CLICK;
    }

    @Override
    public int getCount() {
        // The extra row is the hot-brand grid at position 0.
        return persons.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Subtracts the header row, so list position 1 returns persons index 0.
        return persons.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        int code = TYPE_NORMAL;
        if (position == 0) {
            code = TYPE_HOT;
        }
        return code;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, so a recycled view
        // only comes back for a row of its own type and its tag casts to the right holder.
        return 2;
    }

    /**
     * Both holders start null, and only the one for the row's type is assigned, so each switch
     * branch below touches just its own holder.
     */
    @SuppressWarnings("null")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewholder = null;
        ViewHolderHot viewHolderHot = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_HOT:
                    viewHolderHot = new ViewHolderHot();
                    convertView = inflater.inflate(R.layout.list_itemtwo, null);
                    viewHolderHot.gv_hot = (HotBrandGridView) convertView
                            .findViewById(R.id.gv_hot);
                    convertView.setTag(viewHolderHot);
                    break;
                case TYPE_NORMAL:
                    viewholder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.list_item_brand, null);
                    viewholder.tv_tag = (TextView) convertView
                            .findViewById(R.id.tv_lv_item_tag);
                    viewholder.tv_name = (TextView) convertView
                            .findViewById(R.id.tv_lv_item_name);
                    viewholder.rl_bg=(RelativeLayout)convertView.findViewById(R.id.rl_bg);
                    viewholder.iv_user_item_icon=(ImageView)convertView.findViewById(R.id.iv_user_item_icon);
                    convertView.setTag(viewholder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_HOT:
                    viewHolderHot = (ViewHolderHot) convertView.getTag();
                    break;
                case TYPE_NORMAL:
                    viewholder = (ViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case TYPE_HOT:
                // A fresh grid adapter and listener are attached on every bind of the hot row, so
                // the grid shows whatever hotName holds at that moment.
                hotBrandGVAdapter = new CarPicGvAdapter(context, hotName);
                viewHolderHot.gv_hot.setAdapter(hotBrandGVAdapter);
                viewHolderHot.gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // arg1 carries the index within the hot grid, which indexes hotName, not a
                        // list position.
                        Message msg=new Message();
                        msg.what=HOTBRAND_CLICK;
                        msg.arg1=position;
                        handler.sendMessage(msg);
                    }
                });
                break;
            case TYPE_NORMAL:
                GroupMemberBean person = persons.get(position - 1);
                // Tag rule with persons A1, A2, B1: row 2 (A2) finds A at index 0, and 2 != 1, so
                // the tag is hidden. Row 3 (B1) finds B at index 2, and 3 == 3, so tag B is shown.
                // This relies on persons being sorted so that each letter's entries sit together.
                int selection = person.getSortLetters().charAt(0);
                int pos = getPositionForSelection(selection);
                if (position == pos + 1) {
                    viewholder.tv_tag.setVisibility(View.VISIBLE);
                    viewholder.tv_tag.setText(person.getSortLetters());
                } else {
                    viewholder.tv_tag.setVisibility(View.GONE);
                }
                // Both branches set the background because a recycled row may still carry the
                // highlight from another position.
                if (mPosition == position) {
                    viewholder.rl_bg.setBackgroundResource(R.color.line);
                } else {
                    viewholder.rl_bg.setBackgroundResource(R.color.white);
                }
                viewholder.tv_name.setText(person.getName());

                viewholder.iv_user_item_icon.setTag(person.getImageUrl());
                // The entry whose name equals this literal gets no icon. Every other row resets
                // the icon to visible, since a recycled row may have hidden it.
                if ("不限品牌".equals(person.getName())){
                    viewholder.iv_user_item_icon.setVisibility(View.GONE);
                }else{
                    viewholder.iv_user_item_icon.setVisibility(View.VISIBLE);
                // The model's image path is appended directly after the image base CAR_PATHS.
                // pic_no shows while loading and when the load fails.
                Picasso.with(context).load(G.Host.CAR_PATHS+person.getImageUrl())
                        .placeholder(R.mipmap.pic_no)
                        .error(R.mipmap.pic_no)
                        .into(viewholder.iv_user_item_icon);
                }
                break;
        }
        return convertView;
    }

    class ViewHolderHot {
        HotBrandGridView gv_hot;
    }

    class ViewHolder {
        TextView tv_tag;// tag
        TextView tv_name;
        RelativeLayout rl_bg;
        ImageView iv_user_item_icon;//子品牌头像
    }

    /**
     * Returns the persons index, not the list position, of the first entry whose sort letters
     * start, upper-cased, with the given char code, or -1 if none matches. getView adds one to
     * compare it with a list position.
     */
    public int getPositionForSelection(int selection) {
        for (int i = 0; i < persons.size(); i++) {
            String Fpinyin = persons.get(i).getSortLetters();
            char first = Fpinyin.toUpperCase().charAt(0);
            if (first == selection) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only stores the position; the highlight changes when rows are next bound, for example after
     * notifyDataSetChanged.
     */
    public void setSelectItem(int position) {
        mPosition = position;
    }

}
