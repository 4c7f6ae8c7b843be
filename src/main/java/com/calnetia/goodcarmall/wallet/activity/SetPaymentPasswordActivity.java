/*
 * Lets the user set a six-digit payment password on an on-screen keypad, typed once and then typed
 * again to confirm. onCreate finds the views, then initPay builds the twelve keypad entries for
 * the adapter and puts a watcher on the sixth digit cell. Key taps fill or clear the cells through
 * currentIndex, and the watcher runs the enter/confirm cycle using flag and psw. When both entries
 * match, the keypad slides away and a confirm button appears. Tapping it posts the RSA string of
 * psw, and an "ok" reply records that a password exists and finishes with result code 1.
 */
package com.calnetia.goodcarmall.wallet.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.BaseActivity;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.utils.DensityUtil;
import com.calnetia.goodcarmall.utils.RSAUtils;
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SetPaymentPasswordActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_keybord;
    private TextView tv_tip, tv_tip_error;
    private TextView tv_confirm_payment_password;

    /**
     * The six digit cells in display order; the full password is rebuilt by concatenating their
     * texts from index 0 to 5.
     */
    private TextView[] mTextViewPsw; //存储勾选的密码
    /**
     * Index of the last filled cell: -1 when all are empty and 5 when all six hold a digit. A key
     * writes to currentIndex + 1, and backspace clears currentIndex.
     */
    private int currentIndex = -1; //用于记录当前输入密码格位置
    private ArrayList<Map<String, String>> valueList;//gv适配器值数组
    private RelativeLayout title_bar;
    private TitleBarView titleBarView;

    private GridView mGridView;
    /**
     * The first entry, kept to compare with the confirmation and later sent by onClick.
     */
    private String psw;
    /**
     * 1 while the first entry is typed and 2 while the confirmation is typed; only the watcher on
     * the sixth cell changes it.
     */
    private int flag = 1;

    private final int ASYNC_SETPAYMENTPASSWORD = 1;
    /**
     * Reused by every request from this screen; onClick overwrites "secret_password" each time.
     */
    private HashMap<String, String> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpaymentpassword_layout);
        // initView must run before initPay and initListener: setView needs mGridView, the watcher
        // uses tv_tip and tv_tip_error, and initListener needs tv_confirm_payment_password.
        initView();
        initListener();
        initPay();
    }

    private void initPay() {
        valueList = new ArrayList<Map<String, String>>();
        mTextViewPsw = new TextView[6];
        mTextViewPsw[0] = (TextView) findViewById(R.id.tv_pas1);
        mTextViewPsw[1] = (TextView) findViewById(R.id.tv_pas2);
        mTextViewPsw[2] = (TextView) findViewById(R.id.tv_pas3);
        mTextViewPsw[3] = (TextView) findViewById(R.id.tv_pas4);
        mTextViewPsw[4] = (TextView) findViewById(R.id.tv_pas5);
        mTextViewPsw[5] = (TextView) findViewById(R.id.tv_pas6);

        setView();
        setOnFinishInput();
    }

    private void setView() {
        // Builds twelve entries. Positions 0-8 hold "1"-"9", position 9 holds an empty label, and
        // position 10 holds "0". Position 11 (i == 12) gets a map with no "name" entry and serves
        // as the backspace key.
        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<String, String>();
            if (i < 10) {
                map.put("name", String.valueOf(i));
            } else if (i == 10) {
                map.put("name", "");
            } else if (i == 11) {
                map.put("name", String.valueOf(0));
            }
            valueList.add(map);
        }

        // The adapter reads valueList on demand, so the list is filled before it is attached.
        mGridView.setAdapter(adapter);

    }

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return valueList.size();
        }

        @Override
        public Object getItem(int position) {
            return valueList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(SetPaymentPasswordActivity.this, R.layout.item_pay_gride, null);
                holder = new ViewHolder();
                holder.btnKey = (TextView) convertView.findViewById(R.id.btn_keys);
                holder.iv_paydelete = (ImageView) convertView.findViewById(R.id.iv_paydelete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // For position 11 the map has no "name" key, so get returns null.
            holder.btnKey.setText(valueList.get(position).get("name"));
            //灰色区域的位置
            if (position == 9) {
                holder.btnKey.setBackgroundColor(getResources().getColor(R.color.gray_bg));
            }
            if (position == 11) {
                holder.btnKey.setBackgroundColor(getResources().getColor(R.color.gray_bg));
                holder.iv_paydelete.setVisibility(View.VISIBLE);
            }

            //为按钮（不包括灰色区域）添加点击事件
            holder.btnKey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Digit keys are positions 0-8 and 10; position 9 does nothing. The bound
                    // check stops at six digits: with currentIndex 4 the pre-increment writes cell
                    // 5, then currentIndex is 5 and further taps are ignored.
                    if ((position < 11) && (currentIndex != 9) && (position != 9)) {
                        if (currentIndex >= -1 && currentIndex < 5) {      //判断输入位置————要小心数组越界
                            mTextViewPsw[++currentIndex].setText(valueList.get(position).get("name"));
                        }
                    } else if (position == 11) {    //点击退格键
                        // The cell at currentIndex is cleared before moving back. From 2 it clears
                        // cell 2 and leaves 1; at -1 nothing is deleted.
                        if (currentIndex - 1 >= -1) {  //判断是否删除完毕————要小心数组越界
                            mTextViewPsw[currentIndex--].setText("");
                        }
                    }
                }
            });

            return convertView;
        }
    };

    /**
     * Keeps the key label and delete icon on the recycled item view, so getView looks them up only
     * when it inflates a new item.
     */
    static class ViewHolder {
        TextView btnKey;
        ImageView iv_paydelete;
    }

    /**
     * Only the sixth cell is watched because it is always filled last, so a change there means a
     * full six-digit entry.
     */
    public void setOnFinishInput() {

        mTextViewPsw[5].addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int i;
                // A length of 1 means the sixth digit was just typed. Clearing the cells below
                // also fires this callback, but with length 0, so it does nothing.
                if (s.toString().length() == 1) {
                    String mStringPassword = "";
                    for (i = 0; i < 6; i++) {
                        mStringPassword += mTextViewPsw[i].getText().toString().trim();
                    }
                    if (flag == 1) {
                        // The first entry is stored and the cells cleared for the confirmation
                        // pass.
                        psw = mStringPassword;
                        flag = 2;
                        for (i = 0; i < mTextViewPsw.length; i++) {
                            mTextViewPsw[i].setText("");
                        }
                        // Reset so the next key fills cell 0 again.
                        currentIndex = -1;
                        tv_tip.setText("请确认手机支付密码");
                        tv_tip_error.setVisibility(View.GONE);
                    } else if (flag == 2 && psw != null) {

                        if (mStringPassword.equals(psw)) {

                            // Slides the keypad 334dp down over 500ms, hides it, and shows the
                            // button that submits psw. flag stays 2.
                            TranslateAnimation animation = generateTranslateAnim(0, 0, 0,
                                    DensityUtil.dp2px(SetPaymentPasswordActivity.this, 334f));
                            mGridView.startAnimation(animation);
                            mGridView.setVisibility(View.GONE);
                            tv_confirm_payment_password.setVisibility(View.VISIBLE);

                        }
                        else {
                            // On a mismatch both entries are discarded and input starts over at
                            // the first entry, with the error tip shown.
                            psw = "";
                            flag = 1;
                            tv_tip.setText("请设置手机支付密码");
                            currentIndex = -1;

                            tv_tip_error.setVisibility(View.VISIBLE);

                            for (int j = 0; j < mTextViewPsw.length; j++) {
                                mTextViewPsw[j].setText("");
                            }
                        }
                    }
                }
            }
        });
    }


    private void initView() {

        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBarView = new TitleBarView(this, title_bar, "设置密码");
        titleBarView.nav_back.setVisibility(View.VISIBLE);

        ll_keybord = (LinearLayout) findViewById(R.id.ll_keybord);
        mGridView = (GridView) findViewById(R.id.gv_keybord);
        tv_tip_error = findViewById(R.id.tv_tip_error);
        tv_confirm_payment_password = findViewById(R.id.tv_confirm_payment_password);
        tv_tip = findViewById(R.id.tv_tip);

        // The keypad area slides up from 334dp below into its place when the screen opens.
        TranslateAnimation animation = generateTranslateAnim(0, 0,
                DensityUtil.dp2px(SetPaymentPasswordActivity.this, 334f), 0);
        ll_keybord.startAnimation(animation);
    }

    private void initListener() {
        tv_confirm_payment_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_confirm_payment_password:
                // The reply arrives in userDoInUI under ASYNC_SETPAYMENTPASSWORD.
                String rsaString = RSAUtils.getRSAString(this, psw);
                params.put("secret_password", rsaString);
                postCookieLoadData("https://www.carmall.example:10080/payment/set_payment_password/", params, ASYNC_SETPAYMENTPASSWORD, SetPaymentPasswordActivity.this, new CommonJsonModel());
                break;
        }
    }

    @Override
    public void userDoInUI(Message msgs) {
        switch (msgs.what) {
            case ASYNC_SETPAYMENTPASSWORD:

                CommonJsonModel commonThreeJsonModel = (CommonJsonModel) msgs.obj;

                String res = commonThreeJsonModel.getRes();
                String msg = commonThreeJsonModel.getMsg();
                // On "ok" the stored flag is set, and result code 1 is what
                // WalletManagerActivity.onActivityResult checks for. A res other than "ok" or
                // "error" is ignored.
                if ("ok".equals(res)) {
                    ToastUtil.showShort(this, "设置成功！");
                    StorageUtils.getInstance(this).setHavePaymentPWD(true);
                    setResult(1);
                    finish();
                } else if ("error".equals(res)) {
                    ToastUtil.showShort(this, msg);
                }
                break;
        }
    }

    private TranslateAnimation generateTranslateAnim(float fromX, float toX, float fromY, float toY) {
        TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new LinearInterpolator());
        // setFillAfter keeps the view at the end position once the animation stops.
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

}
