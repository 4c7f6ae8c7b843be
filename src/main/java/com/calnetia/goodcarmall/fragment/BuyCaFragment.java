/*
 * Shows a paged car list with filters, in either a list or a grid view, and both views share one
 * adapter and one data list. Each filter is held twice: once in the params map sent as query
 * parameters, and once in the mFtlData tags shown in the tag bar. Most handlers change both and
 * then call loadData. Replies come back to the handler keyed by the WHAT_/ASYNC_ constants, and
 * that is where paging, refresh state and the empty view are settled. A one-time location fix
 * picks the city filter, a store switch replaces the cookies that later list requests send, and
 * commands from other screens arrive through static fields read in onResume and through an
 * "updateUI" broadcast.
 */
package com.calnetia.goodcarmall.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.CarDetailActivity;
import com.calnetia.goodcarmall.activity.HomeCitySelectActivity;
import com.calnetia.goodcarmall.activity.LoginActivity;
import com.calnetia.goodcarmall.activity.MainActivity;
import com.calnetia.goodcarmall.activity.ScreenTypeActivity;
import com.calnetia.goodcarmall.activity.SearchActivity;
import com.calnetia.goodcarmall.activity.SelectBrandActivity;
import com.calnetia.goodcarmall.adapter.BuyChangeAdapter;
import com.calnetia.goodcarmall.adapter.SortPriceAdapter;
import com.calnetia.goodcarmall.adapter.SortTypeAdapter;
import com.calnetia.goodcarmall.adapter.StoreNameGVAdapter;
import com.calnetia.goodcarmall.adapter.TagRecycleAdapter;
import com.calnetia.goodcarmall.application.CalnetiaApplication;
import com.calnetia.goodcarmall.cookie.PersistentCookieJar;
import com.calnetia.goodcarmall.model.CarModelsJsonModel;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.model.SelectCarJsonModel;
import com.calnetia.goodcarmall.model.StoreCityJsonModel;
import com.calnetia.goodcarmall.model.StoreListJsonModel;
import com.calnetia.goodcarmall.model.TagTypeModel;
import com.calnetia.goodcarmall.requestCallBack.MyCallBack;
import com.calnetia.goodcarmall.utils.DensityUtil;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.widget.AlertDialog;
import com.calnetia.goodcarmall.widget.HotBrandListView;
import com.calnetia.goodcarmall.widget.ProgressHUD;
import com.calnetia.goodcarmall.widget.SeekBar;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every view given this fragment as its click listener is routed by id through the single onClick
 * switch below.
 */
public class BuyCaFragment extends BaseFragment implements View.OnClickListener {
    /**
     * BCView is inflated once and reused across onCreateView calls. SortView and PriceSelectView
     * are overlay panels mounted inside rl_rg_down and shown or hidden only by visibility.
     */
    private View BCView, PriceSelectView, SortView;
    private LinearLayout ll_lv, ll_gv, ll_home_top, ll_top_select, ll_custom;
    private ListView ll_sort;
    private HotBrandListView ll_price;
    private SeekBar seekBar;
    private RelativeLayout rl_noData, rl_rg_down;
    private PullToRefreshGridView pullToRefreshGridView;
    private PullToRefreshListView pullToRefreshListView;
    private TextView tv_subscribe, tv_goSearch, tv_reSet, tv_sure, tv_storeName;
    private ImageView iv_change;
    private RadioButton rb_dafault, rb_year, rb_price;
    private RadioGroup rg_choose;
    private RadioButton rb_sales;
    private View titleBarView_storeName, storeNameWindowDialog;
    private SharedPreferences sharedPreferences;
    private InputMethodManager imm;
    /**
     * One progress dialog is shared by the location, list, store and model requests. It is shown
     * before a request and dismissed in that request's handler case.
     */
    private ProgressHUD dialog;
    private Drawable drawable_1, drawable_2;
    private BuyChangeAdapter ptrGridViewAdapter;
    private SortTypeAdapter sortTypeAdapter;
    private SortPriceAdapter sortTypeAdapter_price;
    private PopupWindow mStoreNamePopupWindows;
    private GridView gv_storeName;
    private StoreNameGVAdapter storeNameGVAdapter;
    /**
     * Backs the store popup grid. Each ok ASYNC_STORENAME reply replaces its contents, and a store
     * tap indexes it by grid position.
     */
    private List<StoreListJsonModel.ResultBean> storeNameList = new ArrayList<>();
    /**
     * Next page to request. Any loadData call not following a pull-up resets it to 1, and each ok
     * list reply adds 1. So after pages 1 and 2 have loaded it holds 3, and the next pull-up asks
     * for page 3.
     */
    private int mPage = 1;
    /**
     * Tells the next ok list reply to replace mData rather than append to it. The handler sets it
     * back to false once that reply is applied.
     */
    private Boolean isRefresh = false;
    /**
     * One-shot flag set by a pull-up just before loadData, so that call keeps the page already in
     * params instead of restarting at 1. loadData clears it on every call.
     */
    private Boolean isAdd = false;
    /**
     * Says which pull-to-refresh container is visible. The handler ends the refresh and shows the
     * container that matches it.
     */
    private Boolean isGridView = false;
    /**
     * Argument copied from CalnetiaApplication.content in onResume. While type is "url", it is the
     * path and query appended to the server base to form the list URL.
     */
    private String content;
    /**
     * Mode for onResume and for URL building. It is "first" until a resume loads the list, holds a
     * carSearch command while that command is handled, and is then emptied. Only the value "url"
     * changes the URL that loadData and the store switch build.
     */
    private String type;
    /**
     * Car rows shown by both views. They are cleared only when a refresh reply arrives, so old
     * rows stay on screen while a reload is in flight.
     */
    private List<SelectCarJsonModel.ResultBean> mData = new ArrayList<>();
    /**
     * Filter tags shown in rv_tag. Each tag's type is a params key and its content is that key's
     * value. The tags are kept in step with params by hand, and subscribe builds its query from
     * these tags, not from params.
     */
    private List<TagTypeModel> mFtlData = new ArrayList<>();
    private RecyclerView rv_tag;
    private TagRecycleAdapter mAdapter;
    private MyFragmentBroadcastReciver myFragmentBroadcastReciver;
    /**
     * Query parameters for every list request, "page" included, and loadData changes the map in
     * place. Tapping a tag away leaves its key in the map with an empty string rather than
     * removing it.
     */
    private HashMap<String, String> params = new HashMap<>();
    private String[] brands;
    /**
     * Price choices for the price overlay list. Each ok list reply refills it from the reply's
     * price map.
     */
    private List<String> prices;
    /**
     * Sort choices for the sort overlay. Each ok list reply refills it from the reply's sort map,
     * and a tapped entry's id is sent as sort_key_id.
     */
    private List<SelectCarJsonModel.SortMapBean> orders;
    /**
     * Price-range label from the seek bar callback, rebuilt on every change. tv_sure turns it into
     * the price tag and the price param.
     */
    private String search;
    /**
     * Message codes for the handler and request codes for startActivityForResult. The handler
     * switch and onActivityResult tell replies apart only by these numbers.
     */
    private final int WHAT_BUYCARLIST = 1;
    private final int REQUEST_SCREEN = 2;
    private final int RESULT_SCREEN = 3;
    private final int REQUEST_SEARCH = 4;
    private final int REQUEST_SELECTBRAND = 5;
    private final int REQUEST_DETAIL = 18;
    private final int WHAT_DISP_NAME = 6;
    private final int WHAT_SUB = 7;
    private final int ASYNC_SETSTORE = 9;
    private final int ASYNC_STORENAME = 8;
    private final int REQUEST_CITY = 16;
    private final int ASYNC_CITYDATA = 102;
    private final int PERMISSION_LOCATION = 50;
    /**
     * Location client, built in initLocation for a single fix.
     */
    private AMapLocationClient aMapLocationClient;
    private AMapLocationClientOption aMapLocationClientOption;
    private AMapLocationListener aMapLocationListener;
    /**
     * Trimmed city name from the last successful fix. userDoInUI compares it with the server's
     * city list.
     */
    private String mCity;

    /**
     * Called once, when the view is first built in onCreateView. The receiver is unregistered in
     * onDestroy.
     */
    private void registerReceiver() {
        myFragmentBroadcastReciver = new MyFragmentBroadcastReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updateUI");
// 动态注册广播
        getActivity().registerReceiver(myFragmentBroadcastReciver, intentFilter);
    }

    /**
     * Network callbacks post their results here, so list, adapter and view changes run on the
     * handler's thread instead of the network thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case casts msg.obj to the model type that its MyCallBack was built with, or,
            // for ASYNC_SETSTORE, to the raw body string.
            if (msg != null) {
                switch (msg.what) {
                    case WHAT_BUYCARLIST:
                        // The dialog and the pull indicator are ended before the result is
                        // checked, so a reply that is not "ok" still stops both spinners.
                        dialog.dismiss();
                        if (isGridView) {
                            pullToRefreshGridView.onRefreshComplete();
                        } else {
                            pullToRefreshListView.onRefreshComplete();
                        }
                        SelectCarJsonModel model = (SelectCarJsonModel) msg.obj;
                        if ("ok".equals(model.getRes())) {
                            // A fresh query replaces the rows. A pull-up leaves isRefresh false,
                            // so its page is appended.
                            if (isRefresh) {
                                mData.clear();
                            }
                            // Every ok reply advances the page, fresh or appended. After a fresh
                            // page 1, mPage is 2, which is what the next pull-up requests.
                            mPage++;
                            isRefresh = false;
                            mData.addAll(model.getResult());
                            ptrGridViewAdapter.notifyDataSetChanged();
                            // The price and sort choices are replaced from every reply, so both
                            // overlays list what the server sent for the current filters.
                            prices.clear();
                            prices.addAll(model.getPrice_map());
                            sortTypeAdapter_price.notifyDataSetChanged();
                            orders.clear();
                            orders.addAll(model.getSort_map());
                            sortTypeAdapter.notifyDataSetChanged();
                            // The check uses the whole accumulated list. An empty page appended
                            // after earlier rows keeps the list visible, and only a fully empty
                            // result shows rl_noData.
                            if (mData.size() > 0) {
                                if (isGridView) {
                                    ll_gv.setVisibility(View.VISIBLE);
                                } else {
                                    ll_lv.setVisibility(View.VISIBLE);
                                }
                                rl_noData.setVisibility(View.GONE);
                            } else {
                                ll_gv.setVisibility(View.GONE);
                                ll_lv.setVisibility(View.GONE);
                                rl_noData.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // Reply to loadCarModel. Its display name becomes car_models_search, and the
                    // list reloads from page 1 with that model.
                    case WHAT_DISP_NAME:
                        dialog.dismiss();
                        CarModelsJsonModel modelsJsonModel = (CarModelsJsonModel) msg.obj;
                        params.put("car_models_search", modelsJsonModel.getCar_display_name());
                        loadData(params, true);
                        if (!TextUtils.isEmpty(modelsJsonModel.getCar_display_name())) {
                            String model1 = modelsJsonModel.getCar_display_name();
                            TagTypeModel typeModel = new TagTypeModel();
                            typeModel.setContent(model1);
                            typeModel.setType("car_models_search");
                            // The model tag goes in at index 2. In the filter-screen path the
                            // rebuilt tags start with brand then series, so the model sits right
                            // after them.
                            mFtlData.add(2, typeModel);
                        }
                        if (mFtlData.size() > 0) {
                            ll_top_select.setVisibility(View.VISIBLE);
                        } else {
                            ll_top_select.setVisibility(View.GONE);
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                    // Reply to subscribe. "ok" and "error" each show a toast, the second being the
                    // five-subscription limit, and any other value shows nothing.
                    case WHAT_SUB:
                        CommonJsonModel jsonModel = (CommonJsonModel) msg.obj;
                        if ("ok".equals(jsonModel.getRes())) {
                            ToastUtil.showShort(getActivity(), "订阅成功");
                        } else if ("error".equals(jsonModel.getRes())) {
                            ToastUtil.showShort(getActivity(), "最多订阅5条！");
                        }
                        break;
                    // Store list reply. On ok it refills the popup grid and marks the first store
                    // as selected.
                    case ASYNC_STORENAME:
                        StoreListJsonModel storeListJsonModel = (StoreListJsonModel) msg.obj;
                        if ("ok".equals(storeListJsonModel.getRes())) {
                            storeNameList.clear();
                            storeNameList.addAll(storeListJsonModel.getResult());
                            storeNameGVAdapter.setPosition(0);
                            storeNameGVAdapter.notifyDataSetChanged();
                        }
                        break;
                    // A store switch replies with a plain status. On "ok" the list reloads from
                    // page 1 with the new store cookies, using the content URL if type is still
                    // "url". Any other reply, or none, closes the progress dialog.
                    case ASYNC_SETSTORE:
                        String json = (String) msg.obj;
                        Gson gson = new Gson();
                        CommonJsonModel jsonModel1 = gson.fromJson(json, new CommonJsonModel().getClass());
                        String res = jsonModel1 == null ? null : jsonModel1.getRes();
                        if ("ok".equals(res)) {
                            dialog.show();
                            // This path bypasses loadData and always sends cookieStore, which
                            // holds the cookies just saved from the store-switch reply. So the
                            // page and refresh state are set here the way loadData would set them.
                            params.put("page", "1");
                            isRefresh = true;
                            Log.e("kkkkkk", "url".equals(type) ? "https://www.shop.example:10080" + content + "&page=" + params.get("page") : OkHttpManager.getUrl(params, "https://www.shop.example:10080/mobile/get_car_list/"));
                            OkHttpManager.getcookieAsync("url".equals(type) ? OkHttpManager.getUrl(params, "https://www.shop.example:10080" + content, true)
                                            : OkHttpManager.getUrl(params, "https://www.shop.example:10080/mobile/get_car_list/"),
                                    cookieStore, new MyCallBack(WHAT_BUYCARLIST, getActivity(), new SelectCarJsonModel(), handler)
                            );
                        } else {
                            dialog.dismiss();
                        }
                        break;
                    // Failure from any MyCallBack request. Both pull views are completed whichever
                    // one is shown, and the list keeps its current rows.
                    case MyCallBack.NET_ERROR:
                        dialog.dismiss();
                        pullToRefreshGridView.onRefreshComplete();
                        pullToRefreshListView.onRefreshComplete();
                        break;
                }
            }
        }
    };

    /**
     * Gets the city list fetched after a location fix. The request uses ASYNC_CITYDATA. Any
     * reply, or a failed request, ends the lookup's progress dialog; the list reload for the
     * located city shows it again.
     */
    @Override
    public void userDoInUI(Message msg) {
        if(msg!=null){
            dialog.dismiss();
            switch(msg.what){
                case ASYNC_CITYDATA://定位后获取的城市列表
                    StoreCityJsonModel cityListJsonModel = (StoreCityJsonModel) msg.obj;
                    if ("ok".equals(cityListJsonModel.getRes())) {
                        // The "全国" value and label are set first and are kept when no city in the
                        // reply matches mCity.
                        params.put("city", "全国");
                        tv_storeName.setText("全国");
                        for (int i = 0; i < cityListJsonModel.getAll_city().size(); i++) {
                            for (int j = 0; j < cityListJsonModel.getAll_city().get(i).getCitys().size(); j++) {
                                // Each name is tried first as mCity itself, then as mCity minus
                                // its last character, so a four-character located name also
                                // matches a three-character entry. A null mCity matches nothing.
                                // The break leaves only the inner loop, so a match in a later
                                // group overwrites an earlier one.
                                if (cityListJsonModel.getAll_city().get(i).getCitys().get(j).getName().equals(mCity)) {
                                    params.put("city", cityListJsonModel.getAll_city().get(i).getCitys().get(j).getId());
                                    tv_storeName.setText(mCity);
                                    break;
                                } else if (!TextUtils.isEmpty(mCity) && cityListJsonModel.getAll_city().get(i).getCitys().get(j).getName().equals(mCity.substring(0, mCity.length() - 1))) {
                                    params.put("city", cityListJsonModel.getAll_city().get(i).getCitys().get(j).getId());
                                    tv_storeName.setText(mCity.substring(0, mCity.length() - 1));
                                    break;
                                }
                            }
                        }
                        // The list loads here only when the city list came back ok.
                        loadData(params, true);
                    }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is built once and cached in BCView. Later calls detach it from its old
        // parent and return it, so init, location and receiver registration run once per fragment
        // instance.
        if (BCView == null) {
            BCView = inflater.inflate(R.layout.fragment_buycar, null);
            SortView = inflater.inflate(R.layout.buy_car_sort_layout, null);
            PriceSelectView = inflater.inflate(R.layout.buy_car_price_layout, null);
            storeNameWindowDialog = inflater.inflate(R.layout.pop_storenameview, null);
            // initView runs first because the listeners, indicators and adapters use the views it
            // looks up, and initLocation shows the dialog it creates.
            initData();
            initView();
            // Location starts only if fine location is already granted. Otherwise the permission
            // is requested with PERMISSION_LOCATION and the fix is taken once it is granted.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_LOCATION);
            } else {
                initLocation();
            }
            initListener();
            initIndicator();
            initAdapter();
            registerReceiver();
            // The first onResume then loads the list with the current params. A location fix can
            // load it again once the city is known.
            type = "first";
        } else {
            if (BCView.getParent() != null) {
                ((ViewGroup) BCView.getParent()).removeView(BCView);
            }
        }
        return BCView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted location request starts the fix. If permission is refused, the list still
        // loads from onResume, without a city filter.
        if (requestCode == PERMISSION_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initLocation();
        }
    }

    private void initData() {

    }

    /**
     * CalnetiaApplication.carSearch works as a one-shot command set outside this screen, with
     * CalnetiaApplication.content as its argument. Every branch that acts on it sets it back
     * to null so the next resume does not repeat it.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("-------", type + "  132 ");
        // goSearch opens the filter screen, and its result comes back to onActivityResult under
        // REQUEST_SCREEN.
        if ("goSearch".equals(CalnetiaApplication.carSearch)) {
            Intent intent1 = new Intent(getActivity(), ScreenTypeActivity.class);
            startActivityForResult(intent1, REQUEST_SCREEN);
            CalnetiaApplication.carSearch = null;
            // type is set back to "first", so the next resume with no pending command reloads the
            // list.
            type = "first";

        } else if ("clear".equals(CalnetiaApplication.carSearch)) {
            // clear drops every tag and param. The reload then sends only the page param that
            // loadData adds.
            mFtlData.clear();
            params.clear();
            loadData(params, true);
            CalnetiaApplication.carSearch = null;
            if (mFtlData.size() != 0) {
                ll_top_select.setVisibility(View.VISIBLE);
            } else {
                ll_top_select.setVisibility(View.GONE);
            }
        } else {
            // These four commands take over type and content for this resume. Any other value,
            // including null, leaves both unchanged.
            if ("price".equals(CalnetiaApplication.carSearch) || "brand".equals(CalnetiaApplication.carSearch) || "type".equals(CalnetiaApplication.carSearch)
                    || "url".equals(CalnetiaApplication.carSearch)) {
                type = CalnetiaApplication.carSearch;
                content = CalnetiaApplication.content;
            }
            // An empty type means nothing is pending, so a plain resume does not reload.
            if (!TextUtils.isEmpty(type)) {
                // "first" loads the list as it stands. It cannot coincide with a command, because
                // a command has just replaced type.
                if ("first".equals(type)) {
                    loadData(params, true);
                }
                // The brand, price and type commands each replace all filters with one param and
                // one matching tag, then reload from page 1.
                if ("brand".equals(CalnetiaApplication.carSearch)) {
                    mFtlData.clear();
                    params.clear();
                    params.put("car_brand_search", content);
                    TagTypeModel typeModel = new TagTypeModel();
                    typeModel.setType("car_brand_search");
                    typeModel.setContent(content);
                    mFtlData.add(typeModel);
                    loadData(params, true);
                }
                if ("price".equals(CalnetiaApplication.carSearch)) {
                    mFtlData.clear();
                    params.clear();
                    params.put("car_price_search", content);
                    TagTypeModel typeModel = new TagTypeModel();
                    typeModel.setType("car_price_search");
                    typeModel.setContent(content);
                    mFtlData.add(typeModel);
                    loadData(params, true);
                }
                if ("type".equals(CalnetiaApplication.carSearch)) {
                    mFtlData.clear();
                    params.clear();
                    params.put("car_type_search", content);
                    TagTypeModel typeModel = new TagTypeModel();
                    typeModel.setType("car_type_search");
                    typeModel.setContent(content);
                    mFtlData.add(typeModel);
                    loadData(params, true);
                } else if ("url".equals(CalnetiaApplication.carSearch)) {
                    params.clear();
                    loadData(params, true);
                }
                Log.e("----mFtlData.size---", mFtlData.size() + "       ");
                if (mFtlData.size() != 0) {
                    ll_top_select.setVisibility(View.VISIBLE);
                } else {
                    ll_top_select.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
                // Emptying type means the next plain resume skips the reload, and later loadData
                // calls, including pulls, use the default list URL even after a "url" command.
                type = "";
                CalnetiaApplication.carSearch = null;
                CalnetiaApplication.content = null;
            }
        }
    }

    private void initAdapter() {
        // One BuyChangeAdapter over mData backs both the list and the grid, so switching layout
        // copies no data. iv_change calls setLayout with isGridView.
        ptrGridViewAdapter = new BuyChangeAdapter(mData, getActivity());//gridview 适配器
        pullToRefreshGridView.setAdapter(ptrGridViewAdapter);
        pullToRefreshListView.setAdapter(ptrGridViewAdapter);
        orders = new ArrayList<>();
        sortTypeAdapter = new SortTypeAdapter(orders, getActivity());
        ll_sort.setAdapter(sortTypeAdapter);
        // The price and sort lists are created here, and later replies refill them in place, so
        // the adapters keep the same list objects.
        prices = new ArrayList<>();
        sortTypeAdapter_price = new SortPriceAdapter(prices, getActivity());
        ll_price.setAdapter(sortTypeAdapter_price);
    }

    /**
     * Takes a single high-accuracy fix with address details. A successful fix stores the trimmed
     * city and asks for the city list, and the reply arrives in userDoInUI. A failed fix is
     * logged and closes the progress dialog.
     */
    private void initLocation() {
        dialog.show();
        aMapLocationClient = new AMapLocationClient(getActivity());
        aMapLocationClientOption = new AMapLocationClientOption();
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度定位
        aMapLocationClientOption.setNeedAddress(true);//显示详细地址
        aMapLocationClientOption.setOnceLocation(true);//只定位一次
        aMapLocationClientOption.setWifiActiveScan(true);//强制刷新WIFI
        aMapLocationClientOption.setMockEnable(true);//是否允许模拟位置
        aMapLocationClientOption.setInterval(3500);
        aMapLocationClient.setLocationOption(aMapLocationClientOption);
        //获取定位结果
        aMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A fix with error code 0 asks for the city list. Any other error code is logged
                // and closes the dialog. A null result is not acted on.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        mCity = amapLocation.getCity().trim();
                        Log.e("--mCity---", mCity);
                        getLoadData("https://www.shop.example:10080/mobile/get_citys_with_ab/", null, ASYNC_CITYDATA, getActivity(),new StoreCityJsonModel());
                    } else {
                        //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                        dialog.dismiss();
                    }
                }
            }
        };
        aMapLocationClient.setLocationListener(aMapLocationListener);
        aMapLocationClient.startLocation();


    }

    /**
     * Sends one list request from params. Unless a pull-up set isAdd, the query restarts: page
     * becomes 1 and isRefresh is set, so the reply replaces mData. The URL is the content path
     * while type is "url", otherwise the default list endpoint, with params added by getUrl.
     * Requests carry the store cookies once a store switch has saved any, otherwise the stored
     * session id. Example: a pull-up with mPage 3 keeps page=3 and appends; any other call sends
     * page=1.
     */
    private void loadData(HashMap<String, String> params, Boolean isDialog) {
        Log.e("----isAdd------", isAdd + "         ");
        if (isDialog) {
            dialog.show();
        }
        if (!isAdd) {
            mPage = 1;
            isRefresh = true;
            params.put("page", mPage + "");
        }
        if (cookieStore.size() == 0) {
            OkHttpManager.getcookieAsync("url".equals(type) ? OkHttpManager.getUrl(params, "https://www.shop.example:10080" + content, true)
                            : OkHttpManager.getUrl(params, "https://www.shop.example:10080/mobile/get_car_list/"), StorageUtils.getInstance(getActivity()).getSessionId(),
                    new MyCallBack(WHAT_BUYCARLIST, getActivity(), new SelectCarJsonModel(), handler)
            );
        } else {
            Log.e("------------", OkHttpManager.getUrl(params, "https://www.shop.example:10080/mobile/get_car_list/"));
            OkHttpManager.getcookieAsync("url".equals(type) ? OkHttpManager.getUrl(params, "https://www.shop.example:10080" + content, true)
                            : OkHttpManager.getUrl(params, "https://www.shop.example:10080/mobile/get_car_list/"),
                    cookieStore, new MyCallBack(WHAT_BUYCARLIST, getActivity(), new SelectCarJsonModel(), handler)
            );
        }
        isAdd = false;
    }

    /**
     * 初始化下拉刷新控件.
     */
    private void initIndicator() {

        // getLoadingLayoutProxy(true, false) addresses the pull-down header and (false, true) the
        // pull-up footer, so each one gets its own labels. The list view below repeats the same
        // setup.
        ILoadingLayout startLabels = pullToRefreshGridView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开以刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = pullToRefreshGridView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开以刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout startLabels_lv = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels_lv.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels_lv.setRefreshingLabel("正在载入...");// 刷新时
        startLabels_lv.setReleaseLabel("放开以刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels_lv = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels_lv.setPullLabel("上拉加载更多...");// 刚下拉时，显示的提示
        endLabels_lv.setRefreshingLabel("正在载入...");// 刷新时
        endLabels_lv.setReleaseLabel("放开以刷新...");// 下来达到一定距离时，显示的提示
    }

	/* 设置下拉刷新显示的时间 */

    private void setRefreshDate(PullToRefreshBase<GridView> refreshView) {

        // Sets the last-refresh label on the view being pulled to the current date and time in
        // abbreviated form.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                "上次刷新 "
                        + DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL));

    }

    private void setRefreshDate_lv(PullToRefreshBase<ListView> refreshView) {

        // The same label update for the list view, which has the PullToRefreshBase<ListView> type.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                "上次刷新 "
                        + DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL));

    }

    /**
     * Plain clicks go to onClick; item, seek bar and pull listeners are attached here. All of them
     * use views from initView, and the item and data handlers also use adapters from initAdapter.
     */
    private void initListener() {
        tv_storeName.setOnClickListener(this);
        tv_goSearch.setOnClickListener(this);
        iv_change.setOnClickListener(this);
        rb_dafault.setOnClickListener(this);
        rb_price.setOnClickListener(this);
        rb_sales.setOnClickListener(this);
        rb_year.setOnClickListener(this);
        tv_reSet.setOnClickListener(this);
        tv_subscribe.setOnClickListener(this);
        ll_custom.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        gv_storeName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped store is marked and the popup closes, then the store code is posted.
                // The list reloads in the handler's ASYNC_SETSTORE case once the new cookies are
                // stored.
                storeNameGVAdapter.setPosition(position);
                storeNameGVAdapter.notifyDataSetChanged();
                //设置当前的商店分店
                mStoreNamePopupWindows.dismiss();
                dialog.show();
                cookieRequest(storeNameList.get(position).getCode(), "https://www.shop.example:10080/mobile/set_store/");

            }
        });
        ll_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen sort's name replaces the default button text and its id becomes
                // sort_key_id. A sort adds no tag, so reset or clear is what removes it.
                SortView.setVisibility(View.GONE);
                rb_dafault.setText(orders.get(position).getName());
                params.put("sort_key_id", orders.get(position).getId());
                loadData(params, true);
            }
        });
        ll_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PriceSelectView.setVisibility(View.GONE);
                // Position 0 clears the price filter: an existing price tag is removed and none is
                // added. Any other position rewrites an existing price tag in place or appends
                // one. isRepeat records that an existing tag was found.
                for (int i = 0; i < mFtlData.size(); i++) {
                    if (mFtlData.get(i).getType().equals("car_price_search")) {
                        if (position != 0) {
                            mFtlData.get(i).setContent(prices.get(position));
                        } else {
                            mFtlData.remove(i);
                        }
                        isRepeat = true;
                        break;
                    }
                }
                if (!isRepeat && position != 0) {
                    TagTypeModel typeModel = new TagTypeModel();
                    typeModel.setType("car_price_search");
                    typeModel.setContent(prices.get(position));
                    mFtlData.add(typeModel);
                }
                isRepeat = false;
                if(mFtlData.size()>0){
                    ll_top_select.setVisibility(View.VISIBLE);
                }else{
                    ll_top_select.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
                // Unlike the tag, the param is set for every position, 0 included, to that entry's
                // text.
                params.put("car_price_search", prices.get(position));
                loadData(params, true);
            }
        });
        // A click on a panel's own view, as opposed to one of its list items, hides the panel.
        SortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SortView.setVisibility(View.GONE);
            }
        });
        PriceSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PriceSelectView.setVisibility(View.GONE);
            }
        });
        // Rebuilds the range label on every change and draws it centred between the thumbs.
        // progressLow and progressHigh are percentages of total, rounded to whole units. With
        // total 100, low 25.0 and high 100.0, start is 25 and end is 100, which gives "25万元以上".
        // When both ends sit at their limits the label is "不限", which tv_sure treats as no price
        // filter.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressBefore() {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, Canvas canvas, int total, double mOffsetLow, double mOffsetHigh, double progressLow, double progressHigh) {
                Paint text_Paint = new Paint();
                text_Paint.setTextAlign(Paint.Align.CENTER);
                text_Paint.setColor(getResources().getColor(com.calnetia.goodcarmall.R.color.theme_color));
                text_Paint.setTextSize(DensityUtil.sp2px(getActivity(), 12));
                // DecimalFormat("0") rounds half to even, so total 50 with progressLow 25 gives
                // 12.5, which becomes 12.
                int start = Integer.parseInt(new DecimalFormat("0").format(total * progressLow / 100));
                int end = Integer.parseInt(new DecimalFormat("0").format(total * progressHigh / 100));
                if (start == 0 && end == total) {
                    search = "不限";
                } else if (start == 0 && end != total) {
                    search = end + "万元以下";
                } else if (start != 0 && end == total) {
                    search = start + "万元以上";
                } else if (start != 0 && end != total) {
                    search = start + "-" + end + "万元";
                }
                // x is the midpoint of the two thumb offsets, and y is fixed at 15dp.
                canvas.drawText(search, (int) (mOffsetLow + mOffsetHigh) / 2, DensityUtil.dp2px(getActivity(), 15), text_Paint);
            }

            @Override
            public void onProgressAfter() {

            }
        });
        // Pull-down restarts from page 1 without the dialog, since the pull indicator already
        // shows progress. Pull-up sets isAdd and writes mPage as the page to fetch, so the reply
        // is appended.
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        setRefreshDate_lv(refreshView);
                        loadData(params, false);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        setRefreshDate_lv(refreshView);
                        isAdd = true;
                        // mPage already points one past the last page loaded, so this asks for the
                        // next one.
                        params.put("page", mPage + "");
                        loadData(params, false);
                    }
                });
        // Same pull handling as the list view, with the grid's date label.
        pullToRefreshGridView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        setRefreshDate(refreshView);
                        loadData(params, false);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        setRefreshDate(refreshView);
                        isAdd = true;
                        params.put("page", mPage + "");
                        loadData(params, false);
                    }
                });
        // Grid positions map straight onto mData. The detail screen reports back under
        // REQUEST_DETAIL.
        pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(), CarDetailActivity.class);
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
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(), CarDetailActivity.class);
                // The list view's positions include the pull-to-refresh header row, so position -
                // 1 indexes mData.
                intent.putExtra("car_id", mData.get(position - 1).getCar_id());
                intent.putExtra("is_booked", mData.get(position - 1).getIs_booked());
                intent.putExtra("show_booked", mData.get(position - 1).getShow_booked());
                intent.putExtra("show_cancel", mData.get(position - 1).getShow_cancel());
                intent.putExtra("car_series", mData.get(position - 1).getCar_series());
                intent.putExtra("share_title", mData.get(position - 1).getShare_title());
                intent.putExtra("share_content", mData.get(position - 1).getShare_content());
                intent.putExtra("car_image_url", mData.get(position - 1).getCar_image_url());
                intent.putExtra("sale_phone", mData.get(position - 1).getSale_phone());
                intent.putExtra("marked", mData.get(position - 1).getMarked());
                startActivityForResult(intent, REQUEST_DETAIL);
            }
        });
    }

    /**
     * Looks up views, builds the store popup and the tag bar, and mounts the overlay panels. It
     * also creates the shared progress dialog, so nothing may use dialog before this runs.
     */
    private void initView() {
        ll_lv = BCView.findViewById(R.id.ll_lv);
        ll_lv = BCView.findViewById(R.id.ll_lv);
        ll_gv = BCView.findViewById(R.id.ll_gv);
        pullToRefreshGridView = BCView.findViewById(R.id.pgv_msglist);
        pullToRefreshListView = BCView.findViewById(R.id.plv_msglist);
        tv_goSearch = BCView.findViewById(R.id.et_home_goSearch);
        iv_change = BCView.findViewById(R.id.iv_change);
        rg_choose = BCView.findViewById(R.id.rg_choose);
        rb_dafault = BCView.findViewById(R.id.rb_default);
        rb_price = BCView.findViewById(R.id.rb_price);
        rb_sales = BCView.findViewById(R.id.rb_sales);
        rb_year = BCView.findViewById(R.id.rb_year);
        // The popup is focusable and has a background drawable, so outside taps and back dismiss
        // it. Its dismiss listener restores the window alpha that storeNamePopWindows lowered.
        mStoreNamePopupWindows = new PopupWindow(storeNameWindowDialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mStoreNamePopupWindows.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mStoreNamePopupWindows.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mStoreNamePopupWindows.setFocusable(true);
        mStoreNamePopupWindows.setBackgroundDrawable(new BitmapDrawable());
        mStoreNamePopupWindows.setOnDismissListener(new poponDismissListener());
        titleBarView_storeName = storeNameWindowDialog.findViewById(R.id.title_bar);
        TitleBarView titleBarView = new TitleBarView(getActivity(), titleBarView_storeName, "店铺选择");
        titleBarView.nav_back.setVisibility(View.VISIBLE);
        titleBarView.nav_left.setVisibility(View.VISIBLE);
        titleBarView.nav_left.setText("     ");
        titleBarView.nav_rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStoreNamePopupWindows.dismiss();
            }
        });
        gv_storeName = storeNameWindowDialog.findViewById(R.id.gv_storeName);
        storeNameGVAdapter = new StoreNameGVAdapter(getActivity(), storeNameList);
        gv_storeName.setAdapter(storeNameGVAdapter);
        tv_storeName = BCView.findViewById(R.id.tv_storeName);
        rv_tag = BCView.findViewById(R.id.rv_tag);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_tag.setLayoutManager(linearLayoutManager);
        mAdapter = new TagRecycleAdapter(getActivity(), mFtlData);
        rv_tag.setAdapter(mAdapter);
        // Tapping a tag sets its param to an empty string instead of deleting the key, hides the
        // bar once the last tag is gone, and reloads from page 1.
        mAdapter.setOnItemClickListener(new TagRecycleAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {//删除tag
                params.put(mFtlData.get(postion).getType(), "");
                mFtlData.remove(postion);
                mAdapter.notifyDataSetChanged();
                if (mFtlData.size() == 0) {
                    ll_top_select.setVisibility(View.GONE);
                }
                loadData(params, true);
            }
        });
        tv_reSet = BCView.findViewById(R.id.tv_reSet);
        tv_subscribe = BCView.findViewById(R.id.tv_subscribe);
        ll_home_top = BCView.findViewById(R.id.ll_home_top);
        ll_top_select = BCView.findViewById(R.id.ll_top_select);
        rl_noData = BCView.findViewById(R.id.rl_noData);
        rl_rg_down = BCView.findViewById(R.id.rl_rg_down);
        // The overlays are added last, so they draw above rl_rg_down's other children, and
        // MATCH_PARENT makes them fill it.
        rl_rg_down.addView(SortView);
        rl_rg_down.addView(PriceSelectView);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        SortView.setLayoutParams(layoutParams);
        PriceSelectView.setLayoutParams(layoutParams);
        SortView.setVisibility(View.GONE);
        PriceSelectView.setVisibility(View.GONE);
        sharedPreferences = getActivity()
                .getSharedPreferences("CALNETIA", Context.MODE_PRIVATE);
        imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        dialog = ProgressHUD.show(getActivity(), "正在加载中..", false, null);

        drawable_1 = getResources().getDrawable(R.mipmap.sort_down);
        drawable_1.setBounds(0, 0, drawable_1.getMinimumWidth(), drawable_1.getMinimumHeight());
        drawable_2 = getResources().getDrawable(R.mipmap.sort_up);
        drawable_2.setBounds(0, 0, drawable_2.getMinimumWidth(), drawable_2.getMinimumHeight());
        // The sort list, price list, custom area, seek bar and confirm button live inside the
        // overlay panels, not in BCView.
        ll_sort = SortView.findViewById(R.id.ll_sort);
        ll_price = PriceSelectView.findViewById(R.id.ll_price);
        ll_custom = PriceSelectView.findViewById(R.id.ll_custom);
        seekBar = PriceSelectView.findViewById(R.id.seekBar);
        tv_sure = PriceSelectView.findViewById(R.id.tv_sure);
    }

    /**
     * Scratch flag shared by the price list click and tv_sure. It is set when an existing price
     * tag was updated or removed, and set back to false right after each use.
     */
    private Boolean isRepeat = false;

    @Override
    public void onClick(View v) {
        if(v!=null){
            switch (v.getId()) {
                // Opens city selection, and the chosen city returns under REQUEST_CITY.
                case R.id.tv_storeName:
                    Intent intent_city = new Intent(getActivity(), HomeCitySelectActivity.class);
                    startActivityForResult(intent_city, REQUEST_CITY);
                    break;
                case R.id.tv_sure:
                    // Applies the seek bar range. "不限" removes the price tag and sends "0万以上" as
                    // the param. Any other label updates or adds the price tag and is sent
                    // unchanged.
                    for (int i = 0; i < mFtlData.size(); i++) {
                        if (mFtlData.get(i).getType().equals("car_price_search")) {
                            if (!search.equals("不限")) {
                                mFtlData.get(i).setContent(search);
                            } else {
                                mFtlData.remove(i);
                            }
                            isRepeat = true;
                            break;
                        }
                    }
                    if (!isRepeat && !search.equals("不限")) {
                        TagTypeModel typeModel = new TagTypeModel();
                        typeModel.setType("car_price_search");
                        typeModel.setContent(search);
                        mFtlData.add(typeModel);
                    }
                    isRepeat = false;
                    if(mFtlData.size()>0){
                        ll_top_select.setVisibility(View.VISIBLE);
                    }else{
                        ll_top_select.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                    PriceSelectView.setVisibility(View.GONE);
                    params.put("car_price_search", search.equals("不限") ? "0万以上" : search);
                    loadData(params, true);
                    break;
                // Reset drops every tag and every param, sort_key_id and city included, and
                // reloads from page 1.
                case R.id.tv_reSet:
                    mFtlData.clear();
                    ll_top_select.setVisibility(View.GONE);
                    params.clear();
                    loadData(params, true);
                    break;
                // Toggles the sort panel and hides the price panel. With rb_sales doing the
                // reverse, these toggles never leave both overlays open.
                case R.id.rb_default:
                    if (SortView.getVisibility() == View.GONE) {
                        rb_dafault.setChecked(true);
                        SortView.setVisibility(View.VISIBLE);
                        PriceSelectView.setVisibility(View.GONE);
                    } else {
                        rb_dafault.setChecked(false);
                        SortView.setVisibility(View.GONE);
                    }
                    break;
                // rb_price hides both overlays and opens brand selection in "buy" mode, and the
                // result returns under REQUEST_SELECTBRAND.
                case R.id.rb_price:
                    PriceSelectView.setVisibility(View.GONE);
                    SortView.setVisibility(View.GONE);
                    Intent intent_brand = new Intent(getActivity(), SelectBrandActivity.class);
                    intent_brand.putExtra("type", "buy");
                    startActivityForResult(intent_brand, REQUEST_SELECTBRAND);
                    break;
                // rb_sales toggles the price-range panel and hides the sort panel.
                case R.id.rb_sales:
                    if (PriceSelectView.getVisibility() == View.GONE) {
                        rb_sales.setChecked(true);
                        PriceSelectView.setVisibility(View.VISIBLE);
                        SortView.setVisibility(View.GONE);
                    } else {
                        rb_sales.setChecked(false);
                        PriceSelectView.setVisibility(View.GONE);
                    }
                    break;
                // rb_year opens the full filter screen and passes each tag as an extra, with the
                // tag type as key and its content as value.
                case R.id.rb_year:
                    PriceSelectView.setVisibility(View.GONE);
                    SortView.setVisibility(View.GONE);
                    Intent intent1 = new Intent(getActivity(), ScreenTypeActivity.class);
                    for (int i = 0; i < mFtlData.size(); i++) {
                        intent1.putExtra(mFtlData.get(i).getType(), mFtlData.get(i).getContent());
                        Log.e("----------", mFtlData.get(i).getType() + "          " + mFtlData.get(i).getContent());
                    }
                    startActivityForResult(intent1, REQUEST_SCREEN);
                    break;
                case R.id.et_home_goSearch:
                    Intent intent2 = new Intent(getActivity(), SearchActivity.class);
                    startActivityForResult(intent2, REQUEST_SEARCH);
                    break;
                // Switches between list and grid. mData stays as it is; only the visible
                // container, the icon and the adapter's layout change.
                case R.id.iv_change:
                    if (!isGridView) {
                        isGridView = !isGridView;
                        iv_change.setImageResource(R.mipmap.change_icon);
                        ll_lv.setVisibility(View.GONE);
                        ll_gv.setVisibility(View.VISIBLE);
                    } else {
                        iv_change.setImageResource(R.mipmap.change1_icon1);
                        isGridView = !isGridView;
                        ll_gv.setVisibility(View.GONE);
                        ll_lv.setVisibility(View.VISIBLE);
                    }
                    ptrGridViewAdapter.setLayout(isGridView);
                    ptrGridViewAdapter.notifyDataSetChanged();
                    break;
                // Subscribing needs both a stored session id and a logged-in cookie jar. Without
                // either, a dialog offers the login screen.
                case R.id.tv_subscribe:
                    if (TextUtils.isEmpty(StorageUtils.getInstance(getActivity()).getSessionId()) || !PersistentCookieJar.isLogin()) {
                        new AlertDialog(getActivity()).builder().setTitle("提示")
                                .setMsg("您还没有登录！").setNegativeButton("去登陆", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }
                        }).setPositiveButton("取消", null).show();
                    } else {
                        subscribe();
                    }
                    break;
            }
        }
    }

    /**
     * Sends the current tags as one query. Tags car_brand_search=A and car_price_search=B give
     * query_str "car_brand_search=A&car_price_search=B" and search_display_str "A&B". With no tags
     * both are empty strings. Values are joined as they are, and the reply arrives as WHAT_SUB.
     */
    private void subscribe() {
        String query_str = "";
        String search_display_str = "";
        for (int i = 0; i < mFtlData.size(); i++) {
            query_str += mFtlData.get(i).getType() + "=" + mFtlData.get(i).getContent() + "&";
            search_display_str += mFtlData.get(i).getContent() + "&";
        }
        HashMap<String, String> subscribeParams = new HashMap<>();
        // 去掉末尾的 "&"
        subscribeParams.put("query_str", query_str.isEmpty() ? query_str : query_str.substring(0, query_str.length() - 1));
        subscribeParams.put("search_display_str", search_display_str.isEmpty() ? search_display_str : search_display_str.substring(0, search_display_str.length() - 1));
        OkHttpManager.postCookieAsync("https://www.shop.example:10080/mobile/subscribe_car/", subscribeParams,
                new MyCallBack(WHAT_SUB, getActivity(), new CommonJsonModel(), handler), getActivity());
    }

    /**
     * Shows the store popup at the anchor's on-screen top-left and sets the window to half alpha.
     * poponDismissListener sets it back to 1.
     */
    private void storeNamePopWindows(View v) {
        int location[] = new int[2];// 获取控件在屏幕上的位置
        v.getLocationOnScreen(location);
        mStoreNamePopupWindows.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]);
        backgroundAlpha(0.5f);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onCreateView registered. Both are done once per fragment
        // instance.
        super.onDestroy();
        mContext.unregisterReceiver(myFragmentBroadcastReciver);
    }

    /**
     * Only RESULT_OK is acted on. Each branch writes its filters into params and rebuilds the
     * matching tags. When brand, series and model are all known, the reload waits for
     * loadCarModel's display name instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String brand;
        String series;
        // This local type hides the field, so a car type chosen here never changes the "url" mode
        // used for URLs.
        String type;
        String price;
        String year;
        String odo;
        String model;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SCREEN) {
                // A value of "不限" becomes an empty string, which blanks that filter in params.
                type = data.getStringExtra("type").equals("不限") ? "" : data.getStringExtra("type");
                price = data.getStringExtra("price").equals("不限") ? "" : data.getStringExtra("price");
                year = data.getStringExtra("year").equals("不限") ? "" : data.getStringExtra("year");
                odo = data.getStringExtra("odo").equals("不限") ? "" : data.getStringExtra("odo");
                brand = TextUtils.isEmpty(data.getStringExtra("brand")) ? "" : data.getStringExtra("brand");
                series = TextUtils.isEmpty(data.getStringExtra("series")) ? "" : data.getStringExtra("series");
                model = TextUtils.isEmpty(data.getStringExtra("model")) ? "" : data.getStringExtra("model");
                Log.e("______", type + "       " + price + "       " + year + "        " + odo + "         " + brand);
                params.put("car_type_search", type);
                params.put("car_price_search", price);
                params.put("car_age_search", year);
                params.put("car_brand_search", brand);
                params.put("car_odo_search", odo);
                params.put("car_series_search", series);
                // car_models_search is blanked, and the WHAT_DISP_NAME reply fills it in when a
                // full model is known.
                params.put("car_models_search", "");
                // loadData still replaces this page with 1, because isAdd is false here.
                params.put("page", mPage + "");
                if (TextUtils.isEmpty(brand) || TextUtils.isEmpty(series) || TextUtils.isEmpty(model)) {
                    loadData(params, true);
                } else {
                    loadCarModel(brand, series, model);
                }
                // The tags are rebuilt from scratch in a fixed order: brand, series, type, price,
                // age, odo. The handler later inserts the model tag at index 2.
                mFtlData.clear();
                if (!TextUtils.isEmpty(brand)) {
                    for (int i = 0; i < mFtlData.size(); i++) {
                        if (mFtlData.get(i).getType().equals("car_brand_search") || mFtlData.get(i).getType().equals("car_series_search") || mFtlData.get(i).getType().equals("car_models_search")) {
                            mFtlData.remove(i);
                            i--;
                        }
                    }
                    TagTypeModel typeModel = new TagTypeModel();
                    typeModel.setContent(brand);
                    typeModel.setType("car_brand_search");
                    mFtlData.add(typeModel);
                }
                if (!TextUtils.isEmpty(series)) {
                    TagTypeModel typeModel = new TagTypeModel();
                    typeModel.setContent(series);
                    typeModel.setType("car_series_search");
                    mFtlData.add(typeModel);
                }
                if (!TextUtils.isEmpty(type)) {
                    TagTypeModel typeModel = new TagTypeModel();
                    typeModel.setContent(type);
                    typeModel.setType("car_type_search");
                    mFtlData.add(typeModel);
                }
                if (!TextUtils.isEmpty(price)) {
                    TagTypeModel typeModel = new TagTypeModel();
                    typeModel.setContent(price);
                    typeModel.setType("car_price_search");
                    mFtlData.add(typeModel);
                }
                if (!TextUtils.isEmpty(year)) {
                    TagTypeModel typeModel = new TagTypeModel();
                    typeModel.setContent(year);
                    typeModel.setType("car_age_search");
                    mFtlData.add(typeModel);
                }
                if (!TextUtils.isEmpty(odo)) {
                    TagTypeModel typeModel = new TagTypeModel();
                    typeModel.setContent(odo);
                    typeModel.setType("car_odo_search");
                    mFtlData.add(typeModel);
                }
                if(mFtlData.size()>0){
                    ll_top_select.setVisibility(View.VISIBLE);
                }else{
                    ll_top_select.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_SELECTBRAND) {
                // The extras carType and carSeries carry series and model here. Only the
                // brand-related params change, and other filters stay.
                brand = TextUtils.isEmpty(data.getStringExtra("carBrand")) ? "" : data.getStringExtra("carBrand");
                series = TextUtils.isEmpty(data.getStringExtra("carType")) ? "" : data.getStringExtra("carType");
                model = TextUtils.isEmpty(data.getStringExtra("carSeries")) ? "" : data.getStringExtra("carSeries");
                Log.e("-----", brand + "       " + series + "      " + model);
                params.put("car_brand_search", brand);
                params.put("car_series_search", series);
                params.put("car_models_search", "");
                if (TextUtils.isEmpty(brand) || TextUtils.isEmpty(series) || TextUtils.isEmpty(model)) {
                    loadData(params, true);
                } else {
                    loadCarModel(brand, series, model);
                }

                // Old brand, series and model tags are removed whether or not a brand came back. A
                // new brand tag, then a series tag, is appended at the end.
                if (!TextUtils.isEmpty(brand)) {
                    for (int i = 0; i < mFtlData.size(); i++) {
                        if (mFtlData.get(i).getType().equals("car_brand_search") || mFtlData.get(i).getType().equals("car_series_search") || mFtlData.get(i).getType().equals("car_models_search")) {
                            mFtlData.remove(i);
                            // i-- keeps the index on the element that slid into the removed slot,
                            // so consecutive matches are all removed.
                            i--;
                        }
                    }
                    TagTypeModel typeModel = new TagTypeModel();
                    typeModel.setContent(brand);
                    typeModel.setType("car_brand_search");
                    mFtlData.add(typeModel);
                } else {
                    for (int i = 0; i < mFtlData.size(); i++) {
                        if (mFtlData.get(i).getType().equals("car_brand_search") || mFtlData.get(i).getType().equals("car_series_search") || mFtlData.get(i).getType().equals("car_models_search")) {
                            mFtlData.remove(i);
                            i--;
                        }
                    }
                }
                if (!TextUtils.isEmpty(series)) {
                    TagTypeModel typeModel = new TagTypeModel();
                    typeModel.setContent(series);
                    typeModel.setType("car_series_search");
                    mFtlData.add(typeModel);
                }
                if(mFtlData.size()>0){
                    ll_top_select.setVisibility(View.VISIBLE);
                }else{
                    ll_top_select.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();

            } else if (requestCode == REQUEST_SEARCH) {
                // Search returns only a brand, and series and model are blanked. If the brand is
                // empty, the params are still updated but the tags are left unchanged.
                params.put("car_brand_search", data.getStringExtra("brand"));
                params.put("car_series_search", "");
                params.put("car_models_search", "");
                loadData(params, true);
                Log.e("-----", "brand");
                if (!TextUtils.isEmpty(data.getStringExtra("brand"))) {
                    for (int i = 0; i < mFtlData.size(); i++) {
                        Log.e("--------", mFtlData.get(i).getType() + "        " + mFtlData.size());
                        if (mFtlData.get(i).getType().equals("car_brand_search") || mFtlData.get(i).getType().equals("car_series_search") || mFtlData.get(i).getType().equals("car_models_search")) {
                            Log.e("--------", mFtlData.get(i).getType());
                            mFtlData.remove(i);
                            i--;
                        }
                    }
                    TagTypeModel typeModel = new TagTypeModel();
                    typeModel.setContent(data.getStringExtra("brand"));
                    typeModel.setType("car_brand_search");
                    mFtlData.add(typeModel);
                }
                if (mFtlData.size() != 0) {
                    ll_top_select.setVisibility(View.VISIBLE);
                } else {
                    ll_top_select.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            } else if(requestCode==REQUEST_CITY&&resultCode==Activity.RESULT_OK){
                // The city extra goes into params. The label shows "全国" for an empty cityName,
                // otherwise at most its first two characters, so a four-character name shows its
                // first two.
                String city = data.getStringExtra("city");
                String cityName = data.getStringExtra("cityName");
                params.put("city",city);
                if(TextUtils.isEmpty(cityName)){
                    tv_storeName.setText("全国");
                }else {
                    if (cityName.length() > 2) {
                        tv_storeName.setText(cityName.substring(0, 2));
                    } else {
                        tv_storeName.setText(cityName);
                    }
                }
                loadData(params, true);
            }else if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
                // A "YD" type from the detail screen switches the main activity to page 4. Any
                // other result is ignored.
                if (data != null && "YD".equals(data.getStringExtra("type"))) {
                    ((MainActivity) getActivity()).switchPage(4);
                }
            }
        }
    }

    //搜索条件包含品牌车系时，查询完整车型
    private void loadCarModel(String carBrand, String carSeries, String carModel) {
        // Callers reach this only when brand, series and model are all non-empty. The request goes
        // to a separate host, and the display name comes back to the handler as WHAT_DISP_NAME.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("brand", carBrand);
        hashMap.put("series", carSeries);
        hashMap.put("models", carModel);
        OkHttpManager.getAsync(OkHttpManager.getUrl(hashMap, "https://models.shop.example/basic_info/get_car_display_name/"),
                new MyCallBack(WHAT_DISP_NAME, getActivity(), new CarModelsJsonModel(), handler));
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the host activity's whole window, from 0.0 to 1.0. 0.5 dims it behind
        // the popup and 1 restores it.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        //在dismiss中恢复透明度

        @Override
        public void onDismiss() {

            backgroundAlpha(1f);
        }
    }

    /**
     * Cookies saved from the last store-switch reply. While it is empty, loadData falls back to
     * the stored session id. saveFromResponse replaces the list whole rather than merging.
     */
    private List<Cookie> cookieStore = new ArrayList<>();

    /**
     * Posts store=value with a new OkHttpClient whose cookie jar reads and writes cookieStore for
     * every host, so the reply's cookies become the ones later list requests send. The raw body
     * reaches the handler as ASYNC_SETSTORE.
     */
    private void cookieRequest(String value, String url) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
                        // OkHttp calls this while the response is received, before onResponse
                        // posts ASYNC_SETSTORE, so the handler's reload sees the new cookies.
                        cookieStore = list;
                        Log.e("cookie", "   " + list.size());
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                        // An empty list makes the store post carry no cookies.
                        List<Cookie> cookies = cookieStore != null ? cookieStore : new ArrayList<Cookie>();
                        return cookies;
                    }
                }).build();
        FormBody.Builder builder = new FormBody.Builder().add("store", value);
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
                // No reply: handled as an empty one, which closes the progress dialog.
                handler.sendEmptyMessage(ASYNC_SETSTORE);
            }

            @Override
            public void onResponse(@NonNull okhttp3.Call call, @NonNull Response response) throws IOException {
                try {
                    // The body is read on the network thread, and only the string is handed to the
                    // handler. A read failure posts the code with no object, which closes the
                    // dialog.
                    String json = response.body().string();
                    Message msg = new Message();
                    msg.what = ASYNC_SETSTORE;
                    msg.obj = json;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    handler.sendEmptyMessage(ASYNC_SETSTORE);
                }

            }
        });
    }

    /**
     * On "updateUI" it reloads the current filters from page 1 with the dialog. Receivers
     * registered without a handler run on the main thread, so views can be touched here.
     */
    public class MyFragmentBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("updateUI".equals(intent.getAction())) {
                //进来更新UI
                isRefresh = true;
                mPage = 1;
                loadData(params, true);
            }
        }

    }

}
