/*
 * ListView that measures to the height of all its rows, for use inside another scrolling
 * container; subclasses inherit this behaviour.
 */
package com.calnetia.goodcarmall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在滚动容器中的 ListView，展开全部内容
 */
public class InScrollListView extends ListView {

    public InScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because MeasureSpec stores the mode in the top two
        // bits. AT_MOST then lets every row count toward the height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
