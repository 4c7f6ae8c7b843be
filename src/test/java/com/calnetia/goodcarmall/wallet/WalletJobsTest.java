/*
 * Robolectric tests for the wallet screens: balance and service call, top-up, setting, changing
 * and recovering the payment password, withdrawal, balance and trading lists, and car
 * subscriptions. setUp takes the application, starts a server and logs in through
 * TestSupport.login, which returns the User whose fields the server works from. Each test sets
 * fields on that User to shape what the server returns, drives the screens with TestSupport's
 * start, open, type, keys and pull, then checks toasts, list counts and the User's fields to see
 * what the requests changed. waitFor and waitToast poll for results, because responses arrive
 * asynchronously.
 */
package com.calnetia.goodcarmall.wallet;

import static com.calnetia.goodcarmall.TestSupport.back;
import static com.calnetia.goodcarmall.TestSupport.keys;
import static com.calnetia.goodcarmall.TestSupport.latestPopup;
import static com.calnetia.goodcarmall.TestSupport.open;
import static com.calnetia.goodcarmall.TestSupport.pull;
import static com.calnetia.goodcarmall.TestSupport.start;
import static com.calnetia.goodcarmall.TestSupport.type;
import static com.calnetia.goodcarmall.TestSupport.waitFor;
import static com.calnetia.goodcarmall.TestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.TestSupport;
import com.calnetia.goodcarmall.activity.CitySelectActivity;
import com.calnetia.goodcarmall.activity.SubscribeActivity;
import com.calnetia.goodcarmall.activity.SubscribeDetailInfoActivity;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.requestCallBack.MyCallBack;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.calnetia.goodcarmall.wallet.activity.BankOfActivity;
import com.calnetia.goodcarmall.wallet.activity.ChangePaymentPasswordActivity;
import com.calnetia.goodcarmall.wallet.activity.ForgetPaymentPasswordActivity;
import com.calnetia.goodcarmall.wallet.activity.HistoryBankAccountActivity;
import com.calnetia.goodcarmall.wallet.activity.MoneyDetailActivity;
import com.calnetia.goodcarmall.wallet.activity.MyMoneyActivity;
import com.calnetia.goodcarmall.wallet.activity.SetPaymentPasswordActivity;
import com.calnetia.goodcarmall.wallet.activity.TradingDetailActivity;
import com.calnetia.goodcarmall.wallet.activity.WalletManagerActivity;
import com.calnetia.goodcarmall.wallet.activity.WithdrawalActivity;
import com.calnetia.goodcarmall.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;
import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    private StubServer server;
    private Application app;
    /**
     * Tests write fields such as balance, payPassword and accounts before opening screens, and
     * read them afterwards to confirm what the server recorded.
     */
    private User user;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer();
        user = TestSupport.login(server, app);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("goodcarmall.server");
    }

    /**
     * The balance 1234.5 must appear as "1234.5 元" and the frozen 100 as "100 元", with no decimal
     * part.
     */
    @Test
    public void walletShowsBalanceAndDialsService() {
        user.balance = 1234.5;
        user.frozen = 100;
        // ACTION_CALL needs CALL_PHONE, so granting it here lets the dial confirmation start the
        // call intent.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        MyMoneyActivity a = start(MyMoneyActivity.class, null);
        waitFor(() -> "1234.5 元".equals(text(a, R.id.tv_change_money)));
        assertEquals("100 元", text(a, R.id.tv_freeze_money));
        a.findViewById(R.id.tv_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_neg).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    @Test
    public void topUpStaysUnpaid() {
        user.balance = 50;
        MyMoneyActivity a = start(MyMoneyActivity.class, null);
        waitFor(() -> "50 元".equals(text(a, R.id.tv_change_money)));
        a.findViewById(R.id.tv_money_topup).performClick();
        View pop = latestPopup().getContentView();
        pop.findViewById(R.id.tv_money_pay).performClick();
        assertEquals("请输入充值金额！", ShadowToast.getTextOfLatestToast());

        ((EditText) pop.findViewById(R.id.et_money)).setText("100");
        pop.findViewById(R.id.ll_aliPay).performClick();
        pop.findViewById(R.id.tv_money_pay).performClick();
        waitToast("支付失败");
        assertEquals(50, user.balance, 0);

        // The clicks below go to the pop view captured before, not to a popup looked up again.
        a.findViewById(R.id.tv_money_topup).performClick();
        pop.findViewById(R.id.ll_weChat).performClick();
        pop.findViewById(R.id.tv_money_pay).performClick();
        waitToast("没有安装微信");

        // type and errCode are the extras WXPayEntryActivity reads to pick its toast.
        Intent result = new Intent(app, WXPayEntryActivity.class).putExtra("type", 5).putExtra("errCode", -2);
        WXPayEntryActivity pay = start(WXPayEntryActivity.class, result);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertEquals(50, user.balance, 0);
    }

    /**
     * Without a payment password, the manager hides its bottom rows. Setting one takes six digits
     * and the same six again; a mismatch returns to the first step with the error shown. After
     * success and back, the manager shows the bottom rows and hides the set-password row.
     */
    @Test
    public void setPaymentPasswordFromWalletManager() {
        StorageUtils.getInstance(app).setHavePaymentPWD(false);
        WalletManagerActivity manager = start(WalletManagerActivity.class, null);
        assertEquals(View.GONE, manager.findViewById(R.id.ll_bottom_all).getVisibility());
        SetPaymentPasswordActivity set = open(manager, SetPaymentPasswordActivity.class, manager.findViewById(R.id.rl_setpaymentpassword));
        View root = set.getWindow().getDecorView();
        // keys sends the digits as key presses to the decor view, the same way for the popup in
        // the withdrawal test.
        keys(root, "123456");
        assertEquals("请确认手机支付密码", text(set, R.id.tv_tip));
        keys(root, "654321");
        assertEquals("请设置手机支付密码", text(set, R.id.tv_tip));
        assertEquals(View.VISIBLE, set.findViewById(R.id.tv_tip_error).getVisibility());
        keys(root, "123456");
        keys(root, "123456");
        set.findViewById(R.id.tv_confirm_payment_password).performClick();
        waitToast("设置成功！");
        assertEquals("123456", user.payPassword);
        back(manager, set);
        assertEquals(View.VISIBLE, manager.findViewById(R.id.ll_bottom_all).getVisibility());
        assertEquals(View.GONE, manager.findViewById(R.id.ll_setpaymentpassword).getVisibility());
    }

    /**
     * Each row holds the old password, the new password, the confirmation and the expected toast.
     * Row 1 has a five-digit old password, row 2 a five-digit confirmation, row 3 a mismatch and
     * row 4 a wrong old password; only row 5 succeeds, so the password is 111111 until the last
     * row.
     */
    @Test
    public void changePaymentPassword() {
        user.payPassword = "111111";
        ChangePaymentPasswordActivity a = fromManager(ChangePaymentPasswordActivity.class, R.id.rl_changepaymentpassword);
        String[][] cases = {{"11111", "222222", "222222", "初始密码错误！"},
                {"111111", "222222", "22222", "新密码必须为6位数字！"},
                {"111111", "222222", "333333", "新密码必须一致！"},
                {"999999", "222222", "222222", "初始密码错误！"},
                {"111111", "222222", "222222", "修改成功！"}};
        for (String[] c : cases) {
            // Clearing toasts means waitToast cannot be satisfied by the toast left over from the
            // previous row.
            ShadowToast.reset();
            type(a, R.id.et_old_paymentpassword, c[0]);
            type(a, R.id.et_new_paymentpassword, c[1]);
            type(a, R.id.et_confirm_new_paymentpassword, c[2]);
            a.findViewById(R.id.tv_confirm_changepayment_password).performClick();
            waitToast(c[3]);
        }
        assertEquals("222222", user.payPassword);
        assertTrue(a.isFinishing());
    }

    @Test
    public void forgetPaymentPasswordBySmsCode() {
        user.payPassword = "111111";
        // The verification code is sent to the LOGIN_NAME stored in the CALNETIA preferences, so
        // it is set to TestSupport.PHONE, the number whose code server.smsCode reads.
        app.getSharedPreferences("CALNETIA", 0).edit().putString("LOGIN_NAME", TestSupport.PHONE).commit();
        ForgetPaymentPasswordActivity a = fromManager(ForgetPaymentPasswordActivity.class, R.id.rl_forgetpaymentpassword);
        a.findViewById(R.id.bt_send_verificationcode).performClick();
        waitToast("发送成功！");
        String code = server.smsCode(TestSupport.PHONE);
        // Picks a code that differs from the real one in every case: 000001 if the real code is
        // 000000, otherwise 000000.
        type(a, R.id.et_verificationcode, "000000".equals(code) ? "000001" : "000000");
        type(a, R.id.et_paymentpassword, "333333");
        type(a, R.id.et_confirm_paymentpassword, "333333");
        a.findViewById(R.id.tv_confirm_find_password).performClick();
        waitToast("验证码错误或已失效");
        type(a, R.id.et_verificationcode, code);
        a.findViewById(R.id.tv_confirm_find_password).performClick();
        waitToast("修改成功！");
        assertEquals("333333", user.payPassword);
    }

    /**
     * With a balance of 1000, each required field is left empty in turn and must give its own
     * toast. A withdrawal of 300 with the right payment password then moves 300 from balance to
     * frozen, leaving 700. Eleven saved accounts are seeded so that the history list spans more
     * than one page.
     */
    @Test
    public void withdrawChecksThenFreezesAmount() {
        user.payPassword = "123456";
        user.balance = 1000;
        for (int i = 1; i <= 11; i++) {
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("withdraw_bank", "中国银行");
            account.put("withdraw_bank_card_num", "62170000000000" + i);
            user.accounts.add(account);
        }
        StorageUtils.getInstance(app).setHavePaymentPWD(true);
        MyMoneyActivity wallet = start(MyMoneyActivity.class, null);
        waitFor(() -> "1000 元".equals(text(wallet, R.id.tv_change_money)));
        WithdrawalActivity a = open(wallet, WithdrawalActivity.class, wallet.findViewById(R.id.tv_money_withdrawal));
        // The limit shown is the current balance, 1000.
        assertEquals("(本次最大提现金额1000元)", text(a, R.id.tv_withdraw_max));

        check(a, "提现银行不能为空!");
        BankOfActivity banks = open(a, BankOfActivity.class, a.findViewById(R.id.rl_bank_account));
        ListView bankList = banks.findViewById(R.id.lv_auditor);
        waitFor(() -> bankList.getAdapter().getCount() > 0);
        // Choosing the first bank row fills the bank name on the withdrawal screen.
        bankList.performItemClick(null, 0, 0);
        back(a, banks);
        assertEquals("中国工商银行", text(a, R.id.tv_bank_name));

        check(a, "提现城市不能为空!");
        CitySelectActivity cities = open(a, CitySelectActivity.class, a.findViewById(R.id.rl_city));
        ListView cityList = cities.findViewById(R.id.lv_cityList);
        waitFor(() -> cityList.getAdapter().getCount() > 2);
        // Position 2 is clicked once the list holds more than two rows, to pick the city checked
        // below.
        cityList.performItemClick(null, 2, 0);
        back(a, cities);
        assertEquals("北京", text(a, R.id.tv_city));

        check(a, "提现银行支行不能为空!");
        type(a, R.id.et_subbranch, "朝阳支行");
        check(a, "提现银行卡号不能为空!");
        type(a, R.id.et_card_number, "6222020000001234");
        check(a, "提现账户名不能为空!");
        type(a, R.id.et_bank_account, "张三");
        check(a, "提现金额不能为空!");
        type(a, R.id.et_money, "0");
        // An amount of 0 passes the empty check but fails the greater-than-zero check.
        check(a, "提现金额必须大于0元!");
        type(a, R.id.et_money, "300");
        a.findViewById(R.id.tv_do_withdrawals).performClick();
        View pop = latestPopup().getContentView();
        keys(pop, "654321");
        waitToast("支付密码错误");
        keys(pop, "123456");
        // The finish panel only appears once the server has accepted the password and the
        // withdrawal.
        waitFor(() -> a.findViewById(R.id.ll_withdrawal_finish).getVisibility() == View.VISIBLE);
        assertEquals(700, user.balance, 0);
        assertEquals(300, user.frozen, 0);

        // A fresh withdrawal screen shows nav_right_text once it has loaded, and that opens the
        // account history.
        WithdrawalActivity again = start(WithdrawalActivity.class, null);
        waitFor(() -> again.findViewById(R.id.nav_right_text).getVisibility() == View.VISIBLE);
        HistoryBankAccountActivity history = open(again, HistoryBankAccountActivity.class, again.findViewById(R.id.nav_right_text));
        ListView rows = history.<PullToRefreshListView>findViewById(
                R.id.pulltorefersh_lv_history_bankaccount).getRefreshableView();
        // Counts include one row ahead of the data: 11 is a first page of ten accounts, and 13 is
        // all twelve after the pull loads the rest, the eleven seeded plus the one just used.
        waitFor(() -> rows.getCount() == 11);
        pull(history.findViewById(R.id.pulltorefersh_lv_history_bankaccount), false);
        waitFor(() -> rows.getCount() == 13);
        // Position 1 is the first data row, the account from the withdrawal just made; clicking it
        // fills its card number and bank back into the form.
        rows.performItemClick(null, 1, 0);
        back(again, history);
        assertEquals("6222020000001234", text(again, R.id.et_card_number));
        assertEquals("中国工商银行", text(again, R.id.tv_bank_name));
    }

    /**
     * Twelve entries go into both the transaction and balance lists; each list first shows a page
     * of ten plus one leading row, and after a pull shows all twelve.
     */
    @Test
    public void moneyDetailPagesAndTradingDetailLists() {
        for (int i = 1; i <= 12; i++) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("transaction_matter", "充值" + i);
            t.put("description", "测试");
            t.put("price", "+" + i);
            t.put("time", "2019-05-20 10:00");
            t.put("balance", String.valueOf(i));
            user.transactions.add(t);
            user.balanceEntries.add(t);
        }
        MoneyDetailActivity a = start(MoneyDetailActivity.class, null);
        ListView list = a.<PullToRefreshListView>findViewById(R.id.process_pullList)
                .getRefreshableView();
        waitFor(() -> list.getCount() == 11);
        pull(a.findViewById(R.id.process_pullList), false);
        waitFor(() -> list.getCount() == 13);
        // Position 12 is the last data row, the entry added first, so the list runs newest first.
        assertEquals("充值1", rowMatter(list, 12));

        TradingDetailActivity t = start(TradingDetailActivity.class, null);
        ListView entries = t.<PullToRefreshListView>findViewById(R.id.process_pullList)
                .getRefreshableView();
        waitFor(() -> entries.getCount() == 11);
        // Position 1, the first data row, is the entry added last.
        assertEquals("充值12", rowMatter(entries, 1));
        pull(t.findViewById(R.id.process_pullList), false);
        waitFor(() -> entries.getCount() == 13);
        assertEquals("充值1", rowMatter(entries, 12));
    }

    /**
     * Two subscriptions are posted, and the list shows both along with its limit text. The second
     * row opens the detail screen, where tags and screening results change the car list. A long
     * press then deletes one, and the clear-all button deletes the rest, both on the server.
     */
    @Test
    public void subscriptionsListOpenAndDelete() {
        subscribe("car_brand_search=奥迪&car_price_search=20-40万元", "奥迪&20-40万元");
        subscribe("car_brand_search=大众", "大众");
        SubscribeActivity a = start(SubscribeActivity.class, null);
        ListView subs = a.findViewById(R.id.lv_sub);
        waitFor(() -> subs.getAdapter().getCount() == 2);
        assertEquals("最多可订阅5条", text(a, R.id.tv_cost));

        // Position 1 is the subscription made first, since the list runs newest first; it is the
        // one carrying the price tag.
        subs.performItemClick(null, 1, 0);
        SubscribeDetailInfoActivity detail = open(a, SubscribeDetailInfoActivity.class);
        ListView cars = detail.<PullToRefreshListView>findViewById(R.id.plv_msglist)
                .getRefreshableView();
        waitFor(() -> cars.getCount() == 3);
        RecyclerView tags = detail.findViewById(R.id.rv_tag);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20-40万元", ((TextView) tags.getChildAt(1).findViewById(R.id.id_num)).getText().toString());
        // Tapping the price tag changes the request, and the list grows from 3 rows to 4.
        tags.getChildAt(1).performClick();
        waitFor(() -> cars.getCount() == 4);
        Intent screen = new Intent().putExtra("type", "不限").putExtra("price", "20-40万元").putExtra("year", "不限")
                .putExtra("odo", "不限").putExtra("brand", "奥迪").putExtra("series", "A4L").putExtra("model", "2019款 45 TFSI 运动型");
        // The year screen's answer names a series and model, which cuts the list to 2; clearing
        // both raises it to 3.
        answer(detail, R.id.rb_year, screen);
        waitFor(() -> cars.getCount() == 2);
        answer(detail, R.id.rb_year, screen.putExtra("series", "").putExtra("model", ""));
        waitFor(() -> cars.getCount() == 3);
        // A different carBrand from the price screen must show in the row at position 1 while the
        // count stays 3.
        answer(detail, R.id.rb_price, new Intent().putExtra("carBrand", "宝马"));
        waitFor(() -> TestSupport.text(cars.getAdapter().getView(1, null, cars)).contains("宝马"));
        assertEquals(3, cars.getCount());

        // The listener is called directly because performItemClick covers only short clicks.
        subs.getOnItemLongClickListener().onItemLongClick(subs, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_neg).performClick();
        waitFor(() -> subs.getAdapter().getCount() == 1);
        assertEquals(1, user.subscriptions.size());
        a.findViewById(R.id.nav_right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_neg).performClick();
        waitFor(() -> a.findViewById(R.id.rl_noData).getVisibility() == View.VISIBLE);
        assertEquals(0, user.subscriptions.size());
    }

    /**
     * Marks the payment password as already set so the manager hides the set row, then opens the
     * screen behind the given row.
     */
    private <T extends Activity> T fromManager(Class<T> c, int row) {
        StorageUtils.getInstance(app).setHavePaymentPWD(true);
        WalletManagerActivity manager = start(WalletManagerActivity.class, null);
        assertEquals(View.GONE, manager.findViewById(R.id.ll_setpaymentpassword).getVisibility());
        return open(manager, c, manager.findViewById(row));
    }

    /** Taps the button and hands the screen it opened an answer, as that screen would. */
    private static void answer(Activity a, int button, Intent result) {
        a.findViewById(button).performClick();
        // receiveResult needs the intent the button actually started, so it is taken from the
        // shadow's started activities.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, result);
    }

    /**
     * Posts a subscription straight to the subscribe_car endpoint with the app's own HTTP helper
     * and callback, then waits until the server's list has grown by one, so each call adds exactly
     * one.
     */
    private void subscribe(String query, String display) {
        HashMap<String, String> p = new HashMap<>();
        p.put("query_str", query);
        p.put("search_display_str", display);
        int before = user.subscriptions.size();
        OkHttpManager.postCookieAsync("https://www.shop.example:10080/mobile/subscribe_car/", p,
                new MyCallBack(1, app, new CommonJsonModel(), new Handler(Looper.getMainLooper())), app);
        waitFor(() -> user.subscriptions.size() == before + 1);
    }

    private String rowMatter(ListView list, int position) {
        // The row is built fresh from the adapter with no convertView, so it can be read even when
        // it is not on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_matter)).getText().toString();
    }

    /**
     * Taps withdraw and expects the given validation toast to be the latest one.
     */
    private static void check(Activity a, String toast) {
        a.findViewById(R.id.tv_do_withdrawals).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
