/*
 * Accepts a phone number only when it is exactly 11 digits starting with 1; null or empty input
 * fails.
 */
package com.calnetia.goodcarmall.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class RegularUtils {

    public static boolean isPhoneNum(String phone) {
        return !TextUtils.isEmpty(phone) && Pattern.matches("1\\d{10}", phone);
    }
}
