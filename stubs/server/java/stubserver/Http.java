package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.codehaus.jackson.map.ObjectMapper;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in content server (not the real service): request parsing, the reply envelope and the route table.
 * A request is read the way KWHttpUrlConnection2 sends it: a JSON object of strings (POST), a query (GET),
 * or its lenient multipart (boundary "^******^", no closing "--", file part without Content-Type).
 */
public class Http {
    public interface Api { Object call(Req r) throws Exception; }

    static final Map<String, Api> ROUTES = new HashMap<>();
    static final ObjectMapper JSON = new ObjectMapper();
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    static void route(String path, Api api) { ROUTES.put(path.toLowerCase(), api); }

    /** One request: its parameters from the query, the JSON body or the form fields, and an uploaded file. */
    public static class Req {
        final Map<String, String> p = new HashMap<>();
        byte[] file;
        String path, host;

        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (Exception e) { return def; } }
    }

    /** A reply that is not JSON: image, audio or HTML bytes. */
    public static class Raw {
        final String type; final byte[] body;
        Raw(String type, byte[] body) { this.type = type; this.body = body; }
    }

    static Raw file(String name) throws Exception {
        String t = name.endsWith(".wav") ? "audio/wav" : name.endsWith(".jpg") ? "image/jpeg" : "image/png";
        return new Raw(t, Store.bytes(name));
    }

    static Raw html(String title, String body) {
        String s = "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
        return new Raw("text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    // 응답 봉투: RESULT.RESULT 는 숫자 (250 성공, 260 이미 있음), serverdate 는 yyyyMMddHHmmss
    static Map<String, Object> res(int code, String desc) {
        Map<String, Object> r = new LinkedHashMap<>(), m = new LinkedHashMap<>();
        r.put("RESULT", code);
        r.put("RESULTDESC", desc);
        r.put("serverdate", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        m.put("RESULT", r);
        return m;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = res(250, "success");
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Page index is 0-based, as the app sends it. */
    static <T> List<T> page(List<T> l, int count, int index) {
        int from = Math.min(l.size(), Math.max(0, index) * Math.max(1, count));
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + Math.max(1, count))));
    }

    static void handle(HttpExchange x) {
        try {
            Req r = new Req();
            r.path = x.getRequestURI().getRawPath();
            r.host = x.getRequestHeaders().getFirst("Host");
            String q = x.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) r.p.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
            }
            byte[] body = x.getRequestBody().readAllBytes();
            String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (ct.contains("multipart")) parts(r, body, ct);
            else if (new String(body, StandardCharsets.UTF_8).trim().startsWith("{")) {
                Map<?, ?> m = JSON.readValue(body, Map.class);
                m.forEach((k, v) -> r.p.put(k.toString(), v == null ? "" : v.toString()));
            }
            Api api = ROUTES.get(r.path.toLowerCase());
            if (api == null && r.path.startsWith("/pay/sn")) api = ROUTES.get("/pay/sn");
            Object out = null;
            if (api != null) {
                try {
                    synchronized (Store.class) { out = api.call(r); }
                } catch (Exception e) {
                    e.printStackTrace();
                    out = res(500, e.toString());
                }
            }
            byte[] b;
            String type;
            if (out instanceof Raw) { b = ((Raw) out).body; type = ((Raw) out).type; }
            else if (out == null) { b = "not found".getBytes(); type = "text/plain"; }
            else {
                b = JSON.writeValueAsString(out).replace("{host}", "https://" + r.host).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            int status = out == null ? 404 : 200;
            System.err.println(x.getRequestMethod() + " " + r.path + " " + status);
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(status, b.length);
            x.getResponseBody().write(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            x.close();
        }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    /** Splits on the boundary, tolerating a missing final "--", empty parts and a file part without Content-Type. */
    private static void parts(Req r, byte[] body, String ct) {
        String boundary = ct.replaceAll(".*boundary=\"?([^\";]*)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), val = part.substring(h + 4);
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            Matcher n = NAME.matcher(head);
            if (!n.find()) continue;
            byte[] v = val.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) r.file = v;
            else r.p.put(n.group(1), new String(v, StandardCharsets.UTF_8));
        }
    }
}
