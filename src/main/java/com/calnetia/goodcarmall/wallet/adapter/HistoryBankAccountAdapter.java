/*
 * Lists past withdrawal accounts. Each wallet_history_account_item row shows the bank, a shortened
 * card number, the account name, and the city with the branch. The list passed in is kept by
 * reference, so changes to it show once the adapter is told its data changed.
 */
package com.calnetia.goodcarmall.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.wallet.model.HistoryBankAccountModel;

import java.util.List;

/**
 * 历史提现账户列表适配器
 */
public class HistoryBankAccountAdapter extends BaseAdapter {
    private List<HistoryBankAccountModel.DataBean> mList;
    private LayoutInflater inflater;

    public HistoryBankAccountAdapter(List<HistoryBankAccountModel.DataBean> list, Context context) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when no recycled view is offered; the four TextViews are looked
        // up once and kept in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wallet_history_account_item, parent, false);
            holder = new ViewHolder();
            holder.tv_bank = (TextView) convertView.findViewById(R.id.tv_bank);
            holder.tv_card_num = (TextView) convertView.findViewById(R.id.tv_card_num);
            holder.tv_account_name = (TextView) convertView.findViewById(R.id.tv_account_name);
            holder.tv_sub_bank = (TextView) convertView.findViewById(R.id.tv_sub_bank);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HistoryBankAccountModel.DataBean bean = mList.get(position);
        holder.tv_bank.setText(bean.getWithdraw_bank());
        String card = bean.getWithdraw_bank_card_num();
        // Longer numbers show only their last four digits, so 6222021234567890 becomes 尾号7890. A
        // number of four characters or fewer, or an empty one, is shown as is.
        if (!TextUtils.isEmpty(card) && card.length() > 4) {
            card = "尾号" + card.substring(card.length() - 4);
        }
        holder.tv_card_num.setText(card);
        holder.tv_account_name.setText(bean.getWithdraw_account_name());
        // City and branch share one TextView, joined by a single space.
        holder.tv_sub_bank.setText(bean.getWithdraw_city() + " " + bean.getWithdraw_sub_bank());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_bank;
        TextView tv_card_num;
        TextView tv_account_name;
        TextView tv_sub_bank;
    }
}
