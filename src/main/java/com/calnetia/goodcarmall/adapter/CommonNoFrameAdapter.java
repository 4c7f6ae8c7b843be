/*
 * Shows a list of strings as plain text cells from home_noframe_gv_item. The TextView is cached in
 * a ViewHolder stored as the view's tag, so recycled cells skip the lookup. The list is held by
 * reference, so edits made by the caller appear after notifyDataSetChanged.
 */
package com.calnetia.goodcarmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;

import java.util.ArrayList;

/**
 * 首页快捷条件（价格/车型/品牌），无边框文字格子
 */
public class CommonNoFrameAdapter extends BaseAdapter {

    private ArrayList<String> mData;
    private LayoutInflater layoutInflater;

    public CommonNoFrameAdapter(ArrayList<String> data, Context context) {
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
            // Inflated without a parent, so the layout_* attributes on the cell's root in the XML
            // are not applied.
            convertView = layoutInflater.inflate(R.layout.home_noframe_gv_item, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view always carries the holder set in the branch above.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_name.setText(mData.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
    }
}
