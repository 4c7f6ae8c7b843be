/*
 * Shows the user's car browsing history in a paged pull-to-refresh list. Replies come back through
 * the base handler to userDoInUI, keyed by ASYNC_RECORD for list pages and ASYNC_DEL_RECORD for
 * the clear-all request. mPage and isRefresh decide which page to ask for and whether a reply
 * replaces or extends infoModels. A clear resets both and reloads from scratch. Tapping a row
 * opens CarDetailActivity, and its result can close this screen too.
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
import com.calnetia.goodcarmall.adapter.CollectListAdapter;
import com.calnetia.goodcarmall.model.CarCollectJsonModel;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：我的二手车浏览历史
 *
 */
public class BrowsingRecordActivity extends BaseActivity implements
        View.OnClickListener {

    private RelativeLayout titleBar;
    private TitleBarView titleBarView;

    private PullToRefreshListView plv_collectList;
    private TextView tv_goSearch;
    private RelativeLayout rl_noData;

    /**
     * Rows shown by the list; handed to the adapter, which is notified after each change.
     */
    private List<CarCollectJsonModel.DataBean> infoModels = new ArrayList<>();
    private CollectListAdapter collectListAdapter;

    /**
     * Request codes that come back as msg.what so userDoInUI can tell replies apart.
     */
    private final int ASYNC_RECORD = 1;
    private final int ASYNC_DEL_RECORD = 2;
    private final int REQUEST_DETAIL = 3;

    /**
     * Page number to request next; it starts at 1 and goes up by one after each ok reply.
     */
    private int mPage = 1;
    /**
     * When true, the next ok reply replaces the rows instead of appending to them.
     */
    private boolean isRefresh = true;
    /**
     * Shared request map, reused by both pull directions; its page key stays set between pulls.
     */
    private  HashMap<String,String> params=new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initView();
        initIndicator();
        // The first load sends an empty map, so no page key goes out; an ok reply then moves mPage
        // to 2.
        loadData(params);
        initAdapter();
        initListener();

    }

    private void initAdapter() {
        collectListAdapter = new CollectListAdapter(infoModels, BrowsingRecordActivity.this);
        plv_collectList.setAdapter(collectListAdapter);
    }

    @Override
    public void userDoInUI(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case ASYNC_RECORD:
                    // The pull indicator is stopped whatever the reply says, so a failed load does
                    // not leave it spinning.
                    plv_collectList.onRefreshComplete();
                    CarCollectJsonModel carCollectJsonModel = (CarCollectJsonModel) msg.obj;
                    // A reply other than ok leaves the rows, page number and refresh flag as they
                    // were.
                    if ("ok".equals(carCollectJsonModel.getRes())) {
                        List<CarCollectJsonModel.DataBean> dataBeen = carCollectJsonModel.getData();
                        // Example: a pull-down sets mPage to 1 and isRefresh to true, so the rows
                        // are cleared, page 1 is added and mPage becomes 2; a later pull-up sends
                        // page=2, appends its rows and makes mPage 3.
                        if (isRefresh) {
                            infoModels.clear();
                        }
                        isRefresh = false;
                        mPage += 1;
                        infoModels.addAll(dataBeen);
                        collectListAdapter.notifyDataSetChanged();
                        // Shows the no-data panel in place of the list when nothing was loaded.
                        if (infoModels.size() > 0) {
                            plv_collectList.setVisibility(View.VISIBLE);
                            rl_noData.setVisibility(View.GONE);

                        } else {
                            plv_collectList.setVisibility(View.GONE);
                            rl_noData.setVisibility(View.VISIBLE);
                        }

                    }
                    break;
                case ASYNC_DEL_RECORD:
                    CommonJsonModel commonJsonModel = (CommonJsonModel) msg.obj;
                    if ("ok".equals(commonJsonModel.getRes())) {
                        // After a clear, paging is reset and a fresh empty map is sent, so no page
                        // key goes out. The shared params keeps its old page, but the next pull
                        // overwrites it.
                        isRefresh = true;
                        mPage = 1;
                        HashMap<String, String> hashMap = new HashMap<>();
                        loadData(hashMap);
                    }
                    break;
            }
        }
    }

    private void initListener() {
        tv_goSearch.setOnClickListener(this);

        // 给下拉刷新添加监听事件
        plv_collectList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    /**
                     * 下拉刷新
                     */
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        setRefreshDate_lv(refreshView);
                        //需要重新加载的
                        mPage = 1;
                        isRefresh = true;
                        params.put("page", "" + mPage);
                        loadData(params);
                    }

                    /**
                     * 上拉加载更多
                     */
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        setRefreshDate_lv(refreshView);
                        Log.e("mPage",""+mPage);
                        // mPage already points past the last loaded page, so this asks for the
                        // next one and the reply is appended.
                        params.put("page", "" + mPage);
                        loadData(params);
                    }

                });

        plv_collectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BrowsingRecordActivity.this, CarDetailActivity.class);
                // List positions are one ahead of infoModels indexes, so the row at position 1
                // reads index 0.
                intent.putExtra("car_id", infoModels.get(position-1).getCar_id());
                intent.putExtra("is_booked", infoModels.get(position-1).getIs_booked());
                intent.putExtra("show_booked", infoModels.get(position-1).getShow_booked());
                intent.putExtra("show_cancel", infoModels.get(position-1).getShow_cancel());
                intent.putExtra("car_series", infoModels.get(position-1).getCar_models());
                intent.putExtra("share_title", infoModels.get(position-1).getShare_title());
                intent.putExtra("share_content", infoModels.get(position-1).getShare_content());
                intent.putExtra("car_image_url", infoModels.get(position-1).getCar_image_url());
                intent.putExtra("sale_phone", infoModels.get(position-1).getSale_phone());
                intent.putExtra("marked", infoModels.get(position-1).getMarked());

                // What the detail screen reports back is handled in onActivityResult.
                startActivityForResult(intent, REQUEST_DETAIL);
            }
        });

    }

    /**
     * 为listView设置刷新时间
     *
     * @param refreshView
     */
    private void setRefreshDate_lv(PullToRefreshBase<ListView> refreshView) {
        // The label shows the current date and time in abbreviated form.
        String label = "上次刷新 " + DateUtils.formatDateTime(this,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    private void initIndicator() {
        // The (true, false) proxy sets the labels for the pull-down header; the (false, true)
        // proxy below sets them for the pull-up footer.
        ILoadingLayout startLabels_lv = plv_collectList.getLoadingLayoutProxy(
                true, false);
        startLabels_lv.setPullLabel("下拉刷新...");
        startLabels_lv.setRefreshingLabel("正在载入...");
        startLabels_lv.setReleaseLabel("放开以刷新...");

        ILoadingLayout endLabels_lv = plv_collectList.getLoadingLayoutProxy(
                false, true);
        endLabels_lv.setPullLabel("上拉加载更多...");
        endLabels_lv.setRefreshingLabel("正在载入...");
        endLabels_lv.setReleaseLabel("放开以刷新...");
    }

    private void loadData(HashMap<String, String> params) {
        // Always shows the loading dialog, including on pull refreshes.
        getCookieLoadData("https://www.usedcar-portal.example:10080/mobile/get_browser_history_list/", params, ASYNC_RECORD, BrowsingRecordActivity.this, new CarCollectJsonModel(),true);
    }

    private void initView() {
        plv_collectList = (PullToRefreshListView) findViewById(R.id.plv_recordList);
        tv_goSearch = (TextView) findViewById(R.id.tv_goSearch);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        rl_noData = (RelativeLayout) findViewById(R.id.rl_noData);

        titleBarView = new TitleBarView(this, titleBar,
                "浏览历史");
        titleBarView.nav_back.setVisibility(View.VISIBLE);
        // The title bar's right text is the clear-all button and is handled in onClick.
        titleBarView.nav_right_text.setVisibility(View.VISIBLE);
        titleBarView.nav_right_text.setText("清除");
        titleBarView.nav_right_text.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_goSearch:
                    // Returns RESULT_OK so the calling screen can react, then closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.nav_right_text:
                    HashMap<String, String> hashMap = new HashMap<>();
                    // Sent with no parameters; an ok reply triggers the reset and reload under
                    // ASYNC_DEL_RECORD.
                    postCookieLoadData("https://www.usedcar-portal.example:10080/mobile/drop_all_browser_history/", hashMap, ASYNC_DEL_RECORD, BrowsingRecordActivity.this, new CommonJsonModel());
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the detail screen is acted on. A "YD" type closes this screen
        // without setting a result, while "get_car_list" passes RESULT_OK on to this screen's own
        // caller. Any other type keeps the screen open.
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
            if ("YD".equals(data.getStringExtra("type"))) {
                finish();
            }else if("get_car_list".equals(data.getStringExtra("type"))){
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
