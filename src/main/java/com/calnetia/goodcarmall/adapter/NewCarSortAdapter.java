/*
 * Backs a brand list whose position 0 is a header holding a grid of hot brands, while each later
 * position p shows persons.get(p - 1). Two view types keep header views and brand row views apart
 * when views are recycled. A tap in the header grid is sent to the caller's Handler as a Message,
 * with the caller's code in what and the tapped grid index in arg1. A brand row shows its letter
 * heading only if it is the first entry with that sort letter, which getPositionForSelection
 * finds. The row whose position was last given to setSelectItem gets a highlight colour.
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

public class NewCarSortAdapter extends BaseAdapter{
    /**
     * A new grid adapter is made each time the header row is bound.
     */
    private CarPicGvAdapter hotBrandGVAdapter;
    /**
     * These empty lists are replaced by the constructor's arguments.
     */
    private List<GroupMemberBean> persons = new ArrayList<GroupMemberBean>();
    private List<HotBrandJsonModel.DataBean> hotName = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private final int TYPE_HOT = 0;
    private final int TYPE_NORMAL = 1;
    /**
     * -1 highlights no row. The value is compared with adapter positions, which count the header,
     * so brand index i is at position i + 1.
     */
    private int mPosition = -1;

    @Override
    public int getCount() {

        // One extra slot for the header, so an empty brand list still gives a count of 1.
        return persons.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Positions are shifted by one for the header, so position 3 returns persons.get(2).
        // Position 0 has no item, and persons.get(-1) would throw.
        return persons.get(position - 1);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // Only position 0 is the header; every other position is a brand row.
        if (position == 0) {
            return TYPE_HOT;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values TYPE_HOT and TYPE_NORMAL that getItemViewType returns, so the
        // ListView recycles header and brand views separately.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        ViewHolderHot viewHolderHot = null;
        // Because recycling is split by type, a convertView given for a type always carries the
        // holder class that the same type created, so the casts below match.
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

                    viewholder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.list_item_brand, null);
                    viewholder.tv_tag = (TextView) convertView.findViewById(R.id.tv_lv_item_tag);
                    viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_lv_item_name);
                    viewholder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
                    viewholder.iv_user_item_icon = (ImageView) convertView.findViewById(R.id.iv_user_item_icon);
                    convertView.setTag(viewholder);

                    break;
            }
        } else {//复用

            switch (type) {
                case TYPE_HOT:

                    viewHolderHot = (ViewHolderHot) convertView.getTag();
                    break;
                case TYPE_NORMAL:
                    viewholder = (ViewHolder) convertView.getTag();
                    break;
            }
        }
        //设置数据
        switch (type) {
            case TYPE_HOT:

                // The grid adapter is rebuilt over the same hotName list each time, so the grid
                // shows that list's current contents.
                hotBrandGVAdapter = new CarPicGvAdapter(context, hotName);
                viewHolderHot.gv_hot.setAdapter(hotBrandGVAdapter);

                // The listener is set again on every bind and replaces the one from before.
                viewHolderHot.gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // arg1 is the index within the hot-brand grid, not a position in this
                        // list. what is the code passed to the constructor, so the handler can
                        // tell this click apart from other messages.
                        Message message = new Message();
                        message.what = HOTBRAND_CLICK;
                        message.arg1 = i;
                        handler.sendMessage(message);
                    }
                });
                break;
            case TYPE_NORMAL:

                // A letter heading is shown only on the first entry of its sort letter. Example:
                // with the letters A, A, B, the entry at index 2 has B, the lookup returns 2, and
                // position 3 equals 2 + 1, so "B" is shown. The entry at index 1 has A, the lookup
                // returns 0, and position 2 is not 1, so its heading is hidden. A result of -1
                // gives 0, which no brand row position matches.
                GroupMemberBean person = persons.get(position - 1);
                //根据position获取分类的首字母的char ascii值
                int selection = person.getSortLetters().charAt(0);
                //获取显示tv_tag的位置
                int positionForSelection = getPositionForSelection(selection);
                //如果相等说明需要显示首字母并设值
                if (position == positionForSelection + 1) {
                    viewholder.tv_tag.setVisibility(View.VISIBLE);
                    viewholder.tv_tag.setText(person.getSortLetters());
                } else {
                    viewholder.tv_tag.setVisibility(View.GONE);
                }
                // Both branches set a background, so a recycled row drops an earlier highlight.
                if (mPosition == position) {
                    viewholder.rl_bg.setBackgroundResource(R.color.line);
                } else {
                    viewholder.rl_bg.setBackgroundResource(R.color.white);
                }

                viewholder.tv_name.setText(person.getName());
                // The image URL is also stored as the icon's tag.
                viewholder.iv_user_item_icon.setTag(person.getImageUrl());
                // The entry named 不限品牌 has no icon, so its icon view is hidden; every other entry
                // loads its logo.
                if (("不限品牌").equals(person.getName())) {
                    viewholder.iv_user_item_icon.setVisibility(View.GONE);
                } else {
                    viewholder.iv_user_item_icon.setVisibility(View.VISIBLE);

                    // The image path is the stored URL appended to G.Host.CAR_PATHS.
                    Picasso.with(context).load(G.Host.CAR_PATHS + person.getImageUrl())
                            .placeholder(R.mipmap.pic_no)
                            .error(R.mipmap.pic_no)
                            .into(viewholder.iv_user_item_icon);
                }
                break;
        }
        return convertView;
    }

    /*listview定位首字母*/
    public int getPositionForSelection(int selection) {

        // A linear scan returns the first brand index whose uppercased first sort letter equals
        // the given char code, or -1 if none does. The index is 0-based within persons and does
        // not count the header row. An empty sort-letter string would throw at charAt(0).
        for (int i = 0; i < persons.size(); i++) {
            String Fpinyin = persons.get(i).getSortLetters();
            char first = Fpinyin.toUpperCase().charAt(0); //根据第i次循环获取集合中的首字母
            if (first == selection) {//如果获取到的首字母和点击的首字母一致则返回当前的循环数i

                return i;
            }
        }
        return -1;
    }

    /**
     * Holder for the header row, which holds only the hot-brand grid.
     */
    class ViewHolderHot {
        HotBrandGridView gv_hot;
    }

    /**
     * Holder for a brand row: its letter heading, its name, its icon and its background.
     */
    class ViewHolder {
        TextView tv_tag;
        TextView tv_name;
        ImageView iv_user_item_icon;
        RelativeLayout rl_bg;
    }

    /**
     * Header grid clicks are posted to this handler using the HOTBRAND_CLICK code.
     */
    private Handler handler;
    private int HOTBRAND_CLICK;

    /**
     * The two lists are kept by reference. The handler is used only when a hot brand is tapped.
     */
    public NewCarSortAdapter(Context ctx, List<GroupMemberBean> datas
            , List<HotBrandJsonModel.DataBean> data, Handler handler , int HOTBRAND_CLICK) {
        context = ctx;
        persons = datas;
        inflater = LayoutInflater.from(ctx);
        hotName = data;
        this.handler = handler;
        this.HOTBRAND_CLICK = HOTBRAND_CLICK;

    }

    /**
     * The value is only read in getView, so the highlight shows when the rows are next bound. Pass
     * an adapter position, which counts the header.
     */
    public void setSelectItem(int position) {
        mPosition = position;
    }
}
