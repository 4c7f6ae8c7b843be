// Stand-in for the app's backend server: used-car list rows as the app's list models read them (home area helper).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class HomeCars {

    static boolean isTrue(JsonObject car, String key) {
        JsonElement e = car.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** Not sold, taken off or done. */
    static boolean onSale(JsonObject car) {
        return !isTrue(car, "is_sold") && !isTrue(car, "is_token_off") && !isTrue(car, "is_done");
    }

    static JsonObject brand(StubServer s, String id) {
        for (JsonElement e : s.data.getAsJsonArray("brands")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** A booking of the car by this user that is not cancelled (bookings entries: car_id, status). */
    static boolean bookedBy(User u, String carId) {
        if (u == null) return false;
        for (Map<String, Object> b : u.bookings) {
            if (carId.equals(String.valueOf(b.get("car_id"))) && !cancelled(b)) return true;
        }
        return false;
    }

    static boolean bookedByAnyone(StubServer s, String carId) {
        for (User u : s.users.values()) {
            if (bookedBy(u, carId)) return true;
        }
        return false;
    }

    private static boolean cancelled(Map<String, Object> booking) {
        Object status = booking.get("status");
        return status != null && (String.valueOf(status).startsWith("cancel") || "已取消".equals(status));
    }

    /**
     * One row of BannerJsonModel.ResultBean: marked/is_booked for the request's user (false without a session);
     * show_cancel when this user booked it, show_booked when nobody has.
     */
    static JsonObject row(StubServer s, Req req, JsonObject car) {
        String id = car.get("car_id").getAsString();
        boolean mine = bookedBy(req.user, id);
        JsonObject r = new JsonObject();
        r.addProperty("car_id", id);
        r.addProperty("marked", req.user != null && req.user.marked.contains(id));
        r.addProperty("odo", car.get("odo").getAsString());
        r.addProperty("price", car.get("price").getAsString());
        r.addProperty("car_series", car.get("display_name").getAsString());
        r.addProperty("register_date", car.get("register_date").getAsString());
        r.addProperty("car_image_url", StubServer.abs(req, car.get("car_image_url").getAsString()));
        r.addProperty("share_content", car.get("share_content").getAsString());
        r.addProperty("share_title", car.get("share_title").getAsString());
        r.addProperty("sale_phone", car.get("sale_phone").getAsString());
        r.addProperty("is_booked", mine);
        r.addProperty("show_cancel", mine);
        r.addProperty("show_booked", !bookedByAnyone(s, id));
        r.addProperty("ios_new_car_price", car.get("new_car_price").getAsString());
        return r;
    }
}
