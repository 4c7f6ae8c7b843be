/*
 * Lets the user pick a car brand, then optionally a model line and a variant, and returns the
 * choice to the calling activity as result extras. The brand list comes from an AsyncTask that
 * parses letter-grouped JSON into data. Hot brands fill a header row through SortAdapter. A brand
 * tap opens a right-hand drawer whose lists are filled from getLoadData results delivered to
 * userDoInUI. A tap in the drawer's second list slides in a third panel. When the launching
 * intent's "type" extra is "buy", each level gets a leading "no limit" entry that finishes early
 * with fewer extras.
 */
package com.calnetia.goodcarmall.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.adapter.CarSeriesAdapter;
import com.calnetia.goodcarmall.adapter.MotorcycleTypeAdapter;
import com.calnetia.goodcarmall.adapter.SortAdapter;
import com.calnetia.goodcarmall.model.BrandListJsonModel;
import com.calnetia.goodcarmall.model.CarSeriesJsonModel;
import com.calnetia.goodcarmall.model.GroupMemberBean;
import com.calnetia.goodcarmall.model.HotBrandJsonModel;
import com.calnetia.goodcarmall.utils.DensityUtil;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.widget.SideBar;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;

/**
 * 品牌选择
 */
public class SelectBrandActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView titleBarView;
    private ListView listView;
    /**
     * Alphabetical brand rows shown by sortadapter after the header row, so list position p maps
     * to data.get(p - 1).
     */
    private List<GroupMemberBean> data = new ArrayList<>();
    private RelativeLayout titlebar;
    private SideBar sidebar;
    private SortAdapter sortadapter;

    /**
     * Message codes passed as the what argument of getLoadData and switched on in userDoInUI;
     * HOTBRAND_CLICK is instead handed to SortAdapter and handled by the local handler.
     */
    private final int ASYNC_TYPE = 2;
    private final int ASYNC_SERIES = 3;
    private final int ASYNC_HOTBRANDLIST = 4;
    private final int HOTBRAND_CLICK = 5;

    private DrawerLayout drawerLayout;
    private ListView lv_type;
    private RelativeLayout rl_carType;
    private LinearLayout ll_carSeries;
    private TextView tv_hide;
    private TextView tv_hide_two;
    private ListView lv_carSeries;
    /**
     * At most eight hot brands, indexed by the arg1 of a HOTBRAND_CLICK message.
     */
    private List<HotBrandJsonModel.DataBean> mHotData = new ArrayList<>();
    private List<BrandListJsonModel.ResultBean.Bean> mData = new ArrayList<>();
    /**
     * Backs lv_type in the drawer, while carSeriesList backs lv_carSeries; each list is cleared
     * and refilled in place, so the adapters built in initAdapter keep the same list instance.
     */
    private List<CarSeriesJsonModel.ResultBean> motorcycleTypeList = new ArrayList<>();
    private List<CarSeriesJsonModel.ResultBean> carSeriesList = new ArrayList<>();

    private MotorcycleTypeAdapter typeAdapter;
    private CarSeriesAdapter seriesAdapter;

    /**
     * Reused request maps; put replaces the previous id, so each request carries only the latest
     * brand_id or series_id.
     */
    private HashMap<String, String> paramsBrand = new HashMap<>();
    private HashMap<String, String> paramsType = new HashMap<>();

    /**
     * Selection accumulated across the three levels and copied into the result intent when the
     * user stops at some level.
     */
    private String carBrand;
    private String carType;
    private String carSeries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView must run before initAdapter and initListener, which use the
        // drawer views, and init creates listView and sortadapter before initListener attaches to
        // them. MyTask's onPostExecute runs on the main thread, so it cannot run before onCreate
        // returns and sortadapter exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_selecter);
        initView();
        initData();
        init();
        initAdapter();
        initListener();
    }

    private void initAdapter() {
        typeAdapter = new MotorcycleTypeAdapter(this, motorcycleTypeList);
        lv_type.setAdapter(typeAdapter);
        seriesAdapter = new CarSeriesAdapter(this, carSeriesList);
        lv_carSeries.setAdapter(seriesAdapter);
    }

    @Override
    public void userDoInUI(Message msg) {
         // Both drawer levels share CarSeriesJsonModel; a response whose res is not "ok" leaves
         // the current list untouched.
         switch (msg.what) {
            case ASYNC_TYPE:
                CarSeriesJsonModel brandJsonModel_m = (CarSeriesJsonModel) msg.obj;
                if ("ok".equals(brandJsonModel_m.getRes())) {
                    // In buy mode the placeholder goes in at index 0, so the drawer's click
                    // handler treats position 0 as "no limit".
                    motorcycleTypeList.clear();
                    // 判断是买车还是卖车，买车要添加不限车系
                    if (getIntent().getStringExtra("type").equals("buy")){
                        CarSeriesJsonModel.ResultBean brandListBean = new CarSeriesJsonModel.ResultBean();
                        brandListBean.setName("不限车系");
                        motorcycleTypeList.add(brandListBean);
                    }
                    motorcycleTypeList.addAll(brandJsonModel_m.getResult());
                    typeAdapter.notifyDataSetChanged();
                }
                break;
            case ASYNC_SERIES:
                  CarSeriesJsonModel brandJsonModel_s = (CarSeriesJsonModel) msg.obj;
                if ("ok".equals(brandJsonModel_s.getRes())) {
                    carSeriesList.clear();
                    // 判断是买车还是卖车，买车要添加不限车型
                    if (getIntent().getStringExtra("type").equals("buy")){
                        CarSeriesJsonModel.ResultBean type_listBean = new CarSeriesJsonModel.ResultBean();
                        type_listBean.setName("不限车型");
                        carSeriesList.add(type_listBean);
                    }
                    carSeriesList.addAll(brandJsonModel_s.getResult());
                    seriesAdapter.notifyDataSetChanged();
                }
                break;
            case ASYNC_HOTBRANDLIST:
                HotBrandJsonModel hotBrandJsonModel = (HotBrandJsonModel) msg.obj;
                if ("ok".equals(hotBrandJsonModel.getRes())) {
                    // Caps the header at eight entries: a reply with 12 brands adds subList(0, 8),
                    // items 0 through 7. The items are appended without clearing first, so each
                    // extra reply adds to mHotData.
                    if (hotBrandJsonModel.getData().size() > 8) {
                        mHotData.addAll(hotBrandJsonModel.getData().subList(0,8));
                    } else {
                        mHotData.addAll(hotBrandJsonModel.getData());
                    }
                    sortadapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }


    }

    private void initView() {
        drawerLayout = (DrawerLayout)findViewById(R.id.dl_carBrand);
        lv_type = (ListView) findViewById(R.id.left_drawer);
        rl_carType = (RelativeLayout)findViewById(R.id.rl_carType);
        tv_hide = (TextView)findViewById(R.id.tv_hide);
        ll_carSeries = (LinearLayout)findViewById(R.id.ll_carSeries);
        tv_hide_two = (TextView)findViewById(R.id.tv_hide_two);
        lv_carSeries = (ListView)findViewById(R.id.lv_carSeries);
        // Locking the right drawer closed stops it from being swiped open; it opens only through
        // openDrawer calls on a brand tap.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        //设置不显示阴影
        drawerLayout.setScrimColor(0xFFFFFF);
    }

    private void initListener() {
        tv_hide.setOnClickListener(this);
        tv_hide_two.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the hot-brand header row, which is not a brand, so it is ignored
                // here; hot brands are handled through the handler instead.
                if (position == 0) {
                    return;
                } else {
                    // In buy mode data[0] is the "不限品牌" entry that MyTask inserts, which shows at
                    // position 1; picking it returns an empty carBrand.
                    if (position == 1 && getIntent().getStringExtra("type").equals("buy")) {
                        //不限品牌
                        Intent intent = new Intent();
                        intent.putExtra("carBrand", "");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        drawerLayout.openDrawer(rl_carType);
                        // Hides any series panel left open from an earlier brand before the new
                        // model list loads.
                        ll_carSeries.setVisibility(View.GONE);
                        paramsBrand.put("brand_id", data.get(position - 1).getId());
                        carBrand = data.get(position - 1).getName();
                        // Highlights the tapped row using list position, which includes the
                        // header, not the data index.
                        sortadapter.setSelectItem(position);
                        sortadapter.notifyDataSetChanged();
                        loadData(paramsBrand, ASYNC_TYPE);
                    }
                }
            }
        });

        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // carType is stored before the branch, so it holds the placeholder text when
                // "不限车系" is tapped; that value is not put in the result.
                carType = motorcycleTypeList.get(position).getName();
                if (getIntent().getStringExtra("type").equals("buy") && position == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("carBrand", carBrand);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // The chosen row's id is sent as series_id to the same endpoint that loadData
                    // uses for brands, and the reply arrives as ASYNC_SERIES.
                    paramsType.put("series_id", motorcycleTypeList.get(position).getId());
                    loadData(paramsType, ASYNC_SERIES);
                    // Slides the series panel in from 240dp to the right to its resting place over
                    // 300 ms, with the panel made visible as the slide starts.
                    TranslateAnimation animation = generateTranslateAnim(DensityUtil.dp2px(SelectBrandActivity.this, 240), 0, 0, 0);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                                ll_carSeries.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // A zero-offset animation replaces the finished slide, so the panel
                            // stays at rest where it landed.
                            TranslateAnimation temp = new TranslateAnimation(0, 0, 0, 0);
                            ll_carSeries.setAnimation(temp);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ll_carSeries.startAnimation(animation);
                }
            }
        });
        lv_carSeries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                carSeries = carSeriesList.get(position).getName();
                // In buy mode, position 0 is "不限车型", so only brand and type are returned. Any
                // other row adds carSeries too.
                if (getIntent().getStringExtra("type").equals("buy") && position == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("carBrand", carBrand);
                    intent.putExtra("carType", carType);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("carBrand", carBrand);
                    intent.putExtra("carType", carType);
                    intent.putExtra("carSeries", carSeries);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    private void initData() {
        // Brand directory request; the JSON is parsed in MyTask.doInBackground.
        String url = "https://carlibrary.brand-data.example/basic_info/car_vendor_info/?request_host_name=erp";
        MyTask task = new MyTask();
        task.execute(url);
    }

    private void loadData(HashMap<String, String> params, int what) {
        // Both drawer levels use this endpoint, and the what code decides which list userDoInUI
        // fills.
        getLoadData("https://carlibrary.brand-data.example/basic_info/carvendor_new/", params, what, this, new CarSeriesJsonModel(), true);
    }

    private void init() {
        titlebar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBarView = new TitleBarView( this,titlebar, "品牌");
        //找到sidebar
        sidebar = (SideBar) findViewById(R.id.sidebar);
        //找到listview
        listView = (ListView) findViewById(R.id.listview);
        //设置索引字母
        String[] strings = {"热","A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
                "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
                "W", "X", "Y", "Z","#"};
        sidebar.setA_Z(strings);
        //设置sidebar触摸事件
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次所在的List中的位置
                int position = sortadapter.getPositionForSelection(s.charAt(0));
                if(s.equals("热")) {
                    listView.setSelection(0);
                }
                if (position != -1) {
                    // Adds 1 to skip the header row ahead of data.
                    listView.setSelection(position + 1);
                }
            }
        });
        // SortAdapter gets handler and HOTBRAND_CLICK so a tap on a hot brand inside the header
        // row can reach this activity as a message.
        sortadapter = new SortAdapter(this,data, mHotData, handler , HOTBRAND_CLICK);
        listView.setAdapter(sortadapter);
        HashMap<String, String> params = new HashMap<>();
        // Sent with an empty parameter map; the reply is handled as ASYNC_HOTBRANDLIST.
        getLoadData("https://www.brand-data.example:10080/mobile/get_hot_search_brands/",params, ASYNC_HOTBRANDLIST, SelectBrandActivity.this, new HotBrandJsonModel(), true);

    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case HOTBRAND_CLICK:
                    int position = msg.arg1;
                    drawerLayout.openDrawer(rl_carType);
                    ll_carSeries.setVisibility(View.GONE);
                    paramsBrand.put("brand_id", mHotData.get(position).getCar_brand_id());
                    carBrand = mHotData.get(position).getCar_brand_name();
                    loadData(paramsBrand, ASYNC_TYPE);
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hide:
                drawerLayout.closeDrawer(rl_carType);
                break;
            case R.id.tv_hide_two:
                // Reverses the slide-in, moving the panel from rest to 240dp right; fill-after
                // keeps it there until the end listener runs.
                TranslateAnimation animation = generateTranslateAnim(0, DensityUtil.dp2px(this, 240), 0, 0);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Pins the panel at the 240dp offset and hides it, so the next slide-in
                        // starts from a hidden panel.
                        TranslateAnimation temp = new TranslateAnimation(DensityUtil.dp2px(SelectBrandActivity.this,240), DensityUtil.dp2px(SelectBrandActivity.this,240), 0, 0);
                        ll_carSeries.setAnimation(temp);
                        ll_carSeries.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                ll_carSeries.startAnimation(animation);
                break;
        }
    }

    /**
     * Returns a 300 ms linear translation with fill-after, so the view holds the end offset once
     * the animation stops.
     */
    private TranslateAnimation generateTranslateAnim(float fromxdelta, float toxdelta, float fromydelta, float toydelta) {
        TranslateAnimation animation = new TranslateAnimation(fromxdelta, toxdelta, fromydelta, toydelta);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        return animation;
    }


    /**
     * 根据A-Z的排序。
     */
    class GroupMemberBeanComparator implements Comparator<GroupMemberBean> {
        @Override
        public int compare(GroupMemberBean o1, GroupMemberBean o2) {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }


    public class MyTask extends AsyncTask<String,Integer,List<GroupMemberBean>> {
        @Override
        protected List<GroupMemberBean> doInBackground(String... params) {
            try {
                // If the response is null nothing is parsed, and no entries are returned.
                Response response = OkHttpManager.getSync(params[0]);
                // When getSync gives no response, when res is not "ok", when parsing throws, or
                // when no brands are found, the method falls through and returns an empty list.
                if(null!=response)//如果拿到数据了，就解析数据
                {
                    String result = response.body().string();
                    List<GroupMemberBean> contacts = new ArrayList<>();
                    try {
                        Log.e("-----result-----",result);
                        JSONObject json = new JSONObject(result);
                        if ("ok".equals(json.getString("res"))){
                            JSONObject brandsByLetter = json.getJSONObject("result");
                            Iterator<?> keys = brandsByLetter.keys();
                            while(keys.hasNext()) {
                                String key = keys.next().toString();
                                JSONArray brands = brandsByLetter.getJSONArray(key);
                                for (int i=0;i<brands.length();i++) {
                                    JSONArray brand = brands.getJSONArray(i);
                                    GroupMemberBean car = new GroupMemberBean();
                                    car.setName(brand.get(0).toString());
                                    // The JSON key becomes the row's section letter, which the
                                    // comparator sorts on and the sidebar lookup searches by.
                                    car.setSortLetters(key);
                                    car.setImageUrl(brand.get(1).toString());
                                    car.setId(brand.get(2).toString());
                                    contacts.add(car);
                                }
                            }
                            if (contacts.size()>0){
                                //根据a-z进行排序源数据
                                Collections.sort(contacts, new GroupMemberBeanComparator());
                                // Inserted after sorting, so the "*" placeholder stays at index 0
                                // whatever its letter would sort to.
                                if ("buy".equals(getIntent().getStringExtra("type"))){
                                    GroupMemberBean groupMemberBean = new GroupMemberBean();
                                    groupMemberBean.setName("不限品牌");
                                    groupMemberBean.setSortLetters("*");
                                    groupMemberBean.setId("0");
                                    contacts.add(0,groupMemberBean);
                                }
                                return contacts;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
                return new ArrayList<>();
        }
        @Override
        protected void onPostExecute(List<GroupMemberBean> groupMemberBeen) {
            super.onPostExecute(groupMemberBeen);
            // Appends rather than replaces, on the main thread.
            data.addAll(groupMemberBeen);
            sortadapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open brand drawer, both levels, and leaves the activity only when
        // no drawer is open.
        if (drawerLayout.isDrawerOpen(rl_carType)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

}
