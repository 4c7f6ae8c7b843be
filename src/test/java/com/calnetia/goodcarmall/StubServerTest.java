package com.calnetia.goodcarmall;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnetia.goodcarmall.model.LaunchModel;
import com.calnetia.goodcarmall.requestCallBack.MyCallBack;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.utils.RSAUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

    private StubServer server;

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
    public void openscreenReadsAsLaunchModel() {
        AtomicReference<Object> got = new AtomicReference<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.set(msg.what == 10001 ? msg.obj : "what " + msg.what);
            }
        };
        OkHttpManager.getAsync("http://www.carmall.example:10080/mobile/openscreen/",
                new MyCallBack<>(10001, RuntimeEnvironment.getApplication(), new LaunchModel(), handler));
        TestSupport.waitFor(() -> got.get() != null);

        LaunchModel model = (LaunchModel) got.get();
        assertEquals("ok", model.getRes());
        assertEquals(server.data.getAsJsonObject("openscreen").get("wait_time").getAsInt(), model.getWait_time());
        assertEquals("/static/openscreen.png", model.getOpenscreen_info().getImg_src());
    }

    @Test
    public void rsaStringIsReadBackByTheServerKey() {
        String sent = RSAUtils.getRSAString(RuntimeEnvironment.getApplication(), "123456");
        assertEquals("123456", server.rsaDecrypt(sent));
    }
}
