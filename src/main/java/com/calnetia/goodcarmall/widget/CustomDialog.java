/*
 * Shows a dialog that collects a phone number, a car type and a checkbox choice, then hands them
 * to an OnCommonClickListener when the submit text is tapped. The constructor inflates the layout,
 * sets it as content, finds the views, sizes and prefills them, and only then wires clicks, so
 * each step uses views found by the one before. A second clickable text opens
 * NewCarPrivateActivity.
 */
package com.calnetia.goodcarmall.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.newcar.NewCarPrivateActivity;
import com.calnetia.goodcarmall.cookie.PersistentCookieJar;
import com.calnetia.goodcarmall.utils.StorageUtils;

public class CustomDialog extends Dialog implements View.OnClickListener {
    private View mView;
    private Context mContext;
    private LinearLayout mRl;
    private TextView mSubmit;
    private EditText mPhone;
    private EditText mCartype;
    private TextView mProtocolService;
    private CheckBox mCustomTel;
    private OnCommonClickListener onCommonClickListener;

    public CustomDialog(Context context) {
        this(context, 0);
    }

    public CustomDialog(Context context, int style) {
        // A style of 0, which the one-argument constructor passes, selects Common_Dialog.
        super(context, style != 0 ? style : R.style.Common_Dialog);
        mContext = context;
        if (mView == null)
            mView = View.inflate(mContext, R.layout.dialog_custom, null);
        init();
        initView();
        initData();
        initListener();
    }

    private void init() {
        setContentView(mView);
    }

    private void initView() {
        mRl = (LinearLayout) mView.findViewById(R.id.ll);
        mSubmit = (TextView) mView.findViewById(R.id.dialog_tv_submit);
        mPhone = (EditText) mView.findViewById(R.id.dialog_custom_phone);
        mCartype = (EditText) mView.findViewById(R.id.dialog_custom_cartype);

        mProtocolService = (TextView) mView.findViewById(R.id.tv_protocol_service);
        mCustomTel = (CheckBox) mView.findViewById(R.id.cb_custom_tel);
    }


    private void initListener() {
        mSubmit.setOnClickListener(this);
        mProtocolService.setOnClickListener(this);
    }

    private void initData() {
        // The inner layout is set to 80% of the screen width, e.g. 1080 px wide gives (int)(1080 *
        // 0.8) = 864 px, with its height wrapping its content.
        mRl.setLayoutParams(new FrameLayout.LayoutParams((int) (getMobileWidth(mContext) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
        if (PersistentCookieJar.isLogin()) {
            String loginName = StorageUtils.getInstance(mContext).getLoginName();
            mPhone.setText(loginName);
            // The cursor is put after the last character of the prefilled name.
            mPhone.setSelection(loginName.length());
        }
    }

    public void setOnCommonClickListener(OnCommonClickListener onCommonClickListener) {
        this.onCommonClickListener = onCommonClickListener;
    }

    /**
     * context must be an Activity because of the cast; the constructor reaches this through
     * initData, so the dialog itself needs an Activity context.
     */
    public static int getMobileWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_tv_submit:
                String phone = mPhone.getText().toString().trim();
                String type = mCartype.getText().toString().trim();
                // Until setOnCommonClickListener is called a submit tap does nothing; the dialog
                // is not dismissed here in either case, and phone and type may be empty strings
                // after trimming.
                if (onCommonClickListener != null)
                    onCommonClickListener.commonClickListener(phone, type, mCustomTel.isChecked());
                break;
            case R.id.tv_protocol_service:
                Intent intent = new Intent(mContext, NewCarPrivateActivity.class);
                mContext.startActivity(intent);
                break;
        }

    }

    public interface OnCommonClickListener {
        void commonClickListener(String phone, String type, boolean isCheck);
    }
}
