/*
 * Binds ResultBean cars to rows in either a list or a grid layout, chosen by the flag set through
 * setLayout. Each bind sets the image, series, registration and mileage text, a sale-status tag,
 * the two jian badges, the struck-through new-car price and current price, and a booked badge
 * shown only for a logged-in user. Every optional view has its visibility set in both branches, so
 * recycled rows never keep a previous car's state.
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
import com.calnetia.goodcarmall.cookie.PersistentCookieJar;
import com.calnetia.goodcarmall.model.SelectCarJsonModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BuyChangeAdapter extends BaseAdapter {
    private List<SelectCarJsonModel.ResultBean> mData;
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Read only when a row is inflated, so setLayout affects only rows created afterwards; a
     * convertView handed back keeps the layout it was built with.
     */
    private Boolean isGridView = false;


    public BuyChangeAdapter(List<SelectCarJsonModel.ResultBean> data, Context context) {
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
            // Both layouts must contain every id looked up below, because the holder fields are
            // used without null checks.
            if (!isGridView)
                convertView = layoutInflater.inflate(R.layout.lv_car_item, null);
            else
                convertView = layoutInflater.inflate(R.layout.gv_two_item, null);

            viewHolder.iv_two_com = (ImageView) convertView.findViewById(R.id.iv_two_com);
            viewHolder.iv_booked = (ImageView) convertView.findViewById(R.id.iv_booked);
            viewHolder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
            viewHolder.tv_licensTime = (TextView) convertView.findViewById(R.id.tv_licensTime);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_oldPrice = (TextView) convertView.findViewById(R.id.tv_oldPrice);
            viewHolder.tv_saleTag = (TextView) convertView.findViewById(R.id.tv_saleTag);
            viewHolder.item_iv_car_jian1 = (ImageView) convertView.findViewById(R.id.item_iv_car_jian1);
            viewHolder.item_iv_car_jian2 = (ImageView) convertView.findViewById(R.id.item_iv_car_jian2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The same pic_no image is used as the placeholder and as the failure image.
        Picasso.with(mContext).load(mData.get(position).getCar_image_url())//地址
                .error(R.mipmap.pic_no)//错误显示
                .placeholder(R.mipmap.pic_no).into(viewHolder.iv_two_com);
        viewHolder.tv_intro.setText(mData.get(position).getCar_series());
        viewHolder.tv_licensTime.setText(mData.get(position).getRegister_date() + "上牌/" + mData.get(position).getOdo()+"万公里");
        // The tag is hidden when all three flags are null; otherwise the first TRUE wins in the
        // order is_token_off, is_done, is_sold. With is_token_off false, is_done true and is_sold
        // true it shows 已成交. A mix of nulls and falses with no TRUE reaches the last else and
        // hides the tag.
        if(mData.get(position).getIs_token_off()==null&&mData.get(position).getIs_done()==null&&mData.get(position).getIs_sold()==null){
            viewHolder.tv_saleTag.setVisibility(View.GONE);
        }else if(Boolean.TRUE.equals(mData.get(position).getIs_token_off())){
            viewHolder.tv_saleTag.setVisibility(View.VISIBLE);
            viewHolder.tv_saleTag.setText("已下架");
        }else if(Boolean.TRUE.equals(mData.get(position).getIs_done())){
            viewHolder.tv_saleTag.setVisibility(View.VISIBLE);
            viewHolder.tv_saleTag.setText("已成交");
        }else if(Boolean.TRUE.equals(mData.get(position).getIs_sold())){
            viewHolder.tv_saleTag.setVisibility(View.VISIBLE);
            viewHolder.tv_saleTag.setText("已售");
        }else {
            viewHolder.tv_saleTag.setVisibility(View.GONE);
        }
        String has_certificated = mData.get(position).getHas_certificated();
        // Compared as the string 1, so null or any other value hides both jian badges.
        if ("1".equals(has_certificated)) {
            viewHolder.item_iv_car_jian1.setVisibility(View.VISIBLE);
            viewHolder.item_iv_car_jian2.setVisibility(View.VISIBLE);
        }else {
            viewHolder.item_iv_car_jian1.setVisibility(View.GONE);
            viewHolder.item_iv_car_jian2.setVisibility(View.GONE);
        }
        viewHolder.tv_oldPrice.setText(mData.get(position).getIos_new_car_price()+"万");
        viewHolder.tv_price.setText("¥" + mData.get(position).getPrice() + "万");
        viewHolder.tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//加删除线
        viewHolder.tv_oldPrice.getPaint().setAntiAlias(true);// 抗锯齿
        // Needs an explicit TRUE is_booked and a true result from PersistentCookieJar.isLogin();
        // Boolean.TRUE.equals treats a null flag as false.
        if(Boolean.TRUE.equals(mData.get(position).getIs_booked())&& PersistentCookieJar.isLogin()){
            viewHolder.iv_booked.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv_booked.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setLayout(Boolean flag) {
        isGridView = flag;
    }

    class ViewHolder {
        /**
         * One holder serves both layouts; the two jian images are always shown or hidden together.
         */
        ImageView iv_two_com;
        ImageView item_iv_car_jian1;
        ImageView item_iv_car_jian2;
        ImageView iv_booked;
        TextView tv_intro;
        TextView tv_licensTime;
        TextView tv_price;
        TextView tv_oldPrice;
        TextView tv_saleTag;
    }
}
