/*
 * Stores OkHttp cookies in an in-memory cache backed by SharedPreferences and treats the
 * "sessionid" cookie as the login session. A single shared instance rebinds to the current
 * Application on every access and loads saved cookies into its cache; every cookie operation is
 * synchronized on it. Saving a new sessionid first discards every stored one, and loading attaches
 * it to requests for any host, so one login covers all servers. isLogin and logout are static
 * shortcuts over the same instance.
 */
package com.calnetia.goodcarmall.cookie;

import android.content.Context;

import com.calnetia.goodcarmall.application.CalnetiaApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 持久化 Cookie（SharedPreferences），登录会话 Cookie 为 sessionid
 */
public class PersistentCookieJar implements ClearableCookieJar {

    public static final String SESSION_COOKIE = "sessionid";

    /**
     * Created eagerly with an empty constructor; bind fills in the context, cache and persistor on
     * first use.
     */
    private static final PersistentCookieJar INSTANCE = new PersistentCookieJar();

    private Context context;
    private CookieCache cache;
    private CookiePersistor persistor;

    private PersistentCookieJar() {
    }

    public static PersistentCookieJar getInstance() {
        INSTANCE.bind();
        return INSTANCE;
    }

    /**
     * 保存着未过期的 sessionid（重启后依然有效）
     */
    public static boolean isLogin() {
        return getInstance().hasSession();
    }

    /**
     * Delegates to clear, so every cookie is removed, not only sessionid.
     */
    public static void logout() {
        getInstance().clear();
    }

    /**
     * Rebuilds the cache on first use or whenever the Application instance differs from the one
     * last bound. With no Application yet, cookies live only in memory; once one appears, the
     * cache is rebuilt from storage and those memory-only cookies are dropped.
     */
    private synchronized void bind() {
        Context app = CalnetiaApplication.getInstance();
        if (cache == null || app != context) {
            context = app;
            cache = new SetCookieCache();
            persistor = app == null ? null : new SharedPrefsCookiePersistor(app);
            if (persistor != null) {
                cache.addAll(persistor.loadAll());
            }
        }
    }

    private synchronized boolean hasSession() {
        long now = System.currentTimeMillis();
        for (Cookie cookie : cache) {
            // All three conditions must hold: the name is sessionid, the expiry is strictly in the
            // future, and the value is non-empty. A cookie expiring at exactly now does not count.
            if (SESSION_COOKIE.equals(cookie.name()) && cookie.expiresAt() > now && !cookie.value().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        bind();
        boolean newSession = false;
        for (Cookie cookie : cookies) {
            if (SESSION_COOKIE.equals(cookie.name())) {
                newSession = true;
            }
        }
        if (newSession) {
            // 只保留一个会话：新的 sessionid 取代其他域名下的旧值
            List<Cookie> old = new ArrayList<>();
            // Removed from both the cache and storage whatever their domain, so a sessionid from
            // host A replaces one saved earlier from host B.
            for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
                Cookie cookie = it.next();
                if (SESSION_COOKIE.equals(cookie.name())) {
                    old.add(cookie);
                    it.remove();
                }
            }
            if (persistor != null) {
                persistor.removeAll(old);
            }
        }
        // Every incoming cookie goes into memory, whether or not it is persistent.
        cache.addAll(cookies);
        if (persistor != null) {
            List<Cookie> persistent = new ArrayList<>();
            List<Cookie> session = new ArrayList<>();
            for (Cookie cookie : cookies) {
                (cookie.persistent() ? persistent : session).add(cookie);
            }
            // Only cookies with an explicit expiry (persistent()) are written to storage; the rest
            // are passed to removeAll so storage does not hold them.
            persistor.saveAll(persistent);
            persistor.removeAll(session);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        bind();
        long now = System.currentTimeMillis();
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> valid = new ArrayList<>();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // Uses strictly less than now, so a cookie expiring at this exact millisecond is still
            // sent.
            if (cookie.expiresAt() < now) {
                expired.add(cookie);
                it.remove();
            } else if (cookie.matches(url) || SESSION_COOKIE.equals(cookie.name())) {
                // 会话 Cookie 随请求发往应用的所有服务器
                valid.add(cookie);
            }
        }
        if (persistor != null && !expired.isEmpty()) {
            // Expired cookies are pruned from storage here too, so each request's load also cleans
            // up storage.
            persistor.removeAll(expired);
        }
        // Returns a shared immutable empty list when nothing applies.
        return valid.isEmpty() ? Collections.<Cookie>emptyList() : valid;
    }

    @Override
    public synchronized void clear() {
        bind();
        cache.clear();
        if (persistor != null) {
            persistor.clear();
        }
    }

    @Override
    public synchronized void clearSession() {
        bind();
        cache.clear();
        if (persistor != null) {
            cache.addAll(persistor.loadAll());
        }
    }
}
