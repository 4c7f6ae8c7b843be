/*
 * Lazily created singleton that sends GET requests and turns each String response into the
 * listener's declared result type. get first resolves that type from the listener's class, then
 * rewrites the URI through OkHttpManager.redirect, then parses the body with one shared Gson.
 * Parse errors and null results reach onXUtilsFaild with isOnCallback false.
 */
package com.calnetia.goodcarmall.net;

import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * xUtils GET，结果按监听器的泛型类型用 Gson 解析，在主线程回调
 */
public class XutilsHttp {

    private static XutilsHttp instance;

    private final Gson gson = new Gson();

    public static synchronized XutilsHttp getInstance() {
        if (instance == null) {
            instance = new XutilsHttp();
        }
        return instance;
    }

    public <T> void get(RequestParams params, final ViewShowHelper.ClickListenr<T> listener) {
        // T is erased at runtime, so the type is read from the listener's class. If no class names
        // T concretely, the result is Object.class.
        final Type type = resultType(listener);
        params.setUri(OkHttpManager.redirect(params.getUri()));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                T model;
                try {
                    model = gson.fromJson(result, type);
                } catch (RuntimeException e) {
                    listener.onXUtilsFaild(e, false);
                    return;
                }
                // Gson returns null for an empty body; this check turns that into a failure
                // instead of a null success.
                if (model == null) {
                    listener.onXUtilsFaild(new IllegalStateException("empty response"), false);
                    return;
                }
                listener.onXUtilsSuccess(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.onXUtilsFaild(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Walks from the listener's class up its superclasses and returns the first ClickListenr type
     * argument among directly implemented interfaces; for example, new ClickListenr<Foo>(){}
     * yields Foo. Interfaces reached only through other interfaces are not searched, and
     * Object.class is returned when nothing matches.
     */
    private static Type resultType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType
                        && ((ParameterizedType) t).getRawType() == ViewShowHelper.ClickListenr.class) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }
}
