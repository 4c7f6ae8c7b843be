// Stand-in for the app's backend server: an in-memory HTTP server (JDK HttpServer + Gson) seeded from stubs/server/data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.crypto.Cipher;

public class StubServer {
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    static final String DATA_FILE = "stubs/server/data.json";
    static final String KEY_FILE = "stubs/server/rsa_private.pem";
    static final int SESSION_SECONDS = 30 * 24 * 3600;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final JsonObject data;
    public final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Handler> exact = new HashMap<>();
    private final Map<String, Handler> prefix = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1;
    private HttpServer http;
    private ExecutorService pool;

    private StubServer() throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static StubServer start(int port) {
        try {
            return startOn(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static StubServer startOn(int port) throws IOException {
        StubServer s = new StubServer();
        s.coreRoutes();
        AccountRoutes.register(s);
        HomeRoutes.register(s);
        BuyRoutes.register(s);
        DetailRoutes.register(s);
        NewCarRoutes.register(s);
        WalletRoutes.register(s);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Exact path, or a prefix when the path ends with '*'. A later route for the same path replaces the earlier. */
    public void route(String path, Handler h) {
        if (path.endsWith("*")) prefix.put(path.substring(0, path.length() - 1), h);
        else exact.put(path, h);
    }

    public static JsonObject err(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("res", "error");
        o.addProperty("msg", msg);
        return o;
    }

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("res", "ok");
        o.addProperty("msg", "success");
        return o;
    }

    /** "/static/x.png" made absolute on the host the request came to. */
    public static String abs(Req req, String path) {
        return "http://" + req.header("Host") + path;
    }

    /**
     * The six-digit code is only printed to standard output and kept in smsCodes for smsCode to
     * read back; unlike a real SMS service, no message reaches the phone.
     */
    public synchronized String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS " + phone + " " + code);
        return code;
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone != null && u.phone.equals(phone)) return u;
        }
        return null;
    }

    public synchronized User newUser(String phone, String password) {
        User u = new User(String.valueOf(nextUserId++), phone, password);
        users.put(u.id, u);
        return u;
    }

    public synchronized void login(Req req, User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.id);
        req.exchange.getResponseHeaders().add("Set-Cookie", "sessionid=" + token + "; Path=/; Max-Age=" + SESSION_SECONDS);
        req.user = user;
    }

    /** Reverses utils.RSAUtils.getRSAString: Base64 of RSA/ECB/PKCS1Padding with the app's public key. Null if it fails. */
    public String rsaDecrypt(String base64) {
        try {
            String pem = new String(Files.readAllBytes(Paths.get(KEY_FILE)), StandardCharsets.US_ASCII)
                    .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            return new String(c.doFinal(Base64.getMimeDecoder().decode(base64.trim().replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private void coreRoutes() {
        // Nothing is read from disk: any .png path gets an image drawn by png, coloured from the
        // path's hash, and an .apk path gets the path's own UTF-8 text as its body rather than a
        // package file.
        route("/static/*", req -> req.path.endsWith(".png") ? png(req.path)
                : req.path.endsWith(".apk") ? req.path.getBytes(StandardCharsets.UTF_8) : null);
        route("/mobile/get_new_products/", req -> {
            JsonObject o = ok();
            JsonObject d = new JsonObject();
            d.addProperty("product_newcar", 1);
            o.add("data", d);
            return o;
        });
        route("/mobile/openscreen/", req -> {
            JsonObject o = data.getAsJsonObject("openscreen").deepCopy();
            o.addProperty("res", "ok");
            return o;
        });
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        g.setColor(c);
        g.fillRect(0, 0, 320, 240);
        g.setColor(c.darker());
        g.fillRect(60, 90, 200, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex);
            Handler h = find(req.path);
            Object result;
            if (h == null) {
                result = null;
            } else {
                synchronized (this) {
                    String token = cookie(req.header("Cookie"), "sessionid");
                    String uid = token == null ? null : sessions.get(token);
                    req.user = uid == null ? null : users.get(uid);
                    result = h.handle(req);
                }
            }
            if (result == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + req.path).getBytes(StandardCharsets.UTF_8));
            } else if (result instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) result);
            } else if (result instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) result).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(err(String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Handler find(String path) {
        Handler h = exact.get(path);
        if (h == null && !path.endsWith("/")) h = exact.get(path + "/");
        if (h != null) return h;
        String best = null;
        for (String p : prefix.keySet()) {
            if (path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
        }
        return best == null ? null : prefix.get(best);
    }

    static String cookie(String header, String name) {
        if (header == null) return null;
        for (String c : header.split(";")) {
            int i = c.indexOf('=');
            if (i > 0 && c.substring(0, i).trim().equals(name)) return c.substring(i + 1).trim();
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
