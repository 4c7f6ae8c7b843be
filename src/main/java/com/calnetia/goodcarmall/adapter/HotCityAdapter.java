/*
 * Shows hot city names in a grid, one TextView per cell, in list order. CityListAdapter creates
 * one from its hot list and relies on each cell index being equal to the list index.
 */
package com.calnetia.goodcarmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;

import java.util.List;

public class HotCityAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> hotName;
    private LayoutInflater layoutInflater;
    /**
     * The list reference is kept as passed, so changes to it show up the next time the grid is
     * refreshed.
     */
    public HotCityAdapter(Context context, List<String> data) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        hotName = data;
    }

    @Override
    public int getCount() {
        return hotName.size();
    }

    @Override
    public Object getItem(int position) {
        return hotName.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when no view can be reused; otherwise the cached holder is
        // taken from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.hotcity_gvlist_item, null);
            viewHolder.tv_hotCity = (TextView) convertView.findViewById(R.id.tv_hotCity);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_hotCity.setText(hotName.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView tv_hotCity;

    }
}
