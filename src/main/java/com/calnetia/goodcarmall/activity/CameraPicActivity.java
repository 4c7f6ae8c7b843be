/*
 * Scans the public Pictures and DCIM folders on a background thread for image files, shows them
 * newest first in a grid, and lets the user tap cells to toggle a selection. The scan fills
 * mAllPics on the UI thread, and the adapter reads both mAllPics and mSelectPics each time it
 * binds a cell. Tapping the title bar's right text returns the selected absolute paths under
 * "selectPicPath" with RESULT_OK and closes the screen.
 */
package com.calnetia.goodcarmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 从手机相册（Pictures、DCIM 目录）选择图片，返回选中图片路径 "selectPicPath"
 */
public class CameraPicActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarView titleBarView;
	private GridView gv_pics;
	private TextView tv_noPic;
	/**
	 * Absolute paths from the last scan, newest first; replaced only on the UI thread, so the
	 * adapter never sees a half-filled list.
	 */
	private List<String> mAllPics = new ArrayList<>();
	/**
	 * Selected paths in tap order; this list itself is returned, so the caller receives them in
	 * the order they were tapped.
	 */
	private ArrayList<String> mSelectPics = new ArrayList<>();
	private PicAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_pic);
		titleBarView = new TitleBarView(this, (RelativeLayout) findViewById(R.id.title_bar), "选择图片");
		titleBarView.nav_right_text.setText("完成");
		titleBarView.nav_right_text.setVisibility(View.VISIBLE);
		titleBarView.nav_right_text.setOnClickListener(this);
		gv_pics = (GridView) findViewById(R.id.gv_pics);
		tv_noPic = (TextView) findViewById(R.id.tv_noPic);
		mAdapter = new PicAdapter();
		gv_pics.setAdapter(mAdapter);
		gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The path is a String, so remove(Object) runs and removes by value, not by index;
				// the contains check keeps duplicates out.
				String path = mAllPics.get(position);
				if (mSelectPics.contains(path)) {
					mSelectPics.remove(path);
				} else {
					mSelectPics.add(path);
				}
				// After three picks the label reads "完成(3)", and it goes back to plain "完成" once
				// the selection is empty.
				titleBarView.nav_right_text.setText(mSelectPics.isEmpty() ? "完成" : "完成(" + mSelectPics.size() + ")");
				// Redraws every cell so the checkboxes match the new selection.
				mAdapter.notifyDataSetChanged();
			}
		});
		loadPics();
	}

	private void loadPics() {
		// The inherited dialog stays up until the scan result is posted back to the UI thread.
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<File> found = new ArrayList<>();
				// Each root starts at depth 0, so both folder trees get the same depth limit.
				scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), found, 0);
				scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), found, 0);
				// Newest first: for b modified at 2000 and a at 1000, Long.compare(2000, 1000) is
				// 1, so b sorts before a.
				Collections.sort(found, new Comparator<File>() {
					@Override
					public int compare(File a, File b) {
						return Long.compare(b.lastModified(), a.lastModified());
					}
				});
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Skips the view updates when the activity is already closing; in that
						// case the dialog is not dismissed here.
						if (isFinishing()) {
							return;
						}
						dialog.dismiss();
						mAllPics.clear();
						for (File f : found) {
							mAllPics.add(f.getAbsolutePath());
						}
						tv_noPic.setVisibility(mAllPics.isEmpty() ? View.VISIBLE : View.GONE);
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	/**
	 * Collects image files under dir. Roots are depth 0 and recursion stops past depth 4, so files
	 * in folders up to four levels below a root are found. A null dir yields nothing.
	 */
	private static void scan(File dir, List<File> out, int depth) {
		if (dir == null || depth > 4) {
			return;
		}
		File[] files = dir.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read; that branch
		// is simply skipped.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Folders whose names start with a dot are not entered.
				if (!f.getName().startsWith(".")) {
					scan(f, out, depth + 1);
				}
			} else {
				// Lower-cased first so that "IMG.JPG" matches ".jpg".
				String name = f.getName().toLowerCase();
				if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
						|| name.endsWith(".webp") || name.endsWith(".gif") || name.endsWith(".bmp")) {
					out.add(f);
				}
			}
		}
	}

	@Override
	public void userDoInUI(Message msg) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.nav_right_text) {
			Intent intent = new Intent();
			// Sent even when nothing is selected, so the caller can get RESULT_OK with an empty
			// list.
			intent.putStringArrayListExtra("selectPicPath", mSelectPics);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Reads the activity's lists directly, so it needs no data of its own.
	 */
	private class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAllPics.size();
		}

		@Override
		public Object getItem(int position) {
			return mAllPics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated against the parent with attach false so the cell keeps its XML layout
				// params.
				convertView = getLayoutInflater().inflate(R.layout.camera_pic_item, parent, false);
			}
			ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			CheckBox cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
			String path = mAllPics.get(position);
			// Glide replaces any earlier request on a recycled ImageView, so a reused cell does
			// not show a stale picture.
			Glide.with(CameraPicActivity.this).load(new File(path)).centerCrop().into(iv_pic);
			// Set on every bind because recycled cells would otherwise keep another row's check
			// state.
			cb_select.setChecked(mSelectPics.contains(path));
			return convertView;
		}
	}
}
