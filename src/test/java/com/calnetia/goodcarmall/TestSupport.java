package com.calnetia.goodcarmall;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnetia.goodcarmall.cookie.PersistentCookieJar;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.requestCallBack.MyCallBack;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.calnetia.goodcarmall.widget.ProgressHUD;
import com.calnetia.goodcarmall.widget.SeekBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.User;

/** Shared by the tests: the stand-in server, a logged-in user, waiting for asynchronous answers, taps and screens. */
public final class TestSupport {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "secret1";

    private TestSupport() {
    }

    /**
     * The device's geocoder (a test names it in @Config(shadows)): Robolectric's answers per instance, and the
     * location stand-in makes its own, so this one answers for all with the city locateIn gave.
     */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        static List<Address> found = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return found;
        }
    }

    /** Gives the device a GPS fix whose geocoded city is the locality given (null: a fix with no city). */
    public static void locateIn(Context context, String locality) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setLocality(locality);
        CityGeocoder.found = locality == null ? new ArrayList<>() : Collections.singletonList(address);
    }

    /**
     * Starts the stand-in server on a free loopback port and points the app's HTTP layer at it. Also drops
     * StorageUtils' kept instance, whose static context would carry one test's preferences into the next.
     */
    public static StubServer startServer() {
        try {
            Field kept = StorageUtils.class.getDeclaredField("storageUtils");
            kept.setAccessible(true);
            kept.set(null, null);
            CityGeocoder.found = new ArrayList<>();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        StubServer server = StubServer.start(0);
        System.setProperty("goodcarmall.server", server.url());
        return server;
    }

    /** Points the app's HTTP layer at a loopback port where nothing listens, so no answer arrives. */
    public static void serverUnreachable() {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("goodcarmall.server", "http://127.0.0.1:" + socket.getLocalPort());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the screen's latest permission request with a refusal, the way the system hands it back. */
    public static void deny(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", refused);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
    }

    /** Registers PHONE on the server and logs in through the app's own login call; waits until the session is stored. */
    public static User login(StubServer server, Context context) {
        User user = server.userByPhone(PHONE);
        if (user == null) {
            user = server.newUser(PHONE, PASSWORD);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("username", PHONE);
        params.put("password", PASSWORD);
        OkHttpManager.loginAsync("https://api.shop.example:10080/mobile/login/", params,
                new MyCallBack(1, context, new CommonJsonModel(), new Handler(Looper.getMainLooper())), context);
        waitFor(() -> PersistentCookieJar.isLogin() && !TextUtils.isEmpty(StorageUtils.getInstance(context).getSessionId()));
        return user;
    }

    /** Runs the main looper until the condition holds (an exception counts as not yet), failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception ignored) {
                // not ready yet
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what is queued on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no progress dialog is showing. */
    public static void waitProgressClosed() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressHUD && d.isShowing()));
    }

    public static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Creates, starts and resumes a screen (a null intent names just the screen). */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the buttons, then starts the screen of that type they opened. */
    public static <T extends Activity> T open(Activity from, Class<T> type, View... buttons) {
        for (View b : buttons) b.performClick();
        idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        while (started != null && !type.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(type.getSimpleName(), started);
        return start(type, started);
    }

    /** Waits for the opened screen to finish and hands its result back to the screen that opened it. */
    public static void back(Activity from, Activity opened) {
        waitFor(opened::isFinishing);
        shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The visible texts under the view, each followed by '|'. */
    public static String text(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) b.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The shown view under root with this text, or null. */
    public static View find(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), label);
            if (f != null) return f;
        }
        return null;
    }

    /** Taps the view showing this text, or the nearest clickable parent of it. */
    public static void click(View root, String label) {
        View v = find(root, label);
        assertNotNull(label, v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Installs a package named as WeChat's, with a launcher activity, on the device. */
    public static void installWeChat(Application app) {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wx);
        ComponentName launcher = new ComponentName(wx.packageName, "com.tencent.mm.ui.LauncherUI");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** Types the digits on the payment-password keypad under root (keys 1-9, then 0 at position 10). */
    public static void keys(View root, String digits) {
        GridView grid = root.findViewById(R.id.gv_keybord);
        for (char c : digits.toCharArray()) {
            grid.getAdapter().getView(c == '0' ? 10 : c - '1', null, grid).findViewById(R.id.btn_keys).performClick();
        }
    }

    /** A pull gesture on a pull-to-refresh view: down from near its top, or up from its list's last row. */
    public static void pull(View ptr, boolean down) {
        View inner = ((PullToRefreshBase<?>) ptr).getRefreshableView();
        if (!down && inner instanceof AbsListView) {
            ((AbsListView) inner).setSelection(((AbsListView) inner).getCount() - 1);
            idle();
        }
        float from = down ? 100 : 600;
        float to = down ? 600 : 100;
        gesture(ptr, new float[] {10, 10, 10, 10}, new float[] {from, from + (to - from) / 10, (from + to) / 2, to});
    }

    /** Renders the view: the range bars work out their values while drawing. */
    public static void draw(View v) {
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Drags a thumb of the range bar from one percentage to another, then draws it. */
    public static void drag(SeekBar bar, double from, double to) {
        int tw = bar.getResources().getDrawable(R.mipmap.controller_click).getIntrinsicWidth();
        float y = 50 + bar.getResources().getDrawable(R.mipmap.controller_click).getIntrinsicHeight() / 2f;
        float a = (float) (tw / 2 + from * (bar.getWidth() - tw) / 100), b = (float) (tw / 2 + to * (bar.getWidth() - tw) / 100);
        gesture(bar, new float[] {a, b, b}, new float[] {y, y, y});
        draw(bar);
    }

    /** Touches down at the first point, moves through the others and lifts at the last. */
    private static void gesture(View v, float[] xs, float[] ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t, action, xs[i], ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }
}
