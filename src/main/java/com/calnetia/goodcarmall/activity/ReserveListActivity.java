/*
 * Shows the user's reservations in a pull-to-refresh list, filled page by page from the
 * booking-list endpoint. mPage, isRefresh and the shared params map drive paging. Pull-down resets
 * to page 1 and replaces the list, pull-up asks for the current mPage and appends, and each
 * successful reply advances mPage. A row's cancel action first fetches reasons into a popup, then
 * posts the chosen reason and reloads from page 1. The contact action checks call permission
 * before offering to dial the row's sale phone, and returning from the detail screen reloads the
 * list.
 */
package com.calnetia.goodcarmall.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.calnetia.goodcarmall.manager.ListForPopupWindowsManager;
import com.calnetia.goodcarmall.model.CancelReserveJsonModel;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.wallet.adapter.ReserveListAdapter;
import com.calnetia.goodcarmall.wallet.model.ReserveListJsonModel;
import com.calnetia.goodcarmall.widget.AlertDialog;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的预约
 */
public class ReserveListActivity extends BaseActivity implements View.OnClickListener{

    private PullToRefreshListView plv_reserveList;
    private TextView tv_goSearch;
    private TitleBarView titleBarView;
    private RelativeLayout titleBar;
    private RelativeLayout rl_noData;
    //存放解析的json数据
    private List<ReserveListJsonModel.ResultBean> infoModels = new ArrayList<>();
    private final int ASYNC_RESERVE = 1;
    private final int CALLPHONECODE = 2;
    private final int ASYNC_CANCELRESERVE_GET = 3;
    private final int ASYNC_CANCELRESERVE_POST = 4;
    private final int REQUEST_DETAIL = 5;

    private ReserveListAdapter reserveListAdapter;
    /**
     * Page number for the next request. It starts at 1, is reset to 1 on every full reload, and
     * goes up by one after each successful list reply.
     */
    private int mPage = 1;
    /**
     * True when the next successful reply should replace the list instead of appending to it; it
     * is cleared once a reply is applied.
     */
    private boolean isRefresh = true;
    /**
     * Shared request map; loadData writes the current page into it before each request.
     */
    private HashMap<String,String> params = new HashMap<>();
    /**
     * Index into infoModels of the row whose cancel or contact view was tapped last. The reason
     * popup callback and the call dialog read it later; it is -1 until a row is tapped.
     */
    private int clickPosition = -1;
    private ListForPopupWindowsManager listForPopupWindowsManager;
    private List<String> ReasonList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_list);

        // loadData only sends the request, and the reply reaches userDoInUI later, after
        // initAdapter has set reserveListAdapter. initListener must follow initAdapter because it
        // registers a listener on the adapter.
        initView();
        initIndicator();
        loadData(params);
        initAdapter();
        initListener();
    }

    /**
     * ListView适配器
     */
    private void initAdapter() {
        reserveListAdapter = new ReserveListAdapter(ReserveListActivity.this,infoModels);
        plv_reserveList.setAdapter(reserveListAdapter);
    }

    @Override
    public void userDoInUI(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case ASYNC_RESERVE:
                    // The pull spinner is stopped before res is checked, so it stops on failed
                    // replies too.
                    plv_reserveList.onRefreshComplete();
                    ReserveListJsonModel reserveListJsonModel = (ReserveListJsonModel) msg.obj;
                    if ("ok".equals(reserveListJsonModel.getRes())) {
                        //成功
                        List<ReserveListJsonModel.ResultBean> dataBeen = reserveListJsonModel.getResult();
                        // Example: after a pull-down mPage is 1 and isRefresh is true, so this
                        // reply clears the list, adds page 1 and sets mPage to 2. The next pull-up
                        // then asks for page 2 and appends.
                        if (isRefresh) {//刷新，清除上次内容
                            infoModels.clear();
                        }
                        isRefresh = false;
                        mPage++;
                        infoModels.addAll(dataBeen);
                        reserveListAdapter.notifyDataSetChanged();
                        // An empty list after a refresh swaps the list view for the no-data
                        // layout.
                        if (infoModels.size() > 0) {
                            plv_reserveList.setVisibility(View.VISIBLE);
                            rl_noData.setVisibility(View.GONE);
                        } else {
                            plv_reserveList.setVisibility(View.GONE);
                            rl_noData.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case ASYNC_CANCELRESERVE_GET:
                    CancelReserveJsonModel cancelReserveJsonModel = (CancelReserveJsonModel) msg.obj;
                    if ("ok".equals(cancelReserveJsonModel.getRes())) {
                        // The popup is shown only after the reasons arrive and is filled with the
                        // server's list.
                        listForPopupWindowsManager.setData(cancelReserveJsonModel.getReasons());
                        listForPopupWindowsManager.showAtLocation(plv_reserveList);
                    }
                    break;
                case ASYNC_CANCELRESERVE_POST:
                    CommonJsonModel commonJsonModel = (CommonJsonModel) msg.obj;
                    if ("ok".equals(commonJsonModel.getRes())) {
                        ToastUtil.showShort(ReserveListActivity.this,commonJsonModel.getMsg());
                        //取消预约成功，刷新数据
                        mPage = 1;
                        isRefresh = true;
                        loadData(params);
                        //发送更新界面的广播
                        Intent intent = new Intent();
                        intent.setAction("updateUI");
                        sendBroadcast(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void initListener() {
        tv_goSearch.setOnClickListener(this);
        /**
         * 刷新显示下拉-上拉刷新文本
         */
        plv_reserveList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            /**
             * 下拉刷新
             * @param refreshView
             */
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRefreshDate_lv(refreshView);
                // A full reload: page 1 with isRefresh set, so the reply replaces the list.
                mPage = 1;
                isRefresh = true;
                loadData(params);
            }

            /**
             * 上拉加载
             * @param refreshView
             */
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRefreshDate_lv(refreshView);
                Log.e("mPage", mPage + "" );
                // params already gets the next page number from mPage, which was advanced by the
                // last successful reply; isRefresh stays false, so the reply appends.
                params.put("page",mPage + "");
                loadData(params);
            }
        });
        /**
         * 点击事件
         */
        plv_reserveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(ReserveListActivity.this,CarDetailActivity.class);
                // The list position is shifted by one against infoModels, so position 1 reads the
                // first element. The detail screen gets the row's fields as extras and reports
                // back through onActivityResult under REQUEST_DETAIL.
                intent.putExtra("car_id",infoModels.get(position - 1).getCar_id());
                intent.putExtra("is_booked", infoModels.get(position - 1).isIs_booked());
                intent.putExtra("show_booked", infoModels.get(position - 1).isShow_booked());
                intent.putExtra("show_cancel", infoModels.get(position - 1).isShow_cancel());
                intent.putExtra("car_series", infoModels.get(position - 1).getCar_series());
                intent.putExtra("share_title", infoModels.get(position - 1).getShare_title());
                intent.putExtra("share_content", infoModels.get(position - 1).getShare_content());
                intent.putExtra("car_image_url", infoModels.get(position - 1).getCar_image_url());
                intent.putExtra("sale_phone", infoModels.get(position - 1).getSale_phone());
                intent.putExtra("marked", infoModels.get(position - 1).isMarked());
                startActivityForResult(intent,REQUEST_DETAIL);
            }
        });
        reserveListAdapter.setClickEventListener(new ReserveListAdapter.ClickEventListener() {
            @Override
            public void clickEvent(View v, int position) {
                if (v != null) {
                    // Stored before branching so the popup callback and the call dialog, which run
                    // later, know which row was tapped.
                    clickPosition = position;
                    switch (v.getId()) {
                        case R.id.tv_cancel_reserve:
                            //点击取消预约
                            HashMap<String, String> params = new HashMap<>();
                            params.put("car_id",infoModels.get(position).getCar_id());
                            // A GET to cancel_book_car returns the reasons
                            // (ASYNC_CANCELRESERVE_GET). The cancellation itself is a POST to the
                            // same URL, sent from the popup callback.
                            getCookieLoadData("https://www.carmall.example:10080/payment/cancel_book_car/",params,ASYNC_CANCELRESERVE_GET,ReserveListActivity.this,new CancelReserveJsonModel(),false);
                            break;
                        case R.id.tv_contact:
                            int hasCallPhonePermission = ContextCompat.checkSelfPermission(ReserveListActivity.this,
                                    Manifest.permission.CALL_PHONE);

                            // ACTION_CALL needs CALL_PHONE. If the permission is missing it is
                            // requested, and onRequestPermissionsResult opens the dialog once it
                            // is granted.
                            if (hasCallPhonePermission == PackageManager.PERMISSION_GRANTED) {
                                //联系客户
                                showDialog();
                            } else {
                                ActivityCompat.requestPermissions(ReserveListActivity.this, new String[]{Manifest.permission.CALL_PHONE},
                                        CALLPHONECODE);
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * 指示器
     */
    private void initIndicator() {
        // 设置下拉刷新文本
        ILoadingLayout startLabels_lv = plv_reserveList
                .getLoadingLayoutProxy(true, false);
        // Labels for the pull-down header, selected by getLoadingLayoutProxy(true, false).
        startLabels_lv.setPullLabel("下拉刷新...");
        startLabels_lv.setRefreshingLabel("正在载入...");
        startLabels_lv.setReleaseLabel("放开以刷新...");
        // 设置上拉刷新文本
        ILoadingLayout endLabels_lv = plv_reserveList
                .getLoadingLayoutProxy(false, true);
        // Labels for the pull-up footer, selected by getLoadingLayoutProxy(false, true).
        endLabels_lv.setPullLabel("上拉加载更多...");
        endLabels_lv.setRefreshingLabel("正在载入...");
        endLabels_lv.setReleaseLabel("放开以刷新...");
    }

    /**
     * 改变listView刷新的时间
     * @param refreshView
     */
    private void setRefreshDate_lv(final PullToRefreshBase<ListView> refreshView) {
        // 显示最后更新时间
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                "上次刷新 "
                        + DateUtils.formatDateTime(this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL));
    }

    /**
     * 加载数据
     */
    private void loadData(HashMap<String,String> hashMap) {
        // Writes mPage into the shared params while the request sends hashMap. Every caller passes
        // params, so the page sent is mPage.
        params.put("page",mPage + "");
        //获取预约列表数据
        getCookieLoadData("https://www.carmall.example:10080/mobile/get_book_car_list/", hashMap, ASYNC_RESERVE, ReserveListActivity.this, new ReserveListJsonModel(),false);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        plv_reserveList = (PullToRefreshListView) findViewById(R.id.plv_reserveList);
        tv_goSearch = (TextView) findViewById(R.id.tv_goSearch);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        rl_noData = (RelativeLayout) findViewById(R.id.rl_noData);

        // nav_back is made visible so the title bar shows the back control on this screen.
        titleBarView = new TitleBarView(this,titleBar,"我的订单");
        titleBarView.nav_back.setVisibility(View.VISIBLE);

        /**
         * 弹出选择取消订单原因框
         */
        listForPopupWindowsManager = new ListForPopupWindowsManager(ReserveListActivity.this).builder(ReasonList, new ListForPopupWindowsManager.EventSureClick() {
            @Override
            public void eventClick(String value, String remark) {
                // Sends the car_id of the row at clickPosition together with the chosen reason.
                // The reply comes back as ASYNC_CANCELRESERVE_POST.
                HashMap<String, String> params = new HashMap<>();
                params.put("car_id",infoModels.get(clickPosition).getCar_id());
                params.put("reason",value);
                postCookieLoadData("https://www.carmall.example:10080/payment/cancel_book_car/", params, ASYNC_CANCELRESERVE_POST, ReserveListActivity.this, new CommonJsonModel());
            }
        },300,"取消订单原因");
    }

    /**
     * 视图点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_goSearch:
                    //搜索界面
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * 联系客服
     */
    private void showDialog() {
        // The negative button is labelled 确定 and places the call to the sale phone of the row at
        // clickPosition. The positive button, labelled 取消, only dismisses the dialog.
        new AlertDialog(ReserveListActivity.this).builder()
                .setTitle("提示").setMsg("确认拨打客服电话吗？")
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("tel:"+infoModels.get(clickPosition).getSale_phone()));
                        startActivity(intent);
                    }
                })
                .setPositiveButton("取消", null).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The dialog opens only for the call request code with a granted first result; a denial
        // does nothing.
        if (CALLPHONECODE == requestCode
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showDialog();
        }
    }

    /**
     * 从该页面的下一个页面返回
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETAIL) {
            //返回刷新数据
            if(data != null){
                // type "YD" closes this screen. "get_car_list" also returns RESULT_OK first, so
                // the caller gets the same signal as from the search action.
                if("YD".equals(data.getStringExtra("type"))){
                    finish();
                }else if("get_car_list".equals(data.getStringExtra("type"))){
                    setResult(RESULT_OK);
                    finish();
                }
            }
            // The list reloads from page 1 after every return from the detail screen, with or
            // without result data.
            mPage = 1;
            isRefresh = true;
            params.put("page",mPage + "");
            loadData(params);
        }
    }
}
