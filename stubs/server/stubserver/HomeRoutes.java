// Stand-in for the app's backend server: home tab endpoints (cities, latest cars, search conditions, version,
// hot cities, the promo popup).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class HomeRoutes {
    /** Letters of /datacenter/city_list: CitySelectActivity calls size() on each, so all must be present. */
    static final String CITY_LIST_LETTERS = "abcdefghjklmnpqrstwxyz";
    /** How many of the newest cars the home page lists. */
    static final int LATEST_CARS = 10;

    static void register(StubServer s) {
        // Cities grouped by first letter, letters in order: {res, all_city:[{first_letter, citys:[{id, name}]}]}.
        s.route("/mobile/get_citys_with_ab/", req -> {
            Map<String, JsonArray> groups = new TreeMap<>();
            for (JsonElement e : s.data.getAsJsonArray("cities")) {
                JsonObject c = e.getAsJsonObject();
                String letter = c.get("letter").getAsString().toLowerCase();
                JsonObject city = new JsonObject();
                city.addProperty("id", c.get("id").getAsString());
                city.addProperty("name", c.get("name").getAsString());
                groups.computeIfAbsent(letter, k -> new JsonArray()).add(city);
            }
            JsonArray all = new JsonArray();
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("first_letter", g.getKey());
                group.add("citys", g.getValue());
                all.add(group);
            }
            JsonObject o = StubServer.ok();
            o.add("all_city", all);
            return o;
        });

        // Newest cars on sale (of one city when city is a city id; "全国" or none = all cities), with
        // this user's marks and bookings, plus the banners and their turning interval in seconds.
        s.route("/mobile/get_latest_car_list/", req -> {
            String city = req.param("city", "").trim();
            boolean allCities = city.isEmpty() || "全国".equals(city);
            List<JsonObject> cars = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("cars")) {
                JsonObject car = e.getAsJsonObject();
                if (DetailCars.offSale(car)) continue;
                if (!allCities && !city.equals(str(car, "city_id"))) continue;
                cars.add(car);
            }
            cars.sort((a, b) -> str(b, "publish_date").compareTo(str(a, "publish_date")));
            JsonArray result = new JsonArray();
            for (JsonObject car : cars.subList(0, Math.min(LATEST_CARS, cars.size()))) {
                result.add(BuyRoutes.carItem(s, req, car));
            }
            JsonObject o = StubServer.ok();
            o.addProperty("interval", s.data.get("banner_interval").getAsInt());
            o.add("result", result);
            // img_src stays a path: HomeFragment puts the host in front of it.
            o.add("banner_images", s.data.getAsJsonArray("banners").deepCopy());
            return o;
        });

        // Search conditions: price/odo/year items and car types from the seed, hot brands by name.
        s.route("/mobile/get_search_conditions/", req -> {
            JsonObject data = s.data.getAsJsonObject("search_conditions").deepCopy();
            JsonArray brands = new JsonArray();
            for (JsonElement id : s.data.getAsJsonArray("hot_brands")) {
                JsonObject brand = BuyRoutes.brandById(s, id.getAsString());
                if (brand == null) continue;
                JsonObject b = new JsonObject();
                b.addProperty("car_brand_name", str(brand, "name"));
                b.addProperty("car_brand_logo", StubServer.abs(req, str(brand, "logo")));
                brands.add(b);
            }
            data.add("car_brand_items", brands);
            JsonObject o = StubServer.ok();
            o.add("data", data);
            return o;
        });

        s.route("/mobile/get_version_info/", req -> {
            JsonObject data = s.data.getAsJsonObject("version").deepCopy();
            data.addProperty("android_download_url", StubServer.abs(req, str(data, "android_download_url")));
            JsonObject o = StubServer.ok();
            o.add("data", data);
            return o;
        });

        s.route("/mobile/get_regs/", req -> {
            JsonObject o = StubServer.ok();
            o.addProperty("phone_reg", s.data.get("phone_reg").getAsString());
            return o;
        });

        // City list by letter for CitySelectActivity: {res, data:{a:[{search, id, name}], ..., z:[...]}}.
        s.route("/datacenter/city_list", req -> {
            JsonObject data = new JsonObject();
            for (char letter : CITY_LIST_LETTERS.toCharArray()) {
                data.add(String.valueOf(letter), new JsonArray());
            }
            for (JsonElement e : s.data.getAsJsonArray("cities")) {
                JsonObject c = e.getAsJsonObject();
                String letter = c.get("letter").getAsString().toLowerCase();
                if (!data.has(letter)) continue;
                JsonObject city = new JsonObject();
                city.addProperty("search", str(c, "search"));
                city.addProperty("id", str(c, "id"));
                city.addProperty("name", str(c, "name"));
                data.getAsJsonArray(letter).add(city);
            }
            JsonObject o = StubServer.ok();
            o.add("data", data);
            return o;
        });

        s.route("/mobile/get_hot_user_city/", req -> {
            JsonObject o = StubServer.ok();
            o.add("data", s.data.getAsJsonArray("hot_cities").deepCopy());
            return o;
        });

        // Home page promotion: a non-empty activity_path makes MainActivity show that page over the tabs.
        s.route("/mobile/popupwindow/", req -> {
            JsonObject o = StubServer.ok();
            o.addProperty("activity_path", str(s.data.getAsJsonObject("popupwindow"), "activity_path"));
            return o;
        });
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
