/*
 * Fills a grid of hot brands, where each cell shows a brand name and its logo from a
 * NewCarHotBrandBean. Cells are recycled through a ViewHolder tag, and Picasso loads the logo, or
 * a fallback drawable when the bean has no logo URL.
 */
package com.calnetia.goodcarmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.model.json.NewCarHotBrandBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewCarPicGvAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<NewCarHotBrandBean> hotName;

    public NewCarPicGvAdapter(Context ctx, List<NewCarHotBrandBean> data) {
        mContext = ctx;
        layoutInflater = LayoutInflater.from(ctx);
        // The list is kept by reference, so the cell count follows the caller's list.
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.imggv_item, null);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_carPic);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The name is set on every bind, so a recycled cell never shows the old brand.
        viewHolder.tv_name.setText(hotName.get(position).getCar_brand_name());

        // TextUtils.isEmpty is true for both null and "", so either case goes to the else branch
        // and never reaches a URL load.
        if (!TextUtils.isEmpty(hotName.get(position).getCar_brand_logo())) {
            Picasso.with(mContext).load(hotName.get(position).getCar_brand_logo())
                    .error(R.mipmap.zanwu).into(viewHolder.iv);
        }else {
            // The fallback drawable is loaded through Picasso and not set directly, so it replaces
            // any logo a recycled cell still shows.
            Picasso.with(mContext).load(R.mipmap.zanwu).error(R.mipmap.zanwu).into(viewHolder.iv);
        }

        return convertView;
    }

    /**
     * Holds the logo and name views of one grid cell.
     */
    class ViewHolder {
        ImageView iv;
        TextView tv_name;
    }
}
