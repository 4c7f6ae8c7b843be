/*
 * Shows balance records, one wallet_trading_detail_item row each with the matter, amount, time and
 * a balance, and colors the amount by its sign. It holds the list by reference and keeps the
 * context for color lookups.
 */
package com.calnetia.goodcarmall.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.wallet.model.BalanceDetailModel;

import java.util.List;

/**
 * 余额明细列表适配器
 */
public class TradingDetailAdapter extends BaseAdapter {
    private List<BalanceDetailModel.DataBean> mList;
    private Context mContext;
    private LayoutInflater inflater;

    public TradingDetailAdapter(List<BalanceDetailModel.DataBean> list, Context context) {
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
        // A row is inflated only when no recycled view is given; its four TextViews are found once
        // and stored in a ViewHolder tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wallet_trading_detail_item, parent, false);
            holder = new ViewHolder();
            holder.tv_matter = (TextView) convertView.findViewById(R.id.tv_matter);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_balance = (TextView) convertView.findViewById(R.id.tv_balance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BalanceDetailModel.DataBean bean = mList.get(position);
        holder.tv_matter.setText(bean.getTransaction_matter());
        holder.tv_price.setText(bean.getPrice());
        // The color is reset on each bind so recycled rows don't keep the old color. A leading
        // minus, as in -100.00, picks text_color; any other amount, or null, picks theme_color.
        holder.tv_price.setTextColor(mContext.getResources().getColor(
                bean.getPrice() != null && bean.getPrice().startsWith("-") ? R.color.text_color : R.color.theme_color));
        holder.tv_time.setText(bean.getTime());
        // The balance gets a label prefix, so 300.00 shows as 余额：300.00.
        holder.tv_balance.setText("余额：" + bean.getBalance());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_matter;
        TextView tv_price;
        TextView tv_time;
        TextView tv_balance;
    }
}
