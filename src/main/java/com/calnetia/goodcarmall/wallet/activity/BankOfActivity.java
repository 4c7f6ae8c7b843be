/*
 * Shows a list of banks fetched from the server and returns the one the user taps to the calling
 * screen. onCreate sets up the title bar and list, starts the fetch, binds BankOfAdapter to
 * beanList and attaches the click listener. The reply comes back through userDoInUI under
 * ASYNC_LIST, which appends the banks to beanList and refreshes the adapter. A tap puts the chosen
 * bank's name and id into the result and closes the screen.
 */
package com.calnetia.goodcarmall.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.BaseActivity;
import com.calnetia.goodcarmall.utils.DensityUtil;
import com.calnetia.goodcarmall.wallet.adapter.BankOfAdapter;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:开户银行选择界面
 */
public class BankOfActivity extends BaseActivity {
    private ListView lv_auditor;
    private RelativeLayout title_bar;
    private TitleBarView titleBarView;
    /**
     * The adapter holds this same list instance, so filling it and then calling
     * notifyDataSetChanged is how rows appear.
     */
    private List<BanksJsonModel.DataBean> beanList = new ArrayList<>();
    private BankOfAdapter auditorAdapter;
    private final int ASYNC_LIST = 1;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_auditorlist);
        mContext = this;
        initView();
        initData();
        initAdapter();
        initListener();
    }
    private void initAdapter() {
        auditorAdapter = new BankOfAdapter(beanList, mContext);
        lv_auditor.setAdapter(auditorAdapter);
    }

    private void initListener() {
        lv_auditor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The launching intent is reused to carry the result. The id is turned into a
                // String by concatenation, so 12 is sent as "12". The position indexes beanList
                // directly because this plain ListView adds no header rows.
                Intent intent = getIntent();
                intent.putExtra("bankName", beanList.get(position).getName());
                intent.putExtra("bankId", beanList.get(position).getId() + "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
        // The ASYNC_LIST tag is the code userDoInUI matches on msg.what to handle this reply.
        getCookieLoadData("https://www.shop.example:10080/payment/banks/",null,ASYNC_LIST,
                this,new BanksJsonModel(),true);
    }
    //初始化
    private void initView() {
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBarView=new TitleBarView(this,title_bar,"开户行");
        titleBarView.nav_back.setVisibility(View.VISIBLE);
        lv_auditor = (ListView) findViewById(R.id.lv_auditor);
    }
    @Override
    public void userDoInUI(Message msg) {
        // A null message is ignored, and only a reply whose res is "ok" adds rows. Rows are
        // appended, so each reply adds to what is already listed instead of replacing it.
        if (msg!=null){
            switch (msg.what){
                case ASYNC_LIST:
                    BanksJsonModel jsonModel= (BanksJsonModel) msg.obj;
                    if ("ok".equals(jsonModel.getRes())){
                        beanList.addAll(jsonModel.getData());
                        auditorAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
    private TranslateAnimation generateTranslateAnim() {
        // Slides a view left by 50dp, converted to pixels, over 300 ms at constant speed.
        // setFillAfter keeps the view at its end position.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -DensityUtil.dp2px(this, 50), 0, 0);
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    public static void setMargins (View v, int l, int t, int r, int b) {
        // Margins change only when the view's layout params support margins; otherwise the call
        // does nothing. requestLayout makes the new margins take effect.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
