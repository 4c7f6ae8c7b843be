/*
 * Shows the wallet balance history in a pull-to-refresh list that loads one page per request.
 * beanList is shared with TradingDetailAdapter, so each successful reply in userDoInUI appends to
 * it and notifies the adapter. mPage holds the next page to fetch: pulling down resets it to 1 and
 * marks the list for clearing, pulling up fetches it as is, and each "ok" reply advances it by
 * one.
 */
package com.calnetia.goodcarmall.wallet.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.BaseActivity;
import com.calnetia.goodcarmall.wallet.adapter.TradingDetailAdapter;
import com.calnetia.goodcarmall.wallet.model.BalanceDetailModel;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TradingDetailActivity extends BaseActivity {

    private Context mContext;

    private RelativeLayout title_bar, nav_rl_left;
    private TitleBarView titleBarView;
    private PullToRefreshListView process_pullList;
    /**
     * Next page to request. Example: the first load asks for 1 and leaves 2; a pull-up asks for 2
     * and leaves 3; a pull-down asks for 1 again, clears the list and leaves 2.
     */
    private int mPage = 1;
    /**
     * Set by pull-down so the next "ok" reply replaces the list instead of appending to it.
     */
    private boolean isRefresh = false;

    private final int MESSAGE_REGNUM = 1;
    private TradingDetailAdapter tradingDetailAdapter;
    /**
     * The same list object is handed to the adapter, so it is changed in place and never
     * reassigned.
     */
    private List<BalanceDetailModel.DataBean> beanList = new ArrayList<>();

    /**
     * Holds only "page", which loadData overwrites on each call.
     */
    private HashMap<String, String> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_detail_activity);
        mContext = this;
        modifyActionBar();
        initView();
        loadData();
        initListener();
        initAdapter();
        initIndicator();
    }

    private void initView() {
        process_pullList = (PullToRefreshListView) findViewById(R.id.process_pullList);

    }

    private void modifyActionBar() {
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        nav_rl_left = (RelativeLayout) findViewById(R.id.nav_rl_left);
        titleBarView = new TitleBarView(this, title_bar, "余额明细");
        titleBarView.nav_back.setVisibility(View.VISIBLE);
        titleBarView.nav_left.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        process_pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRefreshDate(refreshView);
                // Restart from the first page and mark the list to be replaced by the reply.
                mPage = 1;
                isRefresh = true;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRefreshDate(refreshView);
                loadData();
            }
        });
    }

    private void loadData() {
        params.put("page", "" + mPage);
        getCookieLoadData("https://www.carmall.example:10080/payment/get_wallet_detail_list/", params, MESSAGE_REGNUM, this, new BalanceDetailModel(), true);
    }

    private void initAdapter() {
        tradingDetailAdapter = new TradingDetailAdapter(beanList, this);

        process_pullList.setAdapter(tradingDetailAdapter);
    }

    private void initIndicator() {
        // (true, false) gives the pull-down header labels, and (false, true) below gives the
        // pull-up footer labels.
        ILoadingLayout startLabels = process_pullList.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开以刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = process_pullList.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开以刷新...");// 上拉达到一定距离时，显示的提示
    }

    private void setRefreshDate(PullToRefreshBase<ListView> refreshView) {
        // Sets the loading layout's "last updated" label to the current date and time in
        // abbreviated form.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                "上次刷新 " + DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
    }

    @Override
    public void userDoInUI(Message msgs) {
        switch (msgs.what) {
            case MESSAGE_REGNUM:
                // The refresh indicator is stopped for every reply, including failures.
                process_pullList.onRefreshComplete();
                BalanceDetailModel balanceDetailModel = (BalanceDetailModel) msgs.obj;
                if ("ok".equals(balanceDetailModel.getRes())) {
                    // A non-"ok" reply skips this block, so isRefresh stays true and mPage is
                    // unchanged; the next successful reply still clears the list.
                    if (isRefresh) {
                        beanList.clear();
                        isRefresh = false;
                    }
                    // Advanced only on success, so a failed page is requested again on the next
                    // pull.
                    mPage++;
                    beanList.addAll(balanceDetailModel.getData());
                    tradingDetailAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
