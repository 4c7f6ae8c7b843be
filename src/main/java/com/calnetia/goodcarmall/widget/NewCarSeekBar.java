/*
 * Draws a two-thumb range slider over a row of scale labels and reports the chosen range both as
 * pixel centres and as percentages of the track. The thumb positions live in mOffsetLow and
 * mOffsetHigh, which are the pixel x coordinates of the thumb centres. defaultScreenLow and
 * defaultScreenHigh hold the same positions as percentages, so onMeasure can rebuild the pixels
 * once the width is known. On ACTION_DOWN, getAreaFlag classifies the touch, and that flag decides
 * which thumb later moves follow. Every change ends in invalidate, so onDraw repaints and passes
 * the new values to the listener.
 */
package com.calnetia.goodcarmall.widget;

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

public class NewCarSeekBar extends View{
    /**
     * Centre x of the low thumb in view pixels, from mThumbWidth/2 to mDistance + mThumbWidth/2;
     * the touch handling keeps it no greater than mOffsetHigh.
     */
    private double mOffsetLow = 0;
    private double mOffsetHigh = 0;
    /**
     * Touch classes returned by getAreaFlag and kept in mFlag: on a thumb, in the stretch a tap
     * pulls a thumb into, in the thumb row but claimed by neither, or outside the row.
     */
    private static final int CLICK_INVAILD = 0;
    private static final int CLICK_ON_LOW = 1;
    private static final int CLICK_ON_HIGH = 2;
    private static final int CLICK_IN_LOW_AREA = 3;
    private static final int CLICK_IN_HIGH_AREA = 4;
    private static final int CLICK_OUT_AREA = 5;
    private Drawable notScrollBarBg;
    private Drawable hasScrollBarBg;

    private Drawable mThumbLow;
    private Drawable mThumbHigh;

    private int mScollBarWidth;
    private int mScollBarHeight;

    private int mThumbWidth;
    private int mThumbHeight;
    /**
     * Pixel travel of a thumb centre, the measured width minus one thumb width; a percentage p
     * maps to the pixel p/100 * mDistance + mThumbWidth/2.
     */
    private int mDistance = 0;

    /**
     * Pixel offset of the thumbs from the view top; the bubble is drawn in the space above it,
     * starting at y = 0.
     */
    private int mThumbMarginTop = 50;
    /**
     * Area flag from the last ACTION_DOWN; ACTION_MOVE only drags when it is CLICK_ON_LOW or
     * CLICK_ON_HIGH.
     */
    private int mFlag = 0;
    private OnSeekBarChangeListener mBarChangeListener;
    private Context mContext;

    /**
     * Thumb positions as percentages of the track; onMeasure turns them into offsets and
     * onTouchEvent rewrites them after each event.
     */
    private double defaultScreenLow = 0;
    private double defaultScreenHigh = 100;

    /**
     * Gates the onProgressChanged call in onDraw; it is reset to false on touch-down when a
     * listener is set, and by both progress setters.
     */
    private boolean isEdit = false;

    //自定义属性
    private final int total;
    private final String type;
    private final int scale_text_size;
    private final int interval_text_size;

    private static final String TAG = "SeekBarPressure";
    /**
     * Drawable state sets: empty for idle thumbs, and pressed plus window-focused for the thumb
     * being touched.
     */
    private static final int[] STATE_NORMAL = {};
    private static final int[] STATE_PRESSED = {
            android.R.attr.state_pressed,//控件是否被点取,包括手指触屏和轨迹球闪烁时中间那个键
            android.R.attr.state_window_focused,//应用程序的窗口是否得到了输入焦点
    };

    public NewCarSeekBar(Context context) {
        this(context, null);
    }

    public NewCarSeekBar(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    /**
     * Reads max, type and the two text sizes from the seekBar styleable, converting the sizes from
     * sp to pixels with defaults of 14 and 12, then loads the track and thumb drawables. The thumb
     * image's intrinsic size fixes mThumbWidth and mThumbHeight, and all later geometry depends on
     * them.
     */
    public NewCarSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.seekBar);
        // Falls back to -1 when the max attribute is absent; the value is only passed through to
        // the listener.
        total = typedArray.getInteger(R.styleable.seekBar_max, -1);//最大值
        type = typedArray.getString(R.styleable.seekBar_type);//类型 stroke 描边  solid 实心

        scale_text_size = DensityUtil.sp2px(context,typedArray.getInteger(R.styleable.seekBar_scale_text_size,14));//刻度文字大小
        interval_text_size = DensityUtil.sp2px(context,typedArray.getInteger(R.styleable.seekBar_interval_text_size,12));//区间文字大小
        Log.e("-------------",total + "            " + type);

        // All attribute reads have to happen before the array is recycled.
        typedArray.recycle();
        Resources res = getResources();
        notScrollBarBg = res.getDrawable(R.drawable.seekbarpressure_bg_progress);
        hasScrollBarBg = res.getDrawable(R.drawable.seekbarpressure_bg_normal);

        mThumbLow = res.getDrawable(R.mipmap.controller_click);
        mThumbHigh = res.getDrawable(R.mipmap.controller_click);

        mThumbLow.setState(STATE_NORMAL);
        mThumbHigh.setState(STATE_NORMAL);

        // Provisional; onMeasure replaces this width with the measured view width.
        mScollBarWidth = notScrollBarBg.getIntrinsicWidth(); //控件宽度
        mScollBarHeight = notScrollBarBg.getIntrinsicHeight(); //控件高度

        mThumbWidth = mThumbLow.getIntrinsicWidth();//滑块的宽高
        mThumbHeight = mThumbLow.getIntrinsicHeight();//滑块的宽高

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        mScollBarWidth = width;
        mOffsetHigh = width - mThumbWidth/2;
        mOffsetLow = mThumbWidth/2;
        mDistance = width - mThumbWidth;
        mOffsetLow = formatDouble((defaultScreenLow/100)*mDistance)+mThumbWidth/2;
        mOffsetHigh = formatDouble((defaultScreenHigh/100)*mDistance)+mThumbWidth/2;

        // The height covers the thumb, its top margin and a fixed band below for the scale labels.
        setMeasuredDimension(width, mThumbHeight + mThumbMarginTop + 2 + 80);//用户确定view的宽高
    }

    /**
     * Returns the spec size whatever the mode.
     */
    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        int result = size;
        return result;
    }

    /**
     * Falls back to 100 unless the mode is EXACTLY.
     */
    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        int result = 100;

        if (mode == MeasureSpec.AT_MOST) {
            //保持默认高度
        } else if (mode == MeasureSpec.EXACTLY) {
            //使用测量大小
            result = size;
        }
        return result;
    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //刻度值
        Paint text_Paint = new Paint();	//定义画笔
        text_Paint.setTextAlign(Paint.Align.CENTER); // text 居中绘制
        text_Paint.setColor(getResources().getColor(R.color.theme_color));
        text_Paint.setTextSize(interval_text_size);//设置字体大小

        Paint text_Paint_2 = new Paint();	//定义画笔
        text_Paint_2.setTextAlign(Paint.Align.CENTER); // text 居中绘制
        text_Paint_2.setColor(getResources().getColor(R.color.text_color));
        text_Paint_2.setTextSize(scale_text_size);//设置字体大小



        // Six labels over five equal gaps: label i sits at mThumbWidth/2 + (width - thumbWidth)/5
        // * i, using integer division. For width 600 and thumb 40 that gives 20, 132, 244, 356,
        // 468 and 580, so the first and last labels line up with the thumb stops; the second label
        // is empty.
        String[] eachText = {"0","","10","15","20","不限"};//刻度值
        for (int i = 0; i < eachText.length; i++) {
            //刻度值
            canvas.drawText(eachText[i],mThumbWidth/2+(mScollBarWidth-mThumbWidth)/(eachText.length-1)*i,mThumbMarginTop+mThumbWidth+DensityUtil.dp2px(mContext,10), text_Paint_2);


        }
        //画底部的线
        int trackTop = mThumbMarginTop + mThumbHeight/2 - mScollBarHeight/2;
        int trackBottom = trackTop + mScollBarHeight;
        // These centre the track on the thumbs' vertical middle. The track runs only between
        // the outer thumb centres, so half of each end thumb overhangs it.
        notScrollBarBg.setBounds(mThumbWidth/2, trackTop, mScollBarWidth-mThumbWidth/2, trackBottom);
        notScrollBarBg.draw(canvas);


        //画两个滑块之间选中的线
        hasScrollBarBg.setBounds((int)mOffsetLow,trackTop, (int)mOffsetHigh,trackBottom);
        hasScrollBarBg.draw(canvas);

        //左边的按钮
        mThumbLow.setBounds((int) (mOffsetLow - mThumbWidth/2), mThumbMarginTop, (int)(mOffsetLow + mThumbWidth/2), mThumbHeight+mThumbMarginTop);
        mThumbLow.draw(canvas);

        //右边的按钮
        mThumbHigh.setBounds((int) (mOffsetHigh - mThumbWidth/2), mThumbMarginTop,(int) (mOffsetHigh + mThumbWidth/2), mThumbHeight+mThumbMarginTop);
        mThumbHigh.draw(canvas);

        // With a type other than stroke or solid, the bubble keeps the Paint defaults.
        Paint paint = new Paint();
        if("stroke".equals(type)){
            paint.setColor(getResources().getColor(R.color.theme_color));//画笔颜色
            paint.setStyle(Paint.Style.STROKE);//画笔格式 描边
        }else if("solid".equals(type)){
            paint.setColor(getResources().getColor(R.color.search_show_bg));//画笔颜色
            paint.setStyle(Paint.Style.FILL);//画笔格式 实心
        }

        //气泡
        Path path = new Path();
        path.moveTo((int)(mOffsetLow + mOffsetHigh)/2 - DensityUtil.dp2px(mContext,40),0);
        path.lineTo((int)(mOffsetLow + mOffsetHigh)/2 - DensityUtil.dp2px(mContext,40), DensityUtil.dp2px(mContext,20));
        path.lineTo((int)(mOffsetLow + mOffsetHigh)/2 - DensityUtil.dp2px(mContext,5), DensityUtil.dp2px(mContext,20));
        path.lineTo((int)(mOffsetLow + mOffsetHigh)/2, DensityUtil.dp2px(mContext,25));
        path.lineTo((int)(mOffsetLow + mOffsetHigh)/2 + 10, DensityUtil.dp2px(mContext,20));
        path.lineTo((int)(mOffsetLow + mOffsetHigh)/2 + DensityUtil.dp2px(mContext,40), DensityUtil.dp2px(mContext,20));
        path.lineTo((int)(mOffsetLow + mOffsetHigh)/2 + DensityUtil.dp2px(mContext,40), 0);
        path.lineTo((int)(mOffsetLow + mOffsetHigh)/2 - DensityUtil.dp2px(mContext,40),0);
        canvas.drawPath(path, paint);


        // Inverse of the onMeasure mapping, rounded to two places; offset 300 with thumb 40 and
        // mDistance 560 gives (280*100)/560 = 50.0.
        double progressLow = formatDouble(((mOffsetLow-mThumbWidth/2)*100)/mDistance);
        double progressHigh = formatDouble(((mOffsetHigh-mThumbWidth/2)*100)/mDistance);
        // The listener gets the max attribute, the raw pixel centres and the percentages, together
        // with the canvas of the current frame.
        if(mBarChangeListener != null&& !isEdit){
            mBarChangeListener.onProgressChanged(this,canvas,total,mOffsetLow,mOffsetHigh,progressLow,progressHigh);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(event.getAction()  == MotionEvent.ACTION_DOWN){

            if(mBarChangeListener != null){
                mBarChangeListener.onProgressBefore();
                isEdit = false;
            }

            mFlag = getAreaFlag(event);
            if(mFlag == CLICK_ON_LOW){
                mThumbLow.setState(STATE_PRESSED);
            }else if(mFlag == CLICK_ON_HIGH){
                mThumbHigh.setState(STATE_PRESSED);
            }else if(mFlag == CLICK_IN_LOW_AREA){
                // A tap in the low area pulls the low thumb there, clamped to the stops. With
                // thumbs at 20 and 580, a tap at x = 200 lies left of the midpoint 300, so the low
                // thumb jumps to 200; a tap at x = 10 with a 40 px thumb sets it to 20.
                mThumbLow.setState(STATE_PRESSED);
                if(event.getX() < 0 || event.getX() <= mThumbWidth/2){
                    mOffsetLow = mThumbWidth/2;
                }else if(event.getX() > mScollBarWidth - mThumbWidth/2){
                    mOffsetLow = mDistance + mThumbWidth/2;
                }else{
                    Log.e("-------X-------",event.getX()+"");
                    mOffsetLow = formatDouble(event.getX());
                }
            }else if(mFlag == CLICK_IN_HIGH_AREA){
                mThumbHigh.setState(STATE_PRESSED);
                // A high-area x already lies right of the midpoint, so only the right stop needs
                // clamping.
                if(event.getX() >= mScollBarWidth - mThumbWidth/2){
                    mOffsetHigh = mDistance + mThumbWidth/2;
                }else{
                    mOffsetHigh = formatDouble(event.getX());
                }
            }
            refresh();
        }else if(event.getAction()  == MotionEvent.ACTION_MOVE){
            // A drag that began as an area tap leaves both thumbs where the tap put them, since
            // only the two on-thumb flags are handled here.
            if(mFlag ==  CLICK_ON_LOW){

                if(event.getX() < 0 || event.getX() <= mThumbWidth/2){
                    mOffsetLow = mThumbWidth/2;

                }else if(event.getX() >= mScollBarWidth - mThumbWidth/2){
                    // Dragging the low thumb to the right stop carries the high thumb along with
                    // it.
                    mOffsetLow = mDistance + mThumbWidth/2;
                    mOffsetHigh = mOffsetLow;
                }else{
                    mOffsetLow =  formatDouble(event.getX());
                    // Crossing the high thumb pushes it along, so the low thumb never passes it;
                    // the inner check keeps the push within the right stop.
                    if(mOffsetHigh - mOffsetLow <= 0){
                        if(mOffsetLow <= mDistance + mThumbWidth/2){
                            mOffsetHigh = mOffsetLow;
                        }else{
                            mOffsetHigh = mDistance + mThumbWidth/2;
                        }
                    }
                }

            }else if(mFlag ==  CLICK_ON_HIGH){

                // Dragging the high thumb past the left stop collapses both thumbs onto that stop.
                if(event.getX() < mThumbWidth/2){
                    mOffsetLow = mThumbWidth/2;
                    mOffsetHigh = mThumbWidth/2;

                }else if(event.getX() > mScollBarWidth - mThumbWidth/2){
                    mOffsetHigh = mDistance + mThumbWidth/2;
                }else{
                    mOffsetHigh =  formatDouble(event.getX());
                    // Mirror of the low case: the high thumb pushes the low thumb down instead of
                    // passing it.
                    if(mOffsetHigh - mOffsetLow <= 0){
                        if(mOffsetHigh >= mThumbWidth/2){
                            mOffsetLow = mOffsetHigh;
                        }else{
                            mOffsetLow = mThumbWidth/2;
                        }
                    }
                }

            }

            refresh();
        }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){

            mThumbLow.setState(STATE_NORMAL);
            mThumbHigh.setState(STATE_NORMAL);

            if(mBarChangeListener != null){
                mBarChangeListener.onProgressAfter();
            }
        }

        // The stored percentages follow the thumbs, so a later onMeasure keeps the dragged range.
        defaultScreenLow = ((mOffsetLow-mThumbWidth/2)*100)/mDistance;
        defaultScreenHigh = ((mOffsetHigh-mThumbWidth/2)*100)/mDistance;
        return true;
    }

    /**判断点在哪个区域
     * @param event
     * @return
     *
     * CLICK_ON_LOW  左边的点击区域
     * CLICK_ON_HIGH 右边的点击区域
     * CLICK_IN_LOW_AREA 左滑块以左, 或左滑块到两滑块中点之间的区域
     * CLICK_IN_HIGH_AREA 两滑块中点到右滑块之间, 或右滑块以右的区域
     *
     */
    public int getAreaFlag(MotionEvent event){

        int top = mThumbMarginTop;
        int bottom = mThumbHeight + mThumbMarginTop;

        if(event.getY() >= top && event.getY() <= bottom && event.getX() >= (mOffsetLow - mThumbWidth/2) && event.getX() <= (mOffsetLow+mThumbWidth/2)){
            //落在左边区域
            return  CLICK_ON_LOW;

        }else if(event.getY() >= top && event.getY() <= bottom && event.getX() >= (mOffsetHigh - mThumbWidth/2) && event.getX() <= (mOffsetHigh+mThumbWidth/2)){
            //落在右边区域
            return  CLICK_ON_HIGH;

        }else if((event.getY() >= top && event.getY() <= bottom) && ((event.getX() >= 0 && event.getX() < (mOffsetLow - mThumbWidth/2))
                || (event.getX() > (mOffsetLow+mThumbWidth/2) && event.getX() <= (mOffsetHigh+mOffsetLow)/2.0))){
            //整个区域<=低点击区域+ 与高点击区域到高点击区域左边一半的区域
            return  CLICK_IN_LOW_AREA;

        }else if((event.getY() >= top && event.getY() <= bottom) &&
                ( (event.getX() >  (mOffsetHigh+mOffsetLow)/2.0 && event.getX() < (mOffsetHigh - mThumbWidth/2))
                        || (event.getX() > (mOffsetHigh+mThumbWidth/2) && event.getX() <= mScollBarWidth ))   ){
            //从低点击区域右边一半到高点击区域以左+高点击区域左边到组件结束
            return  CLICK_IN_HIGH_AREA;

        }else if((event.getX() >= 0 && event.getX() <= mScollBarWidth)
                && (event.getY() >= top && event.getY() <= bottom)){

            return CLICK_INVAILD;
        }
        // Reached for touches above or below the thumb row, left of x = 0 or beyond the width.
        return CLICK_OUT_AREA;
    }
    private void refresh(){
        this.invalidate();
    }
    /**
     * Sets the low thumb from a percentage with the onMeasure mapping and stores that percentage,
     * so the value survives a later measure even if mDistance is still 0 at the time of the call.
     */
    public void setProgressLow(double progressLow){
        defaultScreenLow = progressLow;
        mOffsetLow = formatDouble((progressLow/100)*mDistance)+mThumbWidth/2;
        isEdit = false;
        refresh();
    }
    /**
     * Same mapping for the high thumb; neither setter clamps to 0..100 or checks against the other
     * thumb.
     */
    public void setProgressHigh(double progressHigh){
        defaultScreenHigh = progressHigh;
        mOffsetHigh = formatDouble((progressHigh/100)*mDistance)+mThumbWidth/2;
        isEdit = false;
        refresh();
    }


    public void setOnSeekBarChangeListener(OnSeekBarChangeListener mListener){
        this.mBarChangeListener = mListener;
    }


    //定义接口 用于外界调用与数据交互
    public interface OnSeekBarChangeListener {
        /**当滚轮拖动时 返回默认值
         * @param view
         * @param canvas
         * @param max
         * @param mOffsetLow
         * @param mOffsetHigh
         * @param defaultLowerLimit
         * @param defaultUpperLimit
         */
        public void onProgressChanged(
                NewCarSeekBar view,
                Canvas canvas,
                int max,
                double mOffsetLow,
                double mOffsetHigh,
                double defaultLowerLimit,
                double defaultUpperLimit);
        /**
         * 当滚轮拖动前 调用
         *
         */
        public void onProgressBefore();
        /**
         * 当滚轮拖动后 调用
         *
         */
        public void onProgressAfter();

    }

    /**
     * Rounds to two decimal places, ties away from zero, from the exact BigDecimal value of the
     * double; 33.3333 becomes 33.33 and 12.5 stays 12.5.
     */
    public static double formatDouble(double pDouble){
        BigDecimal bd1=new BigDecimal(pDouble).setScale(2,BigDecimal.ROUND_HALF_UP);
        return bd1.doubleValue();
    }
}
