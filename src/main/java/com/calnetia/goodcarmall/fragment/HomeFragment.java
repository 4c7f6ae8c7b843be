/*
 * Drives the home tab by finding the device's city once through the AMap client, matching that
 * city against the server's city list to get a city id, and then fetching the latest-car list and
 * banner images for it. Network replies come back as Messages on the inner handler, which fills
 * the car list, the banner, the price/type/brand shortcut grids and the version check, while
 * userDoInUI handles the city-list and phone-registration replies. The shared params map holds the
 * chosen city and is reused by every later car-list request, whether it comes from pull-down
 * refresh, the city picker result or an "updateUI" broadcast. Picking a store in the popup posts
 * it with a separate OkHttp client whose cookies are kept in cookieStore, then reloads the list
 * with those cookies. onCreateView builds views, adapters, listeners and requests only the first
 * time and afterwards returns the cached rootView.
 */
package com.calnetia.goodcarmall.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.CarDetailActivity;
import com.calnetia.goodcarmall.activity.HomeCitySelectActivity;
import com.calnetia.goodcarmall.activity.MainActivity;
import com.calnetia.goodcarmall.activity.SearchActivity;
import com.calnetia.goodcarmall.activity.newcar.BannerDetailActivity;
import com.calnetia.goodcarmall.adapter.CarInfoListAdapter;
import com.calnetia.goodcarmall.adapter.CommonNoFrameAdapter;
import com.calnetia.goodcarmall.adapter.StoreNameGVAdapter;
import com.calnetia.goodcarmall.application.CalnetiaApplication;
import com.calnetia.goodcarmall.model.BannerJsonModel;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.model.HomeSearchJsonModel;
import com.calnetia.goodcarmall.model.PhoneRegModel;
import com.calnetia.goodcarmall.model.StoreCityJsonModel;
import com.calnetia.goodcarmall.model.StoreListJsonModel;
import com.calnetia.goodcarmall.model.VersionInfoJsonModel;
import com.calnetia.goodcarmall.requestCallBack.MyCallBack;
import com.calnetia.goodcarmall.update.UpdateManager;
import com.calnetia.goodcarmall.utils.CommonUtils;
import com.calnetia.goodcarmall.utils.Logs;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.utils.SharedPreferencesUtils;
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.calnetia.goodcarmall.widget.HotBrandGridView;
import com.calnetia.goodcarmall.widget.HotBrandListView;
import com.calnetia.goodcarmall.widget.ProgressHUD;
import com.calnetia.goodcarmall.widget.TitleBarView;
import com.calnetia.goodcarmall.widget.convenientbanner.ConvenientBanner;
import com.calnetia.goodcarmall.widget.convenientbanner.ZoomFadePageTransformer;
import com.calnetia.goodcarmall.widget.convenientbanner.holder.CBViewHolderCreator;
import com.calnetia.goodcarmall.widget.convenientbanner.holder.LocalImageHolderView;
import com.calnetia.goodcarmall.widget.convenientbanner.listener.OnItemClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener {

    /**
     * Inflated once and kept for the fragment's lifetime, so later onCreateView calls reuse the
     * same views and the init code does not run again.
     */
    private View rootView;
    private TextView tv_goSearch, tv_storeName, tv_allCar;
    /**
     * Message codes that route each network reply to its case in the handler or in userDoInUI;
     * constants used in the same switch must differ, since a duplicate case value will not
     * compile.
     */
    private final int ASYNC_HOMEDATA = 1;
    private final int ASYNC_CITYDATA = 7;
    private final int ASYNC_SETSTORE = 3;
    private final int ASYNC_SEARCH = 4;
    private final int ASYNC_STORENAME = 6;
    private final int ASYNC_VERSION = 5;
    private final int ASYNC_PHONE_REG = 85;
    /**
     * Query parameters for the car-list request; only the "city" key is written, by the location
     * match, by the city picker result, or set to the nationwide label when nothing matches.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    private PullToRefreshScrollView sv_main;
    private GridView gv_storeName;
    private HotBrandGridView gv_brand, gv_type, gv_price;
    private TextView tv_search;
    /**
     * Full banner image URLs. It is filled only while empty, so the banner is built from the first
     * successful home-data reply and later reloads leave it unchanged.
     */
    private ArrayList<String> picUrlList = new ArrayList<>();
    private View storeNameWindowDialog;
    private PopupWindow mStoreNamePopupWindows;
    private View titleBarView_storeName;
    private ProgressHUD dialog;
    private HotBrandListView lv_list;
    /**
     * Shared by reference with storeNameGVAdapter, so it is cleared and refilled in place rather
     * than replaced, to keep the adapter pointing at the same list.
     */
    private List<StoreListJsonModel.ResultBean> storeNameList = new ArrayList<>();
    /**
     * Replaced by each successful home-data reply; the car list click handler reads the entry at
     * the clicked position from this list.
     */
    private List<BannerJsonModel.ResultBean> mData = new ArrayList<>();
    /**
     * Created in initAdapter and handed to the three shortcut grid adapters; the search-conditions
     * reply clears and refills them in place.
     */
    private ArrayList<String> brands, prices, types;
    private CarInfoListAdapter gridViewListAdapter;
    private CommonNoFrameAdapter commonGVAdapter_prices, commonGVAdapter_type, GVAdapter_brand;
    private StoreNameGVAdapter storeNameGVAdapter;
    /**
     * Loaded in initData with bounds set to each image's minimum size, which compound-drawable
     * calls on a TextView need before they can draw.
     */
    private Drawable drawable_1, drawable_2, drawable_3, drawable_4;
    /**
     * Request code for the banner detail screen; whatever comes back with it goes to
     * switchJumpPager, whatever the result code.
     */
    public static final int ACTIVITY_CODE = 10001;
    /**
     * Request code for the combined storage and location permission request in
     * requestReadExternalPermission.
     */
    public static final int PERMISSION_READ = 10002;
    /**
     * City name reported by the last successful location fix, trimmed; null until a fix arrives.
     */
    private String mCity;
    private LinearLayout ll_search, ll_home_top;

    /*----轮播图-----*/
    private ConvenientBanner convenient_banner;
    /**
     * Last home-data reply; its interval, car list and banner images are copied into mInterval,
     * mData and mBannerImages.
     */
    private BannerJsonModel bannerJsonModel;
    /**
     * Banner entries from the latest reply; a banner click reads the entry at the clicked page
     * position.
     */
    private List<BannerJsonModel.BannerImagesBean> mBannerImages;

    /*----新车入口---*/
    private RelativeLayout mRlNewCar, mRlBuyCar, mRlSellCar;

    private RelativeLayout rl_main, rl_noCarBg;
    /**
     * Created in initLocation; pull-down refresh calls startLocation on it again to get a fresh
     * city.
     */
    private AMapLocationClient aMapLocationClient;
    private AMapLocationListener aMapLocationListener;
    private AMapLocationClientOption aMapLocationClientOption;

    /*----动态注册广播----*/
    private MyFragmentBroadcastReceiver myFragmentBroadcastReceiver;

    private final int PERMISSION_LOCATION = 50;
    private final int PERMISSION_STORAGE = 51;

    /**
     * 动态注册广播
     */
    private void registerReceiver() {
        // Registered on the host activity; onDestroy unregisters the same instance.
        myFragmentBroadcastReceiver = new MyFragmentBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updateUI");
        getActivity().registerReceiver(myFragmentBroadcastReceiver, intentFilter);
    }

    /**
     * 广播接收者，收到 updateUI 后重新加载首页数据
     */
    public class MyFragmentBroadcastReceiver extends BroadcastReceiver {

        public MyFragmentBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("updateUI".equals(action)) {
                // Before any store has been chosen cookieStore is empty, so the request falls back
                // to the stored session id; once set_store has returned cookies, those are sent
                // instead.
                if (cookieStore.size() == 0) {
                    OkHttpManager.getcookieAsync(OkHttpManager.getUrl(params, "https://www.carmall.example:10080/mobile/get_latest_car_list/"),
                            StorageUtils.getInstance(getActivity()).getSessionId(),
                            new MyCallBack(ASYNC_HOMEDATA,
                                    getActivity(),
                                    new BannerJsonModel(),
                                    handler));
                } else {
                    OkHttpManager.getcookieAsync(OkHttpManager.getUrl(params, "https://www.carmall.example:10080/mobile/get_latest_car_list/"), cookieStore, new MyCallBack(ASYNC_HOMEDATA, getActivity(), new BannerJsonModel(),
                            handler));
                }
            }
        }
    }

    /**
     * Handles the city-list reply from the location flow and the phone-registration reply from
     * initData; a network error only hides the loading dialog.
     */
    @Override
    public void userDoInUI(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case ASYNC_CITYDATA:
                    StoreCityJsonModel cityListJsonModel = (StoreCityJsonModel) msg.obj;
                    if ("ok".equals(cityListJsonModel.getRes())) {
                        // Defaults to the nationwide label first, so if no city in the list
                        // matches, the car list is requested and shown nationwide.
                        params.put("city", "全国");
                        tv_storeName.setText("全国");
                        // Walks every city in every group; break leaves only the inner loop, so
                        // the outer loop still goes through the remaining groups and a later match
                        // would overwrite the earlier one.
                        for (int i = 0; i < cityListJsonModel.getAll_city().size(); i++) {
                            for (int j = 0; j < cityListJsonModel.getAll_city().get(i).getCitys().size(); j++) {
                                Log.e("---", "---" + mCity);
                                // Exact name match: the city id goes into params and the label
                                // shows the reported name.
                                if (cityListJsonModel.getAll_city().get(i).getCitys().get(j).getName().equals(mCity)) {
                                    params.put("city", cityListJsonModel.getAll_city().get(i).getCitys().get(j).getId());
                                    tv_storeName.setText(mCity);
                                    break;
                                } else if (!TextUtils.isEmpty(mCity) && cityListJsonModel.getAll_city().get(i).getCitys().get(j).getName()
                                        .equals(mCity.substring(0, mCity.length() - 1))) {
                                    params.put("city", cityListJsonModel.getAll_city().get(i).getCitys().get(j).getId());
                                    tv_storeName.setText(mCity.substring(0, mCity.length() - 1));
                                    break;
                                }
                            }
                        }
                        // Runs only after an "ok" city list, using whatever city id the loop
                        // settled on, and authenticates with the stored session id.
                        OkHttpManager.getcookieAsync(OkHttpManager.getUrl(params, "https://www.carmall.example:10080/mobile/get_latest_car_list/"),
                                StorageUtils.getInstance(getActivity()).getSessionId(),
                                new MyCallBack(ASYNC_HOMEDATA, getActivity(), new BannerJsonModel(), handler));
                    }
                    break;

                case ASYNC_PHONE_REG:
                    PhoneRegModel regModel = (PhoneRegModel) msg.obj;
                    if ("ok".equals(regModel.getRes())) {
                        // Keeps the returned registration value in shared preferences under
                        // "phone_reg".
                        SharedPreferencesUtils.saveString(mContext, "phone_reg", regModel.getPhone_reg());
                    }
                    break;
                case MyCallBack.NET_ERROR:
                    dialog.dismiss();
                    break;
            }
        }
    }

    /**
     * Created at construction, so it uses the looper of the thread that builds the fragment;
     * OkHttp and MyCallBack deliver results here so view updates run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case ASYNC_HOMEDATA:
                        // The loading dialog is hidden on every home-data reply, even one that is
                        // null or not "ok".
                        dialog.dismiss();
                        bannerJsonModel = (BannerJsonModel) msg.obj;
                        if (bannerJsonModel != null && "ok".equals(bannerJsonModel.getRes())) {
                            mData = bannerJsonModel.getResult();
                            // Interval is in seconds and is multiplied by 1000 when passed to
                            // startTurning, so 4 becomes 4000 ms.
                            mInterval = bannerJsonModel.getInterval();
                            mBannerImages = bannerJsonModel.getBanner_images();
                            // An empty result hides the list and shows the no-car background
                            // instead; a non-empty one gets a new adapter each time.
                            if (mData.size() != 0) {
                                gridViewListAdapter = new CarInfoListAdapter(mData, getActivity());
                                lv_list.setAdapter(gridViewListAdapter);
                                lv_list.setVisibility(View.VISIBLE);
                                rl_noCarBg.setVisibility(View.GONE);
                            } else {
                                lv_list.setVisibility(View.GONE);
                                rl_noCarBg.setVisibility(View.VISIBLE);
                            }
                            // Builds the banner only when no URLs are held yet; each img_src is a
                            // path that is appended to the server's base address.
                            if (picUrlList.size() == 0) {
                                for (int i = 0; i < bannerJsonModel.getBanner_images().size(); i++) {
                                    picUrlList.add("https://www.carmall.example:10080" + bannerJsonModel.getBanner_images().get(i).getImg_src());
                                    Log.e("====", "https://www.carmall.example:10080" + bannerJsonModel.getBanner_images().get(i).getImg_src());
                                }
                                initBanner();
                            }
                        }
                        break;
                    case ASYNC_STORENAME:
                        StoreListJsonModel storeListJsonModel = (StoreListJsonModel) msg.obj;
                        if ("ok".equals(storeListJsonModel.getRes())) {
                            // Store list is replaced in place and the highlighted item is reset to
                            // the first entry.
                            storeNameList.clear();
                            storeNameList.addAll(storeListJsonModel.getResult());
                            storeNameGVAdapter.setPosition(0);
                            storeNameGVAdapter.notifyDataSetChanged();
                        }
                        break;
                    case ASYNC_SETSTORE:
                        // obj is null when the store request failed, because the callback then
                        // sends an empty message; Gson returns null for a null string, which takes
                        // the else branch and hides the dialog.
                        String resp = (String) msg.obj;
                        Gson gson2 = new Gson();
                        CommonJsonModel commonJsonModel = gson2.fromJson(resp, new CommonJsonModel().getClass());
                        if (commonJsonModel != null && "ok".equals(commonJsonModel.getRes())) {
                            // After a successful set_store the list is reloaded with the cookies
                            // it returned, using the bare URL without the city parameter from
                            // params.
                            OkHttpManager.getcookieAsync("https://www.carmall.example:10080/mobile/get_latest_car_list/", cookieStore,
                                    new MyCallBack(ASYNC_HOMEDATA, getActivity(), new BannerJsonModel(), handler));
                        } else {
                            dialog.dismiss();
                        }
                        break;
                    case ASYNC_SEARCH:
                        HomeSearchJsonModel searchJsonModel = (HomeSearchJsonModel) msg.obj;
                        if ("ok".equals(searchJsonModel.getRes())) {
                            prices.clear();
                            types.clear();
                            brands.clear();
                            // Takes at most the first four price entries; the size check stops
                            // early when the reply has fewer.
                            for (int i = 0; i <= 3; i++) {
                                if (i < searchJsonModel.getData().getCar_price_items().size()) {
                                    prices.add(searchJsonModel.getData().getCar_price_items().get(i).getQuery_string());
                                }
                            }
                            // At most the first four car types, with the same size guard.
                            for (int i = 0; i <= 3; i++) {
                                if (i < searchJsonModel.getData().getCar_type_items().size()) {
                                    types.add(searchJsonModel.getData().getCar_type_items().get(i));
                                }
                            }
                            // At most the first three brands, since the loop stops at index 2.
                            for (int i = 0; i <= 2; i++) {
                                if (i < searchJsonModel.getData().getCar_brand_items().size()) {
                                    brands.add(searchJsonModel.getData().getCar_brand_items().get(i).getCar_brand_name());
                                }
                            }
                            // Adapters hold these same lists, so notifying is enough to redraw
                            // them after the refill.
                            commonGVAdapter_type.notifyDataSetChanged();
                            commonGVAdapter_prices.notifyDataSetChanged();
                            GVAdapter_brand.notifyDataSetChanged();
                        }
                        break;
                    case ASYNC_VERSION:
                        VersionInfoJsonModel infoJsonModel = (VersionInfoJsonModel) msg.obj;
                        if ("ok".equals(infoJsonModel.getRes())) {
                            // Hands the release note, version code, force flag and download URL to
                            // UpdateManager; the Boolean it returns is not used here.
                            notifyUpdate(infoJsonModel.getData().getAndroid_release_note(), infoJsonModel.getData().getAndroid_version_code(),
                                    infoJsonModel.getData().isAndroid_is_force_update(),
                                    infoJsonModel.getData().getAndroid_download_url());
                            Logs.e("测试version", infoJsonModel.getData().getAndroid_version_code() + "----");
                        }
                        break;
                    case MyCallBack.NET_ERROR:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Banner interval in seconds from the last reply; it stays 0 until the first reply, and
     * onResume does not start the banner while it is 0.
     */
    private int mInterval = 0;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First creation only: layout and popup content are inflated here and all setup runs once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, null);
            storeNameWindowDialog = inflater.inflate(R.layout.pop_storenameview, null);
            initView();
            // The "refresh_page" preference decides whether the new-car entry is shown, defaulting
            // to hidden.
            if (SharedPreferencesUtils.getBoolean(mContext, "refresh_page", false)) {
                mRlNewCar.setVisibility(View.VISIBLE);
            } else {
                mRlNewCar.setVisibility(View.GONE);
            }
            // Without location permission the request is made here and initLocation runs from
            // onRequestPermissionsResult; with it, location starts at once.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager
                    .PERMISSION_GRANTED) {
                //申请 Manifest.permission.ACCESS_FINE_LOCATION 权限
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_LOCATION);
            } else {
                initLocation();
            }
            // Order matters: initView must run before these because they use its views and the
            // dialog, and initLocation above already calls dialog.show.
            initListener();
            initAdapter();
            initData();
            registerReceiver();
            // Asks for storage and location together through the activity when any of the three is
            // missing.
            requestReadExternalPermission();
        } else {
            // A view that still has a parent cannot be added to a new container, so the cached
            // root is detached before being returned again.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @SuppressLint("NewApi")
    private void requestReadExternalPermission() {
        // 检查权限
        int permissionReadStorageCheck = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWriteStorageCheck = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionLocationCheck = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionReadStorageCheck != PackageManager.PERMISSION_GRANTED || permissionWriteStorageCheck != PackageManager.PERMISSION_GRANTED
                || permissionLocationCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission
                            .ACCESS_FINE_LOCATION}, PERMISSION_READ);
        }
    }

    /**
     * 请求用户给予权限 回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Both switches look at the same request code; the first reports a denial for the combined
        // request and the second starts location for the location-only request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_READ:
                // Only the first result is checked, which is READ_EXTERNAL_STORAGE given the order
                // used in requestReadExternalPermission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // user granted
                } else {
                    // user rejected
                    Toast.makeText(mContext, "USER PERMISSION DENIED", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        switch (requestCode) {
            case PERMISSION_LOCATION:
                // Location starts whether the user granted or refused; a nonzero error code in the
                // listener then loads the nationwide list instead.
                initLocation();
                break;
        }
    }

    /**
     * Configures a single high-accuracy fix with address lookup; the fix triggers the city-list
     * request, or the car-list request directly if it fails.
     */
    private void initLocation() {
        // Shown here and hidden when the home-data reply or a network error arrives.
        dialog.show();
        aMapLocationClient = new AMapLocationClient(getActivity());
        aMapLocationClientOption = new AMapLocationClientOption();
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        aMapLocationClientOption.setNeedAddress(true);
        // One fix per startLocation call, so pull-down refresh has to start the client again to
        // re-run the city lookup.
        aMapLocationClientOption.setOnceLocation(true);
        aMapLocationClientOption.setWifiActiveScan(true);
        //允许模拟位置
        aMapLocationClientOption.setMockEnable(true);
        aMapLocationClientOption.setInterval(3500);
        aMapLocationClient.setLocationOption(aMapLocationClientOption);
        aMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // Error code 0 means a valid fix with a city; anything else falls through to
                    // the nationwide load.
                    if (amapLocation.getErrorCode() == 0) {
                        mCity = amapLocation.getCity().trim();
                        Log.e("--mCity---", mCity);
                        // The reply is dispatched under ASYNC_CITYDATA, where mCity is matched
                        // against the list.
                        getLoadData("https://www.carmall.example:10080/mobile/get_citys_with_ab/", null, ASYNC_CITYDATA, getActivity(), new StoreCityJsonModel());
                    } else {
                        //定位失败
                        Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                        // Failed fix: loads the car list without any city parameter, using the
                        // stored session id.
                        OkHttpManager.getcookieAsync("https://www.carmall.example:10080/mobile/get_latest_car_list/", StorageUtils.getInstance(getActivity()).getSessionId(), new MyCallBack(ASYNC_HOMEDATA, getActivity(), new BannerJsonModel(), handler));
                    }
                }
            }
        };
        aMapLocationClient.setLocationListener(aMapLocationListener);
        aMapLocationClient.startLocation();
    }

    @Override
    public void onResume() {
        // Resumes banner rotation only once a reply has supplied a nonzero interval, converting
        // seconds to milliseconds.
        super.onResume();
        //开始轮播
        if (convenient_banner != null && mInterval != 0) {
            convenient_banner.startTurning(mInterval * 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止轮播
        if (convenient_banner != null) {
            // Stops rotation while the tab is not visible; onResume restarts it.
            convenient_banner.stopTurning();
        }
    }

    /**
     * The three lists are created here and shared with their adapters, so the search-conditions
     * reply can refill them without creating new adapters.
     */
    private void initAdapter() {
        types = new ArrayList<>();
        prices = new ArrayList<>();
        brands = new ArrayList<>();
        commonGVAdapter_type = new CommonNoFrameAdapter(types, getActivity());
        gv_type.setAdapter(commonGVAdapter_type);
        commonGVAdapter_prices = new CommonNoFrameAdapter(prices, getActivity());
        gv_price.setAdapter(commonGVAdapter_prices);
        GVAdapter_brand = new CommonNoFrameAdapter(brands, getActivity());
        gv_brand.setAdapter(GVAdapter_brand);
    }

    /**
     * Prepares the four icons and fires the search-conditions, version and phone-registration
     * requests in parallel; their replies can arrive in any order.
     */
    private void initData() {
        drawable_1 = getResources().getDrawable(R.mipmap.click_icon1);
        drawable_1.setBounds(0, 0, drawable_1.getMinimumWidth(), drawable_1.getMinimumHeight());
        drawable_2 = getResources().getDrawable(R.mipmap.click_icon2);
        drawable_2.setBounds(0, 0, drawable_2.getMinimumWidth(), drawable_2.getMinimumHeight());
        drawable_3 = getResources().getDrawable(R.mipmap.search);
        drawable_3.setBounds(0, 0, drawable_3.getMinimumWidth(), drawable_3.getMinimumHeight());
        drawable_4 = getResources().getDrawable(R.mipmap.search_2);
        drawable_4.setBounds(0, 0, drawable_4.getMinimumWidth(), drawable_4.getMinimumHeight());
        // The same search-conditions request is repeated by pull-down refresh.
        OkHttpManager.getAsync("https://www.carmall.example:10080/mobile/get_search_conditions/",
                new MyCallBack(ASYNC_SEARCH, getActivity(), new HomeSearchJsonModel(), handler));
        OkHttpManager.getAsync("https://www.carmall.example:10080/mobile/get_version_info/",
                new MyCallBack(ASYNC_VERSION, getActivity(), new VersionInfoJsonModel(), handler));
        getCookieLoadData("https://www.carmall.example:10080/mobile/get_regs/",
                new HashMap<String, String>(),
                ASYNC_PHONE_REG, mContext,
                new PhoneRegModel());
    }

    /**
     * Passes false as the first argument to checkUpdate and returns its result unchanged.
     */
    private Boolean notifyUpdate(String version_info, int nVersion_code, Boolean isMust, String url) {
        return new UpdateManager(getActivity()).checkUpdate(false, version_info, nVersion_code, isMust, url);
    }

    /**
     * Wires every tap on the home tab; it must run after initView has found the views.
     */
    private void initListener() {
        tv_goSearch.setOnClickListener(this);
        tv_storeName.setOnClickListener(this);
        tv_allCar.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        mRlBuyCar.setOnClickListener(this);
        mRlNewCar.setOnClickListener(this);
        // The sell-car entry is looked up here instead of being kept in a field, and onClick maps
        // it to page 3.
        rootView.findViewById(R.id.rl_sell_car).setOnClickListener(this);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CarDetailActivity.class);
                // Copies the tapped car's fields from mData into the detail intent; the detail
                // result comes back under REQUEST_DETAIL.
                intent.putExtra("car_id", mData.get(position).getCar_id());
                intent.putExtra("is_booked", mData.get(position).getIs_booked());
                intent.putExtra("show_booked", mData.get(position).getShow_booked());
                intent.putExtra("show_cancel", mData.get(position).getShow_cancel());
                intent.putExtra("car_series", mData.get(position).getCar_series());
                intent.putExtra("share_title", mData.get(position).getShare_title());
                intent.putExtra("share_content", mData.get(position).getShare_content());
                intent.putExtra("car_image_url", mData.get(position).getCar_image_url());
                intent.putExtra("sale_phone", mData.get(position).getSale_phone());
                intent.putExtra("marked", mData.get(position).getMarked());
                startActivityForResult(intent, REQUEST_DETAIL);
            }
        });
        gv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Empty entries are ignored; otherwise the filter kind and value are stored in
                // CalnetiaApplication.carSearch and content before switching to page 1.
                if (!TextUtils.isEmpty(prices.get(position))) {
                    CalnetiaApplication.carSearch = "price";
                    CalnetiaApplication.content = prices.get(position);
                    ((MainActivity) getActivity()).switchPage(1);
                }
            }
        });
        gv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern as the price grid, with "brand" as the filter kind.
                if (!TextUtils.isEmpty(brands.get(position))) {
                    CalnetiaApplication.carSearch = "brand";
                    CalnetiaApplication.content = brands.get(position);
                    ((MainActivity) getActivity()).switchPage(1);
                }
            }
        });
        gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern again, with "type" as the filter kind.
                if (!TextUtils.isEmpty(types.get(position))) {
                    CalnetiaApplication.carSearch = "type";
                    CalnetiaApplication.content = types.get(position);
                    ((MainActivity) getActivity()).switchPage(1);
                }
            }
        });
        gv_storeName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the picked store, closes the popup, shows the dialog and posts the
                // store's code; the reply is handled under ASYNC_SETSTORE.
                storeNameGVAdapter.setPosition(position);
                storeNameGVAdapter.notifyDataSetChanged();
                mStoreNamePopupWindows.dismiss();
                dialog.show();
                cookieRequest(storeNameList.get(position).getCode(), "https://www.carmall.example:10080/mobile/set_store/");
            }
        });
    }

    /**
     * Finds the views, sizes the banner and shortcut row from the screen, builds the store popup
     * and creates the loading dialog.
     */
    private void initView() {
        convenient_banner = (ConvenientBanner) rootView.findViewById(R.id.convenient_banner);
        // Banner height is a quarter of CommonUtils.getMobileHeight, for example 1920 gives 480
        // pixels.
        LinearLayout.LayoutParams layoutParams_banner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (CommonUtils.getMobileHeight(mContext)
                * 0.25));
        convenient_banner.setLayoutParams(layoutParams_banner);
        ll_home_top = (LinearLayout) rootView.findViewById(R.id.ll_home_top);
        rl_noCarBg = (RelativeLayout) rootView.findViewById(R.id.rl_noCarBg);
        ll_search = (LinearLayout) rootView.findViewById(R.id.ll_search);
        tv_search = (TextView) rootView.findViewById(R.id.et_home_goSearch);
        sv_main = (PullToRefreshScrollView) rootView.findViewById(R.id.sv_main);
        // Both directions are enabled: pulling down reloads data, pulling up jumps to the car list
        // page.
        sv_main.setMode(PullToRefreshBase.Mode.BOTH);
        // Blank labels hide the pull and release prompts.
        sv_main.getLoadingLayoutProxy().setPullLabel("");
        sv_main.getLoadingLayoutProxy().setReleaseLabel("");
        sv_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Reloads the car list with the current params and the search conditions, then
                // restarts location, which can lead to another city match and car-list request.
                dialog.show();
                OkHttpManager.getcookieAsync(OkHttpManager.getUrl(params, "https://www.carmall.example:10080/mobile/get_latest_car_list/"),
                        StorageUtils.getInstance(getActivity()).getSessionId(),
                        new MyCallBack(ASYNC_HOMEDATA, getActivity(), new BannerJsonModel(), handler));
                OkHttpManager.getAsync("https://www.carmall.example:10080/mobile/get_search_conditions/",
                        new MyCallBack(ASYNC_SEARCH, getActivity(), new HomeSearchJsonModel(), handler));
                aMapLocationClient.startLocation();
                // The refresh indicator is closed right away instead of waiting for the replies;
                // the loading dialog shows progress instead.
                sv_main.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                sv_main.onRefreshComplete();
                // Marks the search as cleared before switching to page 1, so no price, brand or
                // type filter is passed along.
                CalnetiaApplication.carSearch = "clear";
                ((MainActivity) getActivity()).switchPage(1);
            }
        });
        mRlBuyCar = (RelativeLayout) rootView.findViewById(R.id.rl_buy_car);
        mRlNewCar = (RelativeLayout) rootView.findViewById(R.id.rl_new_car);
        tv_storeName = (TextView) rootView.findViewById(R.id.tv_storeName);
        rl_main = (RelativeLayout) rootView.findViewById(R.id.rl_main);
        tv_allCar = (TextView) rootView.findViewById(R.id.tv_allCar);
        // Full-width, content-height popup that takes focus, with room for the soft keyboard.
        mStoreNamePopupWindows = new PopupWindow(storeNameWindowDialog, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        mStoreNamePopupWindows.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mStoreNamePopupWindows.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mStoreNamePopupWindows.setFocusable(true);
        // A non-null background lets the popup be dismissed by touching outside it or pressing
        // back.
        mStoreNamePopupWindows.setBackgroundDrawable(new BitmapDrawable());
        // Dismissal restores the window opacity lowered by backgroundAlpha.
        mStoreNamePopupWindows.setOnDismissListener(new poponDismissListener());
        titleBarView_storeName = storeNameWindowDialog.findViewById(R.id.title_bar);
        TitleBarView titleBarView = new TitleBarView(getActivity(), titleBarView_storeName, "店铺选择");
        titleBarView.nav_back.setVisibility(View.VISIBLE);
        titleBarView.nav_left.setVisibility(View.VISIBLE);
        titleBarView.nav_rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStoreNamePopupWindows.dismiss();
            }
        });
        gv_storeName = (GridView) storeNameWindowDialog.findViewById(R.id.gv_storeName);
        storeNameGVAdapter = new StoreNameGVAdapter(getActivity(), storeNameList);
        gv_storeName.setAdapter(storeNameGVAdapter);
        gv_price = (HotBrandGridView) rootView.findViewById(R.id.gv_price);
        gv_brand = (HotBrandGridView) rootView.findViewById(R.id.gv_brand);
        gv_type = (HotBrandGridView) rootView.findViewById(R.id.gv_type);
        lv_list = (HotBrandListView) rootView.findViewById(R.id.ptg_new);
        tv_goSearch = (TextView) rootView.findViewById(R.id.tv_goSearch);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Splits the row by screen width: the search button gets a quarter and the brand grid
        // three quarters, so 1080 pixels gives 270 and 810.
        int width = metric.widthPixels; // 屏幕宽度（像素）
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_goSearch.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams_gv = new LinearLayout.LayoutParams(width * 3 / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        gv_brand.setLayoutParams(layoutParams_gv);
        tv_goSearch.setLayoutParams(layoutParams);
        // Created here, before initLocation and the listeners use it.
        dialog = ProgressHUD.show(getActivity(), "正在加载中..", false, null);
    }

    private void storeNamePopWindows(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        mStoreNamePopupWindows.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]);
        backgroundAlpha(0.5f);
    }

    /**
     * 更新Banner
     */
    private void initBanner() {
        // Rotation interval is mInterval seconds in milliseconds, set before the pages are
        // attached.
        convenient_banner.startTurning(mInterval * 1000);
        convenient_banner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, picUrlList);
        convenient_banner.setPointViewVisible(true);
        //设置指示器图标
        convenient_banner.setPageIndicator(new int[]{R.drawable.rb_select, R.drawable.rb_unselect});
        // Banner taps are delivered to this fragment's onItemClick(int).
        convenient_banner.setOnItemClickListener(this);
        convenient_banner.setPageTransformer(new ZoomFadePageTransformer());
    }

    @Override
    public void onItemClick(int position) {
        // Reads the banner entry at the tapped page and always saves its activity_id, even when
        // there is no detail to open.
        BannerJsonModel.BannerImagesBean bannerImagesBean = mBannerImages.get(position);
        SharedPreferencesUtils.saveString(mContext, "activity_id", bannerImagesBean.getActivity_id());
        // Only entries with a non-empty activity_path open the detail screen, which gets the whole
        // entry in its bundle.
        if (!TextUtils.isEmpty(bannerImagesBean.getActivity_path())) {
            Intent intent = new Intent(mContext, BannerDetailActivity.class);
            intent.putExtra("banner_from", "home");
            Bundle bundle = new Bundle();
            bundle.putSerializable("banner_detail_home", bannerImagesBean);
            intent.putExtras(bundle);
            // The result comes back under ACTIVITY_CODE and is passed to switchJumpPager.
            startActivityForResult(intent, ACTIVITY_CODE);
        }
    }

    /**
     * Page numbers follow the mapping in switchJumpPager: 1 used cars, 2 new cars, 3 sell car.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_storeName:
                    // The picked city comes back under REQUEST_CITY and replaces the city in
                    // params.
                    startActivityForResult(new Intent(getActivity(), HomeCitySelectActivity.class), REQUEST_CITY);
                    break;
                case R.id.tv_goSearch:
                    ((MainActivity) getActivity()).switchPage(1);
                    break;
                case R.id.et_home_goSearch:
                    // A successful search returns a brand, which onActivityResult turns into a
                    // brand filter on page 1.
                    startActivityForResult(new Intent(getActivity(), SearchActivity.class), REQUEST_SEARCH);
                    break;
                case R.id.tv_allCar:
                    ((MainActivity) getActivity()).switchPage(1);
                    break;
                case R.id.rl_buy_car:
                    ((MainActivity) getActivity()).switchPage(1);
                    break;
                case R.id.rl_new_car:
                    ((MainActivity) getActivity()).switchPage(2);
                    break;
                case R.id.rl_sell_car:
                    ((MainActivity) getActivity()).switchPage(3);
                    break;
                default:
                    break;
            }
        }
    }

    //store
    class poponDismissListener implements PopupWindow.OnDismissListener {
        /**
         * Restores full window opacity after the store popup closes.
         */
        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }
    }

    /**
     * Cookies from the set_store response; empty until a store has been chosen, and read by the
     * broadcast receiver to decide between cookies and session id.
     */
    private List<Cookie> cookieStore = new ArrayList<>();

    /*-----保存cookie----*/
    private void cookieRequest(String value, String url) {
        // A fresh client per store selection, whose cookie jar reads and writes the cookieStore
        // field so the cookies outlive the client.
        OkHttpClient client;
        client = new OkHttpClient.Builder()
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
                        // The whole list is replaced rather than merged with earlier cookies.
                        cookieStore = list;
                        Log.e("cookie", "cookies: " + list.size());
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                        List<Cookie> cookies = cookieStore;
                        // Falls back to an empty list when the field is null.
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                }).build();

        FormBody.Builder formBuilder = new FormBody.Builder();
        //添加参数
        formBuilder.add("store", value);
        RequestBody requestBody = formBuilder.build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Call call = client.newCall(request);
        // OkHttp runs these callbacks off the main thread, so both outcomes are handed to the
        // handler instead of touching views.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 没有回复：按空回复处理，关闭加载框
                handler.sendEmptyMessage(ASYNC_SETSTORE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body string becomes the message object and is parsed with Gson in the
                    // ASYNC_SETSTORE case.
                    String result = response.body().string();
                    Log.e("---------------", result + "");
                    Message message = new Message();
                    message.what = ASYNC_SETSTORE;
                    message.obj = result;
                    handler.sendMessage(message);
                } catch (IOException e) {
                    // A failed body read is treated like no reply: an empty message hides the
                    // dialog.
                    handler.sendEmptyMessage(ASYNC_SETSTORE);
                }
            }
        });
    }

    /*-----从新车详情回调跳转------*/
    private void switchJumpPager(Intent data) {
        if (data != null) {
            // Maps the jump_type returned by the banner detail screen to a main page index, from 0
            // for home to 4 for the account page.
            switch (data.getStringExtra("jump_type")) {
                case "home_page":
                    ((MainActivity) getActivity()).switchPage(0);
                    break;
                case "usedcar":
                    ((MainActivity) getActivity()).switchPage(1);
                    break;
                case "newcar":
                    ((MainActivity) getActivity()).switchPage(2);
                    break;
                case "sellcar":
                    ((MainActivity) getActivity()).switchPage(3);
                    break;
                case "mine":
                    ((MainActivity) getActivity()).switchPage(4);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Result codes for the search, car detail and city picker screens, checked in
     * onActivityResult.
     */
    private final int REQUEST_SEARCH = 17, REQUEST_DETAIL = 18, REQUEST_CITY = 19;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful search switches to the car list with the returned brand as the filter.
        if (requestCode == REQUEST_SEARCH && resultCode == Activity.RESULT_OK) {
            ((MainActivity) getActivity()).switchPage(1);
            CalnetiaApplication.carSearch = "brand";
            CalnetiaApplication.content = data.getStringExtra("brand");
        } else if (requestCode == REQUEST_CITY && resultCode == Activity.RESULT_OK) {
            // 记录选择城市，处理首页数据
            String city = data.getStringExtra("city");
            // The city id goes into params for the next request, while cityName is only used for
            // the label.
            String cityName = data.getStringExtra("cityName");
            params.put("city", city);
            // Empty name shows the nationwide label; longer names are cut to their first two
            // characters, so a four-character name shows only the first two.
            if (TextUtils.isEmpty(cityName))
                tv_storeName.setText("全国");
            else if (cityName.length() > 2)
                tv_storeName.setText(cityName.substring(0, 2));
            else
                tv_storeName.setText(cityName);
            // Reloads the car list for the picked city with the stored session id.
            OkHttpManager.getcookieAsync(OkHttpManager.getUrl(params, "https://www.carmall.example:10080/mobile/get_latest_car_list/"),
                    StorageUtils.getInstance(getActivity()).getSessionId(),
                    new MyCallBack(ASYNC_HOMEDATA, getActivity(), new BannerJsonModel(), handler));

        } else if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
            // A detail result with type "YD" switches to page 4.
            if (data != null && "YD".equals(data.getStringExtra("type")))
                ((MainActivity) getActivity()).switchPage(4);
        } else if (requestCode == ACTIVITY_CODE) {
            // Any banner detail result, including a cancelled one, is routed through
            // switchJumpPager, which ignores null data.
            switchJumpPager(data);
        }
    }

    /**
     * Sets the host window's alpha between 0.0 and 1.0; 0.5 dims it while the popup is open and
     * 1.0 restores it on dismiss.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in registerReceiver so it no longer gets "updateUI"
        // broadcasts after the fragment is destroyed.
        mContext.unregisterReceiver(myFragmentBroadcastReceiver);
    }
}
