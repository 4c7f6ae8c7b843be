/*
 * Shows a phone-booking dialog sized to 80% of the screen width, prefilled with the stored login
 * name when a user is logged in. The constructor inflates the layout, binds the views, sizes and
 * fills them, then wires up clicks. Submitting passes the trimmed phone text and the checkbox
 * state to an OnCommonClickListener that the caller sets. The protocol link opens
 * NewCarPrivateActivity.
 */
package com.calnetia.goodcarmall.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.newcar.NewCarPrivateActivity;
import com.calnetia.goodcarmall.cookie.PersistentCookieJar;
import com.calnetia.goodcarmall.utils.StorageUtils;

/**
 * 预约dialog
 */

public class ReserveDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private View mView;
    private LinearLayout mRl;
    private TextView mSubmit;
    private EditText mPhone;
    private TextView mProtocolService;
    private CheckBox mCustomTel;

    public ReserveDialog(Context context) {
        this(context, 0);
    }

    public ReserveDialog(Context context, int theme) {
        // A theme of 0 selects R.style.Common_Dialog; any other value is passed through unchanged.
        super(context, theme == 0 ? R.style.Common_Dialog : theme);
        this.mContext = context;
        if (mView == null) {
            mView = View.inflate(mContext, R.layout.dialog_custom_phone, null);
        }
        // Order matters: views can be looked up only after the content view is set, and sizing,
        // prefilling and listeners all need those views.
        init();
        initView();
        initData();
        initListener();
    }

    private void init() {
        setContentView(mView);
    }

    private void initView() {
        mRl = mView.findViewById(R.id.ll);
        mSubmit = mView.findViewById(R.id.dialog_tv_submit);
        mPhone = mView.findViewById(R.id.dialog_custom_phone);
        mProtocolService = mView.findViewById(R.id.tv_protocol_service);
        mCustomTel = mView.findViewById(R.id.cb_custom_tel);
    }

    private void initListener() {
        mSubmit.setOnClickListener(this);
        mProtocolService.setOnClickListener(this);
    }

    private void initData() {
        // The root layout gets 80% of the display width, for example 1080 px gives 864 px, and its
        // height wraps its content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (getMobileWidth(mContext) * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT);
        mRl.setLayoutParams(params);
        setCanceledOnTouchOutside(true);
        if (PersistentCookieJar.isLogin()) {
            String loginName = StorageUtils.getInstance(mContext).getLoginName();
            mPhone.setText(loginName);
            // Moves the cursor to the end of the prefilled text so typing continues after it.
            mPhone.setSelection(loginName.length());

        }
    }

    public void setOnCommonClickListener(OnCommonClickListener onCommonClickListener) {
        this.onCommonClickListener = onCommonClickListener;
    }

    /**
     * Reads the default display's width in pixels; the context must be an Activity, because it is
     * cast to one.
     */
    public static int getMobileWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_tv_submit:
                // The phone text is passed as typed, minus surrounding spaces, and this method
                // does not dismiss the dialog.
                String phone = mPhone.getText().toString().trim();
                if (onCommonClickListener != null) {
                    onCommonClickListener.commonClickListener(phone, mCustomTel.isChecked());
                }
                break;
            case R.id.tv_protocol_service:
                mContext.startActivity(new Intent(mContext, NewCarPrivateActivity.class));
                break;
        }
    }

    /**
     * Null until setOnCommonClickListener is called; until then submit clicks do nothing.
     */
    private OnCommonClickListener onCommonClickListener;

    public interface OnCommonClickListener {
        /**
         * 点击提交时回调手机号及是否勾选
         */
        void commonClickListener(String phone, boolean custom);
    }
}
