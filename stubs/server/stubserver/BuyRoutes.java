// Stand-in for the app's backend server: used-car list, filter, brand picker and subscribe endpoints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Used-car list (filters, sort, paging, subscription query), brand/series/model picker, display
 * names and saving a search as a subscription. Prices in 万元, mileage in 万公里, age in years.
 * "", "不限" (and city "全国") mean no filter. Ranges: "N…以下" is [0,N), "N…以上" is [N,∞), "A-B…" is [A,B).
 */
final class BuyRoutes {
    static final int PAGE_SIZE = 10;
    static final int MAX_SUBSCRIPTIONS = 5;
    static final String[] FILTERS = {"city", "sort_key_id", "car_price_search", "car_brand_search",
            "car_series_search", "car_models_search", "car_type_search", "car_age_search", "car_odo_search"};

    static void register(StubServer s) {
        s.route("/mobile/get_car_list/", req -> {
            Map<String, String> f = new LinkedHashMap<>();
            for (String k : FILTERS) {
                if (req.param(k) != null) f.put(k, req.param(k));
            }
            String subscribeId = req.param("subscribe_id");
            if (req.user != null && subscribeId != null && !subscribeId.isEmpty()) {
                Map<String, Object> sub = subscription(req.user, subscribeId);
                if (sub != null) {
                    // The saved query fills every filter the request does not name itself; a
                    // filter sent as "" (a removed tag) stays removed.
                    for (String pair : String.valueOf(sub.get("query_str")).split("&")) {
                        int i = pair.indexOf('=');
                        if (i > 0 && !f.containsKey(pair.substring(0, i))) f.put(pair.substring(0, i), pair.substring(i + 1));
                    }
                    sub.put("is_read", true);
                }
            }
            List<JsonObject> cars = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("cars")) {
                if (matches(e.getAsJsonObject(), f)) cars.add(e.getAsJsonObject());
            }
            sort(s, cars, f.get("sort_key_id"));
            int page = Math.max(1, req.intParam("page", 1));
            JsonArray result = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(cars.size(), page * PAGE_SIZE); i++) {
                result.add(carItem(s, req, cars.get(i)));
            }
            JsonObject o = StubServer.ok();
            o.addProperty("cars_count", cars.size());
            o.addProperty("page", page);
            o.add("result", result);
            o.add("price_map", s.data.getAsJsonArray("price_map").deepCopy());
            o.add("sort_map", s.data.getAsJsonArray("sort_map").deepCopy());
            return o;
        });

        // Brands by initial letter, each as [name, logo path, id]; the app puts its image host
        // before the path.
        s.route("/basic_info/car_vendor_info/", req -> {
            Map<String, JsonArray> letters = new TreeMap<>();
            for (JsonElement e : s.data.getAsJsonArray("brands")) {
                JsonObject b = e.getAsJsonObject();
                String letter = str(b, "name_initial").toUpperCase(Locale.ROOT);
                JsonArray row = new JsonArray();
                row.add(str(b, "name"));
                row.add(str(b, "logo"));
                row.add(str(b, "id"));
                letters.computeIfAbsent(letter, k -> new JsonArray()).add(row);
            }
            JsonObject result = new JsonObject();
            for (Map.Entry<String, JsonArray> en : letters.entrySet()) result.add(en.getKey(), en.getValue());
            JsonObject o = StubServer.ok();
            o.add("result", result);
            return o;
        });

        // brand_id gives the brand's series, series_id the series' models, both as [{id, name}].
        s.route("/basic_info/carvendor_new/", req -> {
            String brandId = req.param("brand_id");
            String seriesId = req.param("series_id");
            JsonArray items = null;
            for (JsonElement e : s.data.getAsJsonArray("brands")) {
                JsonObject b = e.getAsJsonObject();
                if (brandId != null && brandId.equals(str(b, "id"))) items = idNames(b.getAsJsonArray("series"));
                for (JsonElement se : b.getAsJsonArray("series")) {
                    if (seriesId != null && brandId == null && seriesId.equals(str(se.getAsJsonObject(), "id"))) {
                        items = idNames(se.getAsJsonObject().getAsJsonArray("models"));
                    }
                }
            }
            if (items == null) return StubServer.err(brandId != null ? "没有该品牌" : "没有该车系");
            JsonObject o = StubServer.ok();
            o.add("result", items);
            return o;
        });

        s.route("/mobile/get_hot_search_brands/", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement id : s.data.getAsJsonArray("hot_brands")) {
                JsonObject b = brandById(s, id.getAsString());
                if (b == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("car_brand_id", str(b, "id"));
                o.addProperty("car_brand_name", str(b, "name"));
                o.addProperty("car_brand_logo", StubServer.abs(req, str(b, "logo")));
                list.add(o);
            }
            JsonObject o = StubServer.ok();
            o.add("data", list);
            return o;
        });

        // Names of brand, series and model give the full display name the list filters by.
        s.route("/basic_info/get_car_display_name/", req -> {
            String name = displayName(s, req.param("brand", ""), req.param("series", ""), req.param("models", ""));
            JsonObject o = name == null ? StubServer.err("没有该车型") : StubServer.ok();
            o.addProperty("car_display_name", name == null ? "" : name);
            return o;
        });

        s.route("/mobile/subscribe_car/", req -> {
            if (req.user == null) return StubServer.err("请先登录");
            if (req.user.subscriptions.size() >= MAX_SUBSCRIPTIONS) return StubServer.err("最多订阅" + MAX_SUBSCRIPTIONS + "条");
            String query = req.param("query_str", "");
            String display = req.param("search_display_str", "");
            Map<String, Object> sub = new LinkedHashMap<>();
            sub.put("subscribe_id", String.valueOf(nextSubscribeId(s)));
            sub.put("query_str", query);
            sub.put("search_display_str", display);
            sub.put("is_read", true);
            sub.put("query_str_list", parts(query));
            sub.put("search_str_list", parts(display));
            sub.put("created", System.currentTimeMillis());
            req.user.subscriptions.add(sub);
            return StubServer.ok();
        });
    }

    /** One car as the list rows and the car detail screen read it, with the user's own flags (DetailCars). */
    static JsonObject carItem(StubServer s, Req req, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("car_id", str(c, "car_id"));
        o.addProperty("car_series", str(c, "display_name"));
        o.addProperty("price", num(c, "price"));
        o.addProperty("ios_new_car_price", num(c, "new_car_price"));
        o.addProperty("new_car_price", num(c, "new_car_price"));
        o.addProperty("odo", num(c, "odo"));
        o.addProperty("register_date", str(c, "register_date"));
        o.addProperty("car_image_url", StubServer.abs(req, str(c, "car_image_url")));
        o.addProperty("has_certificated", str(c, "has_certificated"));
        o.addProperty("share_title", str(c, "share_title"));
        o.addProperty("share_content", str(c, "share_content"));
        o.addProperty("sale_phone", str(c, "sale_phone"));
        DetailCars.addFlags(s, req.user, c, o);
        return o;
    }

    static boolean matches(JsonObject c, Map<String, String> f) {
        String city = value(f.get("city"));
        if (city != null && !city.equals("全国") && !city.equals(str(c, "city_id"))) return false;
        String brand = value(f.get("car_brand_search"));
        if (brand != null && !brand.equals(str(c, "brand_name")) && !brand.equals(str(c, "brand_id"))) return false;
        String series = value(f.get("car_series_search"));
        if (series != null && !series.equals(str(c, "series_name"))) return false;
        String model = value(f.get("car_models_search"));
        if (model != null && !model.equals(str(c, "display_name")) && !model.equals(str(c, "model_name"))) return false;
        String type = value(f.get("car_type_search"));
        if (type != null && !type.equals(str(c, "car_type"))) return false;
        return inRange(f.get("car_price_search"), dbl(c, "price"), "万元", "万")
                && inRange(f.get("car_age_search"), dbl(c, "car_age"), "年")
                && inRange(f.get("car_odo_search"), dbl(c, "odo"), "万公里");
    }

    private static final Pattern BELOW = Pattern.compile("(\\d+(?:\\.\\d+)?)以下");
    private static final Pattern ABOVE = Pattern.compile("(\\d+(?:\\.\\d+)?)以上");
    private static final Pattern BETWEEN = Pattern.compile("(\\d+(?:\\.\\d+)?)-(\\d+(?:\\.\\d+)?)");

    /** True when there is no range, or v lies in it. A range in no known form filters nothing. */
    static boolean inRange(String range, double v, String... units) {
        String r = value(range);
        if (r == null) return true;
        for (String u : units) r = r.replace(u, "");
        r = r.trim();
        Matcher m;
        if ((m = BELOW.matcher(r)).matches()) return v < Double.parseDouble(m.group(1));
        if ((m = ABOVE.matcher(r)).matches()) return v >= Double.parseDouble(m.group(1));
        if ((m = BETWEEN.matcher(r)).matches()) {
            return v >= Double.parseDouble(m.group(1)) && v < Double.parseDouble(m.group(2));
        }
        return true;
    }

    /** Orders by the sort_map entry's order field ("price", "-price", ...); none keeps the seed order. */
    static void sort(StubServer s, List<JsonObject> cars, String sortKeyId) {
        String order = "";
        for (JsonElement e : s.data.getAsJsonArray("sort_map")) {
            if (str(e.getAsJsonObject(), "id").equals(sortKeyId)) order = str(e.getAsJsonObject(), "order");
        }
        if (order.isEmpty()) return;
        boolean desc = order.startsWith("-");
        String field = desc ? order.substring(1) : order;
        Comparator<JsonObject> cmp = (a, b) -> {
            JsonElement x = a.get(field), y = b.get(field);
            if (x == null || y == null) return x == null ? (y == null ? 0 : 1) : -1;
            if (x.getAsJsonPrimitive().isNumber() && y.getAsJsonPrimitive().isNumber()) {
                return Double.compare(x.getAsDouble(), y.getAsDouble());
            }
            return x.getAsString().compareTo(y.getAsString());
        };
        cars.sort(desc ? cmp.reversed() : cmp);
    }

    static String displayName(StubServer s, String brand, String series, String model) {
        for (JsonElement e : s.data.getAsJsonArray("brands")) {
            JsonObject b = e.getAsJsonObject();
            if (!brand.equals(str(b, "name"))) continue;
            for (JsonElement se : b.getAsJsonArray("series")) {
                if (!series.equals(str(se.getAsJsonObject(), "name"))) continue;
                for (JsonElement me : se.getAsJsonObject().getAsJsonArray("models")) {
                    if (model.equals(str(me.getAsJsonObject(), "name"))) return brand + series + " " + model;
                }
            }
        }
        return null;
    }

    static Map<String, Object> subscription(User u, String id) {
        for (Map<String, Object> sub : u.subscriptions) {
            if (id.equals(String.valueOf(sub.get("subscribe_id")))) return sub;
        }
        return null;
    }

    private static int nextSubscribeId(StubServer s) {
        int max = 0;
        for (User u : s.users.values()) {
            for (Map<String, Object> sub : u.subscriptions) {
                try {
                    max = Math.max(max, Integer.parseInt(String.valueOf(sub.get("subscribe_id"))));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return max + 1;
    }

    private static List<String> parts(String s) {
        List<String> l = new ArrayList<>();
        for (String p : Arrays.asList(s.split("&"))) {
            if (!p.isEmpty()) l.add(p);
        }
        return l;
    }

    static JsonObject brandById(StubServer s, String id) {
        for (JsonElement e : s.data.getAsJsonArray("brands")) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray idNames(JsonArray src) {
        JsonArray a = new JsonArray();
        for (JsonElement e : src) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(e.getAsJsonObject(), "id"));
            o.addProperty("name", str(e.getAsJsonObject(), "name"));
            a.add(o);
        }
        return a;
    }

    /** null for "", "不限" and a missing value: no filter. */
    private static String value(String v) {
        if (v == null) return null;
        v = v.trim();
        return v.isEmpty() || v.equals("不限") ? null : v;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static double dbl(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0;
    }

    /** 19.8 as "19.8", 32.0 as "32". */
    private static String num(JsonObject o, String k) {
        if (!o.has(k) || o.get(k).isJsonNull()) return "";
        double d = o.get(k).getAsDouble();
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
