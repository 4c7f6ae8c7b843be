package com.calnetia.goodcarmall.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnetia.goodcarmall.cookie.PersistentCookieJar;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.requestCallBack.MyCallBack;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OkHttpManagerTest {

    private HttpServer server;
    private final Map<String, String> seen = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private Context context;
    private Handler handler;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/mobile/get_car_list/", ex -> {
            seen.put("query", ex.getRequestURI().getRawQuery());
            seen.put("cookie", ex.getRequestHeaders().getFirst("Cookie"));
            reply(ex, 200, "{\"res\":\"ok\",\"msg\":\"列表\"}");
        });
        server.createContext("/mobile/login/", ex -> {
            seen.put("form", read(ex.getRequestBody()));
            ex.getResponseHeaders().add("Set-Cookie", "sessionid=abc123; Path=/; Max-Age=2592000");
            reply(ex, 200, "{\"res\":\"ok\",\"msg\":\"登录成功\"}");
        });
        server.createContext("/mobile/broken/", ex -> reply(ex, 500, "oops"));
        server.start();
        System.setProperty(OkHttpManager.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty(OkHttpManager.SERVER_PROPERTY);
        PersistentCookieJar.logout();
        server.stop(0);
    }

    @Test
    public void getWithParamsParsesIntoModelUnderSameWhat() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("city", "全国");
        params.put("page", "1");
        OkHttpManager.getAsync(OkHttpManager.getUrl(params, "http://www.carmall.example:10080/mobile/get_car_list/"),
                new MyCallBack<>(7, context, new CommonJsonModel(), handler));
        Message msg = awaitMessage();
        assertEquals("city=%E5%85%A8%E5%9B%BD&page=1", seen.get("query"));
        assertEquals(7, msg.what);
        assertEquals("ok", ((CommonJsonModel) msg.obj).getRes());
        assertEquals("列表", ((CommonJsonModel) msg.obj).getMsg());
    }

    @Test
    public void loginStoresSessionCookie() {
        assertFalse(PersistentCookieJar.isLogin());
        Map<String, String> params = new LinkedHashMap<>();
        params.put("username", "13800000000");
        params.put("password", "secret");
        OkHttpManager.loginAsync("http://api.shop.example:10080/mobile/login/", params,
                new MyCallBack<>(1, context, new CommonJsonModel(), handler), context);
        Message msg = awaitMessage();
        assertEquals("username=13800000000&password=secret", seen.get("form"));
        assertEquals(1, msg.what);
        assertTrue(PersistentCookieJar.isLogin());
        assertEquals("sessionid=abc123", StorageUtils.getInstance(context).getSessionId());

        OkHttpManager.getAsync("http://www.carmall.example:10080/mobile/get_car_list/",
                new MyCallBack<>(2, context, new CommonJsonModel(), handler));
        awaitMessage();
        assertEquals("sessionid=abc123", seen.get("cookie"));
    }

    @Test
    public void failurePostsWhat200WithoutObject() {
        OkHttpManager.getAsync("http://www.carmall.example:10080/mobile/broken/",
                new MyCallBack<>(7, context, new CommonJsonModel(), handler));
        Message msg = awaitMessage();
        assertEquals(200, msg.what);
        assertNull(msg.obj);
    }

    private Message awaitMessage() {
        int before = messages.size();
        long end = System.currentTimeMillis() + 10_000;
        while (messages.size() == before) {
            if (System.currentTimeMillis() > end) {
                fail("no answer within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return messages.get(messages.size() - 1);
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
