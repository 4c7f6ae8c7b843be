/*
 * Shows a privacy policy page in a WebView: onCreate inflates the layout, initView binds the
 * WebView, then initData builds the title bar and loads the URL stored under the private_url
 * preference key.
 */
package com.calnetia.goodcarmall.activity.newcar;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.BaseActivity;
import com.calnetia.goodcarmall.utils.SharedPreferencesUtils;
import com.calnetia.goodcarmall.widget.TitleBarView;

public class NewCarPrivateActivity extends BaseActivity {

    private WebView mPrivateWeb;
    private RelativeLayout titlebar;
    private TitleBarView titleBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_url);
        initView();
        initData();
    }

    private void initView() {
        mPrivateWeb = (WebView) findViewById(R.id.private_web);


    }

    /**
     * Must run after initView, since it calls loadUrl on mPrivateWeb, which is still null until
     * initView assigns it.
     */
    private void initData() {
        titlebar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBarView = new TitleBarView(this, titlebar, "示例商城隐私政策");
        String url= SharedPreferencesUtils.getString(NewCarPrivateActivity.this,"private_url","");
        mPrivateWeb.loadUrl(url);
    }

    @Override
    public void userDoInUI(Message msg) {

    }
}
