// Stand-in for the app's backend server: wallet, payment and subscription endpoints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wallet (balance, frozen amount, top-up orders, withdrawals and saved accounts, transactions),
 * payment password (set, modify, reset by SMS) and the user's subscriptions (list, drop).
 * Lists are newest first, PAGE_SIZE a page. A wallet transaction is a map in User.transactions
 * (and a copy in User.balanceEntries): transaction_matter, description, price ("+N"/"-N"), time,
 * serial, balance (after it). Payment passwords arrive RSA-encrypted and are kept in the clear
 * in User.payPassword. A top-up only returns an order for the stand-in payment SDKs,
 * which leave it unpaid: it changes nothing.
 */
final class WalletRoutes {
    static final int PAGE_SIZE = 10;
    static final String CONTACT_PHONE = "400-000-0000";
    static final String LOGIN = "请先登录";

    static void register(StubServer s) {
        Set<String> usedSms = new HashSet<>();

        s.route("/payment/get_wallet_detail_list/", req -> {
            User u = req.user;
            if (u == null) return StubServer.err(LOGIN);
            JsonObject o = page(req, u.balanceEntries);
            o.addProperty("balance", DetailCars.num(u.balance));
            o.addProperty("fz_balance", DetailCars.num(u.frozen));
            o.addProperty("contact_phone", CONTACT_PHONE);
            return o;
        });

        s.route("/payment/get_transaction_list/", req -> {
            if (req.user == null) return StubServer.err(LOGIN);
            return page(req, req.user.transactions);
        });

        s.route("/payment/top_up_balance/", req -> {
            User u = req.user;
            if (u == null) return StubServer.err(LOGIN);
            double price = amount(req.param("price"));
            if (price <= 0) return StubServer.err("请输入正确的充值金额");
            String channel = req.param("payment_channel", "");
            String orderNo = DetailRoutes.serial("CZ");
            JsonObject o = StubServer.ok();
            switch (channel) {
                case "alipay":
                    o.addProperty("data", "app_id=stub_alipay&method=alipay.trade.app.pay&charset=utf-8"
                            + "&out_trade_no=" + orderNo + "&subject=top_up_balance"
                            + "&total_amount=" + DetailCars.num(price) + "&sign_type=RSA2&sign=stub");
                    break;
                case "wechat":
                    return DetailRoutes.wechatOrder(orderNo);
                default:
                    return StubServer.err("不支持的支付方式");
            }
            return o;
        });

        s.route("/payment/banks/", req -> {
            JsonObject o = StubServer.ok();
            o.add("data", s.data.getAsJsonArray("banks").deepCopy());
            return o;
        });

        s.route("/payment/get_withdraw_account_list/", req -> {
            if (req.user == null) return StubServer.err(LOGIN);
            return page(req, req.user.accounts);
        });

        s.route("/payment/withdraw_balance/", req -> {
            User u = req.user;
            if (u == null) return StubServer.err(LOGIN);
            if (u.payPassword == null) return StubServer.err("当前账户暂未设置支付密码，请先设置支付密码");
            if (!u.payPassword.equals(decrypt(s, req.param("secret_password")))) return StubServer.err("支付密码错误");
            String bankId = req.param("withdraw_bank", "").trim();
            String bankName = null;
            for (JsonElement e : s.data.getAsJsonArray("banks")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("id").getAsString().equals(bankId)) bankName = b.get("name").getAsString();
            }
            if (bankName == null) return StubServer.err("提现银行不能为空!");
            String city = req.param("withdraw_city", "").trim();
            String subBank = req.param("withdraw_sub_bank", "").trim();
            String cardNum = req.param("withdraw_bank_card_num", "").replace(" ", "");
            String name = req.param("withdraw_account_name", "").trim();
            if (city.isEmpty()) return StubServer.err("提现城市不能为空!");
            if (subBank.isEmpty()) return StubServer.err("提现银行支行不能为空!");
            if (!cardNum.matches("\\d{8,30}")) return StubServer.err("请输入正确的银行卡号");
            if (name.isEmpty()) return StubServer.err("提现账户名不能为空!");
            double price = amount(req.param("price"));
            if (price <= 0) return StubServer.err("提现金额必须大于0元!");
            if (price > u.balance + 1e-9) return StubServer.err("提现金额不能大于钱包余额");
            if (!"bank".equals(req.param("payment_channel", "bank"))) return StubServer.err("不支持的提现方式");

            Map<String, Object> account = new LinkedHashMap<>();
            account.put("withdraw_account_name", name);
            account.put("withdraw_bank", bankName);
            account.put("withdraw_bank_short", bankId);
            account.put("withdraw_bank_card_num", cardNum);
            account.put("withdraw_city", city);
            account.put("withdraw_sub_bank", subBank);
            for (Iterator<Map<String, Object>> it = u.accounts.iterator(); it.hasNext(); ) {
                if (cardNum.equals(it.next().get("withdraw_bank_card_num"))) it.remove();
            }
            u.accounts.add(account);

            String serial = DetailRoutes.serial("TX");
            u.balance -= price;
            u.frozen += price;
            Map<String, Object> w = new LinkedHashMap<>(account);
            w.put("serial", serial);
            w.put("price", DetailCars.num(price));
            w.put("status", "pending");
            w.put("time", DetailRoutes.now());
            u.withdrawals.add(w);
            DetailRoutes.record(u, "提现", "提现至" + bankName + "（尾号" + cardNum.substring(cardNum.length() - 4) + "），处理中", -price, serial);
            JsonObject o = StubServer.ok();
            o.addProperty("msg", "提现申请已提交");
            return o;
        });

        s.route("/payment/set_payment_password/", req -> {
            User u = req.user;
            if (u == null) return StubServer.err(LOGIN);
            if (u.payPassword != null) return StubServer.err("您已设置过支付密码");
            String pwd = decrypt(s, req.param("secret_password"));
            if (pwd == null || !pwd.matches("\\d{6}")) return StubServer.err("支付密码必须为6位数字");
            u.payPassword = pwd;
            JsonObject o = StubServer.ok();
            o.addProperty("msg", "设置成功");
            return o;
        });

        s.route("/payment/modify_payment_password/", req -> {
            User u = req.user;
            if (u == null) return StubServer.err(LOGIN);
            if (u.payPassword == null) return StubServer.err("您还未设置支付密码");
            if (!u.payPassword.equals(decrypt(s, req.param("secret_password")))) return StubServer.err("初始密码错误！");
            String pwd = decrypt(s, req.param("modified_password"));
            if (pwd == null || !pwd.matches("\\d{6}")) return StubServer.err("新密码必须为6位数字！");
            u.payPassword = pwd;
            JsonObject o = StubServer.ok();
            o.addProperty("msg", "修改成功");
            return o;
        });

        s.route("/payment/get_sms_code/", req -> {
            User u = req.user;
            if (u == null) return StubServer.err(LOGIN);
            String phone = req.param("phone_number", "").trim();
            if (!phone.equals(u.phone)) return StubServer.err("手机号与当前账户不符");
            if (!"forget".equals(req.param("sms_type", ""))) return StubServer.err("短信类型错误");
            s.sendSms(phone);
            JsonObject o = StubServer.ok();
            o.addProperty("msg", "验证码已发送");
            return o;
        });

        s.route("/payment/forget_payment_password/", req -> {
            User u = req.user;
            if (u == null) return StubServer.err(LOGIN);
            String code = req.param("sms_code", "").trim();
            String sent = s.smsCode(u.phone);
            if (code.isEmpty() || sent == null || !sent.equals(code) || usedSms.contains(u.phone + ":" + code)) {
                return StubServer.err("验证码错误或已失效");
            }
            String pwd = decrypt(s, req.param("modified_password"));
            if (pwd == null || !pwd.matches("\\d{6}")) return StubServer.err("新密码必须为6位数字！");
            usedSms.add(u.phone + ":" + code);
            u.payPassword = pwd;
            JsonObject o = StubServer.ok();
            o.addProperty("msg", "修改成功");
            return o;
        });

        s.route("/mobile/get_subscribe_list/", req -> {
            User u = req.user;
            if (u == null) return StubServer.err(LOGIN);
            JsonArray list = new JsonArray();
            List<Map<String, Object>> subs = new ArrayList<>(u.subscriptions);
            Collections.reverse(subs);
            for (Map<String, Object> sub : subs) {
                JsonObject row = new JsonObject();
                row.addProperty("subscribe_id", String.valueOf(sub.get("subscribe_id")));
                row.addProperty("query_str", String.valueOf(sub.get("query_str")));
                row.addProperty("is_read", !Boolean.FALSE.equals(sub.get("is_read")));
                JsonArray shown = new JsonArray();
                for (Object p : list(sub.get("search_str_list"))) shown.add(String.valueOf(p));
                row.add("search_str_list", shown);
                // The app splits each on "=" and reads both halves: only complete pairs.
                JsonArray query = new JsonArray();
                for (Object p : list(sub.get("query_str_list"))) {
                    String pair = String.valueOf(p);
                    int i = pair.indexOf('=');
                    if (i > 0 && i < pair.length() - 1) query.add(pair);
                }
                row.add("query_str_list", query);
                list.add(row);
            }
            JsonObject d = new JsonObject();
            d.addProperty("can_add_subscribe", u.subscriptions.size() < BuyRoutes.MAX_SUBSCRIPTIONS);
            d.addProperty("max_subscribe_count", BuyRoutes.MAX_SUBSCRIPTIONS);
            d.add("subscribe_list", list);
            JsonObject o = StubServer.ok();
            o.add("data", d);
            return o;
        });

        s.route("/mobile/drop_single_subscription/", req -> {
            User u = req.user;
            if (u == null) return StubServer.err(LOGIN);
            Map<String, Object> sub = BuyRoutes.subscription(u, req.param("subscribe_id", "").trim());
            if (sub == null) return StubServer.err("该订阅不存在");
            u.subscriptions.remove(sub);
            JsonObject o = StubServer.ok();
            o.addProperty("msg", "删除成功");
            return o;
        });

        s.route("/mobile/drop_all_subscriptions/", req -> {
            if (req.user == null) return StubServer.err(LOGIN);
            req.user.subscriptions.clear();
            JsonObject o = StubServer.ok();
            o.addProperty("msg", "删除成功");
            return o;
        });
    }

    /** {res:"ok", data:[…]}: the newest-first page of the list ("page", from 1). */
    private static JsonObject page(Req req, List<Map<String, Object>> all) {
        List<Map<String, Object>> rows = new ArrayList<>(all);
        Collections.reverse(rows);
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            data.add(StubServer.GSON.toJsonTree(rows.get(i)));
        }
        JsonObject o = StubServer.ok();
        o.add("data", data);
        return o;
    }

    private static double amount(String v) {
        try {
            double d = Double.parseDouble(v.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? -1 : Math.round(d * 100) / 100.0;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String decrypt(StubServer s, String secret) {
        return secret == null || secret.isEmpty() ? null : s.rsaDecrypt(secret);
    }

    private static List<?> list(Object o) {
        return o instanceof List ? (List<?>) o : Collections.emptyList();
    }
}
