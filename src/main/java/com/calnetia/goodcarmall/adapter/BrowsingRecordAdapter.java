/*
 * Binds each DataBean in the given list to an lv_car_item row showing the car image, the model
 * text, a registration and mileage line, a struck-through new-car price and the current price. The
 * list is kept by reference, so the row count follows whatever the caller's list holds.
 */
package com.calnetia.goodcarmall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.model.CarCollectJsonModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BrowsingRecordAdapter extends BaseAdapter {
    private List<CarCollectJsonModel.DataBean> mData;
    private Context mContext;
    private LayoutInflater layoutInflater;

    /**
     * data must be non-null, since getCount and getView read it without checks.
     */
    public BrowsingRecordAdapter(List<CarCollectJsonModel.DataBean> data, Context context) {
        mContext = context;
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
            convertView = layoutInflater.inflate(R.layout.lv_car_item, null);
            viewHolder.iv_two_com = (ImageView) convertView.findViewById(R.id.iv_two_com);
            viewHolder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
            viewHolder.tv_licensTime = (TextView) convertView.findViewById(R.id.tv_licensTime);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_oldPrice = (TextView) convertView.findViewById(R.id.tv_oldPrice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Picasso shows pic_no while the image loads and again if the load fails.
        Picasso.with(mContext).load(mData.get(position).getCar_image_url())//地址
                .error(R.mipmap.pic_no)//错误显示
                .placeholder(R.mipmap.pic_no).into(viewHolder.iv_two_com);
        viewHolder.tv_intro.setText(mData.get(position).getCar_models());
        // A register date of 2018-05 and an odo of 3.2 give 2018-05上牌/3.2万公里.
        viewHolder.tv_licensTime.setText(mData.get(position).getRegister_date() + "上牌/" + mData.get(position).getOdo()+"万公里");
        viewHolder.tv_oldPrice.setText(mData.get(position).getNew_car_price()+"万");
        // A price of 8.5 shows as ¥8.5万.
        viewHolder.tv_price.setText("¥" + mData.get(position).getPrice() + "万");
        // setFlags replaces the paint's flags instead of adding to them, and it runs on every bind
        // so recycled rows keep the strike-through.
        viewHolder.tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//加删除线
        viewHolder.tv_oldPrice.getPaint().setAntiAlias(true);// 抗锯齿

        return convertView;
    }


    /**
     * Keeps the row's child views in the row tag so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        ImageView iv_two_com;
        TextView tv_intro;
        TextView tv_licensTime;
        TextView tv_price;
        TextView tv_oldPrice;
    }
}
