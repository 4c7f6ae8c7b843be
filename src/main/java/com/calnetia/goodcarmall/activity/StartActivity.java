/*
 * Splash screen that first asks the server whether new car products exist, stores the answer as
 * the "refresh_page" flag, then requests the launch-screen ad. Failed new-product requests are
 * retried, up to three attempts in total, before a network toast. If the ad reply is "ok" and has
 * an activity path, its image is shown with a skip countdown, and tapping the image opens the
 * banner detail; otherwise the app moves straight on. loadMainUI picks MainActivity or
 * GuideActivity by comparing a stored version string with the current version code.
 */
package com.calnetia.goodcarmall.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.newcar.BannerDetailActivity;
import com.calnetia.goodcarmall.model.LaunchModel;
import com.calnetia.goodcarmall.model.NewCarModel;
import com.calnetia.goodcarmall.net.ViewShowHelper;
import com.calnetia.goodcarmall.net.XutilsHttp;
import com.calnetia.goodcarmall.utils.AppUtil;
import com.calnetia.goodcarmall.utils.Logs;
import com.calnetia.goodcarmall.utils.SharedPreferencesUtils;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.xutils.http.RequestParams;

/**
 * 启动界面
 * 
 */
public class StartActivity extends BaseActivity  {
	private SharedPreferences sharedPreferences;
	private String oldVersion;
	private String currentVersion;
	private TextView mStartTime;
	/**
	 * Attempt counter starting at 1. After the first failure it becomes 2 and the request repeats,
	 * and after the second it becomes 3 and repeats again. After the third it becomes 4, so a
	 * toast is shown and no further request is made.
	 */
	private int erroNum = 1;
	private RelativeLayout mRlContent;
	private LaunchModel.OpenscreenInfoBean mOpenscreenInfo;
	private ImageView mIvStartImg;
	private CountDownTimer countDownTimer;
	/**
	 * Message what that ties the launch-screen request in initData to its branch in userDoInUI.
	 */
	private final int ASYNC_LAUNCH = 10001;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);
		mRlContent = (RelativeLayout) findViewById(R.id.rl_content);
		mStartTime = (TextView) findViewById(R.id.tv_start_time);
		mIvStartImg = (ImageView) findViewById(R.id.iv_start_img);
		detectionNewCar();
	}

	@Override
	public void userDoInUI(Message msg) {
		switch (msg.what) {
			case ASYNC_LAUNCH :
				LaunchModel launchModel = (LaunchModel) msg.obj;
				if ("ok".equals(launchModel.getRes())) {
					if (!TextUtils.isEmpty(launchModel.getOpenscreen_info().getActivity_path())) {
						mOpenscreenInfo = launchModel.getOpenscreen_info();
						// 保存activity_id
						SharedPreferencesUtils.saveString(this, "activity_id", launchModel.getActivity_id());
						// The ad image path is appended to the server base address.
						Glide.with(this).load("https://www.carmall.example:10080" + mOpenscreenInfo.getImg_src()).into(mIvStartImg);
						//开启倒计时，回到首页
						setCountDownTimer(launchModel.getWait_time());
						mIvStartImg.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Cancelling the timer stops its ticks from opening the main
								// screen while the banner detail is shown.
								countDownTimer.cancel();
								Intent intent = new Intent(StartActivity.this,BannerDetailActivity.class);
								intent.putExtra("banner_from", "launch");
								Bundle bundle = new Bundle();
								bundle.putSerializable("activity_detail", mOpenscreenInfo);
								intent.putExtras(bundle);
								startActivity(intent);
							}

							
						});
						
					} else {
						loadMainUI();
					}
				} else {
					loadMainUI();
				}

				break;
		}
	}

	private void setCountDownTimer(int wait_time) {
		mStartTime.setVisibility(View.VISIBLE);
		// The extra second pads the timer because the hand-off happens in onTick, not onFinish:
		// loadMainUI runs at the first tick with 1000–1999 ms left. For wait_time 3 the timer runs
		// 4000 ms and hands off roughly two to three seconds in.
		countDownTimer = new CountDownTimer((wait_time + 1) * 1000, 1000) {

			@SuppressLint("SetTextI18n")
			@Override
			public void onTick(long millisUntilFinished) {
				
				mStartTime.setText("点击跳过 " + String.valueOf(millisUntilFinished / 1000) + "s");
				if (millisUntilFinished / 1000 == 1) {
					loadMainUI();
				}

			}

			@Override
			public void onFinish() {
			}
		};
		countDownTimer.start();
		mStartTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StartActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				// Skipping opens MainActivity directly and bypasses the guide check in loadMainUI.
				countDownTimer.cancel();
			}
		});

	}

	private void initData() {
		HashMap<String, String> map = new HashMap<>();
		getLoadData("https://www.carmall.example:10080/mobile/openscreen/", map, ASYNC_LAUNCH, this, new LaunchModel(), true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void detectionNewCar() {
		dialog.show();
		RequestParams params = new RequestParams("https://www.carmall.example:10080/mobile/get_new_products/");
		// A three-second connect timeout keeps each attempt from holding the splash for long.
		params.setConnectTimeout(3000);
		XutilsHttp.getInstance().get(params, new ViewShowHelper.ClickListenr<NewCarModel>() {
			
			@Override
			public void onXUtilsSuccess(NewCarModel newCarModel) {

				if ("ok".equals(newCarModel.getRes())) {
					Logs.d("newcar", newCarModel.getData().getProduct_newcar() + "----");
					if (newCarModel.getData().getProduct_newcar() == 1) {
						SharedPreferencesUtils.saveBoolean(StartActivity.this, "refresh_page", true);
					} else {
						SharedPreferencesUtils.saveBoolean(StartActivity.this, "refresh_page", false);
					}
				}
				// The launch request follows on every success, even when the reply is not "ok"; in
				// that case refresh_page keeps its old value.
				initData();
				
			}
			
			@Override
			public void onXUtilsFaild(Throwable ex, boolean isOnCallback) {
				erroNum++;
				if (erroNum <= 3) {
					detectionNewCar();	
				}else{
					ToastUtil.showLong(StartActivity.this, "网络异常，请检查网络后再试");
				}				
				Logs.e("start_newcar", ex.getMessage());		
			}
		});
	}

	private void loadMainUI() {
		// 判断是不是首次登录
		sharedPreferences = this.getSharedPreferences("version", Context.MODE_PRIVATE);
		// On a first run this is null, which never equals the current version code, so the guide
		// is shown; this class only reads the value.
		oldVersion = sharedPreferences.getString("version", null);
		currentVersion = AppUtil.getVersionCode(this) + "";

		if (currentVersion.equals(oldVersion)) {
			Intent intent = new Intent(StartActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(StartActivity.this, GuideActivity.class);
			startActivity(intent);
			finish();
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks once the activity is gone, so a late tick cannot call loadMainUI
		// again.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
}
