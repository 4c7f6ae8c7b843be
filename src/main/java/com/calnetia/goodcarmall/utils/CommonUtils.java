/*
 * Static helpers for phone validation and screen metrics. The size helpers only read the
 * resources' DisplayMetrics or delegate to DensityUtil.
 */
package com.calnetia.goodcarmall.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calnetia.goodcarmall.constant.G;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommonUtils {

    /**
     * 手机号校验：优先使用服务器下发的正则（SP "phone_reg"），否则 1 开头 11 位数字
     */
    public static boolean phoneMatches(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // A null context skips the stored pattern. An empty stored value, or a pattern that fails
        // to compile, falls through to RegularUtils.isPhoneNum.
        String reg = context == null ? null : SharedPreferencesUtils.getString(context, G.SP.PHONE_REG, "");
        if (!TextUtils.isEmpty(reg)) {
            try {
                // Pattern.matches requires the whole phone string to match, not just part of it.
                return Pattern.matches(reg, phone);
            } catch (PatternSyntaxException e) {
                Logs.e("phone_reg", e.getMessage());
            }
        }
        return RegularUtils.isPhoneNum(phone);
    }

    public static int getMobileHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }
}
