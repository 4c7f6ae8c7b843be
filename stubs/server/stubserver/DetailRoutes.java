// Stand-in for the app's backend server: used-car detail, marks, history and reservation endpoints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Used-car detail (H5 pages and the native detail), marks, browsing history, the seller's phone,
 * share counts, the booking deposit (prepay info, payment, cancel) and the booking list.
 */
final class DetailRoutes {
    static final int PAGE_SIZE = 10;
    static final String TYPE_BOOK = "YD";
    static final List<String> CANCEL_REASONS = Arrays.asList("行程有变，暂时不需要", "已购买其他车辆", "价格不合适", "车况与描述不符", "其他原因");
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        s.route("/mobile/get_h5_single_car_info/", req -> {
            JsonObject c = DetailCars.car(s, req.param("car_id"));
            if (c == null) return page("车源不存在", "<p>车源不存在或已删除</p>");
            String id = c.get("car_id").getAsString();
            if (req.user != null) {
                req.user.history.remove(id);
                req.user.history.add(0, id);
            }
            return carPage(req, c);
        });

        s.route("/mobile/get_h5_single_car_parameter/", req -> {
            JsonObject c = DetailCars.car(s, req.param("car_id"));
            if (c == null) return page("车源不存在", "<p>车源不存在或已删除</p>");
            return parameterPage(c);
        });

        s.route("/mobile/get_car_info/", req -> {
            JsonObject c = DetailCars.car(s, req.param("car_id"));
            if (c == null) return StubServer.err("车源不存在");
            JsonObject o = StubServer.ok();
            o.add("result", carInfo(s, req, c));
            return o;
        });

        s.route("/mobile/mark_car/", req -> {
            if (req.user == null) return StubServer.err("请先登录");
            JsonObject c = DetailCars.car(s, req.param("car_id"));
            if (c == null) return StubServer.err("车源不存在");
            return toggleMark(req.user.marked, c.get("car_id").getAsString());
        });

        s.route("/car/count_check_sale_phone/", req -> {
            JsonObject c = DetailCars.car(s, req.param("car_id"));
            if (c == null) c = NewCarRoutes.saleCar(s, req.param("car_id"));
            if (c == null) return StubServer.err("车源不存在");
            count(s, "sale_phone_checks", c.get("car_id").getAsString() + "|" + req.param("from_where", ""));
            JsonObject o = StubServer.ok();
            o.addProperty("sale_phone", c.get("sale_phone").getAsString());
            return o;
        });

        s.route("/mobile/get_share_number/", req -> {
            JsonObject c = DetailCars.car(s, req.param("car_id"));
            if (c == null) return StubServer.err("车源不存在");
            String to = req.param("share_to", "").trim();
            if (to.isEmpty()) return StubServer.err("缺少分享渠道");
            int n = count(s, "share_counts", c.get("car_id").getAsString() + "|" + to);
            JsonObject o = StubServer.ok();
            o.addProperty("share_number", n);
            return o;
        });

        s.route("/mobile/get_marked_car_list/", req -> {
            if (req.user == null) return StubServer.err("请先登录");
            List<JsonObject> rows = new ArrayList<>();
            List<String> used = new ArrayList<>(req.user.marked);
            Collections.reverse(used);
            for (String id : used) {
                JsonObject c = DetailCars.car(s, id);
                if (c != null) rows.add(collectItem(s, req, c));
            }
            List<String> fresh = new ArrayList<>(req.user.markedNew);
            Collections.reverse(fresh);
            for (String id : fresh) {
                JsonObject n = NewCarRoutes.newCar(s, id);
                if (n != null) rows.add(newCarItem(req, n));
            }
            return pageOf(rows, req, "data");
        });

        s.route("/mobile/drop_all_marked_car/", req -> {
            if (req.user == null) return StubServer.err("请先登录");
            req.user.marked.clear();
            req.user.markedNew.clear();
            return StubServer.ok();
        });

        s.route("/mobile/get_browser_history_list/", req -> {
            if (req.user == null) return StubServer.err("请先登录");
            List<JsonObject> rows = new ArrayList<>();
            for (String id : req.user.history) {
                JsonObject c = DetailCars.car(s, id);
                if (c != null) rows.add(collectItem(s, req, c));
            }
            return pageOf(rows, req, "data");
        });

        s.route("/mobile/drop_all_browser_history/", req -> {
            if (req.user == null) return StubServer.err("请先登录");
            req.user.history.clear();
            return StubServer.ok();
        });

        s.route("/payment/get_prepay_order_info/", req -> {
            if (req.user == null) return StubServer.err("请先登录");
            String type = req.param("type_short", TYPE_BOOK);
            if (!TYPE_BOOK.equals(type)) return StubServer.err("不支持的订单类型");
            JsonObject o = StubServer.ok();
            o.addProperty("price", DetailCars.num(deposit(s, null)));
            o.addProperty("balance", DetailCars.num(req.user.balance));
            o.addProperty("transaction_matter", serial(type));
            return o;
        });

        s.route("/payment/gen_payment_info/", req -> {
            if (req.user == null) return StubServer.err("请先登录");
            JsonObject c = DetailCars.car(s, req.param("car_id"));
            if (c == null) return StubServer.err("车源不存在");
            String id = c.get("car_id").getAsString();
            if (!TYPE_BOOK.equals(req.param("type_short", TYPE_BOOK))) return StubServer.err("不支持的订单类型");
            if (DetailCars.offSale(c)) return StubServer.err("该车辆已售出或已下架，无法预定");
            if (DetailCars.activeBooking(req.user, id) != null) return StubServer.err("您已预定该车辆");
            if (DetailCars.bookedByAnyone(s, id)) return StubServer.err("该车辆已被预定");
            double price = deposit(s, c);
            String matter = req.param("transaction_matter", "").trim();
            if (matter.isEmpty()) matter = serial(TYPE_BOOK);
            String channel = req.param("payment_channel", "").trim();
            switch (channel) {
                case "balance": {
                    User u = req.user;
                    if (u.payPassword == null) return StubServer.err("当前账户暂未设置支付密码，请先设置支付密码");
                    String secret = req.param("secret_password");
                    String pwd = secret == null ? null : s.rsaDecrypt(secret);
                    if (pwd == null || !pwd.equals(u.payPassword)) return StubServer.err("支付密码错误");
                    if (u.balance < price) return StubServer.err("钱包余额已不足以支付,请充值");
                    u.balance -= price;
                    Map<String, Object> b = new LinkedHashMap<>();
                    b.put("car_id", id);
                    b.put("saleapp_id", matter);
                    b.put("order_status", "booked");
                    b.put("deposit", price);
                    b.put("time", now());
                    u.bookings.add(b);
                    record(u, "预定车辆订金", "余额支付预定订金：" + c.get("display_name").getAsString(), -price, matter);
                    JsonObject o = StubServer.ok();
                    o.addProperty("msg", "支付成功");
                    return o;
                }
                case "alipay": {
                    JsonObject o = StubServer.ok();
                    // app_id and sign are fixed texts and the timestamp has no seconds, whereas
                    // Alipay's app payment takes the merchant's own app id, a timestamp as
                    // yyyy-MM-dd HH:mm:ss and an RSA2 signature over the other parameters, so the
                    // real Alipay SDK would not accept this string.
                    o.addProperty("data", "app_id=stub_alipay&method=alipay.trade.app.pay&charset=utf-8"
                            + "&out_trade_no=" + matter + "&subject=" + TYPE_BOOK + "_" + id
                            + "&total_amount=" + DetailCars.num(price) + "&timestamp=" + now().replace(' ', '+')
                            + "&sign_type=RSA2&sign=stub");
                    return o;
                }
                case "wechat":
                    return wechatOrder(matter);
                default:
                    return StubServer.err("不支持的支付方式");
            }
        });

        s.route("/payment/cancel_book_car/", req -> {
            if (req.user == null) return StubServer.err("请先登录");
            JsonObject c = DetailCars.car(s, req.param("car_id"));
            if (c == null) return StubServer.err("车源不存在");
            Map<String, Object> b = DetailCars.activeBooking(req.user, c.get("car_id").getAsString());
            if (b == null) return StubServer.err("没有可取消的预定");
            if (!"POST".equalsIgnoreCase(req.method)) {
                JsonObject o = StubServer.ok();
                JsonArray reasons = new JsonArray();
                for (String r : CANCEL_REASONS) reasons.add(r);
                o.add("reasons", reasons);
                return o;
            }
            String reason = req.param("reason", "").trim();
            if (reason.isEmpty()) return StubServer.err("请至少选择一项");
            double deposit = ((Number) b.get("deposit")).doubleValue();
            b.put("order_status", "cancel");
            b.put("reason", reason);
            req.user.balance += deposit;
            record(req.user, "退还订金", "取消预定退还订金：" + c.get("display_name").getAsString(), deposit, (String) b.get("saleapp_id"));
            JsonObject o = StubServer.ok();
            o.addProperty("msg", "取消预定成功，订金已退还至钱包");
            return o;
        });

        s.route("/mobile/get_book_car_list/", req -> {
            if (req.user == null) return StubServer.err("请先登录");
            List<JsonObject> rows = new ArrayList<>();
            List<Map<String, Object>> books = new ArrayList<>(req.user.bookings);
            Collections.reverse(books);
            for (Map<String, Object> b : books) {
                JsonObject c = DetailCars.car(s, String.valueOf(b.get("car_id")));
                if (c != null) rows.add(bookItem(s, req, c, b));
            }
            return pageOf(rows, req, "result");
        });
    }

    /** One row as CarCollectJsonModel.DataBean reads it (used car). */
    private static JsonObject collectItem(StubServer s, Req req, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("car_id", c.get("car_id").getAsString());
        o.addProperty("is_newcar", 0);
        o.addProperty("car_models", c.get("display_name").getAsString());
        o.addProperty("price", DetailCars.str(c, "price"));
        o.addProperty("new_car_price", DetailCars.str(c, "new_car_price"));
        o.addProperty("odo", DetailCars.str(c, "odo"));
        o.addProperty("register_date", DetailCars.str(c, "register_date"));
        o.addProperty("car_image_url", StubServer.abs(req, c.get("car_image_url").getAsString()));
        o.addProperty("share_title", DetailCars.str(c, "share_title"));
        o.addProperty("share_content", DetailCars.str(c, "share_content"));
        o.addProperty("sale_phone", DetailCars.str(c, "sale_phone"));
        o.addProperty("car_type", DetailCars.str(c, "car_type"));
        o.addProperty("downPayToW", c.has("first_pay") ? c.get("first_pay").getAsDouble() : 0);
        o.addProperty("monthpay", c.has("monthpay") ? c.get("monthpay").getAsDouble() : 0);
        o.addProperty("superscript", 0);
        o.addProperty("superscript_url", "");
        o.addProperty("is_vaild", DetailCars.offSale(c) ? 0 : 1);
        DetailCars.addFlags(s, req.user, c, o);
        return o;
    }

    /** One row as CarCollectJsonModel.DataBean reads it (new car, is_newcar = 1). */
    private static JsonObject newCarItem(Req req, JsonObject n) {
        JsonObject o = new JsonObject();
        o.addProperty("car_id", n.get("car_id").getAsString());
        o.addProperty("is_newcar", 1);
        o.addProperty("car_models", n.get("car_model").getAsString());
        o.addProperty("car_image_url", StubServer.abs(req, n.get("preview_img_url").getAsString()));
        o.addProperty("price", DetailCars.num(n.get("car_price").getAsDouble() / 10000));
        o.addProperty("new_car_price", DetailCars.num(n.get("car_price").getAsDouble() / 10000));
        o.addProperty("downPayToW", n.get("new_down_payment").getAsDouble());
        o.addProperty("monthpay", n.get("month_payment").getAsDouble());
        o.addProperty("superscript", n.get("superscript").getAsInt());
        String sup = n.get("superscript_url").getAsString();
        o.addProperty("superscript_url", sup.isEmpty() ? "" : StubServer.abs(req, sup));
        o.addProperty("is_vaild", n.get("is_vaild").getAsInt());
        o.addProperty("car_type", "");
        o.addProperty("odo", "0");
        o.addProperty("register_date", "");
        o.addProperty("share_title", n.get("car_model").getAsString());
        o.addProperty("share_content", "");
        o.addProperty("sale_phone", "");
        o.addProperty("marked", true);
        o.addProperty("is_booked", false);
        o.addProperty("show_cancel", false);
        o.addProperty("show_booked", false);
        o.addProperty("is_token_off", false);
        o.addProperty("is_done", false);
        o.addProperty("is_sold", false);
        return o;
    }

    /** One row as ReserveListJsonModel.ResultBean reads it. */
    private static JsonObject bookItem(StubServer s, Req req, JsonObject c, Map<String, Object> b) {
        JsonObject o = new JsonObject();
        String id = c.get("car_id").getAsString();
        o.addProperty("car_id", id);
        o.addProperty("saleapp_id", (String) b.get("saleapp_id"));
        o.addProperty("order_status", (String) b.get("order_status"));
        o.addProperty("status", (String) b.get("order_status"));
        o.addProperty("time", (String) b.get("time"));
        o.addProperty("deposit", ((Number) b.get("deposit")).doubleValue());
        o.addProperty("car_series", c.get("display_name").getAsString());
        o.addProperty("car_image_url", StubServer.abs(req, c.get("car_image_url").getAsString()));
        o.addProperty("register_date", DetailCars.str(c, "register_date"));
        o.addProperty("odo", DetailCars.str(c, "odo"));
        o.addProperty("store", DetailCars.str(c, "store"));
        o.addProperty("sale_phone", DetailCars.str(c, "sale_phone"));
        o.addProperty("share_title", DetailCars.str(c, "share_title"));
        o.addProperty("share_content", DetailCars.str(c, "share_content"));
        DetailCars.addFlags(s, req.user, c, o);
        boolean live = DetailCars.active(b);
        o.addProperty("show_cancel", live);
        o.addProperty("is_booked", live);
        return o;
    }

    /** CarInfoJsonModel.ResultBean. */
    private static JsonObject carInfo(StubServer s, Req req, JsonObject c) {
        String id = c.get("car_id").getAsString();
        JsonObject r = new JsonObject();
        r.addProperty("car_id", id);
        r.addProperty("car_series", c.get("display_name").getAsString());
        r.addProperty("car_status", DetailCars.offSale(c) ? "3" : DetailCars.str(c, "car_status"));
        r.addProperty("price", DetailCars.str(c, "price"));
        r.addProperty("discount_price", DetailCars.str(c, "price"));
        r.addProperty("ios_new_car_price", DetailCars.str(c, "new_car_price"));
        r.addProperty("odo", DetailCars.str(c, "odo"));
        r.addProperty("register_date", DetailCars.str(c, "register_date"));
        r.addProperty("factory_data", DetailCars.str(c, "factory_data"));
        r.addProperty("store", DetailCars.str(c, "store"));
        r.addProperty("store_address", DetailCars.str(c, "store_address"));
        r.addProperty("emission", DetailCars.str(c, "emission"));
        r.addProperty("engine", DetailCars.str(c, "engine"));
        r.addProperty("envir_std", DetailCars.str(c, "envir_std"));
        r.addProperty("seats_num", c.has("seats_num") ? c.get("seats_num").getAsInt() : 0);
        r.addProperty("car_body_color", DetailCars.str(c, "car_body_color"));
        r.addProperty("car_interior_color", DetailCars.str(c, "car_interior_color"));
        r.addProperty("car_desc", DetailCars.str(c, "car_desc"));
        r.addProperty("share_url", "/mobile/get_h5_single_car_info/?car_id=" + id);
        JsonArray images = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("car_image_urls")) images.add(StubServer.abs(req, e.getAsString()));
        r.add("car_image_urls", images);
        JsonArray rec = new JsonArray();
        for (JsonObject o : recommend(s, c)) {
            JsonObject x = new JsonObject();
            x.addProperty("car_id", o.get("car_id").getAsString());
            x.addProperty("car_series", o.get("display_name").getAsString());
            x.addProperty("car_image_url", StubServer.abs(req, o.get("car_image_url").getAsString()));
            x.addProperty("price", DetailCars.str(o, "price"));
            x.addProperty("ios_new_car_price", DetailCars.str(o, "new_car_price"));
            x.addProperty("odo", DetailCars.str(o, "odo"));
            x.addProperty("register_date", DetailCars.str(o, "register_date"));
            rec.add(x);
        }
        r.add("recommand_car_list", rec);
        return r;
    }

    /** Up to 4 other cars on sale: same brand first, then nearest in price. */
    private static List<JsonObject> recommend(StubServer s, JsonObject c) {
        String id = c.get("car_id").getAsString();
        String brand = DetailCars.str(c, "brand_id");
        double price = c.get("price").getAsDouble();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : DetailCars.cars(s)) {
            if (!o.get("car_id").getAsString().equals(id) && !DetailCars.offSale(o)) l.add(o);
        }
        l.sort((a, b) -> {
            int sa = DetailCars.str(a, "brand_id").equals(brand) ? 0 : 1;
            int sb = DetailCars.str(b, "brand_id").equals(brand) ? 0 : 1;
            if (sa != sb) return sa - sb;
            return Double.compare(Math.abs(a.get("price").getAsDouble() - price), Math.abs(b.get("price").getAsDouble() - price));
        });
        return l.subList(0, Math.min(4, l.size()));
    }

    private static JsonObject pageOf(List<JsonObject> rows, Req req, String key) {
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) list.add(rows.get(i));
        JsonObject o = StubServer.ok();
        o.addProperty("total", rows.size());
        o.add(key, list);
        return o;
    }

    /** The booking deposit: the car's own, else the one every seeded car carries. */
    private static double deposit(StubServer s, JsonObject c) {
        if (c != null && c.has("deposit")) return c.get("deposit").getAsDouble();
        for (JsonObject o : DetailCars.cars(s)) {
            if (o.has("deposit")) return o.get("deposit").getAsDouble();
        }
        return 2000;
    }

    /** A mark added, or taken off when already there. */
    static JsonObject toggleMark(Set<String> marks, String id) {
        JsonObject o = StubServer.ok();
        if (marks.remove(id)) {
            o.addProperty("msg", "取消收藏成功");
        } else {
            marks.add(id);
            o.addProperty("msg", "收藏成功");
        }
        return o;
    }

    /** The order handed to the stand-in WeChat pay SDK. */
    static JsonObject wechatOrder(String orderNo) {
        JsonObject o = StubServer.ok();
        // partnerid and sign are fixed texts, and prepay_id is only wx plus the order number,
        // whereas WeChat Pay's app payment needs the merchant's partner id, a prepay id issued by
        // WeChat's unified order call and a signature computed over these fields.
        o.addProperty("partnerid", "stub_partner");
        o.addProperty("prepay_id", "wx" + orderNo);
        o.addProperty("package", "Sign=WXPay");
        o.addProperty("noncestr", Long.toHexString(RANDOM.nextLong()));
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("sign", "stub");
        return o;
    }

    /** A wallet transaction and balance entry for the user (price negative = paid out). */
    static void record(User u, String matter, String description, double price, String serial) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("transaction_matter", matter);
        t.put("description", description);
        t.put("price", (price > 0 ? "+" : "") + DetailCars.num(price));
        t.put("time", now());
        t.put("serial", serial);
        t.put("balance", DetailCars.num(u.balance));
        u.transactions.add(t);
        u.balanceEntries.add(new LinkedHashMap<>(t));
    }

    private static int count(StubServer s, String key, String what) {
        if (!s.data.has(key)) s.data.add(key, new JsonObject());
        JsonObject m = s.data.getAsJsonObject(key);
        int n = (m.has(what) ? m.get(what).getAsInt() : 0) + 1;
        m.addProperty(what, n);
        return n;
    }

    static String serial(String type) {
        return type + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", RANDOM.nextInt(10000));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static String carPage(Req req, JsonObject c) {
        String id = c.get("car_id").getAsString();
        StringBuilder b = new StringBuilder();
        b.append("<img style=\"width:100%\" src=\"").append(esc(StubServer.abs(req, c.get("car_image_url").getAsString()))).append("\">");
        b.append("<h3>").append(esc(c.get("display_name").getAsString())).append("</h3>");
        b.append("<p>售价 <b style=\"color:#eb8b0e\">").append(DetailCars.str(c, "price")).append("万</b>")
                .append(" 新车价 <s>").append(DetailCars.str(c, "new_car_price")).append("万</s></p>");
        b.append("<p>首付 ").append(DetailCars.str(c, "first_pay")).append("万 月供 ").append(DetailCars.str(c, "monthpay")).append("元</p>");
        if (DetailCars.offSale(c)) b.append("<p>该车辆已售出</p>");
        b.append("<table>");
        row(b, "上牌时间", DetailCars.str(c, "register_date"));
        row(b, "表显里程", DetailCars.str(c, "odo") + "万公里");
        row(b, "排放标准", DetailCars.str(c, "envir_std"));
        row(b, "车身颜色", DetailCars.str(c, "car_body_color"));
        row(b, "所在门店", DetailCars.str(c, "store"));
        row(b, "门店地址", DetailCars.str(c, "store_address"));
        b.append("</table>");
        b.append("<p>").append(esc(DetailCars.str(c, "car_desc"))).append("</p>");
        if ("1".equals(req.param("share_flag"))) {
            b.append("<p>咨询电话：").append(esc(req.param("share_phone_number", DetailCars.str(c, "sale_phone")))).append("</p>");
        }
        b.append("<p><a href=\"/mobile/get_h5_single_car_parameter/?car_id=").append(id).append("\">查看详细配置参数</a></p>");
        b.append("<p><a href=\"/mobile/get_car_list/\">查看更多车源</a></p>");
        return page(c.get("display_name").getAsString(), b.toString());
    }

    private static String parameterPage(JsonObject c) {
        StringBuilder b = new StringBuilder();
        b.append("<h3>").append(esc(c.get("display_name").getAsString())).append("</h3><table>");
        row(b, "品牌", DetailCars.str(c, "brand_name"));
        row(b, "车系", DetailCars.str(c, "series_name"));
        row(b, "车型", DetailCars.str(c, "model_name"));
        row(b, "车辆类型", DetailCars.str(c, "car_type"));
        row(b, "发动机", DetailCars.str(c, "engine"));
        row(b, "排量", DetailCars.str(c, "emission"));
        row(b, "环保标准", DetailCars.str(c, "envir_std"));
        row(b, "座位数", DetailCars.str(c, "seats_num") + "座");
        row(b, "出厂日期", DetailCars.str(c, "factory_data"));
        row(b, "上牌日期", DetailCars.str(c, "register_date"));
        row(b, "表显里程", DetailCars.str(c, "odo") + "万公里");
        row(b, "车身颜色", DetailCars.str(c, "car_body_color"));
        row(b, "内饰颜色", DetailCars.str(c, "car_interior_color"));
        b.append("</table>");
        return page("配置参数", b.toString());
    }

    private static void row(StringBuilder b, String k, String v) {
        b.append("<tr><td>").append(esc(k)).append("</td><td>").append(esc(v)).append("</td></tr>");
    }

    static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }
}
