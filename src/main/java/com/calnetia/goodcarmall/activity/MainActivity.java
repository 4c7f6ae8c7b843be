/*
 * Runs the app's main screen: five tab fragments are created once and swapped by hiding and
 * showing them, and switchPage keeps the radio bar in step when a tab is chosen from code. On
 * start, unless the launch intent names a tab, it asks the server for a popup-activity descriptor.
 * If the reply is "ok" with a path, a web view over the tabs loads that page. The page calls back
 * through a JavaScript interface whose listeners post messages to the handler, which closes the
 * overlay, opens the share popup or jumps to a tab, the wallet or login. The share handler fills
 * the share fields that the WeChat share thread later reads, so a share button only has data once
 * the page has asked to share.
 */
package com.calnetia.goodcarmall.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.application.CalnetiaApplication;
import com.calnetia.goodcarmall.cookie.PersistentCookieJar;
import com.calnetia.goodcarmall.fragment.BuyCaFragment;
import com.calnetia.goodcarmall.fragment.HomeFragment;
import com.calnetia.goodcarmall.fragment.MyFragment;
import com.calnetia.goodcarmall.fragment.NewCarFragment;
import com.calnetia.goodcarmall.fragment.SaleCarFragment;
import com.calnetia.goodcarmall.interfaces.BaseIUiListener;
import com.calnetia.goodcarmall.interfaces.JSLocalInterface;
import com.calnetia.goodcarmall.model.DialogModel;
import com.calnetia.goodcarmall.utils.Logs;
import com.calnetia.goodcarmall.utils.SharedPreferencesUtils;
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.calnetia.goodcarmall.utils.SystemBarTintManager;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.wallet.activity.MyMoneyActivity;
import com.calnetia.goodcarmall.widget.MyWebView;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页（底部5个tab）
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Message codes that the JavaScript listeners post to the handler: close the overlay, open the
     * share popup, jump to a target.
     */
    private static final int ACTIVITY_CLOSE = 0;
    private static final int ACTIVITY_SHARE = 1;
    private static final int ACTIVITY_JUMP = 2;
    /**
     * Tab indices double as positions in mFsList, so they must match the order of the adds in
     * initTabFragment.
     */
    private static final int HOME_PAGE_TAB = 0;//首页
    private static final int HOME_BUYCAR_TAB = 1;//购车
    private static final int HOME_NEWCAR_TAB = 2;//新车
    private static final int HOME_SALECAR_TAB = 3;//卖车
    private static final int HOME_MINE_TAB = 4;//我的
    /**
     * Request codes for the login and wallet screens; onActivityResult here does not branch on
     * them and passes every result to the Tencent SDK.
     */
    private final int REQUEST_COLLECT = 4;
    private final int REQUEST_LOGIN = 2;
    private final int REQUEST_LOGIN_ACTIVITY = 5;
    private RadioGroup mRgHomeTab;
    private RadioButton mRbHomePage;
    private RadioButton mRbHomeUsed;
    private RadioButton mRbHomeNew;
    private RadioButton mRbHomeSell;
    private RadioButton mRbHomeMine;
    /**
     * Holds the five tab fragments in tab order; changeFrag shows the one at the chosen index and
     * hides the rest.
     */
    private List<Fragment> mFsList = new ArrayList<>();
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always toasts, because the current time minus 0 is far above 2500.
     */
    private long exitTime = 0;//记录点击时间

    /**
     * The share popup is built once in initWindow and reused on each share request.
     */
    private PopupWindow sharePopupWindow;
    private View mSharePopwindowView;
    private TextView tv_wechat_pengyou;
    private TextView tv_wechat;
    /**
     * Overlay web view for the popup activity. hideWebView destroys it and sets it to null, which
     * is why onBackPressed and onDestroy check for null.
     */
    private MyWebView mWvNewcatDetail;
    /**
     * Path from the server reply, appended to the fixed activity host when the overlay loads.
     */
    private String mActivity_path;
    /**
     * What-code of the popup-activity request; userDoInUI matches on it.
     */
    private final int ASYNC_DIALOG = 0x44;
    /**
     * Set to true once the intent has selected a tab; initData then skips the popup-activity
     * request.
     */
    private boolean SHOW_ACTIVITY = false;//默认主页显示活动
    private String mShareContent;
    private Tencent tencent;
    private IWXAPI iwxapi;//微信对象
    private RelativeLayout mHomgContent;


    /**
     * Share link and thumbnail link, set by the handler's share branch and read on the worker
     * thread in shareArticleToWx.
     */
    private String share_url;
    private String share_img_url;
    /**
     * Receives Tencent SDK results forwarded from onActivityResult.
     */
    private BaseIUiListener mUiListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Order matters. initWindow inflates the share buttons that initAction registers, and
        // initView must find the views before initTabFragment touches mRbHomeNew and before
        // initData can call switchPage on mRgHomeTab.
        initWindow();
        initView();
        initTabFragment();
        initData();
        initAction();
        initShare();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        obtainExtras(intent);
        super.onNewIntent(intent);
    }

    /**
     * Maps the jump_type extra to a tab. For example "usedcar" shows tab 1 and checks
     * rb_home_used. A missing or unknown value leaves both the tab and SHOW_ACTIVITY unchanged.
     */
    private void obtainExtras(@NonNull Intent intent) {
        String tab = intent.getStringExtra("jump_type");//跳转至相应tab

        if (!TextUtils.isEmpty(tab)) {
            switch (tab) {
                case "home_page":
                    SHOW_ACTIVITY = true;
                    switchPage(HOME_PAGE_TAB);
                    break;
                case "usedcar":
                    SHOW_ACTIVITY = true;
                    switchPage(HOME_BUYCAR_TAB);//购买二手车
                    break;
                case "newcar":
                    SHOW_ACTIVITY = true;
                    switchPage(HOME_NEWCAR_TAB);//购买新车
                    break;
                case "sellcar":
                    SHOW_ACTIVITY = true;
                    switchPage(HOME_SALECAR_TAB);//卖车
                    break;
                case "mine":
                    SHOW_ACTIVITY = true;
                    switchPage(HOME_MINE_TAB);//我的
                    break;
                default:
                    break;
            }
        }
    }

    private void initData() {
        obtainExtras(getIntent());//获取要跳转的tab
        if (!SHOW_ACTIVITY) {//未跳转到其他tab时加载活动
            HashMap<String, String> params = new HashMap<>();
            // userDoInUI expects this request's result under the same ASYNC_DIALOG code, with a
            // DialogModel as msg.obj.
            getLoadData("https://www.carmall.example:10080/mobile/popupwindow/", params, ASYNC_DIALOG, this, new DialogModel(), true);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWindow() {
        // On KitKat and above the status bar is made translucent, so the tint manager below can
        // paint the immersion colour behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.immersion_bar);
        // The share popup is inflated here rather than in initView, so its buttons exist before
        // initAction registers their listeners.
        mSharePopwindowView = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null);
        tv_wechat_pengyou = (TextView) mSharePopwindowView.findViewById(R.id.tv_wechat_pengyou);
        tv_wechat = (TextView) mSharePopwindowView.findViewById(R.id.tv_wechat);
        sharePopupWindow = new PopupWindow(mSharePopwindowView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sharePopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        sharePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        sharePopupWindow.setFocusable(true);

        sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());//点击空白处popwindow消失
        // The popup dims the window to 0.5 when shown, and this listener sets alpha back to 1.0 on
        // every dismissal.
        sharePopupWindow.setOnDismissListener(new poponDismissListener());
        sharePopupWindow.setOutsideTouchable(true);

    }

    /**
     * Shows the share popup with its animation and dims the window behind it.
     */
    private void sharePopWindows(View v) {
        //设置弹出窗体动画效果
        sharePopupWindow.setAnimationStyle(R.style.AnimShare);
        int[] location = new int[2];
        //获取在屏幕上的坐标
        v.getLocationOnScreen(location);

        // With Gravity.BOTTOM and zero offsets the popup sits at the bottom of the screen wherever
        // v is; v only supplies the window to attach to.
        sharePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);


        backgroundAlpha(0.5f);

    }

    /**
     * Sets the alpha of the whole activity window: 0.5 while the share popup is up, and 1.0 when
     * it closes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit and leaves every other window flag as it
     * was.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void userDoInUI(Message msg) {
        switch (msg.what) {
            case ASYNC_DIALOG:
                DialogModel dialogModel = (DialogModel) msg.obj;
                if ("ok".equals(dialogModel.getRes())) {
                    mActivity_path = dialogModel.getActivity_path();
                    if (!TextUtils.isEmpty(mActivity_path)) {
                        mWvNewcatDetail.setVisibility(View.VISIBLE);
                        // initWebConfig builds the page address from mActivity_path, so the path
                        // has to be stored first.
                        initWebConfig();

                    }
                }
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mRgHomeTab = (RadioGroup) findViewById(R.id.rg_home_tab);
        mRbHomePage = (RadioButton) findViewById(R.id.rb_home_page);
        mRbHomeUsed = (RadioButton) findViewById(R.id.rb_home_used);
        mRbHomeNew = (RadioButton) findViewById(R.id.rb_home_new);
        mRbHomeSell = (RadioButton) findViewById(R.id.rb_home_sell);
        mRbHomeMine = (RadioButton) findViewById(R.id.rb_home_mine);
        mWvNewcatDetail = (MyWebView) findViewById(R.id.wv_newcat_detail);
        mHomgContent = (RelativeLayout) findViewById(R.id.homg_content);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebConfig() {
        WebSettings webSettings = mWvNewcatDetail.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // LOAD_NO_CACHE makes each showing fetch the activity page fresh instead of from the web
        // view cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        JSLocalInterface dialogInterface = new JSLocalInterface(MainActivity.this);
        // Page scripts reach the JavaScript interface under the name "jacker"; its callbacks
        // arrive in the listeners registered below.
        mWvNewcatDetail.addJavascriptInterface(dialogInterface, "jacker");
        // A logged-in user gets the id as a query parameter. For example, path "/act" and id 42
        // load the host plus "/act?user_id=42"; without an id, only host plus path is loaded.
        if (!TextUtils.isEmpty(
                StorageUtils.getInstance(this).getUserId())) {//有userId
            mWvNewcatDetail.loadUrl("https://www.carmall.example:10080" + mActivity_path + "?user_id=" +
                    StorageUtils.getInstance(MainActivity.this).getUserId());
        } else {
            mWvNewcatDetail.loadUrl("https://www.carmall.example:10080" + mActivity_path);
        }
        mWvNewcatDetail.setBackgroundColor(2);
        // Links that isActivityPage accepts stay in the overlay, and other http or https links
        // open in an external app. Returning true means the web view never follows a link on its
        // own.
        mWvNewcatDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isActivityPage(url)) {
                    mWvNewcatDetail.loadUrl(url);
                } else {
                    openInBrowser(url);
                }
                return true;
            }
        });
        // Bridge callbacks run on a WebView background thread, not the main thread, so each one
        // posts a Message to the handler instead of touching views.
        dialogInterface.setOnCommonClickListener(new JSLocalInterface.OnCommonClickListener() {
            @Override
            public void commonClickListener() {
                Message msg = new Message();
                msg.what = ACTIVITY_CLOSE;
                handler.sendMessage(msg);
            }

            @Override
            public void showSharePop(String title, String content, String url, String image_url, String activity_id) {

                // These Bundle keys must match the ones the handler's ACTIVITY_SHARE branch reads.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("content", content);
                bundle.putString("url", url);
                bundle.putString("image_url", image_url);
                bundle.putString("activity_id", activity_id);
                msg.setData(bundle);
                msg.what = ACTIVITY_SHARE;
                handler.sendMessage(msg);
                Logs.d("parames", "url" + url + "--image_url" + image_url + "--" + activity_id);
            }
        });
        dialogInterface.setOnJumpClickListener(new JSLocalInterface.OnJumpClickListener() {
            @Override
            public void onJumpClickListener(String type) {
                // The payload must be JSON with a string "toWhere". Malformed JSON or a missing
                // key throws JSONException, which is printed, and no message is posted.
                try {
                    JSONObject jsonObject = new JSONObject(type);
                    String toWhere = jsonObject.getString("toWhere");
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
    }

    /**
     * Returns true only for http or https URLs whose host matches the activity host, ignoring
     * case, and whose port is 10080. A URL on the same host with no port gives getPort() -1 and is
     * rejected.
     */
    private static boolean isActivityPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "www.carmall.example".equalsIgnoreCase(uri.getHost())
                && uri.getPort() == 10080;
    }

    /**
     * Hands http and https links to whatever app handles ACTION_VIEW. Null URLs and other schemes
     * are ignored, and a missing handler is caught and printed.
     */
    private void openInBrowser(String url) {
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (android.content.ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    //处理主线程的数据
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTIVITY_CLOSE:
                    hideWebView();
                    break;
                case ACTIVITY_SHARE: {
                    // A share request toggles the popup: it opens if hidden and dismisses if
                    // already showing. The share fields below are updated in both cases.
                    if (!sharePopupWindow.isShowing()) {
                        Log.e("shared", "isShowClick");
                        sharePopWindows(mRgHomeTab);
                    } else {
                        sharePopupWindow.dismiss();
                    }
                    Bundle msgData = msg.getData();
                    share_title = msgData.getString("title");
                    mShareContent = msgData.getString("content");
                    // The page sends relative url and image_url values, so the fixed activity host
                    // is prefixed to both.
                    share_url = "https://www.carmall.example:10080" + msgData.getString("url");
                    share_img_url = "https://www.carmall.example:10080" + msgData.getString("image_url");
                    // The activity id and a share flag are persisted; onDestroy clears the flag
                    // again.
                    SharedPreferencesUtils.saveString(MainActivity.this, "activity_id", msgData.getString("activity_id"));
                    SharedPreferencesUtils.saveBoolean(MainActivity.this, "activity_share", true);

                }
                break;
                case ACTIVITY_JUMP: {
                    Bundle msgData = msg.getData();
                    String type = msgData.getString("type");
                    assert type != null;
                    switch (type) {
                        case "usedcar":
                            switchPage(HOME_BUYCAR_TAB);//跳转到购车
                            hideWebView();
                            break;
                        case "newcar":
                            //新车
                            switchPage(HOME_NEWCAR_TAB);//跳转到新车
                            hideWebView();
                            break;
                        case "sellcar":
                            //卖车
                            switchPage(HOME_SALECAR_TAB);//跳转到卖车
                            hideWebView();
                            break;
                        case "homepage":
                            //首页
                            switchPage(HOME_PAGE_TAB);//跳转到首页
                            hideWebView();
                            break;
                        case "mine":
                            //我的
                            switchPage(HOME_MINE_TAB);
                            hideWebView();
                            break;
                        // The user counts as logged out if the stored session id is empty or the
                        // cookie jar reports no login. Then login opens and the overlay stays;
                        // otherwise the wallet opens and the overlay closes.
                        case "wallet":
                            //我的钱包
                            if (TextUtils.isEmpty(
                                    StorageUtils.getInstance(MainActivity.this).getSessionId())
                                    || !PersistentCookieJar.isLogin()) {//未登录
                                startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), REQUEST_LOGIN);
                            } else {
                                startActivityForResult(new Intent(MainActivity.this, MyMoneyActivity.class), REQUEST_COLLECT);
                                hideWebView();
                            }
                            break;
                        // Uses the same login test as the wallet branch. When logged in, it sets a
                        // result carrying jump_type "mine", the extra that obtainExtras reads, and
                        // closes the overlay.
                        case "login":
                            if (TextUtils.isEmpty(
                                    StorageUtils.getInstance(MainActivity.this).getSessionId())
                                    || !PersistentCookieJar.isLogin()) {//未登录
                                startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), REQUEST_LOGIN_ACTIVITY);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("jump_type", "mine");
                                setResult(RESULT_OK, intent);
                                hideWebView();
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;

            }
        }
    };

    /**
     * 初始化点击事件
     */
    private void initAction() {
        mRbHomePage.setOnClickListener(this);
        mRbHomeUsed.setOnClickListener(this);
        mRbHomeNew.setOnClickListener(this);
        mRbHomeSell.setOnClickListener(this);
        mRbHomeMine.setOnClickListener(this);
        // These two buttons live in the share popup view inflated in initWindow, not in the
        // activity layout.
        tv_wechat.setOnClickListener(this);
        tv_wechat_pengyou.setOnClickListener(this);
    }

    /**
     * 初始化Fragment
     */
    private void initTabFragment() {
        mFsList.add(new HomeFragment());
        mFsList.add(new BuyCaFragment());
        mFsList.add(new NewCarFragment());
        mFsList.add(new SaleCarFragment());
        mFsList.add(new MyFragment());
        // Fragments are added lazily: showFragment adds only the first tab here, and each other
        // tab is added the first time it is selected.
        changeFrag(HOME_PAGE_TAB);
        // The new-car tab is visible only when the stored refresh_page flag is true; it defaults
        // to false, which hides it.
        if (SharedPreferencesUtils.getBoolean(MainActivity.this, "refresh_page", false)) {
            mRbHomeNew.setVisibility(View.VISIBLE);
        } else {
            mRbHomeNew.setVisibility(View.GONE);
        }
    }

    /**
     * 根据下标切换Fragment
     *
     * @param curIndex 当前下标
     */
    private void changeFrag(int curIndex) {
        for (int i = 0; i < mFsList.size(); i++) {
            if (i == curIndex) {
                showFragment(mFsList.get(i));
            } else {
                hideFragment(mFsList.get(i));
            }
        }
    }


    /**
     * 跳转到指定的页面
     *
     * @param index tab下标
     */
    public void switchPage(int index) {
        changeFrag(index);
        switch (index) {
            case HOME_PAGE_TAB:
                mRgHomeTab.check(R.id.rb_home_page);
                break;
            case HOME_BUYCAR_TAB:
                mRgHomeTab.check(R.id.rb_home_used);
                break;
            case HOME_NEWCAR_TAB:
                mRgHomeTab.check(R.id.rb_home_new);
                break;
            case HOME_SALECAR_TAB:
                mRgHomeTab.check(R.id.rb_home_sell);
                break;
            case HOME_MINE_TAB:
                mRgHomeTab.check(R.id.rb_home_mine);
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏指定的Fragment
     */
    protected void hideFragment(Fragment currFragment) {
        if (currFragment != null) {
            FragmentTransaction currFragmentTransaction = getSupportFragmentManager().beginTransaction();


            // The fragment's onPause is called directly before the hide, whether or not the
            // fragment has been added yet.
            currFragment.onPause();

            if (currFragment.isAdded()) {
                currFragmentTransaction.hide(currFragment);
                currFragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * 显示指定的Fragment
     */
    protected void showFragment(Fragment startFragment) {

        if (startFragment != null) {

            FragmentTransaction startFragmentTransaction = getSupportFragmentManager().beginTransaction();

            // On first use the fragment is added into fl_home_content; after that it is shown
            // again with a direct onResume call.
            if (!startFragment.isAdded()) {
                startFragmentTransaction.add(R.id.fl_home_content, startFragment);
            } else {
                startFragment.onResume();
                startFragmentTransaction.show(startFragment);
            }
            // commitNow applies the add at once, so isAdded() is already true on the next switch
            // and the fragment is never added twice.
            startFragmentTransaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Takes the overlay out of the layout, destroys it and sets the field to null, so the later
     * null checks skip the destroyed view.
     */
    private void hideWebView() {
        mWvNewcatDetail.setVisibility(View.GONE);
        mHomgContent.removeView(mWvNewcatDetail);
        mWvNewcatDetail.removeAllViews();
        mWvNewcatDetail.destroy();
        mWvNewcatDetail = null;
    }

    @Override
    public void onBackPressed() {
		// A visible overlay takes priority: the first back press only closes it.
		if(mWvNewcatDetail!=null && mWvNewcatDetail.getVisibility() == View.VISIBLE){
		     hideWebView();
		     	}
		else if (System.currentTimeMillis() - exitTime > 2500) {
            ToastUtil.showShort(MainActivity.this, "再按一次回退键退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            Intent intenn = new Intent();
            intenn.setAction(Intent.ACTION_MAIN);
            intenn.addCategory(Intent.CATEGORY_HOME);
            startActivity(intenn);
            // After the home screen is brought up, the whole app process is killed, not just this
            // activity.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private AlertDialog.Builder builder;

    /**
     * 初始化分享API
     */
    private void initShare() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        registerToWx();
        builder = new AlertDialog.Builder(this)
                .setTitle("微信分享")
                .setMessage("分享到朋友圈还是微信好友");
        mUiListener = new BaseIUiListener(this);
    }

    private void registerToWx() {
        iwxapi = CalnetiaApplication.getIwxapi();
    }

    /**
     * Flag 0 shares to a WeChat chat and any other value to the timeline. The request is built on
     * a new thread because the thumbnail download does network I/O, which Android does not allow
     * on the main thread.
     */
    private void shareArticleToWx(final int flag) {
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            new Thread(new Runnable() {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public void run() {

                    WXWebpageObject webPage = new WXWebpageObject();
                    webPage.webpageUrl = share_url;
                    WXMediaMessage msg = new WXMediaMessage(webPage);
                    msg.title = share_title;
                    msg.description = mShareContent;
                    if (!TextUtils.isEmpty(share_img_url)) {
                        Bitmap bitmap = GetLocalOrNetBitmap(share_img_url);
                        if (bitmap != null) {//图片下载失败时不带缩略图
                            // The downloaded image is scaled to a 120×120 thumbnail and
                            // PNG-encoded into thumbData; if the download fails, the message is
                            // sent without a thumbnail.
                            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
                            msg.thumbData = Bitmap2Bytes(thumb);
                        }
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the request's transaction id.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                    iwxapi.sendReq(req);
                }
            }).start();
        }
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect on the output.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 获取网络图片
     *
     * @param url
     * @return bitmap
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), 1024);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 1024);
            copy(in, out);
            out.flush();

            byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies until read() returns -1 at end of stream, writing only the bytes actually read in
     * each chunk of up to 1024.
     */
    private static void copy(InputStream in, OutputStream out)
            throws IOException {
        byte[] b = new byte[1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    /**
     * Share title, filled together with the other share fields by the handler's share branch.
     */
    private String share_title;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Tencent.onActivityResultData(requestCode, resultCode, data, mUiListener);
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104
                    || resultCode == 11103) {
                Tencent.handleResultData(data, mUiListener);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The overlay is destroyed here only if hideWebView has not already done so.
        if (mWvNewcatDetail != null) {
            mHomgContent.removeView(mWvNewcatDetail);
            mWvNewcatDetail.removeAllViews();
            mWvNewcatDetail.destroy();
        }
        // Clears the share flag that the handler's share branch set, so it does not outlive this
        // screen.
        SharedPreferencesUtils.cleanAppointKey("activity_share");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_home_page:
                changeFrag(HOME_PAGE_TAB);
                break;
            case R.id.rb_home_used:
                changeFrag(HOME_BUYCAR_TAB);
                break;
            case R.id.rb_home_new:
                changeFrag(HOME_NEWCAR_TAB);
                break;
            case R.id.rb_home_sell:
                changeFrag(HOME_SALECAR_TAB);
                break;
            case R.id.rb_home_mine:
                changeFrag(HOME_MINE_TAB);
                break;
            case R.id.tv_wechat:
                SharedPreferencesUtils.saveString(MainActivity.this, "new_car_share_from", "wx");
                shareArticleToWx(0);
                sharePopupWindow.dismiss();
                break;
            case R.id.tv_wechat_pengyou:
                SharedPreferencesUtils.saveString(MainActivity.this, "new_car_share_from", "wx_f");
                shareArticleToWx(1);
                sharePopupWindow.dismiss();
                break;
        }
    }


    /**
     * Restores full window opacity whenever the share popup closes, whether through a share button
     * or a touch outside it.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {

            backgroundAlpha(1.0f);

        }
    }
}
