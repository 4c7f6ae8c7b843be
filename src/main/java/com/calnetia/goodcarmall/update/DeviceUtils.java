/*
 * Forwards to AppUtil.getVersionCode, so it returns 0 when the package lookup fails.
 */
package com.calnetia.goodcarmall.update;

import android.content.Context;

import com.calnetia.goodcarmall.utils.AppUtil;

public class DeviceUtils {

	/**
	 * 获取当前应用的版本号
	 */
	public static int getVersionCode(Context context) {
		return AppUtil.getVersionCode(context);
	}
}
