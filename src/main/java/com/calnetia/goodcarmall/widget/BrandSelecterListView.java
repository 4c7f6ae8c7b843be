package com.calnetia.goodcarmall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在 ScrollView 中的 ListView，高度展开到全部条目
 */
public class BrandSelecterListView extends ListView {

    public BrandSelecterListView(Context context) {
        super(context);
    }

    public BrandSelecterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrandSelecterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
