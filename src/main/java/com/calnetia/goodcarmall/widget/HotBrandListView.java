package com.calnetia.goodcarmall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 首页车源列表，在 ScrollView 中展开全部内容
 */
public class HotBrandListView extends ListView {

    public HotBrandListView(Context context) {
        super(context);
    }

    public HotBrandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotBrandListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
