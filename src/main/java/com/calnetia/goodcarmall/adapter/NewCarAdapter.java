/*
 * Binds each NewCarDetailListBean to a row showing the car model, the monthly payment, the down
 * payment, a preview image and an optional badge. getView picks one of two row layouts from the
 * isGridView flag, which setLayout changes. It keeps the row's child views in a ViewHolder stored
 * as the view's tag, so a recycled view skips the lookups. Picasso loads both images, and the
 * preview shows a fallback drawable while it loads and if it fails.
 */
package com.calnetia.goodcarmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.model.json.NewCarDetailListBean;
import com.calnetia.goodcarmall.utils.DensityUtil;
import com.calnetia.goodcarmall.widget.MyImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewCarAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<NewCarDetailListBean> mList;
    private LayoutInflater layoutInflater;
    /**
     * The flag is only read when a new row view is inflated, so a recycled view keeps the layout
     * it was first built with even after setLayout changes the flag.
     */
    private Boolean isGridView = false;


    public NewCarAdapter(Context context, ArrayList<NewCarDetailListBean> list) {
        this.mContext = context;
        // The list is kept by reference, not copied, so the adapter reads whatever the caller's
        // list holds at the time of each call.
        this.mList = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so an id follows the slot and not the item when
        // items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (!isGridView){
                convertView = layoutInflater.inflate(R.layout.item_newcar_list, null);
            }else {
                convertView = layoutInflater.inflate(R.layout.item_newcar_gv, null);
            }
            // Both layouts must define all five ids, because the holder is filled the same way
            // whichever layout was inflated.
            viewHolder.item_iv_hot_sign = (ImageView) convertView.findViewById(R.id.item_iv_hot_sign);
            viewHolder.item_iv_newcar_list = (MyImageView) convertView.findViewById(R.id.item_iv_newcar_list);
            viewHolder.item_tv_down_payment = (TextView) convertView.findViewById(R.id.item_tv_down_payment);
            viewHolder.item_tv_newcar_list_title = (TextView) convertView.findViewById(R.id.item_tv_newcar_list_title);
            viewHolder.item_tv_month_payment = (TextView) convertView.findViewById(R.id.item_tv_month_payment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        NewCarDetailListBean detailListBean = mList.get(position);

        viewHolder.item_tv_newcar_list_title.setText(detailListBean.getCar_model());
        viewHolder.item_tv_month_payment.setText(String.valueOf(detailListBean.getMonth_payment()));
        // The down payment gets a yuan sign with a space on each side, so 12000 shows as " ¥
        // 12000".
        viewHolder.item_tv_down_payment.setText(" ¥ " + detailListBean.getNew_down_payment());
        //使用框架加载图片
        Picasso.with(mContext).load(detailListBean.getPreview_img_url())
                .error(R.mipmap.pic_no)
                .resize(DensityUtil.dp2px(mContext, 150), DensityUtil.dp2px(mContext, 100))
                .placeholder(R.mipmap.pic_no).into(viewHolder.item_iv_newcar_list);

        // Only a superscript value of 1 shows the badge. Every other value sets the badge to GONE,
        // so a recycled row never keeps the badge of the item it showed before.
        if (detailListBean.getSuperscript() == 1) {
            viewHolder.item_iv_hot_sign.setVisibility(View.VISIBLE);

            Picasso.with(mContext).load(detailListBean.getSuperscript_url()).into(viewHolder.item_iv_hot_sign);

        } else {
            viewHolder.item_iv_hot_sign.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * This only changes how rows inflated from now on are built; rows already created are not
     * touched.
     */
    public void setLayout(Boolean layout) {
        this.isGridView = layout;
    }



    /**
     * Holds the looked-up child views of one row, so binding avoids findViewById on reuse.
     */
    class ViewHolder {
        ImageView item_iv_hot_sign;
        MyImageView item_iv_newcar_list;
        TextView item_tv_down_payment;
        TextView item_tv_month_payment;
        TextView item_tv_newcar_list_title;

    }
}
