/*
 * Receives WeChat SDK callbacks for share results, announces success inside the app and reports
 * share statistics to a server. onCreate and onNewIntent both pass the incoming intent to the
 * application's shared IWXAPI, which calls back onReq or onResp on this activity. onResp turns the
 * error code into a toast; on success it broadcasts a package-limited share intent and picks a
 * statistics request from flags stored in SharedPreferences. Each statistics request goes through
 * XutilsHttp and its result is only logged, and every onResp path finishes the activity.
 */
package com.calnetia.goodcarmall.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.application.CalnetiaApplication;
import com.calnetia.goodcarmall.model.ShareReusltModel;
import com.calnetia.goodcarmall.net.ViewShowHelper;
import com.calnetia.goodcarmall.net.XutilsHttp;
import com.calnetia.goodcarmall.utils.Logs;
import com.calnetia.goodcarmall.utils.SharedPreferencesUtils;
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.xutils.http.RequestParams;

public class WXEntryActivity extends FragmentActivity implements IWXAPIEventHandler{

	private static final String TAG = "WXEntryActivity";
	/**
	 * 登录标记
	 */
	private static final int RETURN_MSG_TYPE_LOGIN = 1; 
	
	/**
	 * 分享标记
	 */
	private static final int RETURN_MSG_TYPE_SHARE = 2; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);
		// 必须调用此句话
		CalnetiaApplication.getIwxapi().handleIntent(getIntent(), this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
	}
	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		Log.e("baseResp",resp.errCode+" "+resp.errStr+" "+resp.openId);
		// The response type is not checked, so any response with errCode 0, not only a share,
		// takes the success path.
		switch(resp.errCode)
		{
		case 0://分享成功
			Intent intent = new Intent();
			intent.setAction("share");
			intent.putExtra("share", "weChat");
			// setPackage keeps the broadcast inside this app; receivers of action share read the
			// extra to learn the share source.
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
			// Statistics start before finish; the HTTP callbacks are anonymous inner classes that
			// keep a reference to this activity until they return.
			setShareTotalCallback();
			finish();
			break;
		case -4://分享被拒绝
			Toast.makeText(this, "分享被拒绝", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case -2://取消分享
			Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
			finish();
			break;
		// Codes other than 0, -4 and -2 close the activity without a toast.
		default:
			finish();
			break;
		}
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the newest intent, and handleIntent
		// delivers the response when the activity is reused instead of recreated.
		setIntent(intent);
		CalnetiaApplication.getIwxapi().handleIntent(intent, this);
	}
	
	/**
	 * 分享统计
	 */
	private void setShareTotalCallback()
	{
		// The new-car flag is checked first, so if both flags are true only the new-car request is
		// sent; with neither flag set, nothing is sent.
		if(SharedPreferencesUtils.getBoolean(WXEntryActivity.this,"new_car_share",false))//新车分享
		{
			getShareReuslt();
		}else if(SharedPreferencesUtils.getBoolean(WXEntryActivity.this,"activity_share",false))//活动分享
		{
			getShareActivityResult();
		}
		
	}
	
	/**
	 * 活动统计
	 */
	private void getShareActivityResult()
	{
		RequestParams params = new RequestParams("https://www.carmall-one.example:10080/mobile/share_success/");
		// A missing activity id is sent as an empty string; the user id comes from StorageUtils.
		params.addBodyParameter("activity_id",SharedPreferencesUtils.getString(WXEntryActivity.this,"activity_id",""));
		params.addBodyParameter("user_id",StorageUtils.getInstance(WXEntryActivity.this).getUserId());

		// Body parameters travel with the wrapper's get call; the reply is parsed as
		// ShareReusltModel and only logged.
		XutilsHttp.getInstance().get(params, new ViewShowHelper.ClickListenr<ShareReusltModel>() {
			@Override
			public void onXUtilsSuccess(ShareReusltModel reusltModel) {
				if("ok".equals(reusltModel.getRes()))
				{
					Logs.d("wx_share", "分享统计成功");
				}else
				{
					Logs.e("wx_share", "分享统计成功");
				}
			}

			@Override
			public void onXUtilsFaild(Throwable ex, boolean isOnCallback) {
				Logs.e("share", ex.getMessage() + "----分享数据统计失败");
			}
		});

		
		
	}
	
	/**
	 * 新车分享统计
	 */
	private void getShareReuslt()
	{
		String car_id = SharedPreferencesUtils.getString(WXEntryActivity.this,"new_car_id","");
		String from = SharedPreferencesUtils.getString(WXEntryActivity.this,"new_car_share_from","");
		// Maps the stored source to a code: wx gives 1, wx_f gives 2, and any other value leaves
		// share_to empty.
		String share_to="";
		if("wx".equals(from))
		{
			share_to = "1";
		}else if("wx_f".equals(from))
		{
			share_to = "2";
		}
		
		RequestParams params = new RequestParams("https://www.carmall-two.example:10080/products/share_res_callback/");
		params.addBodyParameter("share_to",share_to);
		params.addBodyParameter("car_id",car_id);

		XutilsHttp.getInstance().get(params, new ViewShowHelper.ClickListenr<ShareReusltModel>() {
			@Override
			public void onXUtilsSuccess(ShareReusltModel reusltModel) {
				if("ok".equals(reusltModel.getRes()))
				{
					Logs.d("wx_share", reusltModel.getMsg());
				}else
				{
					Logs.e("wx_share", reusltModel.getMsg());
				}
			}

			@Override
			public void onXUtilsFaild(Throwable ex, boolean isOnCallback) {
				Logs.e("share", ex.getMessage() + "----分享数据统计失败");
			}
		});
		
	}
	
}
