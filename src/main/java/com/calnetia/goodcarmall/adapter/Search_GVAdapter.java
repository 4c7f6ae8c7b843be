/*
 * Shows hot car brands as grid text cells, reading each brand name from a CarBrandItemsBean. Each
 * cell's TextView is found once and kept in a ViewHolder tag. getItem returns the bean, so a click
 * handler can read its other fields.
 */
package com.calnetia.goodcarmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.model.HomeSearchJsonModel;

import java.util.List;

/**
 * 搜索页热门品牌
 */
public class Search_GVAdapter extends BaseAdapter {

    private List<HomeSearchJsonModel.DataBean.CarBrandItemsBean> mData;
    private LayoutInflater layoutInflater;

    public Search_GVAdapter(List<HomeSearchJsonModel.DataBean.CarBrandItemsBean> data, Context context) {
        mData = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the cell's root layout_* attributes are ignored.
            convertView = layoutInflater.inflate(R.layout.home_search_gv_item, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the brand name is shown; other bean fields stay available through getItem.
        viewHolder.tv_name.setText(mData.get(position).getCar_brand_name());
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
    }
}
