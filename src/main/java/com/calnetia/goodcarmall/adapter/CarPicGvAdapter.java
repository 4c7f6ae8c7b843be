/*
 * Fills a grid of hot brands from HotBrandJsonModel.DataBean items, one cell per item with the
 * brand name and logo. getView reuses a holder kept in the cell's tag and loads the logo with
 * Picasso, falling back to the bundled zanwu image.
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
import com.calnetia.goodcarmall.model.HotBrandJsonModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CarPicGvAdapter extends BaseAdapter {
    /**
     * Kept by reference from the constructor and must be non-null; getCount reports its current
     * size.
     */
    private List<HotBrandJsonModel.DataBean> hotName;
    private LayoutInflater layoutInflater;
    private Context mContext;

    public CarPicGvAdapter(Context context, List<HotBrandJsonModel.DataBean> data) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        this.hotName = data;
    }


    @Override
    public int getCount() {
        return hotName.size();
    }

    /**
     * 获取某一位置的数据
     */
    @Override
    public Object getItem(int position) {
        return hotName.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 根据数据构建品牌图标和名称的条目
     *
     * @param position 需要构建的View的位置
     * @param view     可复用的View，没有时为null
     * @param viewGroup 父布局
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new cell inflates imggv_item and caches its two views; a recycled cell reads them back
        // from its tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.imggv_item,null);
            viewHolder.iv = (ImageView) view.findViewById(R.id.iv_carPic);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv_name.setText(hotName.get(position).getCar_brand_name());
        // A null or empty logo URL skips the network load and shows zanwu directly. A remote logo
        // that fails to load also ends on zanwu, and no placeholder is set while it loads.
        if(!TextUtils.isEmpty(hotName.get(position).getCar_brand_logo())){
            Picasso.with(mContext).load(hotName.get(position).getCar_brand_logo()) .error(R.mipmap.zanwu).into(viewHolder.iv);
        }else {
            Picasso.with(mContext).load(R.mipmap.zanwu) .error(R.mipmap.zanwu
            ).into(viewHolder.iv);

        }
        return view;
    }

    class ViewHolder {
        ImageView iv;
        TextView tv_name;
    }
}
