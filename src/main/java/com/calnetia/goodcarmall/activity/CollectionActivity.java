/*
 * Shows the user's collected cars in a pull-to-refresh list, fetching pages through the base
 * activity's cookie request helper and handling each response in userDoInUI by its message code.
 * Pulling down resets mPage to 1 and sets isRefresh so the next successful result replaces the
 * list, while pulling up requests the current mPage and appends. Tapping a row opens a new-car or
 * used-car detail screen for a result, and on return the list reloads from page 1 or this screen
 * closes, depending on the "type" extra. The title bar "清除" action posts a clear-all request and
 * empties the list on "ok".
 */
package com.calnetia.goodcarmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.newcar.NewCarDetailActivity;
import com.calnetia.goodcarmall.adapter.CollectListAdapter;
import com.calnetia.goodcarmall.model.CarCollectJsonModel;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView plv_collectList;
    private RelativeLayout rl_noData;
    private RelativeLayout titleBar;
    private TitleBarView titleBarView;
    private CollectListAdapter collectListAdapter;
    private TextView tv_goSearch;
    /**
     * Backs the adapter directly, since initAdapter passes this same list, so every change here is
     * followed by notifyDataSetChanged.
     */
    private List<CarCollectJsonModel.DataBean> infoModels = new ArrayList<>();
    private final int ASYNC_COLLECT = 1;
    private final int ASYNC_DEL_COLLECT = 2;
    /**
     * Next page to request; it is incremented after each successful load, so after page 1 arrives
     * a pull-up asks for page 2.
     */
    private int mPage = 1;
    /**
     * When true, the next successful load clears infoModels before adding, turning it into a
     * replace instead of an append.
     */
    private boolean isRefresh = true;
    /**
     * Reused by every list request; only the "page" entry is overwritten, and the first load in
     * onCreate sends it with no page entry at all.
     */
    private HashMap<String, String> params = new HashMap<>();
    private final int REQUEST_DETAIL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initView();
        initIndicator();
        // The first request is issued before initAdapter runs, so userDoInUI depends on
        // collectListAdapter being set by the time a result is handled.
        loadData(params);
        initAdapter();
        initListener();
    }

    private void initAdapter() {
        collectListAdapter = new CollectListAdapter(infoModels, this);
        plv_collectList.setAdapter(collectListAdapter);
    }

    @Override
    public void userDoInUI(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case ASYNC_COLLECT:
                    // Stops the pull animation for every list response, including non-"ok" ones,
                    // so the list never stays stuck in the refreshing state.
                    plv_collectList.onRefreshComplete();
                    CarCollectJsonModel carCollectJsonModel = (CarCollectJsonModel) msg.obj;
                    // Only an "ok" response changes the list or the page counter; any other result
                    // leaves both untouched.
                    if ("ok".equals(carCollectJsonModel.getRes())) {
                        List<CarCollectJsonModel.DataBean> dataBeen = carCollectJsonModel.getData();
                        if (isRefresh) {
                            infoModels.clear();
                        }
                        // Example: a pull-down sets mPage to 1 and isRefresh to true, this result
                        // clears and refills the list, mPage becomes 2, and later results append.
                        isRefresh = false;
                        mPage++;
                        infoModels.addAll(dataBeen);
                        collectListAdapter.notifyDataSetChanged();
                        // Switches between the list and the empty-state layout by what is left
                        // after merging, so an empty first page shows rl_noData.
                        if (infoModels.size() > 0) {
                            plv_collectList.setVisibility(View.VISIBLE);
                            rl_noData.setVisibility(View.GONE);
                        } else {
                            plv_collectList.setVisibility(View.GONE);
                            rl_noData.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case ASYNC_DEL_COLLECT:
                    String res = ((CommonJsonModel) msg.obj).getRes();
                    // The server clears all collections at once, so on "ok" the local list is
                    // emptied without reloading and the empty view is shown.
                    if ("ok".equals(res)) {
                        infoModels.clear();
                        collectListAdapter.notifyDataSetChanged();
                        plv_collectList.setVisibility(View.GONE);
                        rl_noData.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    private void initListener() {

        tv_goSearch.setOnClickListener(this);
        plv_collectList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRefreshDate_lv(refreshView);//设置刷新时间
                // Resetting both fields makes the reply to this request replace the list instead
                // of appending to it.
                mPage = 1;
                isRefresh = true;
                params.put("page", mPage + "");
                loadData(params);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRefreshDate_lv(refreshView);
                Log.e("mPage", mPage + "");
                // Does not touch mPage here; it was already advanced by the last successful load.
                params.put("page", mPage + "");
                loadData(params);
            }
        });
        plv_collectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header row in the position, so position 1
                // maps to infoModels index 0.
                CarCollectJsonModel.DataBean dataBean = infoModels.get(position - 1);
                if (dataBean.getIs_newcar() == 1) {
                    Intent intent = new Intent(CollectionActivity.this, NewCarDetailActivity.class);
                    // The new-car screen takes car_id as an int, so Integer.parseInt throws
                    // NumberFormatException if the server sends a non-numeric id.
                    intent.putExtra("car_id", Integer.parseInt(dataBean.getCar_id()));
                    intent.putExtra("img_url", dataBean.getCar_image_url());
                    intent.putExtra("share_title", dataBean.getCar_models());
                    intent.putExtra("down_payment", String.valueOf(dataBean.getDownPayToW()));
                    intent.putExtra("month_payment", String.valueOf(dataBean.getMonthpay()));
                    intent.putExtra("is_vaild", dataBean.getIs_vaild());
                    startActivityForResult(intent, REQUEST_DETAIL);
                } else {
                    Intent intent = new Intent(CollectionActivity.this, CarDetailActivity.class);
                    intent.putExtra("car_id", infoModels.get(position - 1).getCar_id());
                    intent.putExtra("is_booked", infoModels.get(position - 1).getIs_booked());
                    intent.putExtra("show_booked", infoModels.get(position - 1).getShow_booked());
                    intent.putExtra("show_cancel", infoModels.get(position - 1).getShow_cancel());
                    intent.putExtra("car_series", infoModels.get(position - 1).getCar_models());
                    intent.putExtra("share_title", infoModels.get(position - 1).getShare_title());
                    intent.putExtra("share_content", infoModels.get(position - 1).getShare_content());
                    intent.putExtra("car_image_url", infoModels.get(position - 1).getCar_image_url());
                    intent.putExtra("sale_phone", infoModels.get(position - 1).getSale_phone());
                    // The used-car branch always passes marked as true, because every row on this
                    // screen comes from the collection list.
                    intent.putExtra("marked", true);
                    startActivityForResult(intent, REQUEST_DETAIL);
                }
            }
        });
    }


    /**
     * 指示器设置
     */
    private void initIndicator() {
        //下拉刷新指示器列表
        ILoadingLayout startLabels_lv = plv_collectList
                .getLoadingLayoutProxy(true, false);
        // Labels for the pull-down (start) loading layout; the next block sets the pull-up (end)
        // one.
        startLabels_lv.setPullLabel("下拉刷新...");
        startLabels_lv.setRefreshingLabel("正在载入...");
        startLabels_lv.setReleaseLabel("放开以刷新...");
        //上拉加载指示器列表
        ILoadingLayout endLabels_lv = plv_collectList
                .getLoadingLayoutProxy(false, true);
        endLabels_lv.setPullLabel("上拉加载更多...");
        endLabels_lv.setRefreshingLabel("正在载入...");
        endLabels_lv.setReleaseLabel("放开以刷新...");
    }

    //设置刷新时间
    private void setRefreshDate_lv(PullToRefreshBase<ListView> refreshView) {
        // Formats the current time with date, time and abbreviated fields in the device locale,
        // then applies the label to both ends via the no-argument proxy.
        String label = "上次刷新 "
                + DateUtils.formatDateTime(this,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    private void loadData(HashMap<String, String> params) {
        // ASYNC_COLLECT routes the parsed CarCollectJsonModel to the first case of userDoInUI.
        getCookieLoadData("https://www.carmall.example:10080/mobile/get_marked_car_list/", params, ASYNC_COLLECT, this, new CarCollectJsonModel(), true);
    }

    private void initView() {
        plv_collectList = (PullToRefreshListView) findViewById(R.id.plv_collectList);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        rl_noData = (RelativeLayout) findViewById(R.id.rl_noData);
        tv_goSearch = (TextView) findViewById(R.id.tv_goSearch);
        titleBarView = new TitleBarView(this, titleBar, "收藏");
        titleBarView.nav_back.setVisibility(View.VISIBLE);
        titleBarView.nav_right_text.setVisibility(View.VISIBLE);
        titleBarView.nav_right_text.setText("清除");
        titleBarView.nav_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> stringStringHashMap = new HashMap<>();
                // Sends an empty parameter map; ASYNC_DEL_COLLECT routes the reply to the
                // clear-all case of userDoInUI.
                postCookieLoadData("https://www.carmall.example:10080/mobile/drop_all_marked_car/", stringStringHashMap, ASYNC_DEL_COLLECT, CollectionActivity.this, new CommonJsonModel());

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_goSearch:
                // Returns RESULT_OK so the caller can act on it before this screen closes.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles every return from either detail screen, with or without result data.
        if (requestCode == REQUEST_DETAIL) {
            if (data != null) {
                // A "YD" type closes this screen with no result, while "get_car_list" closes it
                // with RESULT_OK.
                if ("YD".equals(data.getStringExtra("type"))) {
                    finish();
                } else if ("get_car_list".equals(data.getStringExtra("type"))) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            // finish() does not return early, so this page-1 reload is also issued in the two
            // closing cases above.
            mPage = 1;
            isRefresh = true;
            params.put("page", mPage + "");
            loadData(params);
        }
    }
}
