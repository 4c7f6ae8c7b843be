/*
 * Sends every request through client() or a copy made by its newBuilder, so the interceptor runs
 * redirect on each URL before sending. Public methods turn a URL string plus form fields, JSON,
 * files or a session into a Request.Builder. An unparseable URL gives a null builder: enqueue
 * reports it to the callback as an IOException, and getSync returns null. The session variants put
 * the given cookies ahead of the jar's, and the login-style calls wrap the callback so a returned
 * session cookie is stored before the caller sees the response.
 */
package com.calnetia.goodcarmall.utils;

import android.content.Context;

import com.calnetia.goodcarmall.cookie.PersistentCookieJar;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：全部经由同一个带 PersistentCookieJar 的 OkHttpClient。
 * 系统属性 goodcarmall.server（如 http://127.0.0.1:18080）设置后，请求的协议、主机、端口改为它，路径和参数不变。
 */
public class OkHttpManager {

    /**
     * Read on every redirect call, not cached, so setting or clearing it affects the next request.
     */
    public static final String SERVER_PROPERTY = "goodcarmall.server";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private static OkHttpClient client;

    /**
     * Synchronized so that concurrent first callers share one client, with one connection pool and
     * dispatcher.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .cookieJar(PersistentCookieJar.getInstance())
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            HttpUrl url = redirect(request.url());
                            // redirect returns the same HttpUrl instance when no server is set, so
                            // this identity check skips rebuilding the request.
                            if (url != request.url()) {
                                request = request.newBuilder().url(url).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
        }
        return client;
    }

    /**
     * 按 goodcarmall.server 改写地址（未设置时原样返回）
     */
    public static HttpUrl redirect(HttpUrl url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return url;
        }
        HttpUrl base = HttpUrl.parse(server.trim());
        if (base == null) {
            return url;
        }
        // Only scheme, host and port change; path and query stay. A base without an explicit port
        // supplies its scheme's default, for example 443 for https, so the original port never
        // survives.
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    public static String redirect(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        // String form for callers that hold a URI string, such as XutilsHttp. Null or unparseable
        // input comes back unchanged.
        return parsed == null ? url : redirect(parsed).toString();
    }

    public static String getUrl(Map<String, String> params, String url) {
        return getUrl(params, url, false);
    }

    /**
     * url 已带 "?" 时追加参数
     */
    public static String getUrl(Map<String, String> params, String url, boolean hasQuery) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // A url ending /list with {page=2} gives /list?page=2, while /list?a=1 gives
        // /list?a=1&page=2 even when hasQuery is false.
        return url + (hasQuery || url.contains("?") ? "&" : "?") + encode(params);
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Encodes as UTF-8 in the map's iteration order, and a null value becomes empty:
                // {q=a b, n=null} gives q=a+b&n=.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static void getAsync(String url, Callback callback) {
        enqueue(client(), request(url), callback);
    }

    public static void getcookieAsync(String url, String sessionId, Callback callback) {
        enqueue(withCookies(sessionCookie(sessionId)), request(url), callback);
    }

    public static void getcookieAsync(String url, List<Cookie> cookies, Callback callback) {
        enqueue(withCookies(cookies), request(url), callback);
    }

    /**
     * 同步 GET，失败返回 null
     */
    public static Response getSync(String url) {
        // Unlike the async methods, a bad URL here returns null instead of calling back. The
        // caller must close any Response it gets.
        Request.Builder builder = request(url);
        if (builder == null) {
            return null;
        }
        try {
            // execute blocks the calling thread until the response headers arrive.
            return client().newCall(builder.build()).execute();
        } catch (IOException e) {
            return null;
        }
    }

    public static void postAsync(String url, Map<String, String> params, Callback callback) {
        enqueue(client(), post(url, form(params)), callback);
    }

    public static void postJson(String url, String json, Callback callback) {
        enqueue(client(), post(url, RequestBody.create(JSON, json == null ? "" : json)), callback);
    }

    public static void postCookieAsync(String url, Map<String, String> params, Callback callback, Context context) {
        // The session is read from StorageUtils at call time; when none is stored, or context is
        // null, the shared client is used unchanged.
        enqueue(withCookies(storedSession(context)), post(url, form(params)), callback);
    }

    /**
     * 提交后以服务器返回的会话 Cookie 替换本地保存的会话
     */
    public static void changeCookieAsync(String url, Map<String, String> params, Callback callback, Context context) {
        // SessionCallback inspects this response's Set-Cookie headers before the caller's callback
        // runs.
        enqueue(withCookies(storedSession(context)), post(url, form(params)), new SessionCallback(context, callback));
    }

    /**
     * 登录：保存返回的 Cookie，并把 "sessionid=值" 存入 StorageUtils
     */
    public static void loginAsync(String url, Map<String, String> params, Callback callback, Context context) {
        enqueue(client(), post(url, form(params)), new SessionCallback(context, callback));
    }

    public static void buildMultipartFormRequest(String url, Map<String, File> files, Map<String, String> params, Callback callback) {
        MultipartBody.Builder builder = multipart(params);
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                addFile(builder, entry.getKey(), entry.getValue());
            }
        }
        enqueue(client(), post(url, builder.build()), callback);
    }

    /**
     * Several files may share one field name. A null list under a key is skipped, and so are null
     * files inside a list.
     */
    public static void cookiebuildMultipartFormRequest(String url, Map<String, List<File>> files, Map<String, String> params, Callback callback) {
        MultipartBody.Builder builder = multipart(params);
        if (files != null) {
            for (Map.Entry<String, List<File>> entry : files.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                for (File file : entry.getValue()) {
                    addFile(builder, entry.getKey(), file);
                }
            }
        }
        enqueue(client(), post(url, builder.build()), callback);
    }

    private static MultipartBody.Builder multipart(Map<String, String> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // 空表单 MultipartBody 无法构建
        if (params == null || params.isEmpty()) {
            // Added even when files follow, because files are appended only after this builder is
            // returned.
            builder.addFormDataPart("_", "");
        }
        return builder;
    }

    private static void addFile(MultipartBody.Builder builder, String name, File file) {
        if (file != null) {
            builder.addFormDataPart(name, file.getName(), RequestBody.create(OCTET_STREAM, file));
        }
    }

    /**
     * Null values are sent as empty strings, and a null or empty map gives an empty form body.
     */
    private static RequestBody form(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return builder.build();
    }

    private static Request.Builder request(String url) {
        // Trimmed before parsing. HttpUrl.parse returns null for anything that is not a valid http
        // or https URL, and that null passes through post to enqueue.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url.trim());
        return httpUrl == null ? null : new Request.Builder().url(httpUrl);
    }

    private static Request.Builder post(String url, RequestBody body) {
        Request.Builder builder = request(url);
        return builder == null ? null : builder.post(body);
    }

    private static void enqueue(OkHttpClient okHttpClient, Request.Builder builder, Callback callback) {
        if (builder == null) {
            // call is null here, and this callback runs synchronously on the caller's thread, not
            // on an OkHttp thread.
            callback.onFailure(null, new IOException("bad url"));
            return;
        }
        okHttpClient.newCall(builder.build()).enqueue(callback);
    }

    private static List<Cookie> storedSession(Context context) {
        if (context == null) {
            return Collections.emptyList();
        }
        // StorageUtils is read on each call, not cached, so a changed stored value applies to the
        // next request.
        return sessionCookie(StorageUtils.getInstance(context).getSessionId());
    }

    /**
     * "sessionid=值"（或只有值）转成 Cookie
     */
    private static List<Cookie> sessionCookie(String sessionId) {
        if (sessionId == null || sessionId.trim().isEmpty()) {
            return Collections.emptyList();
        }
        String s = sessionId.trim();
        // A bare value v becomes SESSION_COOKIE=v; text that already contains = is parsed as is.
        // The localhost URL only satisfies Cookie.parse, and a malformed cookie gives an empty
        // list.
        Cookie cookie = Cookie.parse(HttpUrl.get("http://localhost/"),
                s.contains("=") ? s : PersistentCookieJar.SESSION_COOKIE + "=" + s);
        return cookie == null ? Collections.<Cookie>emptyList() : Collections.singletonList(cookie);
    }

    /**
     * 指定的 Cookie 优先，其余取自 Cookie 罐
     */
    private static OkHttpClient withCookies(final List<Cookie> cookies) {
        if (cookies == null || cookies.isEmpty()) {
            return client();
        }
        final CookieJar jar = client().cookieJar();
        // The copy shares the connection pool, dispatcher and interceptor but uses a wrapper jar
        // for this call only.
        return client().newBuilder().cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                // Responses still save into the shared jar, so cookies set during a forced-session
                // call persist.
                jar.saveFromResponse(url, list);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // Given cookies win by name, without domain matching: with sessionid=a given and
                // sessionid=b plus lang=x in the jar, the request sends sessionid=a and lang=x.
                List<Cookie> result = new ArrayList<>(cookies);
                Set<String> names = new HashSet<>();
                for (Cookie cookie : cookies) {
                    names.add(cookie.name());
                }
                for (Cookie cookie : jar.loadForRequest(url)) {
                    if (!names.contains(cookie.name())) {
                        result.add(cookie);
                    }
                }
                return result;
            }
        }).build();
    }

    private static class SessionCallback implements Callback {
        private final Context context;
        private final Callback callback;

        SessionCallback(Context context, Callback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            callback.onFailure(call, e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Reads the Set-Cookie headers straight from this response, whatever the jar keeps. If
            // several session cookies appear, the last one is stored.
            List<Cookie> cookies = Cookie.parseAll(response.request().url(), response.headers());
            for (Cookie cookie : cookies) {
                if (PersistentCookieJar.SESSION_COOKIE.equals(cookie.name()) && context != null) {
                    StorageUtils.getInstance(context).setData(cookie.name() + "=" + cookie.value());
                }
            }
            // The response is passed on unread and unclosed, so the wrapped callback must consume
            // and close it.
            callback.onResponse(call, response);
        }
    }
}
