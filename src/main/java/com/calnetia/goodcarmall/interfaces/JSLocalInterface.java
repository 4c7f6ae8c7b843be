/*
 * Bridges page script to native code: each @JavascriptInterface method passes its arguments on to
 * a listener installed through a setter. close and share go to OnCommonClickListener, and goto_tab
 * goes to OnJumpClickListener. Each call uses its listener without a null check, so both listeners
 * must be set before the page can call them.
 */
package com.calnetia.goodcarmall.interfaces;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * 本地调用的JS接口
 */

public class JSLocalInterface {
    private Context mActivity;
    private OnCommonClickListener onCommonClickListener;
    private OnJumpClickListener mOnJumpClickListener;

    public JSLocalInterface(Context activity) {
        this.mActivity = activity;
    }

    public void setOnCommonClickListener(OnCommonClickListener onCommonClickListener) {
        this.onCommonClickListener = onCommonClickListener;
    }

    /**
     * WebView runs bridge methods on its own background thread, not the UI thread, so an
     * implementation that touches views must post that work to the main thread.
     */
    public interface OnCommonClickListener {
        void commonClickListener();

        void showSharePop(String share_title, String share_content, String share_path, String share_img_path, String activity_id);
    }

    public void setOnJumpClickListener(OnJumpClickListener onJumpClickListener) {
        mOnJumpClickListener = onJumpClickListener;
    }

    public interface OnJumpClickListener {
        void onJumpClickListener(String s);
    }

    //关闭  js调用的方法
    @JavascriptInterface
    public void close() {
        onCommonClickListener.commonClickListener();
    }

    //分享js调用的方法
    @JavascriptInterface
    public void share(String share_title, String share_content, String share_path, String share_img_path, String activity_id) {
        onCommonClickListener.showSharePop(share_title, share_content, share_path, share_img_path, activity_id);
    }

    //跳转tab js调用的方法
    @JavascriptInterface
    public void goto_tab(String type) {
        mOnJumpClickListener.onJumpClickListener(type);
    }

}
