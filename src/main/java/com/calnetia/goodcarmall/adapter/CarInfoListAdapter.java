/*
 * Binds BannerJsonModel.ResultBean cars to lv_car_item rows with the image, series, a registration
 * and mileage line, a struck-through new-car price and the current price. Each row also gets a
 * collect icon whose image follows the marked flag, and a booked badge shown only when the item is
 * booked and the user is logged in. The layout's sale tag is always hidden here.
 */
package com.calnetia.goodcarmall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.cookie.PersistentCookieJar;
import com.calnetia.goodcarmall.model.BannerJsonModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CarInfoListAdapter extends BaseAdapter {
    private List<BannerJsonModel.ResultBean> mData;
    private Context mContext;
    private LayoutInflater layoutInflater;

    /**
     * The list is stored by reference and must be non-null, since every method reads it without
     * checks.
     */
    public CarInfoListAdapter(List<BannerJsonModel.ResultBean> data, Context context) {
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
            viewHolder.iv_booked = (ImageView) convertView.findViewById(R.id.iv_booked);
            viewHolder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
            viewHolder.tv_licensTime = (TextView) convertView.findViewById(R.id.tv_licensTime);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_oldPrice = (TextView) convertView.findViewById(R.id.tv_oldPrice);
            viewHolder.iv_collect = (ImageView) convertView.findViewById(R.id.iv_collect);
            viewHolder.tv_saleTag = (TextView) convertView.findViewById(R.id.tv_saleTag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Picasso.with(mContext).load(mData.get(position).getCar_image_url())//地址
                .error(R.mipmap.pic_no)//错误显示
                .placeholder(R.mipmap.pic_no).into(viewHolder.iv_two_com);
        viewHolder.tv_intro.setText(mData.get(position).getCar_series());
        // TextUtils.isEmpty covers both null and empty dates. A date of 2019-03 with odo 5 gives
        // 2019-03上牌/5万公里; a missing date gives 未上牌/5万公里.
        String s= TextUtils.isEmpty(mData.get(position).getRegister_date())?"未上牌":mData.get(position).getRegister_date()+"上牌";
        viewHolder.tv_licensTime.setText(s + "/" + mData.get(position).getOdo()+"万公里");
        viewHolder.tv_oldPrice.setText(mData.get(position).getIos_new_car_price()+"万");
        viewHolder.tv_price.setText("¥" + mData.get(position).getPrice() + "万");
        // The flags are reset on every bind so recycled rows keep the strike-through and
        // anti-aliasing.
        viewHolder.tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//加删除线
        viewHolder.tv_oldPrice.getPaint().setAntiAlias(true);// 抗锯齿
        // Made visible on every bind; only the image varies, collect1 when marked is TRUE and
        // collect when it is false or null.
        viewHolder.iv_collect.setVisibility(View.VISIBLE);
        if(Boolean.TRUE.equals(mData.get(position).getMarked())) {
            viewHolder.iv_collect.setImageResource(R.mipmap.collect1);
        }else{
            viewHolder.iv_collect.setImageResource(R.mipmap.collect);
        }
        // Boolean.TRUE.equals treats a null is_booked as false, so the badge needs an explicit
        // TRUE and a true result from PersistentCookieJar.isLogin().
        if(Boolean.TRUE.equals(mData.get(position).getIs_booked())&& PersistentCookieJar.isLogin()){
            viewHolder.iv_booked.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv_booked.setVisibility(View.GONE);
        }
        // Hidden for every row whatever the item holds, because this adapter has no sale-status
        // logic.
        viewHolder.tv_saleTag.setVisibility(View.GONE);

        return convertView;
    }


    /**
     * The lookups run once per inflated row; later binds reuse them from the row tag.
     */
    class ViewHolder {
        ImageView iv_two_com;
        ImageView iv_booked;
        TextView tv_intro;
        TextView tv_licensTime;
        TextView tv_price;
        TextView tv_oldPrice;
        ImageView iv_collect;
        TextView tv_saleTag;
    }
}
