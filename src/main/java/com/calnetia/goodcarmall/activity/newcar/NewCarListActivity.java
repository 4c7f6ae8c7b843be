/*
 * Shows a pageable list of new cars that can be switched between list and grid layouts, narrowed
 * by brand, car price, monthly-payment bounds or keyword, and opened for details. The filter state
 * lives in string fields that loadNewCarData sends as request parameters, and count holds the next
 * page to fetch. A pull-down, a confirmed month range and the filter, brand and search screens
 * restart at page 1, while a pull-up appends the next page to the same detailList. A
 * monthly-payment overlay combines server-supplied tags with a two-thumb slider, and the confirm
 * handler turns their values into bounds.
 */
package com.calnetia.goodcarmall.activity.newcar;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.BaseActivity;
import com.calnetia.goodcarmall.activity.SearchActivity;
import com.calnetia.goodcarmall.adapter.NewCarAdapter;
import com.calnetia.goodcarmall.adapter.NewCarTagAdapter;
import com.calnetia.goodcarmall.model.NewCarBrandModel;
import com.calnetia.goodcarmall.model.NewCarDetailListModel;
import com.calnetia.goodcarmall.model.json.NewCarDetailListBean;
import com.calnetia.goodcarmall.model.json.TabPriceBean;
import com.calnetia.goodcarmall.net.ViewShowHelper;
import com.calnetia.goodcarmall.net.XutilsHttp;
import com.calnetia.goodcarmall.utils.DensityUtil;
import com.calnetia.goodcarmall.utils.Logs;
import com.calnetia.goodcarmall.utils.SharedPreferencesUtils;
import com.calnetia.goodcarmall.widget.AlertDialog;
import com.calnetia.goodcarmall.widget.FlowTagLayout;
import com.calnetia.goodcarmall.widget.ProgressHUD;
import com.calnetia.goodcarmall.widget.SeekBar;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.xutils.http.RequestParams;

/**
 * 新车列表页
 */

public class NewCarListActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private final int REQUEST_NEWCAR_SCREEN = 10001; // 筛选请求码
    private static final int REQUEST_NEWCAR_TITLE_SCREEN = 10003; // 搜索请求码
    /**
     * Despite its name, this is used as a request code; onActivityResult matches it to the brand
     * screen's result.
     */
    private final int RESULT_NEWCAR_SELECTBRAND = 10002; // 品牌请求码
    /**
     * Chooses which pull-to-refresh view a successful load completes and which layout the adapter
     * draws; only setChangeType flips it.
     */
    private Boolean isGridView = false;

    private ImageView mIphone; // 电话
    private ImageView mNewvarChange; // 切换

    private LinearLayout mLlLv; //列表/网格切换
    private LinearLayout mLlGv;

    private RadioButton mRbNewcarBrand;
    private RadioButton mRbNewcarFiltrate;
    private RadioButton mRbNewcarMonthly;
    private RelativeLayout mRlRgDown;

    private PullToRefreshGridView mRefreshGridView;
    private PullToRefreshListView mRefreshListView;

    private RelativeLayout mRlNewcarBack;
    private RelativeLayout mRlNoData;

    //请求参数
    private String mMinPrice;
    private String mMaxPrice;
    private String mMinMonthPrice;
    private String mMaxMonthPrice;
    private String mTypeName;
    private String keyword;

    //集合
    private ArrayList<NewCarDetailListBean> detailList = new ArrayList<>();
    private List<TabPriceBean> mTabPriceBeanList = new ArrayList<>();

    private ProgressHUD mDialog;
    private NewCarAdapter mNewCarAdapter;

    // seekbar控件
    private SeekBar mBarMonthprice;

    // tagflowlayout控件
    private TagFlowLayout mFlowlayout;

    /**
     * Month-range overlay inflated in onCreate and added over rl_rg_down; almost every action
     * hides it first.
     */
    private View mSelectView; // 选择view

    // 确定View
    private TextView mMonthConfirm;
    private NewCarTagAdapter mTagAdapter;
    private LinearLayout mLlMonth;
    private TagAdapter<TabPriceBean> mAdapter;
    /**
     * Slider ends rounded to whole steps; the confirm handler multiplies them by 1000 and treats
     * an end of 12 or more as unbounded.
     */
    private int mPrice_start;
    private int mPrice_end;

    // 自定义区间
    private FlowTagLayout mFtlMonthPrice;

    /**
     * Label drawn above the slider, rebuilt on every slider change.
     */
    private String mPrice;
    /**
     * Name of the last tapped month tag, compared with 不限 when the range is confirmed.
     */
    private String mName;

    /**
     * Request code passed with the CALL_PHONE permission request.
     */
    private final int CALLPHONECODE = 7;//请求码
    private final int REQUEST_DETAIL = 10012;

    /**
     * Next page to request. A fresh load starts from 1 and each ok response adds one, so a pull-up
     * asks for the page after the last one loaded.
     */
    private int count = 1;

    /**
     * When true, loadNewCarData skips the loading dialog; the pull gestures set it so the pull
     * header is the only indicator.
     */
    private boolean isRefresh = false;

    private String mPhone; //电话
    /**
     * Set by the first tag tap and never cleared here; it gates one of the tag reselects in
     * onProgressChanged.
     */
    private boolean isClick;//点击事件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcar_type);

        // The overlay must exist before initView, which looks up the slider, confirm button and
        // tag layout inside it.
        mSelectView = View.inflate(NewCarListActivity.this, R.layout.layout_newcar_month, null);

        // Order matters: views are found before listeners are attached, and initData creates
        // mDialog before its own loadNewCarData call shows that dialog.
        initView();
        initAction();
        initIndicator();
        initData();
        initLinstener();
    }

    private void initView() {
        mRlNewcarBack = (RelativeLayout) findViewById(R.id.rl_newcar_back);
        mNewvarChange = (ImageView) findViewById(R.id.iv_newvar_change);

        mLlGv = (LinearLayout) findViewById(R.id.ll_gv);
        mLlLv = (LinearLayout) findViewById(R.id.ll_lv);
        mRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pgv_msglist);
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_msglist);

        mRbNewcarFiltrate = (RadioButton) findViewById(R.id.rb_newcar_filtrate);
        mRbNewcarBrand = (RadioButton) findViewById(R.id.rb_newcar_brand);
        mRbNewcarMonthly = (RadioButton) findViewById(R.id.rb_newcar_monthly);
        mRlRgDown = (RelativeLayout) findViewById(R.id.rl_rg_down);

        mIphone = (ImageView) findViewById(R.id.iv_iphone);
        mRlNoData = (RelativeLayout) findViewById(R.id.rl_noData);


        // 找控件
        mBarMonthprice = (SeekBar) mSelectView.findViewById(R.id.seekBar_month_price);
        mMonthConfirm = (TextView) mSelectView.findViewById(R.id.tv_month_confirm);
        mLlMonth = (LinearLayout) mSelectView.findViewById(R.id.ll_month);
        LinearLayout ll_month_bg = (LinearLayout) mSelectView.findViewById(R.id.ll_month_bg);

        // Setting even a null listener makes the inner panel clickable, so taps inside it are
        // consumed instead of reaching the overlay's hide handler.
        ll_month_bg.setOnClickListener(null);

        mFlowlayout = (TagFlowLayout) mSelectView.findViewById(R.id.id_flowlayout);

        // A tap on the dimmed area around the panel closes the overlay without applying anything.
        mSelectView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击消失
                mSelectView.setVisibility(View.GONE);
            }
        });
        // 注册
        mBarMonthprice.setOnSeekBarChangeListener(this);

        mMonthConfirm.setOnClickListener(this);
        mLlMonth.setOnClickListener(this);


        // The overlay fills rl_rg_down and starts hidden; the monthly tab toggles it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mSelectView.setLayoutParams(layoutParams);
        mSelectView.setVisibility(View.GONE);

        mRlRgDown.addView(mSelectView);
    }

    private void initAction() {
        findViewById(R.id.et_newcar_goSearch).setOnClickListener(this);
        mRlNewcarBack.setOnClickListener(this);
        mNewvarChange.setOnClickListener(this);

        mRbNewcarFiltrate.setOnClickListener(this);
        mRbNewcarBrand.setOnClickListener(this);
        mRbNewcarMonthly.setOnClickListener(this);
        mIphone.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The dialog appears at once and is dismissed by the first car-list response or failure.
        mDialog = ProgressHUD.show(NewCarListActivity.this, "正在加载中..", false, null);

        // The initial filters come from the launching intent and may be null until resetData or a
        // result screen replaces them.
        mTypeName = getIntent().getStringExtra("newcar_type_name");
        keyword = getIntent().getStringExtra("title_name");
        mMaxPrice = getIntent().getStringExtra("max_price");
        mMinPrice = getIntent().getStringExtra("min_price");

        // The brand request fills the month tags while the first page of cars is requested
        // alongside it.
        loadBrandData();
        loadNewCarData(1);

        mPhone = getIntent().getStringExtra("phone_number");
        // Only a state of 1 shows the phone button; a missing extra yields -1 and hides it.
        int mPhoneState = getIntent().getIntExtra("phone_number_state", -1);
        if (mPhoneState == 1) {
            mIphone.setVisibility(View.VISIBLE);
        } else {
            mIphone.setVisibility(View.GONE);
        }

        mNewvarChange.setVisibility(View.VISIBLE);

        // One adapter over detailList backs both views, so clearing or appending to detailList and
        // notifying refreshes whichever view is shown.
        mNewCarAdapter = new NewCarAdapter(this, detailList);
        mRefreshGridView.setAdapter(mNewCarAdapter);
        mRefreshListView.setAdapter(mNewCarAdapter);

        //获取手机屏幕的宽高
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        Logs.d("宽高", "宽： " + width + ",   高： " + height);

        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击隐藏
                mSelectView.setVisibility(View.GONE);

                // The list handler indexes detailList at position - 1, so list row 1 opens item 0,
                // matching one header row ahead of the items; the grid handler below uses the
                // position as it is.
                NewCarDetailListBean detailListBean = detailList.get(position - 1);
                Intent intent = new Intent(NewCarListActivity.this, NewCarDetailActivity.class);
                intent.putExtra("car_id", detailListBean.getCar_id());
                intent.putExtra("img_url", detailListBean.getPreview_img_url());
                intent.putExtra("share_title", detailListBean.getCar_model());
                intent.putExtra("phone_number", mPhone);
                intent.putExtra("down_payment", String.valueOf(detailListBean.getNew_down_payment()));
                intent.putExtra("month_payment", String.valueOf(detailListBean.getMonth_payment()));
                startActivityForResult(intent, REQUEST_DETAIL);
            }
        });

        mRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                NewCarDetailListBean detailListBean = detailList.get(position);
                Intent intent = new Intent(NewCarListActivity.this, NewCarDetailActivity.class);
                intent.putExtra("car_id", detailListBean.getCar_id());
                intent.putExtra("img_url", detailListBean.getPreview_img_url());
                intent.putExtra("share_title", detailListBean.getCar_model());
                intent.putExtra("phone_number", mPhone);
                intent.putExtra("down_payment", String.valueOf(detailListBean.getNew_down_payment()));
                intent.putExtra("month_payment", String.valueOf(detailListBean.getMonth_payment()));
                startActivityForResult(intent, REQUEST_DETAIL);
            }
        });

    }

    /**
     * Stamps the header's last-updated label with the current date and time; setRefreshDate_lv
     * does the same for the list view.
     */
    private void setRefreshDate(PullToRefreshBase<GridView> refreshGridView) {
        refreshGridView.getLoadingLayoutProxy()
                .setLastUpdatedLabel("上次刷新 "
                        + DateUtils.formatDateTime(this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_ABBREV_ALL));
    }

    private void setRefreshDate_lv(PullToRefreshBase<ListView> refreshGridView) {
        refreshGridView.getLoadingLayoutProxy()
                .setLastUpdatedLabel("上次刷新 "
                        + DateUtils.formatDateTime(this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_ABBREV_ALL));
    }

    private boolean isClean = false;

    /**
     * Both views get the same paging rules, so either layout can page through the shared
     * detailList.
     */
    private void initLinstener() {

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRefreshDate_lv(refreshView);

                // isClean makes the success handler clear detailList just before adding page 1, so
                // the old rows stay visible until the new ones arrive.
                isClean = true;
                count = 1;
                isRefresh = true;
                loadNewCarData(count);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRefreshDate_lv(refreshView);
                // A pull-up keeps the existing rows and requests count, which the last ok response
                // already advanced.
                isRefresh = true;
                loadNewCarData(count);
            }
        });

        mRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                setRefreshDate(refreshView);

                isClean = true;
                count = 1;
                isRefresh = true;
                loadNewCarData(count);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                setRefreshDate(refreshView);
                isRefresh = true;
                loadNewCarData(count);
            }
        });


    }

    /**
     * 月供标签
     */
    private void setMonthView() {
        // Builds one tag per entry of mTabPriceBeanList, which resolveBrand fills before calling
        // this.
        mAdapter = new TagAdapter<TabPriceBean>(mTabPriceBeanList) {
            @Override
            public View getView(FlowLayout parent, int position, TabPriceBean bean) {
                View view = View.inflate(NewCarListActivity.this, R.layout.com_gv_item, null);
                TextView tv = (TextView) view.findViewById(R.id.tv);
                tv.setText(bean.getName());
                return view;
            }
        };

        mFlowlayout.setAdapter(mAdapter);
        // The first tag starts out selected.
        mAdapter.setSelectedList(0);
        mFlowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                isClick = true;
                //恢复默认值
                mBarMonthprice.setProgressLow(0);
                mBarMonthprice.setProgressHigh(100);

                TabPriceBean priceBean = mTabPriceBeanList.get(position);
                mMaxMonthPrice = priceBean.getMax_month_pay();
                mMinMonthPrice = priceBean.getMin_month_pay();

                Logs.d("获取月供区间", "mMinMonthPrice: " + mMinMonthPrice + "---mMaxMonthPrice: " + mMaxMonthPrice);

                mName = priceBean.getName();

                // Returning true marks the tap as handled.
                return true;
            }
        });

        mFlowlayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                Logs.d("tast", selectPosSet.toString());
            }
        });
    }

    /**
     * 加载品牌
     */
    private void loadBrandData() {

        RequestParams params = new RequestParams("https://www.shop-server.example:10080/products/get_all_conditions/");
        XutilsHttp.getInstance().get(params, new ViewShowHelper.ClickListenr<NewCarBrandModel>() {
            @Override
            public void onXUtilsSuccess(NewCarBrandModel newCarBrandModel) {
                // Any res other than ok leaves the tags unbuilt and mAdapter null, which the null
                // check in onProgressChanged allows for.
                if (newCarBrandModel.getRes().equals("ok")) {
                    resolveBrand(newCarBrandModel);
                }
            }

            @Override
            public void onXUtilsFaild(Throwable ex, boolean isOnCallback) {
                Logs.e("brand", ex.getMessage());
            }
        });
    }

    private void resolveBrand(NewCarBrandModel newCarBrandModel) {

        // Copies each month-pay item into a TabPriceBean and appends it to mTabPriceBeanList
        // without clearing it first.
        List<NewCarBrandModel.DataBean.MonthPayItemsBean> list = newCarBrandModel.getData().getMonth_pay_items();
        for (int i = 0; i < list.size(); i++) {
            NewCarBrandModel.DataBean.MonthPayItemsBean payItemsBean = list.get(i);
            TabPriceBean priceBean = new TabPriceBean();

            priceBean.setMax_month_pay(payItemsBean.getMax_month_pay());
            priceBean.setMin_month_pay(payItemsBean.getMin_month_pay());
            priceBean.setName(payItemsBean.getName());

            mTabPriceBeanList.add(priceBean);
        }
        setMonthView();
    }

    /**
     * 加载数据
     */
    private void loadNewCarData(int page) {

        // Loads that did not come from a pull gesture show the blocking dialog.
        if (!isRefresh) {
            mDialog.show();
        }

        RequestParams params = new RequestParams("https://www.shop-server.example:10080/products/get_all_new_cars/");
        // Every bound is sent as a string: resetData uses 0 and no_limit, a result screen supplies
        // its own values, and null fields are passed as they stand.
        params.addBodyParameter("min_car_price", mMinPrice);//车辆起始价格
        params.addBodyParameter("max_car_price", mMaxPrice);//车辆结束价格
        params.addBodyParameter("min_month_pay", mMinMonthPrice); //月供起始价格
        params.addBodyParameter("max_month_pay", mMaxMonthPrice); //月供结束价格

        // When the serch_state preference is set, the keyword is sent with an empty brand;
        // otherwise the brand is sent with an empty keyword. Only one of the two ever reaches the
        // request.
        if (SharedPreferencesUtils.getBoolean(this, "serch_state", false)) {
            params.addBodyParameter("car_brand", "");
            params.addBodyParameter("keyword", keyword);
        } else {
            params.addBodyParameter("car_brand", mTypeName);
            params.addBodyParameter("keyword", "");
        }

        params.addBodyParameter("orderby", "");
        // Example: after the first page succeeds count is 2, so the next pull-up sends page=2.
        params.addBodyParameter("page", String.valueOf(page));

        XutilsHttp.getInstance().get(params, new ViewShowHelper.ClickListenr<NewCarDetailListModel>() {
            @Override
            public void onXUtilsSuccess(NewCarDetailListModel detailListModel) {
                mDialog.dismiss();
                if (detailListModel.getRes().equals("ok")) {
                    // Advancing count only on ok keeps a failed or rejected pull-up aimed at the
                    // same page.
                    count++;
                    mSelectView.setVisibility(View.GONE);
                    // On success only the visible view's refresh is completed; the non-ok and
                    // failure paths complete both.
                    if (isGridView) {
                        mRefreshGridView.onRefreshComplete();
                    } else {
                        mRefreshListView.onRefreshComplete();
                    }

                    // The clear happens here, after the response, so a failed pull-down leaves the
                    // current rows in place while isClean stays set for the next success.
                    if (isClean) {
                        isClean = false;
                        detailList.clear();
                    }

                    resolveDataList(detailListModel);

                    // The empty-state view depends on the whole accumulated list, not on this page
                    // alone.
                    if (detailList.size() != 0) { //数据不为空
                        mRlNoData.setVisibility(View.GONE);
                    } else {//无数据
                        mRlNoData.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A non-ok response adds nothing and leaves count unchanged, but it still ends
                    // both pull animations and re-enables the dialog for later loads.
                    mRefreshGridView.onRefreshComplete();
                    mRefreshListView.onRefreshComplete();
                    isRefresh = false;
                }
            }

            @Override
            public void onXUtilsFaild(Throwable ex, boolean isOnCallback) {
                mDialog.dismiss(); //隐藏
                mRefreshGridView.onRefreshComplete();
                mRefreshListView.onRefreshComplete();
                isRefresh = false;
                Logs.e("erro", "------------" + ex.getMessage());
            }
        });
    }

    private void resolveDataList(NewCarDetailListModel detailListModel) {
        // Each server item is copied field by field into a NewCarDetailListBean and appended, so
        // later pages extend the list in server order.
        List<NewCarDetailListModel.DataBean> data = detailListModel.getData();

        for (int i = 0; i < data.size(); i++) {
            NewCarDetailListModel.DataBean dataBean = data.get(i);
            NewCarDetailListBean detailListBean = new NewCarDetailListBean();
            detailListBean.setCar_id(dataBean.getCar_id());
            detailListBean.setCar_model(dataBean.getCar_model());
            detailListBean.setDown_payment(dataBean.getDown_payment());
            detailListBean.setMonth_payment(dataBean.getMonth_payment());
            detailListBean.setPreview_img_url(dataBean.getPreview_img_url());
            detailListBean.setSuperscript(dataBean.getSuperscript());
            detailListBean.setSuperscript_url(dataBean.getSuperscript_url());
            detailListBean.setNew_down_payment(dataBean.getNew_down_payment());

            detailList.add(detailListBean);
        }

        // One notification after the loop redraws whichever view is shown.
        mNewCarAdapter.notifyDataSetChanged();
        // isRefresh is reset here after a successful response, and on a failed or non-ok one.
        isRefresh = false;
    }

    private void initIndicator() {
        // getLoadingLayoutProxy(true, false) addresses only the top pull header and (false, true)
        // only the bottom footer, so each end gets its own labels.
        ILoadingLayout startLabels = mRefreshGridView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开以刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = mRefreshGridView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开以刷新...");// 上拉达到一定距离时，显示的提示

        ILoadingLayout startLabels_lv = mRefreshListView
                .getLoadingLayoutProxy(true, false);
        startLabels_lv.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels_lv.setRefreshingLabel("正在载入...");// 刷新时
        startLabels_lv.setReleaseLabel("放开以刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels_lv = mRefreshListView
                .getLoadingLayoutProxy(false, true);
        endLabels_lv.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
        endLabels_lv.setRefreshingLabel("正在载入...");// 刷新时
        endLabels_lv.setReleaseLabel("放开以刷新...");// 上拉达到一定距离时，显示的提示
    }

    @Override
    public void userDoInUI(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_newcar_filtrate: //筛选
                // resetData runs before the extra is put, so the filter screen always receives 全部
                // as car_brand.
                resetData();
                mSelectView.setVisibility(View.GONE);

                Intent intent = new Intent(NewCarListActivity.this, FiltrateTypeActivity.class);
                intent.putExtra("car_brand", mTypeName);
                startActivityForResult(intent, REQUEST_NEWCAR_SCREEN);
                break;

            case R.id.rb_newcar_brand: //品牌
                // The brand tab clears every other filter first; onActivityResult then sets only
                // the brand.
                resetData();
                mSelectView.setVisibility(View.GONE);

                Intent intent_brand = new Intent(NewCarListActivity.this, NewCarBrandActivity.class);
                startActivityForResult(intent_brand, RESULT_NEWCAR_SELECTBRAND);
                break;

            case R.id.rb_newcar_monthly: //月供
                // The monthly tab toggles the overlay and keeps its radio button's checked state
                // in step with the overlay's visibility.
                resetData();
                mRlNoData.setVisibility(View.GONE);
                if (mSelectView.getVisibility() == View.GONE) {
                    mRbNewcarMonthly.setChecked(true);
                    mSelectView.setVisibility(View.VISIBLE);

                } else {
                    mRbNewcarMonthly.setChecked(false);
                    mSelectView.setVisibility(View.GONE);
                }

                break;

            case R.id.iv_iphone: //电话


                mSelectView.setVisibility(View.GONE);

                //判断是否有权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    //申请权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALLPHONECODE);
                } else {
                    showDialog();
                }

                break;

            case R.id.tv_month_confirm:

                mSelectView.setVisibility(View.GONE);

                // Rows are cleared before the request, so the list is empty while page 1 of the
                // new range loads.
                detailList.clear();
                mNewCarAdapter.notifyDataSetChanged();

                Logs.d("test_1", "mMinMonthPrice: "+mMinMonthPrice+"------,mMaxMonthPrice: "+mMaxMonthPrice);

                // A nonzero start sets the minimum. Example: ends 3 and 8 send 3000 and 8000,
                // while ends 3 and 12 send 3000 and no_limit.
                if(mPrice_start!=0){
                    mMinMonthPrice = String.valueOf(mPrice_start * 1000);
                    if (mPrice_end >= 12) {
                        mMaxMonthPrice = "no_limit";
                    }else {
                        mMaxMonthPrice = String.valueOf(mPrice_end * 1000);
                    }
                }

                // Example: ends 0 and 5 send 0 and 5000. With ends 0 and 12 neither branch
                // applies, so the bounds set by the last tag tap or by resetData remain.
                if(mPrice_start==0&&mPrice_end!=12){
                    mMinMonthPrice = "0";
                    mMaxMonthPrice = String.valueOf(mPrice_end * 1000);
                }

                // Full range with the 不限 tag sends empty bounds instead of the tag's values.
                if("不限".equals(mName)&&mPrice_end==12&&mPrice_start==0){
                    mMinMonthPrice = "";
                    mMaxMonthPrice = "";

                }

                Logs.d("test_2", "mMinMonthPrice: "+mMinMonthPrice+"------,mMaxMonthPrice: "+mMaxMonthPrice);

                // Loads page 1 without setting isClean, because detailList was already cleared
                // above.
                loadNewCarData(1);

                break;

            case R.id.ll_month:
                mSelectView.setVisibility(View.GONE);
                break;

            case R.id.rl_newcar_back:  //返回
                mSelectView.setVisibility(View.GONE);
                finish();
                break;

            case R.id.et_newcar_goSearch: ///搜索
                mSelectView.setVisibility(View.GONE);
                // The keyword comes back through onActivityResult; whether it is sent depends on
                // the serch_state preference.
                startActivityForResult(new Intent(NewCarListActivity.this, SearchActivity.class), REQUEST_NEWCAR_TITLE_SCREEN);
                break;

            case R.id.iv_newvar_change: //切换

                mSelectView.setVisibility(View.GONE);

                setChangeType();

                break;

            default:
                break;
        }
    }

    /**
     * 拨打客服电话
     */
    private void showDialog() {
        // The button labelled 确定 is passed as the negative button and starts ACTION_CALL with a
        // tel: URI built from mPhone; 取消 has no listener.
        new AlertDialog(this).builder()
                .setTitle("确认拨打客服电话吗？")
                .setMsg(mPhone)
                .setNegativeButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 打给
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("tel:" + mPhone));
                        startActivity(intent);
                    }
                }).setPositiveButton("取消", null).show();
    }

    // 重置数据
    private void resetData() {
        // Restores the sentinel values the server request uses for no filter: price bounds 0 and
        // no_limit, an empty keyword, brand 全部 and page 1.
        count = 1;
        mMinPrice = "0";
        mMaxPrice = "no_limit";
        mMinMonthPrice = "0";
        mMaxMonthPrice = "no_limit";
        keyword = "";
        mTypeName = "全部";
    }

    /**
     * seekbar事件
     */
    @Override
    public void onProgressBefore() {

    }

    /**
     * Converts the thumb positions into the two range ends and draws a readable label centred
     * between the thumbs on the given canvas.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, Canvas canvas, int total, double mOffsetLow, double mOffsetHigh, double progressLow, double progressHigh) {
// 画笔
        Paint text_Paint = new Paint();
        text_Paint.setTextAlign(Paint.Align.CENTER);// 以中心为原点，向左右平分
        text_Paint.setColor(getResources().getColor(R.color.btn_red));
        text_Paint.setTextSize(DensityUtil.sp2px(this, 12));

        // progressLow and progressHigh are percentages of total. Example: with total 12, 25 and
        // 100 give ends 3 and 12; DecimalFormat rounds, half to even.
        mPrice_start = Integer.parseInt(new DecimalFormat("0").format(total * progressLow / 100));
        mPrice_end = Integer.parseInt(new DecimalFormat("0").format(total * progressHigh / 100));

        // Only a start of 1 triggers this reselect, and only after a tag tap other than 不限. That
        // tap implies the tag adapter already exists, so mAdapter is not null here.
        if (mPrice_start > 0 && mPrice_start < 2&&!"不限".equals(mName)&&isClick) {
            mAdapter.setSelectedList(0);
        }

        // Any slider end other than 12 selects the first tag again, once the tags have loaded.
        if (mPrice_end != 12 && mAdapter != null) {
            mAdapter.setSelectedList(0);
        }

        // With total 12: ends 0 and 12 give 不限; 0 and 10 give 1.0万以下; 0 and 5 give 5千以下; 3 and 12
        // give 3千以上; 3 and 15 would give 3千-1.5万.
        if (mPrice_start == 0 && mPrice_end == total) {
            mPrice = "不限";
        } else if (mPrice_start == 0 && mPrice_end != total) {
            if (mPrice_end >= 10 && mPrice_end <= total) {
                // Dividing by 10 turns steps into the larger unit, and concatenating the float
                // always shows one decimal, as in 1.0.
                float end = new BigDecimal(mPrice_end).divide(new BigDecimal(10)).floatValue();
                mPrice = end  + "万以下";
            } else {
                mPrice = mPrice_end + "千以下";
            }
        } else if (mPrice_start != 0 && mPrice_end == total) {
            if (mPrice_start >= 10) {
                float start = new BigDecimal(mPrice_start).divide(new BigDecimal(10)).floatValue();
                mPrice = start  + "万以上";
            } else {
                mPrice = mPrice_start + "千以上";
            }
        } else if (mPrice_start != 0 && mPrice_end != total) {
            if (mPrice_start >= 10 && mPrice_end <= total) {
                float start = new BigDecimal(mPrice_start).divide(new BigDecimal(10)).floatValue();
                float end = new BigDecimal(mPrice_end).divide(new BigDecimal(10)).floatValue();
                mPrice = start + "-" + end  + "万";
            } else if (mPrice_start < 10 && mPrice_end <= total && mPrice_end >= 10) {
                float end = new BigDecimal(mPrice_end).divide(new BigDecimal(10)).floatValue();
                mPrice = mPrice_start + "千-" + end  + "万";
            } else {
                // Reached when both ends are below 10, as with 3 and 8, which give 3-8千.
                mPrice = mPrice_start + "-" + mPrice_end + "千";
            }
        }
        // 绘制文本
        canvas.drawText(mPrice, (int) (mOffsetLow + mOffsetHigh) / 2,
                DensityUtil.dp2px(NewCarListActivity.this, 15), text_Paint);
    }

    @Override
    public void onProgressAfter() {

    }

    // 切换
    private void setChangeType() {

        // Flips isGridView, shows the matching container and swaps the toggle icon; the same
        // adapter then redraws in the new layout.
        if (!isGridView) {
            isGridView = !isGridView;
            mNewvarChange.setImageResource(R.mipmap.change_icon);
            mLlLv.setVisibility(View.GONE);
            mLlGv.setVisibility(View.VISIBLE);
        } else {
            mNewvarChange.setImageResource(R.mipmap.change1_icon1);
            isGridView = !isGridView;
            mLlGv.setVisibility(View.GONE);
            mLlLv.setVisibility(View.VISIBLE);
        }

        mNewCarAdapter.setLayout(isGridView);
        mNewCarAdapter.notifyDataSetChanged();
    }

    // 回传数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave every filter as it was and trigger no reload.
        if (resultCode == RESULT_OK) {
            // The filter screen returns every bound, so all four replace the current ones.
            if (requestCode == REQUEST_NEWCAR_SCREEN) {
                mTypeName = data.getStringExtra("newcar_brand");
                mMaxPrice = data.getStringExtra("max_price");
                mMinPrice = data.getStringExtra("min_price");
                mMaxMonthPrice = data.getStringExtra("max_month_price");
                mMinMonthPrice = data.getStringExtra("min_month_price");
                Logs.d("区间", "mMinPrice:" + mMinPrice + "---mMaxPrice:" + mMaxPrice+"---mMinMonthPrice:" + mMinMonthPrice + "---mMaxMonthPrice:" + mMaxMonthPrice);

                detailList.clear();
                mNewCarAdapter.notifyDataSetChanged();
                count = 1;
                loadNewCarData(count);

            } else if (requestCode == RESULT_NEWCAR_SELECTBRAND) {
                // The brand screen's 不限品牌 choice is mapped to 全部, the value resetData also uses
                // for every brand.
                mTypeName = data.getStringExtra("car_brand");

                if ("不限品牌".equals(mTypeName)) {
                    mTypeName = "全部";
                }

                detailList.clear();
                mNewCarAdapter.notifyDataSetChanged();
                count = 1;
                loadNewCarData(count);
            } else if (requestCode == REQUEST_NEWCAR_TITLE_SCREEN) {
                // Every branch clears detailList and restarts at page 1, so results from the
                // previous filter never mix with the new ones.
                keyword = data.getStringExtra("brand");
                detailList.clear();
                mNewCarAdapter.notifyDataSetChanged();
                count = 1;
                loadNewCarData(count);
            }
        }
    }
}
