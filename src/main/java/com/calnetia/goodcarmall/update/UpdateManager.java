/*
 * Compares the installed version code with a server-supplied one and, when the install is older,
 * shows an update dialog whose update button starts DownLoadService with the download URL as the
 * "url" extra. A forced update gives a non-cancelable dialog with only the update button;
 * otherwise a second button is added that does nothing.
 */
package com.calnetia.goodcarmall.update;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.calnetia.goodcarmall.widget.AlertDialog;

public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 检测软件更新
	 */
	public Boolean checkUpdate(boolean isToast, String version_info,
			int nVersion_code, final Boolean isMust, final String url) {
		int mVersion_code = 0;
		Boolean result=false;
		mVersion_code = DeviceUtils.getVersionCode(mContext);

		// Returns true only when no update is needed: installed 5 against server 6 shows the
		// dialog and returns false, while 6 against 6 returns true and shows the toast only if
		// isToast is set.
		if (mVersion_code < nVersion_code) {
			showNoticeDialog(version_info, isMust, url);
			result=false;
		} else {
			result=true;
			if (isToast) {
				Toast.makeText(mContext, "已经是最新版本",
						Toast.LENGTH_SHORT).show();
			}
		}
		return result;
	}

	private void showNoticeDialog(String version_info,
			final Boolean upgrade_force, final String url) {
		// upgrade_force is unboxed here, so it must not be null.
		if (!upgrade_force) {
			new AlertDialog(mContext).builder().setTitle("更新提示").setMsg(version_info)
					.setNegativeButton("立即更新", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 下载文件
							Intent intent = new Intent(mContext,
									DownLoadService.class);
							intent.putExtra("url", url);
							mContext.startService(intent);
						}

					}).setPositiveButton("以后更新", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
		} else {
			new AlertDialog(mContext).builder().setTitle("更新提示").setMsg(version_info)
					.setCancelable(false)
					.setNegativeButton("立即更新", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 下载文件
							Intent intent = new Intent(mContext,
									DownLoadService.class);
							intent.putExtra("url", url);
							mContext.startService(intent);
						}

					}).show();
		}
	}

}
