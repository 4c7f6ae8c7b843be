/*
 * GridView that measures to its full content height so it can sit inside a scrolling parent.
 */
package com.calnetia.goodcarmall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 热门品牌网格，在 ScrollView/ListView 中展开全部内容
 */
public class HotBrandGridView extends GridView {

    public HotBrandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted to fit the
        // remaining bits. AT_MOST with that size lets the grid take as much height as its rows
        // need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
