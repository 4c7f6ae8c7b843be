/*
 * WebView that reports each change in scroll offset to one optional listener, after the platform
 * has handled the change.
 */
package com.calnetia.goodcarmall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的 WebView
 */
public class MyWebView extends WebView {

    public interface ScrollViewListener {
        /**
         * Receives the view plus the new and old horizontal and vertical scroll offsets, in
         * pixels.
         */
        void onScrollChanged(MyWebView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling behaves as in a plain WebView.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
