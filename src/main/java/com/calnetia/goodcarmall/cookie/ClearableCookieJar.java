package com.calnetia.goodcarmall.cookie;

import okhttp3.CookieJar;

/**
 * Extend {@link CookieJar} by a clear method
 */
public interface ClearableCookieJar extends CookieJar {

    /**
     * Removes every cookie this jar holds.
     */
    void clear();

    /**
     * Kept separate from clear() so that session cookies alone can be dropped.
     */
    void clearSession();
}
