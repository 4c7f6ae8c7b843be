/*
 * Lets a user reset a forgotten password with a phone number and an SMS code, reusing the
 * registration layout with the agreement row hidden and the button relabelled. Typing in the phone
 * field enables the code button only for an 11-digit number starting with 1. Tapping it posts an
 * SMS request whose reply arrives in userDoInUI, and an "ok" reply starts a Countdown thread. That
 * thread feeds handler one tick per second, which locks the phone field and the code button until
 * the count reaches 0. Submitting runs isLegal and then posts the reset; handler receives that
 * reply under ASYNC_FORGETPWD, and success closes the screen.
 */
package com.calnetia.goodcarmall.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.requestCallBack.MyCallBack;
import com.calnetia.goodcarmall.utils.CommonUtils;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.widget.AlertDialog;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.util.HashMap;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private TitleBarView titleBarView;
    private RelativeLayout titlebar;
    private EditText et_register_num;//注册号码
    private EditText et_register_code;
    private EditText et_register_pwd;
    private EditText et_register_twicePwd;
    private Button btn_register;//注册
    private TextView tv_getCode;//获取验证码
    /**
     * False while a countdown is running, so onTextChanged leaves the code button alone; the CODE
     * tick for 0 sets it back to true.
     */
    private Boolean isClick = true;//是否可以点击验证码（限制发送次数）
    private LinearLayout ll_agreement;//同意协议

    /**
     * Message codes: the ASYNC_* values tag network replies and CODE tags countdown ticks posted
     * to handler, so all three must stay distinct for each message to reach the right case.
     */
    private final int ASYNC_FORGETPWD = 1;
    private final int ASYNC_GETCODE = 2;
    private final int CODE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initListener();
    }

    @Override
    public void userDoInUI(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case ASYNC_GETCODE:
                    CommonJsonModel jsonModel = (CommonJsonModel) msg.obj;
                    if ("ok".equals(jsonModel.getRes())) {
                        ToastUtil.showShort(this, jsonModel.getMsg());
                        Countdown countdown = new Countdown();
                        countdown.start();
                    } else {
                        ToastUtil.showShort(this, jsonModel.getMsg());
                    }
                    break;

            }
        }
    }

    /**
     * The code button gets no listener here; onTextChanged and the countdown's final tick attach
     * or remove it depending on whether the phone field holds a valid number.
     */
    private void initListener() {
        btn_register.setOnClickListener(this);
        et_register_num.addTextChangedListener(this);
    }

    private void initView() {
        titlebar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBarView = new TitleBarView(this, titlebar, "忘记密码");
        et_register_num = (EditText) findViewById(R.id.et_register_num);
        et_register_code = (EditText) findViewById(R.id.et_register_code);
        et_register_pwd = (EditText) findViewById(R.id.et_register_pwd);
        et_register_twicePwd = (EditText) findViewById(R.id.et_register_twicePwd);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setText("完成");
        tv_getCode = (TextView) findViewById(R.id.tv_getCode);
        ll_agreement = (LinearLayout) findViewById(R.id.ll_agreement);
        ll_agreement.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_getCode:
                getCode();
                break;
            case R.id.btn_register://完成
                if (isLegal()) {
                    register();
                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows its own toast: phone format
     * via CommonUtils.phoneMatches, non-empty password, non-empty confirmation, then equality.
     * Both values are trimmed before comparing, so "abc" and "abc " count as equal.
     */
    private Boolean isLegal() {
        Boolean isLegal;
        if (!CommonUtils.phoneMatches(this, et_register_num.getText().toString().trim())) {
            Toast.makeText(this, "请正确填写您的手机号码！", Toast.LENGTH_SHORT).show();
            isLegal = false;
        } else if (TextUtils.isEmpty(et_register_pwd.getText().toString().trim())) {
            Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
            isLegal = false;
        } else if (TextUtils.isEmpty(et_register_twicePwd.getText().toString().trim())) {
            Toast.makeText(this, "请再次输入您的密码！", Toast.LENGTH_SHORT).show();
            isLegal = false;
        } else if (!et_register_twicePwd.getText().toString().trim().equals(et_register_pwd.getText().toString().trim())) {
            Toast.makeText(this, "两次输入密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
            isLegal = false;
        } else {
            isLegal = true;
        }
        return isLegal;
    }

    /**
     * Posts the trimmed phone number with sms_type "forget"; the reply comes back tagged
     * ASYNC_GETCODE and is handled in userDoInUI.
     */
    private void getCode() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("phone_number", et_register_num.getText().toString().trim());
        hashMap.put("sms_type", "forget");
        postLoadData("https://www.carshop.example:10080/mobile/get_sms_code/", hashMap, ASYNC_GETCODE, this, new CommonJsonModel());
    }

    /**
     * Sends all four fields trimmed; handler is passed to MyCallBack, and handler's
     * ASYNC_FORGETPWD case reads the CommonJsonModel reply.
     */
    private void register() {
        //Async
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", et_register_num.getText().toString().trim());
        params.put("sms_code", et_register_code.getText().toString().trim());
        params.put("new_password", et_register_pwd.getText().toString().trim());
        params.put("confirm_new_password", et_register_twicePwd.getText().toString().trim());
        OkHttpManager.postAsync("https://www.carshop.example:10080/mobile/forget_password/", params, new MyCallBack<CommonJsonModel>(ASYNC_FORGETPWD, this, new CommonJsonModel(), handler));
    }


    /**
     * Background thread that posts 60 CODE messages carrying 59 down to 0, one per second. All
     * view changes are left to handler, because this thread must not touch views.
     */
    private class Countdown extends Thread {
        @Override
        public void run() {

            try {
                //循环60次，依次发送59到0
                for (int i = 59; i >= 0; i--) {
                    android.os.Message msg = handler.obtainMessage();
                    msg.what = CODE;
                    msg.obj = i;
                    handler.sendMessage(msg);// 通知handler更新ui

                    // Sleeps after every tick, including the final 0, so the thread ends about 60
                    // seconds after it starts.
                    Thread.sleep(1000);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Created in a field initializer on the main thread, so the no-argument Handler constructor
     * binds it to the main looper and its cases can update views.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case ASYNC_FORGETPWD:
                        CommonJsonModel commonJsonModel = (CommonJsonModel) msg.obj;
                        // A null reply is ignored: no toast and no dialog, and the screen stays
                        // open.
                        if (commonJsonModel != null) {
                            if ("ok".equals(commonJsonModel.getRes())) {
                                Toast.makeText(ForgetPasswordActivity.this, commonJsonModel.getMsg(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                new AlertDialog(ForgetPasswordActivity.this).builder().setTitle("提示").setMsg(commonJsonModel.getMsg()).setPositiveButton("确定", null).show();
                            }
                        }
                        break;
                    case CODE:
                        // msg.obj is the Integer from Countdown; its string form is compared with
                        // "0" to detect the last tick.
                        String time = msg.obj.toString();
                        // Every tick reapplies the locked state, so the first tick (59) is what
                        // actually disables the phone field and detaches the button.
                        isClick = false;
                        //不可编辑手机
                        et_register_num.setEnabled(false);
                        //不可点击验证码
                        tv_getCode.setBackgroundResource(R.drawable.code_clicked_bg);
                        tv_getCode.setOnClickListener(null);
                        tv_getCode.setText("重试(" + time + "s)");
                        // On the last tick the "重试(0s)" text is replaced at once and the field is
                        // unlocked. The button comes back only if the number still passes
                        // isMobile, repeating onTextChanged's rule because no text change could
                        // fire while the field was disabled.
                        if (time.equals("0")) {
                            isClick = true;
                            tv_getCode.setText("获取验证码");

                            et_register_num.setEnabled(true);
                            if (isMobile(et_register_num.getText().toString().trim())) {
                                tv_getCode.setBackgroundResource(R.drawable.main_btn_buy_bg);
                                tv_getCode.setTextColor(getResources().getColor(R.color.white));
                                tv_getCode.setOnClickListener(ForgetPasswordActivity.this);
                            } else {
                                tv_getCode.setBackgroundResource(R.drawable.code_unclick_bg);
                                tv_getCode.setTextColor(getResources().getColor(R.color.text_color));
                                tv_getCode.setOnClickListener(null);
                            }
                        }
                        break;
                }
            }
        }

    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Skipped during a countdown so typing cannot re-enable the button early; otherwise the
        // button is styled and wired on every change according to isMobile.
        if (isClick == true) {
            if (isMobile(s.toString())) {
                tv_getCode.setBackgroundResource(R.drawable.main_btn_buy_bg);
                tv_getCode.setTextColor(getResources().getColor(R.color.white));
                tv_getCode.setOnClickListener(this);
            } else {
                tv_getCode.setBackgroundResource(R.drawable.code_unclick_bg);
                tv_getCode.setTextColor(getResources().getColor(R.color.text_color));
                tv_getCode.setOnClickListener(null);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Matches the whole string: a leading 1 followed by exactly ten digits. "13800000000" passes,
     * while "1380000000" (ten digits) and "23800000000" fail; null or empty returns false before
     * matching.
     */
    public static boolean isMobile(String number) {
        String num = "[1]\\d{10}";
        if (TextUtils.isEmpty(number)) {
            return false;
        } else {
            return number.matches(num);
        }
    }

}
