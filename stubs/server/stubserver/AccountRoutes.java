// Stand-in for the app's backend server: account endpoints (SMS codes, register, login, passwords, logout, push
// binding), feedback, the sign-in agreement, avatars and sell-car orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AccountRoutes {
    static final String PHONE_REG = "1\\d{10}";

    static void register(StubServer s) {
        Map<String, String> usedSms = new HashMap<>();
        Map<String, byte[]> media = new HashMap<>();

        s.route("/mobile/get_sms_code/", req -> {
            String phone = req.param("phone_number", "").trim();
            String type = req.param("sms_type", "");
            if (!phone.matches(PHONE_REG)) return StubServer.err("请输入正确的手机号码");
            User u = s.userByPhone(phone);
            switch (type) {
                case "register":
                    if (u != null) return StubServer.err("该手机号已注册");
                    break;
                case "forget":
                    if (u == null) return StubServer.err("该手机号未注册");
                    break;
                case "login":
                    break;
                default:
                    return StubServer.err("短信类型错误");
            }
            s.sendSms(phone);
            return msg("ok", "验证码已发送");
        });

        s.route("/mobile/login/", req -> {
            String phone = req.param("username", "").trim();
            String password = req.param("password", "");
            User u = s.userByPhone(phone);
            if (u == null) return StubServer.err("该用户不存在");
            if (u.password == null) return StubServer.err("您还未设置密码，请使用快捷登录");
            if (!u.password.equals(password)) return StubServer.err("用户名或密码错误");
            s.login(req, u);
            return loginJson(s, u);
        });

        s.route("/mobile/quick_login/", req -> {
            String phone = req.param("username", "").trim();
            if (!phone.matches(PHONE_REG)) return StubServer.err("请输入正确的手机号码");
            if (!checkSms(s, usedSms, phone, req.param("sms_code"))) return StubServer.err("验证码错误或已失效");
            User u = s.userByPhone(phone);
            if (u == null) u = s.newUser(phone, null);
            s.login(req, u);
            return loginJson(s, u);
        });

        s.route("/mobile/register/", req -> {
            String phone = req.param("username", "").trim();
            String p1 = req.param("password1", "");
            String p2 = req.param("password2", "");
            if (!phone.matches(PHONE_REG)) return StubServer.err("请输入正确的手机号码");
            if (s.userByPhone(phone) != null) return StubServer.err("该手机号已注册");
            if (p1.isEmpty()) return StubServer.err("密码不能为空");
            if (!p1.equals(p2)) return StubServer.err("两次输入密码不一致");
            if (!checkSms(s, usedSms, phone, req.param("sms_code"))) return StubServer.err("验证码错误或已失效");
            s.newUser(phone, p1);
            return msg("ok", "注册成功");
        });

        s.route("/mobile/forget_password/", req -> {
            String phone = req.param("username", "").trim();
            String p1 = req.param("new_password", "");
            String p2 = req.param("confirm_new_password", "");
            User u = s.userByPhone(phone);
            if (u == null) return StubServer.err("该手机号未注册");
            if (p1.isEmpty()) return StubServer.err("密码不能为空");
            if (!p1.equals(p2)) return StubServer.err("两次输入密码不一致");
            if (!checkSms(s, usedSms, phone, req.param("sms_code"))) return StubServer.err("验证码错误或已失效");
            u.password = p1;
            return msg("ok", "密码重置成功");
        });

        s.route("/mobile/update_password/", req -> {
            User u = req.user;
            if (u == null) return StubServer.err("请先登录");
            String old = req.param("password", "");
            String p1 = req.param("new_password", "");
            String p2 = req.param("confirm_new_password", "");
            if (u.password == null) return StubServer.err("您还未设置密码");
            if (!u.password.equals(old)) return StubServer.err("原始密码错误");
            if (p1.isEmpty()) return StubServer.err("新密码不能为空");
            if (!p1.equals(p2)) return StubServer.err("两次输入密码不一致");
            u.password = p1;
            renewSession(s, req, u);
            return msg("ok", "密码修改成功");
        });

        s.route("/mobile/set_quick_login_password/", req -> {
            User u = req.user;
            if (u == null) return StubServer.err("请先登录");
            String p1 = req.param("password", "");
            String p2 = req.param("confirm_password", "");
            if (u.password != null) return StubServer.err("您已设置过密码");
            if (p1.isEmpty()) return StubServer.err("密码不能为空");
            if (!p1.equals(p2)) return StubServer.err("两次输入密码不一致");
            u.password = p1;
            renewSession(s, req, u);
            JsonObject o = msg("ok", "密码设置成功");
            o.addProperty("have_password", true);
            return o;
        });

        s.route("/mobile/logout/", req -> {
            String token = sessionToken(req);
            if (token != null) s.sessions.remove(token);
            req.exchange.getResponseHeaders().add("Set-Cookie", "sessionid=; Path=/; Max-Age=0");
            JsonObject o = new JsonObject();
            o.addProperty("result", "ok");
            return o;
        });

        s.route("/mobile/set_jpush_info/", req -> {
            if (req.user == null) return StubServer.err("请先登录");
            String token = req.param("device_token", "");
            if (token.isEmpty()) return StubServer.err("设备号不能为空");
            req.user.jpushId = token;
            return StubServer.ok();
        });

        s.route("/mobile/commit_app_comments/", req -> {
            String comments = req.param("comments", "").trim();
            if (comments.isEmpty()) return StubServer.err("反馈内容不能为空");
            if (comments.length() > 100) return StubServer.err("反馈内容不能超过100字");
            String phone = req.param("mobile_phone");
            if (phone != null && !phone.isEmpty() && !phone.matches(PHONE_REG)) return StubServer.err("请输入正确的手机号码");
            List<String> images = new ArrayList<>();
            for (byte[] img : req.files("feedback_images")) {
                images.add(store(media, "feedback", img));
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("comments", comments);
            entry.put("mobile_phone", phone);
            entry.put("images", images);
            entry.put("time", now());
            if (req.user != null) {
                entry.put("user_id", req.user.id);
                req.user.feedback.add(entry);
            }
            jsonArray(s, "feedback").add(StubServer.GSON.toJsonTree(entry));
            return msg("ok", "提交成功");
        });

        s.route("/mobile/get_sign_in_protocol/", req -> agreementHtml());

        s.route("/mobile/upload_account_head_image/", req -> {
            User u = req.user != null ? req.user : s.users.get(req.param("user_id", ""));
            if (u == null) return StubServer.err("请先登录");
            List<byte[]> files = req.files("1");
            if (files.isEmpty() && !req.fileNames().isEmpty()) files = req.files(req.fileNames().iterator().next());
            if (files.isEmpty() || files.get(0).length == 0) return StubServer.err("请选择图片");
            u.headImage = store(media, "head_" + u.id, files.get(0));
            JsonObject o = msg("ok", "上传成功");
            o.addProperty("account_head_image_url", u.headImage);
            return o;
        });

        s.route("/media/account/*", req -> media.get(req.path));

        s.route("/mobile/sell_car_order/", req -> {
            String address = req.param("address", "").trim();
            String phone = req.param("mobile_phone_number", "").trim();
            String series = req.param("car_series", "").trim();
            if (address.isEmpty()) return StubServer.err("请选择城市");
            if (series.isEmpty()) return StubServer.err("请选择品牌");
            if (!phone.matches(PHONE_REG)) return StubServer.err("请输入正确的联系方式");
            int count = req.intParam("upload_image_count", 0);
            for (int i = 1; i <= count; i++) {
                if (req.files(String.valueOf(i)).isEmpty()) return StubServer.err("图片上传不完整，请重试");
            }
            JsonArray orders = jsonArray(s, "sell_orders");
            boolean exists = false;
            for (int i = 0; i < orders.size(); i++) {
                if (phone.equals(orders.get(i).getAsJsonObject().get("mobile_phone_number").getAsString())) exists = true;
            }
            if (exists && !"1".equals(req.param("confirm"))) {
                return msg("confirm", "该手机号已提交过卖车信息，确定再次提交吗？");
            }
            List<String> images = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                images.add(store(media, "sell", req.files(String.valueOf(i)).get(0)));
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("order_id", String.valueOf(orders.size() + 1));
            order.put("address", address);
            order.put("mobile_phone_number", phone);
            order.put("car_series", series);
            order.put("upload_image_count", count);
            order.put("images", images);
            order.put("time", now());
            if (req.user != null) {
                order.put("user_id", req.user.id);
                req.user.sellOrders.add(order);
            }
            orders.add(StubServer.GSON.toJsonTree(order));
            return msg("ok", "提交成功，我们的工作人员会尽快与您联系");
        });
    }

    private static JsonObject msg(String res, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("res", res);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject loginJson(StubServer s, User u) {
        JsonObject o = msg("ok", "登录成功");
        o.addProperty("user_id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("account_head_image_url", u.headImage);
        o.addProperty("has_payment_password", u.payPassword != null);
        o.addProperty("have_password", u.password != null);
        o.addProperty("app_latest_version", s.data.getAsJsonObject("version").get("android_version_number").getAsString());
        return o;
    }

    /** The code last sent to the phone, good for one successful use. */
    private static boolean checkSms(StubServer s, Map<String, String> used, String phone, String code) {
        String sent = s.smsCode(phone);
        if (sent == null || code == null || !sent.equals(code.trim()) || sent.equals(used.get(phone))) return false;
        used.put(phone, sent);
        return true;
    }

    private static String sessionToken(Req req) {
        return StubServer.cookie(req.header("Cookie"), "sessionid");
    }

    /** After a password change the old session ends and a new one is issued to this client. */
    private static void renewSession(StubServer s, Req req, User u) {
        String token = sessionToken(req);
        if (token != null) s.sessions.remove(token);
        s.login(req, u);
    }

    private static String store(Map<String, byte[]> media, String kind, byte[] bytes) {
        String path = "/media/account/" + kind + "_" + (media.size() + 1) + ".jpg";
        media.put(path, bytes);
        return path;
    }

    static JsonArray jsonArray(StubServer s, String key) {
        if (!s.data.has(key)) s.data.add(key, new JsonArray());
        return s.data.getAsJsonArray(key);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String agreementHtml() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>用户协议</title></head>"
                + "<body style=\"font-size:15px;line-height:1.6;padding:12px;color:#333\">"
                + "<h3>家有好车用户协议</h3>"
                + "<p><a href=\"#account\">一、账号注册与使用</a><br><a href=\"#service\">二、服务内容</a><br>"
                + "<a href=\"#privacy\">三、隐私保护</a><br><a href=\"#other\">四、其他</a></p>"
                + "<h4 id=\"account\">一、账号注册与使用</h4>"
                + "<p>用户使用手机号码注册账号，应保证所填信息真实有效，并妥善保管账号和密码。因用户保管不善造成的损失由用户自行承担。</p>"
                + "<h4 id=\"service\">二、服务内容</h4>"
                + "<p>本平台为用户提供二手车、新车信息浏览、预约看车、车辆订阅、卖车委托及钱包等服务。车辆信息以门店实际情况为准。</p>"
                + "<h4 id=\"privacy\">三、隐私保护</h4>"
                + "<p>本平台仅在提供服务所必需的范围内收集和使用用户的手机号码、头像等信息，未经用户同意不会向第三方披露。</p>"
                + "<h4 id=\"other\">四、其他</h4>"
                + "<p>本协议的解释权归本平台所有。用户注册即表示已阅读并同意本协议的全部内容。</p>"
                + "</body></html>";
    }
}
