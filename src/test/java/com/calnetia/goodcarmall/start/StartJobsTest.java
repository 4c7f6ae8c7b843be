/*
 * Robolectric tests that drive the app's start-up path: the open screen with its countdown, the
 * guide, the main tabs and back-to-exit, the promo page's JavaScript bridge, and the update
 * download. setUp gives each test a server from TestSupport.startServer, and the tests change its
 * routes or its data to steer what the app receives; tearDown stops it. The launch helper waits
 * until the countdown is running, and countDown then advances the main looper's clock a second at
 * a time until the open screen starts its next activity. fromPage calls the WebView bridge from a
 * worker thread and then idles the main looper, so UI work the bridge posts has run before the
 * assertions.
 */
package com.calnetia.goodcarmall.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.TestSupport;
import com.calnetia.goodcarmall.activity.GuideActivity;
import com.calnetia.goodcarmall.activity.MainActivity;
import com.calnetia.goodcarmall.activity.StartActivity;
import com.calnetia.goodcarmall.activity.newcar.BannerDetailActivity;
import com.calnetia.goodcarmall.fragment.BuyCaFragment;
import com.calnetia.goodcarmall.fragment.HomeFragment;
import com.calnetia.goodcarmall.fragment.MyFragment;
import com.calnetia.goodcarmall.interfaces.JSLocalInterface;
import com.calnetia.goodcarmall.model.LaunchModel;
import com.calnetia.goodcarmall.update.DownLoadService;
import com.calnetia.goodcarmall.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // System properties last for the whole JVM, so this one is removed before the next test
        // class or test runs.
        System.clearProperty("goodcarmall.server");
    }

    /**
     * The first launch taps through, opening the banner detail and then main. The second lets the
     * countdown run out and lands on the guide. The third and fourth go straight to main, the
     * fourth even though the new-products request now gets an error.
     */
    @Test
    public void launchShowsOpenScreenThenGuideOnceThenMain() {
        StartActivity start = launch();
        // Launching already sets the refresh_page preference before any tap.
        assertTrue(SharedPreferencesUtils.getBoolean(start, "refresh_page", false));
        start.findViewById(R.id.iv_start_img).performClick();
        Intent banner = shadowOf(start).getNextStartedActivity();
        assertEquals(BannerDetailActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("launch", banner.getStringExtra("banner_from"));
        // The open-screen item travels as a serializable LaunchModel.OpenscreenInfoBean, so the
        // cast and its title check that the whole model was passed through.
        assertEquals("新春购车节", ((LaunchModel.OpenscreenInfoBean) banner.getSerializableExtra("activity_detail")).getTitle());
        start.findViewById(R.id.tv_start_time).performClick();
        assertStarted(start, MainActivity.class);
        // Tapping the countdown text both starts main and finishes the start screen.
        assertTrue(start.isFinishing());

        Intent guideIntent = countDown(launch());
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
        guide.findViewById(R.id.btn_guide_start).performClick();
        assertStarted(guide, MainActivity.class);

        assertEquals(MainActivity.class.getName(), countDown(launch()).getComponent().getClassName());

        // Re-routes the new-products endpoint to an error response, and the launch must still
        // reach main.
        server.route("/mobile/get_new_products/", req -> StubServer.err("暂无新车"));
        assertEquals(MainActivity.class.getName(), countDown(launch()).getComponent().getClassName());
    }

    /**
     * Only one network-error toast is allowed, so failed attempts must not toast one by one, and
     * no activity may start.
     */
    @Test
    public void launchWithServerUnreachableToastsAfterThreeTries() {
        TestSupport.serverUnreachable();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestSupport.waitFor(() -> "网络异常，请检查网络后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    /**
     * The jump_type extra chooses the tab both at creation and on a later intent; back must be
     * pressed twice to leave.
     */
    @Test
    public void tabsSwitchByRadioAndJumpTypeAndBackTwiceLeaves() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("jump_type", "usedcar")).setup();
        MainActivity main = controller.get();
        assertShown(main, BuyCaFragment.class, R.id.rb_home_used);
        main.findViewById(R.id.rb_home_mine).performClick();
        // Fragment transactions are posted to the main looper, so without idling shownFragment
        // would still see the old tab.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyFragment.class, shownFragment(main));
        // newIntent delivers the extra to the same running MainActivity through onNewIntent, not
        // to a new instance.
        controller.newIntent(new Intent().putExtra("jump_type", "home_page"));
        assertShown(main, HomeFragment.class, R.id.rb_home_page);

        main.onBackPressed();
        assertEquals("再按一次回退键退出程序", ShadowToast.getTextOfLatestToast());
        // The first press only shows the toast and leaves the process running.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Giving the popupwindow data an activity_path makes MainActivity show the promo page; the
     * asserted URL is the server base plus that path. A second MainActivity checks the close call.
     */
    @Test
    public void promoPopupShowsPageAndBridgeSwitchesTabOrCloses() throws Exception {
        server.data.getAsJsonObject("popupwindow").addProperty("activity_path", "/mobile/activity/1/");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView page = main.findViewById(R.id.wv_newcat_detail);
        TestSupport.waitFor(() -> page.getVisibility() == View.VISIBLE);
        assertEquals("https://www.carmall.example:10080/mobile/activity/1/", shadowOf(page).getLastLoadedUrl());
        fromPage(page, bridge -> bridge.goto_tab("{\"toWhere\":\"sellcar\"}"));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home_sell)).isChecked());
        // After goto_tab the page has been taken out of its parent as well as switching tabs.
        assertNull(page.getParent());

        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView second = other.findViewById(R.id.wv_newcat_detail);
        TestSupport.waitFor(() -> second.getVisibility() == View.VISIBLE);
        fromPage(second, JSLocalInterface::close);
        // close both hides the page and detaches it.
        assertEquals(View.GONE, second.getVisibility());
        assertNull(second.getParent());
    }

    /**
     * Raising android_version_code to 2 in the version data makes MainActivity offer the update
     * dialog, whose alert_neg button starts the download.
     */
    @Test
    public void newerVersionOffersUpdateAndDownloadsIt() throws Exception {
        server.data.getAsJsonObject("version").addProperty("android_version_code", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("更新提示", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.alert_msg)).getText().toString());
        TextView now = dialog.findViewById(R.id.alert_neg);
        assertEquals("立即更新", now.getText().toString());
        now.performClick();

        Intent download = shadowOf(main).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
        // The service is built and given onStartCommand here with startId 1, because Robolectric
        // only records started services and does not run them.
        DownLoadService service = Robolectric.buildService(DownLoadService.class, download).create().get();
        service.onStartCommand(download, 0, 1);
        File apk = new File(service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk");
        // An ACTION_VIEW activity from the service marks the end of the download.
        TestSupport.waitFor(() -> Intent.ACTION_VIEW.equals(shadowOf(service).getNextStartedActivity().getAction()));
        // The file must hold the text /static/app.apk, which is the body the server answers that
        // path with.
        assertEquals("/static/app.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * A single-method interface so fromPage accepts both lambdas and method references such as
     * JSLocalInterface::close.
     */
    private interface PageCall {
        void call(JSLocalInterface bridge);
    }

    /** Calls the page's "jacker" bridge from another thread, as the WebView's bridge thread would. */
    private static void fromPage(WebView page, PageCall call) throws InterruptedException {
        // The bridge is looked up under the name jacker, the name the page registers it under.
        JSLocalInterface bridge = (JSLocalInterface) shadowOf(page).getJavascriptInterface("jacker");
        Thread thread = new Thread(() -> call.call(bridge));
        thread.start();
        // join makes sure the bridge call has returned before the looper is idled; idling then
        // runs whatever it posted to the main thread.
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The countdown text only matches the pattern once a number of seconds is shown, so the
     * returned screen has its countdown running.
     */
    private static StartActivity launch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView countdown = start.findViewById(R.id.tv_start_time);
        TestSupport.waitFor(() -> countdown.getText().toString().matches("点击跳过 \\d+s"));
        return start;
    }

    /**
     * Steps the main looper clock one second at a time for at most ten steps, checking after each
     * for a started activity; a countdown that starts nothing within 10 seconds fails the test.
     */
    private static Intent countDown(Activity start) {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(start).getNextStartedActivity();
            if (next != null) {
                // Whatever is started, the start screen must finish with it.
                assertTrue(start.isFinishing());
                return next;
            }
        }
        throw new AssertionError("the count-down started nothing");
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Idles first so pending fragment transactions have been applied before the visible fragment
     * and radio button are checked.
     */
    private static void assertShown(MainActivity main, Class<?> fragment, int radio) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fragment, shownFragment(main));
        assertTrue(((RadioButton) main.findViewById(radio)).isChecked());
    }

    /**
     * Returns the class of the one non-hidden fragment, or null when every fragment is hidden;
     * finding a second visible fragment fails the assertion.
     */
    private static Class<?> shownFragment(MainActivity main) {
        Class<?> shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertNull("two tabs shown", shown);
                shown = f.getClass();
            }
        }
        return shown;
    }
}
