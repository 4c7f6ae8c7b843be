/*
 * Shows one car's detail page in a WebView and lets the user bookmark the car, call the seller,
 * reserve or cancel a reservation with payment, and share to WeChat. Taps reach onClick, which
 * sends cookie-authenticated requests through postCookieLoadData or getCookieLoadData with a
 * request code, and userDoInUI switches on that code to update the UI or open the next step.
 * Reserving runs prepay info, then the method popup, then a balance password or a third-party
 * payment, then a "share" broadcast with extra "updateUI" that the inner receiver turns into a
 * booking flip, a result and finish. onCreate must build the views before initData and
 * initListener use them, and the receiver it registers is unregistered in onDestroy.
 */
package com.calnetia.goodcarmall.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.application.CalnetiaApplication;
import com.calnetia.goodcarmall.cookie.PersistentCookieJar;
import com.calnetia.goodcarmall.interfaces.BaseIUiListener;
import com.calnetia.goodcarmall.manager.ListForPopupWindowsManager;
import com.calnetia.goodcarmall.model.CancelReserveJsonModel;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.model.CommonTwoJsonModel;
import com.calnetia.goodcarmall.model.PayInfoJsonModel;
import com.calnetia.goodcarmall.requestCallBack.MyCallBack;
import com.calnetia.goodcarmall.utils.DensityUtil;
import com.calnetia.goodcarmall.utils.Logs;
import com.calnetia.goodcarmall.utils.RSAUtils;
import com.calnetia.goodcarmall.utils.SharedPreferencesUtils;
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.wallet.activity.WalletManagerActivity;
import com.calnetia.goodcarmall.wallet.model.AlipayJsonModel;
import com.calnetia.goodcarmall.wallet.model.PayResult;
import com.calnetia.goodcarmall.wallet.model.WeChatJsonModel;
import com.calnetia.goodcarmall.wallet.utils.AlipayManager;
import com.calnetia.goodcarmall.widget.BasePopupWindow;
import com.calnetia.goodcarmall.widget.MyWebView;
import com.calnetia.goodcarmall.widget.PasswordPopupWindow;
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
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is the click listener for every button wired in initListener and also the Weibo
 * auth and share-response callback, so those SDK results land in onComplete and onResponse on this
 * same object.
 */
public class CarDetailActivity extends BaseActivity implements OnClickListener,
        WeiboAuthListener,IWeiboHandler.Response {
    /**
     * Request codes used in userDoInUI are also case labels of its switch, so each must stay
     * distinct from the others and from MyCallBack.NET_ERROR and AlipayManager.SDK_PAY_FLAG; a
     * duplicate label will not compile. A code only has to match between the call that sends a
     * request and the case that reads its reply.
     */
    private static final int ASYNC_PHONE_RESERVATION = 10001;//客户端请求电话预定
    private static final int ASYNC_WECHAT = 0X09;//微信支付
    /**
     * Hex literals are easy to misread: 0X10 is 16, and the cancel codes 0X11 and 0X12 are 17 and
     * 18, so none clash with 0X09 (9) or 10001.
     */
    private static final int ASYNC_ALIPAY = 0X10;//支付宝支付
    private RelativeLayout titleBar;
    private TitleBarView titleBarView;
    private TextView tv_collect, tv_phone, tv_reserve, tv_money_pay, tv_payAmount,tv_wechat_pengyou,tv_wechat;
    private ImageView iv_pay_withdrawals_back_icon1, iv_pay_balance,iv_pay_weixin,iv_pay_zhifubao;
    private LinearLayout ll_bottom,ll_balance,ll_weChat,ll_aliPay;
    /**
     * Destroyed and set to null in onDestroy, so it is usable only between initView and onDestroy.
     */
    private MyWebView wv_carDetail;
    private ProgressBar mProgressbar;
    private IWXAPI iwxapi;
    private View payLayout;
    /**
     * car_id comes from the "car_id" extra and is sent with every request about this car; mUrl is
     * the detail address built from it and also the base of the WeChat share link.
     */
    private String car_id, mUrl;
    /**
     * pay_type holds one of these three values; the pay button in onClick branches on it, and the
     * three option rows set it together with their check icons.
     */
    private final int TYPE_BALANCE = 0X100;//余额支付类型
    private final int TYPE_WECHAT = 0X101;//微信支付类型
    private final int TYPE_ALIPAY = 0X102;//支付宝支付类型

    /**
     * isBooked decides whether the reserve button cancels a booking or starts a payment, and the
     * receiver flips it after a successful pay or cancel. All three are read with getBooleanExtra
     * and a false default, so they are never null when unboxed.
     */
    private Boolean isBooked,show_cancel,show_booked;
    private final int ASYNC_COLLECT = 1;
    private BasePopupWindow passwordPopupWindow,selectWayPopupWindow;
    private final int ASYNC_GETCAR = 2;
    private final int CALLPHONECODE = 7;
    private final int REQUEST_LOGIN = 3;
    private final int ASYNC_SHAREBACK = 4;
    private final int ASYNC_GETPAYINFO = 0X05;//获取支付信息
    private final int ASYNC_PAY = 0X07;//支付BASE
    private final int ASYNC_GETREPORT = 0X08;
    //取消预定
    private final int ASYNC_CANCELRESERVE_GET = 0X11;//获取取消预定原因列表
    private final int ASYNC_CANCELRESERVE_POST = 0X12;//提交取消预定
    private int clickPosition = -1;
    /**
     * Handed empty to ListForPopupWindowsManager when it is built; the reasons actually shown
     * arrive later through setData in the ASYNC_CANCELRESERVE_GET case.
     */
    private List<String> ReasonList = new ArrayList<>();

    private AlertDialog.Builder builder;
    private IWeiboShareAPI weiboShareAPI;
    private CarDetailBroadcastReceiver mCarDetailBroadcastReceiver;
    private AuthInfo authInfo;
    private SsoHandler ssoHandler;
    private Tencent tencent;
    private BaseIUiListener mUiListener;
    private Oauth2AccessToken oauth2AccessToken;
    private PopupWindow sharePopupWindow;
    /**
     * Set only from the prepay-info reply (ASYNC_GETPAYINFO); the balance, WeChat and Alipay
     * requests all send it back, so a payment can only be sent after that reply has arrived.
     */
    private String transaction_matter;//每笔交易的流水号
    private int pay_type;//支付类型
    /**
     * Null until the prepay-info reply arrives; isVaild and the three payment requests read its
     * price and balance, which works because the payment popup is only opened from that same
     * reply.
     */
    private PayInfoJsonModel infoJsonModel;//支付信息实体类
    /**
     * Built in initData; its confirm callback posts the chosen cancel reason, and userDoInUI fills
     * and shows it once the reason list arrives.
     */
    private ListForPopupWindowsManager listForPopupWindowsManager;

    /**
     * The filter holds only the action "share"; senders tell their purpose apart with the "share"
     * string extra (weChat, QQ or updateUI), so broadcasts whose action is "updateUI" are not
     * received here. Each registration from onCreate is paired with the unregisterReceiver call in
     * onDestroy.
     */
    private void registerReceiver() {
        mCarDetailBroadcastReceiver = new CarDetailBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("share");
        registerReceiver(mCarDetailBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardetail);
        // Order matters: initView finds and builds the views and popups that initData,
        // initListener and the receiver use, so calling any of them earlier would hit null fields.
        initView();
        initData();
        initListener();
        initShare();
        registerReceiver();
    }

    private void initData() {

        // Clears the "new_car_share" preference flag each time a detail page opens.
        SharedPreferencesUtils.saveBoolean(CarDetailActivity.this,"new_car_share",false);
        car_id = getIntent().getStringExtra("car_id");
        // The collect label starts from the "marked" extra; the ASYNC_COLLECT case later decides
        // what just happened by reading this label back, so it has to start in the right state.
        if (getIntent().getBooleanExtra("marked", false)) {
            tv_collect.setText("取消收藏");
        } else {
            tv_collect.setText("收藏");
        }
        // car_id is appended as a query parameter; if the extra is missing, string concatenation
        // puts the text "null" into the URL.
        mUrl = "https://shop.example:10080/mobile/get_h5_single_car_info/?car_id=" + car_id;
        Log.e("------", mUrl);
        // The session cookie is written only when a session id is stored, and before loadUrl, so
        // the first page request already carries it.
        if (!TextUtils.isEmpty(StorageUtils.getInstance(this).getSessionId())) {

            //设置cookie
            syncCookie(this, mUrl);

        }
        wv_carDetail.loadUrl(mUrl);
        // Installs the JavaScript bridge, both web clients and the settings described in
        // initWebView.
        initWebView();

        //初始化 取消预定原因列表
        listForPopupWindowsManager = new ListForPopupWindowsManager(this).builder(ReasonList, new ListForPopupWindowsManager.EventSureClick() {

                    //事件  value:已选中值 remark:输入框内容
                    @Override
                    public void eventClick(String value, String remark) {
                        // Runs when the user confirms a reason in the list popup: car_id and the
                        // chosen value go to the cancel endpoint, and the reply comes back as
                        // ASYNC_CANCELRESERVE_POST.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("car_id", car_id);
                        params.put("reason", value);
                        postCookieLoadData("https://shop.example:10080/payment/cancel_book_car/", params, ASYNC_CANCELRESERVE_POST, CarDetailActivity.this, new CommonJsonModel());
                    }
                }
                , 300, "取消订单原因");
    }

    /**
     * 设置cookie
     */
    private void syncCookie(Context context, String url) {
        // CookieSyncManager.getInstance, used at the end of this method, throws unless
        // createInstance has been called first; sync() then flushes the new cookie before the page
        // loads.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // These two removals clear every earlier cookie, so afterwards the WebView holds only the
        // one written below.
        cookieManager.removeSessionCookie();//移除
        cookieManager.removeAllCookie();//移除

        String session_id = StorageUtils.getInstance(this).getSessionId();
        // The stored session id string is written as-is as the cookie for the detail URL.
        cookieManager.setCookie(url, session_id);//指定要修改的cookie
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 初始化微信，微博，QQ的分享信息。
     */
    private void initShare() {
        //QQ
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());

        //微信
        registerToWx();

        //分享弹窗
        builder = new AlertDialog.Builder(this).setTitle("微信分享")
                .setMessage("分享到朋友圈还是微信好友");

        //微博
        authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write");
        // The Weibo share API and the WeChat API are taken from the application object; only the
        // SSO handler and the QQ listener are created per activity.
        weiboShareAPI = CalnetiaApplication.getWeiboAPI();
        // The SSO handler ties the auth info to this activity; its outcomes arrive in onComplete,
        // onCancel and onWeiboException.
        ssoHandler = new SsoHandler(this,authInfo);
        //QQ
        mUiListener = new BaseIUiListener(this);
    }

    /**
     * shareArticleToWx relies on this instance both to check that WeChat is installed and to send
     * the share request.
     */
    private void registerToWx() {
        iwxapi = CalnetiaApplication.getIwxapi();
    }

    /**
     * Every listener is this activity, so all taps route into onClick's switch on view id; the
     * share and payment views belong to popups inflated in initView, which must already have run.
     */
    private void initListener() {
        tv_collect.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        tv_reserve.setOnClickListener(this);
        tv_wechat.setOnClickListener(this);
        tv_wechat_pengyou.setOnClickListener(this);
        tv_money_pay.setOnClickListener(this);
        iv_pay_withdrawals_back_icon1.setOnClickListener(this);
        //支付方式
        ll_balance.setOnClickListener(this);
        ll_weChat.setOnClickListener(this);
        ll_aliPay.setOnClickListener(this);

    }

    /**********************
     * 初始化控件
     ***************************************/

    private void initView() {
        // The "share_content" extra is only logged here; it becomes the WeChat share description
        // later.
        String test = getIntent().getStringExtra("share_content");
        Logs.d("test", test + "-----------------");
        titleBar = (RelativeLayout) findViewById(R.id.title_bar_cardetail);
        titleBarView = new TitleBarView(this, titleBar, "车源详情");
        // The right title-bar icon becomes the share button, and its id nav_right is one of
        // onClick's cases.
        titleBarView.nav_back.setVisibility(View.VISIBLE);
        titleBarView.nav_right.setVisibility(View.VISIBLE);
        titleBarView.nav_right.setImageResource(R.mipmap.share1);
        titleBarView.nav_right.setOnClickListener(this);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_reserve = (TextView) findViewById(R.id.tv_reserve);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        wv_carDetail = (MyWebView) findViewById(R.id.wv_carDetail);

        // The back arrow walks back through page history first and closes the activity only when
        // there is none; onKeyDown applies the same rule to the hardware back key.
        titleBarView.nav_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wv_carDetail.canGoBack()) {
                    wv_carDetail.goBack();
                } else {
                    finish();
                }
            }
        });

        //网页进度条
        mProgressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // The horizontal bar is 10 px tall at x 0, y 0 inside the WebView, so it overlays the top
        // edge of the page; the two web clients show, hide and advance it.
        mProgressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.
                MATCH_PARENT, 10, 0, 0));
        wv_carDetail.addView(mProgressbar);

        /*分享popupwindow*/
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null);
        // These share buttons live in the popup layout, not the activity layout, so they are
        // looked up on the inflated view.
        tv_wechat_pengyou = (TextView) view.findViewById(R.id.tv_wechat_pengyou);
        tv_wechat = (TextView) view.findViewById(R.id.tv_wechat);
        //获取分辨率
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int heightPixels = outMetrics.heightPixels;
        // Full width and content height; the last argument makes the popup focusable so it
        // receives key and touch input.
        sharePopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        sharePopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        sharePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sharePopupWindow.setFocusable(true);
        sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The dismiss listener restores the window alpha that sharePopWindows lowers to 0.5.
        sharePopupWindow.setOnDismissListener(new poponDismissListener());
        sharePopupWindow.setOutsideTouchable(true);//外部点击退出
        /*支付popupwindow*/
        payLayout = LayoutInflater.from(this).inflate(R.layout.selet_pay_way_layout, null);
        // The payment-method popup; its three option rows, close icon and pay button are wired to
        // onClick in initListener.
        tv_payAmount = (TextView) payLayout.findViewById(R.id.tv_payAmount);
        iv_pay_withdrawals_back_icon1 = (ImageView) payLayout.findViewById(R.id.iv_pay_withdrawals_back_icon1);
        iv_pay_balance = (ImageView) payLayout.findViewById(R.id.iv_pay_balance);
        iv_pay_balance.setImageResource(R.mipmap.choice_no);
        iv_pay_weixin = (ImageView) payLayout.findViewById(R.id.iv_pay_weixin);
        iv_pay_weixin.setImageResource(R.mipmap.choice_no);
        iv_pay_zhifubao = (ImageView) payLayout.findViewById(R.id.iv_pay_zhifubao);
        iv_pay_zhifubao.setImageResource(R.mipmap.choice_no);
        tv_money_pay = (TextView) payLayout.findViewById(R.id.tv_money_pay);
        ll_balance = (LinearLayout) payLayout.findViewById(R.id.ll_balance);
        ll_weChat = (LinearLayout) payLayout.findViewById(R.id.ll_weChat);
        ll_aliPay = (LinearLayout) payLayout.findViewById(R.id.ll_aliPay);
        //余额支付默认选中
        iv_pay_balance.setImageResource(R.mipmap.choice);
        iv_pay_weixin.setImageResource(R.mipmap.choice_no);
        iv_pay_zhifubao.setImageResource(R.mipmap.choice_no);
        // pay_type starts as TYPE_BALANCE to match the checked balance icon; every option click
        // later updates icons and pay_type together.
        pay_type = TYPE_BALANCE;
        // Height is 350 dp converted to pixels; the ASYNC_GETPAYINFO case places it at screen
        // height minus this height so it sits at the bottom.
        selectWayPopupWindow = new BasePopupWindow(this, payLayout, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this,350), true);
        // Password entry for balance payment: on complete, the typed password is RSA-encrypted
        // through RSAUtils and posted with channel "balance", car_id, transaction_matter and the
        // price from infoJsonModel, and the reply arrives as ASYNC_PAY.
        passwordPopupWindow = new PasswordPopupWindow(CarDetailActivity.this).builder(new PasswordPopupWindow.
                CompleteInputInterface() {
            @Override
            public void complete(String string) {
                HashMap<String, String> params = new HashMap<>();
                params.put("payment_channel", "balance");
                params.put("car_id", car_id);
                params.put("transaction_matter", transaction_matter);
                params.put("type_short", "YD");
                params.put("price", infoJsonModel.getPrice());
                params.put("secret_password", RSAUtils.getRSAString(CarDetailActivity.this,string));
                postCookieLoadData("https://shop.example:10080/payment/gen_payment_info/", params, ASYNC_PAY, CarDetailActivity.this,
                        new CommonJsonModel());
            }

        });
        isBooked = getIntent().getBooleanExtra("is_booked", false);
        //是否已经有人取消预定
        show_cancel = getIntent().getBooleanExtra("show_cancel", false);
        //是否已经有人预定
        show_booked = getIntent().getBooleanExtra("show_booked", false);
        // show_cancel wins over show_booked; when both are false the reserve button is hidden and
        // the other two buttons are laid out again to share the row.
        if (show_cancel) {
            tv_reserve.setText("取消预定");
        } else if (show_booked) {
            tv_reserve.setText("预定");
        } else {
            tv_reserve.setVisibility(View.GONE);
            // Width 0 with weight 1 on both remaining buttons splits the row evenly; each is 35 dp
            // high, with 13 dp outer margins and 9 dp between them.
            LinearLayout.LayoutParams params_left = new LinearLayout.LayoutParams(0,
                    DensityUtil.dp2px(this, 35), 1);
            params_left.setMargins(DensityUtil.dp2px(this, 13), 0,
                    DensityUtil.dp2px(this, 9), 0);
            LinearLayout.LayoutParams params_right = new LinearLayout.LayoutParams(0,
                    DensityUtil.dp2px(this, 35), 1);
            params_right.setMargins(0, 0,
                    DensityUtil.dp2px(this, 13), 0);
            tv_collect.setLayoutParams(params_left);
            tv_phone.setLayoutParams(params_right);
        }
    }

    /**
     * Receives server replies and SDK results keyed by message.what, and ignores a null message.
     * The cast in each case must match the model passed with that request code, for example
     * PayInfoJsonModel for ASYNC_GETPAYINFO, or a ClassCastException follows.
     */
    @Override
    public void userDoInUI(Message message) {
        if (message != null) {
            switch (message.what) {
                case ASYNC_COLLECT:
                    CommonJsonModel json = (CommonJsonModel) message.obj;
                    if ("ok".equals(json.getRes())) {
                        // The label, not the reply, tells which action just succeeded: "收藏" means
                        // the car was just bookmarked, anything else that it was just removed.
                        if (tv_collect.getText().toString().trim().equals("收藏")) {
                            tv_collect.setText("取消收藏");
                            ToastUtil.showShort(CarDetailActivity.this, "收藏成功");
                        } else {
                            tv_collect.setText("收藏");
                            ToastUtil.showShort(CarDetailActivity.this, "取消收藏成功");
                        }
                        // Action "updateUI" lets other screens refresh; this activity's own
                        // receiver filters only "share", so it does not react.
                        Intent intent = new Intent();
                        intent.setAction("updateUI");
                        sendBroadcast(intent);
                    }
                    break;
                case MyCallBack.NET_ERROR:
                    Log.e("------", "2222222");
                    break;
                case ASYNC_GETCAR:
                    CommonJsonModel common = (CommonJsonModel) message.obj;
                    // An "error" reply shows a dialog whose only button closes this activity.
                    if ("error".equals(common.getRes())) {
                        new com.calnetia.goodcarmall.widget.AlertDialog(CarDetailActivity.this)
                                .builder()
                                .setTitle("提示")
                                .setMsg("数据出错")
                                .setNegativeButton("确定", new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        CarDetailActivity.this.finish();
                                    }
                                }).show();
                    }
                    break;

                case ASYNC_GETPAYINFO://获取支付简要详情
                    infoJsonModel = (PayInfoJsonModel) message.obj;
                    // On success the price is shown, the transaction number is kept for the
                    // payment request and the method popup opens. Its y offset is screen height
                    // minus popup height: on a 1920 px screen with a 1050 px popup, y is 870.
                    if ("ok".equals(infoJsonModel.getRes())) {
                        tv_payAmount.setText("¥" + infoJsonModel.getPrice());//支付金额
                        transaction_matter = infoJsonModel.getTransaction_matter();
                        selectWayPopupWindow.showAtLocation(tv_reserve, Gravity.NO_GRAVITY, 0, (int) DensityUtil.getHeightInPx(this) - selectWayPopupWindow.getHeight());
                    }
                    break;
                case ASYNC_PAY://余额支付
                    CommonJsonModel commonThreeJsonModel = (CommonJsonModel) message.obj;
                    // On success the password popup closes and a "share" broadcast with extra
                    // "updateUI" lets the receiver flip the booking state and finish; otherwise
                    // the server's msg is shown.
                    if ("ok".endsWith(commonThreeJsonModel.getRes())) {
                        ToastUtil.showShort(CarDetailActivity.this, "支付成功");
                        passwordPopupWindow.dismiss();
                        //更新UI
                        Intent intent = new Intent();
                        intent.setAction("share");
                        intent.putExtra("share", "updateUI");
                        sendBroadcast(intent);
                    }else {
                        ToastUtil.showShort(CarDetailActivity.this,commonThreeJsonModel.getMsg());
                    }
                    break;
                case ASYNC_WECHAT://微信支付
                    WeChatJsonModel weChatJsonModel = (WeChatJsonModel) message.obj;
                    if ("ok".endsWith(weChatJsonModel.getRes())) {
                        // Hands the server's order model to AlipayManager.wechatPay, which
                        // launches the WeChat payment.
                        AlipayManager.getInstance().wechatPay(weChatJsonModel, CarDetailActivity.this);
                    }
                    break;
                case ASYNC_ALIPAY://支付宝支付
                    AlipayJsonModel alipayJsonModel = (AlipayJsonModel) message.obj;
                    if ("ok".equals(alipayJsonModel.getRes())) {
                        // AlipayManager.pay receives handler, and the payment outcome comes back
                        // into this switch as AlipayManager.SDK_PAY_FLAG with the raw result
                        // string in obj.
                        AlipayManager.getInstance().pay(CarDetailActivity.this, handler, alipayJsonModel.getData());
                    }
                    break;
                case AlipayManager.SDK_PAY_FLAG://支付宝支付结果
                    // PayResult splits the raw string into status and result; only the status
                    // drives the branches below.
                    PayResult payResult = new PayResult((String) message.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(CarDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        //更新UI
                        Intent intent = new Intent();
                        // The same "share"/"updateUI" broadcast as a balance payment, so every
                        // successful payment path ends in the receiver.
                        intent.setAction("share");
                        intent.putExtra("share", "updateUI");
                        sendBroadcast(intent);

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(CarDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Log.e("resultStatus", resultStatus);
                            Toast.makeText(CarDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case ASYNC_PHONE_RESERVATION:
                    CommonJsonModel phoneJsonModel = (CommonJsonModel) message.obj;
                    if ("ok".equals(phoneJsonModel.getRes())) {
                        Logs.d("phone","查看预约电话成功");
                        // The call dialog opens only after the server has counted the phone view
                        // and replied ok.
                        showDialog();
                    }
                    break;
                // The popup opens only once the reasons have arrived, anchored on the WebView, so
                // it shows the list the server just sent.
                case ASYNC_CANCELRESERVE_GET:
                    CancelReserveJsonModel cancelReserveJsonModel = (CancelReserveJsonModel) message.obj;
                    if ("ok".equals(cancelReserveJsonModel.getRes())) {
                        listForPopupWindowsManager.setData(cancelReserveJsonModel.getReasons());
                        listForPopupWindowsManager.showAtLocation(wv_carDetail);
                    }
                    break;
                case ASYNC_CANCELRESERVE_POST:
                    CommonJsonModel commonJsonModel = (CommonJsonModel) message.obj;
                    // A successful cancel reuses the "share"/"updateUI" broadcast, so the receiver
                    // flips isBooked from true to false and finishes the activity.
                    if ("ok".endsWith(commonJsonModel.getRes())) {
                        ToastUtil.showShort(CarDetailActivity.this, commonJsonModel.getMsg());
                        Intent intent = new Intent();
                        intent.setAction("share");
                        intent.putExtra("share", "updateUI");
                        sendBroadcast(intent);
                    }else {
                        ToastUtil.showShort(CarDetailActivity.this,commonJsonModel.getMsg());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null view is ignored; otherwise the view id picks the action. onRequestPermissionsResult
     * also calls this method directly with tv_phone.
     */
    @Override
    public void onClick(final View v) {
        if (v != null) {
            switch (v.getId()) {
                /*电话*/
                case R.id.tv_phone:
                    //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        //弹出一个对话框让用户选择是否授权
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALLPHONECODE);
                    } else {//已经拥有权限
                        //客户端请求电话
                        HashMap<String,String> phoneParams = new HashMap<>();
                        // With CALL_PHONE granted, the phone tap first reports the view to the
                        // server; the dialog with the call button appears only when
                        // ASYNC_PHONE_RESERVATION replies ok.
                        phoneParams.put("car_id",car_id);
                        phoneParams.put("from_where","Android");
                        postCookieLoadData("https://shop.example:10080/car/count_check_sale_phone/",phoneParams,ASYNC_PHONE_RESERVATION,this,new CommonJsonModel());
                    }
                    break;
                case R.id.tv_reserve:
                    //预定
                    if (!TextUtils.isEmpty(StorageUtils.getInstance(this).getSessionId())&&PersistentCookieJar.isLogin()) {
                        // Reaching here needs both a stored session id and
                        // PersistentCookieJar.isLogin(); isBooked then chooses between loading
                        // cancel reasons and loading prepay info.
                        if (isBooked) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("car_id", car_id);
                            getCookieLoadData("https://shop.example:10080/payment/cancel_book_car/", params, ASYNC_CANCELRESERVE_GET, this,
                                    new CancelReserveJsonModel(), false);
                        } else {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("type_short", "YD");
                            // The prepay-info request with type_short "YD" starts the payment
                            // chain; its reply fills infoJsonModel and transaction_matter before
                            // any payment method can be used.
                            getCookieLoadData("https://shop.example:10080/payment/get_prepay_order_info/", params, ASYNC_GETPAYINFO, this,
                                    new PayInfoJsonModel(), true);
                        }
                    } else {//没有登陆
                        new com.calnetia.goodcarmall.widget.AlertDialog(CarDetailActivity.this).builder().
                                setTitle("提示").setMsg("您还没有登录！")
                                .setNegativeButton("去登陆", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Login is started and this activity finishes at once, so
                                        // after login the user lands on the screen beneath rather
                                        // than back here.
                                        Intent intent = new Intent(CarDetailActivity.this,LoginActivity.class);
                                        startActivityForResult(intent,REQUEST_LOGIN);
                                        CarDetailActivity.this.finish();
                                    }
                                }).setPositiveButton("取消", null).show();
                    }
                    break;
                case R.id.tv_collect:
                    //收藏
                    if (!TextUtils.isEmpty(StorageUtils.getInstance(this).getSessionId())&&PersistentCookieJar.isLogin()) {
                        // Posting to mark_car toggles the bookmark on the server; the
                        // ASYNC_COLLECT case then flips the label.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("car_id", car_id);
                        postCookieLoadData("https://shop.example:10080/mobile/mark_car/", map, ASYNC_COLLECT, this,
                                new CommonJsonModel());
                    } else {//没有登陆
                        new com.calnetia.goodcarmall.widget.AlertDialog(CarDetailActivity.this).builder().
                                setTitle("提示").setMsg("您还没有登录！")
                                .setNegativeButton("去登陆", new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(CarDetailActivity.this,LoginActivity.class);
                                        startActivityForResult(intent,REQUEST_LOGIN);
                                        CarDetailActivity.this.finish();
                                    }
                                }).setPositiveButton("取消", null).show();
                    }
                    break;
                /*关闭支付*/
                case R.id.iv_pay_withdrawals_back_icon1:
                        selectWayPopupWindow.dismiss();
                    break;
                // Each method row checks its own icon, clears the other two and sets pay_type, so
                // the icons and pay_type always agree.
                case R.id.ll_weChat:
                    iv_pay_balance.setImageResource(R.mipmap.choice_no);
                    iv_pay_weixin.setImageResource(R.mipmap.choice);
                    iv_pay_zhifubao.setImageResource(R.mipmap.choice_no);
                    pay_type = TYPE_WECHAT;
                    break;
                case R.id.ll_aliPay:
                    iv_pay_balance.setImageResource(R.mipmap.choice_no);
                    iv_pay_weixin.setImageResource(R.mipmap.choice_no);
                    iv_pay_zhifubao.setImageResource(R.mipmap.choice);
                    pay_type = TYPE_ALIPAY;
                    break;
                case R.id.tv_money_pay://支付
                    // Balance goes through isVaild and then the password popup, which sends the
                    // request itself; Alipay and WeChat post gen_payment_info straight away with
                    // their channel name and parse different reply models.
                    if (pay_type == TYPE_BALANCE) {
                        if (isVaild()) {
                            selectWayPopupWindow.dismiss();
                            // Placed at screen height minus its own height so it sits at the
                            // bottom edge.
                            passwordPopupWindow.showAtLocation(wv_carDetail, Gravity.NO_GRAVITY, 0,
                                    (int) DensityUtil.getHeightInPx(CarDetailActivity.this) - passwordPopupWindow.getHeight());
                        }
                    } else if (pay_type == TYPE_ALIPAY) {//支付宝支付
                        HashMap<String, String> params = new HashMap<>();
                        params.put("payment_channel", "alipay");
                        params.put("car_id", car_id);
                        params.put("transaction_matter", transaction_matter);
                        params.put("type_short", "YD");
                        // price and transaction_matter come from infoJsonModel, so the request
                        // repeats exactly what the prepay-info reply reported.
                        params.put("price", infoJsonModel.getPrice());
                        postCookieLoadData("https://shop.example:10080/payment/gen_payment_info/", params, ASYNC_ALIPAY, CarDetailActivity.this,
                                new AlipayJsonModel());
                    } else if (pay_type == TYPE_WECHAT){//微信支付
                        HashMap<String, String> params = new HashMap<>();
                        params.put("payment_channel", "wechat");
                        params.put("car_id", car_id);
                        params.put("transaction_matter", transaction_matter);
                        params.put("type_short", "YD");
                        params.put("price", infoJsonModel.getPrice());
                        postCookieLoadData("https://shop.example:10080/payment/gen_payment_info/", params, ASYNC_WECHAT, CarDetailActivity.this,
                                new WeChatJsonModel());
                    }
                    break;
                // 0 sends to a WeChat chat and any other value to the timeline, as chosen in
                // shareArticleToWx.
                case R.id.tv_wechat:
                    //分享到微信好友
                    shareArticleToWx(0);
                    // Dismissing the share popup also restores full window alpha through
                    // poponDismissListener.
                    sharePopupWindow.dismiss();
                    break;
                case R.id.tv_wechat_pengyou:
                    //分享到微信朋友圈
                    shareArticleToWx(1);
                    sharePopupWindow.dismiss();
                    break;
                case R.id.ll_balance:
                    iv_pay_balance.setImageResource(R.mipmap.choice);
                    iv_pay_weixin.setImageResource(R.mipmap.choice_no);
                    iv_pay_zhifubao.setImageResource(R.mipmap.choice_no);
                    pay_type = TYPE_BALANCE;
                    break;
                case R.id.nav_right:
                    // The share icon toggles the popup: it opens when hidden and closes when
                    // showing.
                    if (!sharePopupWindow.isShowing()) {
                        Log.e("000000", "isShowClick");
                        sharePopWindows(ll_bottom);
                    } else {
                        sharePopupWindow.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void sharePopWindows(View view) {
        sharePopupWindow.setAnimationStyle(R.style.AnimShare);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The popup is shown at the bottom of the window and the activity is dimmed to 0.5 alpha;
        // the dismiss listener sets it back to 1.
        sharePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.5f);
    }

    /**
     * Changes the alpha of the whole activity window, from 0.0 transparent to 1.0 opaque; the
     * popup is its own window, so it stays fully visible while the page behind it fades.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //控制透明度的值，范围在0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Undoes the dimming whenever the share popup closes, whether by a share button, the toggle or
     * an outside touch.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            //设置popupwindow显示的时候外部阴暗，不显示的时候外部正常显示
            backgroundAlpha(1f);
        }

    }

    //分享广播
    public class CarDetailBroadcastReceiver extends BroadcastReceiver {

        /**
         * Dispatches on the "share" extra; any other value, or no extra at all, does nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("weChat".equals(intent.getStringExtra("share"))) {
                HashMap<String, String> params = new HashMap<>();
                params.put("share_to", "weChat");
                params.put("car_id", car_id);
                // weChat and QQ shares are reported to the share-count endpoint with share_to and
                // car_id, under reply code ASYNC_SHAREBACK.
                getCookieLoadData("https://shop.example:10080/mobile/get_share_number/", params, ASYNC_SHAREBACK, CarDetailActivity.this,
                        new CommonTwoJsonModel(), false);
            } else if ("QQ".equals(intent.getStringExtra("share"))) {
                HashMap<String, String> params = new HashMap<>();
                params.put("share_to", "QQ");
                params.put("car_id", car_id);
                getCookieLoadData("https://shop.example:10080/mobile/get_share_number/", params, ASYNC_SHAREBACK, CarDetailActivity.this,
                        new CommonTwoJsonModel(), false);
            } else if ("updateUI".equals(intent.getStringExtra("share"))) {//支付成功更新UI
                // Payment or cancel succeeded: the method popup closes if open and isBooked flips,
                // e.g. false after a payment becomes true and the label turns into the cancel
                // text.
                if (selectWayPopupWindow.isShowing()) {
                    selectWayPopupWindow.dismiss();
                }
                if (isBooked) {
                    tv_reserve.setText("预订");
                    isBooked = false;
                } else {
                    tv_reserve.setText("取消预订");
                    isBooked = true;
                }
                //更新列表UI
                Intent intent1 = new Intent();
                // List screens are told to refresh, the reservation list opens, the caller
                // receives RESULT_OK with type "YD", and this activity finishes.
                intent1.setAction("updateUI");
                sendBroadcast(intent1);
                startActivity(new Intent(CarDetailActivity.this,ReserveListActivity.class));
                //更新车源UI
                Intent intent2 = new Intent();
                intent2.putExtra("type","YD");
                CarDetailActivity.this.setResult(RESULT_OK,intent2);
                CarDetailActivity.this.finish();
            }
        }
    }

    /**
     * 用户权限处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-runs the phone tap only when the CALL_PHONE request was granted; an empty
        // grantResults, as from a cancelled request, or a denial does nothing.
        if (requestCode == CALLPHONECODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onClick(tv_phone);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Every result is passed to the QQ SDK first, so share callbacks reach mUiListener
            // regardless of the checks below.
            Tencent.onActivityResultData(requestCode, resultCode, data, mUiListener);
            // QQ分享结果
            if (requestCode == 10100) {
                if (resultCode == 10103
                        || resultCode == 10104
                        || resultCode == 11103) {
                    Tencent.handleResultData(data, mUiListener);
                }
            }
        // A successful return from the login screen closes this page.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_LOGIN) {
                CarDetailActivity.this.finish();
            }
        }
    }

    /**
     * 判断支付是否有效
     *
     * @return
     */
    private boolean isVaild() {
        // Returns true only when the balance covers the price and a payment password exists; in
        // every other case the user is told why and false is returned.
        boolean result = false;
        //钱包和付款金额的判断
        if (new BigDecimal(infoJsonModel.getBalance()).compareTo(new BigDecimal(infoJsonModel.getPrice())) == -1) {
            // Reached when compareTo returns -1, i.e. balance below price, e.g. balance "50" and
            // price "100". BigDecimal compareTo ignores scale, so "100.00" against "100" gives 0
            // and passes; non-numeric strings make new BigDecimal throw NumberFormatException.
            ToastUtil.showShort(this, "钱包余额已不足以支付,请充值");//余额不足
            selectWayPopupWindow.dismiss();
        } else {
            // Without a payment password a dialog offers to open WalletManagerActivity, and false
            // is returned so the password popup stays closed.
            if (StorageUtils.getInstance(this).getHavePaymentPWD()) {
                result = true;
            } else {
                new com.calnetia.goodcarmall.widget.AlertDialog(CarDetailActivity.this).builder().setTitle("提示")
                        .setMsg("当前账户暂未设置支付密码，请先前往设置密码")
                        .setNegativeButton("前往", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(CarDetailActivity.this, WalletManagerActivity.class));
                                selectWayPopupWindow.dismiss();
                            }
                        })
                        .setPositiveButton("取消", null).show();
            }
        }
        return result;
    }

    /**
     * 微信分享
     *
     */
    private void shareArticleToWx(final int type) {
        // Without the WeChat client installed only a toast is shown.
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(CarDetailActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            // The share runs on a new thread because GetLocalOrNetBitmap downloads the thumbnail,
            // and Android forbids network I/O on the main thread.
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            WXWebpageObject webpageObject = new WXWebpageObject();
                            // The shared link is the detail URL plus share_flag=1 and the seller's
                            // phone from the "sale_phone" extra.
                            webpageObject.webpageUrl = mUrl + "&share_flag=1"+"&share_phone_number="+getIntent().getStringExtra("sale_phone");
                            WXMediaMessage wxMediaMessage = new WXMediaMessage(webpageObject);
                            wxMediaMessage.title = getIntent().getStringExtra("share_title");
                            wxMediaMessage.description = getIntent().getStringExtra("share_content");
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("car_image_url"))){
                                Bitmap bmp =GetLocalOrNetBitmap(getIntent().getStringExtra("car_image_url"));
                                if (bmp != null) {
                                    // The image is scaled to 120 x 120 px before PNG encoding to
                                    // keep thumbData small; if download or decoding fails, the
                                    // message is sent without a thumbnail.
                                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);

                                    wxMediaMessage.thumbData = Bitmap2Bytes(thumbBmp);
                                }
                            }
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The current time in milliseconds tags this request as its
                            // transaction id.
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = wxMediaMessage;
                            // type 0 chooses a chat session and any other value the timeline.
                            req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                            // 凭借sdk提供的接口将信息发送到微信
                            iwxapi.sendReq(req);
                        }
                    }
            ).start();
        }

    }

    /**
     * 微博 文本消息
     *
     * @return
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // The "car_series" extra becomes the Weibo text.
        textObject.text = getIntent().getStringExtra("car_series");
        return textObject;
    }

    /**
     * 微博 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage,
                                  boolean hasMusic, boolean hasVideo, boolean hasVoice) {

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // The text object from getTextObj is attached when hasText is true.
        if (hasText) {
            weiboMessage.textObject = getTextObj();
        }
        //用transaction唯一标识一个请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // Millisecond time tags the request, as in the WeChat share.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        //发送分享请求
        weiboShareAPI.sendRequest(CarDetailActivity.this, request);

    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        //微博分享回调
        switch (baseResponse.errCode) {
            // Each of the three known Weibo codes shows a toast; any other code is ignored.
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo delivers its share result as a new intent to this activity; handleWeiboResponse
        // passes it to onResponse.
        weiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onComplete(Bundle bundle) {
        // Keeps the token parsed from the Weibo SSO result bundle.
        oauth2AccessToken = Oauth2AccessToken.parseAccessToken(bundle);
    }

    @Override
    public void onWeiboException(WeiboException e) {

    }

    @Override
    public void onCancel() {

    }

    /*获取网络图片*/
    public static Bitmap GetLocalOrNetBitmap(String url) {
        // Downloads url fully into memory and decodes it; returns null on any IOException, a
        // malformed URL being one, and also when the bytes are not an image, since decodeByteArray
        // then returns null.
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), 1024);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 1024);
            // Streams the response into dataStream through the 1024-byte buffered wrapper.
            copy(in, out);
            // flush is needed before toByteArray; otherwise up to 1024 bytes still held in the
            // buffer would be missing and the image could fail to decode.
            out.flush();
            byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out)
            throws IOException {
        // Copies in 1024-byte chunks until read returns -1; writing only read bytes handles the
        // short last chunk, e.g. 2500 bytes are copied as 1024, 1024 and 452.
        byte[] b = new byte[1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    public static byte[] Bitmap2Bytes(Bitmap bm){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so compress ignores the quality value 100.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 显示是否打电话对话框
     */
    private void showDialog() {
        //拨打热线
        final String phone = TextUtils.isEmpty(getIntent().getStringExtra("sale_phone"))?"400-000-0000":getIntent().getStringExtra("sale_phone");
        // The dialog title shows the seller's phone from "sale_phone", or a fixed fallback number
        // when that extra is empty.
        new com.calnetia.goodcarmall.widget.AlertDialog(CarDetailActivity.this).builder().setTitle(phone).
                setNegativeButton("呼叫", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent dialIntent = new Intent();
                        // ACTION_CALL dials at once without the dialer screen, which is why the
                        // phone button first checks CALL_PHONE permission.
                        dialIntent.setAction(Intent.ACTION_CALL);
                        dialIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        dialIntent.setData(Uri.parse("tel:" + phone));
                        startActivity(dialIntent);
                    }
                }).setPositiveButton("取消", null).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and the field nulled, and the receiver registered in onCreate
        // is released here.
        wv_carDetail.destroy();//释放资源
        wv_carDetail = null;
        unregisterReceiver(mCarDetailBroadcastReceiver);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        // 设置与Js交互的权限
        // 设置允许JS弹窗
        wv_carDetail.addJavascriptInterface(this, "android");
        // webChromeClient handles alerts, titles and progress values, while webViewClient routes
        // links and toggles the progress bar's visibility.
        wv_carDetail.setWebChromeClient(webChromeClient);
        wv_carDetail.setWebViewClient(webViewClient);
        WebSettings webSetting = wv_carDetail.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network, so the page reflects the server's
        // current state of the car.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String url) {
            // The bar is hidden when a page finishes and shown when one starts; webChromeClient
            // updates its value in between.
            mProgressbar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressbar.setVisibility(View.VISIBLE);
        }

        // Returns true for every URL, so the WebView never navigates on its own: car-list links
        // end this activity with result "get_car_list", parameter links open ConfigureWebView for
        // car_id and stay here, and anything else is loaded explicitly.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("url", url);
            if (url.contains("/mobile/get_car_list")) {
                Log.e("containsurl", url);
                //数据传递
                Intent intent = new Intent();
                intent.putExtra("type", "get_car_list");
                CarDetailActivity.this.setResult(RESULT_OK, intent);
                CarDetailActivity.this.finish();
            } else if (url.contains("/mobile/get_h5_single_car_parameter/")) {
                Intent intent = new Intent(CarDetailActivity.this, ConfigureWebView.class);
                intent.putExtra("car_id", car_id);
                CarDetailActivity.this.startActivity(intent);
            } else {
                //加载新的链接
                wv_carDetail.loadUrl(url);
            }


            return true;
        }
    };

    //API 17 则要加上注解@JavascriptInterface
    @JavascriptInterface
    public void getClient(String str) {
        // Called by page JavaScript as android.getClient(str); it only logs the string.
        Log.i("carweb", "html调用客户端:" + str);
    }

    /**
     * Hides the bar at 100 and, for any lower value, shows it again if hidden before setting the
     * value.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                mProgressbar.setVisibility(View.GONE);
            } else {
                if (mProgressbar.getVisibility() == View.GONE)
                    mProgressbar.setVisibility(View.VISIBLE);
                mProgressbar.setProgress(newProgress);

            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                      Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("carweb", "是否有上一个页面:" + wv_carDetail.canGoBack());
        // The back key steps back in page history when possible; otherwise the default handling
        // applies.
        if (wv_carDetail.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            wv_carDetail.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取webchromeclient
     */

    private WebChromeClient webChromeClient = new WebChromeClient() {

        //当WebView调用Javascript的alert，必须实现onJsAlert。
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            // Shows a native dialog that cannot be cancelled for each JavaScript alert() call.
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(webView.getContext());
            localBuilder.setMessage(message).setPositiveButton("确定", null);
            localBuilder.setCancelable(false);
            localBuilder.create().show();

            //注意:
            //必须要这一句代码:result.confirm()表示:
            //处理结果为确定状态同时唤醒WebCore线程
            //否则不能继续点击按钮
            result.confirm();
            // Returning true tells the WebView the alert was handled, so it shows no dialog of its
            // own.
            return true;
        }

        /**
         *当接收到了网页的标题title回调这个方法
         */

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            Log.i("carweb", "网页标题:" + title);
            String showTitle = null;
            // Titles longer than 10 characters are cut to 10 plus "...", so a 14-character title
            // shows as 13 characters; a title of 10 or fewer is shown unchanged.
            if (title.length() > 10) {
                showTitle = title.substring(0, 10);
                showTitle += "...";
            } else {
                showTitle = title;
            }

            titleBarView.nav_title.setText(showTitle);

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only advances the bar's value; showing and hiding are left to onPageStarted and
            // onPageFinished in webViewClient.
            mProgressbar.setProgress(newProgress);
        }
    };
}
