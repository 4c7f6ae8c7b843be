// Stand-in for the app's backend server: one request with its parameters (query, form, JSON, multipart), files and user.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Req {
    public final String path;
    public final String method;
    public User user;
    final HttpExchange exchange;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, List<byte[]>> files = new LinkedHashMap<>();

    Req(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.path = exchange.getRequestURI().getPath();
        this.method = exchange.getRequestMethod();
        parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = header("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (body.length == 0) return;
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type);
        } else if (type.contains("json") || text.trim().startsWith("{")) {
            parseJson(text);
        } else {
            parseForm(text);
        }
    }

    public String param(String k) {
        return params.get(k);
    }

    public String param(String k, String def) {
        String v = params.get(k);
        return v == null ? def : v;
    }

    public int intParam(String k, int def) {
        try {
            return Integer.parseInt(params.get(k).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public List<byte[]> files(String name) {
        List<byte[]> l = files.get(name);
        return l == null ? new ArrayList<>() : l;
    }

    public Set<String> fileNames() {
        return files.keySet();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            params.put(decode(k), decode(v));
        }
    }

    private void parseJson(String s) {
        try {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(s).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } catch (RuntimeException e) {
            parseForm(s);
        }
    }

    private void parseMultipart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = exchange.getRequestHeaders().getFirst("Content-Type").substring(b + 9).split(";")[0].replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attr(head, "filename") != null) {
                files.computeIfAbsent(name, k -> new ArrayList<>()).add(bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
