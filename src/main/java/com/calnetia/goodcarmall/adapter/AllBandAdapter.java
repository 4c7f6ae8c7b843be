/*
 * Feeds a brand list whose row 0 is a grid of hot brands and whose later rows show persons in
 * order, so list position p maps to persons index p - 1. getView keeps a separate holder per row
 * type, shows a letter header on the first row of each sort-letter group, and highlights the row
 * stored by setSelectItem. Taps in the hot grid are not handled here; they go to the given handler
 * as a Message whose what is HOTBRAND_CLICK and whose arg1 is the grid index.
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
import com.calnetia.goodcarmall.model.GroupMemberBean;
import com.calnetia.goodcarmall.model.json.NewCarHotBrandBean;
import com.calnetia.goodcarmall.widget.HotBrandGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AllBandAdapter extends BaseAdapter {
    private List<GroupMemberBean> persons = new ArrayList<>();
    private List<NewCarHotBrandBean> hotName = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private NewCarPicGvAdapter hotBrandGVAdapter;
    private int HOTBRAND_CLICK;
    private Handler handler;

    /**
     * View type ids must stay within 0 to getViewTypeCount() - 1, because the ListView uses them
     * to index its recycle pools.
     */
    private final int TYPE_HOT = 0;
    private final int TYPE_NORMAL = 1;

    /**
     * List row of the highlighted item, counted with the hot row as 0; -1 matches no row, so
     * nothing is highlighted until setSelectItem is called.
     */
    private int mPosition = -1;

    public AllBandAdapter(Context context, List<GroupMemberBean> persons, List<NewCarHotBrandBean> data, Handler handler, int HOTBRAND_CLICK) {
        super();
        this.context = context;
        this.persons = persons;
        this.inflater = LayoutInflater.from(context);
        hotName = data;
        this.handler = handler;
        this.HOTBRAND_CLICK = HOTBRAND_CLICK;
    }

    @Override
    public int getCount() {

        // One extra row for the hot-brand grid, so an empty persons list still gives a count of 1
        // that shows only the grid.
        return persons.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);

        if (position == 0) {
            return TYPE_HOT;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AllBandAdapter.ViewHolder viewholder = null;
        AllBandAdapter.ViewHolderHot viewHolderHot = null;
        int type = getItemViewType(position);
        if (convertView == null) {

            switch (type) {
                case TYPE_HOT:
                    viewHolderHot = new ViewHolderHot();
                    convertView = inflater.inflate(R.layout.list_itemtwo, null);
                    viewHolderHot.gv_hot = (HotBrandGridView) convertView.findViewById(R.id.gv_hot);
                    convertView.setTag(viewHolderHot);
                    break;
                case TYPE_NORMAL:
                    viewholder = new AllBandAdapter.ViewHolder();
                    convertView = inflater.inflate(R.layout.list_item_brand, null);
                    viewholder.tv_tag = (TextView) convertView.findViewById(R.id.tv_lv_item_tag);
                    viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_lv_item_name);
                    viewholder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
                    viewholder.iv_user_item_icon = (ImageView) convertView.findViewById(R.id.iv_user_item_icon);
                    convertView.setTag(viewholder);
                    break;
                default:
                    break;
            }
        } else { //存在View的时候，我们取出在 Tag中存储的ViewHolder，设置数据
            switch (type) {
                case TYPE_HOT:
                    viewHolderHot = (AllBandAdapter.ViewHolderHot) convertView.getTag();
                    break;
                case TYPE_NORMAL:
                    viewholder = (AllBandAdapter.ViewHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        switch (type) {
            case TYPE_HOT:
                // A new grid adapter and click listener are attached each time row 0 is bound, so
                // the grid always reflects the current hotName list.
                hotBrandGVAdapter = new NewCarPicGvAdapter(context, hotName);
                viewHolderHot.gv_hot.setAdapter(hotBrandGVAdapter);
                viewHolderHot.gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Message message = new Message();
                        message.what = HOTBRAND_CLICK;
                        // This position is the index inside the hot grid, not the row in the outer
                        // list.
                        message.arg1 = position;
                        handler.sendMessage(message);

                    }
                });
                break;
            case TYPE_NORMAL:
                // Subtract one because list row 0 is the grid; sort letters must be non-empty, or
                // charAt(0) throws.
                final GroupMemberBean person = persons.get(position - 1);
                int selection = person.getSortLetters().charAt(0);
                int positionForSelection = getPositionForSelection(selection);
                // getPositionForSelection returns a persons index, so adding 1 turns it into a
                // list row. With sort letters A, A, B: list row 3 (index 2, B) gets 2, and 2 + 1 =
                // 3 shows the B header; list row 2 (index 1, A) gets 0, and 0 + 1 != 2 hides it.
                if (position == positionForSelection + 1) {
                    viewholder.tv_tag.setVisibility(View.VISIBLE);
                    viewholder.tv_tag.setText(person.getSortLetters());
                } else {
                    viewholder.tv_tag.setVisibility(View.GONE);

                }
                // mPosition is compared with the list row, not the persons index; both branches
                // set a background so a recycled row does not keep an old highlight.
                if (mPosition == position) {
                    viewholder.rl_bg.setBackgroundResource(R.color.line);
                } else {
                    viewholder.rl_bg.setBackgroundResource(R.color.white);
                }
                viewholder.tv_name.setText(person.getName());
                viewholder.iv_user_item_icon.setTag(person.getImageUrl());
                // A row whose name equals this literal hides its icon and skips the image load;
                // the else branch makes the icon visible again for recycled rows.
                if("不限品牌".equals(person.getName())){
                    viewholder.iv_user_item_icon.setVisibility(View.GONE);
                }else {
                    viewholder.iv_user_item_icon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(person.getImageUrl()).placeholder(R.mipmap.pic_no)//占位图片
                        .error(R.mipmap.pic_no).into(viewholder.iv_user_item_icon);
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * 根据首字母的char ascii值获取该分类第一次出现的位置，找不到时返回-1
     */
    public int getPositionForSelection(int selection) {
        // Linear scan in list order where the first match wins, so the result is the start of a
        // group only if persons is sorted by sort letter. Stored letters are uppercased before
        // they are compared with the passed char code.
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
     * Takes a list row with the hot row as 0; the highlight appears only when getView next binds
     * that row.
     */
    public void setSelectItem(int position) {
        mPosition = position;
    }


    class ViewHolder {
        TextView tv_tag;
        TextView tv_name;
        RelativeLayout rl_bg;
        ImageView iv_user_item_icon;
    }

    class ViewHolderHot {
        HotBrandGridView gv_hot;
    }
}
