package com.calnetia.goodcarmall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calnetia.goodcarmall.cookie.PersistentCookieJar;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.requestCallBack.MyCallBack;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.utils.StorageUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.User;

/** Shared by the tests: the stand-in server, a logged-in user, waiting for asynchronous answers. */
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

    /** Registers PHONE on the server and logs in through the app's own login call; waits until the session is stored. */
    public static User login(StubServer server, Context context) {
        User user = server.userByPhone(PHONE);
        if (user == null) {
            user = server.newUser(PHONE, PASSWORD);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("username", PHONE);
        params.put("password", PASSWORD);
        OkHttpManager.loginAsync("http://api.shop.example:10080/mobile/login/", params,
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
}
