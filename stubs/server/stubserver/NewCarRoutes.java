// Stand-in for the app's backend server: new-car endpoints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * New-car tab, list, filter, brand picker, new-car detail, activity pages and share reports.
 * Prices are in yuan; "no_limit", "" or a missing bound means no bound.
 */
final class NewCarRoutes {
    static final int PAGE_SIZE = 4;

    static void register(StubServer s) {
        s.route("/products/get_homepage_conditions/", req -> {
            JsonObject cond = s.data.getAsJsonObject("new_car_conditions");
            JsonArray brands = new JsonArray();
            for (JsonObject b : brandsOfNewCars(s)) {
                JsonObject o = new JsonObject();
                o.addProperty("car_brand_name", b.get("name").getAsString());
                o.addProperty("car_brand_logo", StubServer.abs(req, b.get("logo").getAsString()));
                brands.add(o);
            }
            JsonObject d = new JsonObject();
            d.add("car_price_items", cond.get("car_price_items").deepCopy());
            d.add("car_brand_items", brands);
            JsonObject o = StubServer.ok();
            o.add("data", d);
            return o;
        });

        s.route("/products/new_get_banners/", req -> {
            JsonObject o = StubServer.ok();
            o.addProperty("interval", s.data.get("banner_interval").getAsInt());
            o.add("data", s.data.getAsJsonArray("banners").deepCopy());
            return o;
        });

        s.route("/products/get_chosen_new_cars/", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : newCars(s)) {
                if (c.has("chosen") && c.get("chosen").getAsBoolean()) list.add(item(req, c));
            }
            JsonObject o = StubServer.ok();
            o.add("data", list);
            return o;
        });

        s.route("/products/get_other_info/", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("phone_number", s.data.get("newcar_phone").getAsString());
            d.addProperty("show_or_not", 1);
            d.addProperty("privacy_url", StubServer.abs(req, "/products/privacy/"));
            JsonObject o = StubServer.ok();
            o.add("data", d);
            return o;
        });

        s.route("/products/get_all_conditions/", req -> {
            JsonObject cond = s.data.getAsJsonObject("new_car_conditions");
            JsonObject letters = new JsonObject();
            List<JsonObject> brands = brandsOfNewCars(s);
            brands.sort(Comparator.comparing(b -> b.get("name_initial").getAsString()));
            for (JsonObject b : brands) {
                String letter = b.get("name_initial").getAsString().toUpperCase(Locale.ROOT);
                if (!letters.has(letter)) letters.add(letter, new JsonArray());
                JsonArray pair = new JsonArray();
                pair.add(b.get("name").getAsString());
                pair.add(StubServer.abs(req, b.get("logo").getAsString()));
                letters.getAsJsonArray(letter).add(pair);
            }
            JsonArray hot = new JsonArray();
            for (JsonElement id : s.data.getAsJsonArray("hot_brands")) {
                JsonObject b = BuyRoutes.brandById(s, id.getAsString());
                if (b == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("car_brand_name", b.get("name").getAsString());
                o.addProperty("car_brand_logo", StubServer.abs(req, b.get("logo").getAsString()));
                hot.add(o);
            }
            JsonObject d = new JsonObject();
            d.add("car_brand_items", letters);
            d.add("hot_brands_item", hot);
            d.add("car_price_items", cond.get("car_price_items").deepCopy());
            d.add("month_pay_items", cond.get("month_pay_items").deepCopy());
            d.add("orderby_item", cond.get("orderby_item").deepCopy());
            JsonObject o = StubServer.ok();
            o.add("data", d);
            return o;
        });

        s.route("/products/get_all_new_cars/", req -> {
            double minPrice = bound(req.param("min_car_price"), 0);
            double maxPrice = bound(req.param("max_car_price"), Double.MAX_VALUE);
            double minMonth = bound(req.param("min_month_pay"), 0);
            double maxMonth = bound(req.param("max_month_pay"), Double.MAX_VALUE);
            String brand = req.param("car_brand", "").trim();
            boolean allBrands = brand.isEmpty() || "全部".equals(brand) || "不限品牌".equals(brand);
            String keyword = req.param("keyword", "").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : newCars(s)) {
                double price = c.get("car_price").getAsDouble();
                double month = c.get("month_payment").getAsDouble();
                if (price < minPrice || price > maxPrice || month < minMonth || month > maxMonth) continue;
                if (!allBrands && !brand.equals(c.get("car_brand").getAsString()) && !matches(c, brand.toLowerCase(Locale.ROOT))) continue;
                if (!keyword.isEmpty() && !matches(c, keyword)) continue;
                found.add(c);
            }
            switch (req.param("orderby", "")) {
                case "1":
                    found.sort(Comparator.comparingDouble(c -> c.get("car_price").getAsDouble()));
                    break;
                case "2":
                    found.sort(Comparator.comparingDouble((JsonObject c) -> c.get("car_price").getAsDouble()).reversed());
                    break;
                case "3":
                    found.sort(Comparator.comparingDouble(c -> c.get("month_payment").getAsDouble()));
                    break;
                default:
                    break;
            }
            int page = Math.max(1, req.intParam("page", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
                list.add(item(req, found.get(i)));
            }
            JsonObject o = StubServer.ok();
            o.addProperty("total", found.size());
            o.add("data", list);
            return o;
        });

        s.route("/products/get_mark_status/*", req -> {
            if (req.user == null) return StubServer.err("请先登录");
            String id = lastSegment(req.path);
            JsonObject o = StubServer.ok();
            o.addProperty("marked_status", req.user.markedNew.contains(id) ? 1 : 0);
            return o;
        });

        s.route("/products/car_marked/", req -> {
            if (req.user == null) return StubServer.err("请先登录");
            String id = req.param("car_id", "").trim();
            if (newCar(s, id) == null) return StubServer.err("车源不存在");
            return DetailRoutes.toggleMark(req.user.markedNew, id);
        });

        s.route("/products/buy_car/", req -> {
            String phone = req.param("phone", "").trim();
            if (phone.isEmpty()) return buyAnswer("error", "请输入您的手机号");
            if (!phone.matches(s.data.get("phone_reg").getAsString())) return buyAnswer("error", "请正确填写您的手机号码");
            JsonObject r = new JsonObject();
            r.addProperty("phone", phone);
            r.addProperty("car_name", req.param("car_name", ""));
            r.addProperty("car_id", req.param("car_id", ""));
            r.addProperty("user_id", req.user == null ? "" : req.user.id);
            r.addProperty("time", System.currentTimeMillis());
            AccountRoutes.jsonArray(s, "newcar_buy_requests").add(r);
            return buyAnswer("ok", "提交成功，客服将尽快与您联系");
        });

        s.route("/products/get_newcar_detial/*", req -> {
            JsonObject c = newCar(s, lastSegment(req.path));
            if (c == null) return DetailRoutes.page("车源详情", "<p>该车源不存在或已下架</p>");
            return DetailRoutes.page("车源详情", "<img style=\"width:100%\" src=\"" + StubServer.abs(req, c.get("preview_img_url").getAsString()) + "\">"
                    + "<h2>" + DetailRoutes.esc(c.get("car_model").getAsString()) + "</h2>"
                    + "<p>品牌：" + DetailRoutes.esc(c.get("car_brand").getAsString()) + "</p>"
                    + "<p>指导价：" + DetailCars.num(c.get("car_price").getAsDouble() / 10000) + "万</p>"
                    + "<p>首付：" + DetailCars.num(c.get("new_down_payment").getAsDouble()) + "万</p>"
                    + "<p>月供：" + DetailCars.num(c.get("month_payment").getAsDouble()) + "元</p>"
                    + (c.get("is_vaild").getAsInt() == 1 ? "" : "<p>当前车辆已失效</p>"));
        });

        s.route("/products/share_res_callback/", req -> {
            String id = req.param("car_id", "").trim();
            if (newCar(s, id) == null) return StubServer.err("车源不存在");
            JsonObject r = new JsonObject();
            r.addProperty("car_id", id);
            r.addProperty("share_to", req.param("share_to", ""));
            r.addProperty("user_id", req.user == null ? "" : req.user.id);
            AccountRoutes.jsonArray(s, "newcar_shares").add(r);
            JsonObject o = StubServer.ok();
            o.addProperty("msg", "分享成功");
            return o;
        });

        s.route("/mobile/share_success/", req -> {
            String id = req.param("activity_id", "").trim();
            if (activity(s, id) == null) return StubServer.err("活动不存在");
            JsonObject r = new JsonObject();
            r.addProperty("activity_id", id);
            r.addProperty("user_id", req.param("user_id", ""));
            AccountRoutes.jsonArray(s, "activity_shares").add(r);
            JsonObject o = StubServer.ok();
            o.addProperty("msg", "分享成功");
            return o;
        });

        s.route("/mobile/activity/*", req -> {
            JsonObject a = activityByPath(s, req.path);
            if (a == null) return null;
            String user = req.param("user_id", "");
            StringBuilder b = new StringBuilder();
            b.append("<img style=\"width:100%\" src=\"").append(StubServer.abs(req, a.get("share_img_path").getAsString())).append("\">");
            b.append("<h2>").append(DetailRoutes.esc(a.get("title").getAsString())).append("</h2>");
            b.append("<p>").append(DetailRoutes.esc(a.get("share_content").getAsString())).append("</p>");
            b.append("<p>").append(user.isEmpty() ? "登录后参加活动" : "用户" + DetailRoutes.esc(user) + "，欢迎参加活动").append("</p>");
            Map<String, String> tabs = new LinkedHashMap<>();
            tabs.put("login", "立即登录");
            tabs.put("homepage", "逛首页");
            tabs.put("newcar", "看新车");
            tabs.put("usedcar", "买二手车");
            tabs.put("sellcar", "我要卖车");
            tabs.put("wallet", "我的钱包");
            tabs.put("mine", "个人中心");
            for (Map.Entry<String, String> e : tabs.entrySet()) {
                b.append("<p><a id=\"to_").append(e.getKey()).append("\" href=\"javascript:void(0)\" onclick=\"window.jacker.goto_tab('{&quot;toWhere&quot;:&quot;")
                        .append(e.getKey()).append("&quot;}')\">").append(e.getValue()).append("</a></p>");
            }
            return DetailRoutes.page(a.get("title").getAsString(), b.toString());
        });

        s.route("/products/privacy/", req -> DetailRoutes.page("示例商城隐私政策",
                "<p>我们仅在为您提供购车咨询与预约服务时收集您填写的手机号码。</p>"
                        + "<p>您的手机号码仅用于客服与您联系，不会提供给第三方。</p>"
                        + "<p>如需删除您的信息，请拨打客服电话 " + DetailRoutes.esc(s.data.get("newcar_phone").getAsString()) + "。</p>"));
    }

    /** A new car as the sale-phone count reads it (car_id, sale_phone = the hotline), or null. */
    static JsonObject saleCar(StubServer s, String id) {
        JsonObject c = id == null ? null : newCar(s, id.trim());
        if (c == null) return null;
        JsonObject o = new JsonObject();
        o.add("car_id", c.get("car_id"));
        o.add("sale_phone", s.data.get("newcar_phone"));
        return o;
    }

    private static JsonObject buyAnswer(String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    private static List<JsonObject> newCars(StubServer s) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("new_cars")) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonObject newCar(StubServer s, String id) {
        for (JsonObject c : newCars(s)) {
            if (c.get("car_id").getAsString().equals(id)) return c;
        }
        return null;
    }

    /** Brands that have at least one new car, in seed order. */
    private static List<JsonObject> brandsOfNewCars(StubServer s) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("brands")) {
            JsonObject b = e.getAsJsonObject();
            for (JsonObject c : newCars(s)) {
                if (c.get("brand_id").getAsString().equals(b.get("id").getAsString())) {
                    l.add(b);
                    break;
                }
            }
        }
        return l;
    }

    private static JsonObject activity(StubServer s, String id) {
        for (JsonElement e : s.data.getAsJsonArray("banners")) {
            if (e.getAsJsonObject().get("activity_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        JsonObject open = s.data.getAsJsonObject("openscreen");
        if (open != null && open.get("activity_id").getAsString().equals(id)) return open.getAsJsonObject("openscreen_info");
        return null;
    }

    private static JsonObject activityByPath(StubServer s, String path) {
        String p = path.endsWith("/") ? path : path + "/";
        for (JsonElement e : s.data.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (p.equals(b.get("activity_path").getAsString()) || p.equals(b.get("share_path").getAsString())) return b;
        }
        JsonObject open = s.data.getAsJsonObject("openscreen");
        if (open != null) {
            JsonObject info = open.getAsJsonObject("openscreen_info");
            if (p.equals(info.get("activity_path").getAsString()) || p.equals(info.get("share_path").getAsString())) return info;
        }
        return null;
    }

    /** One list entry as NewCarListModel.DataBean / NewCarDetailListModel.DataBean read it. */
    private static JsonObject item(Req req, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("car_id", c.get("car_id").getAsInt());
        o.addProperty("car_model", c.get("car_model").getAsString());
        o.addProperty("preview_img_url", StubServer.abs(req, c.get("preview_img_url").getAsString()));
        o.addProperty("down_payment", c.get("down_payment").getAsInt());
        o.addProperty("month_payment", c.get("month_payment").getAsDouble());
        o.addProperty("superscript", c.get("superscript").getAsInt());
        String sup = c.get("superscript_url").getAsString();
        o.addProperty("superscript_url", sup.isEmpty() ? "" : StubServer.abs(req, sup));
        o.addProperty("new_down_payment", c.get("new_down_payment").getAsDouble());
        return o;
    }

    private static boolean matches(JsonObject c, String keyword) {
        String text = (c.get("car_brand").getAsString() + " " + c.get("car_model").getAsString()).toLowerCase(Locale.ROOT);
        for (String word : keyword.split("\\s+")) {
            if (!text.contains(word)) return false;
        }
        return true;
    }

    private static double bound(String v, double none) {
        if (v == null || v.trim().isEmpty() || "no_limit".equals(v.trim())) return none;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return none;
        }
    }

    private static String lastSegment(String path) {
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }
}
