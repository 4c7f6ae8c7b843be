/*
 * Binds each NewCarTypeBean to a cell showing its name and a logo that Picasso loads, with a
 * fallback drawable while it loads and if it fails.
 */
package com.calnetia.goodcarmall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.model.json.NewCarTypeBean;
import com.calnetia.goodcarmall.widget.MyImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewCarTypeAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<NewCarTypeBean> mType;

    public NewCarTypeAdapter(Context context, ArrayList<NewCarTypeBean> type) {
        this.mContext = context;
        // The list is kept by reference, not copied.
        this.mType = type;
    }

    @Override
    public int getCount() {
        return mType.size();
    }

    @Override
    public Object getItem(int position) {
        return mType.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no cell is ever
        // recycled. Each bind costs one inflate and two findViewById calls.
        View view = View.inflate(mContext, R.layout.item_newcar_type, null);
        MyImageView image = (MyImageView) view.findViewById(R.id.item_iv_newcar_pic);
        TextView title = (TextView) view.findViewById(R.id.item_tv_newcar_title);

        NewCarTypeBean carTypeBean = mType.get(position);

        Picasso.with(mContext).load(carTypeBean.getLogo())
                .placeholder(R.mipmap.zanwu)
                .error(R.mipmap.zanwu)
                .into(image);
        title.setText(carTypeBean.getName());

        return view;
    }
}
