/*
 * Exercises the new-car tab, its list, filter, brand and search screens, the car detail page and
 * the banner and launch activity pages under Robolectric, against a StubServer started fresh for
 * each test. Screens are reached with the statically imported open and back helpers or built
 * directly with an Intent. Results are read from adapters, toasts, dialogs, started intents and
 * the data the server records. ids reads car ids from either list item type, and set builds the
 * sorted sets to compare against. Steps that depend on order, such as drawing one seek bar at a
 * time, keep server answers from overtaking each other.
 */
package com.calnetia.goodcarmall.newcar;

import static com.calnetia.goodcarmall.TestSupport.back;
import static com.calnetia.goodcarmall.TestSupport.click;
import static com.calnetia.goodcarmall.TestSupport.dialogView;
import static com.calnetia.goodcarmall.TestSupport.drag;
import static com.calnetia.goodcarmall.TestSupport.draw;
import static com.calnetia.goodcarmall.TestSupport.latestPopup;
import static com.calnetia.goodcarmall.TestSupport.open;
import static com.calnetia.goodcarmall.TestSupport.pull;
import static com.calnetia.goodcarmall.TestSupport.text;
import static com.calnetia.goodcarmall.TestSupport.waitFor;
import static com.calnetia.goodcarmall.TestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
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
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.calnetia.goodcarmall.wallet.activity.MyMoneyActivity;
import com.calnetia.goodcarmall.widget.SeekBar;
import com.calnetia.goodcarmall.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.TreeSet;

import stubserver.StubServer;
import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class NewCarJobsTest {
    /**
     * The number expected in the confirm dialogs, in the tel: intents and in the phone_number
     * extra passed to car pages.
     */
    private static final String HOTLINE = "400-000-8888";
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test gets its own server, so edits and requests recorded in server.data do not leak
        // between tests.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Removing the goodcarmall.server property stops a value set during this test from
        // carrying into the next one.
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
        // Waits for banner pages, 4 brand tiles, 4 price tiles, cars 2001 to 2004 in the tab's
        // list and the hotline button to be visible.
        waitFor(() -> pager.getChildCount() > 0 && brands.getCount() == 4 && prices.getCount() == 4
                && set(2001, 2002, 2003, 2004).equals(ids((AbsListView) tab.findViewById(R.id.lv_newcar))) && hotline.getVisibility() == View.VISIBLE);

        // CALL_PHONE is granted just before the tap, so confirming the dialog starts a tel:
        // intent.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        hotline.performClick();
        assertTrue(text(dialogView()).contains("确认拨打客服电话吗？|" + HOTLINE));
        click(dialogView(), "确定");
        assertEquals("tel:" + HOTLINE, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void tilesAndSearchListMatchingCarsThatPageToggleAndOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = newCarTab(main);
        AbsListView brands = tab.findViewById(R.id.gv_new_car_type);
        waitFor(() -> brands.getCount() == 4 && tab.findViewById(R.id.iv_iphone).getVisibility() == View.VISIBLE);

        // Brand tile 2 opens a list of cars 2003 and 2004.
        brands.performItemClick(null, 2, 2);
        NewCarListActivity list = open(main, NewCarListActivity.class);
        waitFor(() -> set(2003, 2004).equals(ids(list)));
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_iphone).getVisibility());
        // iv_newvar_change switches to the grid. Grid position 1 opens car 2004; after switching
        // back, list row 1 opens car 2003 and passes the hotline along.
        list.findViewById(R.id.iv_newvar_change).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_gv).getVisibility());
        ((PullToRefreshGridView) list.findViewById(R.id.pgv_msglist)).getRefreshableView().performItemClick(null, 1, 1);
        assertEquals(2004, shadowOf(list).getNextStartedActivity().getIntExtra("car_id", 0));
        list.findViewById(R.id.iv_newvar_change).performClick();
        rows(list).performItemClick(null, 1, 1);
        Intent car = shadowOf(list).getNextStartedActivity();
        assertEquals(2003, car.getIntExtra("car_id", 0));
        assertEquals(HOTLINE, car.getStringExtra("phone_number"));

        ((AbsListView) tab.findViewById(R.id.gv_new_car_price)).performItemClick(null, 3, 3);
        NewCarListActivity byPrice = open(main, NewCarListActivity.class);
        waitFor(() -> set(2001, 2006).equals(ids(byPrice)));

        SearchActivity search = open(main, SearchActivity.class, tab.findViewById(R.id.et_newcar_goSearch));
        EditText box = search.findViewById(R.id.et_home_goSearch);
        // Searching 丰田 from the tab's box and returning to the main screen opens a list of cars
        // 2005 and 2006.
        box.setText("丰田");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        back(main, search);
        NewCarListActivity found = open(main, NewCarListActivity.class);
        waitFor(() -> set(2005, 2006).equals(ids(found)));
        assertEquals(View.VISIBLE, found.findViewById(R.id.iv_iphone).getVisibility());

        PullToRefreshScrollView scroll = tab.findViewById(R.id.sv_new_car);
        // Scrolling to the bottom before the pull opens the full list. Its first page has 4 cars,
        // and a pull on the list adds the other two, giving 2001 to 2006.
        scroll.getRefreshableView().scrollTo(0, 100000);
        pull(scroll, false);
        NewCarListActivity all = open(main, NewCarListActivity.class);
        waitFor(() -> ids(all).size() == 4);
        pull(all.findViewById(R.id.plv_msglist), false);
        waitFor(() -> set(2001, 2002, 2003, 2004, 2005, 2006).equals(ids(all)));
        assertEquals(View.VISIBLE, all.findViewById(R.id.iv_iphone).getVisibility());
        rows(all).performItemClick(null, 1, 1);
        assertEquals(HOTLINE, shadowOf(all).getNextStartedActivity().getStringExtra("phone_number"));
    }

    @Test
    public void monthTagOrSliderListsCarsInThatRange() {
        NewCarListActivity list = allCars();
        ViewGroup tags = list.findViewById(R.id.id_flowlayout);
        // The month view needs its 4 tags loaded before tag 1 can be chosen.
        waitFor(() -> tags.getChildCount() == 4);
        list.findViewById(R.id.rb_newcar_monthly).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar bar = list.findViewById(R.id.seekBar_month_price);
        // The bar is drawn before and after tag 1 is chosen; confirming then lists cars 2003 and
        // 2005.
        draw(bar);
        tags.getChildAt(1).performClick();
        draw(bar);
        list.findViewById(R.id.tv_month_confirm).performClick();
        assertEquals(rows(list).getAdapter().getCount(), rows(list).getCount());
        waitFor(() -> set(2003, 2005).equals(ids(list)));

        list.findViewById(R.id.rb_newcar_monthly).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Drags the month slider from 0 to 100·5/12 ≈ 41.67; confirming lists cars 2001, 2002,
        // 2004 and 2006.
        drag(bar, 0, 100 * 5 / 12.0);
        list.findViewById(R.id.tv_month_confirm).performClick();
        waitFor(() -> set(2001, 2002, 2004, 2006).equals(ids(list)));

        // server out of reach: a failed pull closes its header, and the slider moves with no tags loaded
        TestSupport.serverUnreachable();
        ViewGroup pulled = list.findViewById(R.id.plv_msglist);
        pull(pulled, true);
        // Child 0 of the pull list, the header, must be GONE again after the failed pull.
        waitFor(() -> pulled.getChildAt(0).getVisibility() == View.GONE);
        // This list is built while the server is unreachable, so it has no month tags; dragging
        // its slider only has to not throw.
        NewCarListActivity offline = Robolectric.buildActivity(NewCarListActivity.class, new Intent(app, NewCarListActivity.class)).setup().get();
        offline.findViewById(R.id.rb_newcar_monthly).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        drag(offline.findViewById(R.id.seekBar_month_price), 100, 50);
    }

    @Test
    public void filterCountsSubmitsAndOrdersCustomCarWhenNoneMatch() {
        NewCarListActivity list = allCars();
        // 40 percent of 50万 is 0 to 20万, which leaves two cars, shown on the button as 查看车源（2)辆.
        FiltrateTypeActivity filter = filter(list, 40, "查看车源（2)辆");
        back(list, filter);
        waitFor(() -> set(2003, 2005).equals(ids(list)));

        // At 20 percent, that is 0 to 10万, no car matches, so the button offers a custom order and
        // the filter screen stays open.
        filter = filter(list, 20, "订制您的专属座驾");
        assertFalse(filter.isFinishing());
        Dialog order = ShadowDialog.getLatestDialog();
        ((EditText) order.findViewById(R.id.dialog_custom_cartype)).setText("宝马X1");
        refusePhones(order, "请输入您的手机号", "请正确填写您的手机号码", "请您仔细阅读《示例商城隐私政策》");
        // None of the three refused tries reached the server.
        assertFalse(server.data.has("newcar_buy_requests"));
        ((CheckBox) order.findViewById(R.id.cb_custom_tel)).setChecked(true);
        order.findViewById(R.id.dialog_tv_submit).performClick();
        waitToast("提交成功，客服将尽快与您联系");
        // The accepted order is recorded with the typed phone and car name.
        JsonObject request = server.data.getAsJsonArray("newcar_buy_requests").get(0).getAsJsonObject();
        assertEquals(TestSupport.PHONE, request.get("phone").getAsString());
        assertEquals("宝马X1", request.get("car_name").getAsString());

        FiltrateTypeActivity byName = open(list, FiltrateTypeActivity.class, list.findViewById(R.id.rb_newcar_filtrate));
        // A search from the filter screen sets 丰田. Redrawing the price bar asks for a new count of
        // 2, and submitting lists cars 2005 and 2006.
        SearchActivity search = open(byName, SearchActivity.class, byName.findViewById(R.id.et_newcar_goSearch));
        EditText box = search.findViewById(R.id.et_home_goSearch);
        box.setText("丰田");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        back(byName, search);
        TextView submit = byName.findViewById(R.id.tv_newcar_submit);
        draw(byName.findViewById(R.id.seekBar_newcar_price));
        waitFor(() -> "查看车源（2)辆".equals(submit.getText().toString()));
        submit.performClick();
        back(list, byName);
        waitFor(() -> set(2005, 2006).equals(ids(list)));
    }

    @Test
    public void brandPickerLetteredHotAndAnyBrandFilterTheList() {
        NewCarListActivity list = allCars();
        // Pick 0 taps row 3 (宝马) for 2002, pick 1 taps hot brand 3 for 2005 and 2006, and pick 2
        // taps row 1 (不限品牌) for the full first page.
        int[][] expected = {{2002}, {2005, 2006}, {2001, 2002, 2003, 2004}};
        for (int pick = 0; pick < 3; pick++) {
            NewCarBrandActivity brands = open(list, NewCarBrandActivity.class, list.findViewById(R.id.rb_newcar_brand));
            ListView rows = brands.findViewById(R.id.newcar_listview);
            // Waits for 6 rows with at least two drawn, and for 4 hot brands in row 0's grid,
            // before any tap.
            waitFor(() -> rows.getCount() == 6 && rows.getChildCount() > 1
                    && ((AbsListView) rows.getChildAt(0).findViewById(R.id.gv_hot)).getCount() == 4);
            if (pick == 1) {
                ((AbsListView) rows.getChildAt(0).findViewById(R.id.gv_hot)).performItemClick(null, 3, 3);
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                int row = pick == 0 ? 3 : 1; // 宝马 or 不限品牌
                rows.performItemClick(rows.getChildAt(row), row, row);
            }
            back(list, brands);
            Set<Integer> cars = set(expected[pick]);
            waitFor(() -> cars.equals(ids(list)));
        }
    }

    @Test
    public void detailPageCollectsReservesCallsSharesAndRefusesInvalidCar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = newCarTab(main);
        AbsListView chosen = tab.findViewById(R.id.lv_newcar);
        waitFor(() -> chosen.getCount() == 4 && tab.findViewById(R.id.iv_iphone).getVisibility() == View.VISIBLE);
        chosen.performItemClick(null, 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The detail screen is built from the intent the tab started, and its web view loads car
        // 2001's page.
        NewCarDetailActivity detail = Robolectric.buildActivity(NewCarDetailActivity.class, opened).setup().get();
        assertEquals("https://www.carmall-web.example:10080/products/get_newcar_detial/2001",
                shadowOf((WebView) detail.findViewById(R.id.wv_newcat_detail)).getLastLoadedUrl());
        // Collecting while logged out shows a login prompt whose button opens LoginActivity.
        detail.findViewById(R.id.tv_newcar_collect).performClick();
        assertTrue(text(dialogView()).contains("您还没有登录！"));
        click(dialogView(), "去登陆");
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        User user = TestSupport.login(server, app);
        user.markedNew.add("2001");
        // After login, with 2001 already marked, a newly built detail screen shows 取消收藏. Each tap
        // toggles both the label and the server's markedNew set.
        NewCarDetailActivity again = Robolectric.buildActivity(NewCarDetailActivity.class, opened).setup().get();
        TextView collect = again.findViewById(R.id.tv_newcar_collect);
        waitFor(() -> "取消收藏".equals(collect.getText().toString()));
        collect.performClick();
        waitFor(() -> "收藏".equals(collect.getText().toString()));
        assertFalse(user.markedNew.contains("2001"));
        collect.performClick();
        waitFor(() -> "取消收藏".equals(collect.getText().toString()));
        assertTrue(user.markedNew.contains("2001"));

        again.findViewById(R.id.tv_newcar_reserve).performClick();
        Dialog reserve = ShadowDialog.getLatestDialog();
        // Reserving goes through the same three refusals as the custom order, with this screen's
        // own toasts.
        refusePhones(reserve, "请输入您的手机号", "请正确填写您的手机号", "请您仔细阅读《示例车行隐私政策》");
        reserve.findViewById(R.id.tv_protocol_service).performClick();
        // The privacy link opens a page that loads the server's privacy path.
        NewCarPrivateActivity privacy = open(again, NewCarPrivateActivity.class);
        assertEquals(server.url() + "/products/privacy/", shadowOf((WebView) privacy.findViewById(R.id.private_web)).getLastLoadedUrl());
        ((CheckBox) reserve.findViewById(R.id.cb_custom_tel)).setChecked(true);
        reserve.findViewById(R.id.dialog_tv_submit).performClick();
        waitToast("提交成功，客服将尽快与您联系");
        JsonObject request = server.data.getAsJsonArray("newcar_buy_requests").get(0).getAsJsonObject();
        assertEquals(TestSupport.PHONE, request.get("phone").getAsString());
        // The reserve request carries the logged-in user's id as well as the phone.
        assertEquals(user.id, request.get("user_id").getAsString());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        again.findViewById(R.id.tv_newcar_phone).performClick();
        // The call dialog shows the hotline once it is loaded; confirming starts a tel: intent.
        waitFor(() -> text(dialogView()).contains(HOTLINE + "|"));
        click(dialogView(), "呼叫");
        assertEquals("tel:" + HOTLINE, shadowOf(again).getNextStartedActivity().getDataString());

        again.findViewById(R.id.nav_right).performClick();
        click(latestPopup().getContentView(), "微信好友");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        TestSupport.installWeChat(app);
        while (shadowOf(app).getNextStartedActivity() != null) continue;
        again.findViewById(R.id.nav_right).performClick();
        click(latestPopup().getContentView(), "微信好友");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // Builds WXEntryActivity with type 2 and errCode 0. It shows 分享成功, and the server then
        // records car_id 2001 with share_to 1.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtra("type", 2).putExtra("errCode", 0)).setup();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> server.data.has("newcar_shares"));
        JsonObject share = server.data.getAsJsonArray("newcar_shares").get(0).getAsJsonObject();
        assertEquals("2001", share.get("car_id").getAsString());
        assertEquals("1", share.get("share_to").getAsString());

        // A detail built with is_vaild set to 0 refuses to reserve and shows a toast instead.
        Robolectric.buildActivity(NewCarDetailActivity.class, new Intent(opened).putExtra("is_vaild", 0)).setup().get()
                .findViewById(R.id.tv_newcar_reserve).performClick();
        assertEquals("当前车辆已失效", ShadowToast.getTextOfLatestToast());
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
        BannerDetailActivity activity = open(main, BannerDetailActivity.class, page);
        // The banner page loads an activity path with a numeric id.
        assertTrue(loaded(activity).matches("https://www\\.carmall\\.example:10080/mobile/activity/\\d+/"));
        // wallet without login opens LoginActivity and leaves the page open, while sellcar brings
        // the main screen back on the sell tab.
        jump(activity, "wallet");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        jump(activity, "sellcar");
        back(main, activity);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home_sell)).isChecked());

        User user = TestSupport.login(server, app);
        // Stores the logged-in id so the launch screen adds it to the activity URL.
        StorageUtils.getInstance(app).seUserId(user.id);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        View image = start.findViewById(R.id.iv_start_img);
        // The launch image only gets a click listener once its data has arrived, so the wait
        // checks for the listener.
        waitFor(() -> image.hasOnClickListeners());
        image.performClick();
        BannerDetailActivity launch = open(start, BannerDetailActivity.class);
        assertEquals("https://www.carmall.example:10080/mobile/activity/1/?user_id=" + user.id, loaded(launch));
        // Once logged in, wallet opens MyMoneyActivity, and newcar starts MainActivity with
        // jump_type newcar.
        jump(launch, "wallet");
        assertEquals(MyMoneyActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        jump(launch, "newcar");
        Intent home = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("newcar", home.getStringExtra("jump_type"));
    }

    /** Filter screen from the list: price range 0..to% of 50万, then submit. */
    private static FiltrateTypeActivity filter(NewCarListActivity list, double to, String label) {
        FiltrateTypeActivity filter = open(list, FiltrateTypeActivity.class, list.findViewById(R.id.rb_newcar_filtrate));
        TextView submit = filter.findViewById(R.id.tv_newcar_submit);
        // each bar asks for the count when drawn: one at a time, so the answers can't arrive out of order
        draw(filter.findViewById(R.id.seekBar_newcar_monthprice));
        waitFor(() -> "订制您的专属座驾".equals(submit.getText().toString()));
        draw(filter.findViewById(R.id.seekBar_newcar_price));
        // Drawing the price bar gives the unfiltered count, 6 cars, before the drag narrows it.
        waitFor(() -> "查看车源（6)辆".equals(submit.getText().toString()));
        // Drags from 100 down to `to`, so 40 means 0 to 20万 and 20 means 0 to 10万.
        drag(filter.findViewById(R.id.seekBar_newcar_price), 100, to);
        waitFor(() -> label.equals(submit.getText().toString()));
        submit.performClick();
        return filter;
    }

    /** Empty, bad, then good but unchecked phone: each refused with its toast. */
    private static void refusePhones(Dialog form, String... toasts) {
        // Phones and toasts are paired by index, so callers must pass at least three toasts.
        String[] phones = {"", "1380000", TestSupport.PHONE};
        for (int i = 0; i < phones.length; i++) {
            ((EditText) form.findViewById(R.id.dialog_custom_phone)).setText(phones[i]);
            form.findViewById(R.id.dialog_tv_submit).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    private static ListView rows(NewCarListActivity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.plv_msglist)).getRefreshableView();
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
        // Built with a bare intent that carries no filter extras, so the first page holds cars
        // 2001 to 2004.
        NewCarListActivity list = Robolectric.buildActivity(NewCarListActivity.class, new Intent(app, NewCarListActivity.class)).setup().get();
        waitFor(() -> set(2001, 2002, 2003, 2004).equals(ids(list)));
        return list;
    }

    private static View newCarTab(MainActivity main) {
        // The idle lets the fragment switch finish before the fragment list is searched.
        main.findViewById(R.id.rb_home_new).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewCarFragment) return f.getView();
        }
        throw new AssertionError("no new-car tab");
    }

    private static Set<Integer> ids(NewCarListActivity list) {
        // Reads the grid's adapter whichever of grid and list is on screen.
        return ids((AbsListView) ((PullToRefreshGridView) list.findViewById(R.id.pgv_msglist)).getRefreshableView());
    }

    private static Set<Integer> ids(AbsListView v) {
        // TreeSet keeps ids sorted for equality checks and readable failures. Any item that is not
        // a NewCarListBean is cast to NewCarDetailListBean.
        Set<Integer> ids = new TreeSet<>();
        for (int i = 0; i < v.getAdapter().getCount(); i++) {
            Object o = v.getAdapter().getItem(i);
            ids.add(o instanceof NewCarListBean ? ((NewCarListBean) o).getCar_id() : ((NewCarDetailListBean) o).getCar_id());
        }
        return ids;
    }

    private static Set<Integer> set(int... ids) {
        Set<Integer> s = new TreeSet<>();
        for (int id : ids) s.add(id);
        return s;
    }
}
