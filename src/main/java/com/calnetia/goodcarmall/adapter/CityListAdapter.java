/*
 * Feeds a city-picker ListView with three kinds of row: row 0 shows the located city, row 1 holds
 * a grid of up to eight hot cities, and each later row shows the persons entry at index position
 * minus 2. getItemViewType picks the row kind from the position, and getView inflates or reuses a
 * matching holder before binding it. A normal row shows its initial as a header only when it is
 * the first entry in persons with that initial. Tapping a hot city hands that city back to the
 * hosting CitySelectActivity as a result and closes that screen.
 */
package com.calnetia.goodcarmall.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.CitySelectActivity;
import com.calnetia.goodcarmall.model.SortBean;
import com.calnetia.goodcarmall.widget.HotBrandGridView;

import java.util.List;

public class CityListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Entries for the normal rows; row n shows persons.get(n - 2).
     */
    private List<SortBean> persons;
    private LayoutInflater inflater;
    /**
     * Hot city names; getView may replace this field with its first eight entries, and the click
     * handler reads the field when the tap happens.
     */
    private List<String> hotName;
    /**
     * Text for row 0; a change made through setLocationCity shows only after that row is bound
     * again.
     */
    private String locationCity;
    private final int TYPE_LOCATION = 0;
    private final int TYPE_HOT = 1;
    private final int TYPE_NORMAL = 2;
    public CityListAdapter(Context context, List<SortBean> persons, String city, List<String> data) {
        this.context = context;
        this.persons = persons;
        inflater = LayoutInflater.from(context);
        this.locationCity = city;
        this.hotName = data;
    }

    @Override
    public int getCount() {
        // Two fixed rows come before the list, so 10 entries give 12 rows.
        return persons.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Only valid for positions 2 and up, because rows 0 and 1 have no SortBean.
        return persons.get(position - 2);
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
            type = TYPE_LOCATION;
        }else if (position == 1){
            type=TYPE_HOT;
        }else {
            type=TYPE_NORMAL;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the three type constants 0 to 2, because ListView keeps a pool of reused
        // views for each type and expects every type to be below this count.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewholder = null;
        ViewHolderHot viewHolderHot = null;
        ViewHolderLocation viewHolderLocation = null;
        int type = getItemViewType(position);

        // A reused view always comes from the pool of the same type, so the tag cast in the else
        // branch gets the same holder class that is created here.
        if (convertView == null){
            switch (type){
                case TYPE_LOCATION:
                    viewHolderLocation = new ViewHolderLocation();
                    convertView = inflater.inflate(R.layout.location_city_item,null);
                    viewHolderLocation.tv_name = (TextView) convertView.findViewById(R.id.tv_lv_item_name);
                    convertView.setTag(viewHolderLocation);
                    break;
                case TYPE_HOT:
                    viewHolderHot = new ViewHolderHot();
                    convertView = inflater.inflate(R.layout.list_itemtwo,null);
                    viewHolderHot.gv_hot = (HotBrandGridView) convertView.findViewById(R.id.gv_hot);
                    viewHolderHot.tv_lv_item_tag = (TextView) convertView.findViewById(R.id.tv_lv_item_tag);
                    convertView.setTag(viewHolderHot);
                    break;
                case TYPE_NORMAL:
                    viewholder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.list_city_item,null);
                    viewholder.tv_tag = (TextView) convertView.findViewById(R.id.tv_lv_item_tag);
                    viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_lv_item_name);
                    convertView.setTag(viewholder);
                    break;
            }
        }else {

            switch (type){
                case TYPE_LOCATION:
                    viewHolderLocation = (ViewHolderLocation) convertView.getTag();
                    break;
                case TYPE_HOT:
                    viewHolderHot = (ViewHolderHot) convertView.getTag();
                    break;
                case TYPE_NORMAL:
                    viewholder = (ViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (type){
            case TYPE_LOCATION:
                viewHolderLocation.tv_name.setText(locationCity);
                break;
            case TYPE_HOT:
                viewHolderHot.tv_lv_item_tag.setText("热门城市");
                viewHolderHot.tv_lv_item_tag.setTextColor(context.getResources().getColor(R.color.black));
                // Keeps at most eight hot cities. The field itself is replaced, so later binds and
                // the click lookup both use the shorter list; for example, 12 names become names 0
                // to 7.
                if (hotName.size() > 8){
                    hotName = hotName.subList(0,8);
                }
                // A new grid adapter and a new click listener are built each time row 1 is bound.
                HotCityAdapter hotCityAdapter = new HotCityAdapter(context, hotName);
                viewHolderHot.gv_hot.setAdapter(hotCityAdapter);
                viewHolderHot.gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Here position is the grid cell index, which equals the index in hotName
                        // because HotCityAdapter shows hotName in order.
                        Intent intent = new Intent();
                        // The chosen name goes back under the "city" extra; context must be a
                        // CitySelectActivity, or the casts below fail.
                        intent.putExtra("city", hotName.get(position));
                        ((CitySelectActivity)context).setResult(Activity.RESULT_OK, intent);
                        ((CitySelectActivity)context).finish();
                    }
                });
                break;
            case TYPE_NORMAL:
                //根据position获取分类的首字母的Char ascii值
                SortBean person = persons.get(position-2);
                int selection = person.getFirstPinYin().charAt(0);
                //通过首字母的Char ascii值获取其第一次出现该首字母的位置
                int positionForSelection = getPositionForSelection(selection);

                // The header shows only for the first entry with this initial. With initials A, A,
                // B: row 3 holds index 1, the first A is at index 0, and 0 + 2 = 2 is not 3, so
                // the tag is hidden; row 4 holds index 2, the first B is at index 2, and 2 + 2 =
                // 4, so the tag shows B.
                if (position == (positionForSelection+2)) {
                    viewholder.tv_tag.setVisibility(View.VISIBLE);
                    viewholder.tv_tag.setText(person.getFirstPinYin());
                } else {
                    // A reused row may still show a tag from an earlier bind, so the tag has to be
                    // hidden here.
                    viewholder.tv_tag.setVisibility(View.GONE);
                }
                viewholder.tv_name.setText(person.getName());
                break;
        }
        return convertView;
    }

    /**
     * Scans persons from the start and returns the index in persons, not the row, of the first
     * entry whose uppercased initial equals selection, or -1 when none does. Every normal-row bind
     * runs this scan, so binding gets slower as the list grows.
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

    class ViewHolderLocation{
        TextView tv_name;
    }

    class ViewHolderHot{
        TextView  tv_lv_item_tag;
        HotBrandGridView gv_hot;
    }
    class ViewHolder {
        TextView tv_tag;
        TextView tv_name;
    }
}
