/*
 * Shows a promotional banner page in a web view and lets the user share it to WeChat friends or
 * the timeline. onCreate runs a fixed sequence. It finds the views and attaches click listeners.
 * It fills the page and share fields from the launching intent according to its banner_from extra.
 * It then sets up the title bar, the share clients and the web view, and the web view step loads
 * page_url. Calls from the page through the JavaScript bridge become ACTIVITY_JUMP messages that
 * userDoInUI turns into navigation: with banner_from launch it starts the target screen directly,
 * otherwise it returns a jump_type result to the caller. Sharing fetches a thumbnail on a worker
 * thread and then sends the request through the application's IWXAPI instance.
 */
package com.calnetia.goodcarmall.activity.newcar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.calnetia.goodcarmall.activity.MainActivity;
import com.calnetia.goodcarmall.application.CalnetiaApplication;
import com.calnetia.goodcarmall.cookie.PersistentCookieJar;
import com.calnetia.goodcarmall.interfaces.BaseIUiListener;
import com.calnetia.goodcarmall.interfaces.JSLocalInterface;
import com.calnetia.goodcarmall.model.BannerJsonModel;
import com.calnetia.goodcarmall.model.LaunchModel;
import com.calnetia.goodcarmall.model.NewCarBannerModel;
import com.calnetia.goodcarmall.utils.Logs;
import com.calnetia.goodcarmall.utils.SharedPreferencesUtils;
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.calnetia.goodcarmall.wallet.activity.MyMoneyActivity;
import com.calnetia.goodcarmall.widget.MyWebView;
import com.calnetia.goodcarmall.widget.TitleBarView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class BannerDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ACTIVITY_JUMP is the what of messages posted from the JavaScript bridge. REQUEST_COLLECT and
     * REQUEST_LOGIN_ACTIVITY are passed to startActivityForResult. onActivityResult finishes this
     * screen only when REQUEST_LOGIN comes back with RESULT_OK.
     */
    private final int REQUEST_LOGIN = 3;
    private final int ACTIVITY_JUMP = 1;
    private final int REQUEST_COLLECT = 4;
    private final int REQUEST_LOGIN_ACTIVITY = 5;
    /**
     * Value of the banner_from extra. The values launch, home and newcar choose which model
     * initData reads, and launch also decides whether navigation starts screens directly or
     * returns a result.
     */
    private String mFrom;
    private RelativeLayout titleBar;
    private MyWebView mWvNewcatDetail;
    /**
     * Page and share fields, all filled by initData; for any banner_from value other than the
     * three it checks, they stay null.
     */
    private String page_url;
    private String page_title;
    private String share_url;
    private String share_title;
    private String mShareContent;
    private String share_img_url;
    private TitleBarView titleBarView;
    private LaunchModel.OpenscreenInfoBean mOpenscreenInfoBean;
    private PopupWindow sharePopupWindow;
    private View mSharePopwindowView;
    private TextView tv_wechat_pengyou;
    private TextView tv_wechat;
    private LinearLayout mLlContent;
    private Tencent tencent;
    private IWXAPI iwxapi;
    private AlertDialog.Builder builder;
    private BaseIUiListener mUiListener;
    private ProgressBar mProgressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_detail);
        initView();
        initAction();
        initData();
        initTitle();
        initShare();
        initWebConfig();

    }

    private void initView() {
        titleBar = (RelativeLayout) findViewById(R.id.title_bar_cardetail);
        mWvNewcatDetail = (MyWebView) findViewById(R.id.wv_newcat_detail);
        // The share layout is inflated without a parent because initData makes it the
        // PopupWindow's content rather than part of this screen's view tree.
        mSharePopwindowView = LayoutInflater.from(BannerDetailActivity.this).inflate(R.layout.popupwindow_share, null);
        tv_wechat_pengyou = (TextView) mSharePopwindowView.findViewById(R.id.tv_wechat_pengyou);
        tv_wechat = (TextView) mSharePopwindowView.findViewById(R.id.tv_wechat);
        mLlContent = (LinearLayout) findViewById(R.id.ll_content);
    }

    private void initAction() {
        tv_wechat.setOnClickListener(this);
        tv_wechat_pengyou.setOnClickListener(this);

    }

    private void initTitle() {
        titleBarView = new TitleBarView(this, titleBar, page_title);
        titleBarView.nav_back.setVisibility(View.VISIBLE);
        titleBarView.nav_right.setVisibility(View.VISIBLE);
        titleBarView.nav_right.setImageResource(R.mipmap.share1);

        titleBarView.nav_right.setOnClickListener(this);
        titleBarView.nav_back.setOnClickListener(this);
    }

    //初始化参数
    private void initData() {

        // Raises a shared preference flag for as long as this screen lives; onDestroy removes the
        // key again.
        SharedPreferencesUtils.saveBoolean(this, "activity_share", true);
        mFrom = getIntent().getStringExtra("banner_from");
        // Each recognised source sends a different model under its own extra key (activity_detail,
        // banner_detail_home, banner_detail), but all three are read the same way: the path fields
        // are joined to a fixed host prefix, while the title and share text are copied as they
        // are.
        if ("launch".equals(mFrom)) {
            mOpenscreenInfoBean = (LaunchModel.OpenscreenInfoBean) getIntent().getSerializableExtra("activity_detail");
            page_url = "https://www.carmall.example:10080" + mOpenscreenInfoBean.getActivity_path();
            share_url = "https://www.carmall.example:10080" + mOpenscreenInfoBean.getShare_path();
            page_title = mOpenscreenInfoBean.getTitle();
            mShareContent = mOpenscreenInfoBean.getShare_content();
            share_title = mOpenscreenInfoBean.getShare_title();
            share_img_url = "https://www.carmall.example:10080" + mOpenscreenInfoBean.getShare_img_path();
        } else if ("home".equals(mFrom)) {
            BannerJsonModel.BannerImagesBean bannerDetail = (BannerJsonModel.BannerImagesBean) getIntent().getSerializableExtra("banner_detail_home");
            page_url = "https://www.carmall.example:10080" + bannerDetail.getActivity_path();
            share_url = "https://www.carmall.example:10080" + bannerDetail.getShare_path();
            page_title = bannerDetail.getTitle();
            mShareContent = bannerDetail.getShare_content();
            share_title = bannerDetail.getShare_title();
            share_img_url = "https://www.carmall.example:10080" + bannerDetail.getShare_img_path();
        } else if ("newcar".equals(mFrom)) {
            NewCarBannerModel.DataBean newcarBannerDetail = (NewCarBannerModel.DataBean) getIntent().getSerializableExtra("banner_detail");
            page_url = "https://www.carmall.example:10080" + newcarBannerDetail.getActivity_path();
            share_url = "https://www.carmall.example:10080" + newcarBannerDetail.getShare_path();
            page_title = newcarBannerDetail.getTitle();
            mShareContent = newcarBannerDetail.getShare_content();
            share_title = newcarBannerDetail.getShare_title();
            share_img_url = "https://www.carmall.example:10080" + newcarBannerDetail.getShare_img_path();
        }

        // The true argument makes the window focusable. Together with the background drawable and
        // setOutsideTouchable below, this lets a touch outside the popup dismiss it, which runs
        // poponDismissListener.
        sharePopupWindow = new PopupWindow(mSharePopwindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sharePopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        sharePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        sharePopupWindow.setFocusable(true);
        sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        sharePopupWindow.setOnDismissListener(new poponDismissListener());
        sharePopupWindow.setOutsideTouchable(true);
    }

    /**
     * Restores full window opacity when the share popup closes, undoing the 0.5 dimming applied by
     * sharePopWindows.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebConfig() {
        WebSettings webSettings = mWvNewcatDetail.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //添加进度条
        mProgressbar = new ProgressBar(BannerDetailActivity.this, null,
                android.R.attr.progressBarStyleHorizontal);
        // A 10 px tall horizontal bar placed at the top-left of the web view through absolute
        // layout parameters, so it overlays the page content rather than shifting it.
        mProgressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 10, 0, 0));
        mWvNewcatDetail.addView(mProgressbar);

        //js交互
        JSLocalInterface localInterface = new JSLocalInterface(this);
        // Exposes the bridge object to page scripts under the name jacker; what the page calls on
        // it reaches the jump listener set below.
        mWvNewcatDetail.addJavascriptInterface(localInterface, "jacker");

        // When a user id is stored, it is appended as a user_id query parameter; otherwise the
        // bare page_url is loaded.
        if (!TextUtils.isEmpty(StorageUtils.getInstance(this).getUserId())) {
            mWvNewcatDetail.loadUrl(page_url + "?user_id=" + StorageUtils.getInstance(this).getUserId());
        } else {
            mWvNewcatDetail.loadUrl(page_url);
        }


        // The page passes a JSON string such as {"toWhere":"wallet"}, and only toWhere is read.
        // Bridge callbacks run off the main thread, so the value is posted to handler as an
        // ACTIVITY_JUMP message for userDoInUI instead of starting an activity here. Text that is
        // not JSON, or that lacks toWhere, throws JSONException, which is printed and otherwise
        // ignored.
        localInterface.setOnJumpClickListener(new JSLocalInterface.OnJumpClickListener() {
            @Override
            public void onJumpClickListener(String type) {
                try {

                    JSONObject object = new JSONObject(type);
                    String toWhere = object.getString("toWhere");
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", toWhere);
                    msg.setData(bundle);
                    msg.what = ACTIVITY_JUMP;
                    handler.sendMessage(msg);
                    Logs.d("测试", type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mWvNewcatDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Any lower value shows it again, so each new navigation
                // redisplays it with its current progress.
                if (newProgress == 100) {
                    // 网页加载完成
                    mProgressbar.setVisibility(View.GONE);
                } else {
                    // 加载中
                    mProgressbar.setVisibility(View.VISIBLE);
                    mProgressbar.setProgress(newProgress);
                }
            }
        });

        mWvNewcatDetail.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on the same origin as page_url load in this web view. Anything else goes
                // to whichever app handles ACTION_VIEW, and if none does, the exception is only
                // printed. Returning true in both cases stops the web view from loading the url on
                // its own.
                if (isPageOrigin(url)) {
                    //在当前的webview中跳转到新的url
                    mWvNewcatDetail.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Compares scheme and host case-insensitively and the port exactly. Uri.getPort returns -1
     * when no port is written, so with page_url on port 10080, a link to the same host without a
     * port counts as another origin and opens externally. A null on either side gives false.
     */
    private boolean isPageOrigin(String url) {
        if (page_url == null || url == null) {
            return false;
        }
        Uri base = Uri.parse(page_url);
        Uri target = Uri.parse(url);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    /**
     * Dims or restores the whole activity window through its alpha attribute; sharePopWindows sets
     * 0.5 and the dismiss listener sets 1.
     */
    public void backgroundAlpha(float bgAlpha) 	{
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public void userDoInUI(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case ACTIVITY_JUMP:
                    String type = msg.getData().getString("type");
                    assert type != null;
                    switch (type) {
                        case "login":
                            //判断登陆状态
                            if ("launch".equals(mFrom)) {
                                // Counts as logged in only when a session id is stored and the
                                // cookie jar also reports a login; if either is missing, the login
                                // screen opens instead.
                                if (!TextUtils.isEmpty(StorageUtils.getInstance(this).getSessionId())&&PersistentCookieJar.isLogin()) {
                                    Intent intent = new Intent(this,MainActivity.class);
                                    intent.putExtra("jump_type","mine");
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(this, LoginActivity.class);
                                    intent.putExtra("from_type","launch");
                                    startActivity(intent);
                                }
                                // Both launch outcomes close this screen after starting the next
                                // one.
                                finish();
                            } else {
                                if (!TextUtils.isEmpty(StorageUtils.getInstance(this).getSessionId())&&PersistentCookieJar.isLogin()) {
                                    Intent intent = new Intent();
                                    intent.putExtra("jump_type","mine");
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else {
                                    // Not logged in: the login screen is opened for a result, and
                                    // this screen stays open underneath it.
                                    startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN_ACTIVITY);
                                }
                            }


                            break;
                        case "homepage":
                            if ("launch".equals(mFrom)) {
                                Intent intent = new Intent(this, MainActivity.class);
                                intent.putExtra("jump_type","home_page");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("jump_type","home_page");
                                setResult(Activity.RESULT_OK, intent);
                            }
                            finish();

                            break;
                        case "newcar":
                            if ("launch".equals(mFrom)) {
                                Intent intent = new Intent(this, MainActivity.class);
                                intent.putExtra("jump_type","newcar");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("jump_type","newcar");
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                            break;
                        case "sellcar":
                            if ("launch".equals(mFrom)) {
                                Intent intent = new Intent(this, MainActivity.class);
                                intent.putExtra("jump_type","sellcar");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("jump_type","sellcar");
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                            break;
                        case "usedcar":
                            if ("launch".equals(mFrom)) {
                                Intent intent = new Intent(this, MainActivity.class);
                                intent.putExtra("jump_type","usedcar");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("jump_type","usedcar");
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                            break;
                        case "wallet":
                            if ("launch".equals(mFrom)) {
                                // Same two-part login check as the login case; a logged-in user
                                // goes to the wallet screen, and anyone else goes to login tagged
                                // with from_type launch.
                                if (!TextUtils.isEmpty(StorageUtils.getInstance(this).getSessionId())&&PersistentCookieJar.isLogin()) {
                                    Intent intent = new Intent(this, MyMoneyActivity.class);
                                    intent.putExtra("from_type","launch");
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(this, LoginActivity.class);
                                    intent.putExtra("from_type","launch");
                                    startActivity(intent);
                                }
                                finish();
                            } else {
                                if (!TextUtils.isEmpty(StorageUtils.getInstance(this).getSessionId())&&PersistentCookieJar.isLogin()) {
                                    startActivityForResult(new Intent(this, MyMoneyActivity.class), REQUEST_COLLECT);
                                    finish();
                                } else {
                                    startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN_ACTIVITY);
                                }
                            }

                            break;
                        case "mine":
                            if ("launch".equals(mFrom)) {
                                Intent intent = new Intent(this, MainActivity.class);
                                intent.putExtra("jump_type","mine");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("jump_type","mine");
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the web view's own history. Only when that history is empty
        // does it leave the screen, going to MainActivity with the next_enter and next_exit
        // transition when banner_from is launch. Returning true for back keeps the superclass from
        // handling it as well; every other key goes to the superclass.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mWvNewcatDetail.canGoBack()) {
                    mWvNewcatDetail.goBack();
                } else {
                    if ("launch".equals(mFrom)) {
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.next_enter, R.anim.next_exit);
                        finish();
                    } else {
                        finish();
                    }
                }
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * 弹窗工具
     */
    @SuppressLint("RtlHardcoded")
    private void sharePopWindows(View v) {
        // Shows the share sheet at the bottom of the window that holds v, using the AnimShare
        // style, then dims the activity to half opacity until the dismiss listener restores it.
        sharePopupWindow.setAnimationStyle(R.style.AnimShare);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        //相对父控件
        sharePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.5f);
    }

    private void initShare() {
        //第一步：获取Tencent实例
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        registerToWx();
        builder = new AlertDialog.Builder(this)
                .setTitle("微信分享").setMessage("分享到朋友圈还是微信好友");
        mUiListener = new BaseIUiListener(this);
    }

    private void registerToWx() {
        // Reuses the IWXAPI kept by the application instead of creating one here; shareArticleToWx
        // calls it without a null check.
        iwxapi = CalnetiaApplication.getIwxapi();

    }

    private void shareArticleToWx(final int flag) {
        // Returns early with a toast when the WeChat client is missing, so no thread is started.
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        // Runs on a worker thread because the thumbnail is fetched over the network, which Android
        // does not permit on the main thread.
        new Thread(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = share_url;
                WXMediaMessage msg = new WXMediaMessage(webPage);

                msg.title = share_title;

                msg.description = mShareContent;

                // The thumbnail is the share image scaled to 120 by 120 and encoded as PNG. If the
                // url is empty, or the download or decode fails, the message is sent without a
                // thumbnail.
                if (!TextUtils.isEmpty(share_img_url)) {
                    Bitmap source = GetLocalOrNetBitmap(share_img_url);
                    // 图片下载失败时不带缩略图分享
                    if (source != null) {
                        Bitmap thumb = Bitmap.createScaledBitmap(source, 120, 120, true);
                        msg.thumbData = Bitmap2Bytes(thumb);
                    }
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds identifies this request to the SDK.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // flag 0, passed from tv_wechat, sends to a chat session; any other value, such as
                // the 1 from tv_wechat_pengyou, posts to the timeline.
                req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                iwxapi.sendReq(req);
            }
        }).start();

    }

    /**
     * 把Bitmap转Byte
     *
     * @param bm bm
     * @return b
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        // PNG encoding is lossless, so the quality value 100 has no effect here, and the result
        // depends only on the image.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 从网络地址加载图片
     *
     * @param url url
     * @return bitmap，失败时为null
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        // Reads the whole response into memory through 1 KB buffers, then decodes it in one pass.
        // Returns null on any IOException, which includes a malformed url. It also returns null
        // when the bytes are not an image, because decodeByteArray gives null then. The finally
        // block closes both streams even after the return inside try.
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), 1024);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 1024);
            copy(in, out);
            // flush pushes the bytes still held in the buffered stream into dataStream; without
            // it, the tail of the image would be missing from data.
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

    /**
     * Copies until read returns -1, writing only the count actually read, so a short final read
     * adds no stale bytes from the previous pass. Neither stream is closed here; the caller does
     * that.
     */
    private static void copy(InputStream in, OutputStream out)
            throws IOException {
        byte[] b = new byte[1024];

        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first offered to the Tencent SDK with mUiListener. For request code
        // 10100 with result code 10103, 10104 or 11103, the data is also passed to
        // handleResultData. Separately, RESULT_OK for REQUEST_LOGIN closes this screen.
        super.onActivityResult(requestCode, resultCode, data);

        // QQ分享回调
        Tencent.onActivityResultData(requestCode, resultCode, data, mUiListener);
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 ||
                    resultCode == 11103) {
                Tencent.handleResultData(data, mUiListener);
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_LOGIN) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlike the back key, the title bar back button ignores web history. With banner_from
            // launch it opens MainActivity with the custom transition; otherwise it reports
            // RESULT_OK with no data and finishes.
            case R.id.nav_back:
                if ("launch".equals(mFrom)) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.next_enter, R.anim.next_exit);
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.tv_wechat:
                // Records which share target was chosen (wx here, wx_f for the timeline) before
                // sending. The popup is dismissed right away, since the send goes on in its own
                // thread.
                SharedPreferencesUtils.saveString(this, "new_car_share_from", "wx");
                //分享给微信好友
                shareArticleToWx(0);
                sharePopupWindow.dismiss();

                break;
            case R.id.tv_wechat_pengyou:
                SharedPreferencesUtils.saveString(this, "new_car_share_from", "wx_f");
                //分享到朋友圈
                shareArticleToWx(1);
                sharePopupWindow.dismiss();
                break;
            case R.id.nav_right:
                // The share button toggles the popup; mLlContent serves only as the anchor that
                // tells the popup which window to appear in.
                if (sharePopupWindow.isShowing()) {
                    sharePopupWindow.dismiss();
                } else {
                    Log.e("shared", "isShowClick");
                    sharePopWindows(mLlContent);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the activity_share key that initData set, so the flag is present only while this
        // screen exists.
        SharedPreferencesUtils.cleanAppointKey("activity_share");
    }
}
