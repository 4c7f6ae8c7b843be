/*
 * Lets the user pick a city and returns it to the caller as the "city" extra with RESULT_OK.
 * onCreate starts an AMap location fix (after asking for fine location permission if needed),
 * builds the title bar and letter sidebar, and requests the city list. When the city list arrives
 * in userDoInUI, the cities are flattened into SortBean rows in letter-group order, the hot-city
 * request is sent, and the list adapter is created. The click handler and sidebar treat list row 0
 * as the located city, row 1 as the hot-city row, and rows from 2 upward as entries of data,
 * offset by two.
 */
package com.calnetia.goodcarmall.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.adapter.CityListAdapter;
import com.calnetia.goodcarmall.model.CitySelectDataJson;
import com.calnetia.goodcarmall.model.HotCityJsonModel;
import com.calnetia.goodcarmall.model.SortBean;
import com.calnetia.goodcarmall.utils.CharacterParser;
import com.calnetia.goodcarmall.utils.DensityUtil;
import com.calnetia.goodcarmall.utils.PinyinUtils;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.widget.SideBar;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen that shows the located city, hot cities and a lettered city list, and finishes with the
 * chosen name as its result.
 */
public class CitySelectActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private TitleBarView titleBarView;
    private ListView lv_cityList;
    private SideBar sidebar;
    private RelativeLayout title_bar;
    private CityListAdapter sortadapter;
    /**
     * Located city name with one trailing 市 removed. It stays null until a successful fix arrives,
     * and row 0 can only be chosen once it is non-empty.
     */
    private String mCity;
    private CharacterParser characterParser;

    private AMapLocationClient aMapLocationClient;
    private AMapLocationClientOption aMapLocationClientOption;
    private AMapLocationListener aMapLocationListener;
    /**
     * Full flattened city list from the last city-list response; filterData rebuilds data from it.
     */
    private ArrayList<SortBean> listarray;
    /**
     * Rows currently shown below the two fixed rows; a list index here equals the list view
     * position minus 2.
     */
    private List<SortBean> data = new ArrayList<>();
    /**
     * Hot-city names, appended when the hot-city response arrives.
     */
    private List<String> hotData = new ArrayList<>();
    /**
     * Request codes handed to getLoadData and matched against msg.what in userDoInUI.
     */
    private final int ASYNC_CITYDATA = 1;
    private final int ASYNC_HOTCITYDATA = 2;
    /**
     * Request code for the permission dialog, checked again in onRequestPermissionsResult.
     */
    private final int PERMISSION_LOCATION = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cityselect);

        // Without the permission, location starts only from onRequestPermissionsResult; with it,
        // location starts at once, possibly before the views exist.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, PERMISSION_LOCATION);
        } else {
            initLocation();
        }

        // initView must run before initListener because initListener uses lv_cityList, which
        // initView looks up.
        initView();
        initListener();
        initData();
    }

    /**
     * Configures a single high-accuracy fix with address lookup, registers the listener, and
     * starts the client. A fix that comes back after the adapter exists updates it in place; an
     * earlier fix only sets mCity, which initAdapter later passes to the adapter constructor.
     */
    private void initLocation() {
        aMapLocationClient = new AMapLocationClient(this);
        aMapLocationClientOption = new AMapLocationClientOption();
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        aMapLocationClientOption.setNeedAddress(true);
        // A one-time fix is requested, so the listener handles one result for this start.
        aMapLocationClientOption.setOnceLocation(true);
        aMapLocationClientOption.setWifiActiveScan(true);
        // Mock locations are accepted by the client under this option.
        aMapLocationClientOption.setMockEnable(true);
        aMapLocationClientOption.setInterval(3500);
        aMapLocationClient.setLocationOption(aMapLocationClientOption);

        aMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        // Example: a three-character name ending in 市 is cut to its first two
                        // characters, while a name without that suffix is kept as is.
                        String city = amapLocation.getCity().trim();
                        if (city.endsWith("市")) {
                            Log.e("mcity_111", "" + city);
                            mCity = city.substring(0, city.length() - 1);
                        } else {
                            mCity = city;
                        }
                        Log.e("12345", mCity);
                        // If the city list has not arrived yet, nothing is redrawn here; the value
                        // reaches the adapter when initAdapter runs.
                        if (sortadapter != null) {
                            sortadapter.setLocationCity(mCity);
                            sortadapter.notifyDataSetChanged();
                        }
                    } else {
                        // On a non-zero error code, mCity keeps its old value, so row 0 still
                        // shows the failure toast when clicked.
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                        ToastUtil.showShort(CitySelectActivity.this, amapLocation.getErrorInfo());
                    }
                }
            }
        };

        aMapLocationClient.setLocationListener(aMapLocationListener);
        aMapLocationClient.startLocation();
    }

    //城市列表事件
    private void initListener() {

        // Maps list positions to results: row 0 is the located city, row 1 has no branch here, and
        // rows from 2 up index data.
        lv_cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                if (position == 0) {
                    // With no located city, the screen stays open and the user is told location
                    // failed.
                    if (!TextUtils.isEmpty(mCity)) {
                        Intent intent = new Intent();
                        intent.putExtra("city", mCity);
                        setResult(RESULT_OK, intent);

                        finish();
                    } else {
                        ToastUtil.showShort(CitySelectActivity.this, "定位失败，请选择其他城市！");
                    }
                } else if (position > 1) {
                    Intent intent = new Intent();
                    intent.putExtra("city", data.get(position - 2).getName());
                    setResult(RESULT_OK, intent);

                    finish();
                }
            }
        });
    }

    //请求城市列表数据
    private void initData() {

        // No parameters are sent; the empty map is passed only to fit getLoadData's signature.
        HashMap<String, String> params = new HashMap<String, String>();

        // The result comes back through userDoInUI with what == ASYNC_CITYDATA and obj parsed as a
        // CitySelectDataJson.
        getLoadData("https://carlibrary.citycar.example/datacenter/city_list", params, ASYNC_CITYDATA, this, new CitySelectDataJson(), true);
    }

    //初始化控件
    private void initView() {
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBarView = new TitleBarView(this, title_bar, "城市选择");
        titleBarView.nav_left.setVisibility(View.VISIBLE);
        titleBarView.nav_back.setVisibility(View.VISIBLE);
        // The left title text is whatever the caller passed as "backName".
        titleBarView.nav_left.setText(getIntent().getStringExtra("backName"));
        lv_cityList = (ListView) findViewById(R.id.lv_cityList);
        sidebar = (SideBar) findViewById(R.id.sidebar);

        //设置右侧触摸监听
        final String[] strings = {"定", "热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
                "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
        // characterParser is used by filterData to turn city names into spelling for prefix
        // matching.
        characterParser = CharacterParser.getInstance();

        // The sidebar labels begin with 定 and 热 for the two fixed rows, then A to Z, then #.
        sidebar.setA_Z(strings);
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener(){
            @Override
            public void onTouchingLetterChanged(String s) {

                // This runs for every sidebar letter, including "定" and "热". A result of -1 means
                // the adapter found no entry for that letter, or the cities have not arrived yet,
                // and then only the fixed rows above move the list.
                int position = sortadapter == null ? -1 : sortadapter.getPositionForSelection(s.charAt(0));

                // The fixed-row jumps run first, so if the adapter also returns a position for the
                // same label, the later letter jump wins.
                if (s.equals("定")) {
                    lv_cityList.setSelection(0);
                }

                if (s.equals("热")) {
                    lv_cityList.setSelection(1);
                }
                if (position != -1) {
                    Log.e("=====", "" + position);
                    // The adapter position counts from the first city entry, so 2 is added to skip
                    // the located and hot rows. Example: position 3 scrolls to list row 5.
                    lv_cityList.setSelection(position + 2);
                }
            }
        });
    }

    @Override
    public void userDoInUI(Message msg) {
        switch (msg.what) {
            case ASYNC_CITYDATA:
                CitySelectDataJson cityListJsonModel = (CitySelectDataJson) msg.obj;

                // A fresh list is built on every city-list response, so repeated responses replace
                // the rows rather than adding to them.
                listarray = new ArrayList<>();

                // When the model is null, listarray is left empty, no adapter is built and the
                // hot-city request is not sent.
                if (cityListJsonModel != null) {

                    CitySelectDataJson.DataBean cityData = cityListJsonModel.getData();
                    // Each group loop copies search and name and sets the section letter fixed for
                    // that loop; groups are appended in the order written, so rows within the list
                    // stay grouped by letter in that order.
                    for (int i = 0; i < cityData.getA().size(); i++) {
                        String Fpinyin = "A";
                        SortBean person = new SortBean();
                        person.setSearch(cityData.getA().get(i).getSearch());
                        person.setName(cityData.getA().get(i).getName());
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }
                    for (int i = 0; i < cityData.getB().size(); i++) {
                        String Fpinyin = "B";
                        SortBean person = new SortBean();
                        person.setSearch(cityData.getB().get(i).getSearch());
                        person.setName(cityData.getB().get(i).getName());
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }
                    for (int i = 0; i < cityData.getC().size(); i++) {
                        String pinyin = PinyinUtils.getPingYin(cityData.getC().get(i).getName());
                        String Fpinyin = "C";
                        SortBean person = new SortBean();
                        person.setSearch(cityData.getC().get(i).getSearch());
                        person.setName(cityData.getC().get(i).getName());
                        person.setFirstPinYin(pinyin);
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }
                    for (int i = 0; i < cityData.getD().size(); i++) {
                        String Fpinyin = "D";
                        SortBean person = new SortBean();
                        person.setSearch(cityData.getD().get(i).getSearch());
                        person.setName(cityData.getD().get(i).getName());
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }
                    for (int i = 0; i < cityData.getE().size(); i++) {
                        String Fpinyin = "E";
                        SortBean person = new SortBean();
                        person.setSearch(cityData.getE().get(i).getSearch());
                        person.setName(cityData.getE().get(i).getName());
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }
                    for (int i = 0; i < cityData.getF().size(); i++) {
                        String Fpinyin = "F";
                        SortBean person = new SortBean();
                        person.setSearch(cityData.getF().get(i).getSearch());
                        person.setName(cityData.getF().get(i).getName());
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }
                    for (int i = 0; i < cityData.getG().size(); i++) {
                        String Fpinyin = "G";
                        SortBean person = new SortBean();
                        person.setSearch(cityData.getG().get(i).getSearch());
                        person.setName(cityData.getG().get(i).getName());
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }
                    for (int i = 0; i < cityData.getH().size(); i++) {
                        String Fpinyin = "H";
                        SortBean person = new SortBean();
                        person.setSearch(cityData.getH().get(i).getSearch());
                        person.setName(cityData.getH().get(i).getName());
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }
                    for (int i = 0; i < cityData.getJ().size(); i++) {
                        String Fpinyin = "J";
                        SortBean person = new SortBean();
                        person.setSearch(cityData.getJ().get(i).getSearch());
                        person.setName(cityData.getJ().get(i).getName());
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }
                    for (int i = 0; i < cityData.getK().size(); i++) {
                        String Fpinyin = "K";
                        SortBean person = new SortBean();
                        person.setSearch(cityData.getK().get(i).getSearch());
                        person.setName(cityData.getK().get(i).getName());
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }
                    for (int i = 0; i < cityData.getL().size(); i++) {
                        String Fpinyin = "L";
                        SortBean person = new SortBean();
                        person.setSearch(cityData.getL().get(i).getSearch());
                        person.setName(cityData.getL().get(i).getName());
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }
                    for (int i = 0; i < cityData.getM().size(); i++) {
                        String Fpinyin = "M";
                        SortBean person = new SortBean();
                        person.setSearch(cityData.getM().get(i).getSearch());
                        person.setName(cityData.getM().get(i).getName());
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }
                    for (int i = 0; i < cityData.getN().size(); i++) {
                        String Fpinyin = "N";
                        SortBean person = new SortBean();
                        person.setSearch(cityData.getN().get(i).getSearch());
                        person.setName(cityData.getN().get(i).getName());
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }
                    for (int i = 0; i < cityData.getP().size(); i++) {
                        String Fpinyin = "P";
                        SortBean person = new SortBean();
                        person.setSearch(cityData.getP().get(i).getSearch());
                        person.setName(cityData.getP().get(i).getName());
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }
                    for (int i = 0; i < cityData.getQ().size(); i++) {
                        String Fpinyin = "Q";
                        SortBean person = new SortBean();
                        person.setSearch(cityData.getQ().get(i).getSearch());
                        person.setName(cityData.getQ().get(i).getName());
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }
                    for (int i = 0; i < cityData.getR().size(); i++) {
                        String Fpinyin = "R";
                        SortBean person = new SortBean();
                        person.setSearch(cityData.getR().get(i).getSearch());
                        person.setName(cityData.getR().get(i).getName());
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }
                    for (int i = 0; i < cityData.getS().size(); i++) {
                        String Fpinyin = "S";

                        SortBean person = new SortBean();
                        person.setSearch(cityData.getS().get(i).getSearch());
                        person.setName(cityData.getS().get(i).getName());
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }
                    for (int i = 0; i < cityData.getT().size(); i++) {
                        String Fpinyin = "T";

                        SortBean person = new SortBean();
                        person.setName(cityData.getT().get(i).getName());
                        person.setSearch(cityData.getT().get(i).getSearch());
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }
                    for (int i = 0; i < cityData.getW().size(); i++) {
                        String Fpinyin = "W";

                        SortBean person = new SortBean();
                        person.setName(cityData.getW().get(i).getName());
                        person.setSearch(cityData.getW().get(i).getSearch());
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }
                    for (int i = 0; i < cityData.getX().size(); i++) {
                        String Fpinyin = "X";
                        SortBean person = new SortBean();
                        person.setSearch(cityData.getX().get(i).getSearch());
                        person.setName(cityData.getX().get(i).getName());
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }
                    for (int i = 0; i < cityData.getY().size(); i++) {
                        String Fpinyin = "Y";

                        SortBean person = new SortBean();
                        person.setName(cityData.getY().get(i).getName());
                        person.setSearch(cityData.getY().get(i).getSearch());
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }
                    for (int i = 0; i < cityData.getZ().size(); i++) {
                        String Fpinyin = "Z";
                        SortBean person = new SortBean();
                        person.setSearch(cityData.getZ().get(i).getSearch());
                        person.setName(cityData.getZ().get(i).getName());
                        person.setFirstPinYin(Fpinyin);
                        listarray.add(person);
                    }

                    // data is cleared and refilled in place rather than replaced, so any reference
                    // to the same list object keeps pointing at the current rows.
                    data.clear();
                    data.addAll(listarray);
                    HashMap<String, String> params = new HashMap<>();
                    // The hot-city request is sent only after the city list is in place, so its
                    // response always follows the city rows.
                    getLoadData("https://www.citycar.example:10080/mobile/get_hot_user_city/", params, ASYNC_HOTCITYDATA, this, new HotCityJsonModel(), true);

                    // The adapter is built here, after data is filled and mCity may already be set
                    // from an early location fix.
                    initAdapter();
                    initListener();
                }
                break;
            case ASYNC_HOTCITYDATA:
                HotCityJsonModel hotCityJsonModel = (HotCityJsonModel) msg.obj;
                // Hot names are appended to hotData, the list passed to the adapter, and the
                // redraw below shows them.
                hotData.addAll(hotCityJsonModel.getData());
                sortadapter.notifyDataSetChanged();
                break;
        }
    }

    //给listview填充数据
    private void initAdapter() {

        // The adapter gets data, the current mCity (null if no fix yet) and hotData.
        sortadapter = new CityListAdapter(CitySelectActivity.this, data, mCity, hotData);
        lv_cityList.setAdapter(sortadapter);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Builds a 300 ms linear slide 50 dp to the left; fillAfter keeps the view at its end position
     * after the animation stops.
     */
    private TranslateAnimation generateTranslateAnim() {
        TranslateAnimation anim = new TranslateAnimation(0, -DensityUtil.dp2px(CitySelectActivity.this, 50), 0, 0);
        anim.setDuration(300);
        anim.setInterpolator(new LinearInterpolator());
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * Sets all four margins in pixels and requests a new layout.
     */
    public static void setMargins (View v, int l, int t, int r, int b) {
        // Views whose layout params carry no margins are left unchanged.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {

        // data is rebuilt from listarray on each call, so successive filters do not narrow each
        // other.
        data.clear();
        // An empty or null filter restores every city.
        if (TextUtils.isEmpty(filterStr)) {
            data.addAll(listarray);
        } else {
            Log.e("-------", listarray.get(32).getName() + "       " + listarray.get(32).getName().contains("承") + "       " + listarray.get(32).getName().contains(filterStr) + "     " + filterStr);
            for (SortBean sortModel : listarray) {
                String name = sortModel.getName();
                // The search field is split on commas, and a city is kept when any piece matches.
                String [] strings = sortModel.getSearch().split(",");

                for(int i = 0; i < strings.length;i++){
                    // A piece matches if it contains the trimmed, lowercased filter; otherwise the
                    // name's converted spelling must start with the untrimmed filter. Example:
                    // pieces "beijing,bj" and filter "BJ" give "bj", which the second piece
                    // contains.
                    if(strings[i].contains(filterStr.trim().toLowerCase()) ||
                            characterParser.getSelling(name).startsWith(filterStr.toString())){

                        Log.e("---------", sortModel.getName());
                        data.add(sortModel);
                        // Stopping at the first match adds each city at most once.
                        break;
                    }
                }
            }
        }
        Log.e("---------", "" + data.size());

        // The list is redrawn from the rebuilt data; positions from 2 up now index the filtered
        // rows.
        sortadapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){
            case PERMISSION_LOCATION:
                // grantResults is not read here, so initLocation runs once the dialog returns any
                // answer for this code.
                initLocation();
                break;
            default:
                break;
        }
    }
}
