/*
 * Shows one child view per adapter item inside a flow layout and reports taps through a listener.
 * setAdapter swaps adapters: it unregisters the old observer and registers a new one that rebuilds
 * all children whenever the data changes or is invalidated. Each rebuild discards every child and
 * asks the adapter for fresh views with a null convertView, so views are never reused.
 */
package com.calnetia.goodcarmall.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.calnetia.goodcarmall.interfaces.OnTagClickListener;
import com.zhy.view.flowlayout.FlowLayout;

/**
 * 流式标签布局：子View从左到右排列，放不下时换行
 */
public class FlowTagLayout extends FlowLayout {

    private ListAdapter mAdapter;
    private DataSetObserver mDataSetObserver;
    /**
     * The listener is read at click time, so it can be set before or after the adapter.
     */
    private OnTagClickListener mOnTagClickListener;

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 调用方只用 0（不选中），标签没有选中状态
     */
    public void setTagCheckedMode(int tagMode) {
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unhooking the old adapter stops its later changes from rebuilding this layout.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        removeAllViews();
        mAdapter = adapter;
        if (mAdapter != null) {
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    reloadData();
                }

                @Override
                public void onInvalidated() {
                    reloadData();
                }
            };
            mAdapter.registerDataSetObserver(mDataSetObserver);
            reloadData();
        }
    }

    private void reloadData() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // The loop index is copied into a final local so that each click listener reports its
            // own item position.
            final int position = i;
            final View childView = mAdapter.getView(i, null, this);
            addView(childView);
            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onItemClick(FlowTagLayout.this, childView, position);
                    }
                }
            });
        }
        requestLayout();
    }
}
