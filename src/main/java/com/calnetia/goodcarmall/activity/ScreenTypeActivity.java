/*
 * Implements an advanced car-search filter screen covering car type, age range, price range,
 * mileage range and brand/series/model. onCreate binds the views, then initData reads any filters
 * passed in the launching Intent, places the seek-bar thumbs to match them, and requests the list
 * of car types. Every later change (type tap, thumb drag, brand pick) rewrites the shared filter
 * fields and calls getTotal, which requests the matching car count. When brand, series and model
 * are all set, getTotal first requests a display name and requests the count only once that result
 * arrives. Submit returns the current filters to the caller as the activity result.
 */
package com.calnetia.goodcarmall.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.adapter.CommonGVAdapter;
import com.calnetia.goodcarmall.model.CarModelsJsonModel;
import com.calnetia.goodcarmall.model.HomeSearchJsonModel;
import com.calnetia.goodcarmall.model.SelectCarJsonModel;
import com.calnetia.goodcarmall.utils.DensityUtil;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.widget.HotBrandGridView;
import com.calnetia.goodcarmall.widget.SeekBar;
import com.calnetia.goodcarmall.widget.SeekBar.OnSeekBarChangeListener;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Network results come back through userDoInUI, dispatched on the what code that each getLoadData
 * call passes in, and seek-bar drags arrive through onProgressChanged.
 */
public class ScreenTypeActivity extends BaseActivity implements OnClickListener, OnSeekBarChangeListener {
	private RelativeLayout titleBar;
	private TitleBarView titleBarView;

	private TextView tv_goBrand, tv_submit, tv_reSet;
	private HotBrandGridView gv_type;
	private SeekBar seekBar_year, seekBar_price, seekBar_odo;

	private CommonGVAdapter commonGVAdapter_type;

	/**
	 * type, mYear, mPrice and mOdo hold human-readable labels such as "3-5年" or "不限", in the same
	 * format as the incoming extras; getTotal sends them unchanged except that "不限" becomes "".
	 */
	private String type, mYear, mPrice, mOdo, mBrand, mSeries, mModel;
	/**
	 * Holds the parameters of the latest getTotal request; the WHAT_DISP_NAME handler adds the
	 * model display name to this same map before it requests the count.
	 */
	private HashMap<String, String> params;
	/**
	 * Grid positions index straight into this list, so the click handler and the selection logic
	 * depend on it matching the adapter order.
	 */
	private List<String> types = new ArrayList<String>();

	/**
	 * RESULT_SELECTBRAND is the request code for the brand picker; WHAT_BUYCARLIST, WHAT_DISP_NAME
	 * and ASYNC_SEARCH tag the network responses handled in userDoInUI.
	 */
	private final int RESULT_SELECTBRAND = 1, RESULT_SCREEN = 3, WHAT_BUYCARLIST = 4,WHAT_DISP_NAME=6;
	private final int ASYNC_SEARCH = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screentype);
		// initView must run before initData, because initData sets the seek bars and tv_goBrand;
		// listeners are attached last.
		initView();
		initData();
		initListener();
	}

	@Override
	public void userDoInUI(Message msg) {
		if (msg != null) {
			switch (msg.what) {
			case ASYNC_SEARCH:
				HomeSearchJsonModel jsonModel_search = (HomeSearchJsonModel) msg.obj;
				if ("ok".equals(jsonModel_search.getRes())) {
					// Keeps only the non-empty type names, so blank entries from the server never
					// become grid cells.
					for (int i = 0; i < jsonModel_search.getData().getCar_type_items().size(); i++) {
						if (i < jsonModel_search.getData().getCar_type_items().size()
								&& !TextUtils.isEmpty(jsonModel_search.getData().getCar_type_items().get(i)))
							types.add(jsonModel_search.getData().getCar_type_items().get(i));
					}
					commonGVAdapter_type = new CommonGVAdapter(types, this);
					gv_type.setAdapter(commonGVAdapter_type);
					if (!TextUtils.isEmpty(type)) {
						// indexOf returns -1 when the preset type is not in the list, which is the
						// same value reset uses to mean no selection.
						int position = types.indexOf(type);
						commonGVAdapter_type.setSelectItem(position);
					}
					commonGVAdapter_type.notifyDataSetChanged();

					// Selects the grid cell whose name equals the type passed in by the caller and
					// sets type to it.
					String buy_type = getIntent().getStringExtra("car_type_search");

					if (!TextUtils.isEmpty(buy_type)) {
						for (int j = 0; j < types.size(); j++)

							if (buy_type.equals(types.get(j))) {

								commonGVAdapter_type.setSelectItem(j);

								type = types.get(j);
								commonGVAdapter_type.notifyDataSetChanged();
							}
					}
				}
				break;
			case WHAT_BUYCARLIST:
				SelectCarJsonModel carModel = (SelectCarJsonModel) msg.obj;
				if ("ok".equals(carModel.getRes())) {
					// Shows the number of matching cars on the submit button.
					tv_submit.setText("查看车源（共" + carModel.getCars_count() + "辆)");
				}
				break;
			case WHAT_DISP_NAME:
				CarModelsJsonModel carModelsJsonModel = (CarModelsJsonModel) msg.obj;
				// The count query carries car_models_search only through this path, holding the
				// server's display name instead of the raw model value.
				params.put("car_models_search", carModelsJsonModel.getCar_display_name());
				loadData(params);
				break;
			}
		}
	}

	private void initData() {
		// Missing extras become "" instead of null, because getTotal calls equals() on these
		// fields.
		type = TextUtils.isEmpty(getIntent().getStringExtra("car_type_search")) ? ""
				: getIntent().getStringExtra("car_type_search");
		mYear = TextUtils.isEmpty(getIntent().getStringExtra("car_age_search")) ? ""
				: getIntent().getStringExtra("car_age_search");
		mPrice = TextUtils.isEmpty(getIntent().getStringExtra("car_price_search")) ? ""
				: getIntent().getStringExtra("car_price_search");
		mOdo = TextUtils.isEmpty(getIntent().getStringExtra("car_odo_search")) ? ""
				: getIntent().getStringExtra("car_odo_search");
		HashMap<String, String> params = new HashMap<String, String>();
		// Only fetches the type list; the grid stays empty until the ASYNC_SEARCH response is
		// handled.
		getLoadData("https://www.carmall.example:10080/mobile/get_search_conditions/", params, ASYNC_SEARCH, this,
				new HomeSearchJsonModel(), true);
		if (!TextUtils.isEmpty(getIntent().getStringExtra("car_age_search"))) {
			// Ages map to 0-100 progress with a scale of 12 years; for example "3年以上" strips its
			// 3-char suffix to 3, so low = 3*100/12 = 25 (integer division) and high = 100.
			if (getIntent().getStringExtra("car_age_search").endsWith("年以上")) {
				int year_start = Integer.parseInt(getIntent().getStringExtra("car_age_search").substring(0,
						getIntent().getStringExtra("car_age_search").length() - 3));
				seekBar_year.setProgressHigh(100);
				seekBar_year.setProgressLow(year_start * 100 / 12);
			} else if (getIntent().getStringExtra("car_age_search").endsWith("年以下")) {
				int year_end = Integer.parseInt(getIntent().getStringExtra("car_age_search").substring(0,
						getIntent().getStringExtra("car_age_search").length() - 3));
				seekBar_year.setProgressHigh(year_end * 100 / 12);
				seekBar_year.setProgressLow(0);
			} else {
				// Range form such as "3-5年": dropping the last char gives "3-5", so low = 25 and
				// high = 500/12 = 41.
				String[] year = getIntent().getStringExtra("car_age_search")
						.substring(0, getIntent().getStringExtra("car_age_search").length() - 1).split("-");
				seekBar_year.setProgressHigh(Integer.parseInt(year[1]) * 100 / 12);
				seekBar_year.setProgressLow(Integer.parseInt(year[0]) * 100 / 12);
			}
		}

		if (!TextUtils.isEmpty(getIntent().getStringExtra("car_odo_search"))) {
			// Mileage also uses a scale of 12; the suffix "万公里以上" is 5 chars, so "4万公里以上" gives
			// low = 400/12 = 33.
			if (getIntent().getStringExtra("car_odo_search").endsWith("万公里以上")) {
				int odo_start = Integer.parseInt(getIntent().getStringExtra("car_odo_search").substring(0,
						getIntent().getStringExtra("car_odo_search").length() - 5));
				seekBar_odo.setProgressHigh(100);
				seekBar_odo.setProgressLow(odo_start * 100 / 12);
			} else if (getIntent().getStringExtra("car_odo_search").endsWith("万公里以下")) {
				int odo_end = Integer.parseInt(getIntent().getStringExtra("car_odo_search").substring(0,
						getIntent().getStringExtra("car_odo_search").length() - 5));
				seekBar_odo.setProgressHigh(odo_end * 100 / 12);
				seekBar_odo.setProgressLow(0);
			} else {
				// A range such as "2-6万公里" drops the 3-char "万公里" to give "2-6".
				String[] odo = getIntent().getStringExtra("car_odo_search").substring(0,
						getIntent().getStringExtra("car_odo_search").length() - 3).split("-");
				seekBar_odo.setProgressHigh(Integer.parseInt(odo[1]) * 100 / 12);
				seekBar_odo.setProgressLow(Integer.parseInt(odo[0]) * 100 / 12);
			}
		}

		if (!TextUtils.isEmpty(getIntent().getStringExtra("car_price_search"))) {
			// Prices use a scale of 60; "10万元以上" strips 4 chars to 10, so low = 1000/60 = 16.
			if (getIntent().getStringExtra("car_price_search").endsWith("万元以上")) {
				int price_start = Integer.parseInt(getIntent().getStringExtra("car_price_search").substring(0,
						getIntent().getStringExtra("car_price_search").length() - 4));
				seekBar_price.setProgressHigh(100);
				seekBar_price.setProgressLow(price_start * 100 / 60);
			} else if (getIntent().getStringExtra("car_price_search").endsWith("万以上")) {
				int price_start = Integer.parseInt(getIntent().getStringExtra("car_price_search").substring(0,
						getIntent().getStringExtra("car_price_search").length() - 3));
				seekBar_price.setProgressHigh(100);
				seekBar_price.setProgressLow(price_start * 100 / 60);
			} else if (getIntent().getStringExtra("car_price_search").endsWith("万以下")) {
				int price_end = Integer.parseInt(getIntent().getStringExtra("car_price_search").substring(0,
						getIntent().getStringExtra("car_price_search").length() - 3));
				seekBar_price.setProgressHigh(price_end * 100 / 60);
				seekBar_price.setProgressLow(0);
			} else if (getIntent().getStringExtra("car_price_search").endsWith("万元以下")) {
				int price_end = Integer.parseInt(getIntent().getStringExtra("car_price_search").substring(0,
						getIntent().getStringExtra("car_price_search").length() - 4));
				seekBar_price.setProgressHigh(price_end * 100 / 60);
				seekBar_price.setProgressLow(0);
			} else if (getIntent().getStringExtra("car_price_search").endsWith("万元")) {
				String[] price = getIntent().getStringExtra("car_price_search").substring(0,
						getIntent().getStringExtra("car_price_search").length() - 2).split("-");
				seekBar_price.setProgressHigh(Integer.parseInt(price[1]) * 100 / 60);
				seekBar_price.setProgressLow(Integer.parseInt(price[0]) * 100 / 60);
			} else if (getIntent().getStringExtra("car_price_search").endsWith("万")) {
				String[] price = getIntent().getStringExtra("car_price_search").substring(0,
						getIntent().getStringExtra("car_price_search").length() - 1).split("-");
				seekBar_price.setProgressHigh(Integer.parseInt(price[1]) * 100 / 60);
				seekBar_price.setProgressLow(Integer.parseInt(price[0]) * 100 / 60);
			}
		}

		// Series is read only when a brand is present, and model only when a series is present;
		// otherwise mSeries or mModel can stay null, which getTotal absorbs with
		// TextUtils.isEmpty.
		String brand = "";
		if (!TextUtils.isEmpty(getIntent().getStringExtra("car_brand_search"))) {
			mBrand = getIntent().getStringExtra("car_brand_search");
			brand = brand + getIntent().getStringExtra("car_brand_search");
			if (!TextUtils.isEmpty(getIntent().getStringExtra("car_series_search"))) {
				mSeries = getIntent().getStringExtra("car_series_search");
				brand = brand + "/" + getIntent().getStringExtra("car_series_search");
				if (!TextUtils.isEmpty(getIntent().getStringExtra("car_models_search"))) {
					mModel = getIntent().getStringExtra("car_models_search");
					brand = brand + "/" + getIntent().getStringExtra("car_models_search");
				} else {
					mModel = "";
				}
			} else {
				mSeries = "";
			}
		}else{
			mBrand="";
		}
		// With no brand, tv_goBrand keeps the text it has from the layout.
		if (!TextUtils.isEmpty(brand)) {
			tv_goBrand.setText(brand);
		}
	}

	private void initListener() {
		tv_goBrand.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		tv_reSet.setOnClickListener(this);
		seekBar_year.setOnSeekBarChangeListener(this);
		seekBar_price.setOnSeekBarChangeListener(this);
		seekBar_odo.setOnSeekBarChangeListener(this);
		gv_type.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the tapped cell, stores its type name and refreshes the count for the new
				// filter set.
				commonGVAdapter_type.setSelectItem(position);
				type = types.get(position);
				commonGVAdapter_type.notifyDataSetInvalidated();
				getTotal();
			}
		});
	}

	private void initView() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		titleBarView = new TitleBarView(ScreenTypeActivity.this, titleBar, "高级筛选");
		// The left nav area just finishes the activity, returning no result.
		titleBarView.nav_back.setVisibility(View.VISIBLE);
		titleBarView.nav_rl_left.setVisibility(View.VISIBLE);
		titleBarView.nav_rl_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_goBrand = (TextView) findViewById(R.id.tv_goBrand);
		gv_type = (HotBrandGridView) findViewById(R.id.gv_type);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_reSet = (TextView) findViewById(R.id.tv_reSet);
		seekBar_year = (SeekBar) findViewById(R.id.seekBar_year);
		seekBar_price = (SeekBar) findViewById(R.id.seekBar_price);
		seekBar_odo = (SeekBar) findViewById(R.id.seekBar_odo);
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.tv_goBrand:
				// The picker's answer comes back in onActivityResult under RESULT_SELECTBRAND.
				Intent intent_brand = new Intent(ScreenTypeActivity.this, SelectBrandActivity.class);
				intent_brand.putExtra("type", "buy");
				startActivityForResult(intent_brand, RESULT_SELECTBRAND);
				break;
			case R.id.tv_reSet:
				// Clears the type and moves every thumb to full range; mYear, mPrice and mOdo
				// change here only if the SeekBar reports the move through onProgressChanged.
				type = "";
				if (commonGVAdapter_type != null) {
					commonGVAdapter_type.setSelectItem(-1);
					commonGVAdapter_type.notifyDataSetInvalidated();
				}
				seekBar_year.setProgressHigh(100);
				seekBar_year.setProgressLow(0);
				seekBar_odo.setProgressHigh(100);
				seekBar_odo.setProgressLow(0);
				seekBar_price.setProgressHigh(100);
				seekBar_price.setProgressLow(0);
				break;
			case R.id.tv_submit:
				// Returns the filter labels as they stand, so a caller may receive "不限" or "" for
				// an unrestricted range.
				Intent intent = new Intent();
				intent.putExtra("type", type);
				intent.putExtra("year", mYear);
				intent.putExtra("odo", mOdo);
				intent.putExtra("price", mPrice);
				intent.putExtra("brand", mBrand);
				intent.putExtra("series", mSeries);
				intent.putExtra("model", mModel);
				setResult(RESULT_OK, intent);
				finish();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_SELECTBRAND && resultCode == RESULT_OK) {
			// The picker's extras map carBrand to brand, carType to series and carSeries to model.
			mBrand = data.getStringExtra("carBrand");
			mSeries = data.getStringExtra("carType");
			mModel = data.getStringExtra("carSeries");

			// Writes the fullest label first, then shortens it when model, then series, are empty,
			// and clears it when brand is empty.
			tv_goBrand.setText(mBrand + "/" + mSeries + "/" + mModel);
			if (TextUtils.isEmpty(mModel)) {
				tv_goBrand.setText(mBrand + "/" + mSeries);
			}
			if (TextUtils.isEmpty(mSeries))
				tv_goBrand.setText(mBrand);
			if (TextUtils.isEmpty(mBrand))
				tv_goBrand.setText("");

			getTotal();
		}
	}

	@Override
	public void onProgressBefore() {

	}

	private void getTotal() {
		// Builds a fresh map each time; the params field then refers to this request, which the
		// WHAT_DISP_NAME handler later extends.
		params = new HashMap<String, String>();
		String car_type = type;
		String car_brand = mBrand;
		String car_odo = mOdo;
		String car_series = mSeries;
		String car_models = mModel;
		String car_age = mYear;
		String car_price = mPrice;

		// "不限" is the label for a full-range bar and means no constraint, so it is sent as an
		// empty value.
		if (car_price.equals("不限"))
			car_price = "";
		if (car_age.equals("不限"))
			car_age = "";
		if (car_odo.equals("不限"))
			car_odo = "";
		if (TextUtils.isEmpty(car_brand))
			car_brand = "";
		if (TextUtils.isEmpty(car_series))
			car_series = "";
		if (TextUtils.isEmpty(car_models))
			car_models = "";
		Log.e("______", car_type + "       " + car_price + "       " + car_age + "        " + car_odo + "         "
				+ car_brand);
		params.clear();

		params.put("car_type_search", car_type);
		params.put("car_price_search", car_price);
		params.put("car_age_search", car_age);
		params.put("car_brand_search", car_brand);
		params.put("car_odo_search", car_odo);
		params.put("car_series_search", car_series);
		//如果品牌 车系 车型都不为空的情况下 才需要组装车型名称
		if(TextUtils.isEmpty(car_brand)||TextUtils.isEmpty(car_series)||TextUtils.isEmpty(car_models)){
			loadData(params);
		}else{
			loadCarModel(car_brand,car_series,car_models);
		}
		
	}
	
	/**
	 * Asks for the display name of the brand/series/model combination; the reply is handled under
	 * WHAT_DISP_NAME.
	 */
	private void loadCarModel(String car_brand, String car_series, String car_models){
		HashMap<String, String> params_car = new HashMap<String, String>();
		params_car.put("brand", car_brand);
		params_car.put("series", car_series);
		params_car.put("models", car_models);
		Log.e("6766655544",OkHttpManager.getUrl(params_car, "https://carlibrary.carmall.example/basic_info/get_car_display_name/"));
		getLoadData("https://carlibrary.carmall.example/basic_info/get_car_display_name/", params_car, WHAT_DISP_NAME, this, new CarModelsJsonModel(), false);
	}
	/**
	 * The reply, holding cars_count, is handled under WHAT_BUYCARLIST.
	 */
	private void loadData(HashMap<String, String> params) {
		getLoadData("https://www.carmall.example:10080/mobile/get_car_list/", params, WHAT_BUYCARLIST, this, new SelectCarJsonModel(), false);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, Canvas canvas, int total, double mOffsetLow, double mOffsetHigh,
			double progressLow, double progressHigh) {
		// The label paint is rebuilt on each callback, in the btn_red color at 12sp.
		Paint text_Paint = new Paint();
		text_Paint.setTextAlign(Align.CENTER);
		text_Paint.setColor(getResources().getColor(R.color.btn_red));
		text_Paint.setTextSize(DensityUtil.sp2px(this, 12));

		switch (seekBar.getId()) {
		case R.id.seekBar_year:
			// Converts thumb percentages back to units, rounded by DecimalFormat("0") using
			// half-even rounding; with a total of 12, progressLow 25 gives 3.0, which is 3, and
			// progressHigh 41 gives 4.92, which is 5.
			int year_start = Integer.parseInt(new DecimalFormat("0").format(total * progressLow / 100));
			int year_end = Integer.parseInt(new DecimalFormat("0").format(total * progressHigh / 100));
			// Both ends at the limits give "不限", only the upper end moved gives "N年以下", only the
			// lower end moved gives "N年以上", and both moved gives "a-b年".
			if (year_start == 0 && year_end == total)
				mYear = "不限";
			else if (year_start == 0 && year_end != total)
				mYear = year_end + "年以下";
			else if (year_start != 0 && year_end == total)
				mYear = year_start + "年以上";
			else if (year_start != 0 && year_end != total)
				mYear = year_start + "-" + year_end + "年";
			// Draws the label centred between the two thumb offsets, 15dp from the top of the bar.
			canvas.drawText(mYear, (int) (mOffsetLow + mOffsetHigh) / 2, DensityUtil.dp2px(this, 15), text_Paint);
			// A new count request goes out on every progress callback for this bar.
			getTotal();
			break;
		case R.id.seekBar_price:
			// Same rounding and label choice as the age bar, with 万元 suffixes.
			int price_start = Integer.parseInt(new DecimalFormat("0").format(total * progressLow / 100));
			int price_end = Integer.parseInt(new DecimalFormat("0").format(total * progressHigh / 100));
			if (price_start == 0 && price_end == total)
				mPrice = "不限";
			else if (price_start == 0 && price_end != total)
				mPrice = price_end + "万元以下";
			else if (price_start != 0 && price_end == total)
				mPrice = price_start + "万元以上";
			else if (price_start != 0 && price_end != total)
				mPrice = price_start + "-" + price_end + "万元";
			canvas.drawText(mPrice, (int) (mOffsetLow + mOffsetHigh) / 2, DensityUtil.dp2px(this, 15), text_Paint);
			getTotal();
			break;
		case R.id.seekBar_odo:
			// Same rounding and label choice, with 万公里 suffixes.
			int odo_start = Integer.parseInt(new DecimalFormat("0").format(total * progressLow / 100));
			int odo_end = Integer.parseInt(new DecimalFormat("0").format(total * progressHigh / 100));
			if (odo_start == 0 && odo_end == total)
				mOdo = "不限";
			else if (odo_start == 0 && odo_end != total)
				mOdo = odo_end + "万公里以下";
			else if (odo_start != 0 && odo_end == total)
				mOdo = odo_start + "万公里以上";
			else if (odo_start != 0 && odo_end != total)
				mOdo = odo_start + "-" + odo_end + "万公里";
			canvas.drawText(mOdo, (int) (mOffsetLow + mOffsetHigh) / 2, DensityUtil.dp2px(this, 15), text_Paint);
			getTotal();
			break;
		}

	}

	@Override
	public void onProgressAfter() {

	}

}
