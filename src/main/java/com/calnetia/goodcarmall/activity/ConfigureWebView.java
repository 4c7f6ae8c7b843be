/*
 * Shows a car's configuration parameters as a server-rendered page in a WebView, built from the
 * car_id string extra of the launching intent. A progress HUD is created in initView and the
 * WebViewClient shows it when each page starts and dismisses it when each page finishes. No async
 * messages are used, so userDoInUI is empty.
 */
package com.calnetia.goodcarmall.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.widget.ProgressHUD;
import com.calnetia.goodcarmall.widget.TitleBarView;

/**
 * 车的配置参数
 */
public class ConfigureWebView extends BaseActivity {

    private WebView wv_carInfo;
    private RelativeLayout titleBar;
    private TitleBarView titleBarView;
    private ProgressHUD dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
        initData();
    }

    @Override
    public void userDoInUI(Message msg) {

    }


    private void initData() {
        setUrl("https://www.carmall.example:10080/mobile/get_h5_single_car_parameter/" + "?car_id=" + getIntent().getStringExtra("car_id"));
    }

    private void initView() {
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBarView = new TitleBarView(this, titleBar, "配置参数");
        wv_carInfo = (WebView) findViewById(R.id.wv_carInfo);
        // The HUD is created once here; the client below reuses the same instance on every page
        // load.
        dialog = ProgressHUD.show(ConfigureWebView.this, "玩命加载中...", false, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUrl(String url) {
        // JavaScript is enabled before loading because the parameters page is rendered as H5.
        wv_carInfo.getSettings().setJavaScriptEnabled(true);
        wv_carInfo.loadUrl(url);
        wv_carInfo.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside
                // this WebView and its progress handling.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                dialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dialog.dismiss();
            }
        });
    }
}
