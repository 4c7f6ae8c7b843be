/*
 * Only holds the ClickListenr callback interface; XutilsHttp reads that interface's type argument
 * to choose its parse target.
 */
package com.calnetia.goodcarmall.net;

public class ViewShowHelper {

    /**
     * XutilsHttp 的结果回调（主线程）
     */
    public interface ClickListenr<T> {
        void onXUtilsSuccess(T result);

        void onXUtilsFaild(Throwable ex, boolean isOnCallback);
    }
}
