/*
 * OkHttp callback that sends at most one message per request: none when handler is null, otherwise
 * either the parsed object under what or an empty NET_ERROR message. The model instance only
 * supplies its runtime class; its field values are not read.
 */
package com.calnetia.goodcarmall.requestCallBack;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把返回的 JSON 解析成 model 的类型，以同一个 what 发给 handler；
 * 网络错误、非 2xx 或解析失败时发送 what = NET_ERROR（200），obj 为空
 */
public class MyCallBack<T> implements Callback {

    public static final int NET_ERROR = 200;

    private final int what;
    private final T model;
    private final Handler handler;

    public MyCallBack(int what, Context context, T model, Handler handler) {
        this.what = what;
        this.model = model;
        this.handler = handler;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("MyCallBack", "request failed: " + e);
        fail();
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            ResponseBody body = response.body();
            // A null body becomes an empty string, which Gson parses to null, so the null check
            // below reports it as a failure.
            String json = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                Log.e("MyCallBack", "HTTP " + response.code() + " " + response.request().url());
                fail();
                return;
            }
            // Parses into model's runtime class, not its declared type. A null model throws here
            // and ends in the catch as a failure.
            Object result = new Gson().fromJson(json, model.getClass());
            if (result == null) {
                fail();
                return;
            }
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(what, result));
            }
        } catch (Exception e) {
            Log.e("MyCallBack", "bad response: " + e);
            fail();
        } finally {
            // Runs on every path, early failure returns included, so the response is always
            // closed.
            response.close();
        }
    }

    private void fail() {
        if (handler != null) {
            handler.sendEmptyMessage(NET_ERROR);
        }
    }
}
