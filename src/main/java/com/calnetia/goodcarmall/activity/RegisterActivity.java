/*
 * Registration screen where the user enters a phone number, an SMS code and a password twice.
 * Typing a number that passes isMobile enables the get-code view. Tapping it posts the number to
 * the SMS endpoint, and the reply comes back through userDoInUI. On "ok" that reply starts a
 * Countdown thread, which drives the local handler once a second to lock the number field and show
 * the seconds left. The register button checks the fields with isLegal and posts them with
 * OkHttpManager. MyCallBack delivers that result to the same handler, which closes the screen on
 * "ok" or shows the server message in a dialog.
 */
package com.calnetia.goodcarmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.requestCallBack.MyCallBack;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.widget.AlertDialog;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.util.HashMap;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private RelativeLayout titlebar;
    private TitleBarView titleBarView;
    private Button btn_register;
    /**
     * True while no countdown is running. onTextChanged only restyles the get-code view when this
     * is true, so the handler's countdown styling is not overwritten.
     */
    private Boolean isClick = true;
    private EditText et_register_num;
    private EditText et_register_code;
    private EditText et_register_pwd;
    private EditText et_register_twicePwd;
    private TextView tv_getCode;
    private TextView tv_agreement;
    /**
     * Message codes told apart by msg.what: ASYNC_REGISTER reaches the local handler through
     * MyCallBack, ASYNC_GETCODE comes back through userDoInUI, and CODE is sent by Countdown.
     */
    private final int ASYNC_REGISTER = 1;

    /**
     * 发送获取验证码网络请求
     */
    private final int ASYNC_GETCODE = 2;
    /**
     * 倒数60秒
     */
    private final int CODE = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // initView must run first because initListener attaches listeners to the views it looks
        // up.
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
                        //验证码发送成功，开始验证码倒计时
                        new Countdown().start();
                    }
                    // The server's msg is toasted whether or not res is "ok", so a failed send is
                    // shown too, but only "ok" starts the countdown.
                    ToastUtil.showShort(RegisterActivity.this,jsonModel.getMsg());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * tv_getCode gets no listener here. onTextChanged and the handler attach or remove it, so it
     * is clickable only while the field holds an 11-digit number starting with 1.
     */
    private void initListener() {
        btn_register.setOnClickListener(this);
        et_register_num.addTextChangedListener(this);
        tv_agreement.setOnClickListener(this);
    }

    private void initView() {
        titlebar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBarView = new TitleBarView(this,titlebar,"注册");
        et_register_num = (EditText) findViewById(R.id.et_register_num);
        et_register_code = (EditText) findViewById(R.id.et_register_code);
        et_register_pwd = (EditText) findViewById(R.id.et_register_pwd);
        et_register_twicePwd = (EditText) findViewById(R.id.et_register_twicePwd);
        btn_register = (Button) findViewById(R.id.btn_register);
        tv_getCode = (TextView) findViewById(R.id.tv_getCode);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_getCode:
                    getCode();
                    break;
                case R.id.btn_register:
                    // register runs only when isLegal returns true; isLegal shows its own toast on
                    // failure.
                    if (isLegal()) {
                        register();
                    }
                    break;
                case R.id.tv_agreement:
                    Intent intent = new Intent(RegisterActivity.this,WebViewActivity.class);
                    startActivity(intent);
                    break;

            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. They require a
     * trimmed phone number of at least 11 characters, a non-empty password, a non-empty repeat,
     * and then equal trimmed passwords. For example "abc"/"abc" passes, while "abc"/"abd" shows
     * the mismatch toast.
     */
    private Boolean isLegal() {
        Boolean isLegal;
        if (TextUtils.isEmpty(et_register_num.getText().toString().trim()) || et_register_num.getText().toString().trim().length() < 11) {
            Toast.makeText(RegisterActivity.this, "请正确填写您的手机号码！", Toast.LENGTH_SHORT).show();
            isLegal = false;
        } else {
            if (TextUtils.isEmpty(et_register_pwd.getText().toString().trim())) {
                Toast.makeText(RegisterActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                isLegal =  false;
            } else if (TextUtils.isEmpty(et_register_twicePwd.getText().toString().trim())) {
                Toast.makeText(RegisterActivity.this, "请再次输入您的密码！", Toast.LENGTH_SHORT).show();
                isLegal =  false;
            } else {
                if (!et_register_twicePwd.getText().toString().trim().equals(et_register_pwd.getText().toString().trim())) {
                    Toast.makeText(RegisterActivity.this, "两次输入密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
                    isLegal =  false;
                } else {
                    isLegal = true;
                }
            }
        }
        return isLegal;
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // The phone number is the trimmed field text and sms_type is the fixed value "register".
        // The reply is parsed into CommonJsonModel and arrives in userDoInUI as ASYNC_GETCODE.
        HashMap<String,String> hashMap = new HashMap<String, String>();
        hashMap.put("phone_number",et_register_num.getText().toString().trim());
        hashMap.put("sms_type","register");
        postLoadData("https://www.carmall.example:10080/mobile/get_sms_code/",hashMap,ASYNC_GETCODE,RegisterActivity.this,new CommonJsonModel());
    }

    /**
     * Built during field initialisation with the default constructor, so it uses the looper of the
     * thread creating the activity. That lets the Countdown thread change views through messages.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case CODE:
                        // Every tick locks the number field and detaches the click listener, so no
                        // second code request can start. The label shows the seconds left; for
                        // example obj 59 gives "重试(59s)".
                        String str = msg.obj.toString();
                        isClick = false;
                        et_register_num.setEnabled(false);
                        tv_getCode.setBackgroundResource(R.drawable.code_clicked_bg);
                        tv_getCode.setOnClickListener(null);
                        tv_getCode.setText("重试(" + str + "s)");
                        // On the final tick, value 0, the button text and field are restored. The
                        // button is styled active again only if the field still holds a valid
                        // number, as in onTextChanged.
                        if (str.equals("0")) {
                            isClick = true;
                            tv_getCode.setText("获取验证码");
                            et_register_num.setEnabled(true);
                            if (isMobile(et_register_num.getText().toString().trim())) {
                                tv_getCode.setBackgroundResource(R.drawable.main_btn_buy_bg);
                                tv_getCode.setTextColor(getResources().getColor(R.color.white));
                                tv_getCode.setOnClickListener(RegisterActivity.this);
                            } else {
                                tv_getCode.setBackgroundResource(R.drawable.code_unclick_bg);
                                tv_getCode.setTextColor(getResources().getColor(R.color.text_color));
                                tv_getCode.setOnClickListener(null);
                            }
                        }
                        break;
                    case ASYNC_REGISTER://异步注册

                        CommonJsonModel commonJsonModel = (CommonJsonModel) msg.obj;

                        // On "ok" the server message is toasted and the screen closes. Any other
                        // res keeps the screen open and shows msg in a dialog whose button only
                        // dismisses it.
                        if (commonJsonModel != null){
                            if("ok".equals(commonJsonModel.getRes())){
                                //注册成功，关闭当前界面
                                Toast.makeText(RegisterActivity.this,commonJsonModel.getMsg(),Toast.LENGTH_SHORT).show();

                                finish();

                            } else {
                                new AlertDialog(RegisterActivity.this).builder()
                                        .setTitle("提示").setMsg(commonJsonModel.getMsg())
                                        .setPositiveButton("确定", null)
                                        .show();
                            }
                        }
                        break;
                }
            }
        }
    };

    /**
     * 注册
     */
    private void register() {
        //将获取的信息存到map方便访问注册接口
        HashMap<String,String> params = new HashMap<>();
        params.put("username",et_register_num.getText().toString().trim());
        params.put("sms_code",et_register_code.getText().toString().trim());
        params.put("password1",et_register_pwd.getText().toString().trim());
        params.put("password2",et_register_twicePwd.getText().toString().trim());
        // Passing the local handler makes the reply land in its ASYNC_REGISTER case rather than in
        // userDoInUI.
        OkHttpManager.postAsync("https://www.carmall.example:10080/mobile/register/", params, new MyCallBack(ASYNC_REGISTER,RegisterActivity.this,new CommonJsonModel(),handler));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit retests the whole text. "1381234567" has 10 digits and leaves the view
        // inactive; one more digit makes it clickable.
        if (isClick) {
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
    public void afterTextChanged(Editable s) {

    }

    /**
     * Sends 60 ticks carrying 59 down to 0, one per second. --i decrements before the value is
     * stored, so i=60 sends 59 and i=1 sends 0, after which the loop ends. It stops early if the
     * activity is finishing or the sleep is interrupted.
     */
    private class Countdown extends Thread {
        public void run() {
            for (int i = 60; i > 0 && !isFinishing(); ) {
                try {
                    Message msg = handler.obtainMessage();
                    msg.what = CODE;
                    msg.obj = --i;
                    handler.sendMessage(msg);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }
    /**
     * 验证手机格式
     */
    public static boolean isMobile(String number) {
        String num = "[1]\\d{10}";//"[1]"代表第1位为数字1，"\\d{10}"代表后面是可以是0～9的数字，有10位。
        if (TextUtils.isEmpty(number)) {
            return false;
        } else {
            // matches needs the whole string to fit the pattern, so only exactly 11 digits with a
            // leading 1 pass. Null or empty input returns false before matching.
            return number.matches(num);
        }
    }
}
