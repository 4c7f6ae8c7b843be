package com.calnetia.goodcarmall.cookie;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Basic cookie storage api to persist cookies
 */

public interface CookiePersistor {

    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    /**
     * Removes only the given cookies; clear() removes everything persisted.
     */
    void removeAll(Collection<Cookie> cookies);

    void clear();
}
