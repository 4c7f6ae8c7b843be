/*
 * Shows a popup and, while it is open, lays a full-size View with the tran color over the root of
 * the window it is shown from, removing that View again on dismiss. Both steps post to the main
 * looper when called from another thread. The overlay is added by showAtLocation and removed by
 * dismiss, so each show should be matched by a dismiss.
 */
package com.calnetia.goodcarmall.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.calnetia.goodcarmall.R;

public class BasePopupWindow extends PopupWindow {
    private Context context;
    private View mView;
    private ViewGroup mRootView;

    public BasePopupWindow(Context context, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        // One overlay View is created per popup and reused; adding it while it still has a parent
        // throws IllegalStateException, so a second showAtLocation needs a dismiss in between.
        mView = new View(context);
        this.context = context;
        mView.setBackgroundResource(R.color.tran);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setAnimationStyle(R.style.AnimBottom);
        setFocusable(true);
        // A background drawable is set together with outside-touchable so that taps outside the
        // popup dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // dismiss() removes the overlay from this root; before any showAtLocation call it is null
        // and dismiss() has no overlay to remove.
        mRootView = (ViewGroup) parent.getRootView();

        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mRootView.addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            });
        } else {
            mRootView.addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mRootView != null) {
                        mRootView.removeView(mView);
                    }
                }
            });
        } else if (mRootView != null) {
            mRootView.removeView(mView);
        }
        super.dismiss();
    }
}
