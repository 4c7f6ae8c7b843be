/*
 * Draws a two-thumb range slider with scale labels beneath it and a bubble outline above the
 * midpoint of the thumbs, and reports the selected range as percentages. Each thumb position is
 * kept twice: as a pixel centre (mOffsetLow, mOffsetHigh) and as a percentage (defaultScreenLow,
 * defaultScreenHigh). onMeasure turns the percentages into pixels, while touches and the
 * setProgress methods change both. A touch is classified by getAreaFlag, moves or jumps a thumb,
 * and then calls invalidate, so onDraw repaints and hands the new pixel and percent values to the
 * OnSeekBarChangeListener. onProgressBefore and onProgressAfter bracket each gesture.
 */
package com.calnetia.goodcarmall.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.utils.DensityUtil;

import java.math.BigDecimal;

/**
 * 自定义滚动条
 */
public class SeekBar extends View {
    private static final String TAG = "SeekBarPressure";
    /**
     * Codes returned by getAreaFlag: on a thumb, in the track region nearer the low or high thumb,
     * elsewhere on the thumb row, or outside the row.
     */
    private static final int CLICK_INVAILD = 0;
    private static final int CLICK_ON_LOW = 1;
    private static final int CLICK_ON_HIGH = 2;
    private static final int CLICK_IN_LOW_AREA = 3;
    private static final int CLICK_IN_HIGH_AREA = 4;
    private final int scale_text_size;//刻度文字大小
    private final int interval_text_size;//刻度以内文字大小
    private final String type;  //滑杆样式
    private final int total;    //刻度最大值
    private boolean mCarPrice; //是否为车区间
    /**
     * Offsets are pixel x-coordinates of thumb centres, ranging from mThumbWidth / 2 up to
     * mThumbWidth / 2 + mDistance.
     */
    private double mOffsetLow = 0; //滑块的CenterX
    private double mOffsetHigh = 0; // 滑块的CenterX
    /**
     * Travel range of a thumb centre in pixels, the view width minus one thumb width; every
     * percent conversion multiplies or divides by it.
     */
    private int mDistance = 0; //移动距离
    private int mScollBarWidth; //滚动条长度
    private int mThumbMarginTop = 50;
    private int mFlag = 0; //当前点击的滑块
    private static final int CLICK_OUT_AREA = 5;
    /**
     * Percent positions from 0 to 100; they survive re-measurement because onMeasure rebuilds the
     * pixel offsets from them.
     */
    private double defaultScreenLow = 0; // 默认刻度
    private double defaultScreenHigh = 100; // 默认刻度
    /**
     * onDraw notifies the listener only while this is false.
     */
    private boolean isEdit = false;
    private Context mContext;
    private OnSeekBarChangeListener mBarChangeListener;
    private static final int[] STATE_NORMAL = {};
    /**
     * A pressed thumb gets this state, and it is set back to STATE_NORMAL on release or cancel.
     */
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed, android.R.attr.state_window_focused};

    // 滚动条背景和选中部分
    private Drawable notScrollBarBg, hasScrollBarBg;
    // 滚动条高度
    private int mScollBarHeight;
    // 滑块宽度和高度
    private int mThumbWidth, mThumbHeight;
    // 滑块
    private Drawable mThumbLow, mThumbHigh;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        // total defaults to -1.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.seekBar);
        total = ta.getInteger(R.styleable.seekBar_max, -1);
        type = ta.getString(R.styleable.seekBar_type);
        // Text sizes come from the attributes in sp (14 and 12 by default) and are converted to
        // pixels.
        scale_text_size = DensityUtil.sp2px(context, ta.getInteger(R.styleable.seekBar_scale_text_size, 14));
        interval_text_size = DensityUtil.sp2px(context, ta.getInteger(R.styleable.seekBar_interval_text_size, 12));
        mCarPrice = ta.getBoolean(R.styleable.seekBar_car_price, false);
        ta.recycle();

        Resources resources = getResources();
        // 得到滚动条背景
        notScrollBarBg = resources.getDrawable(R.drawable.seekbarpressure_bg_progress);
        hasScrollBarBg = resources.getDrawable(R.drawable.seekbarpressure_bg_normal);
        // 得到滑块
        mThumbLow = resources.getDrawable(R.mipmap.controller_click);
        mThumbHigh = resources.getDrawable(R.mipmap.controller_click);
        // 设为默认的状态
        mThumbLow.setState(STATE_NORMAL);
        mThumbHigh.setState(STATE_NORMAL);
        // 得到滚动条宽度和高度
        mScollBarWidth = notScrollBarBg.getIntrinsicWidth();
        mScollBarHeight = notScrollBarBg.getIntrinsicHeight();
        // 得到滑块的宽度和高度
        mThumbWidth = mThumbLow.getIntrinsicWidth();
        mThumbHeight = mThumbLow.getIntrinsicHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        mScollBarWidth = width;    //设置滚动条长度
        mOffsetHigh = width - mThumbWidth / 2;
        mOffsetLow = mThumbWidth / 2;
        mDistance = width - mThumbWidth;
        // Pixel offsets are rebuilt from the stored percentages. For example, width 1000 and thumb
        // width 60 give mDistance 940, so 0% and 100% map to 30 and 970; mThumbWidth / 2 uses
        // integer division.
        mOffsetLow = formatDouble((defaultScreenLow / 100) * mDistance) + (mThumbWidth / 2);
        mOffsetHigh = formatDouble((defaultScreenHigh / 100) * mDistance) + (mThumbWidth / 2);
        // The height ignores the height spec: thumb height plus the 50 px top margin and fixed 2
        // and 80 px.
        int height = mThumbHeight + mThumbMarginTop + 2 + 80;
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // Whatever the mode, the spec size is returned as the width.
        return size;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 100;
        if (specMode == MeasureSpec.AT_MOST) {
            // AT_MOST 时保留默认高度
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint text_Paint = new Paint();      //刻度线以内的文字
        text_Paint.setTextAlign(Paint.Align.CENTER);
        text_Paint.setColor(getResources().getColor(R.color.theme_color));
        text_Paint.setTextSize(interval_text_size);

        Paint text_Paint_2 = new Paint();       //刻度的文字
        text_Paint_2.setTextAlign(Paint.Align.CENTER);
        text_Paint_2.setColor(getResources().getColor(R.color.text_color));
        text_Paint_2.setTextSize(scale_text_size);

        String[] totalScaleNames;
        // With mCarPrice set, the six labels are fixed; otherwise seven labels step by total / 6
        // in integer division, so total 60 gives 0, 10, 20, 30, 40, 50 and 不限.
        if (mCarPrice) {
            totalScaleNames = new String[]{"0", "10", "20", "30", "40", "不限"};
        } else {
            totalScaleNames = new String[]{"0", total / 6 + "", total * 2 / 6 + "", total * 3 / 6 + "", total * 4 / 6 + "", total * 5 / 6 + "", "不限"};
        }
        for (int i = 0; i < totalScaleNames.length; i++) {        //刻度的文字位置
            // Labels are centred at equal steps along the thumb travel. With width 1000, thumb
            // width 60 and seven labels, the step is 940 / 6 = 156 (integer), giving x = 30, 186,
            // 342 and so on. The baseline adds the thumb width, not its height, plus 10dp.
            canvas.drawText(totalScaleNames[i], (mScollBarWidth - mThumbWidth) / (totalScaleNames.length - 1) * i + mThumbWidth / 2, mThumbMarginTop + mThumbWidth + DensityUtil.dp2px(mContext, 10), text_Paint_2);
        }
        // 滚动条定位
        int trackTop = mThumbMarginTop + (mThumbHeight / 2) - (mScollBarHeight / 2);
        int trackBottom = trackTop + mScollBarHeight;
        // The track is centred vertically on the thumbs and spans from the lowest to the highest
        // possible thumb centre.
        notScrollBarBg.setBounds(mThumbWidth / 2, trackTop, mScollBarWidth - mThumbWidth / 2, trackBottom);
        notScrollBarBg.draw(canvas);

        // The selected segment runs between the two thumb centres.
        hasScrollBarBg.setBounds((int) mOffsetLow, trackTop, (int) mOffsetHigh, trackBottom);
        hasScrollBarBg.draw(canvas);

        // 滑块定位
        mThumbLow.setBounds((int) (mOffsetLow - mThumbWidth / 2), mThumbMarginTop, (int) (mOffsetLow + mThumbWidth / 2), mThumbHeight + mThumbMarginTop);
        mThumbLow.draw(canvas);

        mThumbHigh.setBounds((int) (mOffsetHigh - mThumbWidth / 2), mThumbMarginTop, (int) (mOffsetHigh + mThumbWidth / 2), mThumbHeight + mThumbMarginTop);
        mThumbHigh.draw(canvas);

        Paint paint = new Paint();

        // Any other type value, including a missing attribute, leaves the Paint at its defaults.
        if ("stroke".equals(type)) {
            paint.setColor(getResources().getColor(R.color.theme_color));
            paint.setStyle(Paint.Style.STROKE);         //空心
        } else if ("solid".equals(type)) {
            paint.setColor(getResources().getColor(R.color.search_show_bg));
            paint.setStyle(Paint.Style.FILL);           //实心
        }

        Path path = new Path();

        // Outlines a bubble centred on the midpoint between the thumbs: 80dp wide, from the top
        // edge down to 20dp, with a notch whose tip hangs down to 25dp at the midpoint.
        path.moveTo((int) (mOffsetLow + mOffsetHigh) / 2 - DensityUtil.dp2px(mContext, 40), 0);
        path.lineTo((int) (mOffsetLow + mOffsetHigh) / 2 - DensityUtil.dp2px(mContext, 40), DensityUtil.dp2px(mContext, 20));
        path.lineTo((int) (mOffsetLow + mOffsetHigh) / 2 - DensityUtil.dp2px(mContext, 5), DensityUtil.dp2px(mContext, 20));
        path.lineTo((int) (mOffsetLow + mOffsetHigh) / 2, DensityUtil.dp2px(mContext, 25));
        path.lineTo((int) (mOffsetLow + mOffsetHigh) / 2 + 10, DensityUtil.dp2px(mContext, 20));
        path.lineTo((int) (mOffsetLow + mOffsetHigh) / 2 + DensityUtil.dp2px(mContext, 40), DensityUtil.dp2px(mContext, 20));
        path.lineTo((int) (mOffsetLow + mOffsetHigh) / 2 + DensityUtil.dp2px(mContext, 40), 0);
        path.lineTo((int) (mOffsetLow + mOffsetHigh) / 2 - DensityUtil.dp2px(mContext, 40), 0);

        canvas.drawPath(path, paint);

        // Percent from pixels, rounded to two places: offset 500 with thumb width 60 and mDistance
        // 940 gives 470 * 100 / 940 = 50.0.
        double progressLow = formatDouble(((mOffsetLow - mThumbWidth / 2) * 100 / (double) mDistance));
        double progressHigh = formatDouble(((mOffsetHigh - mThumbWidth / 2) * 100 / (double) mDistance));
        // The listener gets these values on every redraw, not only on redraws caused by touch.
        if (mBarChangeListener != null && !isEdit) {
            mBarChangeListener.onProgressChanged(SeekBar.this, canvas, total, mOffsetLow, mOffsetHigh, progressLow, progressHigh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The target is chosen once, on press; ACTION_MOVE reuses mFlag, so only a press that
        // starts on a thumb can drag it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mBarChangeListener != null) {
                mBarChangeListener.onProgressBefore();
                isEdit = false;
            }
            mFlag = getAreaFlag(event);
            if (mFlag == CLICK_ON_LOW) {
                mThumbLow.setState(STATE_PRESSED);
            } else if (mFlag == CLICK_ON_HIGH) {
                mThumbHigh.setState(STATE_PRESSED);
            } else if (mFlag == CLICK_IN_LOW_AREA) {
                mThumbLow.setState(STATE_PRESSED);
                // A tap in the low thumb's region jumps that thumb to the tap x, clamped to both
                // ends of the travel.
                if (event.getX() < 0 || event.getX() <= mThumbWidth / 2) {
                    mOffsetLow = mThumbWidth / 2;
                } else if (event.getX() > mScollBarWidth - mThumbWidth / 2) {
                    mOffsetLow = mThumbWidth / 2 + mDistance;
                } else {
                    Log.e("-------X-------", (event.getX()) + "");
                    mOffsetLow = formatDouble(event.getX());
                }
            } else if (mFlag == CLICK_IN_HIGH_AREA) {
                mThumbHigh.setState(STATE_PRESSED);
                // A tap in the high thumb's region jumps that thumb to the tap x, clamped only at
                // the right end.
                if (event.getX() >= mScollBarWidth - mThumbWidth / 2) {
                    mOffsetHigh = mDistance + mThumbWidth / 2;
                } else {
                    mOffsetHigh = formatDouble(event.getX());
                }
            }
            refresh();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mFlag == CLICK_ON_LOW) {
                if (event.getX() < 0 || event.getX() <= mThumbWidth / 2) {
                    mOffsetLow = mThumbWidth / 2;
                } else if (event.getX() >= mScollBarWidth - mThumbWidth / 2) {
                    mOffsetLow = mThumbWidth / 2 + mDistance;
                    mOffsetHigh = mOffsetLow;
                } else {
                    mOffsetLow = formatDouble(event.getX());
                    if (mOffsetHigh - mOffsetLow <= 0) {
                        mOffsetHigh = mOffsetLow <= (mDistance + mThumbWidth / 2) ? mOffsetLow : (mDistance + mThumbWidth / 2);
                    }
                }
            } else if (mFlag == CLICK_ON_HIGH) {
                // Likewise, dragging the high thumb below the low one pulls the low thumb down
                // with it, and dragging past the left end puts both at the start.
                if (event.getX() < mThumbWidth / 2) {
                    mOffsetHigh = mThumbWidth / 2;
                    mOffsetLow = mThumbWidth / 2;
                } else if (event.getX() > mScollBarWidth - mThumbWidth / 2) {
                    mOffsetHigh = mThumbWidth / 2 + mDistance;
                } else {
                    mOffsetHigh = formatDouble(event.getX());
                    if (mOffsetHigh - mOffsetLow <= 0) {
                        mOffsetLow = mOffsetHigh >= (mThumbWidth / 2) ? mOffsetHigh : (mThumbWidth / 2);
                    }
                }
            }
            refresh();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // 设为默认的状态
            mThumbLow.setState(STATE_NORMAL);
            mThumbHigh.setState(STATE_NORMAL);
            if (mBarChangeListener != null) {
                mBarChangeListener.onProgressAfter();
            }
        }
        // The stored percentages follow the thumbs, so a later onMeasure keeps the dragged range.
        defaultScreenLow = (mOffsetLow - mThumbWidth / 2) * 100 / mDistance;
        defaultScreenHigh = (mOffsetHigh - mThumbWidth / 2) * 100 / mDistance;
        // Returning true claims the whole gesture, so later move and up events reach this method.
        return true;
    }

    /**
     * Checks in order: on the low thumb, on the high thumb, in the track from the left edge to the
     * thumbs' midpoint (outside the low thumb), from the midpoint to the right edge (outside the
     * high thumb), elsewhere on the thumb row, then outside it. Because the low thumb is tested
     * first, thumbs that overlap resolve to CLICK_ON_LOW.
     */
    public int getAreaFlag(MotionEvent event) {
        int top = mThumbMarginTop;
        int bottom = mThumbHeight + mThumbMarginTop;
        if
                (
                event.getY() >= top && event.getY() <= bottom
                        && event.getX() >= mOffsetLow - mThumbWidth / 2 && event.getX() <= mOffsetLow + mThumbWidth / 2) {
            return CLICK_ON_LOW;
        } else if (event.getY() >= top && event.getY() <= bottom
                && event.getX() >= mOffsetHigh - mThumbWidth / 2 && event.getX() <= mOffsetHigh + mThumbWidth / 2) {
            return CLICK_ON_HIGH;
        } else if (event.getY() >= top && event.getY() <= bottom
                && ((event.getX() >= 0 && event.getX() < mOffsetLow - mThumbWidth / 2)
                || (event.getX() > mOffsetLow + mThumbWidth / 2 && event.getX() <= ((mOffsetHigh + mOffsetLow) / 2)))) {
            return CLICK_IN_LOW_AREA;
        } else if (event.getY() >= top && event.getY() <= bottom
                && ((event.getX() > (mOffsetHigh + mOffsetLow) / 2 && event.getX() < mOffsetHigh - mThumbWidth / 2)
                || (event.getX() > mOffsetHigh + mThumbWidth / 2 && event.getX() <= mScollBarWidth))) {
            return CLICK_IN_HIGH_AREA;
        } else if
                (
                event.getX() >= 0 && event.getX() <= mScollBarWidth &&
                        event.getY() >= top && event.getY() <= bottom) {
            return CLICK_INVAILD;
        }
        return CLICK_OUT_AREA;
    }

    private void refresh() {
        // Only schedules a redraw; the listener is notified from onDraw during that redraw.
        invalidate();
    }

    /**
     * 设置低值
     */
    public void setProgressLow(double progressLow) {
        // Expects a percent from 0 to 100: 25 with mDistance 940 and thumb width 60 gives 235 + 30
        // = 265. Before the first measure mDistance is 0, but onMeasure applies the stored
        // percentage again.
        this.defaultScreenLow = progressLow;
        mOffsetLow = formatDouble(((progressLow / 100) * mDistance)) + (mThumbWidth / 2);
        isEdit = false;
        refresh();
    }

    /**
     * 设置高值
     */
    public void setProgressHigh(double progressHigh) {
        this.defaultScreenHigh = progressHigh;
        mOffsetHigh = formatDouble(((progressHigh / 100) * mDistance)) + (mThumbWidth / 2);
        isEdit = false;
        refresh();
    }

    public interface OnSeekBarChangeListener {
        /**
         * llValue and heightValue are the low and high percentages, and total is the max
         * attribute.
         */
        void onProgressChanged(SeekBar seekBar, Canvas canvas, int total, double mOffsetLow, double mOffsetHigh, double llValue, double heightValue);

        void onProgressBefore();

        void onProgressAfter();
    }


    public void setOnSeekBarChangeListener(OnSeekBarChangeListener mListener) {
        this.mBarChangeListener = mListener;
    }

    /**
     * 格式化double数据 保留小数点后两位
     */
    public static double formatDouble(double  pDouble) {
        // new BigDecimal(double) keeps the exact binary value before rounding half up to two
        // places, for example 12.3456 becomes 12.35.
        BigDecimal bd1 = new BigDecimal(pDouble).setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd1.doubleValue();
    }
}
