/*
 * Shows one used car's detail page and its call, favourite and share actions, keyed by the
 * "car_id", "car_image_url" and "carName" extras of the starting intent. onCreate builds the
 * views, reads the favourite state from DatabaseUtil and starts an asynchronous car-info request
 * through OkHttpManager. The reply comes back to the handler, which fills the text fields, the
 * banner, the picture list and the recommended-car grid. carInfoJsonModel stays null until that
 * reply is handled, so actions that read it depend on the load having finished. Sharing goes
 * through a popup above the bottom button group, then a dialog that picks the WeChat scene.
 */
package com.calnetia.goodcarmall.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.adapter.ImageShowAdapter;
import com.calnetia.goodcarmall.adapter.RecommedGVAdapter;
import com.calnetia.goodcarmall.application.CalnetiaApplication;
import com.calnetia.goodcarmall.database.DatabaseUtil;
import com.calnetia.goodcarmall.interfaces.BaseIUiListener;
import com.calnetia.goodcarmall.model.CarInfoJsonModel;
import com.calnetia.goodcarmall.model.CarInfoModel;
import com.calnetia.goodcarmall.requestCallBack.MyCallBack;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.widget.BrandSelecterListView;
import com.calnetia.goodcarmall.widget.CommonDialog;
import com.calnetia.goodcarmall.widget.HotBrandGridView;
import com.calnetia.goodcarmall.widget.ProgressHUD;
import com.calnetia.goodcarmall.widget.TitleBarView;
import com.calnetia.goodcarmall.widget.convenientbanner.ConvenientBanner;
import com.calnetia.goodcarmall.widget.convenientbanner.ZoomFadePageTransformer;
import com.calnetia.goodcarmall.widget.convenientbanner.holder.CBViewHolderCreator;
import com.calnetia.goodcarmall.widget.convenientbanner.holder.LocalImageHolderView;
import com.calnetia.goodcarmall.widget.convenientbanner.listener.OnItemClickListener;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as click listener for its own buttons, as the banner's item listener, and as the Weibo auth
 * listener and share-response receiver, so those libraries call back into this instance.
 */
public class CarInfoDetailActivity extends Activity implements View.OnClickListener, WeiboAuthListener, IWeiboHandler.Response, OnItemClickListener {
    private RelativeLayout titleBar;
    private TitleBarView titleBarView;
    private RecommedGVAdapter gvAdapter_brand;
    private HotBrandGridView gv_recommend;
    private BrandSelecterListView lv_showPicture;
    /**
     * Built once in initShare; each WeChat click sets new button listeners on it and creates a
     * fresh dialog.
     */
    private AlertDialog.Builder builder;
    //轮播图
    private ConvenientBanner convenientBanner;
    //图片资源
    private List<String> picUrlList = new ArrayList<>();
    /**
     * Recommended cars from the response; the grid adapter is built over this list, and grid
     * clicks index into it by position.
     */
    private List<CarInfoJsonModel.ResultBean.RecommandCarListBean> carListBeen = new ArrayList<>();
    /**
     * Null until the ASYNC_CARINFO message arrives; later code that reads it depends on that
     * message having been handled.
     */
    private CarInfoJsonModel carInfoJsonModel;
    //ProgressHUD
    private ProgressHUD dialog;
    private TextView tv_carName;
    private TextView tv_saleState;
    private TextView tv_carPrice;
    private TextView tv_newCarPrice;
    private TextView tv_storeName;
    private TextView tv_registrationTime;
    private TextView tv_factoryTime;
    private TextView tv_outColor;
    private TextView tv_discharge;
    private TextView tv_distance;
    private TextView tv_inColor;
    private TextView tv_seats;
    private TextView tv_twoStage;
    private TextView tv_carAddress;
    private TextView tv_carInfo;
    //查看详情
    private TextView tv_goDetail;
    //下面的button
    private RadioGroup rg_operation;
    private RadioButton rb_call;
    private RadioButton rb_share;
    private RadioButton rb_collect;
    private TextView tv_wechat;
    //ImageAdapter
    private ImageShowAdapter imageShowAdapter;
    //分享popWindow
    private PopupWindow sharePopupWindow;
    //IWX
    private IWXAPI iwxapi;
    private Tencent tencent;
    private IWeiboShareAPI weiboShareAPI;
    /**
     * Local store for favourites, created in initData and queried by car_id with the TYPE_COLLECT
     * selector.
     */
    private DatabaseUtil mUtil;
    /**
     * Request code handed to MyCallBack and matched as msg.what in the handler, which ties the
     * car-info reply to its UI update.
     */
    private final int ASYNC_CARINFO = 1;
    /**
     * Request code for the CALL_PHONE permission, matched again in onRequestPermissionsResult.
     */
    private final int CALLPHONECODE = 7;

    /**
     * Filled by onComplete with the token parsed from the Weibo auth result bundle.
     */
    private Oauth2AccessToken oauth2AccessToken;

    private SsoHandler ssoHandler;

    private AuthInfo authInfo;



    /**
     * Created on the main thread, so its messages are handled there, after onCreate has returned
     * and the adapters exist.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case ASYNC_CARINFO:
                        // The progress overlay is dismissed whether or not the parsed model is
                        // null.
                        dialog.dismiss();
                        carInfoJsonModel = (CarInfoJsonModel) msg.obj;
                        if (carInfoJsonModel != null) {
                            // The title comes from the intent extra rather than the response, so
                            // it matches the name shown in the title bar.
                            tv_carName.setText(getIntent().getStringExtra("carName"));
                            // Prices are shown in units of 万 (ten thousand), e.g. a price of 12.5
                            // is shown as "12.5万".
                            tv_carPrice.setText(carInfoJsonModel.getResult().getPrice() + "万");
                            tv_newCarPrice.setText("新车价" + carInfoJsonModel.getResult().getIos_new_car_price() + "万");
                            // Maps status codes "1", "2" and "3" to coming soon, on sale and taken
                            // down; any other code leaves the label unchanged.
                            switch (carInfoJsonModel.getResult().getCar_status()) {
                                case "1":
                                    tv_saleState.setText("即将上架");
                                    break;
                                case "2":
                                    tv_saleState.setText("正在销售");
                                    break;
                                case "3":
                                    tv_saleState.setText("已下架");
                                    break;
                            }
                            tv_storeName.setText(carInfoJsonModel.getResult().getStore());
                            tv_registrationTime.setText(carInfoJsonModel.getResult().getRegister_date() + "上牌");
                            tv_factoryTime.setText(carInfoJsonModel.getResult().getFactory_data() + "出厂");
                            tv_outColor.setText(carInfoJsonModel.getResult().getCar_body_color());
                            tv_inColor.setText(carInfoJsonModel.getResult().getCar_interior_color());
                            tv_discharge.setText(carInfoJsonModel.getResult().getEmission() + "排放");
                            tv_distance.setText(carInfoJsonModel.getResult().getOdo() + "万公里");
                            tv_seats.setText(carInfoJsonModel.getResult().getSeats_num() + "座");
                            tv_twoStage.setText(carInfoJsonModel.getResult().getEnvir_std());
                            tv_carAddress.setText("车辆所在门店地址:" + carInfoJsonModel.getResult().getStore_address());
                            tv_carInfo.setText(carInfoJsonModel.getResult().getCar_desc());
                            // Image URLs are appended before initBanner, which hands this same
                            // list to the banner, so the banner starts with every picture.
                            picUrlList.addAll(carInfoJsonModel.getResult().getCar_image_urls());
                            initBanner();
                            // Appending to the lists the adapters were built with, then calling
                            // notifyDataSetChanged, makes the grid and the picture list redraw
                            // with the new items.
                            carListBeen.addAll(carInfoJsonModel.getResult().getRecommand_car_list());
                            lv_showPicture.setFocusable(false);
                            gv_recommend.setFocusable(false);
                            gvAdapter_brand.notifyDataSetChanged();
                            imageShowAdapter.notifyDataSetChanged();
                        }
                        break;
                    // A message with what == 2 moves the picture list's selection to position 130.
                    case 2:
                        lv_showPicture.setSelection(130);
                        break;
                }
            }
        }
    };


    /**
     * The order matters: initView must come first because initData uses rb_collect and the
     * progress dialog, and initAdapter runs before the reply can be handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carinfo);
        initView();
        initData();
        initAdapter();
        initListener();
        initShare();
    }


    /**
     * Prepares the QQ, WeChat and Weibo objects and the WeChat scene dialog; the WeChat and Weibo
     * APIs come from the application class.
     */
    private void initShare() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        registerToWx();
        builder = new AlertDialog.Builder(this).setTitle("微信分享").setMessage("分享到朋友圈还是微信好友");
        authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        weiboShareAPI = CalnetiaApplication.getWeiboAPI();
        ssoHandler = new SsoHandler(this, authInfo);

    }

    /**
     * Both adapters wrap the field lists that the handler appends to later, so they start empty
     * and are refreshed by notifyDataSetChanged.
     */
    private void initAdapter() {
        gvAdapter_brand = new RecommedGVAdapter(carListBeen, this);
        imageShowAdapter = new ImageShowAdapter(picUrlList, this, lv_showPicture);
        gv_recommend.setAdapter(gvAdapter_brand);
        lv_showPicture.setAdapter(imageShowAdapter);
    }

    /**
     * tv_wechat sits inside the share popup's layout, and initView has already found it there, so
     * its listener can be set here.
     */
    private void initListener() {
        tv_goDetail.setOnClickListener(this);

        gv_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens a new instance of this activity for the tapped recommended car, passing
                // the same three extras that this screen reads.
                Intent intent = new Intent(CarInfoDetailActivity.this, CarInfoDetailActivity.class);
                intent.putExtra("car_id", carListBeen.get(position).getCar_id());
                intent.putExtra("car_image_url", carListBeen.get(position).getCar_image_url());
                intent.putExtra("carName", carListBeen.get(position).getCar_series());
                startActivity(intent);
            }
        });
        rb_call.setOnClickListener(this);
        rb_share.setOnClickListener(this);
        rb_collect.setOnClickListener(this);
        tv_wechat.setOnClickListener(this);
    }

    /**
     * Builds the favourite record from the intent's id and image URL plus the loaded price,
     * mileage, series and registration date, so carInfoJsonModel must be non-null; onClick checks
     * for that.
     */
    private void AddCarRecord() {
       CarInfoModel carInfoModel=new CarInfoModel();
        carInfoModel.setCar_id(getIntent().getStringExtra("car_id"));
        carInfoModel.setIos_new_car_price(carInfoJsonModel.getResult().getIos_new_car_price());
        carInfoModel.setPrice(carInfoJsonModel.getResult().getPrice());
        carInfoModel.setOdo(carInfoJsonModel.getResult().getOdo());
        carInfoModel.setCar_image_url(getIntent().getStringExtra("car_image_url"));
        carInfoModel.setCar_series(carInfoJsonModel.getResult().getCar_series());
        carInfoModel.setRegister_date(carInfoJsonModel.getResult().getRegister_date());
        // A true result from queryById is treated as "not stored yet", so the record is inserted
        // and the button then offers removal. Otherwise the stored record is deleted. The selector
        // TYPE_COLLECT must match initData's, or the label and the stored state disagree.
        if(mUtil.queryById(getIntent().getStringExtra("car_id"),DatabaseUtil.TYPE_COLLECT)){
        mUtil.insert(carInfoModel,DatabaseUtil.TYPE_COLLECT);
            rb_collect.setText("取消收藏");
         }else {
          mUtil.DeleteById(getIntent().getStringExtra("car_id"),DatabaseUtil.TYPE_COLLECT);
            rb_collect.setText("收藏");
        }
    }

    /**
     * Sets the favourite button's starting label, then asks the server for the car's data using
     * car_id as the only parameter.
     */
    private void initData() {
        mUtil=new DatabaseUtil(this);
        // Uses the same reading of queryById as AddCarRecord: true gives the "收藏" label, false
        // gives "取消收藏".
        if(mUtil.queryById(getIntent().getStringExtra("car_id"),DatabaseUtil.TYPE_COLLECT)){
            rb_collect.setText("收藏");
        }else{
            rb_collect.setText("取消收藏");
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("car_id", getIntent().getStringExtra("car_id"));
        Log.e("url", OkHttpManager.getUrl(params, "https://www.usedcars.example:10080/mobile/get_car_info/"));
        // Shows the progress overlay until the handler receives the ASYNC_CARINFO reply.
        dialog.show();
        // MyCallBack gets the request code, a blank CarInfoJsonModel and the handler, and the
        // reply comes back through that handler with the model in msg.obj.
        OkHttpManager.getAsync(OkHttpManager.getUrl(params, "https://www.usedcars.example:10080/mobile/get_car_info/"), new MyCallBack(ASYNC_CARINFO, this, new CarInfoJsonModel(), handler));
    }

    /**
     * Finds every view and builds the share popup; this runs before the car data arrives, so the
     * text fields start with their layout values.
     */
    private void initView() {
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBarView = new TitleBarView(this, titleBar, getIntent().getStringExtra("carName"));
        titleBarView.nav_back.setVisibility(View.VISIBLE);

        convenientBanner = (ConvenientBanner) findViewById(R.id.convenient_banner);
        // Starts the banner turning before it has pages; onResume later restarts it with a 3000 ms
        // interval.
        convenientBanner.startTurning(4000);
        tv_carName = (TextView) findViewById(R.id.tv_carName);
        tv_saleState = (TextView) findViewById(R.id.tv_saleState);
        tv_carPrice = (TextView) findViewById(R.id.tv_carPrice);
        tv_newCarPrice = (TextView) findViewById(R.id.tv_newCarPrice);
        tv_storeName = (TextView) findViewById(R.id.tv_storeName);
        tv_registrationTime = (TextView) findViewById(R.id.tv_registrationTime);
        tv_factoryTime = (TextView) findViewById(R.id.tv_factoryTime);
        tv_outColor = (TextView) findViewById(R.id.tv_outColor);
        tv_discharge = (TextView) findViewById(R.id.tv_discharge);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_inColor = (TextView) findViewById(R.id.tv_inColor);
        tv_seats = (TextView) findViewById(R.id.tv_seats);
        tv_twoStage = (TextView) findViewById(R.id.tv_twoStage);
        tv_carAddress = (TextView) findViewById(R.id.tv_carAddress);
        tv_carInfo = (TextView) findViewById(R.id.tv_carInfo);
        tv_goDetail = (TextView) findViewById(R.id.tv_goDetail);
        lv_showPicture = (BrandSelecterListView) findViewById(R.id.lv_showPicture);
        gv_recommend = (HotBrandGridView) findViewById(R.id.gv_recommend);
        rg_operation = (RadioGroup) findViewById(R.id.rg_operation);
        rb_call = (RadioButton) findViewById(R.id.rb_ordered);
        rb_share = (RadioButton) findViewById(R.id.rb_share);
        rb_collect = (RadioButton) findViewById(R.id.rb_collection);
        // The progress overlay is created here, so initData can show it.
        dialog = ProgressHUD.show(this, "正在加载中..", false, null);

        View sharePopwindowView = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null);
        tv_wechat = (TextView) sharePopwindowView.findViewById(R.id.tv_wechat);
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        // 分享弹窗占屏幕高度的五分之一
        sharePopupWindow = new PopupWindow(sharePopwindowView, ViewGroup.LayoutParams.MATCH_PARENT, height / 5, true);
        sharePopupWindow.setOutsideTouchable(true);

    }

    /**
     * Handles the detail link, the three bottom buttons and the WeChat entry inside the share
     * popup, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_goDetail:
                intent = new Intent(CarInfoDetailActivity.this, WebViewActivity.class);
                // Passes the id from the loaded result, not the intent extra, to the web page
                // screen.
                intent.putExtra("car_id", carInfoJsonModel.getResult().getCar_id());
                startActivity(intent);
                break;
            // If the call permission is already granted, the call dialog opens at once; otherwise
            // the request is made with CALLPHONECODE.
            case R.id.rb_ordered:
                // 验证获取权限
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // The call dialog opens from onRequestPermissionsResult once this request
                    // is granted, not here.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE}, CALLPHONECODE);
                }else{
                    CommonDialog.show(this).show();
                }
                break;
            case R.id.rb_collection:
              // Clicks before the car data has loaded do nothing, because AddCarRecord reads the
              // loaded result.
              if(carInfoJsonModel!=null){
                  AddCarRecord();
              }

                break;
            case R.id.rb_share:
                Log.e("000000", "click");
                // The share button toggles the popup: a second tap closes it.
                if (sharePopupWindow.isShowing()) {
                    Log.e("000000", "isShowClick");
                    sharePopupWindow.dismiss();
                } else {
                    sharePopWindows(rg_operation);
                }
                break;
            case R.id.tv_wechat:
                // The "朋友圈" button shares with tag 1 (timeline) and "微信好友" with tag 0 (chat
                // session); the popup is closed as the dialog opens.
                builder.setPositiveButton("朋友圈", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        shareArticleToWx(1);
                    }
                }).setNegativeButton("微信好友", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        shareArticleToWx(0);
                    }
                }).create().show();
                sharePopupWindow.dismiss();
                break;
        }
    }

    /**
     * Places the popup directly above the given view by using the view's screen position and the
     * popup's own height.
     */
    private void sharePopWindows(View v) {
        sharePopupWindow.setAnimationStyle(R.style.AnimShare);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Example: if the button group's top is at y = 1700 and the popup is 384 high, the popup
        // is drawn at y = 1316, so its bottom edge meets the group's top.
        sharePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - sharePopupWindow.getHeight());
    }

    /**
     * Restarts the banner turning each time the page comes back to the foreground; onPause stops
     * it, so the banner does not turn in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        if (convenientBanner != null) {
            convenientBanner.startTurning(3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        if (convenientBanner != null) {
            convenientBanner.stopTurning();
        }
    }

    /**
     * Called from the handler after picUrlList is filled; the cast works because the field is
     * created as an ArrayList.
     */
    private void initBanner() {
        //初始化banner的显示图片
        convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, (ArrayList<String>) picUrlList);
        //设置指示器是否可见
        convenientBanner.setPointViewVisible(true);
        //设置指示器的图片
        convenientBanner.setPageIndicator(new int[]{R.drawable.rb_select, R.drawable.rb_unselect});
        //设置点击监听事件
        convenientBanner.setOnItemClickListener(this);
        //翻页的特效
        convenientBanner.setPageTransformer(new ZoomFadePageTransformer());
    }

    /**
     * Banner item clicks reach here and have no effect.
     */
    @Override
    public void onItemClick(int position) {

    }

    /*微信分享*/
    // 获取应用中的微信API实例
    private void registerToWx() {
        // Uses the IWXAPI held by the application class rather than making a new one here.
        iwxapi = CalnetiaApplication.getIwxapi();
    }


    /*QQ分享（带cflag）*/
    private void shareToQzone() {
        // Shares the car's page link to QQ with the series name as its summary; it differs from
        // onClickShare only by also setting "cflag" to 1.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "示例商城");
        params.putString("summary", carInfoJsonModel.getResult().getCar_series());
        params.putString("targetUrl", "https://www.usedcars.example:10080" + carInfoJsonModel.getResult().getShare_url());
        params.putString("imageUrl", getIntent().getStringExtra("car_image_url"));
        params.putString("appName", "示例商城");
        params.putInt("cflag", 1);
        tencent.shareToQQ(this, params, new BaseIUiListener(this));
    }

    /*QQ好友*/
    private void onClickShare() {
        // Builds the same QQ share bundle as shareToQzone, without the "cflag" entry.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "示例商城");
        params.putString("summary", carInfoJsonModel.getResult().getCar_series());
        params.putString("targetUrl", "https://www.usedcars.example:10080" + carInfoJsonModel.getResult().getShare_url());
        params.putString("imageUrl", getIntent().getStringExtra("car_image_url"));
        params.putString("appName", "示例商城");
        tencent.shareToQQ(this, params, new BaseIUiListener(this));
    }

    /**
     * Sends the car's share page to WeChat as a web page message; stops with a toast if the WeChat
     * app is not installed.
     */
    private void shareArticleToWx(int tag) {
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        //创建一个webPage对象。
        WXWebpageObject webPage = new WXWebpageObject();
        //设置该对象的网页地址
        webPage.webpageUrl = "https://www.usedcars.example:10080" + carInfoJsonModel.getResult().getShare_url();

        //创建一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = "示例商城";
        msg.description = carInfoJsonModel.getResult().getCar_series();
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        //生成一个惟一的标识符并将其赋值给SendMessageToWX.Req的transaction成员变量。
        //该标识符用于请求Request和回应Response之间，来唯一标识是哪个请求。
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Tag 0 picks a chat session; any other value, such as the 1 from the "朋友圈" button, picks
        // the timeline.
        req.scene = tag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        //最后一步就是通过Api客户端执行发送
        iwxapi.sendReq(req);
    }




    /*微博分享*/

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj() {
        // The Weibo text is only the car series name, taken from the loaded result.
        TextObject textObject = new TextObject();
        textObject.text = carInfoJsonModel.getResult().getCar_series();
        return textObject;
    }


    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage,
                                  boolean hasMusic, boolean hasVideo, boolean hasVoice) {

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // When hasText is set, the message carries the series-name text object; the request id is
        // the current time in milliseconds.
        if (hasText) {
            weiboMessage.textObject = getTextObj();
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 2. 发送请求消息到微博，唤起微博分享界面
        weiboShareAPI.sendRequest(this, request);
    }

    /**
     * 微博分享结果回调。
     *
     * @param baseResponse 微博返回数据对象
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Shows one toast for success, cancel or failure; any other error code shows nothing.
        switch (baseResponse.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Weibo returns to this activity through a new intent, so the reply is handed on here and
        // comes back through onResponse.
        super.onNewIntent(intent);

        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        weiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * 微博认证授权回调。
     */
    @Override
    public void onComplete(Bundle bundle) {
        /** 从 Bundle 中解析 Token*/
        oauth2AccessToken = Oauth2AccessToken.parseAccessToken(bundle);
    }

    /**
     * 微博认证授权回调。
     * 当授权发生错误时候，该回调就会被执行。
     */
    @Override
    public void onWeiboException(WeiboException e) {

    }

    /**
     * 微博认证授权回调。
     * 当用户取消授权时，该回调就会被执行。
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode
            , String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CALLPHONECODE:
                // A cancelled request can give an empty result array, so its length is checked
                // first; if permission is denied, no call dialog opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CommonDialog.show(this).show();
                }
                break;
        }
    }
}
