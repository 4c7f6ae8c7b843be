/*
 * Stores each cookie as one JSON string in the private "CookiePersistence" preferences, under the
 * same key SetCookieCache.key builds, and rebuilds cookies from those strings. saveAll and
 * removeAll batch their changes in one editor and write them with commit. On load, entries that
 * fail to parse are skipped and left in storage.
 */
package com.calnetia.goodcarmall.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * 把 Cookie 以 JSON 形式保存在 SharedPreferences（CookiePersistence）中
 */
public class SharedPrefsCookiePersistor implements CookiePersistor {

    private final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        sharedPreferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        // String.valueOf lets a non-string stored value through without a cast error; such a value
        // then fails JSON parsing and is skipped.
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            Cookie cookie = decode(String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            // Because the key matches the cache's key, saving a cookie with the same scheme,
            // domain, path and name overwrites its earlier entry.
            editor.putString(SetCookieCache.key(cookie), encode(cookie));
        }
        // commit writes synchronously, so it blocks the calling thread until the preferences file
        // is written.
        editor.commit();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(SetCookieCache.key(cookie));
        }
        editor.commit();
    }

    @Override
    public void clear() {
        sharedPreferences.edit().clear().commit();
    }

    /**
     * expiresAt is written even for session cookies; decode only applies it when persistent is
     * true.
     */
    private static String encode(Cookie cookie) {
        try {
            JSONObject json = new JSONObject();
            json.put("name", cookie.name());
            json.put("value", cookie.value());
            json.put("expiresAt", cookie.expiresAt());
            json.put("domain", cookie.domain());
            json.put("path", cookie.path());
            json.put("secure", cookie.secure());
            json.put("httpOnly", cookie.httpOnly());
            json.put("hostOnly", cookie.hostOnly());
            json.put("persistent", cookie.persistent());
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private static Cookie decode(String encoded) {
        try {
            JSONObject json = new JSONObject(encoded);
            // getString and getBoolean throw JSONException on a missing key, and Cookie.Builder
            // throws IllegalArgumentException for values it rejects; either makes decode return
            // null.
            Cookie.Builder builder = new Cookie.Builder()
                    .name(json.getString("name"))
                    .value(json.getString("value"))
                    .path(json.getString("path"));
            String domain = json.getString("domain");
            // hostOnly picks hostOnlyDomain or domain, so the restored cookie matches the same
            // hosts as the one that was saved.
            if (json.getBoolean("hostOnly")) {
                builder.hostOnlyDomain(domain);
            } else {
                builder.domain(domain);
            }
            // A non-persistent cookie gets no expiresAt, so build makes it a session cookie again.
            if (json.getBoolean("persistent")) {
                builder.expiresAt(json.getLong("expiresAt"));
            }
            if (json.getBoolean("secure")) {
                builder.secure();
            }
            if (json.getBoolean("httpOnly")) {
                builder.httpOnly();
            }
            return builder.build();
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }
}
