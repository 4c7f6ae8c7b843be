/*
 * Offers the payment password actions: setting, changing, or recovering a forgotten one. Which
 * rows show depends on the stored flag from StorageUtils: with a password, the set row and its
 * divider are hidden; without one, the bottom section holding change and forget is hidden. Setting
 * a password is started for a result, so the result code 1 that SetPaymentPasswordActivity returns
 * on success swaps the rows without rereading storage.
 */
package com.calnetia.goodcarmall.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.BaseActivity;
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.calnetia.goodcarmall.widget.TitleBarView;

public class WalletManagerActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_setpaymentpassword, rl_changepaymentpassword, rl_forgetpaymentpassword;
    private RelativeLayout title_bar;
    private TitleBarView titleBarView;
    private LinearLayout ll_setpaymentpassword;
    private View view_setpaymentpassword;
    private LinearLayout ll_bottom_all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walletmanagent_layout);
        modifyActionBar();
        initView();
        initListener();
    }

    private void modifyActionBar() {
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBarView = new TitleBarView(this, title_bar, "支付管理");
        titleBarView.nav_back.setVisibility(View.VISIBLE);
    }

    private void initView() {
        // The stored value is a Boolean. When it is null, neither branch runs and the layout keeps
        // its initial visibility.
        Boolean has_payment_password = StorageUtils.getInstance(WalletManagerActivity.this).getHavePaymentPWD();
        ll_setpaymentpassword = findViewById(R.id.ll_setpaymentpassword);
        view_setpaymentpassword = findViewById(R.id.view_setpaymentpassword);
        ll_bottom_all = findViewById(R.id.ll_bottom_all);
        rl_setpaymentpassword = (RelativeLayout) findViewById(R.id.rl_setpaymentpassword);
        rl_changepaymentpassword = (RelativeLayout) findViewById(R.id.rl_changepaymentpassword);
        rl_forgetpaymentpassword = (RelativeLayout) findViewById(R.id.rl_forgetpaymentpassword);
        if (has_payment_password != null) {
            if (has_payment_password) {
                ll_setpaymentpassword.setVisibility(View.GONE);
                view_setpaymentpassword.setVisibility(View.GONE);
            } else {
                ll_bottom_all.setVisibility(View.GONE);
            }
        }
    }

    private void initListener() {
        rl_setpaymentpassword.setOnClickListener(this);
        rl_changepaymentpassword.setOnClickListener(this);
        rl_forgetpaymentpassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.rl_setpaymentpassword:
                Intent intent = new Intent(this, SetPaymentPasswordActivity.class);
                // Started for a result so onActivityResult can update the rows; the request code 0
                // is not checked there.
                startActivityForResult(intent, 0);
                break;
            case R.id.rl_changepaymentpassword:
                startActivity(new Intent(this, ChangePaymentPasswordActivity.class));
                break;
            case R.id.rl_forgetpaymentpassword:
                startActivity(new Intent(this, ForgetPaymentPasswordActivity.class));
                break;
        }
    }

    @Override
    public void userDoInUI(Message msgs) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 comes from a successful set, so the set row is hidden and the change and
        // forget section is shown.
        if (resultCode == 1) {
            ll_setpaymentpassword.setVisibility(View.GONE);
            view_setpaymentpassword.setVisibility(View.GONE);
            ll_bottom_all.setVisibility(View.VISIBLE);
        }
    }
}
