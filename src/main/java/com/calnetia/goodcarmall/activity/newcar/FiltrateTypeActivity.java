/*
 * Lets the user narrow new-car listings by a price range, a monthly-payment range and a brand, and
 * shows how many cars match. Dragging either range bar redraws its label above the thumbs and
 * calls getTotal. getTotal turns the shared range fields into request parameters, and the returned
 * count is written onto the submit button. The brand arrives from NewCarBrandActivity or
 * SearchActivity through onActivityResult. On submit, a nonzero count returns the last computed
 * filter strings to the caller; a zero count opens a dialog that collects a phone number and posts
 * a purchase request.
 */
package com.calnetia.goodcarmall.activity.newcar;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.BaseActivity;
import com.calnetia.goodcarmall.activity.SearchActivity;
import com.calnetia.goodcarmall.model.NewCarBuyInfoModel;
import com.calnetia.goodcarmall.model.NewCarDetailListModel;
import com.calnetia.goodcarmall.net.ViewShowHelper;
import com.calnetia.goodcarmall.net.XutilsHttp;
import com.calnetia.goodcarmall.utils.CommonUtils;
import com.calnetia.goodcarmall.utils.DensityUtil;
import com.calnetia.goodcarmall.utils.Logs;
import com.calnetia.goodcarmall.utils.SharedPreferencesUtils;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.widget.CustomDialog;
import com.calnetia.goodcarmall.widget.SeekBar;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.xutils.http.RequestParams;

/**
 * 描述：筛选车源
 */

public class FiltrateTypeActivity extends BaseActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {
    /**
     * Request codes that let onActivityResult tell the two child screens apart; ASYNC_NEWCAR_BUY
     * tags the purchase request so userDoInUI can recognise its reply.
     */
    private final int REQUEST_NEWCAR_SEARCH = 10001;
    private final int RESULT_NEWCAR_SELECTBRAND = 10002;
    private static final int ASYNC_NEWCAR_BUY = 10003;
    private SeekBar mSeekBarPrice;
    private SeekBar mBarMonthprice;
    private TextView mGoBrand;
    private TextView mNewcarSubmit;
    private String mBrand;
    private String mPrice;
    private String mMonthPrice;
    /**
     * Bar ends rounded to whole steps: price ends count units of 10,000 and monthly ends units of
     * 1,000, as getTotal multiplies them. They stay 0 until the matching bar first reports a
     * change.
     */
    private int mPriceStart;
    private int mPriceEnd;
    private int mPriceStartMonth;
    private int mPriceEndMonth;
    /**
     * Filter values last built by getTotal and handed back on submit; the maxima may hold
     * "no_limit" instead of a number.
     */
    private String maxPrice = "";
    private String minPeice ="";
    private String maxMonthPrice = "";
    private String minMonthPrice = "";
    /**
     * Match count from the latest ok reply; it is also zero before any reply arrives, which makes
     * submit open the purchase dialog.
     */
    private int mTotal;
    private TextView mTv_newcar_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtrate_type);
        initView();
        initData();
        initAction();


    }


    private void initView() {
        //价钱的seekbar
        mSeekBarPrice = (SeekBar) findViewById(R.id.seekBar_newcar_price);
        //月供的seekbar
        mBarMonthprice = (SeekBar) findViewById(R.id.seekBar_newcar_monthprice);
        //品牌
        mGoBrand = (TextView) findViewById(R.id.tv_goBrand);
        //提交
        mNewcarSubmit = (TextView) findViewById(R.id.tv_newcar_submit);
    }

    private void initData() {
        mBrand = getIntent().getStringExtra("car_brand");
        if (!TextUtils.isEmpty(mBrand)){
            mGoBrand.setText(mBrand);
        }


    }

    private void initAction() {
        findViewById(R.id.rl_newcar_back).setOnClickListener(this);
        findViewById(R.id.et_newcar_goSearch).setOnClickListener(this);
        findViewById(R.id.tv_newcar_reSet).setOnClickListener(this);
        mGoBrand.setOnClickListener(this);
        mBarMonthprice.setOnSeekBarChangeListener(this);
        mSeekBarPrice.setOnSeekBarChangeListener(this);
        mNewcarSubmit.setOnClickListener(this);

    }

    /**
     * Builds the filter query from the current bar ends and sends it asynchronously; it runs on
     * every bar change. A price end of 50 or a monthly end of 12 is sent as "no_limit". Example:
     * price 5 to 20 gives min 50000 and max 200000, and monthly 2 to 8 gives 2000 and 8000.
     */
    private void getTotal() {
        if (mPriceEnd==50){
            maxPrice = "no_limit";
        }else {
            maxPrice = String.valueOf(mPriceEnd * 10000);
        }
        if (mPriceEndMonth==12){
            maxMonthPrice = "no_limit";
        }else {
            maxMonthPrice = String.valueOf(mPriceEndMonth * 1000);
        }
        minPeice = String.valueOf(mPriceStart * 10000);
        minMonthPrice = String.valueOf(mPriceStartMonth * 1000);
        // When the price end is 50 and the monthly end is either 12 or still 0, the monthly range
        // is widened to 0 through "no_limit", replacing the values just computed.
        if (mPriceEnd==50&&mPriceEndMonth==12){
            minMonthPrice = "0";
            maxMonthPrice = "no_limit";
        }
        if (mPriceEndMonth==0&&mPriceEnd==50){
            minMonthPrice = "0";
            maxMonthPrice = "no_limit";
        }
        RequestParams params = new RequestParams("https://www.carmall.example:10080/products/get_all_new_cars/");
        params.addBodyParameter("min_car_price", minPeice);
        params.addBodyParameter("max_car_price", maxPrice);
        params.addBodyParameter("min_month_pay", minMonthPrice);
        params.addBodyParameter("max_month_pay", maxMonthPrice);
        // mBrand is the intent extra or the last picked brand, and becomes 全部 after the
        // unrestricted entry is chosen.
        params.addBodyParameter("car_brand", mBrand);
        params.addBodyParameter("keyword", "");
        params.addBodyParameter("orderby", "");
        params.addBodyParameter("page", "");
        XutilsHttp.getInstance().get(params, new ViewShowHelper.ClickListenr<NewCarDetailListModel>() {
            @Override
            public void onXUtilsSuccess(NewCarDetailListModel detailListModel) {
                // Only a reply whose res is "ok" updates the count; other replies and failures
                // leave the button text as it was.
                if (detailListModel.getRes().equals("ok")) {
                    resolveDataList(detailListModel);
                }
            }

            @Override
            public void onXUtilsFaild(Throwable ex, boolean isOnCallback) {
                Logs.e("erro","------------"+ex.getMessage());
            }
        });

    }

    /**
     * Stores the count that onClick uses to choose between returning the filters and opening the
     * purchase dialog. Example: 37 shows 查看车源（37)辆, while 0 switches to the custom-order prompt.
     */
    private void resolveDataList(NewCarDetailListModel detailListModel) {
        mTotal = detailListModel.getTotal();
            if (mTotal!=0){
                mNewcarSubmit.setText("查看车源（" + mTotal + ")辆");
            }else {
                mNewcarSubmit.setText("订制您的专属座驾");
            }
    }

    /**
     * Opens the purchase dialog and checks input in order: empty phone, malformed phone, then
     * privacy terms not accepted, each keeping the dialog open with a toast. Only valid input
     * posts the phone, with the second field as car_name, and dismisses the dialog.
     */
    private void showCustomDialog() {
        final CustomDialog customDialog = new CustomDialog(this, 0);
        customDialog.show();
        customDialog.setOnCommonClickListener(new CustomDialog.OnCommonClickListener() {
            @Override
            public void commonClickListener(String phone, String address, boolean isRead) {
                if (TextUtils.isEmpty(phone)){
                    ToastUtil.showShort(FiltrateTypeActivity.this,"请输入您的手机号");
                }else if (!CommonUtils.phoneMatches(FiltrateTypeActivity.this, phone)) {
                    ToastUtil.showShort(FiltrateTypeActivity.this, "请正确填写您的手机号码");
                }else if (!isRead){
                    ToastUtil.showShort(FiltrateTypeActivity.this,"请您仔细阅读《示例商城隐私政策》");
                }else {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("phone", phone);
                    hashMap.put("car_name", address);
                    // ASYNC_NEWCAR_BUY given here is the code userDoInUI matches before casting
                    // msg.obj to NewCarBuyInfoModel.
                    postCookieLoadData("https://www.carmall-buy.example:10080/products/buy_car/", hashMap, ASYNC_NEWCAR_BUY, FiltrateTypeActivity.this, new NewCarBuyInfoModel());
                    customDialog.dismiss();
                }


            }
        });
    }

    /**
     * A buy reply shows its message only when status is "ok"; any other status passes silently.
     */
    @Override
    public void userDoInUI(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case ASYNC_NEWCAR_BUY:
                    NewCarBuyInfoModel buyInfoModel = (NewCarBuyInfoModel) msg.obj;
                    if ("ok".equals(buyInfoModel.getStatus())) {
                        ToastUtil.showLong(FiltrateTypeActivity.this, buyInfoModel.getMsg());
                    }
                    break;
            }
        }
    }

    @Override
    public void onProgressBefore() {
        //seekbar按下
    }

    /**
     * Called while either bar moves. total is the bar's top value and progressLow/progressHigh are
     * percentages, so each end is total * percent / 100, rounded to a whole number by
     * DecimalFormat. Example: total 50 with progressLow 23.4 gives 11.7, formatted as 12. The
     * label is drawn midway between the two thumb offsets, 15dp from the top, and getTotal then
     * re-queries.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar,Canvas canvas, int total,double mOffsetLow,double mOffsetHigh,double progressLow, double progressHigh) {
        //seekbar移动中
        Paint text_Paint = new Paint();
        text_Paint.setTextAlign(Paint.Align.CENTER);
        text_Paint.setColor(getResources().getColor(R.color.btn_red));
        text_Paint.setTextSize(DensityUtil.sp2px(this, 12));
            switch (seekBar.getId()) {
                case R.id.seekBar_newcar_price:
                    mPriceStart = Integer.parseInt(new DecimalFormat("0").format(total * progressLow / 100));
                    mPriceEnd = Integer.parseInt(new DecimalFormat("0").format(total * progressHigh / 100));
                    // Label rules: both ends at their limits read 不限, an open bottom reads N万以下,
                    // an open top N万以上, otherwise N-M万.
                    if (mPriceStart==0&&mPriceEnd==total){
                        mPrice = "不限";
                    }else if (mPriceStart==0&&mPriceEnd!=total){
                        mPrice = mPriceEnd+"万以下";
                    }else if (mPriceStart!=0&&mPriceEnd==total){
                        mPrice = mPriceStart+"万以上";
                    }else if (mPriceStart!=0&&mPriceEnd!=total){
                        mPrice = mPriceStart + "-" + mPriceEnd + "万";

                    }
                    canvas.drawText(mPrice, (int) (mOffsetLow+mOffsetHigh)/2, DensityUtil.dp2px(this, 15), text_Paint);
                    getTotal();
                    break;
                case R.id.seekBar_newcar_monthprice:
                    mPriceStartMonth = Integer.parseInt(new DecimalFormat("0").format(total * progressLow / 100));
                    mPriceEndMonth = Integer.parseInt(new DecimalFormat("0").format(total * progressHigh / 100));
                    if (mPriceStartMonth==0&&mPriceEndMonth==total){
                        mMonthPrice = "不限";
                    }else if (mPriceStartMonth==0&&mPriceEndMonth!=total){
                        // Monthly ends count thousands; from 10 upward they are shown in 万 by
                        // dividing by 10, so an end of 15 reads 1.5万以下 while 8 reads 8千以下.
                        if (mPriceEndMonth>=10&&mPriceEndMonth<=total){
                            float endDraw = new BigDecimal(mPriceEndMonth).divide(new BigDecimal(10)).floatValue();
                            mMonthPrice = endDraw+ "万以下";
                        }else {
                            mMonthPrice = mPriceEndMonth + "千以下";
                        }
                    }else if (mPriceStartMonth!=0&&mPriceEndMonth==total){
                        if (mPriceStartMonth>=10){
                            float startDraw = new BigDecimal(mPriceStartMonth).divide(new BigDecimal(10)).floatValue();
                            mMonthPrice = startDraw + "万以上";
                        }else {
                            mMonthPrice = mPriceStartMonth + "千以上";
                        }
                    }else if (mPriceStartMonth!=0&&mPriceEndMonth!=total){
                        // Units can mix here: a start below 10 with an end of 10 or more reads
                        // like 5千-1.2万, and two ends below 10 read like 3-8千.
                        if (mPriceStartMonth>=10&&mPriceEndMonth<=total) {
                            float startDraw = new BigDecimal(mPriceStartMonth).divide(new BigDecimal(10)).floatValue();
                            float endDraw = new BigDecimal(mPriceEndMonth).divide(new BigDecimal(10)).floatValue();
                            mMonthPrice = startDraw + "-" + endDraw + "万";
                        }else if (mPriceStartMonth<10&&mPriceEndMonth<=total&&mPriceEndMonth>=10){
                            float endDraw = new BigDecimal(mPriceEndMonth).divide(new BigDecimal(10)).floatValue();
                            mMonthPrice = mPriceStartMonth + "千-" + endDraw + "万";
                        }else {
                            mMonthPrice = mPriceStartMonth + "-" + mPriceEndMonth + "千";
                        }
                    }

                    canvas.drawText(mMonthPrice, (int) (mOffsetLow+mOffsetHigh)/2, DensityUtil.dp2px(this, 15), text_Paint);
                    getTotal();
                    break;
            }
    }

    @Override
    public void onProgressAfter() {
        //seekbar抬起
    }

    /**
     * Only RESULT_OK results are applied. The brand screen's 不限品牌 row is stored as 全部; the search
     * screen's brand comes from the "brand" extra after the serch_state flag is cleared. The new
     * brand reaches the server only on the next getTotal, which waits for a bar change.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (RESULT_NEWCAR_SELECTBRAND == requestCode) {
                mBrand = data.getStringExtra("car_brand");
                if ("不限品牌".equals(mBrand)){
                    mBrand = "全部";
                }
                mGoBrand.setText(mBrand);
            } else if (REQUEST_NEWCAR_SEARCH == requestCode) {
                SharedPreferencesUtils.saveBoolean(this, "serch_state", false);
                mBrand = data.getStringExtra("brand");
                mGoBrand.setText(mBrand);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_newcar_back:
                finish();
                break;
            case R.id.et_newcar_goSearch:
                Intent intent_search = new Intent(this, SearchActivity.class);
                startActivityForResult(intent_search, REQUEST_NEWCAR_SEARCH);
                break;
            case R.id.tv_newcar_reSet:
                // Returns both bars to their full range; the stored filter fields change only if
                // the bar reports this through onProgressChanged.
                mSeekBarPrice.setProgressHigh(100);
                mSeekBarPrice.setProgressLow(0);
                mBarMonthprice.setProgressHigh(100);
                mBarMonthprice.setProgressLow(0);
                break;
            case R.id.tv_goBrand:
                Intent intent_brand = new Intent(this, NewCarBrandActivity.class);
                startActivityForResult(intent_brand, RESULT_NEWCAR_SELECTBRAND);
                break;
            // With matches, hands the brand and last computed filter strings back to the caller;
            // with none, offers the purchase dialog instead.
            case R.id.tv_newcar_submit:
                if (mTotal==0){
                    showCustomDialog();
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("newcar_brand",mBrand);
                    intent.putExtra("max_price",maxPrice);
                    intent.putExtra("min_price",minPeice);
                    intent.putExtra("max_month_price",maxMonthPrice);
                    intent.putExtra("min_month_price",minMonthPrice);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            default:
                break;
        }

    }


}
