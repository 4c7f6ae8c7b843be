package com.calnetia.goodcarmall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calnetia.goodcarmall.cookie.PersistentCookieJar;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.requestCallBack.MyCallBack;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.utils.StorageUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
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
     * Starts the stand-in server on a free loopback port and points the app's HTTP layer at it. Also drops
     * StorageUtils' kept instance, whose static context would carry one test's preferences into the next.
     */
    public static StubServer startServer() {
        try {
            Field kept = StorageUtils.class.getDeclaredField("storageUtils");
            kept.setAccessible(true);
            kept.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        StubServer server = StubServer.start(0);
        System.setProperty("goodcarmall.server", server.url());
        return server;
    }

    /** Registers PHONE on the server and logs in through the app's own login call. */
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
        waitFor(PersistentCookieJar::isLogin);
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
