/*
 * Shows a swipeable set of full-screen guide images, and reveals a start button only on the last
 * page. Tapping that button saves the app's version code under the "version" preference, opens
 * MainActivity and closes the guide. The page listener controls the button's visibility, and the
 * click handler is where the version gets written.
 */
package com.calnetia.goodcarmall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.adapter.MypageAdapter;
import com.calnetia.goodcarmall.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：首次安装或升级后显示，结束时记录当前版本号
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Array order is page order; the start button appears on whichever entry is last.
	 */
	private static final int[] GUIDE_PICS = {R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3};
	private ViewPager vp_guide;
	private Button btn_guide_start;
	private List<ImageView> mViews = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		btn_guide_start = (Button) findViewById(R.id.btn_guide_start);
		for (int pic : GUIDE_PICS) {
			ImageView imageView = new ImageView(this);
			// FIT_XY stretches each image to fill its page, ignoring the image's aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(pic);
			mViews.add(imageView);
		}
		vp_guide.setAdapter(new MypageAdapter(mViews));
		vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pictures the button shows only at position 2. The initial state comes
				// from the layout, because this fires only when the page changes.
				btn_guide_start.setVisibility(position == mViews.size() - 1 ? View.VISIBLE : View.GONE);
			}
		});
		btn_guide_start.setOnClickListener(this);
	}

	@Override
	public void userDoInUI(Message msg) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_guide_start) {
			SharedPreferences sharedPreferences = getSharedPreferences("version", Context.MODE_PRIVATE);
			// The version code is stored as a string. commit writes synchronously, so the value is
			// saved before MainActivity starts.
			sharedPreferences.edit().putString("version", AppUtil.getVersionCode(this) + "").commit();
			startActivity(new Intent(GuideActivity.this, MainActivity.class));
			// Finishing here means Back from MainActivity does not return to the guide.
			finish();
		}
	}
}
