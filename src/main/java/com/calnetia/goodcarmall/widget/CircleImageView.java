/*
 * RoundImageView subclass that adds nothing, so it draws with the inherited circular clip by
 * default.
 */
package com.calnetia.goodcarmall.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
