/*
 * Shows transaction records, one wallet_money_detail_item row each with the matter, amount,
 * description and time, and colors the amount by its sign. It keeps the list by reference and
 * holds the context for color lookups.
 */
package com.calnetia.goodcarmall.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.wallet.model.TransactionRecordModel;

import java.util.List;

/**
 * 交易明细列表适配器
 */
public class MoneyDetailAdapter extends BaseAdapter {
    private List<TransactionRecordModel.DataBean> mList;
    private Context mContext;
    private LayoutInflater inflater;

    public MoneyDetailAdapter(List<TransactionRecordModel.DataBean> list, Context context) {
        mList = list;
        mContext = context;
        inflater = LayoutInflater.from(context);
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
        ViewHolder holder;
        // Views are inflated and looked up once per new row; recycled rows reuse the ViewHolder
        // stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wallet_money_detail_item, parent, false);
            holder = new ViewHolder();
            holder.tv_matter = (TextView) convertView.findViewById(R.id.tv_matter);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position indexes straight into the list, so the list must not shrink between
        // getCount and this call.
        TransactionRecordModel.DataBean bean = mList.get(position);
        holder.tv_matter.setText(bean.getTransaction_matter());
        holder.tv_price.setText(bean.getPrice());
        // The color is set on every bind because a recycled row still carries the previous row's
        // color. An amount starting with a minus sign, like -20.00, gets text_color. Anything
        // else, including 50.00 or a null amount, gets theme_color.
        holder.tv_price.setTextColor(mContext.getResources().getColor(
                bean.getPrice() != null && bean.getPrice().startsWith("-") ? R.color.text_color : R.color.theme_color));
        holder.tv_description.setText(bean.getDescription());
        holder.tv_time.setText(bean.getTime());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_matter;
        TextView tv_price;
        TextView tv_description;
        TextView tv_time;
    }
}
