/*
 * Drives the account screens end to end against a StubServer that is started fresh for each test.
 * The tests cover registration, password and SMS login, password reset and change, settings,
 * feedback and avatar uploads, the sell-car form, and the entries on the mine tab. Each tap is a
 * performClick followed by a main-looper idle. Results are checked through toasts, dialogs,
 * started intents and the server's stored JSON and User objects. setUp resets StorageUtils' kept
 * instance through startServer, and tearDown logs the cookie jar out before stopping the server.
 */
package com.calnetia.goodcarmall.account;

import static com.calnetia.goodcarmall.TestSupport.PASSWORD;
import static com.calnetia.goodcarmall.TestSupport.PHONE;
import static com.calnetia.goodcarmall.TestSupport.back;
import static com.calnetia.goodcarmall.TestSupport.idle;
import static com.calnetia.goodcarmall.TestSupport.open;
import static com.calnetia.goodcarmall.TestSupport.start;
import static com.calnetia.goodcarmall.TestSupport.type;
import static com.calnetia.goodcarmall.TestSupport.waitFor;
import static com.calnetia.goodcarmall.TestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.TestSupport;
import com.calnetia.goodcarmall.activity.AboutUsActivity;
import com.calnetia.goodcarmall.activity.BrowsingRecordActivity;
import com.calnetia.goodcarmall.activity.CameraPicActivity;
import com.calnetia.goodcarmall.activity.ChangePwdActivity;
import com.calnetia.goodcarmall.activity.CitySelectActivity;
import com.calnetia.goodcarmall.activity.CollectionActivity;
import com.calnetia.goodcarmall.activity.FeedBackActivity;
import com.calnetia.goodcarmall.activity.ForgetPasswordActivity;
import com.calnetia.goodcarmall.activity.LoginActivity;
import com.calnetia.goodcarmall.activity.MainActivity;
import com.calnetia.goodcarmall.activity.RegisterActivity;
import com.calnetia.goodcarmall.activity.ReserveListActivity;
import com.calnetia.goodcarmall.activity.SelectBrandActivity;
import com.calnetia.goodcarmall.activity.SettingActivity;
import com.calnetia.goodcarmall.activity.SubscribeActivity;
import com.calnetia.goodcarmall.activity.WebViewActivity;
import com.calnetia.goodcarmall.cookie.PersistentCookieJar;
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.calnetia.goodcarmall.wallet.activity.MyMoneyActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushInterface;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;
import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * A second number, distinct from TestSupport.PHONE. It is used for accounts that are created
     * through the app itself, not seeded on the server beforehand.
     */
    private static final String PHONE2 = "13900000002";
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        // startServer also points the goodcarmall.server system property at this server's URL.
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Runs before the server stops, so the next test starts with the cookie jar logged out.
        PersistentCookieJar.logout();
        server.stop();
    }

    @Test
    public void registerWithSmsCodeChecksAndAgreement() {
        // A null intent builds the screen by class alone.
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_userName_login);
        click(login, R.id.nav_right_text);
        // With no buttons passed, open only idles and takes the RegisterActivity intent that the
        // previous click started.
        RegisterActivity reg = open(login, RegisterActivity.class);
        // Seven digits fail the phone check. The three checks are asserted right after each click,
        // without waiting, because they toast before any request is sent.
        type(reg, R.id.et_register_num, "1390000");
        click(reg, R.id.btn_register);
        assertEquals("请正确填写您的手机号码！", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_register_num, PHONE2);
        click(reg, R.id.btn_register);
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_register_pwd, "pw1111");
        type(reg, R.id.et_register_twicePwd, "pw2222");
        click(reg, R.id.btn_register);
        assertEquals("两次输入密码不一致，请重新输入！", ShadowToast.getTextOfLatestToast());

        click(reg, R.id.tv_agreement);
        WebViewActivity web = open(reg, WebViewActivity.class);
        // Only the path is compared, because the host comes from the server URL that startServer
        // set.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.wv_carInfo)).getLastLoadedUrl()
                .endsWith("/mobile/get_sign_in_protocol/"));

        // Asking for a code goes to the server, so the toast is awaited. server.smsCode then reads
        // the code the server issued for that number.
        click(reg, R.id.tv_getCode);
        waitToast("验证码已发送");
        type(reg, R.id.et_register_code, server.smsCode(PHONE2));
        type(reg, R.id.et_register_twicePwd, "pw1111");
        click(reg, R.id.btn_register);
        // Finishing the screen marks success. The stored password confirms that the matching
        // second entry was sent.
        waitFor(reg::isFinishing);
        assertEquals("pw1111", server.userByPhone(PHONE2).password);
    }

    @Test
    public void passwordLoginShowsUserKeepsSessionAndBindsPush() {
        User user = server.newUser(PHONE, PASSWORD);
        // tab("mine") sets the jump_type extra. The test expects the mine tab to open with the
        // login label showing.
        MainActivity main = start(MainActivity.class, tab("mine"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_mine_login).getVisibility());
        LoginActivity login = open(main, LoginActivity.class, main.findViewById(R.id.tv_mine_login));
        click(login, R.id.tv_userName_login);
        // Eleven digits that begin with 2 are still rejected as a phone number.
        type(login, R.id.et_login_num, "23800000001");
        click(login, R.id.btn_login);
        assertEquals("请正确填写您的手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_num, PHONE);
        click(login, R.id.btn_login);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // A wrong password reaches the server, so its toast arrives later and is waited for.
        type(login, R.id.et_login_pwd, "wrong1");
        click(login, R.id.btn_login);
        waitToast("用户名或密码错误");
        type(login, R.id.et_login_pwd, PASSWORD);
        click(login, R.id.btn_login);
        // Waits for the login screen to finish and hands its result to main, so the mine tab can
        // refresh before it is read.
        back(main, login);
        // Checks that a password login does not keep the password in the CALNETIA preferences.
        assertFalse(app.getSharedPreferences("CALNETIA", 0).contains("LOGIN_PWD"));

        assertEquals(PHONE, ((TextView) main.findViewById(R.id.tv_mine_name)).getText().toString());
        // Push binding finishes after login, so the wait compares the registration id with the one
        // the server recorded for the user.
        waitFor(() -> JPushInterface.getRegistrationID(app).equals(user.jpushId));
    }

    @Test
    public void quickLoginBySmsCode() {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_login_phone, PHONE2);
        click(login, R.id.tv_getCode);
        waitToast("验证码已发送");
        // A label starting with 重试( shows that the resend countdown has begun.
        waitFor(() -> ((TextView) login.findViewById(R.id.tv_getCode)).getText().toString().startsWith("重试("));
        // A leading 0 makes a code that cannot equal the issued one.
        type(login, R.id.et_login_code, "0" + server.smsCode(PHONE2));
        click(login, R.id.btn_login_phone);
        waitToast("验证码错误或已失效");
        type(login, R.id.et_login_code, server.smsCode(PHONE2));
        click(login, R.id.btn_login_phone);
        waitFor(login::isFinishing);
        assertTrue(PersistentCookieJar.isLogin());
        assertEquals(PHONE2, StorageUtils.getInstance(app).getLoginName());
        // An account made by SMS login is expected to report that it has no password.
        assertFalse(StorageUtils.getInstance(app).getHavePWD());
    }

    @Test
    public void forgotPasswordThenLoginWithNewOne() {
        server.newUser(PHONE, PASSWORD);
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_forgotPassword);
        ForgetPasswordActivity forget = open(login, ForgetPasswordActivity.class);
        type(forget, R.id.et_register_num, PHONE);
        click(forget, R.id.tv_getCode);
        waitToast("验证码已发送");
        type(forget, R.id.et_register_code, server.smsCode(PHONE));
        type(forget, R.id.et_register_pwd, "newpw1");
        type(forget, R.id.et_register_twicePwd, "newpw1");
        click(forget, R.id.btn_register);
        waitFor(forget::isFinishing);

        // The login screen stays open under the reset screen, so the new password is tried there.
        click(login, R.id.tv_userName_login);
        type(login, R.id.et_login_num, PHONE);
        type(login, R.id.et_login_pwd, "newpw1");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertTrue(PersistentCookieJar.isLogin());
    }

    @Test
    public void changePasswordAndSetPasswordFromSettings() {
        // Seeds PHONE with PASSWORD, logs in through the app's HTTP call, and waits until the
        // session id is stored.
        User user = TestSupport.login(server, app);
        SettingActivity setting = start(SettingActivity.class, null);
        ChangePwdActivity change = changePassword(setting, "newpw2");
        assertEquals("修改密码", ((TextView) change.findViewById(R.id.nav_title)).getText().toString());
        // Reads the User object that login returned, so the test expects the server to update that
        // object in place.
        assertEquals("newpw2", user.password);
        assertTrue(PersistentCookieJar.isLogin());

        // A second account is made by SMS login only, so it has no password. Settings should then
        // offer to set one, with the original-password row hidden.
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_login_phone, PHONE2);
        click(login, R.id.tv_getCode);
        waitFor(() -> server.smsCode(PHONE2) != null);
        type(login, R.id.et_login_code, server.smsCode(PHONE2));
        click(login, R.id.btn_login_phone);
        waitFor(login::isFinishing);
        setting = start(SettingActivity.class, null);
        assertEquals("设置密码", ((TextView) setting.findViewById(R.id.tv_changePWD)).getText().toString());
        change = changePassword(setting, "setpw3");
        assertEquals(View.GONE, change.findViewById(R.id.rl_originalPassword).getVisibility());
        assertEquals("setpw3", server.userByPhone(PHONE2).password);
        assertEquals("修改密码", ((TextView) setting.findViewById(R.id.tv_changePWD)).getText().toString());
    }

    @Test
    public void settingsCacheAboutAndLogout() throws Exception {
        TestSupport.login(server, app);
        // External storage is marked mounted before the file is written, because the cache size
        // shown is expected to count it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cached = new File(app.getExternalCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 4096 bytes shows as "4.00KB", because 4096 / 1024 = 4. After clearing, the label is
            // expected to read "0K".
            out.write(new byte[4096]);
        }
        MainActivity main = start(MainActivity.class, tab("mine"));
        SettingActivity setting = open(main, SettingActivity.class, main.findViewById(R.id.rl_mine_setting));
        assertEquals("4.00KB", ((TextView) setting.findViewById(R.id.tv_cacheSize)).getText().toString());
        click(setting, R.id.rl_mine_clearCache);
        assertFalse(cached.exists());
        assertEquals("0K", ((TextView) setting.findViewById(R.id.tv_cacheSize)).getText().toString());
        click(setting, R.id.rl_mine_aboutUs);
        open(setting, AboutUsActivity.class);

        click(setting, R.id.btn_exit_login);
        waitFor(setting::isFinishing);
        assertFalse(PersistentCookieJar.isLogin());
        // Delivers the settings result to main, after which the mine tab should show the login
        // label again and start LoginActivity.
        back(main, setting);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_mine_login).getVisibility());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    // instrumented, the activity reads Robolectric's paused clock, so both pictures are written in the same millisecond
    @Config(instrumentedPackages = "com.calnetia.goodcarmall.activity")
    public void feedbackWithPictureUploads() throws Exception {
        SettingActivity setting = start(SettingActivity.class, null);
        click(setting, R.id.rl_mine_feedback);
        FeedBackActivity feedback = open(setting, FeedBackActivity.class);
        click(feedback, R.id.tv_sure);
        assertEquals("输入反馈内容不能为空！", ShadowToast.getTextOfLatestToast());
        // The dialog count before the tap proves that a refused permission opens no picture
        // chooser.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tapAddPicture(feedback, R.id.rv_feedBack);
        TestSupport.deny(feedback);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Writes two 30-pixel-tall pictures, car40.png and car41.png. Their different widths give
        // different bytes, which the final check relies on.
        pickPicture(feedback, R.id.rv_feedBack, 2, 40);
        type(feedback, R.id.et_content, "刹车有异响");
        click(feedback, R.id.tv_sure);
        waitToast("上传成功");
        // server.data is the server's JSON store. The first feedback entry holds the comment and
        // image paths that were uploaded.
        JsonObject stored = server.data.getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("刹车有异响", stored.get("comments").getAsString());
        JsonArray images = stored.getAsJsonArray("images");
        assertEquals(2, images.size());
        // Fetches both uploaded files back from the server and expects their contents to differ.
        assertFalse(Arrays.equals(upload(images.get(0).getAsString()), upload(images.get(1).getAsString())));
    }

    /**
     * Plain GET of a server-relative path. The try block closes the response after its body is
     * read.
     */
    private byte[] upload(String path) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.url() + path).build()).execute()) {
            return r.body().bytes();
        }
    }

    @Test
    public void avatarUploadFromMineTab() throws Exception {
        User user = TestSupport.login(server, app);
        MainActivity main = start(MainActivity.class, tab("mine"));
        ImageView photo = main.findViewById(R.id.civ_photo);
        // Cancels any pending Picasso load into the avatar, so that only the picked picture is
        // expected to fill it.
        Picasso.with(app).cancelRequest(photo);
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(main, R.id.rl_login);
        TestSupport.deny(main);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        click(main, R.id.rl_login);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Grants the permissions that were actually asked for, then reports the grant to the
        // activity directly.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Choosing the album option is expected to start an ACTION_PICK intent, which the test
        // answers with a file Uri.
        ShadowDialog.getLatestDialog().findViewById(R.id.fromphoto).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // 1024 is at least 1000, so the picture is a 1024 by 1024 square of random dots.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(1024))));
        waitToast("上传头像成功");
        assertTrue(user.headImage.startsWith("/media/account/head_"));
        assertEquals(user.headImage, StorageUtils.getInstance(app).getImg());
        // The displayed bitmap keeps the picked picture's full width of 1024.
        assertEquals(1024, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        // out of reach, a failed upload still closes the progress dialog
        TestSupport.serverUnreachable();
        click(main, R.id.rl_login);
        ShadowDialog.getLatestDialog().findViewById(R.id.fromphoto).performClick();
        // Picks a small 40-wide picture while the server is out of reach.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(40))));
        TestSupport.waitProgressClosed();
    }

    @Test
    public void sellCarFormChecksPhotosAndConfirmsSecondOrder() throws Exception {
        MainActivity main = start(MainActivity.class, tab("sellcar"));
        // The checks fire in order: city, then brand, then phone. Each is satisfied in turn before
        // the next click.
        click(main, R.id.tv_submits);
        assertEquals("请选择城市！", ShadowToast.getTextOfLatestToast());
        pickCity(main);
        click(main, R.id.tv_submits);
        assertEquals("请选择品牌！", ShadowToast.getTextOfLatestToast());
        pickBrand(main);
        type(main, R.id.et_car_num, "1380000");
        click(main, R.id.tv_submits);
        assertEquals("请输入正确的联系方式！", ShadowToast.getTextOfLatestToast());
        type(main, R.id.et_car_num, PHONE);
        // One large picture, so the stored order should list exactly one image.
        pickPicture(main, R.id.rv_sale_pic, 1, 1024);
        click(main, R.id.tv_submits);
        // dialogText throws while no dialog is showing. Inside waitFor that counts as not ready
        // yet.
        waitFor(() -> dialogText(R.id.alert_msg).startsWith("提交成功"));
        JsonArray orders = server.data.getAsJsonArray("sell_orders");
        assertEquals(1, orders.get(0).getAsJsonObject().getAsJsonArray("images").size());
        ShadowDialog.getLatestDialog().dismiss();

        // The same phone is submitted again without a picture. A repeat-submit confirmation is
        // expected, and its negative button goes ahead with the second order.
        pickCity(main);
        pickBrand(main);
        type(main, R.id.et_car_num, PHONE);
        click(main, R.id.tv_submits);
        waitFor(() -> dialogText(R.id.alert_msg).contains("确定再次提交"));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_neg).performClick();
        // This is the same JsonArray read earlier, so the wait relies on the server appending to
        // it in place.
        waitFor(() -> orders.size() == 2);
        assertEquals(PHONE, orders.get(1).getAsJsonObject().get("mobile_phone_number").getAsString());

        // out of reach, a failed order still closes the progress dialog
        TestSupport.serverUnreachable();
        ((TextView) main.findViewById(R.id.tv_carAddress)).setText("上海");
        ((TextView) main.findViewById(R.id.tv_carBrand)).setText("奥迪/A4L/2017款");
        // City and brand were filled in directly above, because the pickers' lists come from the
        // server, which is now unreachable.
        type(main, R.id.et_car_num, PHONE);
        click(main, R.id.tv_submits);
        TestSupport.waitProgressClosed();
    }

    @Test
    public void mineEntriesOpenTheirScreens() {
        MainActivity main = start(MainActivity.class, tab("mine"));
        click(main, R.id.rl_mine_wallet);
        // Logged out, the wallet entry sends the user to login first.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        TestSupport.login(server, app);
        // ids and screens are parallel arrays, so entry i is expected to start screens[i].
        int[] ids = {R.id.rl_mine_wallet, R.id.rl_mine_reserve, R.id.rl_mine_collection, R.id.rl_mine_history,
                R.id.rl_mine_subscribe, R.id.rl_mine_setting};
        Class<?>[] screens = {MyMoneyActivity.class, ReserveListActivity.class, CollectionActivity.class,
                BrowsingRecordActivity.class, SubscribeActivity.class, SettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            // Each check removes the intent it reads, so the next check sees only its own tap.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * The original password is always typed. On a screen where that row is hidden, the entry is
     * still accepted by setText.
     */
    private ChangePwdActivity changePassword(SettingActivity setting, String password) {
        ChangePwdActivity change = open(setting, ChangePwdActivity.class, setting.findViewById(R.id.rl_mine_changePwd));
        // Typed as TestSupport.PASSWORD, which only matches accounts seeded through
        // TestSupport.login.
        type(change, R.id.et_originalPassword, PASSWORD);
        type(change, R.id.et_newPwd, password);
        type(change, R.id.et_confirmPwd, password);
        click(change, R.id.btn_changePwd);
        // back delivers the result to settings, which is expected to relabel its password entry.
        back(setting, change);
        return change;
    }

    private void pickCity(MainActivity main) {
        CitySelectActivity city = open(main, CitySelectActivity.class, main.findViewById(R.id.tv_carAddress));
        ListView list = city.findViewById(R.id.lv_cityList);
        // Waits until the list has at least three rows, then picks position 2 with no view.
        waitFor(() -> list.getAdapter().getCount() > 2);
        list.performItemClick(null, 2, 0);
        back(main, city);
        assertFalse(((TextView) main.findViewById(R.id.tv_carAddress)).getText().toString().isEmpty());
    }

    private void pickBrand(MainActivity main) {
        SelectBrandActivity brand = open(main, SelectBrandActivity.class, main.findViewById(R.id.tv_carBrand));
        assertEquals("sale", brand.getIntent().getStringExtra("type"));
        // Brand, series drawer, then model, in that order. Each list loads after the previous
        // pick, so each one is waited for.
        for (int id : new int[]{R.id.listview, R.id.left_drawer, R.id.lv_carSeries}) {
            ListView list = brand.findViewById(id);
            // Position 0 of the brand list is skipped, and row 1 is the first one picked. The
            // other lists pick row 0.
            int first = id == R.id.listview ? 1 : 0;
            waitFor(() -> list.getAdapter().getCount() > first);
            list.performItemClick(null, first, 0);
        }
        back(main, brand);
        // The chosen label is expected to read as three parts joined by slashes, such as
        // brand/series/model.
        assertEquals(3, ((TextView) main.findViewById(R.id.tv_carBrand)).getText().toString().split("/").length);
    }

    /** Taps the "add" cell, chooses "from album" and picks each of that many pictures (widths from the one given) in CameraPicActivity. */
    private void pickPicture(Activity host, int recyclerId, int count, int width) throws Exception {
        // Granted up front so the chooser and the album screen open without a request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        for (int i = 0; i < count; i++) {
            // Writes car<width+i>.png for each i. For example, width 40 with count 2 gives
            // car40.png and car41.png.
            picture(width + i);
        }
        tapAddPicture(host, recyclerId);
        CameraPicActivity pics = open(host, CameraPicActivity.class, ShadowDialog.getLatestDialog().findViewById(R.id.fromphoto));
        GridView grid = pics.findViewById(R.id.gv_pics);
        // The grid must show exactly count pictures, so the pictures directory should hold only
        // those just written.
        waitFor(() -> grid.getAdapter().getCount() == count);
        for (int i = 0; i < count; i++) {
            // Clicks positions 0 to count-1, passing the position as the id too.
            grid.performItemClick(null, i, i);
        }
        // The title bar's right text confirms the picks, and back hands them to the host screen.
        click(pics, R.id.nav_right_text);
        back(host, pics);
    }

    private static void tapAddPicture(Activity host, int recyclerId) {
        RecyclerView strip = host.findViewById(recyclerId);
        // Measuring and laying out the list gives it a 1000×200 area, so its children are created.
        // The last child is the add cell.
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 200);
        strip.getChildAt(strip.getChildCount() - 1).findViewById(R.id.rl_pic).performClick();
    }

    private static File picture(int width) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "car" + width + ".png");
        // from 1000 up a square of random dots: its JPEG stays over 100 KB even at quality 0
        BufferedImage image = new BufferedImage(width, width < 1000 ? 30 : width, BufferedImage.TYPE_INT_RGB);
        // Seeded by the width, so the same width always produces the same pixels.
        Random dots = new Random(width);
        // Fills the image row by row: column i % width, row i / width. The condition is false from
        // the start when the width is below 1000.
        for (int i = 0; width >= 1000 && i < width * width; i++) image.setRGB(i % width, i / width, dots.nextBoolean() ? 0xffffff : 0);
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * MainActivity reads the jump_type extra. These tests pass "mine" and "sellcar".
     */
    private Intent tab(String jumpType) {
        return new Intent(app, MainActivity.class).putExtra("jump_type", jumpType);
    }

    /**
     * Taps by view id, unlike TestSupport.click, which finds a view by its text.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Reads the text in the latest dialog. It throws when no dialog has been shown.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }
}
