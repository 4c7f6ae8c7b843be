/*
 * Lists NewCarPriceBean entries, showing each one's name in item_tv_newcar_price. Row views are
 * recycled, but the TextView is looked up again on every bind.
 */
package com.calnetia.goodcarmall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.model.json.NewCarPriceBean;

import java.util.ArrayList;

/**
 * 新车价格区间
 */
public class NewCarPriceAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<NewCarPriceBean> mPrice;

    public NewCarPriceAdapter(Context context, ArrayList<NewCarPriceBean> price) {
        this.mContext = context;
        this.mPrice = price;
    }

    @Override
    public int getCount() {
        return mPrice.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean, not its name, so callers can read any field of the chosen range.
        return mPrice.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // View.inflate with a null root means the item's root layout_* attributes are not
            // applied.
            convertView = View.inflate(mContext, R.layout.item_newcar_price, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.item_tv_newcar_price);
        name.setText(mPrice.get(position).getName());
        return convertView;
    }
}
