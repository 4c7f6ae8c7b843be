/*
 * Collects the bank details for a wallet withdrawal, checks them, asks for a payment password, and
 * posts the request. onCreate builds the title bar, views and listeners, asks for location
 * permission, and requests the saved withdrawal accounts. Those results, like the withdrawal
 * result, come back through userDoInUI and are told apart by msg.what. The bank, city and
 * saved-account pickers return through onActivityResult and fill the form. Tapping confirm copies
 * the checked fields into the shared params map and opens the password popup. That popup's
 * callback adds the encrypted password and posts the map; an "ok" reply swaps the form for the
 * finish panel.
 */
package com.calnetia.goodcarmall.wallet.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.BaseActivity;
import com.calnetia.goodcarmall.activity.CitySelectActivity;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.utils.DensityUtil;
import com.calnetia.goodcarmall.utils.RSAUtils;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.wallet.model.HistoryBankAccountModel;
import com.calnetia.goodcarmall.widget.BasePopupWindow;
import com.calnetia.goodcarmall.widget.PasswordPopupWindow;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.util.HashMap;

public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarView titleBarView;
    private RelativeLayout title_bar;
    private LinearLayout ll_withdrawal_start;// 提现模块
    private LinearLayout ll_withdrawal_finish;// 提现SUCCESS模块(完成)
    // 提现模块相关VIEW
    private RelativeLayout rl_bank_account;
    private TextView tv_bank_name;
    private RelativeLayout rl_city;
    private TextView tv_city;
    private EditText et_subbranch;
    private EditText et_card_number;
    private EditText et_bank_account;
    private EditText et_money;
    private TextView tv_do_withdrawals;
    private TextView tv_withdraw_max;

    /**
     * Set either by the bank list ("bankId") or by a saved account ("withdraw_bank_short"). It is
     * sent as withdraw_bank.
     */
    private String BankId;
    /**
     * The three picker codes (1, 2, 4) go to startActivityForResult. The two async codes (3, 5)
     * come back as msg.what. All five differ, so neither switch can mix up a result.
     */
    private final int REQUEST_BANKLIST = 1;
    private final int REQUEST_LOCATION = 2;
    private final int ASYNC_WITHDRAWAL = 3;
    private final int REQUEST_HISTORYBANK = 4;
    private final int ASYNC_HISTORYBANK = 5;

    private BasePopupWindow basePopupWindow;
    /**
     * Filled by the confirm branch of onClick and read later by the password callback. Entries
     * stay between attempts and are overwritten on the next valid tap.
     */
    private HashMap<String, String> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_layout);
        modifyActionBar();
        initView();
        initListener();
        // 定位权限申请
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous, so loadData below runs whether or not permission is
            // granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
        loadData();
    }

    private void loadData() {
        HashMap<String, String> mParam = new HashMap<>();
        mParam.put("page", "1");
        // Only the first page is asked for. The reply arrives as ASYNC_HISTORYBANK and is used
        // only to show or hide the saved-accounts button.
        getCookieLoadData("https://www.carshop.example:10080/payment/get_withdraw_account_list/", mParam, ASYNC_HISTORYBANK, this, new HistoryBankAccountModel(), true);
    }

    /**
     * 设置actionBar
     */
    private void modifyActionBar() {

        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBarView = new TitleBarView(this, title_bar, "提现");
        titleBarView.nav_back.setVisibility(View.VISIBLE);
        // 初始化右侧按钮
        titleBarView.nav_right_text.setText("历史账户");
        titleBarView.nav_right_text.setOnClickListener(this);
        // 发送pay广播
        Intent intent = new Intent("pay");
        sendBroadcast(intent);
    }

    /**
     * 初始化VIEW
     */
    private void initView() {
        ll_withdrawal_start = (LinearLayout) findViewById(R.id.ll_withdrawal_start);
        ll_withdrawal_finish = (LinearLayout) findViewById(R.id.ll_withdrawal_finish);

        rl_bank_account = (RelativeLayout) findViewById(R.id.rl_bank_account);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        rl_city = (RelativeLayout) findViewById(R.id.rl_city);
        tv_city = (TextView) findViewById(R.id.tv_city);
        et_subbranch = (EditText) findViewById(R.id.et_subbranch);
        et_card_number = (EditText) findViewById(R.id.et_card_number);
        et_bank_account = (EditText) findViewById(R.id.et_bank_account);
        et_money = (EditText) findViewById(R.id.et_money);

        tv_do_withdrawals = (TextView) findViewById(R.id.tv_do_withdrawals);

        tv_withdraw_max = (TextView) findViewById(R.id.tv_withdraw_max);

        // Built once and reused. complete runs after the password is entered, then encrypts it and
        // posts the params stored by the most recent valid confirm tap, with the reply routed to
        // ASYNC_WITHDRAWAL.
        basePopupWindow = new PasswordPopupWindow(this).builder(new PasswordPopupWindow.CompleteInputInterface() {
            @Override
            public void complete(String input) {
                // RSA加密
                String obtain = RSAUtils.getRSAString(WithdrawalActivity.this, input);
                params.put("secret_password", obtain);
                postCookieLoadData("https://www.carshop.example:10080/payment/withdraw_balance/", params, ASYNC_WITHDRAWAL, WithdrawalActivity.this, new CommonJsonModel());
            }
        });
        // 获取可提现金额并显示
        if (!TextUtils.isEmpty(getIntent().getStringExtra("balance"))) {
            tv_withdraw_max.setText("(本次最大提现金额" + getIntent().getStringExtra("balance") + "元)");
        }
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        rl_bank_account.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        tv_do_withdrawals.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_bank_account:// 提现银行
                startActivityForResult(new Intent(this, BankOfActivity.class), REQUEST_BANKLIST);
                break;
            case R.id.rl_city:// 提现城市
                startActivityForResult(new Intent(this, CitySelectActivity.class), REQUEST_LOCATION);
                break;
            case R.id.nav_right_text:// 查看历史提现帐户
                startActivityForResult(new Intent(this, HistoryBankAccountActivity.class), REQUEST_HISTORYBANK);
                break;
            case R.id.tv_do_withdrawals:// 确认提现并弹出密码输框
                String temp_bankName = tv_bank_name.getText().toString();
                // Fails only when both the bank label and BankId are empty, so either one alone
                // lets the form continue.
                if (TextUtils.isEmpty(temp_bankName) && TextUtils.isEmpty(BankId)) {
                    ToastUtil.showShort(this, "提现银行不能为空!");
                    break;
                } else {
                    params.put("withdraw_bank", BankId);
                }
                String temp_City = tv_city.getText().toString();
                if (TextUtils.isEmpty(temp_City)) {
                    ToastUtil.showShort(this, "提现城市不能为空!");
                    break;
                } else {
                    params.put("withdraw_city", temp_City);
                }
                String temp_Bank = et_subbranch.getText().toString();
                if (TextUtils.isEmpty(temp_Bank)) {
                    ToastUtil.showShort(this, "提现银行支行不能为空!");
                    break;
                } else {
                    params.put("withdraw_sub_bank", temp_Bank);
                }
                String temp_bank_card_num = et_card_number.getText().toString();
                if (TextUtils.isEmpty(temp_bank_card_num)) {
                    ToastUtil.showShort(this, "提现银行卡号不能为空!");
                    break;
                } else {
                    params.put("withdraw_bank_card_num", temp_bank_card_num);
                }
                String temp_Name = et_bank_account.getText().toString();
                if (TextUtils.isEmpty(temp_Name)) {
                    ToastUtil.showShort(this, "提现账户名不能为空!");
                    break;
                } else {
                    params.put("withdraw_account_name", temp_Name);
                }
                String temp_Money = et_money.getText().toString();
                if (TextUtils.isEmpty(temp_Money)) {
                    ToastUtil.showShort(this, "提现金额不能为空!");
                    break;
                } else if ("0".equals(temp_Money)) {
                    ToastUtil.showShort(this, "提现金额必须大于0元!");
                    break;
                } else {
                    params.put("price", temp_Money);// 提现金额
                }
                params.put("payment_channel", "bank");// 提现方式(银行卡)
                // The y offset puts the popup's top edge its own height above the screen bottom,
                // e.g. 1920 − 600 = 1320 px.
                basePopupWindow.showAtLocation(rl_city, Gravity.NO_GRAVITY, 0, (int) DensityUtil.getHeightInPx(this) - basePopupWindow.getHeight());
                break;

            default:
                break;
        }
    }


    @Override
    public void userDoInUI(Message msg) {
        switch (msg.what) {
            case ASYNC_WITHDRAWAL:
                // 提现结果
                CommonJsonModel commonThreeJsonModel = (CommonJsonModel) msg.obj;
                String res = commonThreeJsonModel.getRes();
                String res_message = commonThreeJsonModel.getMsg();
                // Only "ok" and "error" are handled; any other res value leaves the form and popup
                // as they are.
                if ("ok".equals(res)) {
                    ll_withdrawal_start.setVisibility(View.GONE);
                    ll_withdrawal_finish.setVisibility(View.VISIBLE);
                    titleBarView.nav_right_text.setVisibility(View.INVISIBLE);
                    // 关闭密码弹窗
                    if (basePopupWindow.isShowing()) {
                        basePopupWindow.dismiss();
                    }
                } else if ("error".equals(res)) {
                    ToastUtil.showShort(this, res_message);
                }
                break;
            case ASYNC_HISTORYBANK:// 加载之前帐户信息(显示历史帐户)
                HistoryBankAccountModel historyBankAccountModel = (HistoryBankAccountModel) msg.obj;
                if ("ok".equals(historyBankAccountModel.getRes())) {
                    // An empty list hides the saved-accounts button so it takes no space; any
                    // entry shows it.
                    if (historyBankAccountModel.getData().size() > 0) {
                        titleBarView.nav_right_text.setVisibility(View.VISIBLE);
                    } else {
                        titleBarView.nav_right_text.setVisibility(View.GONE);
                    }
                }

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result intent, such as by pressing back, leaves the form
        // unchanged.
        if (null != data) {
            if (requestCode == REQUEST_BANKLIST && resultCode == RESULT_OK) {
                BankId = data.getStringExtra("bankId");// 获取银行ID
                tv_bank_name.setText(data.getStringExtra("bankName"));// 获取银行名称
            } else if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK) {
                tv_city.setText(data.getStringExtra("city"));// 获取城市
            } else if (requestCode == REQUEST_HISTORYBANK && resultCode == RESULT_OK) {
                String withdraw_account_name = data.getStringExtra("withdraw_account_name");//帐户名
                String withdraw_bank = data.getStringExtra("withdraw_bank");//银行名称
                // The short bank code goes into BankId while the full bank name fills the label,
                // so a saved account passes the bank check in onClick.
                BankId = data.getStringExtra("withdraw_bank_short");//银行简称
                String withdraw_bank_card_num = data.getStringExtra("withdraw_bank_card_num");//银行卡号
                String withdraw_city = data.getStringExtra("withdraw_city");//城市
                String withdraw_sub_bank = data.getStringExtra("withdraw_sub_bank");//支行

                tv_bank_name.setText(withdraw_bank);// 获取银行名称
                tv_city.setText(withdraw_city);
                et_subbranch.setText(withdraw_sub_bank);
                et_card_number.setText(withdraw_bank_card_num);
                // The amount field is not filled from a saved account and must be typed each time.
                et_bank_account.setText(withdraw_account_name);


            }
        }
    }
}
