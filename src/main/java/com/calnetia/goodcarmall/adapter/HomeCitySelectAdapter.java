/*
 * Feeds a city ListView whose row 0 shows the current location under a 当前位置 tag; each later row
 * shows the persons entry at index position minus 1. Both row kinds inflate the same layout but
 * use separate holder classes. The view type keeps reused rows in the right pool, so each tag cast
 * matches. A normal row shows its initial as a header only when it is the first entry in persons
 * with that initial, which a linear scan finds.
 */
package com.calnetia.goodcarmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.model.SortBean;

import java.util.List;

public class HomeCitySelectAdapter extends BaseAdapter {

    private Context context;
    private List<SortBean> persons;
    private LayoutInflater inflater;
    private String locationCity;
    private final int TYPE_HOT = 0;
    private final int TYPE_NORMAL = 1;
    public HomeCitySelectAdapter(Context context, List<SortBean> persons, String city) {
        this.context = context;
        this.persons = persons;
        inflater = LayoutInflater.from(context);
        this.locationCity = city;
    }

    @Override
    public int getCount() {
        // One header row comes before the list, so 5 entries give 6 rows.
        return persons.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Only valid for positions 1 and up, because row 0 has no SortBean.
        return persons.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        int type  ;
        if (position == 0){
            type = TYPE_HOT;
        }else {
            type=TYPE_NORMAL;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the two type constants 0 and 1.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewholder = null;
        ViewHolderHot viewHolderHot = null;
        int type = getItemViewType(position);

        if (convertView == null){
            switch (type){
                case TYPE_HOT:
                    viewHolderHot = new ViewHolderHot();
                    convertView = inflater.inflate(R.layout.list_item,null);
                    viewHolderHot.tv_tag = (TextView) convertView.findViewById(R.id.tv_lv_item_tag);
                    viewHolderHot.tv_name = (TextView) convertView.findViewById(R.id.tv_lv_item_name);
                    viewHolderHot.imageView = (ImageView) convertView.findViewById(R.id.iv);

                    convertView.setTag(viewHolderHot);
                    break;
                case TYPE_NORMAL:
                    viewholder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.list_item,null);
                    viewholder.tv_tag = (TextView) convertView.findViewById(R.id.tv_lv_item_tag);
                    viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_lv_item_name);
                    convertView.setTag(viewholder);
                    break;
            }
        }else {

            switch (type){
                case TYPE_HOT:
                    viewHolderHot = (ViewHolderHot) convertView.getTag();
                    break;
                case TYPE_NORMAL:
                    viewholder = (ViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (type){
            case TYPE_HOT:
                // The tag and icon are made visible on every bind, so the location row looks the
                // same whichever view it reuses.
                viewHolderHot.tv_tag.setVisibility(View.VISIBLE);
                viewHolderHot.tv_tag.setText("当前位置");
                viewHolderHot.tv_name.setText(locationCity);
                viewHolderHot.imageView.setVisibility(View.VISIBLE);
                break;
            case TYPE_NORMAL:
                //根据position获取分类的首字母的Char ascii值
                SortBean person = persons.get(position- 1);
                int selection = person.getFirstPinYin().charAt(0);
                //通过首字母的Char ascii值获取其第一次出现该首字母的位置
                int positionForSelection = getPositionForSelection(selection);

                // With initials B, B, C: row 2 holds index 1, the first B is at index 0, and 0 + 1
                // = 1 is not 2, so the tag is hidden; row 3 holds index 2, the first C is at index
                // 2, and 2 + 1 = 3, so the tag shows C.
                if (position == (positionForSelection+1)) {
                    viewholder.tv_tag.setVisibility(View.VISIBLE);
                    viewholder.tv_tag.setText(person.getFirstPinYin());
                } else {
                    // Hidden here so a reused row does not keep a header from its earlier
                    // position.
                    viewholder.tv_tag.setVisibility(View.GONE);
                }
                viewholder.tv_name.setText(person.getName());
                break;
        }
        return convertView;
    }

    /**
     * Returns the index in persons, not the row, of the first entry whose uppercased initial
     * equals selection, or -1 when none does; it is called once per normal-row bind.
     */
    public int getPositionForSelection(int selection) {
        for (int i = 0; i < persons.size(); i++) {
            String Fpinyin = persons.get(i).getFirstPinYin();
            char first = Fpinyin.toUpperCase().charAt(0);
            if (first == selection) {
                return i;
            }
        }
        return -1;
    }

    public void setLocationCity(String city){
        this.locationCity = city;
    }
    class ViewHolderHot{
        ImageView imageView;
        TextView tv_tag;
        TextView tv_name;
    }
    class ViewHolder {
        TextView tv_tag;
        TextView tv_name;
    }
}
