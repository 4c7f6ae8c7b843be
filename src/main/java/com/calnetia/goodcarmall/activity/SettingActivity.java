/*
 * Settings screen that shows the external cache size, clears caches, opens the feedback, about and
 * password screens, and logs the user out. Which rows appear depends on stored login state: with
 * no session id the logout button, its divider and the password row are hidden, and the password
 * row reads "修改密码" or "设置密码" by whether a password is stored. Logout is a cookie-backed POST whose
 * reply arrives in userDoInUI. Only an "ok" result wipes local credentials and cookies, broadcasts
 * "updateUI" and closes the screen with RESULT_OK.
 */
package com.calnetia.goodcarmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.application.CalnetiaApplication;
import com.calnetia.goodcarmall.cookie.PersistentCookieJar;
import com.calnetia.goodcarmall.model.CommonTwoJsonModel;
import com.calnetia.goodcarmall.utils.DataCleanManager;
import com.calnetia.goodcarmall.utils.SharedPreferencesUtils;
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.util.HashMap;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_clearCache, rl_aboutUs, rl_feedback,
			rl_mine_changePwd;
	private TextView tv_cacheSize, tv_changePWD;
	private ToggleButton toggleButton;
	private TitleBarView titleBarView;
	private RelativeLayout titleBar;
	private Button btn_exit_login;
	/**
	 * Message what for the logout reply; the same value is passed to postCookieLoadData and
	 * matched in userDoInUI.
	 */
	private final int LOGOUT = 1;
	/**
	 * Request code for ChangePwdActivity; onActivityResult refreshes the password label only for
	 * this code together with RESULT_OK.
	 */
	private final int REQUEST_CHANGEPWD = 2;
	private View v_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// initView must come first, because initData and initListener use the views it looks up.
		initView();
		initData();
		initListener();
	}

	@Override
	public void userDoInUI(Message msg) {
		if (msg != null) {
			switch (msg.what) {
			case LOGOUT:
				CommonTwoJsonModel logoutModel = (CommonTwoJsonModel) msg.obj;
				// Any other result leaves the stored credentials and cookies untouched and the
				// screen open.
				if ("ok".equals(logoutModel.getResult())) {
					SharedPreferencesUtils.cleanAppointKey("user_phone_number");
					/* 置空保存的用户名密码 */
					StorageUtils.getInstance(this).setData("");
					StorageUtils.getInstance(this).setLoginData("","");
					/* 清空用户id */
					StorageUtils.getInstance(this).seUserId("");
					/* 清除cookieStore */
					PersistentCookieJar.logout();
					/* 隐藏退出登陆按钮 */
					btn_exit_login.setVisibility(View.GONE);
					/* 发送广播，更新UI */
					Intent intent = new Intent();
					// The broadcast goes out only after storage and cookies are cleared, so
					// receivers that read them see the logged-out state.
					intent.setAction("updateUI");
					sendBroadcast(intent);
					setResult(RESULT_OK);
					finish();
				}
				break;
			}
		}
	}

	/**
	 * 设置点击事件
	 */
	private void initListener() {
		rl_clearCache.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_aboutUs.setOnClickListener(this);
		rl_mine_changePwd.setOnClickListener(this);
		btn_exit_login.setOnClickListener(this);
	}

	/**
	 * 初始化界面数据
	 */
	private void initData() {

		try {
			// The size is counted from the external cache directory only; any exception is printed
			// and the label keeps its previous text, including on the recount after clearing.
			String cacheSize = DataCleanManager
					.getCacheSize(getApplicationContext().getExternalCacheDir());
			tv_cacheSize.setText(cacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		titleBarView = new TitleBarView(this, titleBar, "设置");
		titleBarView.nav_back.setVisibility(View.VISIBLE);

		toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
		rl_clearCache = (RelativeLayout) findViewById(R.id.rl_mine_clearCache);
		rl_mine_changePwd = (RelativeLayout) findViewById(R.id.rl_mine_changePwd);
		tv_cacheSize = (TextView) findViewById(R.id.tv_cacheSize);
		rl_feedback = (RelativeLayout) findViewById(R.id.rl_mine_feedback);
		rl_aboutUs = (RelativeLayout) findViewById(R.id.rl_mine_aboutUs);
		btn_exit_login = (Button) findViewById(R.id.btn_exit_login);
		tv_changePWD = (TextView) findViewById(R.id.tv_changePWD);
		v_line = findViewById(R.id.v_line);

		/* 如果用户是未登录状态，隐藏掉退出登陆按钮 */
		if (TextUtils.isEmpty(StorageUtils.getInstance(this).getSessionId())) {
			btn_exit_login.setVisibility(View.GONE);
			v_line.setVisibility(View.GONE);
			rl_mine_changePwd.setVisibility(View.GONE);
		}

		// 判断是否有密码
		if (StorageUtils.getInstance(this).getHavePWD()) {
			tv_changePWD.setText("修改密码");
		} else {
			tv_changePWD.setText("设置密码");
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.rl_mine_changePwd:
				// Both a stored session id and a logged-in cookie jar are required; if either is
				// missing the user is sent to LoginActivity and this screen closes.
				if (!TextUtils.isEmpty(StorageUtils.getInstance(this).getSessionId()) && PersistentCookieJar.isLogin()) {
					startActivityForResult(new Intent(this, ChangePwdActivity.class), REQUEST_CHANGEPWD);
				}else{
					startActivity(new Intent(this, LoginActivity.class));
					finish();
				}
				break;
			case R.id.rl_mine_clearCache:

				DataCleanManager
						.cleanApplicationData(getApplicationContext());
				CalnetiaApplication.getGlobalBitmapUtils().clearCache();
				initData();
				break;
			case R.id.rl_mine_feedback:
				startActivity(new Intent(this, FeedBackActivity.class));
				break;
			case R.id.rl_mine_aboutUs:
				startActivity(new Intent(this, AboutUsActivity.class));
				break;
			case R.id.btn_exit_login:
				HashMap<String, String> hashMap = new HashMap<String, String>();
				// The body is an empty map and the request depends on the stored cookies; nothing
				// changes locally until the reply reaches userDoInUI.
				postCookieLoadData("https://www.carmall.example:10080/mobile/logout/", hashMap, LOGOUT, this,
						new CommonTwoJsonModel());
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CHANGEPWD) {
			if(StorageUtils.getInstance(this).getHavePWD()){
				tv_changePWD.setText("修改密码");
			}else{
				tv_changePWD.setText("设置密码");
			}
		}
	}
}
