/*
 * Receives WeChat SDK callbacks for payment results and tells the rest of the app through
 * broadcasts limited to its own package. The shared IWXAPI is fetched once in onCreate and reused
 * in onNewIntent, so both routes dispatch into onResp. Only responses of type 5 are handled.
 * Success sends a pay broadcast plus a share broadcast with extra updateUI, while failure and
 * cancel send only pay.
 */
package com.calnetia.goodcarmall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.application.CalnetiaApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    /**
     * Set in onCreate; onNewIntent relies on that having already run.
     */
    private IWXAPI api;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pay_result);
	    api = CalnetiaApplication.getIwxapi();

        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);		
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: pay response
		if (resp.getType() == 5) {
			
			// Codes other than 0, -1 and -2, and responses of any other type, leave the activity
			// open with no broadcast.
			switch(resp.errCode)
			{
			case 0://付款成功
				Toast.makeText(this, "付款成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setAction("pay");
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				// The second broadcast reuses the share action but carries updateUI instead of a
				// share source.
				Intent intent_2 = new Intent();
				intent_2.setAction("share");
				intent_2.putExtra("share", "updateUI");
				intent_2.setPackage(getPackageName());
				sendBroadcast(intent_2);
				finish();
				break;
			// Failure and cancel send identical pay intents with no extras, so receivers cannot
			// tell the two apart from the intent alone.
			case -1://付款失败
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				Intent intent_1 = new Intent();
				intent_1.setAction("pay");
				intent_1.setPackage(getPackageName());
				sendBroadcast(intent_1);
				finish();
				break;
			case -2://取消付款
				Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
				Intent intent_3 = new Intent();
				intent_3.setAction("pay");
				intent_3.setPackage(getPackageName());
				sendBroadcast(intent_3);
				finish();
				break;
			}
		}
	}
}
