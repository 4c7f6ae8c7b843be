package com.calnetia.goodcarmall.requestCallBack;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager that measures all of its items, so a RecyclerView inside a scrolling
 * parent can wrap its content.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
