/*
 * InScrollListView subclass with no additions, so it also measures to the height of all its rows.
 */
package com.calnetia.goodcarmall.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页车源列表，在 ScrollView 中展开全部内容
 */
public class HotBrandListView extends InScrollListView {

    public HotBrandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
