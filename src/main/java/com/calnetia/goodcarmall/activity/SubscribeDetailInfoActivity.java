/*
 * Shows the car listings that match one saved subscription and lets the user narrow them with
 * removable filter chips, a sort list, a price list or slider, and brand or screening screens. The
 * subscription's query strings seed two structures that are kept in step by hand: params, the
 * query map sent with every car-list request, and mFtlData, the chips shown in rv_tag. Each filter
 * change writes params, adjusts the chips and calls loadData, which asks for page 1 unless a
 * pull-up has just set isAdd. The reply reaches handler as WHAT_BUYCARLIST, which refills mData,
 * the sort and price options and the empty-state view. One adapter over mData backs both a grid
 * and a list, and picking a full brand, series and model first fetches a display name
 * (WHAT_DISP_NAME) before reloading.
 */
package com.calnetia.goodcarmall.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.adapter.BuyChangeAdapter;
import com.calnetia.goodcarmall.adapter.SortPriceAdapter;
import com.calnetia.goodcarmall.adapter.SortTypeAdapter;
import com.calnetia.goodcarmall.adapter.TagRecycleAdapter;
import com.calnetia.goodcarmall.model.CarModelsJsonModel;
import com.calnetia.goodcarmall.model.SelectCarJsonModel;
import com.calnetia.goodcarmall.model.SubscribeJsonModel;
import com.calnetia.goodcarmall.model.TagTypeModel;
import com.calnetia.goodcarmall.requestCallBack.MyCallBack;
import com.calnetia.goodcarmall.utils.DensityUtil;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.calnetia.goodcarmall.widget.HotBrandListView;
import com.calnetia.goodcarmall.widget.ProgressHUD;
import com.calnetia.goodcarmall.widget.SeekBar;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All buttons wired in initListener share this class as their click listener, so their behaviour
 * lives in the single onClick switch further down.
 */
public class SubscribeDetailInfoActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView titleBarView;
    private LinearLayout ll_lv,ll_gv,ll_top_select;
    private ListView ll_sort;
    private HotBrandListView ll_price;
    private LinearLayout ll_custom;
    private PullToRefreshGridView pullToRefreshGridView;
    private PullToRefreshListView pullToRefreshListView;;
    private RadioGroup rg_choose;
    private RadioButton rb_dafault;
    private RadioButton rb_price;
    private RadioButton rb_sales;
    private RadioButton rb_year;
    /**
     * Next page number to request: loadData resets it to 1 for a fresh load, and handler
     * increments it after each successful list reply.
     */
    private int mPage = 1;
    /**
     * type decides which endpoint loadData calls; only the value "url" switches to host plus
     * content as the path, and onCreate sets it to "first" after the first request is already
     * sent.
     */
    private String type, content;
    /**
     * isRefresh tells handler to clear mData before adding a reply; isAdd is set only by a pull-up
     * so that one loadData call keeps the current page; isGridView records which of the two list
     * views is showing.
     */
    private Boolean isRefresh = false, isAdd = false, isGridView = false;
    /**
     * Shared row data for ptrGridViewAdapter, which serves both the grid and the list, so one
     * notifyDataSetChanged updates whichever view is visible.
     */
    private List<SelectCarJsonModel.ResultBean> mData = new ArrayList<>();
    private BuyChangeAdapter ptrGridViewAdapter;
    private RelativeLayout titleBar,rl_noData,rl_rg_down;
    private View SortView, PriceSelectView;
    private TextView tv_goBuy, tv_reSet,tv_sure;
    /**
     * Filter chips for rv_tag; each chip's type is the params key it mirrors (for example
     * car_price_search) and its content is the label shown.
     */
    private List<TagTypeModel> mFtlData = new ArrayList<>();
    /**
     * Query parameters sent on every car-list request; a cleared filter is often left in with an
     * empty value instead of being removed.
     */
    private HashMap<String, String> params = new HashMap<>();
    private SeekBar seekBar;
    /**
     * Last price label built by the slider callback; tv_sure reads it to set the price chip and
     * the car_price_search parameter.
     */
    private String search;
    /**
     * The WHAT_ values are Message.what codes that MyCallBack hands to handler; the REQUEST_
     * values are request codes matched in onActivityResult.
     */
    private  final int WHAT_BUYCARLIST = 1;
    private  final int REQUEST_SCREEN = 2;
    private  final int REQUEST_SEARCH = 4;
    private  final int REQUEST_SELECTBRAND = 5;
    private  final int REQUEST_DETAIL = 18;
    private  final int WHAT_DISP_NAME = 6;
    private RecyclerView rv_tag;
    private TagRecycleAdapter mAdapter;
    private SortTypeAdapter sortTypeAdapter;
    private SortPriceAdapter sortTypeAdapter_price;
    /**
     * Sort options and price labels; both lists are created in initAdapter and refilled in place
     * from each reply so their adapters keep the same list objects.
     */
    private List<SelectCarJsonModel.SortMapBean> orders;
    private List<String> prices;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case WHAT_BUYCARLIST:
                        // The progress dialog and the pull indicator are stopped before the result
                        // is checked, so a failed reply still ends the loading state.
                        dialog.dismiss();
                        // Only the visible view is in a refresh state, so only its indicator needs
                        // completing.
                        if (isGridView) {
                            pullToRefreshGridView.onRefreshComplete();
                        } else {
                            pullToRefreshListView.onRefreshComplete();
                        }
                        SelectCarJsonModel carJsonModel = (SelectCarJsonModel) msg.obj;
                        // Any result other than "ok" leaves the current rows, options and page
                        // counter untouched.
                        if ("ok".equals(carJsonModel.getRes())) {
                            // A fresh load (page 1) replaces the rows; a pull-up reply, where
                            // loadData left isRefresh as it was, is appended instead.
                            if (isRefresh)
                                mData.clear();
                            // Advancing after each success is what makes the next pull-up ask for
                            // the following page: the first load sends page=1 and leaves mPage at
                            // 2, so a pull-up sends page=2 and leaves 3.
                            mPage++;
                            isRefresh = false;
                            mData.addAll(carJsonModel.getResult());
                            ptrGridViewAdapter.notifyDataSetChanged();
                            // Price and sort options are replaced only when the reply carries
                            // them; a reply without a map keeps the options already shown.
                            if (carJsonModel.getPrice_map()!=null){
                                prices.clear();
                                prices.addAll(carJsonModel.getPrice_map());
                                sortTypeAdapter_price.notifyDataSetChanged();
                            }

                            if (carJsonModel.getSort_map()!=null){
                                orders.clear();
                                orders.addAll(carJsonModel.getSort_map());
                                sortTypeAdapter.notifyDataSetChanged();

                            }

                            // With rows present only the container matching isGridView is shown;
                            // with none both are hidden and the no-data view appears.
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
                    case WHAT_DISP_NAME:
                        dialog.dismiss();
                        // Reply from loadCarModel: the display name becomes the car_models_search
                        // filter and the list is reloaded from page 1.
                        CarModelsJsonModel carModelsJsonModel= (CarModelsJsonModel) msg.obj;
                        params.put("car_models_search", carModelsJsonModel.getCar_display_name());
                        loadData(params, true);
                        if (!TextUtils.isEmpty(carModelsJsonModel.getCar_display_name())) {
                            String model = carModelsJsonModel.getCar_display_name();
                            TagTypeModel typeModel = new TagTypeModel();
                            // Long names are cut for the chip only; the full name stays in params.
                            // For example a 9-character name shows its first 5 characters followed
                            // by "...".
                            if (model.length() > 5) {
                                model = model.substring(0, 5) + "...";
                            }
                            typeModel.setContent(model);
                            typeModel.setType("car_models_search");
                            // The model chip is placed at index 2 of the chip row instead of at
                            // the end.
                            mFtlData.add(2, typeModel);
                        }
                        if (mFtlData.size() > 0) {
                            ll_top_select.setVisibility(View.VISIBLE);
                        } else {
                            ll_top_select.setVisibility(View.GONE);
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    };
    private ProgressHUD dialog;
    private MyFragmentBroadcastReciver updateUIReceiver = new MyFragmentBroadcastReciver();

    @Override
    public void userDoInUI(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both overlay layouts are inflated before initView because initView attaches them to
        // rl_rg_down and looks up ll_sort, ll_price, seekBar and tv_sure inside them.
        setContentView(R.layout.activity_subscribe_list);
        LayoutInflater inflater = LayoutInflater.from(this);
        SortView = inflater.inflate(R.layout.buy_car_sort_layout, null);
        PriceSelectView = inflater.inflate(R.layout.buy_car_price_layout, null);
        initView();
        // initData needs mAdapter, ll_top_select and dialog from initView, and sends the first
        // request; initAdapter runs afterwards, creating the adapter, orders and prices that
        // handler fills when that reply arrives.
        initData();
        initListener();
        initIndicator();
        initAdapter();
        // Reloads the list whenever an "updateUI" broadcast arrives; the receiver is unregistered
        // in onDestroy.
        registerReceiver(updateUIReceiver, new IntentFilter("updateUI"));
        // Set only after initData has sent the first request, which therefore went to the default
        // car-list endpoint.
        type = "first";
    }

    private void initData() {
        // The subscription arrives as the Serializable extra "sub"; each entry in its query list
        // has the form key=value.
        SubscribeJsonModel.DataBean.SubscribeListBean bean= (SubscribeJsonModel.DataBean.SubscribeListBean) getIntent().getSerializableExtra("sub");
        List<String> subData=bean.getQuery_str_list();
        for (int i = 0; i < subData.size(); i++) {
            TagTypeModel typeModel=new TagTypeModel();
            // Each entry becomes both a chip and a parameter. For example "car_age_search=" gives
            // type car_age_search with content ""; the -1 limit keeps that trailing empty value so
            // index 1 exists, and a value containing another '=' is cut at it.
            typeModel.setType(subData.get(i).split("=")[0]);
            typeModel.setContent(subData.get(i).split("=", -1)[1]);
            mFtlData.add(typeModel);
            params.put(subData.get(i).split("=")[0],subData.get(i).split("=", -1)[1]);
            
        }
        // The subscription id is sent with every request but gets no chip, so removing chips or
        // reset is the only way it changes.
        params.put("subscribe_id",bean.getSubscribe_id());
        if (mFtlData.size() > 0) {
            ll_top_select.setVisibility(View.VISIBLE);
        } else {
            ll_top_select.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
        // The first load asks for page 1 and replaces the rows; loadData sets the same values
        // again because isAdd is false.
        params.put("page", "1");
        isRefresh=true;
        loadData(params,true);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }


    private void initAdapter() {
        // A single adapter is shared by both views; the nav_right click calls setLayout on it to
        // pick grid or list rows.
        ptrGridViewAdapter = new BuyChangeAdapter(mData, this);
        pullToRefreshGridView.setAdapter(ptrGridViewAdapter);
        pullToRefreshListView.setAdapter(ptrGridViewAdapter);
        // orders and prices start empty and are filled only from list replies, so the sort and
        // price overlays stay empty until the first successful load.
        orders=new ArrayList<>();
        sortTypeAdapter=new SortTypeAdapter(orders,this);
        ll_sort.setAdapter(sortTypeAdapter);
        prices=new ArrayList<>();
        sortTypeAdapter_price=new SortPriceAdapter(prices,this);
        ll_price.setAdapter(sortTypeAdapter_price);
    }

    /**
     * Sends one car-list request with the current params and the stored session id as cookie.
     * Unless a pull-up set isAdd, it forces page 1 and marks the reply as a refresh; isAdd is
     * cleared afterwards, so only the call right after a pull-up appends.
     */
    private void loadData(HashMap<String, String> params, Boolean isDialog) {
        Log.e("----isAdd------", isAdd + "         ");
        if (isDialog)
            dialog.show();
        if (!isAdd) {
            mPage = 1;
            isRefresh = true;
            params.put("page", "" + mPage);
        }
   // When type is "url" the request goes to the same host with content as its path; otherwise it
   // goes to the fixed car-list endpoint.
   if (!"url".equals(type)){
       OkHttpManager.getcookieAsync(OkHttpManager.getUrl(params, "https://www.carmall.example:10080/mobile/get_car_list/"), StorageUtils.getInstance(this).getSessionId(), new MyCallBack(WHAT_BUYCARLIST, this, new SelectCarJsonModel(), handler));
   }else {
       OkHttpManager.getcookieAsync(OkHttpManager.getUrl(params, "https://www.carmall.example:10080" + content, true), StorageUtils.getInstance(this).getSessionId(), new MyCallBack(WHAT_BUYCARLIST, this, new SelectCarJsonModel(), handler));

   }

        // Cleared after the request is queued so the next filter change starts again from page 1.
        isAdd = false;
    }

    private void initIndicator() {
        // The proxy flags pick the labels: (true, false) is the pull-down header, (false, true)
        // the pull-up footer; the list view below gets the same set.
        ILoadingLayout startLabels = pullToRefreshGridView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开以刷新...");// 下拉达到一定距离时，显示的提示
        ILoadingLayout endLabels = pullToRefreshGridView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开以刷新...");// 上拉达到一定距离时，显示的提示

        ILoadingLayout startLabels_lv = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels_lv.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels_lv.setRefreshingLabel("正在载入...");// 刷新时
        startLabels_lv.setReleaseLabel("放开以刷新...");// 下拉达到一定距离时，显示的提示
        ILoadingLayout endLabels_lv = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels_lv.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
        endLabels_lv.setRefreshingLabel("正在载入...");// 刷新时
        endLabels_lv.setReleaseLabel("放开以刷新...");// 上拉达到一定距离时，显示的提示
    }

    private void setRefreshDate(PullToRefreshBase<GridView> refreshView) {
        // Abbreviated date and time of this refresh, shown as the last-updated label of the view
        // being pulled.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新 " + label);
    }

    /**
     * Same as setRefreshDate, but typed for the list view's refresh callbacks.
     */
    private void setRefreshDate_lv(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新 " + label);
    }

    private void initListener() {
        titleBarView.nav_right.setOnClickListener(this);
        tv_goBuy.setOnClickListener(this);
        rb_dafault.setOnClickListener(this);
        rb_price.setOnClickListener(this);
        rb_sales.setOnClickListener(this);
        rb_year.setOnClickListener(this);
        tv_reSet.setOnClickListener(this);
        ll_custom.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        // Picking a sort hides the overlay, shows the chosen name on the default radio button and
        // reloads page 1 with its id as sort_key_id.
        ll_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SortView.setVisibility(View.GONE);

                rb_dafault.setText(orders.get(position).getName());
                params.put("sort_key_id", orders.get(position).getId());
                loadData(params,true);
            }
        });
        // Picking a price from the list updates the price chip: entry 0 removes an existing price
        // chip and adds none, and any other entry replaces the chip's label or adds a new chip.
        ll_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PriceSelectView.setVisibility(View.GONE);

                // Only the first chip of type car_price_search is changed; isRepeat records that
                // one was found so no second chip is added.
                for (int i = 0; i < mFtlData.size(); i++) {
                    if (mFtlData.get(i).getType().equals("car_price_search")) {
                        if (position == 0) {
                            mFtlData.remove(i);
                        } else {
                            mFtlData.get(i).setContent(prices.get(position));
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
                // isRepeat is a shared scratch flag, so it is reset here before tv_sure uses it
                // again.
                isRepeat = false;
                if (mFtlData.size() > 0) {
                    ll_top_select.setVisibility(View.VISIBLE);
                } else {
                    ll_top_select.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();

               // The chosen label is sent as car_price_search even for entry 0, so the server
               // receives that label as text.
               params.put("car_price_search",prices.get(position));
                loadData(params,true);
            }
        });
        // A click on the overlay itself, outside the controls it holds, closes it.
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


        //拖动价格
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, Canvas canvas, int total, double mOffsetLow, double mOffsetHigh, double progressLow, double progressHigh) {


                Paint text_Paint = new Paint();
                text_Paint.setTextAlign(Paint.Align.CENTER);
                text_Paint.setColor(getResources().getColor(R.color.theme_color)); //设置文字颜色

                text_Paint.setTextSize(DensityUtil.sp2px(SubscribeDetailInfoActivity.this, 12)); //设置文字大小
                DecimalFormat decimalFormat = new DecimalFormat("0");

                int start = Integer.parseInt(decimalFormat.format((total * progressLow) / 100));
                int end = Integer.parseInt(decimalFormat.format((total * progressHigh) / 100));
                // The four cases cover both ends: full range gives "不限" (no limit), only the top
                // end moved gives "end万元以下", only the bottom moved gives "start万元以上", and both
                // moved gives "start-end万元". For example total 50, start 10, end 50 gives
                // "10万元以上".
                if (start == 0 && end == total) {
                    search = "不限";
                } else if (start == 0 && end != total) {
                    search = end + "万元以下";
                } else if (start != 0 && end == total) {
                    search = start + "万元以上";
                } else if (start != 0 && end != total) {
                    search = start + "-" + end + "万元";
                }
                // Drawn centered between the two thumb offsets, 15dp from the top of the slider's
                // canvas.
                canvas.drawText(search, (int) (mOffsetLow + mOffsetHigh) / 2, DensityUtil.dp2px(SubscribeDetailInfoActivity.this, 15), text_Paint);
            }

            @Override
            public void onProgressBefore() {

            }

            @Override
            public void onProgressAfter() {
            }
        });
        // Pull-down reloads page 1 without the dialog; pull-up sets isAdd and sends the current
        // mPage so loadData keeps that page and handler appends the rows.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRefreshDate_lv(refreshView);
                loadData(params, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRefreshDate_lv(refreshView);
                isAdd = true;
                params.put("page", "" + mPage);
                loadData(params, false);
            }
        });
        // Same refresh handling as the list view above, for the grid.
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                setRefreshDate(refreshView);
                loadData(params, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                setRefreshDate(refreshView);
                isAdd = true;
                params.put("page", "" + mPage);
                loadData(params, false);
            }
        });
        // Opens the detail screen for the tapped car; the grid has no header row, so position
        // indexes mData directly.
        pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SubscribeDetailInfoActivity.this, CarDetailActivity.class);

                intent.putExtra("car_id", mData.get(position).getCar_id());
                intent.putExtra("is_booked", mData.get(position).getIs_booked());
                intent.putExtra("show_booked", mData.get(position).getShow_booked());
                intent.putExtra("show_cancel", mData.get(position).getShow_cancel());
                intent.putExtra("car_series", mData.get(position).getCar_series());

                intent.putExtra("share_title", mData.get(position).getShare_title());
                intent.putExtra("share_content", mData.get(position).getShare_content());
                intent.putExtra("car_image_url", mData.get(position).getCar_image_url());
                intent.putExtra("marked", mData.get(position).getMarked());

                // The detail screen's result is checked under REQUEST_DETAIL, where some results
                // end this screen too.
                startActivityForResult(intent, REQUEST_DETAIL);
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list adds its loading header as row 0 of the ListView, so
                // the row index is position - 1.
                Intent intent = new Intent(SubscribeDetailInfoActivity.this, CarDetailActivity.class);

                intent.putExtra("car_id", mData.get(position-1).getCar_id());
                intent.putExtra("is_booked", mData.get(position-1).getIs_booked());
                intent.putExtra("show_booked", mData.get(position-1).getShow_booked());
                intent.putExtra("show_cancel", mData.get(position-1).getShow_cancel());
                intent.putExtra("car_series", mData.get(position-1).getCar_series());
                intent.putExtra("share_title", mData.get(position-1).getShare_title());
                intent.putExtra("share_content", mData.get(position-1).getShare_content());
                intent.putExtra("car_image_url", mData.get(position-1).getCar_image_url());
                // The list passes sale_phone to the detail screen as well; the grid click does
                // not.
                intent.putExtra("sale_phone", mData.get(position-1).getSale_phone());
                intent.putExtra("marked", mData.get(position - 1).getMarked());

                startActivityForResult(intent, REQUEST_DETAIL);
            }
        });
    }

    private void initView() {
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        // Title bar for this screen with both the back button and the right button visible; the
        // right button is the grid/list switch.
        titleBarView = new TitleBarView(this, titleBar, "我的订阅");
        titleBarView.nav_back.setVisibility(View.VISIBLE);
        titleBarView.nav_right.setVisibility(View.VISIBLE);
        ll_lv = (LinearLayout) findViewById(R.id.ll_lv);
        ll_gv = (LinearLayout) findViewById(R.id.ll_gv);
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pgv_msglist);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_msglist);
        rg_choose = (RadioGroup) findViewById(R.id.rg_choose);
        rb_dafault = (RadioButton) findViewById(R.id.rb_default);
        rb_price = (RadioButton) findViewById(R.id.rb_price);
        rb_sales = (RadioButton) findViewById(R.id.rb_sales);
        rb_year = (RadioButton) findViewById(R.id.rb_year);
        rv_tag = (RecyclerView) findViewById(R.id.rv_tag);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_tag.setLayoutManager(linearLayoutManager);
        // The chip adapter holds mFtlData itself, so every change to that list needs a
        // notifyDataSetChanged to show.
        mAdapter = new TagRecycleAdapter(this, mFtlData);
        rv_tag.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new TagRecycleAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Tapping a chip blanks its parameter instead of removing the key, drops the chip,
                // hides the chip row when it empties and reloads page 1.
                params.put(mFtlData.get(postion).getType(), "");
                mFtlData.remove(postion);
                mAdapter.notifyDataSetChanged();
                if (mFtlData.size() == 0) {
                    ll_top_select.setVisibility(View.GONE);
                }
                loadData(params, true);
            }
        });
        tv_reSet = (TextView) findViewById(R.id.tv_reSet);
        ll_top_select = (LinearLayout) findViewById(R.id.ll_top_select);
        rl_noData = (RelativeLayout) findViewById(R.id.rl_noData);
        rl_rg_down = (RelativeLayout) findViewById(R.id.rl_rg_down);
        // Both overlays fill rl_rg_down and start hidden; the radio buttons toggle them and at
        // most one is shown at a time.
        rl_rg_down.addView(SortView);
        rl_rg_down.addView(PriceSelectView);
        tv_goBuy = (TextView) findViewById(R.id.tv_goBuy);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        SortView.setLayoutParams(layoutParams);
        PriceSelectView.setLayoutParams(layoutParams);
        SortView.setVisibility(View.GONE);
        PriceSelectView.setVisibility(View.GONE);
        // Created through ProgressHUD.show; loadData shows it again for requests that want it, and
        // handler dismisses it on each reply.
        dialog=ProgressHUD.show(this,"正在加载中..",false,null);

        // These controls belong to the inflated overlay layouts, so they are looked up on the
        // overlay views.
        ll_sort= (ListView) SortView.findViewById(R.id.ll_sort);

        ll_price= (HotBrandListView) PriceSelectView.findViewById(R.id.ll_price);
        ll_custom= (LinearLayout) PriceSelectView.findViewById(R.id.ll_custom);
        seekBar= (SeekBar) PriceSelectView.findViewById(R.id.seekBar);
        tv_sure= (TextView) PriceSelectView.findViewById(R.id.tv_sure);

    }
    /**
     * Scratch flag for the update-or-add chip logic in the price list click and tv_sure; both
     * reset it to false when done.
     */
    private Boolean isRepeat = false;

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.nav_right:
                    // Flips the view mode, swaps the title icon and container visibility, then
                    // tells the shared adapter which row layout to use.
                    if (!isGridView) {
                        isGridView = !isGridView;
                        titleBarView.nav_right.setImageResource(R.mipmap.change_icon);
                        ll_lv.setVisibility(View.GONE);
                        ll_gv.setVisibility(View.VISIBLE);
                    } else {
                        titleBarView.nav_right.setImageResource(R.mipmap.change1_icon1);
                        isGridView = !isGridView;
                        ll_gv.setVisibility(View.GONE);
                        ll_lv.setVisibility(View.VISIBLE);
                    }
                    ptrGridViewAdapter.setLayout(isGridView);
                    ptrGridViewAdapter.notifyDataSetChanged();
                    break;
                // Opens the search screen; its brand result is applied under REQUEST_SEARCH.
                case R.id.et_home_goSearch:
                    startActivityForResult(new Intent(this, SearchActivity.class), REQUEST_SEARCH);
                    break;
                case R.id.tv_goBuy:
                    // Returns RESULT_OK to whichever screen started this one and closes it.
                    setResult(RESULT_OK);
                    finish();
                    break;
                // Toggles the sort overlay and keeps its radio button's checked state in step;
                // opening it closes the price overlay.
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
                // Closes both overlays and opens brand selection in "buy" mode; the choice comes
                // back under REQUEST_SELECTBRAND.
                case R.id.rb_price:
                    PriceSelectView.setVisibility(View.GONE);
                    SortView.setVisibility(View.GONE);


                    Intent intent_brand = new Intent(this, SelectBrandActivity.class);
                    intent_brand.putExtra("type", "buy");
                    startActivityForResult(intent_brand, REQUEST_SELECTBRAND);
                    break;
                // Toggles the price overlay the same way the default button toggles the sort
                // overlay.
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
                case R.id.rb_year:
                    PriceSelectView.setVisibility(View.GONE);
                    SortView.setVisibility(View.GONE);
                    // Each current chip is passed as an extra keyed by its type, so the screening
                    // screen can start from the active filters.
                    Intent intent = new Intent(this, ScreenTypeActivity.class);
                    for (int i = 0; i < mFtlData.size(); i++) {
                        intent.putExtra(mFtlData.get(i).getType(), mFtlData.get(i).getContent());
                        Log.e("----------", mFtlData.get(i).getType() + "          " + mFtlData.get(i).getContent());
                    }
                    startActivityForResult(intent, REQUEST_SCREEN);
                    break;
                case R.id.tv_reSet:
                    // Clears every chip and every parameter, including subscribe_id and
                    // sort_key_id; loadData then adds page=1 back.
                    mFtlData.clear();
                    ll_top_select.setVisibility(View.GONE);
                    params.clear();
                    loadData(params, true);
                    break;
                case R.id.tv_sure:
                    // Applies the slider label with the same update-or-add rule as the price list:
                    // "不限" removes the price chip and adds none, any other label replaces the
                    // first price chip or adds one.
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
                    if (mFtlData.size() > 0) {
                        ll_top_select.setVisibility(View.VISIBLE);
                    } else {
                        ll_top_select.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                    PriceSelectView.setVisibility(View.GONE);
                    // No limit is sent as "0万以上" instead of the "不限" label.
                    params.put("car_price_search", search.equals("不限") ? "0万以上" : search);
                    loadData(params,true);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(updateUIReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or failed results from any screen are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SCREEN) {

                // The screening screen's "不限" choices for type, price, year and odo become empty
                // strings, and missing brand, series or model also become "".
                String type = data.getStringExtra("type").equals("不限") ? "" : data.getStringExtra("type");
                String price = data.getStringExtra("price").equals("不限") ? "" : data.getStringExtra("price");
                String year = data.getStringExtra("year").equals("不限") ? "" : data.getStringExtra("year");
                String odo = data.getStringExtra("odo").equals("不限") ? "" : data.getStringExtra("odo");
                String brand = TextUtils.isEmpty(data.getStringExtra("brand")) ? "" : data.getStringExtra("brand");
                String series = TextUtils.isEmpty(data.getStringExtra("series")) ? "" : data.getStringExtra("series");
                String model = TextUtils.isEmpty(data.getStringExtra("model")) ? "" : data.getStringExtra("model");
                Log.e("______", type + "       " + price + "       " + year + "        " + odo + "         " + brand);
                // The screening result overwrites all six of these parameters, blank values
                // included, and drops any model filter.
                params.put("car_type_search", type);
                params.put("car_price_search", price);
                params.put("car_age_search", year);
                params.put("car_brand_search", brand);
                params.put("car_odo_search", odo);
                params.put("car_series_search", series);
                // Has no effect on the request: loadData resets page to 1 because isAdd is false
                // here.
                params.put("page", "" + mPage);
                params.remove("car_models_search");
                // With brand, series and model all set, the model's display name is fetched first
                // and the WHAT_DISP_NAME reply reloads the list; otherwise the list reloads now.
                if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(series) && !TextUtils.isEmpty(model)) {
                    loadCarModel(brand, series, model);
                } else {
                    loadData(params, true);
                }

                // Chips are rebuilt from the screening result in a fixed order: brand, series,
                // type, price, age, odo.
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
                if (mFtlData.size() > 0) {
                    ll_top_select.setVisibility(View.VISIBLE);
                } else {
                    ll_top_select.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_SELECTBRAND) {

                // The brand screen returns carBrand, carType and carSeries, used here as brand,
                // series and model.
                String brand = TextUtils.isEmpty(data.getStringExtra("carBrand")) ? "" : data.getStringExtra("carBrand");
                String series = TextUtils.isEmpty(data.getStringExtra("carType")) ? "" : data.getStringExtra("carType");
                String model = TextUtils.isEmpty(data.getStringExtra("carSeries")) ? "" : data.getStringExtra("carSeries");
                Log.e("-----", brand + "       " + series + "      " + model);
                // Only brand, series and model change; the other filters in params stay as they
                // are.
                params.remove("car_models_search");
                params.put("car_brand_search", brand);
                params.put("car_series_search", series);
                if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(series) && !TextUtils.isEmpty(model)) {
                    loadCarModel(brand, series, model);
                } else {
                    loadData(params, true);
                }
                if (!TextUtils.isEmpty(brand)) {
                    // Removing while iterating shifts the next item into index i, so i-- makes the
                    // loop check that slot again; chips [brand, price, series] become [price]
                    // after two removals.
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
                if (mFtlData.size() > 0) {
                    ll_top_select.setVisibility(View.VISIBLE);
                } else {
                    ll_top_select.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_SEARCH) {
                // A search result sets the brand and blanks series and model before reloading page
                // 1.
                params.put("car_brand_search", data.getStringExtra("brand"));
                params.put("car_series_search", "");
                params.put("car_models_search", "");
                loadData(params, true);
                Log.e("-----", "brand");
                // With a non-empty brand, any brand, series or model chips are replaced by one
                // brand chip; an empty brand leaves the chips unchanged.
                if (!TextUtils.isEmpty(data.getStringExtra("brand"))) {
                    for (int i = 0; i < mFtlData.size(); i++) {
                        Log.e("--------", mFtlData.get(i).getType()+"        "+mFtlData.size());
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
            } else if (requestCode == REQUEST_DETAIL) {
                // A detail result of type "YD" or "get_car_list" is passed back to this screen's
                // caller and this screen closes.
                if ("YD".equals(data.getStringExtra("type"))
                        ||"get_car_list".equals(data.getStringExtra("type"))) {
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }
    }

    /**
     * Asks a separate car library service for the display name of a brand, series and model,
     * without the session cookie; the reply comes to handler as WHAT_DISP_NAME.
     */
    private void loadCarModel(String carBrand, String carSeries, String carModel) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("brand", carBrand);
        hashMap.put("series", carSeries);
        hashMap.put("models", carModel);
        OkHttpManager.getAsync(OkHttpManager.getUrl(hashMap, "https://carlibrary.carmall.example/basic_info/get_car_display_name/"), new MyCallBack(WHAT_DISP_NAME, this, new CarModelsJsonModel(), handler));
    }


    /**
     * Inner receiver registered in onCreate for "updateUI"; each broadcast reloads page 1 with the
     * current params and shows the dialog.
     */
    public class MyFragmentBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("updateUI".equals(intent.getAction())) {
                //更新UI
                loadData(params, true);
            }
        }
    }
}
