/*
 * Runs the login screen, which has two modes: account number plus password, and phone number plus
 * SMS code. A click checks the input, greys out and unhooks the pressed button, and sends an
 * asynchronous OkHttpManager request. Its MyCallBack carries a message code back to the inner
 * handler, which restores the button. On an "ok" result the handler saves the number and profile
 * into SharedPreferences, StorageUtils and the CalnetiaApplication statics, registers the push ID,
 * broadcasts and finishes. A Countdown thread posts one tick per second to the same handler to
 * drive the code button's retry label. The isClick flag, shared by that handler and the text
 * watcher, stops typing from re-enabling the code button while a countdown runs.
 */
package com.calnetia.goodcarmall.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.application.CalnetiaApplication;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.model.JpushJsonModel;
import com.calnetia.goodcarmall.model.LoginJsonData;
import com.calnetia.goodcarmall.requestCallBack.MyCallBack;
import com.calnetia.goodcarmall.utils.CommonUtils;
import com.calnetia.goodcarmall.utils.DensityUtil;
import com.calnetia.goodcarmall.utils.InputTools;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.utils.SharedPreferencesUtils;
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	private TitleBarView titleBarView;
	private RelativeLayout title_bar;
	private TextView tv_phone_login, tv_userName_login, tv_forgotPassword;
	private EditText et_login_num, et_login_pwd, et_login_phone, et_login_code;
	private Button btn_login, btn_login_phone;
	private ImageView iv_bottom_line;
	/**
	 * Pixel offset the tab underline slides to, set by initWidth to half the screen width; the tab
	 * animations move between 0 and this value.
	 */
	private int position_one;
	private TextView tv_getCode;
	private LinearLayout ll_userName_login, ll_phone_login;
	/**
	 * True while no countdown is running; the CODE handler sets it false on each tick and true
	 * again on the tick that carries 0.
	 */
	private Boolean isClick = true;
	private List<Cookie> cookieStore;
	/**
	 * Intent extras, possibly null; wherever mFromType is tested, "launch" means MainActivity is
	 * started before this screen finishes.
	 */
	private String mJumpType, mFromType;
	/**
	 * Message codes that tell the handler which request answered; they are passed to MyCallBack,
	 * while CODE tags Countdown ticks and NET_ERROR resets both login buttons.
	 */
	private final int ASYNC_LOGIN = 1;
	private final int ASYNC_GETCODE = 2;
	private final int ASYNC_LOGIN_PHONE = 3;
	private final int CODE = 17;
	private final int ASYNC_COOK = 4;
	private final int NET_ERROR = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// initView must run first, because initListener and initWidth dereference the views it
		// looks up.
		initView();
		initData();
		initListener();
		initWidth();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// getStringExtra returns null when the extra is absent; every comparison below is written
		// as "launch".equals(...), so null is safe.
		mJumpType = getIntent().getStringExtra("jump_type");
		mFromType = getIntent().getStringExtra("from_type");
	}

	@Override
	public void userDoInUI(Message msg) {
		if (msg != null) {
			switch (msg.what) {
			// The push registration reply from deviceCook arrives here under ASYNC_COOK, not in
			// handler; on "ok" the JPush registration ID becomes the alias.
			case ASYNC_COOK:
				JpushJsonModel jpushJsonModel = (JpushJsonModel) msg.obj;
				if ("ok".equals(jpushJsonModel.getRes())) {
					JPushInterface.setAlias(getApplicationContext(),
							JPushInterface.getRegistrationID(getApplicationContext()), null);
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the password field's window token to drop any keyboard still shown as the screen
		// goes away.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(et_login_pwd.getWindowToken(), 0); //强制隐藏键盘
		}
	}

	private void initListener() {
		btn_login.setOnClickListener(this);
		tv_phone_login.setOnClickListener(this);
		tv_userName_login.setOnClickListener(this);
		tv_forgotPassword.setOnClickListener(this);
		btn_login_phone.setOnClickListener(this);
		// Only the phone field is watched, so the code button's enabled state follows that field
		// alone.
		et_login_phone.addTextChangedListener(this);

	}

	private void initView() {
		title_bar = (RelativeLayout) findViewById(R.id.title_bar);
		titleBarView = new TitleBarView(this, title_bar, "快捷登录");
		titleBarView.nav_right_text.setText("注册");

		titleBarView.nav_right_text.setOnClickListener(this);
		titleBarView.nav_back.setOnClickListener(this);

		tv_phone_login = (TextView) findViewById(R.id.tv_phone_login);
		tv_userName_login = (TextView) findViewById(R.id.tv_userName_login);
		tv_forgotPassword = (TextView) findViewById(R.id.tv_forgotPassword);

		iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);
		et_login_num = (EditText) findViewById(R.id.et_login_num);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login_phone = (Button) findViewById(R.id.btn_login_phone);
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_login_code = (EditText) findViewById(R.id.et_login_code);
		tv_getCode = (TextView) findViewById(R.id.tv_getCode);
		ll_userName_login = (LinearLayout) findViewById(R.id.ll_userName_login);
		ll_phone_login = (LinearLayout) findViewById(R.id.ll_phone_login);
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			Animation animation;
			switch (v.getId()) {
			case R.id.tv_phone_login:
				// Each tab acts only when its own panel is hidden, so tapping the active tab does
				// not replay the slide; the underline moves from position_one back to 0.
				if (ll_phone_login.getVisibility() == View.GONE) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					// A TranslateAnimation does not move the view's layout, so fillAfter keeps the
					// underline drawn at the end point after the 300 ms run.
					animation.setFillAfter(true);
					animation.setDuration(300);
					iv_bottom_line.startAnimation(animation);

					tv_phone_login.setTextColor(getResources().getColor(R.color.theme_color));
					tv_userName_login.setTextColor(getResources().getColor(R.color.black));
					ll_phone_login.setVisibility(View.VISIBLE);
					ll_userName_login.setVisibility(View.GONE);
					// The register link in the title bar is hidden in phone mode and shown again
					// in password mode.
					titleBarView.nav_right_text.setVisibility(View.GONE);
					titleBarView.nav_title.setText("快捷登录");
				}
				break;
			case R.id.tv_userName_login:
				if (ll_userName_login.getVisibility() == View.GONE) {
					animation = new TranslateAnimation(0, position_one, 0, 0);
					animation.setFillAfter(true);
					animation.setDuration(300);
					iv_bottom_line.startAnimation(animation);

					tv_userName_login.setTextColor(getResources().getColor(R.color.theme_color));
					tv_phone_login.setTextColor(getResources().getColor(R.color.black));
					ll_userName_login.setVisibility(View.VISIBLE);
					ll_phone_login.setVisibility(View.GONE);
					titleBarView.nav_right_text.setVisibility(View.VISIBLE);
					titleBarView.nav_title.setText("登录");
				}
				break;
			case R.id.tv_forgotPassword:
				startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
				break;
			case R.id.btn_login:
				// The listener is removed so a second tap cannot send a duplicate login; the
				// handler re-attaches it when a result or NET_ERROR arrives.
				if (isLegal()) {
					btn_login.setText("登录中...");
					btn_login.setBackgroundColor(Color.parseColor("#d1d1d1"));
					btn_login.setOnClickListener(null);
					InputTools.HideKeyboard(v);
					login();
				}
				break;

			// This listener is attached only while the phone field holds a valid number; the
			// countdown starts at once, without waiting for the code request's reply.
			case R.id.tv_getCode:
				getCode();
				new Countdown().start();
				break;

			case R.id.btn_login_phone:
				if (isLegal_phone()) {
					btn_login_phone.setText("登录中...");
					btn_login_phone.setBackgroundColor(Color.parseColor("#d1d1d1"));
					btn_login_phone.setOnClickListener(null);
					login_phone();
				}
				break;

			case R.id.nav_back:
				// Same exit rule as onBackPressed: a "launch" origin opens MainActivity before
				// finishing.
				if ("launch".equals(mFromType)) {
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.next_enter, R.anim.next_exit);
				}

				finish();
				break;
			case R.id.nav_right_text:
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 获取手机验证码的接口
	 */
	private void getCode() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The number sent is the phone field's trimmed text, marked with sms_type "login".
		hashMap.put("phone_number", et_login_phone.getText().toString().trim());
		hashMap.put("sms_type", "login");
		OkHttpManager.postAsync("https://api.shop.example:10080/mobile/get_sms_code/", hashMap,
				new MyCallBack(ASYNC_GETCODE, this, new CommonJsonModel(), handler));
	}

	/**
	 * 手机号登录
	 */
	private void login_phone() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", et_login_phone.getText().toString().trim());
		params.put("sms_code", et_login_code.getText().toString().trim());
		// Unlike postAsync, loginAsync also receives this activity; the reply comes back to
		// handler as ASYNC_LOGIN_PHONE.
		OkHttpManager.loginAsync("https://api.shop.example:10080/mobile/quick_login/", params,
				new MyCallBack(ASYNC_LOGIN_PHONE, this, new LoginJsonData(), handler), this);

	}

	/**
	 * 推送激活接口
	 */
	private void deviceCook() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("device_token", JPushInterface.getRegistrationID(getApplicationContext()));
		// postCookieLoadData is inherited from BaseActivity; it is called only after a successful
		// login, and its reply lands in userDoInUI.
		postCookieLoadData("https://api.shop.example:10080/mobile/set_jpush_info/", params, ASYNC_COOK, this,
				new JpushJsonModel());
		Log.e("device_token", JPushInterface.getRegistrationID(getApplicationContext()));
	}

	/**
	 * 检查手机登录的输入合法性
	 */
	private Boolean isLegal_phone() {
		Boolean flag = true;
		// Checks run in order and stop at the first failure, so at most one toast appears; the
		// phone check uses CommonUtils.phoneMatches, not isMobile.
		if (!(CommonUtils.phoneMatches(this, et_login_phone.getText().toString().trim()))) {
			ToastUtil.showShort(this, "请正确填写您的手机号码");
			flag = false;
		} else if (TextUtils.isEmpty(et_login_code.getText().toString().trim())) {
			ToastUtil.showShort(this, "验证码不能为空");
			flag = false;
		}
		return flag;
	}

	/**
	 * 登录接口
	 */
	private void login() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", et_login_num.getText().toString().trim());
		params.put("password", et_login_pwd.getText().toString().trim());
		OkHttpManager.loginAsync("https://api.shop.example:10080/mobile/login/", params,
				new MyCallBack(ASYNC_LOGIN, this, new LoginJsonData(), handler), this);

	}

	/**
	 * 检查登录用户名密码的合法性
	 */
	private Boolean isLegal() {
		Boolean flag = true;
		// The account field must also pass the phone number check, so password login accepts only
		// phone numbers as usernames.
		if (!(CommonUtils.phoneMatches(this, et_login_num.getText().toString().trim()))) {
			ToastUtil.showShort(this, "请正确填写您的手机号码");
			flag = false;
		} else if (TextUtils.isEmpty(et_login_pwd.getText().toString().trim())) {
			ToastUtil.showShort(this, "密码不能为空");
			flag = false;
		}
		return flag;
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread even for messages sent by Countdown.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NET_ERROR: {
				// Both buttons are reset after 1000 ms through a new Handler on the same main
				// looper, whichever login was pending.
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						btn_login_phone.setText("登录");
						btn_login_phone.setBackgroundColor(Color.parseColor("#be9b56"));
						btn_login_phone.setOnClickListener(LoginActivity.this);
						btn_login.setText("登录");
						btn_login.setBackgroundColor(Color.parseColor("#be9b56"));
						btn_login.setOnClickListener(LoginActivity.this);
					}
				}, 1000);
			}
				break;
			case ASYNC_LOGIN:
				LoginJsonData loginJsonData = (LoginJsonData) msg.obj;
				// The button is restored for any non-null parsed result, whether or not the server
				// accepted the login.
				if (loginJsonData != null) {
					btn_login.setText("登录");
					btn_login.setBackgroundColor(Color.parseColor("#be9b56"));
					btn_login.setOnClickListener(LoginActivity.this);
					if ("ok".equals(loginJsonData.getRes())) {
						// On success the trimmed number is saved as LOGIN_NAME and LOGIN_PWD is
						// removed; commit writes synchronously before the screen moves on.
						SharedPreferences mSharedPreferences = getSharedPreferences("CALNETIA", MODE_PRIVATE);
						SharedPreferences.Editor editor = mSharedPreferences.edit();
						String username = et_login_num.getText().toString().trim();
						editor.putString("LOGIN_NAME", username);
						editor.remove("LOGIN_PWD");
						SharedPreferencesUtils.saveString(LoginActivity.this, "user_phone_number", username);
						editor.commit();
						Log.e("--------", loginJsonData.getName());
						StorageUtils.getInstance(LoginActivity.this).setLoginData(loginJsonData.getName(),
								loginJsonData.getAccount_head_image_url());
						// Password login always records that a password exists, while phone login
						// takes this flag from the server reply.
						StorageUtils.getInstance(LoginActivity.this).setHavePWD(true);
						StorageUtils.getInstance(LoginActivity.this).setHavePaymentPWD(
								loginJsonData.getHas_payment_password());
						StorageUtils.getInstance(LoginActivity.this).seUserId(loginJsonData.getUser_id());
						CalnetiaApplication.globalLoginModel = loginJsonData;
						CalnetiaApplication.globalUserId = loginJsonData.getUser_id();
						// Push registration is sent before the broadcasts and finish, so its reply
						// may come after this screen has closed.
						deviceCook();

						// "updateUI" is broadcast first, then "login"; with a "launch" origin the
						// "login" intent also opens MainActivity, otherwise RESULT_OK goes back to
						// the caller.
						Intent intent1 = new Intent();
						intent1.setAction("updateUI");
						sendBroadcast(intent1);

						if ("launch".equals(mFromType)) {
							Intent intent_login = new Intent(LoginActivity.this, MainActivity.class);
							intent_login.setAction("login");
							sendBroadcast(intent_login);
							startActivity(intent_login);
							overridePendingTransition(R.anim.next_enter, R.anim.next_exit);
						} else {
							Intent intent_login = new Intent();
							intent_login.setAction("login");
							sendBroadcast(intent_login);
							setResult(RESULT_OK);
						}
						finish();
					} else {
						ToastUtil.showShort(LoginActivity.this, loginJsonData.getMsg());
					}
				}
				break;

			case ASYNC_GETCODE:
				CommonJsonModel commonJsonModel = (CommonJsonModel) msg.obj;
				// On "ok" the server's own message is shown; any other result shows a fixed
				// failure text.
				if ("ok".equals(commonJsonModel.getRes())) {
					ToastUtil.showShort(LoginActivity.this, commonJsonModel.getMsg());
				} else {
					ToastUtil.showShort(LoginActivity.this, "发送失败");
				}
				break;
			case ASYNC_LOGIN_PHONE:
				LoginJsonData loginJsonData_phone = (LoginJsonData) msg.obj;
				if (loginJsonData_phone != null) {
					btn_login_phone.setText("登录");
					btn_login_phone.setBackgroundColor(Color.parseColor("#be9b56"));
					btn_login_phone.setOnClickListener(LoginActivity.this);
					if ("ok".equals(loginJsonData_phone.getRes())) {
						SharedPreferences mSharedPreferences = getSharedPreferences("CALNETIA", MODE_PRIVATE);
						SharedPreferences.Editor editor = mSharedPreferences.edit();
						String username = et_login_phone.getText().toString().trim();
						// Same save sequence as password login, except that the number comes from
						// the phone field.
						editor.putString("LOGIN_NAME", et_login_phone.getText().toString().trim());
						editor.remove("LOGIN_PWD");
						SharedPreferencesUtils.saveString(LoginActivity.this, "user_phone_number", username);
						editor.commit();
						StorageUtils.getInstance(LoginActivity.this).setLoginData(loginJsonData_phone.getName(),
								loginJsonData_phone.getAccount_head_image_url());
						StorageUtils.getInstance(LoginActivity.this).setHavePWD(
								loginJsonData_phone.getHave_password());
						StorageUtils.getInstance(LoginActivity.this).setHavePaymentPWD(
								loginJsonData_phone.getHas_payment_password());
						StorageUtils.getInstance(LoginActivity.this).seUserId(loginJsonData_phone.getUser_id());
						CalnetiaApplication.globalLoginModel = loginJsonData_phone;
						CalnetiaApplication.globalUserId = loginJsonData_phone.getUser_id();
						deviceCook();

						Intent intent1 = new Intent();
						intent1.setAction("updateUI");
						sendBroadcast(intent1);

						if ("launch".equals(mFromType)) {
							Intent intent_login = new Intent(LoginActivity.this, MainActivity.class);
							intent_login.setAction("login");
							sendBroadcast(intent_login);
							startActivity(intent_login);
							overridePendingTransition(R.anim.next_enter, R.anim.next_exit);
						} else {
							Intent intent_login = new Intent();
							intent_login.setAction("login");
							sendBroadcast(intent_login);
							setResult(RESULT_OK);
						}
						finish();
					} else {
						ToastUtil.showShort(LoginActivity.this, loginJsonData_phone.getMsg());
					}
				}
				break;
			case CODE:

				//更新倒计时间
				String time = msg.obj.toString();
				isClick = false;
				tv_getCode.setBackgroundResource(R.drawable.code_clicked_bg);
				tv_getCode.setOnClickListener(null);
				tv_getCode.setText("重试(" + time + "s)");
				// The last tick resets the label, but the button is re-enabled only if the phone
				// field currently holds a number that passes isMobile.
				if (time.equals("0")) {
					isClick = true;
					tv_getCode.setText("获取验证码");
					if (isMobile(et_login_phone.getText().toString().trim())) {
						tv_getCode.setBackgroundResource(R.drawable.main_btn_buy_bg);
						tv_getCode.setTextColor(getResources().getColor(R.color.white));
						tv_getCode.setOnClickListener(LoginActivity.this);
					} else {
						tv_getCode.setBackgroundResource(R.drawable.code_unclick_bg);
						tv_getCode.setTextColor(getResources().getColor(R.color.text_color));
						tv_getCode.setOnClickListener(null);
					}
				}
				break;
			}
		};
	};
	
	private void initWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// The underline is half the screen wide minus 40dp, with a 20dp left margin, which leaves
		// 20dp on each side under the left tab. For example, on a 1080px screen where 40dp is
		// 120px, it is 420px wide.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((screenW / 2) - DensityUtil.dp2px(this, 40),
				DensityUtil.dp2px(this, 1));
		params.setMargins(DensityUtil.dp2px(this, 20), 0, 0, 0);
		iv_bottom_line.setLayoutParams(params);
		int LineWidth = iv_bottom_line.getLayoutParams().width;
		Log.e("------", LineWidth + "            " + screenW);
		// Integer division happens before the double multiply, so a 1081px width still gives 540.
		position_one = (int) (screenW / 2 * 1.0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// While a countdown runs, typing cannot re-enable the code button; the final tick
		// re-checks the field instead.
		if (isClick) {
			if (isMobile(s.toString())) {
				tv_getCode.setBackgroundResource(R.drawable.main_btn_buy_bg);
				tv_getCode.setTextColor(getResources().getColor(R.color.white));
				tv_getCode.setOnClickListener(LoginActivity.this);
			} else {
				tv_getCode.setBackgroundResource(R.drawable.code_unclick_bg);
				tv_getCode.setTextColor(getResources().getColor(R.color.text_color));
				tv_getCode.setOnClickListener(null);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 验证是否是正确的手机号
	 */
	public static boolean isMobile(String number) {
		// matches needs the whole string to fit, so exactly 11 digits starting with 1 pass; 10
		// digits, a leading 2 or spaces fail, and empty or null returns false first.
		String num = "[1]\\d{10}";//"[1]"代表第1位为数字1，"\\d{10}"代表后面是可以是0～9的数字，有10位。
		if (TextUtils.isEmpty(number)) {
			return false;
		} else {
			return number.matches(num);
		}
	}

	/**
	 * Sends 60 ticks one second apart; time is decremented before sending, so the values run from
	 * 59 to 0, and an interrupt ends the loop early.
	 */
	private class Countdown extends Thread {

		public void run() {
			int time = 60;
			while (time > 0) {
				try {
					Message message = handler.obtainMessage();
					time--;
					message.what = CODE;
					message.obj = time;
					handler.sendMessage(message);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour: a "launch" origin opens MainActivity, and the
		// screen then always finishes.
		if ("launch".equals(mFromType)) {
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.next_enter, R.anim.next_exit);
		}

		finish();
	}
}
