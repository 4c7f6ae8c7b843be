/*
 * Keeps its own list of items for a tag layout and shows each item's String.valueOf text in a
 * freshly inflated home_tag_item. The list starts empty. It changes only through clearAndAddAll,
 * which replaces everything and notifies observers.
 */
package com.calnetia.goodcarmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 流式标签（搜索历史）适配器
 */
public class TagAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mDataList;

    public TagAdapter(Context context) {
        this.mContext = context;
        // Created here and never handed out, so clearAndAddAll is the only way to change the
        // contents.
        mDataList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_tag_item, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.tv_tag);
        // String.valueOf turns a null item into the text "null" rather than throwing.
        textView.setText(String.valueOf(mDataList.get(position)));
        return view;
    }

    /**
     * An empty array empties the list. The refresh happens here, so callers need not call
     * notifyDataSetChanged.
     */
    public void clearAndAddAll(T[] datas) {
        mDataList.clear();
        mDataList.addAll(Arrays.asList(datas));
        notifyDataSetChanged();
    }
}
