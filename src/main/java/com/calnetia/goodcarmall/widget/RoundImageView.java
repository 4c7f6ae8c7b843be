/*
 * ImageView that clips its drawing to a circle or a rounded rectangle, chosen by setType, and
 * rebuilds the clip path from the current size on every draw.
 */
package com.calnetia.goodcarmall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形或圆角图片：type 0 圆形，type 1 圆角
 */
public class RoundImageView extends ImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;
    private int type = TYPE_CIRCLE;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        // Redraws only when the type actually changes.
        if (this.type != type) {
            this.type = type;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // Any type other than TYPE_ROUND draws a circle.
        if (type == TYPE_ROUND) {
            // The corner radius is 10dp, which is 30 pixels at density 3.
            float corner = 10 * getResources().getDisplayMetrics().density;
            mRect.set(0, 0, getWidth(), getHeight());
            mPath.addRoundRect(mRect, corner, corner, Path.Direction.CW);
        } else {
            // The circle fits the shorter side, e.g. a 100x60 view gets radius 30 centred at (50,
            // 30).
            mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        }
        // Saving before the clip and restoring afterwards keeps the clip from affecting later
        // drawing on this canvas.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
