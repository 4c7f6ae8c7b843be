/*
 * Drives the used-car tab of MainActivity under Robolectric against a StubServer started fresh for
 * each test. setUp opens MainActivity with jump_type usedcar, keeps the BuyCaFragment's view as
 * root, and waits for the first ten rows. Each test then taps views and waits for the list, the
 * filter tags or the server-side User to change. The private helpers all work on the shared root
 * and main fields: rows and row read the list, tags reads the tag strip, and started and open
 * follow the screens the tab launches. root stays null until setUp finds the fragment, so no
 * helper works before it.
 */
package com.calnetia.goodcarmall.buy;

import static com.calnetia.goodcarmall.TestSupport.back;
import static com.calnetia.goodcarmall.TestSupport.drag;
import static com.calnetia.goodcarmall.TestSupport.pull;
import static com.calnetia.goodcarmall.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.TestSupport;
import com.calnetia.goodcarmall.activity.CarDetailActivity;
import com.calnetia.goodcarmall.activity.LoginActivity;
import com.calnetia.goodcarmall.activity.MainActivity;
import com.calnetia.goodcarmall.activity.ScreenTypeActivity;
import com.calnetia.goodcarmall.activity.SelectBrandActivity;
import com.calnetia.goodcarmall.fragment.BuyCaFragment;
import com.calnetia.goodcarmall.widget.SeekBar;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubserver.User;

/** Used-car tab (BuyCaFragment in MainActivity), brand picker, advanced filter and subscribing, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BuyJobsTest {
    /**
     * Tests read this server's state and replace its routes with route(); a replacement lasts only
     * until tearDown stops the server.
     */
    private StubServer server;
    private MainActivity main;
    /**
     * Every lookup by id in the helpers and tests goes through this fragment view rather than
     * through the activity.
     */
    private View root;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        Intent i = new Intent(RuntimeEnvironment.application, MainActivity.class).putExtra("jump_type", "usedcar");
        main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        // Other fragments in the manager are skipped. If no BuyCaFragment is found, root stays
        // null and the first rows() call fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BuyCaFragment) root = f.getView();
        }
        // Each test starts only after this wait, so all of them begin from the same first page of
        // ten cars.
        waitFor(() -> rows() == 10);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ListView list() {
        return ((PullToRefreshListView) root.findViewById(R.id.plv_msglist)).getRefreshableView();
    }

    private int rows() {
        // Position 0 of the ListView is not a car, so the count is one more than the number of
        // rows. row(i) reads position i+1 for the same reason.
        return list().getCount() - 1;
    }

    /** Row i of the list as shown: model name and price. */
    private String row(int i) {
        // Builds a fresh row view from the adapter instead of reading an on-screen child, so rows
        // below the visible area can be checked without scrolling.
        View v = list().getAdapter().getView(i + 1, null, list());
        return ((TextView) v.findViewById(R.id.tv_intro)).getText() + " " + ((TextView) v.findViewById(R.id.tv_price)).getText();
    }

    private List<String> tags() {
        // The RecyclerView gets children only after a layout pass, so the window is laid out
        // before the tags are read.
        layout(main);
        RecyclerView rv = root.findViewById(R.id.rv_tag);
        List<String> l = new ArrayList<>();
        // Tags count only while ll_top_select is visible, so a hidden bar gives "[]" even if the
        // RecyclerView still holds children.
        for (int i = 0; root.findViewById(R.id.ll_top_select).getVisibility() == View.VISIBLE && i < rv.getChildCount(); i++) {
            l.add(((TextView) rv.getChildAt(i).findViewById(R.id.id_num)).getText().toString());
        }
        return l;
    }

    private void tap(int id) {
        root.findViewById(id).performClick();
    }

    private static void tapItem(AdapterView<?> v, int pos) {
        v.performItemClick(v.getAdapter().getView(pos, null, v), pos, pos);
    }

    private static void layout(Activity a) {
        View d = a.getWindow().getDecorView();
        // Fixed 1080 by 1920 pixel bounds give the views real sizes, which visible-rect checks and
        // SeekBar drags rely on.
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 1920);
    }

    /** The next activity started from the main screen of the given class. */
    private Intent started(Class<?> c) {
        Intent i;
        // Intents for other classes are popped and thrown away. If none matches,
        // getNextStartedActivity returns null and the call on i fails the test.
        do {
            i = shadowOf(main).getNextStartedActivity();
        } while (!c.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    /** Taps a button of the tab and runs the screen it opens. */
    private <T extends Activity> T open(int button, Class<T> c) {
        return TestSupport.open(main, c, root.findViewById(button));
    }

    /** The brand picker's list once its brands have loaded: hot brands, 不限品牌, then the four brands. */
    private static ListView brands(SelectBrandActivity pick) {
        // Waiting on the count of six means the brands have arrived before a test taps a position.
        ListView brands = pick.findViewById(R.id.listview);
        waitFor(() -> brands.getCount() == 6);
        return brands;
    }

    @Test
    public void listPagesTogglesEmptiesAndOpensDetail() {
        assertEquals("奥迪A4L 2017款 40 TFSI 时尚型 ¥19.8万", row(0));
        // The pull-up loads the second page, and the wait for 12 shows that this page holds two
        // more cars.
        pull(root.findViewById(R.id.plv_msglist), false);
        waitFor(() -> rows() == 12);
        assertEquals("丰田埃尔法 2018款 3.5L 豪华版 ¥58万", row(11));

        // iv_change swaps the ll_lv list layout for the ll_gv grid layout; a second tap brings the
        // list back.
        tap(R.id.iv_change);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_gv).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_lv).getVisibility());
        tap(R.id.iv_change);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_lv).getVisibility());

        // Adapter position 3 is the third car, because position 0 is not a car. Its id and series
        // reach CarDetailActivity as extras.
        tapItem(list(), 3);
        Intent detail = started(CarDetailActivity.class);
        assertEquals("1003", detail.getStringExtra("car_id"));
        assertEquals("奥迪Q5 2018款 40 TFSI 技术型", detail.getStringExtra("car_series"));
        // out of reach, a failed pull-up still closes its footer
        TestSupport.serverUnreachable();
        pull(root.findViewById(R.id.plv_msglist), false);
        // Child 2 of the pull-to-refresh view is checked as the footer; it must go back to GONE
        // even though the request failed.
        waitFor(() -> ((ViewGroup) root.findViewById(R.id.plv_msglist)).getChildAt(2).getVisibility() == View.GONE);
        // Resets the goodcarmall.server property to the running server's url, so the requests that
        // follow reach it again.
        System.setProperty("goodcarmall.server", server.url());

        tap(R.id.rb_sales);
        // A price range that matches no cars must show rl_noData and hide the list layout.
        tapItem((AdapterView<?>) root.findViewById(R.id.ll_price), 1);
        waitFor(() -> root.findViewById(R.id.rl_noData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.ll_lv).getVisibility());

        // A sold car whose other flags the server leaves out.
        server.route("/mobile/get_car_list/", req -> new JsonParser().parse(
                "{res:'ok',result:[{car_series:'大众朗逸',price:'7.2',is_sold:true}],price_map:[],sort_map:[]}"));
        // The replaced route answers every list request with one car that has only a series, a
        // price and is_sold. Its row must still show the sold tag.
        tapItem((AdapterView<?>) root.findViewById(R.id.ll_price), 0);
        waitFor(() -> rows() == 1);
        assertEquals("已售", ((TextView) list().getAdapter().getView(1, null, list()).findViewById(R.id.tv_saleTag)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void sortPriceTagsAndReset() {
        tap(R.id.rb_default);
        // Sort option 1 puts the cheapest car first, and the rb_default button takes that option's
        // label.
        tapItem((AdapterView<?>) root.findViewById(R.id.ll_sort), 1);
        waitFor(() -> row(0).equals("大众朗逸 2017款 1.6L 自动舒适版 ¥7.2万"));
        assertEquals("价格最低", ((TextView) root.findViewById(R.id.rb_default)).getText().toString());

        tap(R.id.rb_sales);
        // Price option 3 leaves three cars and adds exactly one tag, for its range.
        tapItem((AdapterView<?>) root.findViewById(R.id.ll_price), 3);
        waitFor(() -> rows() == 3);
        assertEquals("大众途观 2016款 1.8TSI 自动两驱豪华型 ¥12.8万", row(0));
        assertEquals("[10-20万]", tags().toString());

        tap(R.id.rb_sales);
        // Running the main looper lets the reopened panel's posted work finish. The 确定 button's
        // visible height can then be compared with its full height on this small-screen qualifier.
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        View sure = root.findViewById(R.id.tv_sure);
        assertTrue("确定 fits on the screen", sure.getGlobalVisibleRect(shown) && shown.height() == sure.getHeight());
        drag((SeekBar) root.findViewById(R.id.seekBar), 100, 40);
        // Confirming the dragged bar narrows the list to six cars and puts a single price tag in
        // place of the option tag.
        tap(R.id.tv_sure);
        waitFor(() -> rows() == 6);
        assertEquals("[20万元以下]", tags().toString());

        ((RecyclerView) root.findViewById(R.id.rv_tag)).getChildAt(0).performClick();
        waitFor(() -> rows() == 10);
        assertEquals(View.GONE, root.findViewById(R.id.ll_top_select).getVisibility());
        assertEquals("大众朗逸 2017款 1.6L 自动舒适版 ¥7.2万", row(0));

        tap(R.id.rb_sales);
        tapItem((AdapterView<?>) root.findViewById(R.id.ll_price), 5);
        waitFor(() -> rows() == 3);
        // Reset clears the price filter from option 5 and returns the default order and an empty
        // tag list.
        tap(R.id.tv_reSet);
        waitFor(() -> rows() == 10 && row(0).startsWith("奥迪A4L 2017款"));
        assertEquals("[]", tags().toString());
    }

    @Test
    public void brandPickerFiltersByBrandSeriesModel() {
        SelectBrandActivity pick = open(R.id.rb_price, SelectBrandActivity.class);
        // Brand position 2 is the first brand, since positions 0 and 1 are the hot row and the
        // no-brand row. Series 1 and model 1 then narrow the list to one car and three tags, and
        // the last tag is cut short with an ellipsis.
        tapItem(brands(pick), 2);
        ListView series = pick.findViewById(R.id.left_drawer);
        waitFor(() -> series.getCount() == 3);
        tapItem(series, 1);
        ListView models = pick.findViewById(R.id.lv_carSeries);
        waitFor(() -> models.getCount() == 3);
        tapItem(models, 1);
        back(main, pick);
        waitFor(() -> rows() == 1 && tags().size() == 3);
        assertEquals("奥迪A4L 2017款 40 TFSI 时尚型 ¥19.8万", row(0));
        assertEquals("[奥迪, A4L, 奥迪A4L...]", tags().toString());

        pick = open(R.id.rb_price, SelectBrandActivity.class);
        // Position 1 is the no-brand row. Picking it drops the brand filter and all of its tags.
        tapItem(brands(pick), 1);
        back(main, pick);
        waitFor(() -> rows() == 10);
        assertEquals("[]", tags().toString());

        pick = open(R.id.rb_price, SelectBrandActivity.class);
        ListView brands = brands(pick);
        // The hot-brand grid lives inside row 0, so it is taken from a freshly built row view and
        // waited on until it holds four brands.
        AdapterView<?> hot = brands.getAdapter().getView(0, null, brands).findViewById(R.id.gv_hot);
        waitFor(() -> hot.getAdapter().getCount() == 4);
        tapItem(hot, 1);
        ListView series2 = pick.findViewById(R.id.left_drawer);
        waitFor(() -> series2.getCount() == 3);
        tapItem(series2, 0);
        back(main, pick);
        waitFor(() -> rows() == 3);
        assertEquals("[宝马]", tags().toString());
    }

    @Test
    public void advancedFilterCountsAndFilters() {
        ScreenTypeActivity screen = open(R.id.rb_year, ScreenTypeActivity.class);
        AdapterView<?> types = screen.findViewById(R.id.gv_type);
        TextView submit = screen.findViewById(R.id.tv_submit);
        waitFor(() -> types.getAdapter().getCount() == 4);
        // Each filter step rewrites the submit label with a count, and waiting on the exact label
        // ties each step to the server. Type 1 gives 4 cars, the price drag 3, the year drag 2 and
        // the mileage drag 1.
        tapItem(types, 1);
        waitFor(() -> submit.getText().toString().equals("查看车源（共4辆)"));
        // The bars need a laid-out width before a drag can move their thumbs.
        layout(screen);
        drag((SeekBar) screen.findViewById(R.id.seekBar_price), 0, 100 / 3.0);
        waitFor(() -> submit.getText().toString().equals("查看车源（共3辆)"));
        drag((SeekBar) screen.findViewById(R.id.seekBar_year), 100, 100 / 6.0);
        waitFor(() -> submit.getText().toString().equals("查看车源（共2辆)"));
        drag((SeekBar) screen.findViewById(R.id.seekBar_odo), 100, 25);
        waitFor(() -> submit.getText().toString().equals("查看车源（共1辆)"));
        // Laid out again at another width (split screen), the bars keep the dragged ranges.
        View d = screen.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 720, 1920);
        // Drawing each bar at the new 720-pixel width must keep the dragged ranges, and the four
        // tags checked after submitting confirm this.
        for (int id : new int[] {R.id.seekBar_price, R.id.seekBar_year, R.id.seekBar_odo}) TestSupport.draw(screen.findViewById(id));
        submit.performClick();
        back(main, screen);
        waitFor(() -> rows() == 1);
        assertEquals("奥迪Q5 2018款 40 TFSI 技术型 ¥32万", row(0));
        assertEquals("[SUV, 20万元以上, 2年以下, 3万公里以下]", tags().toString());

        TestSupport.serverUnreachable();
        // With the server out of reach, resetting a newly opened filter screen must not throw; the
        // test passes if nothing does.
        open(R.id.rb_year, ScreenTypeActivity.class).findViewById(R.id.tv_reSet).performClick();
    }

    @Test
    @Config(shadows = TestSupport.CityGeocoder.class)
    public void grantedLocationListsTheLocatedCity() {
        TestSupport.locateIn(main.getApplication(), "上海市");
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The grant is given to the application first, so a later permission check by the tab sees
        // the permission as held.
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        // the tab's own request (low 16 bits of the activity's code), answered as the system routes it to the fragment
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The mask keeps only the fragment's part of the code. For example, an activity code
            // of 0x10005 reaches the fragment as 5.
            if (f instanceof BuyCaFragment) f.onRequestPermissionsResult(asked.requestCode & 0xffff, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        TextView city = root.findViewById(R.id.tv_storeName);
        // The shadowed geocoder places the device in 上海市. The tab shows the city without 市 and
        // reloads to four cars.
        waitFor(() -> "上海".equals(city.getText().toString()) && rows() == 4);
    }

    @Test
    public void subscribeNeedsLoginAndKeepsAtMostFive() {
        tap(R.id.rb_sales);
        tapItem((AdapterView<?>) root.findViewById(R.id.ll_price), 3);
        waitFor(() -> rows() == 3);
        // Without a login, the subscribe button shows a dialog. Its alert_neg button leads to
        // LoginActivity, and started() fails the test if that screen never starts.
        tap(R.id.tv_subscribe);
        View dialog = TestSupport.dialogView();
        assertEquals("您还没有登录！", ((TextView) dialog.findViewById(R.id.alert_msg)).getText().toString());
        dialog.findViewById(R.id.alert_neg).performClick();
        started(LoginActivity.class);

        User user = TestSupport.login(server, main);
        for (int i = 1; i <= 5; i++) {
            // Each pass resets the toasts, so the wait needs a new success toast. n copies i
            // because the lambda needs an effectively final value.
            ShadowToast.reset();
            tap(R.id.tv_subscribe);
            int n = i;
            waitFor(() -> user.subscriptions.size() == n && "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        }
        // The first subscription stores the price range chosen above as its query string.
        assertEquals("car_price_search=10-20万", user.subscriptions.get(0).get("query_str"));
        ShadowToast.reset();
        // A sixth tap is refused with the limit toast, and the server still holds five
        // subscriptions.
        tap(R.id.tv_subscribe);
        TestSupport.waitToast("最多订阅5条！");
        assertEquals(5, user.subscriptions.size());
    }
}
