/*
 * Walks the app's first launch the way a user would and saves a picture of each screen. The path
 * goes from the launcher screen, through the guide when the launcher opens it, into MainActivity
 * and then across the home, used, new, sell and mine tabs. A StubServer answers the HTTP calls,
 * and a GPS fix is placed in Beijing. Each step waits on the main looper until its content is
 * present, writes the decor view to target/screens as a PNG, and prints one summary line.
 */
package com.calnetia.goodcarmall;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnetia.goodcarmall.activity.GuideActivity;
import com.calnetia.goodcarmall.activity.MainActivity;
import com.calnetia.goodcarmall.activity.StartActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import stubserver.StubServer;

/** Starts the app as a device would: launcher screen, guide, then each of the five tabs, with a picture of each. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = TestSupport.CityGeocoder.class)
public class StartApp {

    /**
     * Set by start and stopped by tearDown after the test.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void start() throws IOException {
        server = TestSupport.startServer();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so every screen finds these permissions already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        // Sets the GPS last-known fix and the geocoder answer together. The home wait below
        // depends on this, because it requires the city label to move off 全国.
        TestSupport.locateIn(app, "北京市");

        // setup() takes the activity through create, start and resume. The launcher intent makes
        // it look like a launch from the home screen.
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        TextView countdown = start.findViewById(R.id.tv_start_time);
        // waitFor idles the main looper repeatedly until the countdown is visible and has text. It
        // fails after ten seconds of wall time.
        TestSupport.waitFor(() -> countdown.getVisibility() == View.VISIBLE && countdown.getText().length() > 0);
        // prefs returns false when the key was never written.
        show(start, "StartActivity", "open-screen image, new-car tab " + prefs("refresh_page") + ", \"" + countdown.getText() + "\"");
        Intent next = null;
        // Each pass moves the paused main-looper clock ahead one second, so delayed posts such as
        // a countdown can run. The loop stops at the first recorded start, giving up to ten
        // simulated seconds.
        for (int i = 0; i < 10 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(start).getNextStartedActivity();
        }
        assertNotNull("StartActivity started nothing", next);

        // The guide is optional. When the launcher goes straight on, next must already name
        // MainActivity.
        if (GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
            ViewPager pager = guide.findViewById(R.id.vp_guide);
            show(guide, "GuideActivity", pager.getAdapter().getCount() + " guide pages");
            // The start button is tapped only after moving to the last page. The idle lets the
            // page change settle before the click.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            guide.findViewById(R.id.btn_guide_start).performClick();
            // getNextStartedActivity removes the intent it returns, so each started screen is read
            // exactly once.
            next = shadowOf(guide).getNextStartedActivity();
        }
        assertTrue("did not reach MainActivity", next != null
                && MainActivity.class.getName().equals(next.getComponent().getClassName()));

        // Built from the intent that was actually started, so any extras it carries reach
        // MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView city = main.findViewById(R.id.tv_storeName);
        AdapterView<?> homeCars = main.findViewById(R.id.ptg_new);
        TestSupport.waitFor(() -> count(homeCars) > 0 && !"全国".contentEquals(city.getText()));
        // find returns the first LinearLayout in depth-first order, starting with the banner view
        // itself. Its child count is reported as the number of banners.
        LinearLayout bannerDots = find(main.findViewById(R.id.convenient_banner), LinearLayout.class);
        show(main, "home", "city " + city.getText() + ", " + count(homeCars) + " cars, "
                + bannerDots.getChildCount() + " banners");

        tab(main, R.id.rb_home_used);
        // Pull-to-refresh wraps a plain list. Its adapter count holds one row that is not a car,
        // so the wait asks for more than one and the caption subtracts one.
        AdapterView<?> usedCars = ((PullToRefreshListView) main.findViewById(R.id.plv_msglist)).getRefreshableView();
        TestSupport.waitFor(() -> count(usedCars) > 1);
        show(main, "used cars", (count(usedCars) - 1) + " cars listed");

        tab(main, R.id.rb_home_new);
        AdapterView<?> newCars = main.findViewById(R.id.lv_newcar);
        TestSupport.waitFor(() -> count(newCars) > 0);
        show(main, "new cars", count(newCars) + " new cars listed");

        tab(main, R.id.rb_home_sell);
        TextView address = main.findViewById(R.id.tv_carAddress);
        // The sell tab shows a form and makes no request, so a single idle is enough before
        // reading its hints.
        shadowOf(Looper.getMainLooper()).idle();
        show(main, "sell", "sell form: " + address.getHint() + ", "
                + ((TextView) main.findViewById(R.id.tv_carBrand)).getHint());

        tab(main, R.id.rb_home_mine);
        TextView login = main.findViewById(R.id.tv_mine_login);
        shadowOf(Looper.getMainLooper()).idle();
        show(main, "mine", "account menu, \"" + login.getText() + "\"");
    }

    /**
     * The idle runs the work queued by the click, such as the tab switch, before the caller reads
     * any views.
     */
    private static void tab(Activity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pre-order depth-first search. It returns the view itself when it matches, the first match
     * found among its children otherwise, and null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Gives 0 while no adapter is set. The waitFor conditions then read false instead of throwing.
     */
    private static int count(AdapterView<?> view) {
        Adapter adapter = view.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private static boolean prefs(String key) {
        return com.calnetia.goodcarmall.utils.SharedPreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), key, false);
    }

    /**
     * Idles first so pending layout runs before drawing. Bitmap.createBitmap throws if the decor
     * view still has zero width or height. A name such as "used cars" becomes
     * target/screens/used_cars.png and overwrites any earlier file. PNG ignores the quality
     * argument.
     */
    private static void show(Activity activity, String name, String line) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name.replace(' ', '_') + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + name + ": " + line + " -> " + file.getPath());
    }
}
