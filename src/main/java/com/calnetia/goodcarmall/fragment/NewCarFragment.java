/*
 * Builds the new-car home tab and caches its inflated layout, so the tab is set up only once and
 * later view creations reuse it. Setup fires four independent GET requests: search conditions,
 * banner, chosen car list and service phone info. Their success callbacks append into the lists
 * that back the grid, list and banner adapters, then notify them. Pull-down clears those lists and
 * reissues all four requests, while pull-up and item taps open list, detail, banner or search
 * screens. The phone number and show flag from the phone request travel in those screens' extras.
 * The banner's auto-turning is started on resume and stopped on pause.
 */
package com.calnetia.goodcarmall.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.MainActivity;
import com.calnetia.goodcarmall.activity.SearchActivity;
import com.calnetia.goodcarmall.activity.newcar.BannerDetailActivity;
import com.calnetia.goodcarmall.activity.newcar.NewCarDetailActivity;
import com.calnetia.goodcarmall.activity.newcar.NewCarListActivity;
import com.calnetia.goodcarmall.adapter.NewCarListAdapter;
import com.calnetia.goodcarmall.adapter.NewCarPriceAdapter;
import com.calnetia.goodcarmall.adapter.NewCarTypeAdapter;
import com.calnetia.goodcarmall.application.CalnetiaApplication;
import com.calnetia.goodcarmall.model.NewCarBannerModel;
import com.calnetia.goodcarmall.model.NewCarListModel;
import com.calnetia.goodcarmall.model.NewCarPhoneMadel;
import com.calnetia.goodcarmall.model.NewCarSerchModel;
import com.calnetia.goodcarmall.model.json.NewCarListBean;
import com.calnetia.goodcarmall.model.json.NewCarPriceBean;
import com.calnetia.goodcarmall.model.json.NewCarTypeBean;
import com.calnetia.goodcarmall.net.ViewShowHelper;
import com.calnetia.goodcarmall.net.XutilsHttp;
import com.calnetia.goodcarmall.utils.CommonUtils;
import com.calnetia.goodcarmall.utils.DensityUtil;
import com.calnetia.goodcarmall.utils.Logs;
import com.calnetia.goodcarmall.utils.SharedPreferencesUtils;
import com.calnetia.goodcarmall.widget.AlertDialog;
import com.calnetia.goodcarmall.widget.HotBrandGridView;
import com.calnetia.goodcarmall.widget.HotBrandListView;
import com.calnetia.goodcarmall.widget.ProgressHUD;
import com.calnetia.goodcarmall.widget.convenientbanner.ConvenientBanner;
import com.calnetia.goodcarmall.widget.convenientbanner.ZoomFadePageTransformer;
import com.calnetia.goodcarmall.widget.convenientbanner.holder.CBViewHolderCreator;
import com.calnetia.goodcarmall.widget.convenientbanner.holder.LocalImageHolderView;
import com.calnetia.goodcarmall.widget.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 新车界面
 */

public class NewCarFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener {

    /**
     * Root view inflated on the first onCreateView and kept in this field, so later calls return
     * the same view instead of inflating and loading again.
     */
    private View mNewCarView;
    private ConvenientBanner mNewcarBanner;
    private HotBrandGridView mGvNewCarType;
    private PullToRefreshScrollView mSvNewCar;
    private HotBrandGridView mGvNewCarPrice;
    private HotBrandListView mLvNewcar;
    private NewCarTypeAdapter mTypeAdapter;
    private NewCarPriceAdapter mPriceAdapter;
    /**
     * These three lists are handed to their adapters by reference. Request callbacks append to
     * them and pull-down clears them, so adapters must be notified after every change.
     */
    private ArrayList<NewCarTypeBean> typeList = new ArrayList<>();
    private ArrayList<NewCarPriceBean> priceList = new ArrayList<>();
    private ArrayList<NewCarListBean> newCarList = new ArrayList<>();
    private NewCarListAdapter mListAdapter;
    private TextView mEtNewcarGoSearch;
    private ImageView mIphone;
    /**
     * Both stay unset until loadNewCarPhone succeeds. A show flag of 1 makes the call icon
     * visible, and both values are forwarded to list screens.
     */
    private String mPhoneNumber;
    private int mShowOrNot;
    /**
     * Request codes that onActivityResult compares against; CALLPHONECODE is the code passed with
     * the phone permission request.
     */
    private final int REQUEST_NEWCAR_SEARCH = 10002;
    private final int REQUEST_DETAIL = 10012;
    private final int REQUEST_BANNER = 10013;
    private final int CALLPHONECODE = 7;
    private ProgressHUD mDialog;
    /**
     * Banner entries from the server, in the same order as the URLs in mBannerData, so a banner
     * page position indexes both.
     */
    private List<NewCarBannerModel.DataBean> mBannerModelData;
    private ArrayList<String> mBannerData=new ArrayList<>();
    /**
     * Auto-turn period in milliseconds, the server interval times 1000 (an interval of 5 gives
     * 5000); it is 0 until a banner response arrives.
     */
    private int mInterval;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates, wires listeners and starts loading; any later call reuses
        // the cached view and its data.
        if (mNewCarView == null) {
            mNewCarView = inflater.inflate(R.layout.fragment_newcar, null);
            initView(mNewCarView);
            initAction();
            initData();
        } else {
            // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
            ViewGroup parent = (ViewGroup) mNewCarView.getParent();
            // A cached view still attached to an old container must be detached, or returning it
            // throws because a view can have only one parent.
            if (parent != null) {
                parent.removeView(mNewCarView);
            }
        }
        return mNewCarView;
    }

    /**
     * 初始化view
     * @param newCarView
     */
    private void initView(View newCarView) {
        mNewcarBanner = (ConvenientBanner) newCarView.findViewById(R.id.convenient_newcar_banner);
        mGvNewCarType = (HotBrandGridView) newCarView.findViewById(R.id.gv_new_car_type);
        mSvNewCar = (PullToRefreshScrollView) newCarView.findViewById(R.id.sv_new_car);
        mGvNewCarPrice = (HotBrandGridView) newCarView.findViewById(R.id.gv_new_car_price);
        mLvNewcar = (HotBrandListView) newCarView.findViewById(R.id.lv_newcar);
        mEtNewcarGoSearch = (TextView) newCarView.findViewById(R.id.et_newcar_goSearch);
        mIphone = (ImageView) newCarView.findViewById(R.id.iv_iphone);

    }

    /**
     * 处理交互
     */
    private void initAction() {
        // Both clicks go to onClick, which switches on the view id.
        mIphone.setOnClickListener(this);
        mEtNewcarGoSearch.setOnClickListener(this);

    }

    /**
     * 处理数据请求
     */
    private void initData() {
        // Only the car-list request's callbacks dismiss this dialog, on success or failure, so it
        // stays up until that request finishes.
        mDialog=ProgressHUD.show(mContext, "正在加载中..", false, null);
        mDialog.show();
        loadNewCarData();
        loadNewCarBannerData();
        loadNewCarList();
        loadNewCarPhone();
        // Adapters wrap the same list instances that the request callbacks fill, so callbacks only
        // append and notify.
        mPriceAdapter = new NewCarPriceAdapter(mContext, priceList);
        mTypeAdapter = new NewCarTypeAdapter(mContext, typeList);
        mGvNewCarType.setAdapter(mTypeAdapter);
        mGvNewCarPrice.setAdapter(mPriceAdapter);
        mListAdapter = new NewCarListAdapter(mContext, newCarList);
        mLvNewcar.setAdapter(mListAdapter);
        // BOTH enables two gestures: pull-down reloads everything, and pull-up opens the full list
        // screen instead of paging.
        mSvNewCar.setMode(PullToRefreshBase.Mode.BOTH);
        // Pull and release labels are blanked, so the refresh header shows no text.
        mSvNewCar.getLoadingLayoutProxy().setPullLabel("");
        mSvNewCar.getLoadingLayoutProxy().setReleaseLabel("");
        mSvNewCar.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Lists are cleared before reloading because the callbacks append; without this a
                // refresh would duplicate every row. Adapters are notified at once so the views
                // stop showing cleared data.
                typeList.clear();
                priceList.clear();
                newCarList.clear();
                mPriceAdapter.notifyDataSetChanged();
                mTypeAdapter.notifyDataSetChanged();
                mListAdapter.notifyDataSetChanged();
                // Banner URLs are cleared too, so the banner callback rebuilds them from scratch
                // and calls initBanner again.
                mBannerData.clear();
                loadNewCarData();
                loadNewCarBannerData();
                loadNewCarList();
                loadNewCarPhone();
                // The refresh indicator is closed right away rather than after the requests
                // answer.
                mSvNewCar.onRefreshComplete();
            }

            //上拉跳转到新车列表
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mSvNewCar.onRefreshComplete();
                // The shared static search field is set to the literal "clear" before the list
                // screen opens with no brand or price extras.
                CalnetiaApplication.carSearch="clear";
                Intent intent = new Intent(mContext, NewCarListActivity.class);
                intent.putExtra("phone_number", mPhoneNumber);
                intent.putExtra("phone_number_state", mShowOrNot);
                startActivity(intent);
            }
        });
        //条目点击事件
        mGvNewCarType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The "serch_state" preference is saved as false before a filtered list is opened;
                // the price grid does the same.
                SharedPreferencesUtils.saveBoolean(mContext, "serch_state", false);
                // The tapped position indexes typeList directly because the grid adapter shows
                // exactly that list.
                NewCarTypeBean typeBean = typeList.get(position);
                Intent intent = new Intent(mContext, NewCarListActivity.class);
                intent.putExtra("newcar_type_name", typeBean.getName());
                intent.putExtra("phone_number", mPhoneNumber);
                intent.putExtra("phone_number_state", mShowOrNot);
                startActivity(intent);
            }
        });
        mGvNewCarPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferencesUtils.saveBoolean(mContext, "serch_state", false);
                NewCarPriceBean priceBean = priceList.get(position);
                Intent intent = new Intent(mContext, NewCarListActivity.class);
                // The maximum and minimum bounds of the tapped price band are both passed to the
                // list screen.
                intent.putExtra("max_price", priceBean.getMaxPrice());
                intent.putExtra("min_price", priceBean.getMinPrice());
                intent.putExtra("phone_number", mPhoneNumber);
                intent.putExtra("phone_number_state", mShowOrNot);
                startActivity(intent);
            }
        });
        mLvNewcar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewCarListBean listBean = newCarList.get(position);
                // Started for result with REQUEST_DETAIL, but onActivityResult has no branch for
                // that code, so returning from the detail screen does nothing here.
                Intent intent = new Intent(getActivity(), NewCarDetailActivity.class);
                intent.putExtra("car_id", listBean.getCar_id());
                intent.putExtra("img_url", listBean.getPreview_img_url());
                intent.putExtra("share_title", listBean.getCar_model());
                // Down and monthly payments are passed as strings built with String.valueOf.
                intent.putExtra("down_payment", String.valueOf(listBean.getNew_down_payment()));
                intent.putExtra("month_payment", String.valueOf(listBean.getMonth_payment()));
                intent.putExtra("phone_number", mPhoneNumber);
                startActivityForResult(intent, REQUEST_DETAIL);
            }
        });
    }

    /**
     * 请求客服电话
     */
    private void loadNewCarPhone() {
        // Fetches the service phone number, its visibility flag and a privacy URL.
        RequestParams params = new RequestParams("https://www.shop-api.example:10080/products/get_other_info/");
        XutilsHttp.getInstance().get(params, new ViewShowHelper.ClickListenr<NewCarPhoneMadel>() {
            @Override
            public void onXUtilsSuccess(NewCarPhoneMadel result) {
                // Only a res of "ok" applies the data; any other value leaves the phone fields and
                // icon as they were.
                if (result.getRes().equals("ok")) {
                    mPhoneNumber = result.getData().getPhone_number();
                    mShowOrNot = result.getData().getShow_or_not();
                    // The privacy URL is persisted under "private_url" in shared preferences.
                    SharedPreferencesUtils.saveString(mContext, "private_url", result.getData().getPrivacy_url());
                    // A value of 1 shows the call icon, and any other value removes it from layout
                    // with GONE.
                    if (mShowOrNot == 1) {
                        mIphone.setVisibility(View.VISIBLE);
                    } else {
                        mIphone.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onXUtilsFaild(Throwable ex, boolean isOnCallback) {
                // A failure is only logged, so the icon keeps its previous visibility and the
                // phone fields keep old values.
                Logs.e("erro", "------------" + ex.getMessage());
            }
        });
    }

    /**
     * 请求NewCar列表接口
     */
    private void loadNewCarList() {
        RequestParams params = new RequestParams("https://www.shop-api.example:10080/products/get_chosen_new_cars/");
        XutilsHttp.getInstance().get(params, new ViewShowHelper.ClickListenr<NewCarListModel>() {
            @Override
            public void onXUtilsSuccess(NewCarListModel result) {
                // The progress dialog is dismissed before the result is checked, so a non-ok
                // response still closes it.
                mDialog.dismiss();
                if (result.getRes().equals("ok")) {
                    resolveListData(result);
                }
            }

            @Override
            public void onXUtilsFaild(Throwable ex, boolean isOnCallback) {
                mDialog.dismiss();
                Logs.e("erro", "------------" + ex.getMessage());
            }
        });

    }

    /**
     * 处理NewCar列表数据
     */
    private void resolveListData(NewCarListModel result) {
        // Each server entry is copied field by field into a new NewCarListBean and appended. An
        // empty data list adds nothing but still notifies the adapter.
        List<NewCarListModel.DataBean> data = result.getData();
        for (int i = 0; i < data.size(); i++) {
            NewCarListModel.DataBean dataBean = data.get(i);
            NewCarListBean listBean = new NewCarListBean();
            listBean.setCar_id(dataBean.getCar_id());
            listBean.setCar_model(dataBean.getCar_model());
            listBean.setDown_payment(dataBean.getDown_payment());
            listBean.setSuperscript(dataBean.getSuperscript());
            listBean.setSuperscript_url(dataBean.getSuperscript_url());
            listBean.setPreview_img_url(dataBean.getPreview_img_url());
            listBean.setMonth_payment(dataBean.getMonth_payment());
            listBean.setNew_down_payment(dataBean.getNew_down_payment());
            newCarList.add(listBean);
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * 请求NewCarBanner数据
     */
    private void loadNewCarBannerData() {
        // Fetches the banner entries and the auto-turn interval.
        RequestParams params = new RequestParams("https://www.shop-api.example:10080/products/new_get_banners/");
        XutilsHttp.getInstance().get(params, new ViewShowHelper.ClickListenr<NewCarBannerModel>() {
            @Override
            public void onXUtilsSuccess(NewCarBannerModel result) {
                if (result.getRes().equals("ok")) {
                    mBannerModelData = result.getData();
                    mInterval= result.getInterval()*1000;
                    // Each image path is prefixed with the image host to form the URL the banner
                    // pages load.
                    for (NewCarBannerModel.DataBean b:mBannerModelData){
                        mBannerData.add("https://www.shop-img.example:10080"+b.getImg_src());
                    }
                    // The banner is rebuilt on every successful load, including each pull-down
                    // refresh.
                    initBanner();
                }
            }

            @Override

            public void onXUtilsFaild(Throwable ex, boolean isOnCallback) {
                Logs.e("erro", "------------" + ex.getMessage());
            }
        });
    }

    /**
     * 请求NewCar前半部分数据
     */
    private void loadNewCarData() {
        // One response carries both the price bands and the brand items, feeding both grids.
        RequestParams params = new RequestParams("https://www.shop-api.example:10080/products/get_homepage_conditions/");
        XutilsHttp.getInstance().get(params, new ViewShowHelper.ClickListenr<NewCarSerchModel>() {
            @Override
            public void onXUtilsSuccess(NewCarSerchModel result) {

                if (result.getRes().equals("ok")) {
                    resolveNewCarPrice(result);
                }
            }

            @Override
            public void onXUtilsFaild(Throwable ex, boolean isOnCallback) {
                Logs.e("erro", "------------" + ex.getMessage());
            }
        });
    }

    /**
     * 处理NewCarSerch数据
     */
    private void resolveNewCarPrice(NewCarSerchModel result) {
        // Price items become NewCarPriceBean entries with min, max and display name, appended in
        // server order.
        List<NewCarSerchModel.DataBean.CarPriceItemsBean> carPriceItems = result.getData().getCar_price_items();
        for (int i = 0; i < carPriceItems.size(); i++) {
            NewCarSerchModel.DataBean.CarPriceItemsBean priceItemsBean = carPriceItems.get(i);
            NewCarPriceBean priceBean = new NewCarPriceBean();
            priceBean.setMaxPrice(priceItemsBean.getMax_car_price());
            priceBean.setMinPrice(priceItemsBean.getMin_car_price());
            priceBean.setName(priceItemsBean.getName());
            priceList.add(priceBean);

        }
        //品牌数据
        List<NewCarSerchModel.DataBean.CarBrandItemsBean> carBrandItems = result.getData().getCar_brand_items();
        // Brand items become NewCarTypeBean entries with logo and name; the type grid shows
        // brands.
        for (int i = 0; i < carBrandItems.size(); i++) {
            NewCarSerchModel.DataBean.CarBrandItemsBean carBrandItemsBean = carBrandItems.get(i);
            NewCarTypeBean carTypeBean = new NewCarTypeBean();
            carTypeBean.setLogo(carBrandItemsBean.getCar_brand_logo());
            carTypeBean.setName(carBrandItemsBean.getCar_brand_name());
            typeList.add(carTypeBean);
        }
        // Both grid adapters are notified once, after both loops have finished appending.
        mTypeAdapter.notifyDataSetChanged();
        mPriceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        //开始自动翻页
        super.onResume();
        // The null check guards against the banner field not yet being bound by initView.
        if (mNewcarBanner != null) {
            mNewcarBanner.startTurning(mInterval);
        }
    }

    @Override
    public void onPause() {
        //停止翻页
        super.onPause();
        if (mNewcarBanner != null) {
            mNewcarBanner.stopTurning();
        }
    }

    /**
     * 设置轮播图,图片
     */
    private void initBanner() {
        // Banner height is a quarter of the screen height, for example 1920 pixels gives 480.
        LinearLayout.LayoutParams layoutParams_banner = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (CommonUtils.getMobileHeight(mContext) * 0.25));
        mNewcarBanner.setLayoutParams(layoutParams_banner);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The call icon is repositioned only on short screens of at most 640dp (bottom margin
        // 80dp) or tall ones of at least 731dp (bottom margin 145dp). Heights from 641 to 730dp
        // keep the icon's existing layout params.
        if (DensityUtil.getHeightInDp(mContext)<=640){
            rl.setMargins(0,0,CommonUtils.dip2px(mContext,20),CommonUtils.dip2px(mContext,80));
            mIphone.setLayoutParams(rl);
        }else if (DensityUtil.getHeightInDp(mContext)>=731){
            rl.setMargins(0,0,CommonUtils.dip2px(mContext,20),CommonUtils.dip2px(mContext,145));
            mIphone.setLayoutParams(rl);
        }
        //开始自动翻页
        mNewcarBanner.startTurning(mInterval);
        mNewcarBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, mBannerData);
        //设置指示器是否可见
        mNewcarBanner.setPointViewVisible(true);
        //设置指示器的图片
        mNewcarBanner.setPageIndicator(new int[]{R.drawable.rb_select, R.drawable.rb_unselect});
        //设置点击监听事件
        mNewcarBanner.setOnItemClickListener(this);
        //设置翻页的效果，不需要翻页效果可用不设
        mNewcarBanner.setPageTransformer(new ZoomFadePageTransformer());
    }

    @Override
    public void onItemClick(int position) {
        // The page position indexes mBannerModelData because its URLs were built in the same loop
        // order.
        NewCarBannerModel.DataBean bannerImagesBean = mBannerModelData.get(position);
        // Entries without an activity path ignore taps; the others open the banner detail screen
        // for result.
        if (!TextUtils.isEmpty(bannerImagesBean.getActivity_path())) {
            Intent intent = new Intent(mContext, BannerDetailActivity.class);
            //标识轮播图来自新车页面
            intent.putExtra("banner_from", "newcar");
            Bundle bundle = new Bundle();
            // The whole entry goes in as a Serializable extra, so the entry type must stay
            // Serializable.
            bundle.putSerializable("banner_detail", bannerImagesBean);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_BANNER);
        }
    }

    /**
     * 拨打电话对话框
     */
    private void showDialog() {
        // The button set as negative carries the confirm label and places the call. The button set
        // as positive carries the cancel label and has no listener.
        new AlertDialog(mContext).builder().setTitle("确认拨打客服电话吗？")
                .setMsg(mPhoneNumber)
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // ACTION_CALL dials directly, which requires the CALL_PHONE permission
                        // that onClick checks before showing this dialog.
                        intent.setAction(Intent.ACTION_CALL);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("tel:" + mPhoneNumber));
                        startActivity(intent);
                    }
                }).setPositiveButton("取消", null).show();

    }

    /**
     * No handler messages are processed by this fragment.
     */
    @Override
    public void userDoInUI(Message msg) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled search or banner screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_NEWCAR_SEARCH) {
                Intent intent = new Intent(mContext, NewCarListActivity.class);
                //接收返回的搜索关键字
                intent.putExtra("title_name", data.getStringExtra("brand"));
                intent.putExtra("phone_number", mPhoneNumber);
                intent.putExtra("phone_number_state", mShowOrNot);
                startActivity(intent);
            } else if (requestCode == REQUEST_BANNER && data != null) {
                // jump_type is mapped to its position in the fixed tab list, for example "sellcar"
                // gives 3. A missing or unknown value gives -1 and no tab switch.
                int tab = Arrays.asList("home_page", "usedcar", "newcar", "sellcar", "mine").indexOf(data.getStringExtra("jump_type"));
                // The cast requires the host activity to be MainActivity.
                if (tab >= 0) ((MainActivity) getActivity()).switchPage(tab);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_iphone:
                // Without CALL_PHONE the permission is requested through the host activity, which
                // receives the result. Nothing here reacts to a grant, so the dialog appears on
                // the next tap.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, CALLPHONECODE);
                } else {
                    showDialog();
                }
                break;
            case R.id.et_newcar_goSearch:
                // The search screen's answer comes back through onActivityResult under
                // REQUEST_NEWCAR_SEARCH.
                startActivityForResult(new Intent(getActivity(), SearchActivity.class), REQUEST_NEWCAR_SEARCH);
                break;
        }
    }

}
