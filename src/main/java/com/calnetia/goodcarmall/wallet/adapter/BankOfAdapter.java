/*
 * Shows bank names from a list of BanksJsonModel.DataBean entries, one wallet_bank_item row per
 * entry. The list is kept by reference, not copied, so a null list fails in getCount.
 */
package com.calnetia.goodcarmall.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.wallet.activity.BanksJsonModel;

import java.util.List;

/**
 * 开户银行列表适配器
 */
public class BankOfAdapter extends BaseAdapter {
    private List<BanksJsonModel.DataBean> mList;
    private LayoutInflater inflater;

    public BankOfAdapter(List<BanksJsonModel.DataBean> list, Context context) {
        mList = list;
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
        // The row position doubles as the item id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated once and their TextView is cached in a ViewHolder tag. Recycled
        // rows reuse that holder and only get new text.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wallet_bank_item, parent, false);
            holder = new ViewHolder();
            holder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_bank_name.setText(mList.get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_bank_name;
    }
}
