// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh): a pullable ScrollView; the child
// declared inside it in the layout goes into the ScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A pullable ScrollView that, unlike the library's, counts a scroll view with no child as ready
 * for a pull at the end.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView view = getRefreshableView();
        View child = view.getChildAt(0);
        if (child == null) {
            return true;
        }
        int visible = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        return view.getScrollY() >= child.getHeight() - visible;
    }
}
