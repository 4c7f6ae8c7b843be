/*
 * Letter index bar. onDraw spaces the letters evenly down the view and colours the touched one.
 * dispatchTouchEvent maps the touch height to a letter index, stores it in choose and tells the
 * listener when it changes. choose is shared between the two methods and is -1 when nothing is
 * touched. setA_Z replaces the letters and clears the selection.
 */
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

    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Index of the highlighted letter, or -1 for none; only indices checked against the array
     * length are ever stored.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setA_Z(String[] letters) {
        this.letters = letters;
        choose = -1;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters == null || letters.length == 0) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        float singleHeight = (float) height / letters.length;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < letters.length; i++) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // Text grows with the row height but is capped at 12dp, e.g. rows of 20 pixels at
            // density 3 give min(14, 36) = 14 pixels.
            paint.setTextSize(Math.min(singleHeight * 0.7f, 12 * density));
            paint.setColor(i == choose ? Color.parseColor("#FF6600") : Color.parseColor("#666666"));
            float xPos = width / 2f - paint.measureText(letters[i]) / 2f;
            // Subtracting half of descent plus ascent shifts the baseline so that the glyphs sit
            // centred in their row.
            float yPos = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(letters[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A zero height would mean dividing by zero below; returning false leaves the touch to
        // other views.
        if (letters == null || letters.length == 0 || getHeight() == 0) {
            return false;
        }
        final int action = event.getAction();
        // E.g. y = 150 on a 540-pixel bar with 27 letters gives 150 / 540 * 27 = 7.5, which the
        // cast truncates to 7, the letter H.
        final int index = (int) (event.getY() / getHeight() * letters.length);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                break;
            default:
                // The listener fires only when the finger moves onto a different letter; indices
                // outside the array are ignored.
                if (index != choose && index >= 0 && index < letters.length) {
                    choose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
                    }
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the later move and up events coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
