/*
 * Started service that downloads the URL given in its start intent on a new background thread. It
 * then posts to a main-looper Handler, which either launches the package installer or shows a
 * failure toast. Each attempt ends with stopSelf(startId), and that only stops the service when
 * startId belongs to the most recent start.
 */
package com.calnetia.goodcarmall.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.calnetia.goodcarmall.utils.Logs;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 下载新版本安装包（extra "url"）到下载目录，完成后打开安装
 */
public class DownLoadService extends Service {

	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent.getStringExtra("url");
		ToastUtil.showShort(this, "正在下载新版本...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// download does network and file I/O, so it stays on this worker thread; only the
				// resulting File crosses to the main thread through mHandler.
				final File apk = download(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (apk != null) {
							install(apk);
						} else {
							ToastUtil.showShort(DownLoadService.this, "下载失败");
						}
						stopSelf(startId);
					}
				});
			}
		}).start();
		// START_NOT_STICKY means that if the process is killed mid-download, the system does not
		// restart the service to try again.
		return START_NOT_STICKY;
	}

	private File download(String url) {
		// Prefers the app-specific external downloads folder and falls back to an internal one
		// when getExternalFilesDir returns null.
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = new File(getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
		}
		dir.mkdirs();
		// The file name is the URL's last path segment; FileOutputStream replaces any earlier file
		// with the same name.
		File file = new File(dir, Uri.parse(url).getLastPathSegment());
		Response response = OkHttpManager.getSync(url);
		// A null response, a non-2xx status or a missing body all yield null, which the caller
		// reports as a failed download.
		if (response == null || !response.isSuccessful() || response.body() == null) {
			return null;
		}
		try {
			InputStream in = response.body().byteStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			Logs.e("DownLoadService", "download failed: " + e);
			return null;
		} finally {
			response.close();
		}
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The authority is the package name plus .fileprovider, and getUriForFile only accepts
		// files under paths that provider is configured to share.
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK is needed because a Service has no activity task to start into. The read grant
		// lets the installer open the content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (Exception e) {
			ToastUtil.showShort(this, "无法打开安装包");
		}
	}
}
