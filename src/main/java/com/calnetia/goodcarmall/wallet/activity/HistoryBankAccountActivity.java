/*
 * Lists the user's past withdrawal accounts page by page in a pull-to-refresh list and returns the
 * tapped account's details to the caller. loadData requests the page held in mPage. userDoInUI
 * appends each successful page to beanList, which the adapter shows, and advances mPage. Pulling
 * down resets mPage to 1 and sets isRefresh, so the next successful reply replaces the list
 * instead of extending it. Pulling up requests the next page.
 */
package com.calnetia.goodcarmall.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.BaseActivity;
import com.calnetia.goodcarmall.wallet.adapter.HistoryBankAccountAdapter;
import com.calnetia.goodcarmall.wallet.model.HistoryBankAccountModel;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：历史账户界面
 */
public class HistoryBankAccountActivity extends BaseActivity {


    private RelativeLayout title_bar;
    private TitleBarView titleBarView;
    private PullToRefreshListView pulltorefersh_lv_history_bankaccount;
    private List<HistoryBankAccountModel.DataBean> beanList = new ArrayList<>();
    private HistoryBankAccountAdapter historyBankAccountAdapter;
    private final int MESSAGE_REGNUM = 0x1;
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Next page to request. It starts at 1 and goes up by one only after a successful reply.
     */
    private int mPage = 1;
    /**
     * Set by a pull-down so the next successful reply clears old rows first. It stays set if that
     * reply fails.
     */
    private boolean isRefresh = false;
    private RelativeLayout nav_rl_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historybankaccount_layout);
        modifyActionBar();
        initView();
        // The first page is requested before the adapter is created; the reply is handled in
        // userDoInUI, which uses the adapter.
        loadData();
        initListener();
        initAdapter();
        initIndicator();
    }

    private void initView() {
        pulltorefersh_lv_history_bankaccount = (PullToRefreshListView) findViewById(R.id.pulltorefersh_lv_history_bankaccount);
    }

    /**
     * 修改ActionBar，让其显示自己自定义的actionBar
     */
    private void modifyActionBar() {
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        nav_rl_left = (RelativeLayout) findViewById(R.id.nav_rl_left);
        titleBarView = new TitleBarView(this, title_bar, "历史账户");
        titleBarView.nav_back.setVisibility(View.VISIBLE);
        titleBarView.nav_left.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        pulltorefersh_lv_history_bankaccount.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRefreshDate(refreshView);
                // Paging restarts from the first page; the old rows are cleared only once the
                // reply succeeds.
                mPage = 1;
                isRefresh = true;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRefreshDate(refreshView);
                // mPage was already advanced by the last successful reply, so this fetches the
                // following page. For example, after page 1 loads mPage is 2, and this call
                // requests page 2.
                loadData();

            }
        });
        pulltorefersh_lv_history_bankaccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // List positions run one ahead of beanList indices, so position 1 maps to beanList
                // element 0. Each extra carries one field of that account.
                intent.putExtra("withdraw_account_name", beanList.get(position - 1).getWithdraw_account_name());
                intent.putExtra("withdraw_bank", beanList.get(position - 1).getWithdraw_bank());
                intent.putExtra("withdraw_bank_short", beanList.get(position - 1).getWithdraw_bank_short());
                intent.putExtra("withdraw_bank_card_num", beanList.get(position - 1).getWithdraw_bank_card_num());
                intent.putExtra("withdraw_city", beanList.get(position - 1).getWithdraw_city());
                intent.putExtra("withdraw_sub_bank", beanList.get(position - 1).getWithdraw_sub_bank());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void loadData() {
        params.put("page", mPage + "");
        getCookieLoadData("https://www.shop.example:10080/payment/get_withdraw_account_list/", params, MESSAGE_REGNUM, this, new HistoryBankAccountModel(), true);
    }

    private void initAdapter() {
        historyBankAccountAdapter = new HistoryBankAccountAdapter(beanList, this);
        pulltorefersh_lv_history_bankaccount.setAdapter(historyBankAccountAdapter);
    }

    private void initIndicator() {
        ILoadingLayout startLabels = pulltorefersh_lv_history_bankaccount
                .getLoadingLayoutProxy(true, false);// 刚下拉时，显示的提示
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开以刷新...");
        ILoadingLayout endLabels = pulltorefersh_lv_history_bankaccount
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开以刷新...");
    }

    private void setRefreshDate(PullToRefreshBase<ListView> refreshView) {
        // Each time a pull starts, the current date and time, abbreviated, are written as the
        // last-updated label.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                "上次刷新 " + DateUtils.formatDateTime(this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL));
    }

    @Override
    public void userDoInUI(Message msg) {
        switch (msg.what) {
            case MESSAGE_REGNUM:
                // The refreshing state ends before the result is checked, so the indicator stops
                // on failed replies too.
                pulltorefersh_lv_history_bankaccount.onRefreshComplete();
                HistoryBankAccountModel historyBankAccountModel = (HistoryBankAccountModel) msg.obj;
                if ("ok".equals(historyBankAccountModel.getRes())) {
                    // Example: after a pull-down, mPage is 1 and isRefresh is true. An "ok" reply
                    // clears the list, adds page 1 and leaves mPage at 2, while a failed reply
                    // changes neither field.
                    if (isRefresh) {
                        beanList.clear();
                        isRefresh = false;
                    }
                    mPage++;
                    beanList.addAll(historyBankAccountModel.getData());
                    historyBankAccountAdapter.notifyDataSetChanged();

                }
                break;
        }
    }

}
