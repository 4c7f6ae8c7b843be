package com.calnetia.goodcarmall.newcar;

import static com.calnetia.goodcarmall.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.TestSupport;
import com.calnetia.goodcarmall.activity.LoginActivity;
import com.calnetia.goodcarmall.activity.MainActivity;
import com.calnetia.goodcarmall.activity.SearchActivity;
import com.calnetia.goodcarmall.activity.StartActivity;
import com.calnetia.goodcarmall.activity.newcar.BannerDetailActivity;
import com.calnetia.goodcarmall.activity.newcar.FiltrateTypeActivity;
import com.calnetia.goodcarmall.activity.newcar.NewCarBrandActivity;
import com.calnetia.goodcarmall.activity.newcar.NewCarDetailActivity;
import com.calnetia.goodcarmall.activity.newcar.NewCarListActivity;
import com.calnetia.goodcarmall.activity.newcar.NewCarPrivateActivity;
import com.calnetia.goodcarmall.fragment.NewCarFragment;
import com.calnetia.goodcarmall.interfaces.JSLocalInterface;
import com.calnetia.goodcarmall.model.json.NewCarDetailListBean;
import com.calnetia.goodcarmall.model.json.NewCarListBean;
import com.calnetia.goodcarmall.wallet.activity.MyMoneyActivity;
import com.calnetia.goodcarmall.widget.SeekBar;
import com.calnetia.goodcarmall.widget.convenientbanner.ConvenientBanner;
import com.calnetia.goodcarmall.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import stubserver.StubServer;
import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class NewCarJobsTest {
    private static final String HOTLINE = "400-000-8888";
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("goodcarmall.server");
    }

    @Test
    public void tabShowsServerDataAndHotlineCalls() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = newCarTab(main);
        AbsListView brands = tab.findViewById(R.id.gv_new_car_type);
        AbsListView prices = tab.findViewById(R.id.gv_new_car_price);
        ViewGroup pager = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.convenient_newcar_banner)).getChildAt(0);
        View hotline = tab.findViewById(R.id.iv_iphone);
        waitFor(() -> pager.getChildCount() > 0 && brands.getCount() == 4 && hotline.getVisibility() == View.VISIBLE);
        assertEquals(set(2001, 2002, 2003, 2004), chosen(tab));
        assertTrue(text(brands.getAdapter().getView(2, null, brands)).contains("大众"));
        assertTrue(text(prices.getAdapter().getView(3, null, prices)).contains("30万以上"));

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        hotline.performClick();
        assertTrue(text(dialogView()).contains("确认拨打客服电话吗？|" + HOTLINE));
        click(dialogView(), "确定");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + HOTLINE, call.getDataString());
    }

    @Test
    public void tilesAndSearchListMatchingCarsThatPageToggleAndOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = newCarTab(main);
        AbsListView brands = tab.findViewById(R.id.gv_new_car_type);
        waitFor(() -> brands.getCount() == 4 && tab.findViewById(R.id.iv_iphone).getVisibility() == View.VISIBLE);

        brands.performItemClick(null, 2, 2);
        NewCarListActivity list = open(main, NewCarListActivity.class);
        waitFor(() -> set(2003, 2004).equals(ids(list)));
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_iphone).getVisibility());
        list.findViewById(R.id.iv_newvar_change).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_gv).getVisibility());
        AbsListView grid = ((PullToRefreshGridView) list.findViewById(R.id.pgv_msglist)).getRefreshableView();
        grid.performItemClick(null, 1, 1);
        assertEquals(2004, shadowOf(list).getNextStartedActivity().getIntExtra("car_id", 0));
        list.findViewById(R.id.iv_newvar_change).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_lv).getVisibility());
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.plv_msglist)).getRefreshableView();
        rows.performItemClick(null, 1, 1);
        Intent car = shadowOf(list).getNextStartedActivity();
        assertEquals(2003, car.getIntExtra("car_id", 0));
        assertEquals(HOTLINE, car.getStringExtra("phone_number"));

        ((AbsListView) tab.findViewById(R.id.gv_new_car_price)).performItemClick(null, 3, 3);
        NewCarListActivity byPrice = open(main, NewCarListActivity.class);
        waitFor(() -> set(2001, 2006).equals(ids(byPrice)));

        SearchActivity search = open(main, SearchActivity.class, tab.findViewById(R.id.et_newcar_goSearch));
        EditText box = search.findViewById(R.id.et_home_goSearch);
        box.setText("丰田");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        back(main, search);
        NewCarListActivity found = open(main, NewCarListActivity.class);
        waitFor(() -> set(2005, 2006).equals(ids(found)));

        View scroll = tab.findViewById(R.id.sv_new_car);
        ((com.handmark.pulltorefresh.library.PullToRefreshScrollView) scroll).getRefreshableView().scrollTo(0, 100000);
        pull(scroll, false);
        NewCarListActivity all = open(main, NewCarListActivity.class);
        waitFor(() -> ids(all).size() == 4);
        ListView allRows = ((PullToRefreshListView) all.findViewById(R.id.plv_msglist)).getRefreshableView();
        allRows.setSelection(allRows.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pull(all.findViewById(R.id.plv_msglist), false);
        waitFor(() -> set(2001, 2002, 2003, 2004, 2005, 2006).equals(ids(all)));
    }

    @Test
    public void monthTagOrSliderListsCarsInThatRange() {
        NewCarListActivity list = allCars();
        ViewGroup tags = list.findViewById(R.id.id_flowlayout);
        waitFor(() -> tags.getChildCount() == 4);
        list.findViewById(R.id.rb_newcar_monthly).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar bar = list.findViewById(R.id.seekBar_month_price);
        draw(bar);
        tags.getChildAt(1).performClick();
        draw(bar);
        list.findViewById(R.id.tv_month_confirm).performClick();
        waitFor(() -> set(2003, 2005).equals(ids(list)));
        assertEquals(View.GONE, ((View) list.findViewById(R.id.ll_month_bg).getParent()).getVisibility());

        list.findViewById(R.id.rb_newcar_monthly).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        drag(bar, 0, 100 * 5 / 12.0);
        list.findViewById(R.id.tv_month_confirm).performClick();
        waitFor(() -> set(2001, 2002, 2004, 2006).equals(ids(list)));
    }

    @Test
    public void filterCountsSubmitsAndOrdersCustomCarWhenNoneMatch() {
        NewCarListActivity list = allCars();
        list.findViewById(R.id.rb_newcar_filtrate).performClick();
        FiltrateTypeActivity filter = open(list, FiltrateTypeActivity.class);
        TextView submit = filter.findViewById(R.id.tv_newcar_submit);
        draw(filter.getWindow().getDecorView());
        waitFor(() -> "查看车源（6)辆".equals(submit.getText().toString()));
        SeekBar price = filter.findViewById(R.id.seekBar_newcar_price);
        drag(price, 100, 40);
        waitFor(() -> "查看车源（2)辆".equals(submit.getText().toString()));
        submit.performClick();
        back(list, filter);
        waitFor(() -> set(2003, 2005).equals(ids(list)));

        list.findViewById(R.id.rb_newcar_filtrate).performClick();
        filter = open(list, FiltrateTypeActivity.class);
        TextView none = filter.findViewById(R.id.tv_newcar_submit);
        draw(filter.getWindow().getDecorView());
        waitFor(() -> "查看车源（6)辆".equals(none.getText().toString()));
        drag(filter.findViewById(R.id.seekBar_newcar_price), 100, 20);
        waitFor(() -> "订制您的专属座驾".equals(none.getText().toString()));
        none.performClick();
        Dialog order = ShadowDialog.getLatestDialog();
        ((EditText) order.findViewById(R.id.dialog_custom_cartype)).setText("宝马X1");
        String[][] steps = {{"", "请输入您的手机号"}, {"1380000", "请正确填写您的手机号码"}, {"13912345678", "请您仔细阅读《示例商城隐私政策》"}};
        for (String[] step : steps) {
            ((EditText) order.findViewById(R.id.dialog_custom_phone)).setText(step[0]);
            order.findViewById(R.id.dialog_tv_submit).performClick();
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(server.data.has("newcar_buy_requests"));
        ((CheckBox) order.findViewById(R.id.cb_custom_tel)).setChecked(true);
        order.findViewById(R.id.dialog_tv_submit).performClick();
        waitFor(() -> "提交成功，客服将尽快与您联系".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject request = server.data.getAsJsonArray("newcar_buy_requests").get(0).getAsJsonObject();
        assertEquals("13912345678", request.get("phone").getAsString());
        assertEquals("宝马X1", request.get("car_name").getAsString());
    }

    @Test
    public void brandPickerLetteredHotAndAnyBrandFilterTheList() {
        NewCarListActivity list = allCars();
        String[] picks = {"lettered", "hot", "any"};
        for (String pick : picks) {
            list.findViewById(R.id.rb_newcar_brand).performClick();
            NewCarBrandActivity brands = open(list, NewCarBrandActivity.class);
            ListView rows = brands.findViewById(R.id.newcar_listview);
            try {
            waitFor(() -> rows.getCount() == 6 && rows.getChildCount() > 1
                    && ((AbsListView) rows.getChildAt(0).findViewById(R.id.gv_hot)).getCount() == 4);
            } catch (AssertionError e) {
                System.out.println("DBG " + rows.getCount() + " " + rows.getChildCount() + " " + (rows.getChildCount() > 0 ? ((AbsListView) rows.getChildAt(0).findViewById(R.id.gv_hot)).getCount() : -1));
                throw e;
            }
            if ("lettered".equals(pick)) {
                assertEquals("宝马", text(rows.getChildAt(3)).split("\\|")[1]);
                rows.performItemClick(rows.getChildAt(3), 3, 3);
            } else if ("hot".equals(pick)) {
                AbsListView hot = rows.getChildAt(0).findViewById(R.id.gv_hot);
                assertTrue(text(hot.getAdapter().getView(3, null, hot)).contains("丰田"));
                hot.performItemClick(null, 3, 3);
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                assertTrue(text(rows.getChildAt(1)).contains("不限品牌"));
                rows.performItemClick(rows.getChildAt(1), 1, 1);
            }
            back(list, brands);
            Set<Integer> expected = "lettered".equals(pick) ? set(2002) : "hot".equals(pick) ? set(2005, 2006) : set(2001, 2002, 2003, 2004);
            waitFor(() -> expected.equals(ids(list)));
        }
    }

    @Test
    public void detailPageCollectsForLoggedInUserAndReservesByPhone() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = newCarTab(main);
        AbsListView chosen = tab.findViewById(R.id.lv_newcar);
        waitFor(() -> chosen.getCount() == 4 && tab.findViewById(R.id.iv_iphone).getVisibility() == View.VISIBLE);
        chosen.performItemClick(null, 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        NewCarDetailActivity detail = Robolectric.buildActivity(NewCarDetailActivity.class, opened).setup().get();
        WebView web = detail.findViewById(R.id.wv_newcat_detail);
        assertEquals("http://www.carmall-web.example:10080/products/get_newcar_detial/2001", shadowOf(web).getLastLoadedUrl());
        detail.findViewById(R.id.tv_newcar_collect).performClick();
        assertTrue(text(dialogView()).contains("您还没有登录！"));
        click(dialogView(), "去登陆");
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        User user = TestSupport.login(server, app);
        detail = Robolectric.buildActivity(NewCarDetailActivity.class, opened).setup().get();
        TextView collect = detail.findViewById(R.id.tv_newcar_collect);
        collect.performClick();
        waitFor(() -> "取消收藏".equals(collect.getText().toString()));
        assertTrue(user.markedNew.contains("2001"));
        NewCarDetailActivity again = Robolectric.buildActivity(NewCarDetailActivity.class, opened).setup().get();
        TextView collectAgain = again.findViewById(R.id.tv_newcar_collect);
        waitFor(() -> "取消收藏".equals(collectAgain.getText().toString()));

        again.findViewById(R.id.tv_newcar_reserve).performClick();
        Dialog reserve = ShadowDialog.getLatestDialog();
        EditText phone = reserve.findViewById(R.id.dialog_custom_phone);
        String[][] steps = {{"", "请输入您的手机号"}, {"1380000", "请正确填写您的手机号"}, {TestSupport.PHONE, "请您仔细阅读《示例车行隐私政策》"}};
        for (String[] step : steps) {
            phone.setText(step[0]);
            reserve.findViewById(R.id.dialog_tv_submit).performClick();
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        reserve.findViewById(R.id.tv_protocol_service).performClick();
        NewCarPrivateActivity privacy = open(again, NewCarPrivateActivity.class);
        assertEquals(server.url() + "/products/privacy/", shadowOf((WebView) privacy.findViewById(R.id.private_web)).getLastLoadedUrl());
        ((CheckBox) reserve.findViewById(R.id.cb_custom_tel)).setChecked(true);
        reserve.findViewById(R.id.dialog_tv_submit).performClick();
        waitFor(() -> "提交成功，客服将尽快与您联系".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject request = server.data.getAsJsonArray("newcar_buy_requests").get(0).getAsJsonObject();
        assertEquals(TestSupport.PHONE, request.get("phone").getAsString());
        assertEquals(user.id, request.get("user_id").getAsString());
    }

    @Test
    public void detailCallsHotlineSharesToWeChatAndRefusesInvalidCar() {
        Intent opened = new Intent(app, NewCarDetailActivity.class).putExtra("car_id", 2003).putExtra("share_title", "大众朗逸")
                .putExtra("down_payment", "2.54").putExtra("month_payment", "2819.0").putExtra("phone_number", HOTLINE).putExtra("is_vaild", 0);
        NewCarDetailActivity detail = Robolectric.buildActivity(NewCarDetailActivity.class, opened).setup().get();
        detail.findViewById(R.id.tv_newcar_reserve).performClick();
        assertEquals("当前车辆已失效", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.tv_newcar_phone).performClick();
        waitFor(() -> text(dialogView()).contains(HOTLINE + "|"));
        click(dialogView(), "呼叫");
        assertEquals("tel:" + HOTLINE, shadowOf(detail).getNextStartedActivity().getDataString());

        detail.findViewById(R.id.nav_right).performClick();
        click(shadowOf(app).getLatestPopupWindow().getContentView(), "微信好友");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wx);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        detail.findViewById(R.id.nav_right).performClick();
        click(shadowOf(app).getLatestPopupWindow().getContentView(), "微信好友");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtra("type", 2).putExtra("errCode", 0)).setup();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> server.data.has("newcar_shares"));
        JsonObject share = server.data.getAsJsonArray("newcar_shares").get(0).getAsJsonObject();
        assertEquals("2003", share.get("car_id").getAsString());
        assertEquals("1", share.get("share_to").getAsString());
    }

    @Test
    public void activityPagesFromBannerAndLaunchImageJumpAndAskForLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = newCarTab(main);
        ViewGroup banner = tab.findViewById(R.id.convenient_newcar_banner);
        ViewGroup pager = (ViewGroup) banner.getChildAt(0);
        waitFor(() -> pager.getChildCount() > 0);
        View page = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        String path = server.data.getAsJsonArray("banners").get(((ConvenientBanner) banner).getCurrentItem())
                .getAsJsonObject().get("activity_path").getAsString();
        BannerDetailActivity activity = open(main, BannerDetailActivity.class, page);
        assertEquals("http://www.carmall.example:10080" + path, loaded(activity));
        jump(activity, "wallet");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        jump(activity, "sellcar");
        back(main, activity);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home_sell)).isChecked());

        User user = TestSupport.login(server, app);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        View image = start.findViewById(R.id.iv_start_img);
        waitFor(() -> image.hasOnClickListeners());
        image.performClick();
        BannerDetailActivity launch = open(start, BannerDetailActivity.class);
        assertEquals("http://www.carmall.example:10080/mobile/activity/1/?user_id=" + user.id, loaded(launch));
        jump(launch, "wallet");
        assertEquals(MyMoneyActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        jump(launch, "newcar");
        Intent home = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("newcar", home.getStringExtra("jump_type"));
    }

    private static String loaded(BannerDetailActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.wv_newcat_detail)).getLastLoadedUrl();
    }

    /** What the page's link does: window.jacker.goto_tab('{"toWhere":...}'). */
    private static void jump(BannerDetailActivity a, String where) {
        WebView web = a.findViewById(R.id.wv_newcat_detail);
        ((JSLocalInterface) shadowOf(web).getJavascriptInterface("jacker")).goto_tab("{\"toWhere\":\"" + where + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list as the tab's pull-up opens it: every car, first page. */
    private NewCarListActivity allCars() {
        NewCarListActivity list = Robolectric.buildActivity(NewCarListActivity.class, new Intent(app, NewCarListActivity.class)).setup().get();
        waitFor(() -> set(2001, 2002, 2003, 2004).equals(ids(list)));
        return list;
    }

    private static View newCarTab(MainActivity main) {
        main.findViewById(R.id.rb_home_new).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewCarFragment) return f.getView();
        }
        throw new AssertionError("no new-car tab");
    }

    private static Set<Integer> chosen(View tab) {
        Adapter a = ((AbsListView) tab.findViewById(R.id.lv_newcar)).getAdapter();
        Set<Integer> ids = new TreeSet<>();
        for (int i = 0; i < a.getCount(); i++) ids.add(((NewCarListBean) a.getItem(i)).getCar_id());
        return ids;
    }

    private static Set<Integer> ids(NewCarListActivity list) {
        Adapter a = ((PullToRefreshGridView) list.findViewById(R.id.pgv_msglist)).getRefreshableView().getAdapter();
        Set<Integer> ids = new TreeSet<>();
        for (int i = 0; i < a.getCount(); i++) ids.add(((NewCarDetailListBean) a.getItem(i)).getCar_id());
        return ids;
    }

    private static Set<Integer> set(Integer... ids) {
        return new TreeSet<>(Arrays.asList(ids));
    }

    /** Starts the screen the last tap opened (after tapping button, if given). */
    private static <T extends Activity> T open(Activity from, Class<T> type, View... button) {
        for (View b : button) b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        while (started != null && !type.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(type.getSimpleName(), started);
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Hands the finished screen's result back to the screen that opened it. */
    private static void back(Activity from, Activity opened) {
        assertTrue(opened.isFinishing());
        shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Renders the view: the range bars work out their values while drawing. */
    private static void draw(View v) {
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Drags a thumb of the range bar from one percentage to another, then lets it draw. */
    private static void drag(SeekBar bar, double from, double to) {
        int tw = bar.getResources().getDrawable(R.mipmap.controller_click).getIntrinsicWidth();
        float y = 50 + bar.getResources().getDrawable(R.mipmap.controller_click).getIntrinsicHeight() / 2f;
        double span = bar.getWidth() - tw;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        double[] at = {from, to, to};
        for (int i = 0; i < 3; i++) {
            long t = SystemClock.uptimeMillis();
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], (float) (tw / 2 + at[i] * span / 100), y, 0));
        }
        draw(bar);
    }

    /** A pull gesture: down from the top (refresh) or up from the bottom (more). */
    private static void pull(View v, boolean down) {
        float from = down ? 50 : 400;
        float to = down ? 400 : 50;
        float[] ys = {from, from + (to - from) / 10, (from + to) / 2, to};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String text(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) b.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    private static void click(View root, String label) {
        View v = find(root, label);
        assertNotNull(label, v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), label);
            if (f != null) return f;
        }
        return null;
    }
}
