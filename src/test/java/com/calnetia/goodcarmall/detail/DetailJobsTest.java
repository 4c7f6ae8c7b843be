/*
 * Exercises the car detail screen and the account lists reached from it: collection, browsing
 * history and reservations. It also covers seller calls, paying for or failing to pay for a
 * reservation, cancelling one, sharing, and the detail screen whose favourite is stored locally.
 * Each test starts a StubServer, usually logs a User in through TestSupport.login, builds
 * activities with Robolectric and drives them by clicking views or dialog and popup text. It then
 * checks both the screen and the User's server-side fields: marked, history, bookings and balance.
 * detail() builds the extras CarDetailActivity reads, book() reserves cars through the app's own
 * HTTP client, and page() fetches what the shadowed WebView only records.
 */
package com.calnetia.goodcarmall.detail;

import static com.calnetia.goodcarmall.TestSupport.click;
import static com.calnetia.goodcarmall.TestSupport.dialogView;
import static com.calnetia.goodcarmall.TestSupport.find;
import static com.calnetia.goodcarmall.TestSupport.keys;
import static com.calnetia.goodcarmall.TestSupport.latestPopup;
import static com.calnetia.goodcarmall.TestSupport.pull;
import static com.calnetia.goodcarmall.TestSupport.text;
import static com.calnetia.goodcarmall.TestSupport.waitFor;
import static com.calnetia.goodcarmall.TestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.TestSupport;
import com.calnetia.goodcarmall.activity.BrowsingRecordActivity;
import com.calnetia.goodcarmall.activity.CarDetailActivity;
import com.calnetia.goodcarmall.activity.CarInfoDetailActivity;
import com.calnetia.goodcarmall.activity.CollectionActivity;
import com.calnetia.goodcarmall.activity.ConfigureWebView;
import com.calnetia.goodcarmall.activity.LoginActivity;
import com.calnetia.goodcarmall.activity.ReserveListActivity;
import com.calnetia.goodcarmall.database.DatabaseUtil;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.activity.newcar.NewCarDetailActivity;
import com.calnetia.goodcarmall.requestCallBack.MyCallBack;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.utils.RSAUtils;
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.calnetia.goodcarmall.wallet.activity.WalletManagerActivity;
import com.calnetia.goodcarmall.wxapi.WXEntryActivity;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;
import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {
    /**
     * The car id is appended directly to this base. The share test expects further query
     * parameters after the id.
     */
    private static final String CAR_URL = "https://shop.example:10080/mobile/get_h5_single_car_info/?car_id=";
    /**
     * Started in setUp and stopped in tearDown, so every test begins with the server's initial
     * data.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void detailLoadsCarPageWithSessionAndOpensParameters() {
        // Login comes first so that the session cookie exists when the activity loads its page.
        // The check then looks for a sessionid entry under the car's URL.
        TestSupport.login(server, app);
        CarDetailActivity a = Robolectric.buildActivity(CarDetailActivity.class, detail("1001", false)).setup().get();
        WebView wv = a.findViewById(R.id.wv_carDetail);
        assertEquals(CAR_URL + "1001", shadowOf(wv).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(CAR_URL + "1001").contains("sessionid="));

        // Calls the WebView client directly with a parameter-page URL. The activity answers by
        // starting ConfigureWebView, which the next lines build from that intent.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://shop.example:10080/mobile/get_h5_single_car_parameter/?car_id=1001");
        Intent next = shadowOf(a).getNextStartedActivity();
        ConfigureWebView c = Robolectric.buildActivity(ConfigureWebView.class, next).setup().get();
        String url = shadowOf((WebView) c.findViewById(R.id.wv_carInfo)).getLastLoadedUrl();
        // Only the path and query are compared, so the host that ConfigureWebView loads from does
        // not affect the check.
        assertTrue(url, url.endsWith("/mobile/get_h5_single_car_parameter/?car_id=1001"));
        a.findViewById(R.id.nav_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void collectNeedsLoginThenTogglesMark() {
        CarDetailActivity a = Robolectric.buildActivity(CarDetailActivity.class, detail("1002", false)).setup().get();
        // Without a login, collecting shows a dialog, and its 去登陆 button starts LoginActivity.
        a.findViewById(R.id.tv_collect).performClick();
        assertNotNull(find(dialogView(), "您还没有登录！"));
        click(dialogView(), "去登陆");
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        User u = TestSupport.login(server, app);
        // A new activity is built after login because the first one was created while logged out.
        a = Robolectric.buildActivity(CarDetailActivity.class, detail("1002", false)).setup().get();
        TextView collect = a.findViewById(R.id.tv_collect);
        // Each tap flips both the label and the server-side mark: car 1002 is added to marked, and
        // the second tap leaves marked empty.
        collect.performClick();
        waitFor(() -> "取消收藏".contentEquals(collect.getText()));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(u.marked.contains("1002"));
        collect.performClick();
        waitFor(() -> "收藏".contentEquals(collect.getText()));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(u.marked.isEmpty());
    }

    @Test
    public void collectionListsPagesOpensAndClears() {
        User u = TestSupport.login(server, app);
        // Ten used cars and one new car are marked. The first page shows ten rows (count 11) and
        // the pull-up brings the eleventh (count 12).
        for (int i = 1001; i <= 1010; i++) {
            u.marked.add(String.valueOf(i));
        }
        String newCar = server.data.getAsJsonArray("new_cars").get(0).getAsJsonObject().get("car_id").getAsString();
        u.markedNew.add(newCar);
        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        PullToRefreshListView plv = a.findViewById(R.id.plv_collectList);
        ListView lv = plv.getRefreshableView();
        waitFor(() -> lv.getCount() == 11);
        assertTrue(rowText(lv, 1).contains("丰田卡罗拉"));
        pull(plv, false);
        waitFor(() -> lv.getCount() == 12);
        // Position 11 is the new car. It opens NewCarDetailActivity with car_id as an int extra,
        // while used cars pass car_id as a string.
        shadowOf(lv).performItemClick(11);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(NewCarDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Integer.parseInt(newCar), open.getIntExtra("car_id", 0));
        // Position 1 is car 1010, the last one marked, and its intent carries marked true.
        shadowOf(lv).performItemClick(1);
        open = shadowOf(a).getNextStartedActivity();
        assertEquals("1010", open.getStringExtra("car_id"));
        assertTrue(open.getBooleanExtra("marked", false));

        // Clearing must empty both the used-car and the new-car marks on the server, and leave the
        // no-data view showing.
        click(a.findViewById(R.id.title_bar), "清除");
        waitFor(() -> a.findViewById(R.id.rl_noData).getVisibility() == View.VISIBLE);
        assertTrue(u.marked.isEmpty() && u.markedNew.isEmpty());
    }

    @Test
    public void viewedCarIsInHistoryUntilCleared() throws Exception {
        User u = TestSupport.login(server, app);
        CarDetailActivity d = Robolectric.buildActivity(CarDetailActivity.class, detail("1003", false)).setup().get();
        // The shadowed WebView never requests the page itself, so page() fetches it with the
        // session cookie; after that, car 1003 appears in the history read next.
        page(shadowOf((WebView) d.findViewById(R.id.wv_carDetail)).getLastLoadedUrl());
        BrowsingRecordActivity a = Robolectric.buildActivity(BrowsingRecordActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.plv_recordList)).getRefreshableView();
        // A count of 2 means one extra position plus the one viewed car.
        waitFor(() -> lv.getCount() == 2);
        assertTrue(rowText(lv, 1).contains("奥迪Q5"));
        shadowOf(lv).performItemClick(1);
        assertEquals("1003", shadowOf(a).getNextStartedActivity().getStringExtra("car_id"));

        click(a.findViewById(R.id.title_bar), "清除");
        waitFor(() -> a.findViewById(R.id.rl_noData).getVisibility() == View.VISIBLE);
        assertTrue(u.history.isEmpty());

        // A dealt car whose other flags the server leaves out.
        server.route("/mobile/get_browser_history_list/", req -> new JsonParser().parse("{res:'ok',data:[{car_models:'奥迪Q5',is_done:true}]}"));
        BrowsingRecordActivity b = Robolectric.buildActivity(BrowsingRecordActivity.class).setup().get();
        ListView lv2 = ((PullToRefreshListView) b.findViewById(R.id.plv_recordList)).getRefreshableView();
        waitFor(() -> lv2.getCount() == 2);
        assertTrue(rowText(lv2, 1).contains("已成交"));
    }

    @Test
    public void callSellerCountsThenDials() {
        CarDetailActivity a = Robolectric.buildActivity(CarDetailActivity.class, detail("1001", false)).setup().get();
        // Tapping the phone button asks for CALL_PHONE. The test grants it and delivers the result
        // itself with request code 7.
        a.findViewById(R.id.tv_phone).performClick();
        assertTrue(shadowOf(a).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.CALL_PHONE));
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        a.onRequestPermissionsResult(7, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, the server counts a phone check under the key "1001|Android", and a
        // dialog shows the seller's number from the extras.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(dialogView(), "400-000-0001") != null);
        assertEquals(1, server.data.getAsJsonObject("sale_phone_checks").get("1001|Android").getAsInt());
        // Confirming the dialog dials with ACTION_CALL and a tel: URI of the same number.
        click(dialogView(), "呼叫");
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0001", call.getDataString());
    }

    @Test
    public void reserveWithBalanceBooksTheCar() {
        User u = TestSupport.login(server, app);
        // Three things are set before paying: a balance above the deposit, a pay password on the
        // server, and the locally stored flag that one exists.
        u.balance = 5000;
        u.payPassword = "123456";
        StorageUtils.getInstance(app).setHavePaymentPWD(true);
        CarDetailActivity a = Robolectric.buildActivity(CarDetailActivity.class, detail("1004", false)).setup().get();
        // The pay popup shows the deposit of ¥2000.
        View pay = openPayPopup(a);
        assertTrue(find(pay, "¥2000") != null);
        click(pay, "确认支付");
        // Entering the password on the popup's keypad is enough to submit; the wait for the
        // activity to finish follows with no further tap.
        keys(latestPopup().getContentView(), "123456");
        waitFor(() -> a.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // 5000 minus the 2000 deposit leaves 3000.
        assertEquals(3000, u.balance, 0.001);
        // On success the activity opens ReserveListActivity. Built from that intent, the list
        // shows the new booking as 已预订.
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(ReserveListActivity.class.getName(), list.getComponent().getClassName());
        ReserveListActivity r = Robolectric.buildActivity(ReserveListActivity.class, list).setup().get();
        ListView lv = ((PullToRefreshListView) r.findViewById(R.id.plv_reserveList)).getRefreshableView();
        waitFor(() -> lv.getCount() == 2);
        assertTrue(rowText(lv, 1).contains("已预订"));
    }

    @Test
    public void reserveRefusedWithoutMoneyOrPasswordAndAlipayUnpaid() {
        User u = TestSupport.login(server, app);
        // With 100 against a 2000 deposit, the balance check refuses the payment before the
        // password flag is looked at.
        StorageUtils.getInstance(app).setHavePaymentPWD(false);
        u.balance = 100;
        CarDetailActivity a = Robolectric.buildActivity(CarDetailActivity.class, detail("1005", false)).setup().get();
        click(openPayPopup(a), "确认支付");
        assertEquals("钱包余额已不足以支付,请充值", ShadowToast.getTextOfLatestToast());

        // Once the balance is enough, the missing password flag shows a dialog whose 前往 button
        // opens WalletManagerActivity.
        u.balance = 5000;
        click(openPayPopup(a), "确认支付");
        assertNotNull(find(dialogView(), "当前账户暂未设置支付密码，请先前往设置密码"));
        click(dialogView(), "前往");
        assertEquals(WalletManagerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Paying through the 支付宝支付 option ends in a 支付失败 toast, with no booking and no change to
        // the balance.
        View pay = openPayPopup(a);
        click(pay, "支付宝支付");
        click(pay, "确认支付");
        waitToast("支付失败");
        assertTrue(u.bookings.isEmpty());
        assertEquals(5000, u.balance, 0.001);
    }

    @Test
    public void cancelReservationFromDetailReturnsDeposit() {
        User u = TestSupport.login(server, app);
        // book() tops the balance up by one deposit before paying it, so refunding the deposit
        // here brings the balance to 2000.
        book(u, "1006");
        CarDetailActivity a = Robolectric.buildActivity(CarDetailActivity.class, detail("1006", true)).setup().get();
        TextView reserve = a.findViewById(R.id.tv_reserve);
        assertEquals("取消预定", reserve.getText().toString());
        // Confirming with no reason chosen is refused with a toast, and the popup stays open.
        reserve.performClick();
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        View pop = latestPopup().getContentView();
        click(pop, "确定");
        assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());
        ListView reasons = pop.findViewById(R.id.islv);
        // The reason at position 1 is the one the server stores on the cancelled booking.
        shadowOf(reasons).performItemClick(1);
        click(pop, "确定");
        waitFor(() -> a.isFinishing());
        assertEquals("取消预定成功，订金已退还至钱包", ShadowToast.getTextOfLatestToast());
        assertEquals(2000, u.balance, 0.001);
        assertEquals("cancel", u.bookings.get(0).get("order_status"));
        assertEquals(reasons.getAdapter().getItem(1), u.bookings.get(0).get("reason"));

        // Reopened with fewer reasons, the popup asks for a new choice.
        book(u, "1007");
        CarDetailActivity b = Robolectric.buildActivity(CarDetailActivity.class, detail("1007", true)).setup().get();
        b.findViewById(R.id.tv_reserve).performClick();
        waitFor(() -> latestPopup().isShowing() && latestPopup().getContentView() != pop);
        View pop2 = latestPopup().getContentView();
        shadowOf((ListView) pop2.findViewById(R.id.islv)).performItemClick(4);
        pop2.findViewById(R.id.nav_back).performClick();
        server.route("/payment/cancel_book_car/", req -> new JsonParser().parse("{res:'ok',reasons:['其他原因']}"));
        b.findViewById(R.id.tv_reserve).performClick();
        waitFor(() -> latestPopup().isShowing());
        click(pop2, "确定");
        assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareToWeChat() {
        TestSupport.login(server, app);
        CarDetailActivity a = Robolectric.buildActivity(CarDetailActivity.class, detail("1007", false)).setup().get();
        // Sharing without the chat app installed only shows a toast.
        a.findViewById(R.id.nav_right).performClick();
        click(latestPopup().getContentView(), "微信好友");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // Once the app is installed, the share starts an activity in its package. The shared URL
        // adds share_flag and the seller's phone from the detail extras to the car's page.
        TestSupport.installWeChat(app);
        a.findViewById(R.id.nav_right).performClick();
        click(latestPopup().getContentView(), "微信好友");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals(CAR_URL + "1007&share_flag=1&share_phone_number=400-000-0001", sent.getStringExtra("webpageUrl"));

        // The share result comes back through WXEntryActivity with type 2 and errCode 0. It shows
        // a success toast and reports a share count keyed by car and channel.
        Intent result = new Intent(app, WXEntryActivity.class).putExtra("type", 2).putExtra("errCode", 0);
        Robolectric.buildActivity(WXEntryActivity.class, result).setup();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> server.data.has("share_counts"));
        assertEquals(1, server.data.getAsJsonObject("share_counts").get("1007|weChat").getAsInt());
    }

    @Test
    public void carInfoDetailShowsCarAndKeepsLocalFavourite() {
        // CarInfoDetailActivity loads car 1008 by car_id. Its price, status and store appear, and
        // the picture list and recommendation grid fill with 3 and 4 entries.
        Intent i = new Intent(app, CarInfoDetailActivity.class).putExtra("car_id", "1008").putExtra("carName", "大众朗逸");
        CarInfoDetailActivity a = Robolectric.buildActivity(CarInfoDetailActivity.class, i).setup().get();
        TextView price = a.findViewById(R.id.tv_carPrice);
        waitFor(() -> "9.6万".contentEquals(price.getText()));
        String screen = text(a.getWindow().getDecorView());
        assertTrue(screen, screen.contains("正在销售") && screen.contains("广州天河店"));
        assertEquals(3, ((ListView) a.findViewById(R.id.lv_showPicture)).getAdapter().getCount());
        assertEquals(4, ((android.widget.GridView) a.findViewById(R.id.gv_recommend)).getAdapter().getCount());

        // This screen keeps its favourite in DatabaseUtil, not on the server. After collecting,
        // queryById returns false; after uncollecting, it returns true.
        TextView collect = a.findViewById(R.id.rb_collection);
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        assertEquals("取消收藏", collect.getText().toString());
        assertFalse(new DatabaseUtil(app).queryById("1008", DatabaseUtil.TYPE_COLLECT));
        collect.performClick();
        assertEquals("收藏", collect.getText().toString());
        assertTrue(new DatabaseUtil(app).queryById("1008", DatabaseUtil.TYPE_COLLECT));

        // The dialog count is taken first, so denying the permission asked by rb_ordered can be
        // shown to add no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        a.findViewById(R.id.rb_ordered).performClick();
        TestSupport.deny(a);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void reservationListPagesOpensAndDials() {
        User u = TestSupport.login(server, app);
        // Eleven cars are booked, so the first page shows ten rows (count 11) and a pull-up adds
        // the last (count 12).
        String[] cars = {"1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008", "1010", "1011", "1012"};
        for (String id : cars) {
            book(u, id);
        }
        ReserveListActivity a = Robolectric.buildActivity(ReserveListActivity.class).setup().get();
        PullToRefreshListView plv = a.findViewById(R.id.plv_reserveList);
        ListView lv = plv.getRefreshableView();
        waitFor(() -> lv.getCount() == 11);
        assertTrue(rowText(lv, 1).contains("已预订"));
        pull(plv, false);
        waitFor(() -> lv.getCount() == 12);

        // Position 1 is 1012, the last car booked, and it opens the detail screen with is_booked
        // true.
        shadowOf(lv).performItemClick(1);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("1012", open.getStringExtra("car_id"));
        assertTrue(open.getBooleanExtra("is_booked", false));

        // CALL_PHONE is granted up front, so confirming the contact dialog starts the call. The
        // number must equal sale_phone of the server's cars entry at index 11.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_contact).performClick();
        click(dialogView(), "确定");
        assertEquals("tel:" + server.data.getAsJsonArray("cars").get(11).getAsJsonObject().get("sale_phone").getAsString(),
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    /**
     * show_cancel follows the booked flag and show_booked is its opposite, so one builder covers
     * both the reserve and the cancel layouts.
     */
    private Intent detail(String id, boolean booked) {
        return new Intent(app, CarDetailActivity.class).putExtra("car_id", id).putExtra("is_booked", booked)
                .putExtra("show_cancel", booked).putExtra("show_booked", !booked).putExtra("sale_phone", "400-000-0001")
                .putExtra("share_title", "车源" + id).putExtra("share_content", "好车");
    }

    private View openPayPopup(CarDetailActivity a) {
        a.findViewById(R.id.tv_reserve).performClick();
        // Waits until the latest dialog has closed and the popup is showing, so the view returned
        // is the pay popup and not an earlier one.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && latestPopup().isShowing());
        return latestPopup().getContentView();
    }

    /** Books a car with the balance through the server's own payment path. */
    private void book(User u, String carId) {
        // The password and one deposit are set first so the server accepts a balance payment. The
        // password is sent RSA-encrypted, as the app sends it.
        u.payPassword = "123456";
        u.balance += 2000;
        int before = u.bookings.size();
        HashMap<String, String> p = new HashMap<>();
        p.put("payment_channel", "balance");
        p.put("car_id", carId);
        p.put("type_short", "YD");
        p.put("secret_password", RSAUtils.getRSAString(app, "123456"));
        OkHttpManager.postCookieAsync("https://shop.example:10080/payment/gen_payment_info/", p,
                new MyCallBack(1, app, new CommonJsonModel(), new Handler(Looper.getMainLooper())), app);
        // The wait for one more booking makes this call finish before the caller goes on.
        waitFor(() -> u.bookings.size() == before + 1);
    }

    /** What the WebView would get for this URL, sent with the WebView's cookies. */
    private static String page(String url) throws Exception {
        // The request goes to OkHttpManager.redirect(url), while the cookie is looked up under the
        // original url, the key the WebView's cookies are stored under.
        Request.Builder b = new Request.Builder().url(OkHttpManager.redirect(url));
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) {
            b.header("Cookie", cookie);
        }
        // try-with-resources closes the response after its body has been read into a string.
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return r.body().string();
        }
    }

    private static String rowText(ListView lv, int position) {
        // Flattens all text in a freshly built row view, so checks can match substrings without
        // knowing the row layout.
        return text(lv.getAdapter().getView(position, null, lv));
    }
}
