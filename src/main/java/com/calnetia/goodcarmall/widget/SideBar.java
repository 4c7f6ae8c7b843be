package com.calnetia.goodcarmall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条：字母沿高度均匀排列，触摸/滑动时回调所在字母
 */
public class SideBar extends View {

    private String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private int choose = -1;
    private Paint paint = new Paint();
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setA_Z(String[] letters) {
        b = letters;
        choose = -1;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (b == null || b.length == 0) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        float singleHeight = (float) height / b.length;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < b.length; i++) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(Math.min(singleHeight * 0.7f, 12 * density));
            paint.setColor(i == choose ? Color.parseColor("#FF6600") : Color.parseColor("#666666"));
            float xPos = width / 2f - paint.measureText(b[i]) / 2f;
            float yPos = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(b[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (b == null || b.length == 0 || getHeight() == 0) {
            return false;
        }
        final int action = event.getAction();
        final int c = (int) (event.getY() / getHeight() * b.length);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                break;
            default:
                if (c != choose && c >= 0 && c < b.length) {
                    choose = c;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
                    }
                    invalidate();
                }
                break;
        }
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
