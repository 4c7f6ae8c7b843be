/*
 * Shows a list of new-car brands to pick from and returns the choice to the caller in the
 * "car_brand" extra. Two requests to the same endpoint run at once. MyTask reads the
 * letter-grouped brands into data, and loadBrandData reads the hot brands into mHotData. One
 * AllBandAdapter is built from both lists and refreshed as each reply arrives. A letter side bar
 * scrolls the list, and tapping a hot brand (relayed by the handler) or a list row clears the
 * serch_state flag and finishes with that name.
 */
package com.calnetia.goodcarmall.activity.newcar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.BaseActivity;
import com.calnetia.goodcarmall.adapter.AllBandAdapter;
import com.calnetia.goodcarmall.model.GroupMemberBean;
import com.calnetia.goodcarmall.model.NewCarBrandModel;
import com.calnetia.goodcarmall.model.json.NewCarHotBrandBean;
import com.calnetia.goodcarmall.net.ViewShowHelper;
import com.calnetia.goodcarmall.net.XutilsHttp;
import com.calnetia.goodcarmall.utils.Logs;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.utils.SharedPreferencesUtils;
import com.calnetia.goodcarmall.widget.ProgressHUD;
import com.calnetia.goodcarmall.widget.SideBar;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import okhttp3.Response;

/**
 * 描述：新车品牌选择
 */

public class NewCarBrandActivity extends BaseActivity {
    private ListView mListview;
    private SideBar mSidebar;
    private RelativeLayout titlebar;
    private ProgressHUD mDialog;
    /**
     * Passed to the adapter with handler; handleMessage treats a message with this what as a
     * hot-brand tap whose index is in arg1.
     */
    private final int HOTBRAND_CLICK = 5;
    /**
     * Filled by MyTask and resolveBrand respectively, each followed by notifyDataSetChanged on the
     * adapter built from them.
     */
    private List<GroupMemberBean> data = new ArrayList<GroupMemberBean>();
    private List<NewCarHotBrandBean> mHotData = new ArrayList<>();
    private AllBandAdapter sortadapter;
    private TitleBarView titleBarView;

    /**
     * Returns the hot brand at index arg1 of mHotData as the result, so the index must lie within
     * that list.
     */
    @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
        @Override
         public void handleMessage(Message msg) {
             super.handleMessage(msg);
             if (msg != null) {
                 switch (msg.what) {
                     case HOTBRAND_CLICK:
                         int position = msg.arg1;
                         SharedPreferencesUtils.saveBoolean(NewCarBrandActivity
                                 .this,"serch_state",false);
                         NewCarHotBrandBean brandBean = mHotData
                                 .get(position);
                         Intent intent = new Intent();
                         intent.putExtra("car_brand",brandBean.getCar_brand_name());
                         setResult(RESULT_OK,intent);
                         finish();
                         break;
                 }
             }
         }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcar_brand);
        initView();
        initData();
        initAction();

    }

    private void initView() {
        mListview = (ListView) findViewById(R.id.newcar_listview);
        mSidebar = (SideBar) findViewById(R.id.newcar_sidebar);
        titlebar = (RelativeLayout) findViewById(R.id.title_bar);
    }

    private void initData() {
        titleBarView = new TitleBarView(this, titlebar, "品牌");
        //获取所有的品牌

            mDialog = ProgressHUD.show(NewCarBrandActivity.this, "正在加载中..",
                    false, null);

            MyTask myTask = new MyTask();
            // Started before loadBrandData, which requests the same URL; the two replies may
            // arrive in either order.
            myTask.execute("https://www.carmall.example:10080/products/get_all_conditions/");

        //获取热门品牌
        loadBrandData();

        // Side-bar letters, with 热 for the hot-brand area first and # last.
        String[] a_z = new String[]{"热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
                "L", "M", "N", "O", "P", "Q", "R", "S", "T",
                "U", "V", "W", "X", "Y", "Z", "#"};
        mSidebar.setA_Z(a_z);
        // A letter jumps one row past the adapter's position for it, matching the single leading
        // row that the item click listener skips with position - 1. 热 jumps to the top, and a
        // position of -1 leaves the list where it is.
        mSidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = sortadapter.getPositionForSelection(s.charAt(0));
                if (s.equals("热")) {
                    mListview.setSelection(0);
                }
                if (position != -1) {
                    mListview.setSelection(position + 1);
                }

            }
        });

        // The adapter is built after both requests start; MyTask's onPostExecute runs on the main
        // thread, so it cannot run before this assignment.
        sortadapter = new AllBandAdapter(this, data, mHotData, handler,
                HOTBRAND_CLICK);
        mListview.setAdapter(sortadapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list shows one row before data's entries, so position - 1 picks the brand;
                // the prepended entry returns 不限品牌.
                SharedPreferencesUtils.saveBoolean(NewCarBrandActivity
                        .this, "serch_state", false);
                //品牌列表

                    GroupMemberBean groupMemberBean = data.get(position - 1);
                    Intent intent = new Intent();
                    intent.putExtra("car_brand", groupMemberBean.getName());
                    setResult(RESULT_OK, intent);
                    finish();

            }
        });

    }

    /**
     * Shows the loading dialog and fetches hot brands; only this request's callbacks dismiss it,
     * on success or failure. A reply whose res is not "ok" leaves mHotData unchanged.
     */
    private void loadBrandData() {
        mDialog.show();
        RequestParams params = new RequestParams("https://www.carmall" +
                ".example:10080/products/get_all_conditions/");
        XutilsHttp.getInstance().get(params, new ViewShowHelper.ClickListenr<NewCarBrandModel>() {
            @Override
            public void onXUtilsSuccess(NewCarBrandModel newCarBrandModel) {
                mDialog.dismiss();
                if (newCarBrandModel.getRes().equals("ok")) {
                    resolveBrand(newCarBrandModel);
                }
            }

            @Override
            public void onXUtilsFaild(Throwable ex, boolean isOnCallback) {
                mDialog.dismiss();
                Logs.e("brand",ex.getMessage());
            }
        });
    }

    /**
     * Copies each hot brand's name and logo into a NewCarHotBrandBean, appends it to mHotData in
     * reply order, then refreshes the list.
     */
    private void resolveBrand(NewCarBrandModel newCarBrandModel) {
        List<NewCarBrandModel.DataBean.HotBrandsItemBean> brandsItem =
                newCarBrandModel.getData().getHot_brands_item();
        for (int i = 0; i < brandsItem.size(); i++) {
            NewCarBrandModel.DataBean.HotBrandsItemBean itemBean = brandsItem.get(i);
            NewCarHotBrandBean brandBean = new NewCarHotBrandBean();
            brandBean.setCar_brand_logo(itemBean.getCar_brand_logo());
            brandBean.setCar_brand_name(itemBean.getCar_brand_name());
            mHotData.add(brandBean);
        }
        sortadapter.notifyDataSetChanged();
    }

    private void initAction() {


    }

    @Override
    public void userDoInUI(Message msg) {

    }

    /**
     * 按首字母排序
     */
    class GroupMemberBeanComparator implements Comparator<GroupMemberBean> {
        /**
         * Orders by letter key with String.compareTo, so groups come out in code-point order.
         */
        @Override
        public int compare(GroupMemberBean lhs, GroupMemberBean rhs) {
            return lhs.getSortLetters().compareTo(rhs.getSortLetters());
        }
    }

    /**
     * Fetches and parses the full brand list off the main thread. The reply should carry res plus
     * data.car_brand_items, an object mapping each letter to an array of [name, imageUrl] pairs.
     * Each pair becomes a GroupMemberBean tagged with its letter. An IO or JSON error, a null
     * response, a res other than "ok" or no parsed brands all yield an empty list, so
     * onPostExecute adds nothing.
     */
    public class MyTask extends AsyncTask<String, Integer, List<GroupMemberBean>> {

        @Override
        protected List<GroupMemberBean> doInBackground(String... params) {
            try {
                Response response = OkHttpManager.getSync(params[0]);
                if (response != null) {
                    String result = response.body().string();
                    List<GroupMemberBean> contacts = new ArrayList<>();

                    try {
                        Log.e("-----result-----", result);
                        JSONObject object = new JSONObject(result);
                        String res = object.getString("res");
                        if ("ok".equals(res)) {
                            JSONObject objectData = object.getJSONObject("data");
                            JSONObject objectCarbrand = objectData.getJSONObject
                                    ("car_brand_items");
                            Logs.d("test_json", objectCarbrand.toString());
                            Iterator<String> names = objectCarbrand.keys();
                            while (names.hasNext()) {
                                String next = names.next();
                                GroupMemberBean car = null;
                                JSONArray letterData = objectCarbrand.getJSONArray(next);

                                for (int i = 0; i < letterData.length(); i++) {
                                    JSONArray jsonArray2 = letterData.getJSONArray(i);
                                    car = new GroupMemberBean();
                                    car.setName(jsonArray2.get(0).toString());
                                    car.setSortLetters(next);
                                    car.setImageUrl(jsonArray2.get(1).toString());
                                    contacts.add(car);

                                }
                            }
                            if (contacts.size() > 0) {
                                // Collections.sort is stable, so brands keep reply order within a
                                // letter; 不限品牌 is inserted at index 0 after sorting, so its "*"
                                // key never moves it.
                                Collections.sort(contacts, new GroupMemberBeanComparator());
                                GroupMemberBean groupMemberBean = new GroupMemberBean();
                                groupMemberBean.setName("不限品牌");
                                groupMemberBean.setSortLetters("*");
                                contacts.add(0,groupMemberBean);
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
            data.addAll(groupMemberBeen);
            sortadapter.notifyDataSetChanged();
        }
    }


}
