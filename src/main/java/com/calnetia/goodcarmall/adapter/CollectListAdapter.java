/*
 * Binds saved cars to list rows, choosing between a new-car part and a used-car part of the same
 * inflated row based on the is_newcar flag. One holder per row keeps every view of both parts.
 * Each bind sets the visibility of both parts, because ListView reuses rows between new and used
 * entries. New cars show down payment, monthly payment and an invalid tag. Used cars show
 * registration date, mileage, a sale status and a struck-out new-car price. Images load through
 * Picasso, and the booked icon also depends on the login state held by PersistentCookieJar.
 */
package com.calnetia.goodcarmall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.cookie.PersistentCookieJar;
import com.calnetia.goodcarmall.model.CarCollectJsonModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CollectListAdapter extends BaseAdapter {

    /**
     * Backing list; each row index maps directly to an index in this list.
     */
    private List<CarCollectJsonModel.DataBean> mData;
    private LayoutInflater layoutInflater;
    private Context mContext;

    public CollectListAdapter(List<CarCollectJsonModel.DataBean> data, Context context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.lv_car_item, null);
            viewHolder.iv_two_com = (ImageView) convertView.findViewById(R.id.iv_two_com);
            viewHolder.iv_booked = (ImageView) convertView.findViewById(R.id.iv_booked);
            viewHolder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
            viewHolder.tv_licensTime = (TextView) convertView.findViewById(R.id.tv_licensTime);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_oldPrice = (TextView) convertView.findViewById(R.id.tv_oldPrice);
            viewHolder.tv_saleTag = (TextView) convertView.findViewById(R.id.tv_saleTag);

            viewHolder.item_ll_new_car = (LinearLayout) convertView.findViewById(R.id.item_ll_new_car);
            viewHolder.item_ll_old_car = (LinearLayout) convertView.findViewById(R.id.item_ll_old_car);
            viewHolder.item_tv_down_payment = (TextView) convertView.findViewById(R.id.item_tv_down_payment);
            viewHolder.item_tv_month_payment = (TextView) convertView.findViewById(R.id.item_tv_month_payment);
            viewHolder.item_newcar_sign = (ImageView) convertView.findViewById(R.id.item_newcar_sign);
            viewHolder.item_collect_hot = (ImageView) convertView.findViewById(R.id.item_collect_hot);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CarCollectJsonModel.DataBean dataBean = mData.get(position);

        // Any value other than 1 goes to the used-car branch.
        int is_newcar = dataBean.getIs_newcar();
        if (is_newcar == 1) {  //1代表新车
            viewHolder.item_ll_old_car.setVisibility(View.GONE);
            viewHolder.item_ll_new_car.setVisibility(View.VISIBLE);
            viewHolder.item_newcar_sign.setVisibility(View.VISIBLE);

            // A corner badge shows only when superscript is 1, and its image comes from the item's
            // own URL.
            if(dataBean.getSuperscript()==1){
                viewHolder.item_collect_hot.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(dataBean.getSuperscript_url()).into(viewHolder.item_collect_hot);
            }else{
                // The badge is hidden in the other case so a reused row does not keep an earlier
                // badge.
                viewHolder.item_collect_hot.setVisibility(View.GONE);
            }
            // pic_no shows both while the image loads and when loading fails.
            Picasso.with(mContext).load(dataBean.getCar_image_url()).error(R.mipmap.pic_no).placeholder(R.mipmap.pic_no)
                    .into(viewHolder.iv_two_com);
            viewHolder.tv_intro.setText(dataBean.getCar_models());

            viewHolder.item_tv_down_payment.setText(""+"¥"+ dataBean.getDownPayToW());//首付

            viewHolder.item_tv_month_payment.setText("" + dataBean.getMonthpay());//月供

            // An is_vaild value of 0 adds the 失效 tag; any other value hides it.
            if(dataBean.getIs_vaild() == 0){
                viewHolder.tv_saleTag.setVisibility(View.VISIBLE);
                viewHolder.tv_saleTag.setText("失效");
            }
            else{
                viewHolder.tv_saleTag.setVisibility(View.GONE);
            }

        } else {    //二手车
            viewHolder.item_ll_old_car.setVisibility(View.VISIBLE);
            viewHolder.item_ll_new_car.setVisibility(View.GONE);
            viewHolder.item_newcar_sign.setVisibility(View.GONE);

            Picasso.with(mContext).load(mData.get(position).getCar_image_url())
                    .error(R.mipmap.pic_no).placeholder(R.mipmap.pic_no)
                    .into(viewHolder.iv_two_com);
            viewHolder.tv_intro.setText(mData.get(position).getCar_models());
            viewHolder.tv_licensTime.setText(mData.get(position).getRegister_date()+"上牌" + "/"
                    + mData.get(position).getOdo() + "万公里");//上牌时间

            // Sale status: when all three flags are null the tag is hidden. Otherwise the first
            // TRUE flag wins, in the order taken off, done, sold, so an item that is both taken
            // off and sold shows 已下架. A FALSE flag counts the same as null.
            if(mData.get(position).getIs_token_off() == null &&
                    mData.get(position).getIs_done() == null && mData.get(position).getIs_sold() == null){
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
            }
            else{
                viewHolder.tv_saleTag.setVisibility(View.GONE);
            }
            // Both prices are raw values with 万 appended.
            viewHolder.tv_oldPrice.setText(mData.get(position).getNew_car_price()+"万");
            viewHolder.tv_price.setText(""+"¥"+mData.get(position).getPrice()+"万");
            // setFlags replaces all paint flags, so anti-aliasing is set again in the same call,
            // next to the strike-through.
            viewHolder.tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.tv_oldPrice.getPaint().setAntiAlias(true);
            // The booked icon shows only when the item is booked and a user is logged in. Every
            // other case hides it, so reused rows stay correct.
            if(Boolean.TRUE.equals(mData.get(position).getIs_booked())) {
                if (PersistentCookieJar.isLogin()) {
                    viewHolder.iv_booked.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_booked.setVisibility(View.GONE);
                }
            }
            else{
                viewHolder.iv_booked.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Holds the views of both parts so that findViewById runs only once for each inflated row.
     */
    class ViewHolder {
        ImageView iv_two_com;//图片
        ImageView iv_booked;
        TextView tv_intro;//车型
        TextView tv_licensTime;//上牌时间
        TextView tv_saleTag;
        TextView tv_oldPrice;
        TextView tv_price;
        LinearLayout item_ll_new_car;//新车
        LinearLayout item_ll_old_car;//二手车
        TextView item_tv_down_payment;//首付
        TextView item_tv_month_payment;//月供
        ImageView item_newcar_sign;//新车标志
        ImageView item_collect_hot;//新车车型右上角角标

    }
}
