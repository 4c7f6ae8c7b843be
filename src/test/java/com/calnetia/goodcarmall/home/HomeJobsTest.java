/*
 * Drives the home, used-car, sell and search flows of the main screen under Robolectric, against a
 * StubServer started fresh for each test, and checks what the views show and what the server data
 * holds. Each test builds MainActivity through startMain, which keeps its ActivityController in
 * mainScreen. open and back then step that controller through pause/stop and restart/resume around
 * a child screen, so results arrive in lifecycle order. Helpers find a tab's view by fragment
 * type, read car ids out of list adapters, and run the main looper one task at a time when two
 * answers may land together. Tests edit server.data directly to change what later requests return.
 */
package com.calnetia.goodcarmall.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.TestSupport;
import com.calnetia.goodcarmall.activity.CitySelectActivity;
import com.calnetia.goodcarmall.activity.HomeCitySelectActivity;
import com.calnetia.goodcarmall.activity.MainActivity;
import com.calnetia.goodcarmall.activity.SearchActivity;
import com.calnetia.goodcarmall.activity.newcar.BannerDetailActivity;
import com.calnetia.goodcarmall.fragment.BuyCaFragment;
import com.calnetia.goodcarmall.fragment.HomeFragment;
import com.calnetia.goodcarmall.fragment.SaleCarFragment;
import com.calnetia.goodcarmall.interfaces.JSLocalInterface;
import com.calnetia.goodcarmall.model.SortBean;
import com.calnetia.goodcarmall.widget.SideBar;
import com.google.gson.JsonObject;
import com.calnetia.goodcarmall.model.BannerJsonModel;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;
import stubserver.User;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.CityGeocoder.class)
public class HomeJobsTest {

    /**
     * Created in setUp and stopped in tearDown, so each test sees its own data; tests edit
     * server.data to change what later reloads return.
     */
    private StubServer server;
    /**
     * Assigned only by startMain, and open and back drive this controller, so a test must call
     * startMain before either of them.
     */
    private ActivityController<MainActivity> mainScreen;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Location permission is granted before any test builds the main screen, so the home tab is
     * allowed to look up location when it first loads.
     */
    @Before
    public void setUp() {
        server = TestSupport.startServer();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
        // Removing the goodcarmall.server property stops a value set during this test from
        // carrying into the next one.
        System.clearProperty("goodcarmall.server");
    }

    /**
     * Returns the root view of the first attached fragment that is an instance of type. Throwing
     * AssertionError instead of returning null makes a missing tab fail here rather than at a
     * later findViewById.
     */
    private static View tab(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The id must belong to a RadioButton in the bottom bar, or the cast fails.
     */
    private static boolean checked(MainActivity main, int tabId) {
        return ((RadioButton) main.findViewById(tabId)).isChecked();
    }

    private MainActivity startMain() {
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        return mainScreen.get();
    }

    /** Taps a view of the main screen that opens a screen for a result, starts that screen and stops the main one. */
    private <T extends Activity> T open(View button, Class<T> type) {
        T opened = TestSupport.open(mainScreen.get(), type, button);
        // The caller is paused and stopped after the child starts, matching what a real launch
        // does to the screen underneath.
        mainScreen.pause().stop();
        return opened;
    }

    /** Brings the main screen back with the finished screen's result, in the order Android does. */
    private void back(Activity opened) {
        // restart, then result delivery, then resume keeps Android's onRestart, onActivityResult,
        // onResume order. The final idle runs whatever the resumed screen queued on the main
        // thread.
        mainScreen.restart();
        TestSupport.back(mainScreen.get(), opened);
        mainScreen.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Set<String> carIds(AbsListView list) {
        Set<String> ids = new HashSet<>();
        // A null adapter gives an empty set instead of a NullPointerException. Every item must be
        // a BannerJsonModel.ResultBean, or the cast fails.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            ids.add(((BannerJsonModel.ResultBean) list.getAdapter().getItem(i)).getCar_id());
        }
        return ids;
    }

    private static Set<String> set(String... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    /**
     * Runs the main looper one due task at a time until the list has shown the given number of answers (each
     * answer sets a new adapter); a whole idle() could show two answers at once and hide one of them.
     */
    private static void waitForListAnswers(AbsListView list, int answers) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        Object shown = list.getAdapter();
        // With the looper idle, the loop sleeps 20 ms at a time so work on other threads can queue
        // the next answer, and it fails once 10 s have passed.
        long end = System.currentTimeMillis() + 10000;
        while (answers > 0) {
            if (!main.isIdle()) {
                main.runOneTask();
                // Identity comparison: each new adapter object counts as one answer, even if it
                // holds the same cars as before.
                if (list.getAdapter() != shown) {
                    shown = list.getAdapter();
                    answers--;
                }
            } else {
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        }
    }

    @Test
    public void homeListsLocatedCityAndPullDownReloads() throws InterruptedException {
        // The located city is set before the activity is built, so the first load already uses it;
        // the label shows 上海 for the located 上海市.
        TestSupport.locateIn(app, "上海市");
        MainActivity main = startMain();
        View home = tab(main, HomeFragment.class);
        TextView city = home.findViewById(R.id.tv_storeName);
        AbsListView list = home.findViewById(R.id.ptg_new);
        TestSupport.waitFor(() -> "上海".equals(city.getText().toString()) && list.getAdapter() != null);
        assertEquals(set("1002", "1005", "1011"), carIds(list));

        // Marking car 1005 as sold in the server data makes the next reload drop it, leaving
        // {1002, 1011}.
        for (JsonElement car : server.data.getAsJsonArray("cars")) {
            if ("1005".equals(car.getAsJsonObject().get("car_id").getAsString())) car.getAsJsonObject().addProperty("is_sold", true);
        }
        View pull = home.findViewById(R.id.sv_main);
        // A down at y=10, a move to y=600 and an up on sv_main make the pull-down gesture; all
        // three events share one timestamp.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        // the pull-down's own reload and the one after location -> city both answer before the login
        waitForListAnswers(list, 2);
        assertEquals(set("1002", "1011"), carIds(list));
        assertEquals("上海", city.getText().toString());

        // the answer to the logged-in reload is the only one that marks the user's cars
        User user = TestSupport.login(server, app);
        // Every car id in the server data goes into the user's marked set, so whichever car lands
        // first in the list should come back marked.
        for (JsonElement car : server.data.getAsJsonArray("cars")) user.marked.add(car.getAsJsonObject().get("car_id").getAsString());
        // The updateUI broadcast starts the logged-in reload. The wait checks item 0's marked flag
        // because the id set stays {1002, 1011} either way.
        app.sendBroadcast(new Intent("updateUI"));
        TestSupport.waitFor(() -> ((BannerJsonModel.ResultBean) list.getAdapter().getItem(0)).getMarked());
        assertEquals(set("1002", "1011"), carIds(list));

        // out of reach, a pull-down's failed answers still close the progress dialog
        TestSupport.serverUnreachable();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        TestSupport.waitProgressClosed();
    }

    @Test
    public void shortcutsOpenFilteredUsedCarsAndSwitchTabs() {
        // commit() writes synchronously, so refresh_page is already stored when startMain reads
        // preferences.
        app.getSharedPreferences("CALNETIA", Context.MODE_PRIVATE).edit().putBoolean("refresh_page", true).commit();
        MainActivity main = startMain();
        View home = tab(main, HomeFragment.class);
        AbsListView prices = home.findViewById(R.id.gv_price);
        TestSupport.waitFor(() -> prices.getAdapter().getCount() == 4);
        // Price tile 1 switches the bottom bar to the used-car tab, whose top filter row then
        // shows 10-20万.
        prices.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checked(main, R.id.rb_home_used));
        View used = tab(main, BuyCaFragment.class);
        TestSupport.waitFor(() -> TestSupport.find(used.findViewById(R.id.ll_top_select), "10-20万") != null);

        // Each shortcut is tried from the home tab, so the home button is clicked first; otherwise
        // the next click would start from the tab the previous shortcut chose.
        main.findViewById(R.id.rb_home_page).performClick();
        home.findViewById(R.id.rl_sell_car).performClick();
        assertTrue(checked(main, R.id.rb_home_sell));
        main.findViewById(R.id.rb_home_page).performClick();
        home.findViewById(R.id.rl_new_car).performClick();
        assertTrue(checked(main, R.id.rb_home_new));
        main.findViewById(R.id.rb_home_page).performClick();
        home.findViewById(R.id.tv_allCar).performClick();
        assertTrue(checked(main, R.id.rb_home_used));
    }

    @Test
    public void homeCityPickReloadsListAndLocatedRowNeedsFix() {
        // No locateIn call here, so the picker's location attempt fails, as the awaited toast
        // confirms.
        MainActivity main = startMain();
        View home = tab(main, HomeFragment.class);
        TextView city = home.findViewById(R.id.tv_storeName);
        AbsListView list = home.findViewById(R.id.ptg_new);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        HomeCitySelectActivity pick = open(city, HomeCitySelectActivity.class);
        AbsListView rows = pick.findViewById(R.id.lv_cityList);
        TestSupport.waitFor(() -> rows.getAdapter() != null);
        TestSupport.waitToast("获取当前位置失败");

        // Row 0 is the located-city row; tapping it after the failure only shows a toast and
        // leaves the picker open.
        rows.performItemClick(null, 0, 0);
        assertEquals("定位失败，请选择其他城市！", ShadowToast.getTextOfLatestToast());
        assertFalse(pick.isFinishing());
        // Scans from row 1 for the row named 广州 instead of relying on a fixed position.
        int guangzhou = 1;
        while (!"广州".equals(((SortBean) rows.getAdapter().getItem(guangzhou)).getName())) guangzhou++;
        rows.performItemClick(null, guangzhou, guangzhou);
        back(pick);
        // Picking 广州 reloads the home list with cars 1003, 1006, 1008 and 1012.
        TestSupport.waitFor(() -> set("1003", "1006", "1008", "1012").equals(carIds(list)));
        assertEquals("广州", city.getText().toString());
    }

    @Test
    public void sellTabCityPickerReturnsHotLetteredAndLocatedCity() {
        TestSupport.locateIn(app, "上海市");
        // Thirty extra cities are added before the picker loads: ids 90 to 929, names 城0 to 城29,
        // the first 15 under letter a and the rest under z.
        for (int i = 0; i < 30; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", "9" + i);
            c.addProperty("name", "城" + i);
            c.addProperty("letter", i < 15 ? "a" : "z");
            c.addProperty("search", "cheng");
            server.data.getAsJsonArray("cities").add(c);
        }
        MainActivity main = startMain();
        main.findViewById(R.id.rb_home_sell).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView address = tab(main, SaleCarFragment.class).findViewById(R.id.tv_carAddress);

        CitySelectActivity pick = openCities(address);
        AbsListView rows = pick.findViewById(R.id.lv_cityList);
        ((AbsListView) rows.getChildAt(1).findViewById(R.id.gv_hot)).performItemClick(null, 0, 0);
        back(pick);
        assertEquals("北京", address.getText().toString());

        pick = openCities(address);
        SideBar bar = pick.findViewById(R.id.sidebar);
        // Height times 8.5/29 lands in the middle of slot 8 of 29 equal slots. Slots 0 and 1 are 定
        // and 热 and A is slot 2, so slot 8 is G.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 8.5f / 29, 0)); // "G" of 定,热,A..Z,#
        rows = pick.findViewById(R.id.lv_cityList);
        shadowOf(Looper.getMainLooper()).idle();
        // After the sidebar jump, the first visible row is tapped, and 广州 comes back.
        rows.performItemClick(null, rows.getFirstVisiblePosition(), 0);
        back(pick);
        assertEquals("广州", address.getText().toString());

        pick = openCities(address);
        AbsListView located = pick.findViewById(R.id.lv_cityList);
        // Row 0 shows the located 上海 once location has answered.
        TestSupport.waitFor(() -> TestSupport.find(located.getChildAt(0), "上海") != null);
        located.performItemClick(null, 0, 0);
        back(pick);
        assertEquals("上海", address.getText().toString());

        // With the server unreachable, the picker opens without waiting for its data and the
        // sidebar is touched at once; the test passes as long as nothing throws.
        TestSupport.serverUnreachable();
        SideBar early = open(address, CitySelectActivity.class).findViewById(R.id.sidebar);
        early.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, early.getHeight() * 8.5f / 29, 0));
    }

    /** Opens the city picker and waits for its cities and hot cities. */
    private CitySelectActivity openCities(View button) {
        CitySelectActivity pick = open(button, CitySelectActivity.class);
        AbsListView rows = pick.findViewById(R.id.lv_cityList);
        // Waits for more than two rows and for 北京 in row 1, the hot-city grid, so callers can tap
        // rows right away.
        TestSupport.waitFor(() -> rows.getChildCount() > 2 && TestSupport.find(rows.getChildAt(1), "北京") != null);
        return pick;
    }

    @Test
    public void searchKeepsEightTermsAndOpensFilteredUsedCars() {
        // History starts full with eight terms, b1 to b8, each followed by |.
        app.getSharedPreferences("CALNETIA", Context.MODE_PRIVATE).edit()
                .putString("LOGIN_HISTORY", "b1|b2|b3|b4|b5|b6|b7|b8|").commit();
        MainActivity main = startMain();
        View home = tab(main, HomeFragment.class);
        SearchActivity search = open(home.findViewById(R.id.et_home_goSearch), SearchActivity.class);
        EditText box = search.findViewById(R.id.et_home_goSearch);
        // Sending while the box is empty must leave the search screen open.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertFalse(search.isFinishing());
        box.setText("宝马");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Adding 宝马 to a full history drops the oldest term, b1, and appends the new term last, so
        // eight terms remain.
        assertEquals("b2|b3|b4|b5|b6|b7|b8|宝马|", history());
        back(search);
        assertTrue(checked(main, R.id.rb_home_used));
        View used = tab(main, BuyCaFragment.class);
        TestSupport.waitFor(() -> TestSupport.find(used.findViewById(R.id.ll_top_select), "宝马") != null);

        main.findViewById(R.id.rb_home_page).performClick();
        search = open(home.findViewById(R.id.et_home_goSearch), SearchActivity.class);
        ViewGroup tags = search.findViewById(R.id.ftl_searchHistory);
        // Tag 7 is the eighth and last stored term, 宝马, so the tags follow the stored order.
        tags.getChildAt(7).performClick();
        assertEquals("宝马", shadowOf(search).getResultIntent().getStringExtra("brand"));
        back(search);
        main.findViewById(R.id.rb_home_page).performClick();

        search = open(home.findViewById(R.id.et_home_goSearch), SearchActivity.class);
        // Clearing empties the stored history and swaps the tag layout for the no-search text.
        search.findViewById(R.id.iv_clear).performClick();
        assertEquals("", history());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_noSearch).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ftl_searchHistory).getVisibility());
    }

    private String history() {
        return app.getSharedPreferences("CALNETIA", Context.MODE_PRIVATE).getString("LOGIN_HISTORY", null);
    }

    @Test
    public void bannerOpensItsPageAndGotoTabComesBack() {
        MainActivity main = startMain();
        ViewGroup banner = tab(main, HomeFragment.class).findViewById(R.id.convenient_banner);
        ViewGroup pager = (ViewGroup) banner.getChildAt(0);
        TestSupport.waitFor(() -> pager.getChildCount() > 0);
        View page = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Picks the pager child whose left edge equals the scroll offset, which is the page on
            // screen; child 0 is the fallback.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        // The pager position modulo the banner count gives the banner index; for example, item 5
        // with 3 banners is banner 2.
        int index = ((ViewPager) pager).getCurrentItem() % server.data.getAsJsonArray("banners").size();
        BannerDetailActivity detail = open(page, BannerDetailActivity.class);
        String path = server.data.getAsJsonArray("banners").get(index).getAsJsonObject().get("activity_path").getAsString();
        WebView web = detail.findViewById(R.id.wv_newcat_detail);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(path));
        ((JSLocalInterface) shadowOf(web).getJavascriptInterface("jacker")).goto_tab("{\"toWhere\":\"sellcar\"}");
        shadowOf(Looper.getMainLooper()).idle();
        back(detail);
        assertTrue(checked(main, R.id.rb_home_sell));
    }
}
