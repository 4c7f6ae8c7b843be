// Stand-in for the app's backend server: a registered user and everything kept per user.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class User {
    public String id;
    public String phone;
    public String password;
    public String name;
    public String headImage = "/static/head.png";
    public String jpushId;
    public String payPassword;
    public double balance;
    public double frozen;
    public Set<String> marked = new LinkedHashSet<>();
    public Set<String> markedNew = new LinkedHashSet<>();
    public List<String> history = new ArrayList<>();
    public List<Map<String, Object>> subscriptions = new ArrayList<>();
    public List<Map<String, Object>> bookings = new ArrayList<>();
    public List<Map<String, Object>> transactions = new ArrayList<>();
    public List<Map<String, Object>> balanceEntries = new ArrayList<>();
    public List<Map<String, Object>> withdrawals = new ArrayList<>();
    public List<Map<String, Object>> accounts = new ArrayList<>();
    public List<Map<String, Object>> feedback = new ArrayList<>();
    public List<Map<String, Object>> sellOrders = new ArrayList<>();

    public User(String id, String phone, String password) {
        this.id = id;
        this.phone = phone;
        this.password = password;
        this.name = phone;
    }
}
