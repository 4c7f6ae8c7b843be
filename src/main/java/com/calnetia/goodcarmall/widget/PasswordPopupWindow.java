/*
 * Shows a payment-password popup with six single-character boxes filled from a twelve-key grid
 * keypad, plus back and forgot-password controls. builder must run first, because it stores the
 * completion callback, inflates the layout, creates the popup and wires the views. Key presses in
 * the adapter advance or rewind currentIndex, the index of the last filled box. A TextWatcher on
 * the sixth box passes the six joined characters to the callback and then empties every box.
 */
package com.calnetia.goodcarmall.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.utils.DensityUtil;
import com.calnetia.goodcarmall.wallet.activity.ForgetPaymentPasswordActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PasswordPopupWindow implements View.OnClickListener {

    private GridView mGridView;
    /**
     * -1 means no box is filled; the key handler keeps the value between -1 and 5.
     */
    private int currentIndex = -1;//用于记录当前输入密码格位置

    private ArrayList<Map<String, String>> valueList;
    private TextView[] mTextViewPsw;
    private Context context;
    private TextView tv_goForgetPwd;
    private View passwordView;

    private BasePopupWindow popupWindow;
    private ImageView iv_withdrawals_back_icon1;

    public PasswordPopupWindow(Context context) {
        this.context = context;
    }

    /**
     * Returns the created popup for the caller to show; its height is a fixed 340 dp converted to
     * pixels.
     */
    public BasePopupWindow builder(CompleteInputInterface complete) {
        this.inputInterface = complete;
        passwordView = LayoutInflater.from(context).inflate(R.layout.password_pop_layout, null);
        popupWindow = new BasePopupWindow(context, passwordView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context,345-5), true);
        initView();
        initListener();
        return popupWindow;
    }

    private void initListener() {
        iv_withdrawals_back_icon1.setOnClickListener(this);
        tv_goForgetPwd.setOnClickListener(this);
    }

    public void initView() {
        mGridView = (GridView) passwordView.findViewById(R.id.gv_keybord);
        tv_goForgetPwd = (TextView) passwordView.findViewById(R.id.tv_goForgetPwd);
        iv_withdrawals_back_icon1 = (ImageView) passwordView.findViewById(R.id.iv_withdrawals_back_icon1);
        valueList = new ArrayList<>();
        // Six boxes, matching the loop bound in setOnFinishInput and the index limit in the key
        // handler.
        mTextViewPsw = new TextView[6];//支付密码框数
        mTextViewPsw[0] = (TextView) passwordView.findViewById(R.id.tv_pas1);
        mTextViewPsw[1] = (TextView) passwordView.findViewById(R.id.tv_pas2);
        mTextViewPsw[2] = (TextView) passwordView.findViewById(R.id.tv_pas3);
        mTextViewPsw[3] = (TextView) passwordView.findViewById(R.id.tv_pas4);
        mTextViewPsw[4] = (TextView) passwordView.findViewById(R.id.tv_pas5);
        mTextViewPsw[5] = (TextView) passwordView.findViewById(R.id.tv_pas6);

        setView();
        setOnFinishInput();

    }

    private void setView() {
        // Builds twelve key maps in grid order: positions 0 to 8 read 1 to 9, position 9 is blank,
        // position 10 is 0, and position 11 has no name entry and serves as delete.
        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<>();
            if (i < 10) {
                map.put("name", String.valueOf(i));
            } else if (i == 10) {
                map.put("name", "");
            } else if (i == 11) {
                map.put("name", String.valueOf(0));
            }
            valueList.add(map);
        }

        mGridView.setAdapter(adapter);
    }

    public void setOnFinishInput() {

        // Only the sixth box is watched, because boxes fill strictly in order and it gets text
        // only after the other five.
        mTextViewPsw[5].addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length 1 means the last digit has just arrived; clearing the boxes below fires
                // this watcher again with length 0, which this check ignores.
                if (s.toString().length() == 1) {
                    String mStringPassword = "";

                    for (int i = 0; i < 6; i++) {
                        mStringPassword += mTextViewPsw[i].getText().toString().trim();
                    }
                    // inputInterface is set in builder, so builder must have run before any key
                    // press.
                    inputInterface.complete(mStringPassword);


                    for (int i = 0; i < mTextViewPsw.length; i++) {
                        mTextViewPsw[i].setText("");
                    }
                    currentIndex = -1;
                }
            }
        });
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
                convertView = View.inflate(context, R.layout.item_pay_gride, null);
                holder = new ViewHolder();
                holder.btnKey = (TextView) convertView.findViewById(R.id.btn_keys);
                holder.iv_paydelete = (ImageView) convertView.findViewById(R.id.iv_paydelete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.btnKey.setText(valueList.get(position).get("name"));
            //对GridView中每个点击事件进行定义
            if (position == 9) {
                holder.btnKey.setBackgroundColor(context.getResources().getColor(R.color.gray_bg));
            }
            if (position == 11) {
                holder.btnKey.setBackgroundColor(context.getResources().getColor(R.color.gray_bg));
                holder.iv_paydelete.setVisibility(View.VISIBLE);
            }

            holder.btnKey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Digit keys fill the next box only while fewer than six are filled, and the
                    // blank key at position 9 does nothing. With currentIndex 1, pressing position
                    // 10 writes 0 into box 2 and leaves currentIndex at 2.
                    if (position < 11 && currentIndex != 9 && position != 9) {
                        if (currentIndex >= -1 && currentIndex < 5) {
                            mTextViewPsw[++currentIndex].setText(valueList.get(position).get("name"));
                        }

                    } else if (position == 11 && currentIndex - 1 >= -1) {
                        // Delete empties the last filled box and steps back: with currentIndex 2
                        // it clears box 2 and leaves 1, and with -1 it does nothing.
                        mTextViewPsw[currentIndex--].setText("");
                    }
                }
            });
            return convertView;
        }

    };

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_withdrawals_back_icon1:
                if (popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            case R.id.tv_goForgetPwd:
                context.startActivity(new Intent(context, ForgetPaymentPasswordActivity.class));
                popupWindow.dismiss();
                break;

        }
    }

    static class ViewHolder {
        TextView btnKey;
        ImageView iv_paydelete;
    }

    private CompleteInputInterface inputInterface;

    /**
     * Receives the concatenated text of the six boxes once the sixth digit is entered.
     */
    public interface CompleteInputInterface {
        void complete(String password);
    }
}
