/*
 * Builds grid cells for recommended cars showing the series name, registration date with mileage,
 * price, and a photo loaded by Picasso. The four child views are looked up once per inflated cell
 * and cached in a ViewHolder stored as the view's tag. Every bind then rewrites all four fields
 * from the bean at that position, so recycled cells show no stale data.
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
import com.calnetia.goodcarmall.model.CarInfoJsonModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 推荐车源网格
 */
public class RecommedGVAdapter extends BaseAdapter {
    private List<CarInfoJsonModel.ResultBean.RecommandCarListBean> carList;
    private Context mContext;
    private LayoutInflater layoutInflater;

    public RecommedGVAdapter(List<CarInfoJsonModel.ResultBean.RecommandCarListBean> carList, Context context) {
        this.carList = carList;
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return carList.size();
    }

    @Override
    public Object getItem(int position) {
        return carList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the cell's root layout_* attributes in the XML are not
            // applied.
            view = layoutInflater.inflate(R.layout.item_recommend_gv, null);
            viewHolder.iv_carPic = (ImageView) view.findViewById(R.id.iv_carPic);
            viewHolder.tv_carName = (TextView) view.findViewById(R.id.tv_carName);
            viewHolder.tv_timeAndOdo = (TextView) view.findViewById(R.id.tv_timeAndOdo);
            viewHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CarInfoJsonModel.ResultBean.RecommandCarListBean bean = carList.get(position);
        viewHolder.tv_carName.setText(bean.getCar_series());
        // Mileage is shown in units of ten thousand kilometres: a date of 2016-03 and an odo of
        // 3.5 give "2016-03上牌/3.5万公里".
        viewHolder.tv_timeAndOdo.setText(bean.getRegister_date() + "上牌/" + bean.getOdo() + "万公里");
        // Price is likewise in units of ten thousand yuan: 12.8 gives "¥12.8万".
        viewHolder.tv_price.setText("¥" + bean.getPrice() + "万");
        // A null or empty URL shows pic_no without a request; otherwise pic_no is the placeholder
        // while loading and the fallback on failure.
        if (!TextUtils.isEmpty(bean.getCar_image_url())) {
            Picasso.with(mContext).load(bean.getCar_image_url()).placeholder(R.mipmap.pic_no).error(R.mipmap.pic_no).into(viewHolder.iv_carPic);
        } else {
            Picasso.with(mContext).load(R.mipmap.pic_no).into(viewHolder.iv_carPic);
        }
        return view;
    }

    /**
     * Holds the child views found once per inflated cell; it is attached as the view's tag.
     */
    class ViewHolder {
        ImageView iv_carPic;
        TextView tv_carName, tv_timeAndOdo, tv_price;
    }
}
