/*
 * Lists a user's subscriptions, one reused row per entry, each showing the subscription's search
 * terms and an unread marker.
 */
package com.calnetia.goodcarmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.model.SubscribeJsonModel;

import java.util.List;

public class SubAdapter extends BaseAdapter {
    private List<SubscribeJsonModel.DataBean.SubscribeListBean> mList;
    private Context mContext;

    private LayoutInflater layoutInflater;
    /**
     * Keeps the caller's list reference, so getCount and getView follow its current contents.
     */
    public SubAdapter( List<SubscribeJsonModel.DataBean.SubscribeListBean> list, Context context ) {
        mList = list;
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem( int i ) {
        return mList.get(i);
    }

    @Override
    public long getItemId( int i ) {
        return i;
    }

    @Override
    public View getView( int i, View view, ViewGroup viewGroup ) {
        ViewHolder viewHolder;
        if (view==null){
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.sub_list_item, null);
            viewHolder.tv_sub = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.tv_isRead = (TextView) view.findViewById(R.id.tv_isRead);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Drops the first and last characters of the search list's text, so "[a, b]" becomes "a,
        // b". Text shorter than two characters would make substring throw.
        viewHolder.tv_sub.setText(mList.get(i).getSearch_str_list().toString().substring(1,mList.get(i).getSearch_str_list().toString().length()-1));
        // Unread entries show the marker. Both branches set visibility because rows are recycled.
        if ( mList.get(i).isIs_read()){
            viewHolder.tv_isRead.setVisibility(View.GONE);
        }else {
            viewHolder.tv_isRead.setVisibility(View.VISIBLE);
        }
        return view;
    }
    class ViewHolder{
        TextView tv_sub;
        TextView tv_isRead;
    }
}
