/*
 * Lets the user change the six-character payment password. onClick checks that the old password
 * and the twice-typed new password have the right length and that the two new entries match. It
 * then encrypts the old and new passwords with RSAUtils and posts them under
 * ASYNC_CHANGEPAYMENTPASSWORD. userDoInUI reads the reply: on "ok" it confirms and closes the
 * screen, and on "error" it shows the server's message.
 */
package com.calnetia.goodcarmall.wallet.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.BaseActivity;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.utils.RSAUtils;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.util.HashMap;

/**
 * 描述：修改支付密码界面
 */
public class ChangePaymentPasswordActivity extends BaseActivity implements View.OnClickListener{


    private RelativeLayout title_bar;
    private TitleBarView titleBarView;
    private final int ASYNC_CHANGEPAYMENTPASSWORD=0x1;

    private EditText et_old_paymentpassword;
    private EditText et_new_paymentpassword;
    private EditText et_confirm_new_paymentpassword;
    private TextView tv_confirm_changepayment_password;
    /**
     * The request body is reused across clicks; each submit overwrites the same two keys.
     */
    private HashMap<String,String> params=new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepaymentactivity_layout);
        modifyActionBar();
        initView();
        initListener();
    }

    /**
     * 修改ActionBar，让其显示自己自定义的actionBar
     */
    private void modifyActionBar() {
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBarView=new TitleBarView(this,title_bar,"修改支付密码");
        titleBarView.nav_back.setVisibility(View.VISIBLE);

    }

    private void initView() {
        et_old_paymentpassword = (EditText) findViewById(R.id.et_old_paymentpassword);
        et_new_paymentpassword = (EditText) findViewById(R.id.et_new_paymentpassword);
        et_confirm_new_paymentpassword = (EditText) findViewById(R.id.et_confirm_new_paymentpassword);
        tv_confirm_changepayment_password = (TextView) findViewById(R.id.tv_confirm_changepayment_password);


    }
    private void initListener(){
        tv_confirm_changepayment_password.setOnClickListener(this);
    }
    /**
     *点击监听事件
     */
    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.tv_confirm_changepayment_password:
                String old_payment_password=et_old_paymentpassword.getText().toString();
                String new_payment_password=et_new_paymentpassword.getText().toString();
                String confirm_new_paymentpassword=et_confirm_new_paymentpassword.getText().toString();
                // The checks look only at length. The old password must be exactly 6 characters
                // before anything else is checked, so "12345" stops here with the initial-password
                // toast.
                if (old_payment_password.length()!=6){
                    ToastUtil.showShort(this,"初始密码错误！");
                    return;
                }
                // Both new entries must be 6 characters long and equal. For example, "123456" and
                // "123465" pass the length test but fail the equality test and show the mismatch
                // toast.
                if (new_payment_password.length()==6&&confirm_new_paymentpassword.length()==6){
                    if (new_payment_password.equals(confirm_new_paymentpassword)){
                        //执行提交操作
                        String old_rasString=RSAUtils.getRSAString(this,old_payment_password);
                        params.put("secret_password",old_rasString);
                        // The confirmation entry is encrypted as the new password. At this point
                        // it equals the new entry, so either one gives the same plaintext.
                        String rasString=RSAUtils.getRSAString(this,confirm_new_paymentpassword);
                        params.put("modified_password",rasString);
                        postCookieLoadData("https://www.shop.example:10080/payment/modify_payment_password/",params,ASYNC_CHANGEPAYMENTPASSWORD,this,new CommonJsonModel());
                    }else {
                        ToastUtil.showShort(this,"新密码必须一致！");
                    }

                }else {
                    ToastUtil.showShort(this,"新密码必须为6位数字！");
                }
                break;
        }
    }
    @Override
    public void userDoInUI(Message msg) {
        // Only the res values "ok" and "error" give feedback; any other value leaves the screen
        // unchanged with no toast.
        switch (msg.what){
            case ASYNC_CHANGEPAYMENTPASSWORD:
                CommonJsonModel commonJsonModel= (CommonJsonModel) msg.obj;
                String res=commonJsonModel.getRes();
                String message=commonJsonModel.getMsg();
                if ("ok".equals(res)){
                    ToastUtil.showShort(this,"修改成功！");
                   finish();
                }else if ("error".equals(res)){
                    ToastUtil.showShort(this,message);
                }
                break;
        }
    }
}
