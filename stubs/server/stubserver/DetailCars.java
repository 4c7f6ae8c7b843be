// Stand-in for the app's backend server: used cars from the seed and their per-user state (marks, bookings).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shared look-ups for used cars: a car by id, the active booking of a car, and the flags the
 * app's lists read (marked, is_booked, show_cancel, show_booked, is_token_off, is_done, is_sold).
 * A booking is a map in User.bookings: car_id, saleapp_id, order_status (booked | cancel),
 * deposit (Double), time, and reason once cancelled.
 */
final class DetailCars {

    static List<JsonObject> cars(StubServer s) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("cars")) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonObject car(StubServer s, String id) {
        if (id == null) return null;
        for (JsonObject c : cars(s)) {
            if (c.get("car_id").getAsString().equals(id.trim())) return c;
        }
        return null;
    }

    static boolean flag(JsonObject c, String key) {
        return c.has(key) && !c.get(key).isJsonNull() && c.get(key).getAsBoolean();
    }

    /** Sold, taken off or dealt: it can't be booked. */
    static boolean offSale(JsonObject c) {
        return flag(c, "is_sold") || flag(c, "is_token_off") || flag(c, "is_done");
    }

    static boolean active(Map<String, Object> b) {
        return "booked".equals(b.get("order_status"));
    }

    /** The active booking of this car by this user, or null. */
    static Map<String, Object> activeBooking(User u, String carId) {
        if (u == null) return null;
        for (Map<String, Object> b : u.bookings) {
            if (carId.equals(String.valueOf(b.get("car_id"))) && active(b)) return b;
        }
        return null;
    }

    /** Whether anyone holds an active booking of this car. */
    static boolean bookedByAnyone(StubServer s, String carId) {
        for (User u : s.users.values()) {
            if (activeBooking(u, carId) != null) return true;
        }
        return false;
    }

    /** Adds the state fields every car list sends, all present (the app unboxes them). */
    static void addFlags(StubServer s, User u, JsonObject c, JsonObject out) {
        String id = c.get("car_id").getAsString();
        boolean mine = activeBooking(u, id) != null;
        out.addProperty("marked", u != null && u.marked.contains(id));
        out.addProperty("is_booked", mine);
        out.addProperty("show_cancel", mine);
        out.addProperty("show_booked", !mine && !offSale(c) && !bookedByAnyone(s, id));
        out.addProperty("is_token_off", flag(c, "is_token_off"));
        out.addProperty("is_done", flag(c, "is_done"));
        out.addProperty("is_sold", flag(c, "is_sold"));
    }

    static String num(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
    }

    static String str(JsonObject c, String key) {
        JsonElement e = c.get(key);
        if (e == null || e.isJsonNull()) return "";
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return num(e.getAsDouble());
        return e.getAsString();
    }
}
