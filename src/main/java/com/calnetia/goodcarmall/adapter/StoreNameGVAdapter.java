/*
 * Shows store names in a grid and marks the cell at mPosition by setting its TextView's selected
 * state, leaving the visual effect to the cell's resources. setPosition only stores the index, so
 * the caller must refresh the adapter before the change appears.
 */
package com.calnetia.goodcarmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.model.StoreListJsonModel;

import java.util.List;

/**
 * 分店选择，选中项高亮
 */
public class StoreNameGVAdapter extends BaseAdapter {

    private List<StoreListJsonModel.ResultBean> mData;
    private LayoutInflater layoutInflater;
    /**
     * -1 means no store has been chosen; no cell position matches it.
     */
    private int mPosition = -1;

    public StoreNameGVAdapter(Context context, List<StoreListJsonModel.ResultBean> data) {
        mData = data;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setPosition(int position) {
        mPosition = position;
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
            convertView = layoutInflater.inflate(R.layout.home_store_gv_item, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_name.setText(mData.get(position).getName());
        // Set on every bind, to true or false, so a recycled cell drops a previous row's
        // selection.
        viewHolder.tv_name.setSelected(position == mPosition);
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
    }
}
