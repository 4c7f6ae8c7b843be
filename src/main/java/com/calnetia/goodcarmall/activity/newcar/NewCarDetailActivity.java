/*
 * Shows a new-car detail page in a web view and adds native actions around it: favouriting, a
 * reservation form, a call to the sales phone, and sharing to WeChat. onCreate runs initView,
 * initAction, initShare and initData in that order, because initData uses the views and the share
 * popup view created earlier. Server calls go through postCookieLoadData or getCookieLoadData with
 * a request code. The parsed model comes back in userDoInUI, which switches on that same code to
 * update the favourite label, open the call dialog or show the server message. Intent extras read
 * once in initData supply the car id, share text and phone number, and the page URL built there is
 * reused as the share link.
 */
package com.calnetia.goodcarmall.activity.newcar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.BaseActivity;
import com.calnetia.goodcarmall.activity.LoginActivity;
import com.calnetia.goodcarmall.application.CalnetiaApplication;
import com.calnetia.goodcarmall.cookie.PersistentCookieJar;
import com.calnetia.goodcarmall.interfaces.BaseIUiListener;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.model.NewCarBuyInfoModel;
import com.calnetia.goodcarmall.model.NewCarCollectStateModel;
import com.calnetia.goodcarmall.utils.CommonUtils;
import com.calnetia.goodcarmall.utils.Logs;
import com.calnetia.goodcarmall.utils.SharedPreferencesUtils;
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.widget.MyWebView;
import com.calnetia.goodcarmall.widget.ProgressHUD;
import com.calnetia.goodcarmall.widget.ReserveDialog;
import com.calnetia.goodcarmall.widget.TitleBarView;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Acts as the click listener for the bottom buttons, the title-bar share button and both buttons
 * in the share popup, and also receives the Weibo auth and share-response callbacks.
 */
public class NewCarDetailActivity extends BaseActivity implements View.OnClickListener,
		WeiboAuthListener, IWeiboHandler.Response {
	/**
	 * Request code for starting LoginActivity; onActivityResult closes this screen when that
	 * request returns RESULT_OK.
	 */
	private final int REQUEST_LOGIN = 3;
	/**
	 * Request code passed with the CALL_PHONE permission request in onClick.
	 */
	private final int CALLPHONECODE = 7;
	private TitleBarView titleBarView;
	private RelativeLayout titleBar;
	private PopupWindow sharePopupWindow;
	private TextView tv_wechat_pengyou, tv_wechat;
	private View mSharePopwindowView;
	private AuthInfo authInfo; // 微博授权对象
	private IWXAPI iwxapi;
	private Oauth2AccessToken oauth2AccessToken; // 是用于存储获取到的 token 的实体类
	private SsoHandler ssoHandler;
	private LinearLayout ll_bottom;
	private AlertDialog.Builder builder;
	private BaseIUiListener mUiListener;
	private MyWebView mWvNewcatDetail;
	private TextView mNewcarCollect;
	private TextView mNewcarReserve;
	private TextView mNewcarPhone;
	private String mUrl;
	private String mShareContent;
	private String mShareTitle;
	private String mImgUrl;
	private int mCarId;
	private IWeiboShareAPI weiboShareAPI;
	/**
	 * The four request codes 1, 2, 10001 and 10002 are how userDoInUI tells the replies apart, so
	 * they must stay distinct from each other.
	 */
	private final int ASYNC_COLLECT = 1; // 收藏 status_code
	private final int ASYNC_COLLECT_SATE = 2; // 是否收藏 status_code
	private final static int ASYNC_PHONE_RESERVATION = 10001;
	private final static int ASYNC_NEWCAR_BUY = 10002;
	private ProgressBar mProgressbar;
	/**
	 * Validity flag from the intent: only 0 blocks reservations, so the default -1 for a missing
	 * extra lets them through.
	 */
	private int mIsVaild;
	private ProgressHUD mDialog;
	/**
	 * Used both as the call dialog's title and as the number dialled.
	 */
	private String mPhoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newcar_detail);
		initView();
		initAction();
		initShare();
		initData();
	}

	private void initView() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar_cardetail);
		mWvNewcatDetail = (MyWebView) findViewById(R.id.wv_newcat_detail);
		mNewcarCollect = (TextView) findViewById(R.id.tv_newcar_collect);
		mNewcarReserve = (TextView) findViewById(R.id.tv_newcar_reserve);
		mNewcarPhone = (TextView) findViewById(R.id.tv_newcar_phone);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		mSharePopwindowView = LayoutInflater.from(NewCarDetailActivity.this).inflate(
				R.layout.popupwindow_share, null);
		tv_wechat_pengyou = (TextView) mSharePopwindowView.findViewById(R.id.tv_wechat_pengyou);
		tv_wechat = (TextView) mSharePopwindowView.findViewById(R.id.tv_wechat);
	}

	private void initAction() {
		mNewcarCollect.setOnClickListener(this);
		mNewcarReserve.setOnClickListener(this);
		mNewcarPhone.setOnClickListener(this);
		tv_wechat.setOnClickListener(this);
		tv_wechat_pengyou.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		// Defaults to -1 when the extra is missing, and that value still goes into the page URL
		// and every request.
		mCarId = getIntent().getIntExtra("car_id", -1);
		mImgUrl = getIntent().getStringExtra("img_url");
		mShareTitle = getIntent().getStringExtra("share_title");
		mIsVaild = getIntent().getIntExtra("is_vaild", -1);
		mPhoneNumber = getIntent().getStringExtra("phone_number");
		String down_payment = getIntent().getStringExtra("down_payment");
		String month_payment = getIntent().getStringExtra("month_payment");
		// Example: down_payment "3.5" and month_payment "2100" give "【首付】3.5万\n【月供】2100元" as the
		// WeChat description; a missing extra is concatenated as the text null.
		mShareContent = "【首付】" + down_payment + "万\n【月供】" + month_payment + "元";
		// Stored in shared preferences so the values outlive this activity; onDestroy removes the
		// share flag but leaves the car id.
		SharedPreferencesUtils.saveString(getApplicationContext(), "new_car_id",
				String.valueOf(mCarId));
		SharedPreferencesUtils.saveBoolean(getApplicationContext(), "new_car_share", true);
		// Runs before the page loads; when logged out it sends nothing and the favourite label
		// keeps its layout text.
		getCollectResult(); // 先获取车源是否被收藏过
		mDialog = ProgressHUD.show(NewCarDetailActivity.this, "正在加载中..", false, null);
		WebSettings webSettings = mWvNewcatDetail.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不加载缓存内容

		titleBarView = new TitleBarView(this, titleBar, "车源详情");
		titleBarView.nav_back.setVisibility(View.VISIBLE);
		titleBarView.nav_right.setVisibility(View.VISIBLE);
		titleBarView.nav_right.setImageResource(R.mipmap.share1);
		titleBarView.nav_right.setOnClickListener(this);
		// mutate() gives this view its own drawable, so the alpha changes made while scrolling do
		// not spread to other users of the same background resource.
		titleBarView.nav_title.getBackground().mutate().setAlpha(0);
		titleBarView.nav_title.setText("");

		// A 10-pixel horizontal bar placed at 0,0 inside the web view; WebView is an
		// AbsoluteLayout, which is why it takes AbsoluteLayout params.
		mProgressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		mProgressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, 10, 0, 0));
		mWvNewcatDetail.addView(mProgressbar);

		mUrl = "https://www.carmall-web.example:10080/products/get_newcar_detial/" + mCarId;
		mWvNewcatDetail.loadUrl(mUrl);
		mWvNewcatDetail.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden, and any lower value shows it again, so the bar
				// reappears for each new page load.
				if (newProgress == 100) {
					mProgressbar.setVisibility(View.GONE);
				} else {
					mProgressbar.setVisibility(View.VISIBLE);
					mProgressbar.setProgress(newProgress);
				}
			}
		});
		mWvNewcatDetail.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("url", url);
				mWvNewcatDetail.loadUrl(url);
				return true;
			}
		});

		mWvNewcatDetail
				.setScrollViewListener(new com.calnetia.goodcarmall.widget.MyWebView.ScrollViewListener() {
					@Override
					public void onScrollChanged(com.calnetia.goodcarmall.widget.MyWebView scrollView,
							int x, int y, int oldx, int oldy) {
						// Fades the title bar in over the first 400 pixels: alpha = y / 400 * 255,
						// computed in float so it does not truncate to 0. Example: y = 100 gives
						// 63 with no title text, y = 300 gives 191 with the title shown because y
						// is at least 200, and y of 400 or more gives 255.
						int distance = 400;
						if (y < distance) {
							int alpha = (int) (Float.valueOf(y) / Float.valueOf(distance) * 255);
							Log.e("YJL", alpha + "");
							titleBarView.nav_title.getBackground().mutate().setAlpha(alpha);
							if (y < 200) {
								titleBarView.nav_title.setText("");
							} else {
								titleBarView.nav_title.setText("车源详情");
							}
						} else {
							titleBarView.nav_title.getBackground().mutate().setAlpha(255);
						}
					}
				});
		WindowManager manager = getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		int height = outMetrics.heightPixels;

		// 分享弹窗
		sharePopupWindow = new PopupWindow(mSharePopwindowView,
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true); // 创建popupWindow
		// 设置软键盘模式
		sharePopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		sharePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置弹出窗体可获取焦点
		sharePopupWindow.setFocusable(true);
		// A background drawable has to be set before setOutsideTouchable takes effect on older
		// Android versions, letting taps outside dismiss the popup.
		sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Restores full window opacity after sharePopWindows has dimmed it to 0.5.
		sharePopupWindow.setOnDismissListener(new poponDismissListener());
		sharePopupWindow.setOutsideTouchable(true);
	}

	/**
	 * Sets the alpha of the whole activity window, from 0.0 for transparent to 1.0 for opaque, and
	 * is used to dim the page behind the share popup.
	 */
	public void backgroundAlpha(float bgAlpha) {
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// 设置popupWindow背景透明度
			backgroundAlpha(1f);
		}
	}

	@Override
	public void userDoInUI(Message msg) {
		// Null messages and unknown codes are ignored.
		if (msg != null) {
			switch (msg.what) {
			case ASYNC_COLLECT:
				CommonJsonModel requestSuccessModel = (CommonJsonModel) msg.obj;
				// The label text doubles as the favourite state: on success, "收藏" flips to "取消收藏",
				// and any other text flips back to "收藏". The label must therefore match the server
				// state, which is why initData queries that state first.
				if ("ok".equals(requestSuccessModel.getRes())) {
					if (mNewcarCollect.getText().toString().trim().equals("收藏")) {
						mNewcarCollect.setText("取消收藏");
						ToastUtil.showShort(NewCarDetailActivity.this, "收藏成功");
					} else {
						mNewcarCollect.setText("收藏");
						ToastUtil.showShort(NewCarDetailActivity.this, "取消收藏成功");
					}
				}
				break;
			case ASYNC_COLLECT_SATE:
				NewCarCollectStateModel newCarCollectStateModel = (NewCarCollectStateModel) msg.obj;
				if ("ok".equals(newCarCollectStateModel.getRes())) {
					// A marked_status of 1 means already favourited; any other value shows the
					// plain label.
					if (newCarCollectStateModel.getMarked_status() == 1) {
						mNewcarCollect.setText("取消收藏");
					} else {
						mNewcarCollect.setText("收藏");
					}
				}
				break;
			case ASYNC_PHONE_RESERVATION:
				CommonJsonModel reservationModel = (CommonJsonModel) msg.obj;
				// The call dialog opens only after the server has accepted the phone-view record;
				// a failed reply shows nothing.
				if ("ok".equals(reservationModel.getRes())) {
					Logs.d("phone", "查看预约电话成功");
					showDialog();
				}
				break;
			case ASYNC_NEWCAR_BUY:
				NewCarBuyInfoModel newCarBuyInfoModel = (NewCarBuyInfoModel) msg.obj;
				if ("ok".equals(newCarBuyInfoModel.getStatus())) {
					ToastUtil.showLong(NewCarDetailActivity.this, newCarBuyInfoModel.getMsg());
				}
				break;
			}
		}
	}

	// 返回操作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the web view history first and finishes the activity only when no
		// earlier page remains; the key is consumed in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWvNewcatDetail.canGoBack()) {
				mWvNewcatDetail.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_newcar_collect:
			// Requires both a non-empty session id and the cookie jar's login flag, the same test
			// getCollectResult uses.
			if (!TextUtils.isEmpty(StorageUtils.getInstance(NewCarDetailActivity.this)
					.getSessionId()) && PersistentCookieJar.isLogin()) {
				setCollectInfo();
			} else {
				new com.calnetia.goodcarmall.widget.AlertDialog(this).builder().setTitle("提示").setMsg("您还没有登录！")
						.setNegativeButton("去登陆", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(NewCarDetailActivity.this,
										LoginActivity.class);
								startActivityForResult(intent, REQUEST_LOGIN);
								// This screen closes right after it starts the login screen.
								finish();
							}
						}).setPositiveButton("取消", null).show();
			}
			break;
		case R.id.tv_newcar_reserve:
			// Only an explicit 0 stops the reservation dialog from opening.
			if (mIsVaild == 0) {
				ToastUtil.showShort(NewCarDetailActivity.this, "当前车辆已失效");
				return;
			}
			showReserveDialog();
			break;
		case R.id.tv_newcar_phone:
			// Without CALL_PHONE granted, the tap only requests the permission and sends nothing.
			if (ContextCompat.checkSelfPermission(NewCarDetailActivity.this,
					Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(NewCarDetailActivity.this, new String[] {
					Manifest.permission.CALL_PHONE
				}, CALLPHONECODE);
			} else {
				// Records the phone view with the car id and platform. The ASYNC_PHONE_RESERVATION
				// reply then opens the dial dialog.
				HashMap<String, String> params = new HashMap<>();
				params.put("car_id", String.valueOf(mCarId));
				params.put("from_where", "Android");
				String url = "https://www.carmall-api.example:10080/car/count_check_sale_phone/";
				postCookieLoadData(url, params, ASYNC_PHONE_RESERVATION, NewCarDetailActivity.this,
						new CommonJsonModel());
			}
			break;
		case R.id.tv_wechat:
			// The share source is saved before the send, with "wx" for flag 0 (a chat) and "wx_f"
			// for flag 1 (the timeline).
			SharedPreferencesUtils.saveString(NewCarDetailActivity.this, "new_car_share_from",
					"wx");
			shareArticleToWx(0);
			sharePopupWindow.dismiss();
			break;
		case R.id.tv_wechat_pengyou:
			SharedPreferencesUtils.saveString(NewCarDetailActivity.this, "new_car_share_from",
					"wx_f");
			shareArticleToWx(1);
			sharePopupWindow.dismiss();
			break;
		case R.id.nav_right:
			// The title-bar share button toggles the popup.
			if (!sharePopupWindow.isShowing()) {
				Log.e("shared", "isShowClick");
				sharePopWindows(ll_bottom);
			} else {
				sharePopupWindow.dismiss();
			}
		}
	}

	/**
	 * Shows the popup at the bottom of the window that holds v, with the share animation, then
	 * dims the rest of the window to half opacity.
	 */
	private void sharePopWindows(View v) {
		sharePopupWindow.setAnimationStyle(R.style.AnimShare);// 设置动画出场和入场效果
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		sharePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
		backgroundAlpha(0.5f);
	}

	private Tencent tencent; // qq分享对象

	/**
	 * Sets up the share clients: a Tencent instance, the WeChat and Weibo share APIs held by the
	 * application, Weibo auth info with its SSO handler, and the QQ UI listener that
	 * onActivityResult passes results to.
	 */
	private void initShare() {
		tencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		registerToWx();
		builder = new AlertDialog.Builder(this).setTitle("微信分享").setMessage("分享到朋友圈还是微信好友");
		authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		weiboShareAPI = CalnetiaApplication.getWeiboAPI();
		ssoHandler = new SsoHandler(this, authInfo);
		mUiListener = new BaseIUiListener(this);
	}

	/**
	 * 获取微信 API 实例
	 */
	private void registerToWx() {
		iwxapi = CalnetiaApplication.getIwxapi();
	}

	/**
	 * 分享网页到微信客户端，注意这里是文章的URL---WXWebpageObject 文章URL分享
	 */
	private void shareArticleToWx(final int flag) {
		// Stops with a toast when WeChat is not installed, before any thread starts.
		if (!iwxapi.isWXAppInstalled()) {
			Toast.makeText(NewCarDetailActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		// Runs on a worker thread because fetching the thumbnail is network I/O, which Android
		// refuses on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				WXWebpageObject webPage = new WXWebpageObject();
				// The shared link is the detail page URL with share=1 appended as its query.
				webPage.webpageUrl = mUrl + "?share=1";
				WXMediaMessage msg = new WXMediaMessage(webPage);
				msg.title = mShareTitle;
				msg.description = mShareContent;
				if (!TextUtils.isEmpty(mImgUrl)) {
					Bitmap bmp = NewCarDetailActivity.GetLocalOrNetBitmap(mImgUrl);
					if (bmp != null) {
						// Scales to exactly 120 by 120 pixels whatever the original aspect ratio;
						// if the download or decode fails, the message is sent without a
						// thumbnail.
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
						msg.thumbData = NewCarDetailActivity.Bitmap2Bytes(thumbBmp);
					}
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as the transaction id for the request.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// Flag 0 sends to a chat session; any other value sends to the timeline.
				req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
						: SendMessageToWX.Req.WXSceneTimeline;
				iwxapi.sendReq(req);
			}
		}).start();
	}

	/**
	 * The quality value 100 has no effect for PNG, which is lossless, so the byte count depends
	 * only on the image.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 从服务器端获取网络图片
	 */
	public static Bitmap GetLocalOrNetBitmap(String url) {
		// Reads the whole response into memory in 1024-byte chunks and then decodes it. It returns
		// null on an I/O error, and decodeByteArray also returns null when the bytes are not an
		// image. Both streams are closed in finally whichever path is taken.
		Bitmap bitmap = null;
		InputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(new URL(url).openStream(), 1024);
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, 1024);
			copy(in, out);
			// The flush pushes the last buffered bytes into dataStream; without it, up to 1023
			// trailing bytes would be missing from the decoded data.
			out.flush();
			byte[] data = dataStream.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[1024];
		int read;
		// read returns -1 only at end of stream; each write copies exactly the count returned, so
		// a short final read adds no stale bytes.
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		// The Weibo text is the car_series extra, which is null when the intent lacks it.
		textObject.text = getIntent().getStringExtra("car_series");
		return textObject;
	}

	/**
	 * 发送多条消息
	 * 
	 * @param hasText
	 *            分享的内容是否有文本
	 * @param hasImage
	 *            分享的内容是否有图片
	 * @param hasWebpage
	 *            分享的内容是否有网页
	 * @param hasMusic
	 *            分享的内容是否有音乐
	 * @param hasVideo
	 *            分享的内容是否有视频
	 * @param hasVoice
	 *            分享的内容是否有声音
	 */
	private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage,
			boolean hasMusic, boolean hasVideo, boolean hasVoice) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); // 初始化微博分享消息

		// The text object is attached only when hasText is true.
		if (hasText) {
			weiboMessage.textObject = getTextObj();
		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		weiboShareAPI.sendRequest(NewCarDetailActivity.this, request);
	}

	/**
	 * 响应微博分享的回调方法
	 * 
	 * @param baseResponse
	 */
	@Override
	public void onResponse(BaseResponse baseResponse) {
		// Shows a toast for success, cancel or failure; other error codes are ignored.
		switch (baseResponse.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			Toast.makeText(NewCarDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			Toast.makeText(NewCarDetailActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			Toast.makeText(NewCarDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The Weibo client returns the share result as a new intent, which is handed to this
		// activity's onResponse.
		weiboShareAPI.handleWeiboResponse(intent, this); // 当 Activity 被重新启动时接收图层分享的结果
	}

	/**
	 * 微博认证授权回调
	 */
	@Override
	public void onComplete(Bundle values) {
		// 从 Bundle 中解析 Token
		oauth2AccessToken = Oauth2AccessToken.parseAccessToken(values);
	}

	@Override
	public void onWeiboException(WeiboException e) {
	}

	@Override
	public void onCancel() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to the Tencent SDK first, before the login check below.
		Tencent.onActivityResultData(requestCode, resultCode, data, mUiListener);
		// QQ 分享的回调结果
		if (requestCode == 10100) {
			if (resultCode == 10103
					|| resultCode == 10104
					|| resultCode == 11103) {
				Tencent.handleResultData(data, mUiListener);
			}
		}
		// A successful return from the login request closes this screen.
		if ((resultCode == RESULT_OK) && (requestCode == REQUEST_LOGIN)) {
			finish();
		}
	}

	private void showDialog() {
		// The dialog is titled with the phone number. ACTION_CALL dials directly and needs
		// CALL_PHONE, which onClick confirmed before sending the request whose reply leads here.
		new com.calnetia.goodcarmall.widget.AlertDialog(NewCarDetailActivity.this).builder().setTitle(mPhoneNumber)
				.setNegativeButton("呼叫", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setData(Uri.parse("tel:" + mPhoneNumber));
						startActivity(intent);

					}
				}).setPositiveButton("取消", null).show();
	}

	/**
	 * 新车预约
	 */
	private void showReserveDialog() {
		final ReserveDialog reserveDialog = new ReserveDialog(NewCarDetailActivity.this, 0);
		reserveDialog.show();
		reserveDialog.setOnCommonClickListener(new ReserveDialog.OnCommonClickListener() {
			@Override
			public void commonClickListener(String phone, boolean isChecked) {
				// Checks run in order: empty phone, then format, then the privacy checkbox. Any
				// failure shows a toast and leaves the dialog open; it closes only after the
				// request is sent.
				if (TextUtils.isEmpty(phone)) {
					ToastUtil.showShort(NewCarDetailActivity.this, "请输入您的手机号");
				} else if (!CommonUtils.phoneMatches(NewCarDetailActivity.this, phone)) {
					ToastUtil.showShort(NewCarDetailActivity.this, "请正确填写您的手机号");
				} else if (!isChecked) {
					ToastUtil.showShort(NewCarDetailActivity.this, "请您仔细阅读《示例车行隐私政策》");
				} else {
					HashMap<String, String> requestParams = new HashMap<>();
					// Only the phone number is sent; the car id is not part of this request.
					requestParams.put("phone", phone);
					String url = "https://www.carmall-api.example:10080/products/buy_car/";
					postCookieLoadData(url, requestParams, ASYNC_NEWCAR_BUY,
							NewCarDetailActivity.this, new NewCarBuyInfoModel());
					reserveDialog.dismiss();
				}
			}
		});

	}

	/**
	 * 新车收藏
	 */
	private void setCollectInfo() {
		// Sends the favourite toggle for this car; the ASYNC_COLLECT reply flips the label.
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("car_id", String.valueOf(mCarId));
		String url = "https://www.carmall-api.example:10080/products/car_marked/";
		postCookieLoadData(url, hashMap, ASYNC_COLLECT, NewCarDetailActivity.this,
				new CommonJsonModel());
	}

	/**
	 * 新车获取收藏状态
	 */
	private void getCollectResult() {
		// Uses the same login test as the favourite button, so a logged-out user triggers no
		// request here.
		if (TextUtils.isEmpty(StorageUtils.getInstance(NewCarDetailActivity.this).getSessionId())
				|| !PersistentCookieJar.isLogin()) {
			Logs.e("collect_state", "未登陆状态，查询失败");
			return;
		}
		String url = "https://www.carmall-api.example:10080/products/get_mark_status/" + mCarId;
		getCookieLoadData(url, null, ASYNC_COLLECT_SATE, NewCarDetailActivity.this,
				new NewCarCollectStateModel(), true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the share flag is cleared on exit; the saved car id stays in preferences.
		SharedPreferencesUtils.cleanAppointKey("new_car_share");  //每次退出清除分享标志
	}
}
