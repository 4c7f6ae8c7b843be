// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh): a vertical container around a
// scrolling view; a drag past a threshold at its top or bottom shows a label and calls the refresh listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** The modes the app uses: the layouts' ptrMode "both" (3), else pull from the start only. */
    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final LoadingView header;
    private final LoadingView footer;
    private final int touchSlop;
    private final int threshold;
    private Mode mode;
    private OnRefreshListener2<T> listener;
    private float downY;
    private LoadingView pulling;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release threshold is a fixed 64dp here, where the library uses the measured size of
        // the header or footer.
        threshold = (int) (64 * getResources().getDisplayMetrics().density);
        mode = readMode(context, attrs);
        header = new LoadingView(context, "下拉刷新", "放开以刷新", "正在载入...");
        footer = new LoadingView(context, "上拉加载更多", "放开以加载", "正在载入...");
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(View.NO_ID);
        refreshableView.setVisibility(View.VISIBLE);
        setPadding(0, 0, 0, 0);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private static Mode readMode(Context context, AttributeSet attrs) {
        int attr = context.getResources().getIdentifier("ptrMode", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        try {
            // Every ptrMode other than 3 (both) becomes PULL_FROM_START, unlike the library, where
            // 0 disables pulling and 2 pulls from the end only. An absent attribute reads as 0, so
            // it gives pull-from-start here, which is also the library's default.
            return a.getInt(0, 0) == 3 ? Mode.BOTH : Mode.PULL_FROM_START;
        } finally {
            a.recycle();
        }
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Children declared inside the layout tag go into the wrapped view, as in the real library. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) header.lastUpdated = label;
                if (includeEnd) footer.lastUpdated = label;
                refreshLabels();
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) header.pullLabel = pullLabel;
                if (includeEnd) footer.pullLabel = pullLabel;
                refreshLabels();
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) header.refreshingLabel = refreshingLabel;
                if (includeEnd) footer.refreshingLabel = refreshingLabel;
                refreshLabels();
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) header.releaseLabel = releaseLabel;
                if (includeEnd) footer.releaseLabel = releaseLabel;
                refreshLabels();
            }
        };
    }

    private void refreshLabels() {
        header.showLabel();
        footer.showLabel();
    }

    /**
     * Both views snap closed at once, unlike the library, which does nothing when not refreshing
     * and scrolls back with an animation.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        pulling = null;
        header.setPull(0, false);
        footer.setPull(0, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling == null) {
                    startPull(ev.getY());
                }
                break;
            default:
                break;
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = null;
                return isReadyForPullStart() || (mode == Mode.BOTH && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (pulling == null) {
                    startPull(ev.getY());
                }
                if (pulling != null) {
                    int distance = pullDistance(ev.getY());
                    pulling.setPull(distance, distance >= threshold);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling == null) {
                    return false;
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance(ev.getY()) >= threshold) {
                    startRefreshing();
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return false;
        }
    }

    private void startPull(float y) {
        float dy = y - downY;
        if (Math.abs(dy) <= touchSlop) {
            return;
        }
        if (dy > 0 && isReadyForPullStart()) {
            pulling = header;
        } else if (dy < 0 && mode == Mode.BOTH && isReadyForPullEnd()) {
            pulling = footer;
        }
    }

    private int pullDistance(float y) {
        float dy = pulling == header ? y - downY : downY - y;
        return (int) Math.max(0, (dy - touchSlop) / FRICTION);
    }

    private void startRefreshing() {
        LoadingView view = pulling;
        refreshing = true;
        view.setRefreshing(threshold);
        if (listener != null) {
            if (view == header) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    private static final class LoadingView extends TextView {
        private static final int PULL = 0;
        private static final int RELEASE = 1;
        private static final int REFRESHING = 2;

        CharSequence pullLabel;
        CharSequence releaseLabel;
        CharSequence refreshingLabel;
        CharSequence lastUpdated;
        private int state = PULL;

        LoadingView(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            pullLabel = pull;
            releaseLabel = release;
            refreshingLabel = refreshing;
            setGravity(Gravity.CENTER);
            setVisibility(GONE);
        }

        void setPull(int height, boolean release) {
            state = release ? RELEASE : PULL;
            show(height);
        }

        void setRefreshing(int height) {
            state = REFRESHING;
            show(height);
        }

        /**
         * The pull shows as a plain text label whose height grows and pushes the wrapped view
         * aside. The library instead scrolls the whole container and shows animated indicator
         * images.
         */
        private void show(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = height;
            setLayoutParams(lp);
            setVisibility(height > 0 ? VISIBLE : GONE);
            showLabel();
        }

        void showLabel() {
            CharSequence label = state == REFRESHING ? refreshingLabel : state == RELEASE ? releaseLabel : pullLabel;
            if (lastUpdated == null || lastUpdated.length() == 0) {
                setText(label);
            } else {
                setText(label + "\n" + lastUpdated);
            }
        }
    }
}
