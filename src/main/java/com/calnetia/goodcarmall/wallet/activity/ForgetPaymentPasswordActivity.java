/*
 * Resets the payment password with an SMS code for the logged-in account. The phone field is
 * filled from the stored login name and locked. The send button checks the number, starts a
 * 60-second countdown run by runnable, and posts a code request. The confirm button checks the two
 * new-password entries and posts the code together with the RSA-encrypted new password. Both
 * requests share params and return through userDoInUI, where ASYNC_SENDVERIFICATIONCODE and
 * ASYNC_CONFIRMFINDPASSWORD tell them apart. A failed send ends the countdown early, and a
 * successful reset closes the screen.
 */
package com.calnetia.goodcarmall.wallet.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.BaseActivity;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.utils.RSAUtils;
import com.calnetia.goodcarmall.utils.RegularUtils;
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.util.HashMap;

/**
 * 描述：忘记支付密码界面
 */
public class ForgetPaymentPasswordActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout title_bar;
    private TitleBarView titleBarView;

    private EditText et_phonenumber;
    private EditText et_verificationcode;
    private EditText et_paymentpassword;
    private EditText et_confirm_paymentpassword;
    private Button bt_send_verificationcode;
    private TextView tv_confirm_find_password;
    /**
     * This map is shared by both requests and never cleared, so keys from one request stay in the
     * other. After a code is sent, the reset request also carries phone_number and sms_type. A
     * later send also carries any sms_code and modified_password already set.
     */
    private HashMap<String, String> params = new HashMap<>();
    private final int ASYNC_SENDVERIFICATIONCODE = 0x1;
    private final int ASYNC_CONFIRMFINDPASSWORD = 0x2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpaymentpassword_layout);
        modifyActionBar();
        initView();
        initListener();
    }

    /**
     * 修改ActionBar，让其显示自己自定义的actionBar
     */
    private void modifyActionBar() {
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBarView = new TitleBarView(this, title_bar, "忘记支付密码");
        titleBarView.nav_back.setVisibility(View.VISIBLE);

    }

    private void initView() {
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
        et_phonenumber.setText(StorageUtils.getInstance(this).getLoginName());
        // The field is disabled so the user can't edit it; the code request uses this stored login
        // name.
        et_phonenumber.setEnabled(false);
        et_verificationcode = (EditText) findViewById(R.id.et_verificationcode);
        et_paymentpassword = (EditText) findViewById(R.id.et_paymentpassword);
        et_confirm_paymentpassword = (EditText) findViewById(R.id.et_confirm_paymentpassword);
        bt_send_verificationcode = (Button) findViewById(R.id.bt_send_verificationcode);
        tv_confirm_find_password = (TextView) findViewById(R.id.tv_confirm_find_password);

    }

    /**
     * Seconds left in the resend countdown. It is set to 60 on each send and reduced by one on
     * each tick of runnable.
     */
    private int time;

    private void initListener() {
        bt_send_verificationcode.setOnClickListener(this);
        tv_confirm_find_password.setOnClickListener(this);
    }

    /**
     * 点击监听事件
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_send_verificationcode:
                String phoneNum = et_phonenumber.getText().toString();
                // An invalid number stops here before the countdown starts, so the button stays
                // usable.
                if (!RegularUtils.isPhoneNum(phoneNum)) {
                    ToastUtil.showShort(this, "请输入正确的手机号码!");
                    return;
                }
                time = 60;
                // The button is made unclickable for the whole countdown, so a second send can't
                // start while one is pending.
                bt_send_verificationcode.setClickable(false);
                bt_send_verificationcode.setBackgroundResource(R.drawable.grayroundbg);
                bt_send_verificationcode.setText("重试(" + time + "s)");
                // The countdown starts before the request goes out, so the button is locked while
                // the reply is awaited.
                handler.postDelayed(runnable, 1000);  //每隔1s执行
                //执行发送验证码的操作
                sendVerificationCode(phoneNum);
                break;
            case R.id.tv_confirm_find_password:
                // The SMS code is sent as typed, with no local check; only the password entries
                // are checked below.
                String verificationcode = et_verificationcode.getText().toString();
                String new_paymenyPassword = et_paymentpassword.getText().toString();
                String confirm_paymentpassword = et_confirm_paymentpassword.getText().toString();

                if (new_paymenyPassword.length() == 6 && confirm_paymentpassword.length() == 6) {
                    if (new_paymenyPassword.equals(confirm_paymentpassword)) {
                        //执行重置支付密码操作
                        params.put("sms_code", verificationcode);
                        // Only the new password is encrypted; the SMS code goes in plain text.
                        String ras_modify = RSAUtils.getRSAString(this, new_paymenyPassword);
                        params.put("modified_password", ras_modify);
                        postCookieLoadData("https://www.shop.example:10080/payment/forget_payment_password/", params, ASYNC_CONFIRMFINDPASSWORD, this, new CommonJsonModel());
                    } else {
                        ToastUtil.showShort(this, "新密码必须一致！");
                    }

                } else {
                    ToastUtil.showShort(this, "新密码必须为6位数字！");
                }
                break;
        }
    }

    //一分钟发送验证码计时器
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick decrements first and then decides. Starting from 60, the first tick shows
            // 59s, and the 60th tick reaches 0 and restores the button, about 60 seconds after the
            // send. If the activity is finishing, the loop also stops at the next tick instead of
            // reposting.
            time--;
            if (time == 0 || isFinishing()) {
                handler.removeCallbacks(runnable);
                bt_send_verificationcode.setClickable(true);
                bt_send_verificationcode.setBackgroundResource(R.drawable.main_btn_buy_bg);
                bt_send_verificationcode.setText("获取验证码");
            } else {
                bt_send_verificationcode.setText("重试(" + time + "s)");
                // Reposting this same runnable keeps the countdown going one second at a time.
                handler.postDelayed(this, 1000);
            }
        }
    };

    //发送验证码
    private void sendVerificationCode(String phoneNumber) {
        params.put("phone_number", phoneNumber);
        params.put("sms_type", "forget");
        postCookieLoadData("https://www.shop.example:10080/payment/get_sms_code/", params, ASYNC_SENDVERIFICATIONCODE, this, new CommonJsonModel());
    }

    @Override
    public void userDoInUI(Message msg) {
        switch (msg.what) {
            case ASYNC_SENDVERIFICATIONCODE:
                CommonJsonModel sendCodeModel = (CommonJsonModel) msg.obj;
                String sendCodeRes = sendCodeModel.getRes();
                String sendCodeMsg = sendCodeModel.getMsg();
                if ("ok".equals(sendCodeRes)) {
                    ToastUtil.showShort(this, "发送成功！");
                } else if ("error".equals(sendCodeRes)) {
                    ToastUtil.showShort(this, sendCodeMsg);
                    // On a send failure, the countdown is cancelled and the button restored at
                    // once, so the user can retry without waiting.
                    handler.removeCallbacks(runnable);
                    bt_send_verificationcode.setClickable(true);
                    bt_send_verificationcode.setBackgroundResource(R.drawable.main_btn_buy_bg);
                    bt_send_verificationcode.setText("获取验证码");
                }
                break;
            case ASYNC_CONFIRMFINDPASSWORD:
                CommonJsonModel changeModel = (CommonJsonModel) msg.obj;
                String changeRes = changeModel.getRes();
                String changeMsg = changeModel.getMsg();
                if ("ok".equals(changeRes)) {
                    ToastUtil.showShort(this, "修改成功！");
                    finish();
                } else if ("error".equals(changeRes)) {
                    ToastUtil.showShort(this, changeMsg);
                }
                break;
        }
    }
}
