/*
 * Binds each NewCarListBean to a row built from the item_newcar_list layout, showing the model,
 * the monthly payment, the down payment, a preview image and an optional badge. The first getView
 * call for a row inflates the layout and stores a ViewHolder in its tag; later calls with a
 * recycled view read the holder back. Picasso loads the preview with a fallback drawable and loads
 * the badge only when the item is flagged.
 */
package com.calnetia.goodcarmall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.model.json.NewCarListBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewCarListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<NewCarListBean> mList;


    public NewCarListAdapter(Context context, ArrayList<NewCarListBean> newCarList) {
        this.mContext = context;
        // The caller's list is held, not copied, and getCount and getView read it on every call.
        this.mList = newCarList;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //如果传入的converview为null,就使用view方式把item_newcar布局文件转换为view对象，否则直接复用
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the layout parameters of the root element are not
            // applied from a parent.
            convertView = View.inflate(mContext, R.layout.item_newcar_list, null);
            holder = new ViewHolder();

            holder.item_iv_newcar_list = (ImageView) convertView.findViewById(R.id.item_iv_newcar_list);
            holder.item_tv_down_payment = (TextView) convertView.findViewById(R.id.item_tv_down_payment);
            holder.item_tv_month_payment = (TextView) convertView.findViewById(R.id.item_tv_month_payment);
            holder.item_tv_newcar_list_title = (TextView) convertView.findViewById(R.id.item_tv_newcar_list_title);
            holder.item_iv_hot_sign = (ImageView) convertView.findViewById(R.id.item_iv_hot_sign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every binding below sets all of the holder's views, so no data from the row's previous
        // item stays behind.
        NewCarListBean carListBean = mList.get(position);

        holder.item_tv_newcar_list_title.setText(carListBean.getCar_model());
        holder.item_tv_month_payment.setText(String.valueOf(carListBean.getMonth_payment()));
        // No spaces are put around the yuan sign here, so 12000 shows as "¥12000".
        holder.item_tv_down_payment.setText("¥" + carListBean.getNew_down_payment());
        //使用框架加载图片
        Picasso.with(mContext).load(carListBean.getPreview_img_url())
                .error(R.mipmap.pic_no)
                .placeholder(R.mipmap.pic_no).into(holder.item_iv_newcar_list);

        // A superscript of 1 shows the badge and loads its image. Any other value hides it with
        // GONE, which also clears the badge a recycled row may still show.
        if (carListBean.getSuperscript() == 1) {
            holder.item_iv_hot_sign.setVisibility(View.VISIBLE);

            Picasso.with(mContext).load(carListBean.getSuperscript_url()).into(holder.item_iv_hot_sign);

        } else {
            holder.item_iv_hot_sign.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Caches the row's child views so they are found once per inflated view.
     */
    class ViewHolder {
        ImageView item_iv_newcar_list;
        TextView item_tv_down_payment;
        TextView item_tv_month_payment;
        TextView item_tv_newcar_list_title;
        ImageView item_iv_hot_sign;
    }
}
