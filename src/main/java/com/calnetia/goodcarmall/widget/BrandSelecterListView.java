/*
 * ListView subclass that inherits the full-height measuring of InScrollListView and adds nothing
 * else.
 */
package com.calnetia.goodcarmall.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 嵌在 ScrollView 中的 ListView，高度展开到全部条目
 */
public class BrandSelecterListView extends InScrollListView {

    public BrandSelecterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
