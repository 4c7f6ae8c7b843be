/*
 * Lays a colored View over the status bar area of an activity's decor view. When the window
 * already has the translucent status flag, it also pads the content view down by the bar's height.
 * The tint starts hidden; setStatusBarTintEnabled shows it and setStatusBarTintResource colors it.
 */
package com.calnetia.goodcarmall.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 透明状态栏下，在状态栏位置铺一层着色 View，并让内容从状态栏下方开始
 */
public class SystemBarTintManager {

    private static final Object TINT_TAG = "status_bar_tint";

    private final View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int height = getStatusBarHeight(activity.getResources());
        // The lookup by tag makes a second manager for the same activity reuse the existing tint
        // view instead of stacking another. A reused view keeps the height it was created with.
        View tint = decorView.findViewWithTag(TINT_TAG);
        if (tint == null) {
            tint = new View(activity);
            tint.setTag(TINT_TAG);
            tint.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP);
            decorView.addView(tint, params);
        }
        statusBarTintView = tint;
        boolean translucent = (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        View content = activity.findViewById(android.R.id.content);
        if (translucent && content != null) {
            content.setPadding(content.getPaddingLeft(), height, content.getPaddingRight(), content.getPaddingBottom());
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int res) {
        statusBarTintView.setBackgroundResource(res);
    }

    private static int getStatusBarHeight(Resources res) {
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system dimension is absent, leaving the tint zero-high.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
