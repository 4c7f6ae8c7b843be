/*
 * Lists series entries as rows of buy_list_item, showing each entry's name in tv_item_name.
 * getItem returns the ResultBean itself, so click handlers can cast it back to read other fields.
 * CarSeriesAdapter reuses this whole class unchanged for its rows.
 */
package com.calnetia.goodcarmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.model.CarSeriesJsonModel;

import java.util.List;

/**
 * Series rows of the chosen brand (right drawer of the brand picker).
 */
public class MotorcycleTypeAdapter extends BaseAdapter {
    private List<CarSeriesJsonModel.ResultBean> mData;
    private LayoutInflater layoutInflater;

    public MotorcycleTypeAdapter(Context context, List<CarSeriesJsonModel.ResultBean> data) {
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
        if (convertView == null) {
            // Inflated against the parent with attach false so the row keeps its XML layout
            // params.
            convertView = layoutInflater.inflate(R.layout.buy_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(mData.get(position).getName());
        return convertView;
    }
}
