package com.calnetia.goodcarmall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.model.json.TabPriceBean;

import java.util.List;

/**
 * 新车月供标签
 */
public class NewCarTagAdapter extends BaseAdapter {
    private Context mContext;
    private List<TabPriceBean> mList;

    public NewCarTagAdapter(Context context, List<TabPriceBean> list) {
        this.mContext = context;
        this.mList = list;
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
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.com_gv_item, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv);
        tv.setText(mList.get(position).getName());
        return convertView;
    }
}
