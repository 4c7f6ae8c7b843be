/*
 * Base for screens that load data over HTTP and show a loading dialog meanwhile. onCreate makes
 * the status bar translucent and tinted, then creates the dialog that every request helper uses.
 * Each helper starts an OkHttpManager request with a MyCallBack holding the request code, the
 * result model and the shared handler, then shows the dialog. When the handler gets a message it
 * closes the dialog and passes the message to the subclass's userDoInUI. Subclasses must call
 * super.onCreate before any helper, or the dialog is still null.
 */
package com.calnetia.goodcarmall.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.requestCallBack.MyCallBack;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.utils.SystemBarTintManager;
import com.calnetia.goodcarmall.widget.ProgressHUD;

import java.util.HashMap;

/**
 * 基类
 * 
 */
public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Created in onCreate, shown by the request helpers, and dismissed by the handler or in
	 * onDestroy.
	 */
	protected ProgressHUD dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
		dialog = ProgressHUD.show(this, "正在加载中", false, null);
	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initWindow() {
		// The translucent flag is set only on KitKat and later, but the tint manager below is set
		// up on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.immersion_bar);// 通知栏所需颜色
	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Sets or clears only the translucent-status bit and leaves the other window flags as they
		// were.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}


	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message closes the dialog, so with two requests in flight the first reply
			// already hides it.
			if (dialog.isShowing() == true) {
				dialog.dismiss();
			}
			// The dialog is closed before the subclass runs, so its UI work sees the final state.
			userDoInUI(msg);
		}
	};

	/**
	 * 需要子类重写此方法，编写需要的内容
	 * @param msg
	 */
	public abstract void userDoInUI(Message msg);

	/**
	 * post不带Cookie请求数据
	 *
	 * @param url
	 * @param params
	 * @param what
	 * @param context
	 * @param object 传入返回封装的json实体类名
	 */
	public void postLoadData(String url, HashMap<String, String> params,
							 int what, Context context, Object object) {
		OkHttpManager.postAsync(url, params, new MyCallBack(what,context,object,handler));
		dialog.show();
	}
	/**
	 * post json数据请求
	 *
	 * @param url
	 * @param json
	 * @param what
	 * @param context
	 * @param object 传入返回封装的json实体类名
	 */
	public void postJsonLoadData(String url, String json,int what, Context context, Object object) {
		OkHttpManager.postJson(url, json, new MyCallBack(what, context, object, handler));
		dialog.show();
	}
	/**
	 * post带Cookie请求数据
	 *
	 * @param url
	 * @param params
	 * @param what
	 * @param context
	 * @param object 传入返回封装的json实体类名
	 */
	public void postCookieLoadData(String url, HashMap<String, String> params,
								   int what, Context context, Object object) {
		OkHttpManager.postCookieAsync(url, params, new MyCallBack(what,context,object,handler), context);
		dialog.show();
	}
	/**
	 * post请求数据，修改之前的Cookie并重新进行本地保存
	 *
	 * @param url
	 * @param params
	 * @param what
	 * @param context
	 * @param object 传入返回封装的json实体类名
	 */
	public void ChangeCookLoadData(String url, HashMap<String, String> params,
								   int what, Context context, Object object) {
		OkHttpManager.changeCookieAsync(url, params, new MyCallBack(what,context,object,handler), context);
		dialog.show();
	}

	/**
	 * get不带Cookie请求数据
	 *
	 * @param url
	 * @param params
	 * @param what
	 * @param context
	 * @param object 传入返回封装的json实体类名
	 */
	public void getLoadData(String url, HashMap<String, String> params,
							int what, Context context, Object object,Boolean isDialog) {
		// The URL is built twice, once for this log line and once for the request.
		Log.e("--------------", OkHttpManager.getUrl(params, url));
		OkHttpManager.getAsync(OkHttpManager.getUrl(params, url), new MyCallBack(what,context,object,handler));
		// isDialog is unboxed here, so it must not be null; false lets a caller load quietly, for
		// example on a pull refresh.
		if(isDialog){
			dialog.show();
		}

	}
	/**
	 * get请求数据（不记录请求地址）
	 *
	 * @param url
	 * @param params
	 * @param what
	 * @param context
	 * @param object 传入返回封装的json实体类名
	 */
	public void getCookieLoadData(String url, HashMap<String, String> params,
								  int what, Context context, Object object,Boolean isDialog) {
		// Makes the same getAsync call as getLoadData; the only difference is that no URL is
		// logged.
		OkHttpManager.getAsync(OkHttpManager.getUrl(params, url), new MyCallBack(what,context,object,handler));
		if(isDialog){
			dialog.show();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the dialog so it does not stay attached to a destroyed activity.
		dialog.dismiss();
	}

}
