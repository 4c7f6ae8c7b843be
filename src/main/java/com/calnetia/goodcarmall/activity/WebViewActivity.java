/*
 * Shows the sign-in protocol page under the title "用户协议" in a WebView with JavaScript enabled. A
 * progress HUD is shown while each page loads and dismissed when it finishes. The screen handles
 * no messages in userDoInUI.
 */
package com.calnetia.goodcarmall.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.widget.ProgressHUD;
import com.calnetia.goodcarmall.widget.TitleBarView;

public class WebViewActivity extends BaseActivity {

	private WebView wv_carInfo;
	/**
	 * Declared here, so the page callbacks use this HUD rather than any inherited dialog.
	 */
	private ProgressHUD dialog;
	private TitleBarView titleBarView;
	private RelativeLayout titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// initView must run first, since setUrl uses the WebView and the HUD it creates.
		initView();
		initData();
	}

	@Override
	public void userDoInUI(Message msg) {

	}

	private void initData() {
		setUrl("https://www.carmall.example:10080/mobile/get_sign_in_protocol/");
	}

	private void initView() {

		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		titleBarView = new TitleBarView(this, titleBar, "用户协议");
		wv_carInfo = (WebView) findViewById(R.id.wv_carInfo);
		dialog = ProgressHUD.show(this, "玩命加载中...", false, null);

	}

	private void setUrl(String url) {
		wv_carInfo.getSettings().setJavaScriptEnabled(true);
		wv_carInfo.loadUrl(url);

		wv_carInfo.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links followed from the page load in this same WebView; returning true stops the
				// system from handling them itself.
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
