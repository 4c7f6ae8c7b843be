package com.calnetia.goodcarmall.cookie;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * Basic cookie storage api,
 * implementations could save data on RAM or in SharePreferences
 */
public interface CookieCache extends Iterable<Cookie> {

    /**
     * Takes a whole collection so one server response can be merged in a single call.
     */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
