/*
 * Base for fragments that load data over the network. Each load method wraps the request in a
 * MyCallBack that carries a request code, the model to fill and this fragment's Handler, then
 * hands it to OkHttpManager. Results come back as Messages on the Handler, which passes each one
 * to the subclass's userDoInUI, so a subclass tells responses apart by the asynccode it supplied.
 */
package com.calnetia.goodcarmall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.calnetia.goodcarmall.requestCallBack.MyCallBack;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Class Note: Fragment的基类
 */

public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * userDoInUI runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            userDoInUI(msg);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext stays null until onCreate runs, so subclasses should read it only after this
        // point.
        mContext = getActivity();
    }

    public abstract void userDoInUI(Message msg);

    public void postLoadData(String url, HashMap<String, String> params, int asynccode, Context context, Object model) {
        OkHttpManager.postAsync(url, params, new MyCallBack(asynccode, context, model, handler));
    }

    public void postCookieLoadData(String url, HashMap<String, String> params, int asynccode, Context context, Object model) {
        OkHttpManager.postCookieAsync(url, params, new MyCallBack(asynccode, context, model, handler), context);
    }

    /**
     * OkHttpManager.getUrl folds params into the URL before a GET is issued; getCookieLoadData
     * below sends the same request.
     */
    public void getLoadData(String url, HashMap<String, String> params, int asynccode, Context context, Object model) {
        OkHttpManager.getAsync(OkHttpManager.getUrl(params, url), new MyCallBack(asynccode, context, model, handler));
    }

    public void getCookieLoadData(String url, HashMap<String, String> params, int asynccode, Context context, Object model) {
        OkHttpManager.getAsync(OkHttpManager.getUrl(params, url), new MyCallBack(asynccode, context, model, handler));
    }

    public void postFileLoadData(String url, Map<String, File> fileMap, Map<String, String> paramsMap, int asynccode, Context context, Object model) {
        StorageUtils.getInstance(getActivity().getApplicationContext()).getSessionId();
    }
}
