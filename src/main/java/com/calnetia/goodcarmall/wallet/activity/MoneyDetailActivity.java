/*
 * Shows the wallet's transaction records in a pull-to-refresh list that is filled one page at a
 * time from the server. loadData sends the current page number. userDoInUI then appends each
 * successful response to beanList, which is the same list the adapter displays, and advances
 * mPage. Pulling down resets mPage to 1 and sets isRefresh, so the next successful response
 * replaces the rows instead of extending them. Pulling up simply requests the page that mPage
 * already points to.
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
import com.calnetia.goodcarmall.wallet.adapter.MoneyDetailAdapter;
import com.calnetia.goodcarmall.wallet.model.TransactionRecordModel;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * function:明细页面
 *
 */
public class MoneyDetailActivity extends BaseActivity{
    private RelativeLayout title_bar;
    private RelativeLayout nav_rl_left;
    private Context mContext;
    private TitleBarView titleBarView;
    private PullToRefreshListView process_pullList;
    private MoneyDetailAdapter moneyDetailAdapter;
    /**
     * The adapter holds this same list object, so filling or clearing it here and then calling
     * notifyDataSetChanged is how the visible rows change.
     */
    private List<TransactionRecordModel.DataBean> beanList = new ArrayList<>();
    /**
     * Reused for every request; only the "page" entry is overwritten each time.
     */
    private HashMap<String,String> params = new HashMap<>();
    /**
     * The next page to request. It starts at 1 and advances only after an "ok" response, so a page
     * that failed is requested again on the next pull.
     */
    private int mPage = 1;
    /**
     * Set by a pull-down and cleared by the first successful response after it. If that response
     * is not "ok", the flag stays set and the old rows remain until a later success clears them.
     */
    private boolean isRefresh = false;
    /**
     * Tag sent with the request and matched in userDoInUI to recognise the transaction-list reply.
     */
    private final int MESSAGE_REGNUM = 1;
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

        process_pullList = (PullToRefreshListView)findViewById(R.id.process_pullList);
    }

    /**
     * 初始化标题
     */
    private void modifyActionBar() {
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        nav_rl_left = (RelativeLayout) findViewById(R.id.nav_rl_left);
        titleBarView = new TitleBarView(this, title_bar,"明细");
        titleBarView.nav_back.setVisibility(View.VISIBLE);
        titleBarView.nav_left.setVisibility(View.VISIBLE);
    }
    /**
     * 刷新监听
     */
    private void initListener() {
        process_pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRefreshDate(refreshView);
                // The old rows stay on screen until the first page arrives; clearing happens only
                // in userDoInUI.
                mPage = 1;
                isRefresh = true;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRefreshDate(refreshView);
                // mPage is left alone here because it already names the next page. For example,
                // after pages 1 and 2 have loaded, mPage is 3.
                loadData();
            }
        });

    }
    /**
     * 网络数据的操作
     */

    private void loadData() {
        params.put("page",""+mPage);
        // The reply is parsed into a TransactionRecordModel and handled in userDoInUI under
        // MESSAGE_REGNUM.
        getCookieLoadData("https://mall.example:10080/payment/get_transaction_list/",params, MESSAGE_REGNUM,this,new TransactionRecordModel(),true);
    }
    /**
     * 初始化适配器
     */
    private void initAdapter() {
        moneyDetailAdapter = new MoneyDetailAdapter(beanList,this);
        process_pullList.setAdapter(moneyDetailAdapter);
    }
    /**
     * 指示器
     */
    private void initIndicator() {
        // 设置下拉刷新文本
        ILoadingLayout startLabels = process_pullList.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开以刷新...");

        // 设置上拉刷新文本
        ILoadingLayout endLabels = process_pullList.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开以刷新...");
    }
    /**
     * 设置刷新的时间
     *
     * @param refreshView
     */
    private void setRefreshDate(PullToRefreshBase<ListView> refreshView) {
        // The label shows the current date and time in abbreviated form, updated at the start of
        // every pull.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                "上次刷新 "
                        + DateUtils.formatDateTime(this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL));
    }
    /**
     * 处理数据
     *
     * @param message
     */
    @Override
    public void userDoInUI(Message message) {
        switch (message.what){
            case MESSAGE_REGNUM:
                // The indicator is stopped before the result is checked, so it also stops when the
                // server answers with anything other than "ok".
                process_pullList.onRefreshComplete();
                TransactionRecordModel transactionRecordModel = (TransactionRecordModel)message.obj;
                if("ok".equals(transactionRecordModel.getRes())){
                    // On a refresh the list is cleared here, before the new page is added, so page
                    // 1 replaces the old rows instead of being appended to them.
                    if(isRefresh){
                        beanList.clear();
                        isRefresh=false;
                    }
                    mPage++;
                    beanList.addAll(transactionRecordModel.getData());
                    moneyDetailAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
