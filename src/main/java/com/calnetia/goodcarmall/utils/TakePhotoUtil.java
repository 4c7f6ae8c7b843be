/*
 * Lets a screen take a photo with the camera app or pick one from the gallery, then decodes it
 * into a Bitmap downscaled until its longer side is at most about 1024 pixels. cameraIntent
 * creates a cache file, stores its path in the static picPath and hands it to the camera through a
 * FileProvider Uri. The caller's onActivityResult passes its arguments to dealActivityResult,
 * which reads picPath for camera results or the returned Uri for gallery results.
 */
package com.calnetia.goodcarmall.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.calnetia.goodcarmall.R;

import java.io.File;
import java.io.InputStream;

/**
 * 拍照 / 相册选图。请求码：8481 拍照，8466 相册。
 * picPath 是本次图片对应的本地文件（拍照输出文件，或相册选图后供压缩写入的文件）。
 */
public class TakePhotoUtil {

	public static final int REQUEST_CAMERA = 8481;
	public static final int REQUEST_ALBUM = 8466;
	private static final int MAX_SIZE = 1024;

	/**
	 * Shared by every caller: each camera launch or gallery result overwrites it, so only the
	 * latest request's path is kept.
	 */
	public static String picPath;

	/**
	 * 底部弹出选择框：拍照 / 从相册选择 / 取消
	 */
	public static void showDialog(final Fragment fragment) {
		final Dialog photoDialog = new Dialog(fragment.getActivity(), R.style.dialog_style);
		photoDialog.setContentView(R.layout.takephoto_dialog);
		Window win = photoDialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.dialogWindowAnim);
		win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.findViewById(R.id.takephoto).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTaKePhotoIntent(fragment, REQUEST_CAMERA);
				photoDialog.dismiss();
			}
		});
		photoDialog.findViewById(R.id.fromphoto).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The gallery needs no output file, so the pick starts directly; a missing
					// gallery app only shows a toast.
					fragment.startActivityForResult(albumIntent(), REQUEST_ALBUM);
				} catch (ActivityNotFoundException e) {
					ToastUtil.showShort(fragment.getActivity(), "未找到相册");
				}
				photoDialog.dismiss();
			}
		});
		photoDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoDialog.dismiss();
			}
		});
		photoDialog.show();
	}

	public static void startTaKePhotoIntent(Activity activity, int requestCode) {
		try {
			activity.startActivityForResult(cameraIntent(activity), requestCode);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showShort(activity, "未找到相机");
		}
	}

	public static void startTaKePhotoIntent(Fragment fragment, int requestCode) {
		try {
			fragment.startActivityForResult(cameraIntent(fragment.getActivity()), requestCode);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showShort(fragment.getActivity(), "未找到相机");
		}
	}

	public static Bitmap dealActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data, boolean isCompress) {
		return dealActivityResult(fragment.getActivity(), requestCode, resultCode, data, isCompress);
	}

	/**
	 * 处理拍照、相册的返回结果，得到压缩后的图片（调用方都要压缩）；取消或失败时返回 null
	 */
	public static Bitmap dealActivityResult(Activity activity, int requestCode, int resultCode, Intent data, boolean isCompress) {
		// Any result other than RESULT_OK, such as the user cancelling, returns null before
		// picPath is read.
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		switch (requestCode) {
			case REQUEST_CAMERA:
				// picPath was set when the camera intent was built; the file is absent if the
				// camera app never wrote the picture.
				if (picPath == null || !new File(picPath).exists()) {
					return null;
				}
				return decodePathAsCompressBitmap(picPath);
			case REQUEST_ALBUM:
				if (data == null || data.getData() == null) {
					return null;
				}
				// Replaces picPath with a fresh cache file path; the picked image itself is
				// decoded from its content Uri, not from that file.
				picPath = newPicFile(activity).getAbsolutePath();
				return decodeUriAsCompressBitmap(activity, data.getData());
			default:
				return null;
		}
	}

	/**
	 * 按比例缩小后解码，长边不超过 1024
	 */
	public static Bitmap decodeUriAsCompressBitmap(Context context, Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			// This pass only fills outWidth and outHeight without allocating pixels. The stream is
			// closed and reopened because this pass consumed it.
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = sampleSize(options);
			options.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap decodePathAsCompressBitmap(Fragment fragment, String path) {
		return decodePathAsCompressBitmap(path);
	}

	public static Bitmap decodePathAsCompressBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private static int sampleSize(BitmapFactory.Options options) {
		int sample = 1;
		int longSide = Math.max(options.outWidth, options.outHeight);
		// Doubles the sample until the scaled long side fits. A 4000x3000 photo goes through 4000,
		// 2000 and 1000, ending at a sample of 4 and about 1000x750. A failed bounds decode leaves
		// the sizes at -1, so the sample stays 1.
		while (longSide / sample > MAX_SIZE) {
			sample *= 2;
		}
		return sample;
	}

	private static Intent albumIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		return intent;
	}

	private static Intent cameraIntent(Context context) {
		File file = newPicFile(context);
		picPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The authority must match a FileProvider declared for this package. The grant flags let
		// the camera app write the photo to that Uri.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return intent;
	}

	private static File newPicFile(Context context) {
		// Falls back to the internal cache when external storage is unavailable; the millisecond
		// timestamp names each new file.
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
	}
}
