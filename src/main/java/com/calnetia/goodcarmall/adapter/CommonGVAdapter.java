/*
 * Lays out strings in a grid of buy_gv_item cells. The cell whose position equals mSelect gets the
 * buy_gv_item_sel background and white text, and every other cell gets the normal background and
 * text colour. Callers move the highlight with setSelectItem and then refresh the adapter
 * themselves.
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

/**
 * Grid of choices with one highlighted cell; setSelectItem(-1) highlights none.
 */
public class CommonGVAdapter extends BaseAdapter {
    private List<String> mData;
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * -1 matches no position, so nothing is highlighted until setSelectItem is called.
     */
    private int mSelect = -1;

    public CommonGVAdapter(List<String> data, Context context) {
        mData = data;
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the index; call notifyDataSetChanged afterwards so the grid redraws.
     */
    public void setSelectItem(int position) {
        mSelect = position;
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
            convertView = layoutInflater.inflate(R.layout.buy_gv_item, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_gv_name);
        tv.setText(mData.get(position));
        // Both branches set the background and the colour because a recycled view may still carry
        // the other state.
        if (position == mSelect) {
            tv.setBackgroundResource(R.drawable.buy_gv_item_sel);
            tv.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            tv.setBackgroundResource(R.drawable.buy_gv_item_bg);
            tv.setTextColor(mContext.getResources().getColor(R.color.text_color));
        }
        return convertView;
    }
}
