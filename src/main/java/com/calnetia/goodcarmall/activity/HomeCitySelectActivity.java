/*
 * Shows a city picker whose first list row is the device's current city, followed by cities
 * fetched from the server and grouped by first letter with a side index. onCreate either asks for
 * fine location permission or starts a one-shot AMap location. The result, with a trailing 市
 * removed, is pushed into the adapter if the adapter already exists. The city request's reply in
 * userDoInUI flattens the server groups into data, builds the sidebar letters and creates the
 * adapter. Tapping a row returns that city's id and name through setResult and closes the screen.
 */
package com.calnetia.goodcarmall.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.adapter.HomeCitySelectAdapter;
import com.calnetia.goodcarmall.model.SortBean;
import com.calnetia.goodcarmall.model.StoreCityJsonModel;
import com.calnetia.goodcarmall.utils.CharacterParser;
import com.calnetia.goodcarmall.utils.DensityUtil;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.widget.SideBar;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class HomeCitySelectActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private TitleBarView titleBarView;
    private RelativeLayout title_bar;

    /**
     * Rows the adapter shows after row 0; it is cleared and refilled in place, and initAdapter
     * sorts it.
     */
    private List<SortBean> data = new ArrayList<SortBean>();
    private List<String> hotData = new ArrayList<String>();
    private ListView lv_cityList;

    private SideBar sidebar;
    private CharacterParser characterParser;

    private AMapLocationClient aMapLocationClient;
    private AMapLocationClientOption aMapLocationClientOption;

    private AMapLocationListener aMapLocationListener;

    /**
     * Located city name without the 市 suffix; it stays null until a location succeeds, and row 0
     * can only be chosen once it is set.
     */
    private String mCity;
    private HomeCitySelectAdapter sortadapter;
    /**
     * Full city list in server order, never sorted, kept so filterData can rebuild data from it.
     */
    private ArrayList<SortBean> listarray;
    private final int ASYNC_CITYDATA = 1;
    /**
     * Last city reply; choosing row 0 searches it for the located city's id, so it must be set
     * before that row is tapped.
     */
    private StoreCityJsonModel cityListJsonModel;

    //权限调用
    private static final int PERMISSION_LOCATION = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cityselect);
        // Location starts at once only if permission is already held; otherwise
        // onRequestPermissionsResult starts it. The view and data setup below runs either way, so
        // the location result can arrive before or after the adapter exists.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_LOCATION);
        } else {
            initLocation();
        }
        initView();
        initListener();
        initData();
    }

    private void initLocation() {
        aMapLocationClient = new AMapLocationClient(this);
        aMapLocationClientOption = new AMapLocationClientOption();
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        aMapLocationClientOption.setNeedAddress(true);
        aMapLocationClientOption.setOnceLocation(true);
        aMapLocationClientOption.setWifiActiveScan(true);
        aMapLocationClientOption.setMockEnable(true);
        aMapLocationClientOption.setInterval(3500);
        aMapLocationClient.setLocationOption(aMapLocationClientOption);
        aMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {

                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        // For example "杭州市" becomes "杭州", the form that initListener compares
                        // against server city names with equals.
                        String city = amapLocation.getCity().trim();
                        if (city.endsWith("市")) {
                            Log.e("mcity_111", city);
                            mCity = city.substring(0, city.length() - 1);
                        } else {
                            mCity = city;
                        }
                        Log.e("12345", mCity);
                        // If the city list has not loaded yet, initAdapter passes mCity to the
                        // adapter when it builds it.
                        if (sortadapter != null) {
                            sortadapter.setLocationCity(mCity);
                            sortadapter.notifyDataSetChanged();
                        }
                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                        ToastUtil.showShort(HomeCitySelectActivity.this, "获取当前位置失败");
                    }
                }
            }
        };

        aMapLocationClient.setLocationListener(aMapLocationListener);
        aMapLocationClient.startLocation();
    }

    private void initListener() {
        // Called again after the city data loads, which replaces this listener with an identical
        // one.
        lv_cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Row 0 is the located-city row. The server data is searched for a city whose name
                // equals mCity, and the id and name of the last match are returned; if nothing
                // matches, both extras stay as empty strings. For example, mCity "杭州" matches only
                // an entry named exactly "杭州".
                if (position == 0) {
                    if (!TextUtils.isEmpty(mCity)) {
                        Intent intent = new Intent();
                        //添加城市id的setResult集合
                        intent.putExtra("city", "");
                        intent.putExtra("cityName", "");
                        //遍历数据，匹配当前城市于数据库中的id，传回id
                        for (int j = 0; j < cityListJsonModel.getAll_city().size(); j++) {
                            for (int k = 0; k < cityListJsonModel.getAll_city().get(j).getCitys().size(); k++) {
                                if (cityListJsonModel.getAll_city().get(j).getCitys().get(k).getName().equals(mCity)) {
                                    intent.putExtra("city", cityListJsonModel.getAll_city().get(j).getCitys().get(k).getId());
                                    intent.putExtra("cityName", cityListJsonModel.getAll_city().get(j).getCitys().get(k).getName());

                                }
                            }
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.showShort(HomeCitySelectActivity.this, "定位失败，请选择其他城市！");
                    }
                } else if (position > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("city", data.get(position - 1).getId());
                    intent.putExtra("cityName", data.get(position - 1).getName());

                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Requests the city list; the reply arrives in userDoInUI tagged ASYNC_CITYDATA.
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        //Async 城市数据
        getLoadData("https://www.carshop.example:10080/mobile/get_citys_with_ab/", params, ASYNC_CITYDATA, this, new StoreCityJsonModel(), true);
    }

    private void initView() {
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBarView = new TitleBarView(this, title_bar, "城市选择");
        titleBarView.nav_left.setVisibility(View.VISIBLE);
        titleBarView.nav_back.setVisibility(View.VISIBLE);
        titleBarView.nav_left.setText(getIntent().getStringExtra("backName"));
        lv_cityList = (ListView) findViewById(R.id.lv_cityList);
        sidebar = (SideBar) findViewById(R.id.sidebar);
        // Hidden until userDoInUI gives it the letters from the server.
        sidebar.setVisibility(View.GONE);
        characterParser = CharacterParser.getInstance();

        //根据触摸的字母定位列表
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // position is looked up before the special labels are tested. "定" jumps to row 0
                // and "热" to row 1. Any letter the adapter finds maps to position+1, which skips
                // the located-city row.
                int position = sortadapter.getPositionForSelection(s.charAt(0));
                if (s.equals("定")) {
                    lv_cityList.setSelection(0);
                }
                if (s.equals("热")) {
                    lv_cityList.setSelection(1);
                }
                if (position != -1) {
                    Log.e("=====", position + "");
                    lv_cityList.setSelection(position + 1);
                }
            }
        });
    }

    @Override
    public void userDoInUI(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case ASYNC_CITYDATA:
                    cityListJsonModel = (StoreCityJsonModel) msg.obj;
                    // A reply other than "ok" leaves the list empty and the sidebar hidden.
                    if ("ok".equals(cityListJsonModel.getRes())) {
                        listarray = new ArrayList<>();
                        List<String> titles = new ArrayList<String>();
                        List<StoreCityJsonModel.AllCityBean> cityList = cityListJsonModel.getAll_city();
                        for (int i = 0; i < cityList.size(); i++) {
                            for (int j = 0; j < cityList.get(i).getCitys().size(); j++) {
                                SortBean sortmodel = new SortBean();
                                // Each city takes its group's first letter in upper case, which is
                                // used both for sorting and for the sidebar.
                                sortmodel.setFirstPinYin(cityList.get(i).getFirst_letter().toUpperCase());
                                sortmodel.setName(cityList.get(i).getCitys().get(j).getName());
                                sortmodel.setId(cityList.get(i).getCitys().get(j).getId());
                                listarray.add(sortmodel);
                            }
                            // Adds each letter once, even if several groups share it.
                            if (!titles.contains(cityList.get(i).getFirst_letter().toUpperCase())) {
                                titles.add(cityList.get(i).getFirst_letter().toUpperCase());
                            }
                        }
                        data.clear();
                        data.addAll(listarray);
                        //把“*”放到最后
                        Collections.sort(titles, new Comparator<String>() {
                            public int compare(String lhs, String rhs) {
                                if (lhs.equals("*")) {
                                    return 1;
                                } else if (rhs.equals("*")) {
                                    return -1;
                                } else {
                                    return lhs.compareTo(rhs);
                                }
                            }
                        });
                        titles.add(0, "定");
                        sidebar.setA_Z(titles.toArray(new String[titles.size()]));
                        // The sidebar is 20 dp tall per letter, so the four letters in the example
                        // give 80 dp. It is centred vertically against the right edge.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, titles.size() * 20));
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        sidebar.setLayoutParams(layoutParams);
                        sidebar.invalidate();
                        sidebar.setVisibility(View.VISIBLE);
                        initAdapter();
                        initListener();
                    }
                    break;
            }
        }

    }

    private void initAdapter() {
        // Collections.sort is stable, so cities keep their server order within a letter, and
        // entries marked "#" go last.
        Collections.sort(data, new PinyinComparator());
        sortadapter = new HomeCitySelectAdapter(this, data, mCity);
        lv_cityList.setAdapter(sortadapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    //为ListView填充数据
    private void filterData(String filterStr) {
        // Rebuilds data from listarray; this path does not re-sort, so matching rows keep server
        // order. It needs listarray and sortadapter, so it only works after the city data has
        // loaded.
        data.clear();

        if (TextUtils.isEmpty(filterStr)) {
            data.addAll(listarray);
        } else {
            for (SortBean sortModel : listarray) {
                String name = sortModel.getName();
                String[] strings = sortModel.getSearch().split(",");
                for (int i = 0; i < strings.length; i++) {
                    // A row matches when any comma-separated search key contains the trimmed,
                    // lower-cased filter, or when characterParser.getSelling of its name starts
                    // with the raw filter. The break adds each row at most once.
                    if (strings[i].contains(filterStr.trim().toLowerCase()) || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                        Log.e("---------", sortModel.getName());
                        data.add(sortModel);
                        break;
                    }
                }
            }
        }
        Log.e("---------", data.size() + "");
        sortadapter.notifyDataSetChanged();
    }

    /**
     * Orders rows by first letter, putting "#" after all other letters.
     */
    public class PinyinComparator implements Comparator<SortBean> {
        public int compare(SortBean o1, SortBean o2) {
            if (o2.getFirstPinYin().equals("#")) {
                return -1;
            } else if (o1.getFirstPinYin().equals("#")) {
                return 1;
            } else {
                return o1.getFirstPinYin().compareTo(o2.getFirstPinYin());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts location when this request returns, without reading grantResults.
        switch (requestCode) {
            case PERMISSION_LOCATION:
                initLocation();
                break;
            default:
                break;
        }
    }
}
