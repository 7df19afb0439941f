// Stand-in for the app's backend, which can't be had: one request as the handlers see it. Named
// parameters come from the JSON body (or a form body), then from the query string; the caller's
// token from the query, a `token` or `Authorization: Bearer` header, or the body.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
    final State state;
    final String method;
    final Headers headers;
    final byte[] body;
    private final Map<String, String> pathParams;
    private final Map<String, List<String>> query;
    private JsonObject json; // the parsed body, made on first use

    Req(State state, String method, String rawQuery, Headers headers, byte[] body, Map<String, String> pathParams) {
        this.state = state;
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.pathParams = pathParams;
        this.query = parseForm(rawQuery);
    }

    /** A `{name}` segment of the route pattern. */
    String path(String name) {
        return pathParams.get(name);
    }

    /** A named parameter as text; null when absent or empty. JSON numbers come back as text. */
    String str(String name) {
        JsonElement e = body().get(name);
        String v = null;
        if (e != null && e.isJsonPrimitive()) v = e.getAsString();
        if (v == null) v = first(query.get(name));
        return v == null || v.isEmpty() ? null : v;
    }

    int num(String name, int fallback) {
        String v = str(name);
        if (v == null) return fallback;
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("参数 " + name + " 不是数字");
        }
    }

    /** A list parameter: a JSON array, or repeated `name` / `name[]` keys in a form or query. */
    List<String> list(String name) {
        List<String> out = new ArrayList<>();
        JsonElement e = body().get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (x.isJsonPrimitive()) out.add(x.getAsString());
        } else if (e != null && e.isJsonPrimitive()) {
            out.add(e.getAsString());
        } else {
            if (query.containsKey(name)) out.addAll(query.get(name));
            if (query.containsKey(name + "[]")) out.addAll(query.get(name + "[]"));
        }
        out.removeIf(String::isEmpty);
        return out;
    }

    String token() {
        String t = first(query.get("token"));
        if (t == null) t = headers.getFirst("token");
        String auth = headers.getFirst("Authorization");
        if (t == null && auth != null && auth.startsWith("Bearer ")) t = auth.substring(7).trim();
        if (t == null) t = str("token");
        return t == null || t.isEmpty() ? null : t;
    }

    /** The calling user, or null when no valid token came with the request. */
    JsonObject user() {
        return state.userByToken(token());
    }

    /** The calling user; an error answer (401) when there is none. */
    JsonObject requireUser() {
        JsonObject u = user();
        if (u == null) throw new ApiError(401, "请先登录");
        return u;
    }

    String contentType() {
        String ct = headers.getFirst("Content-Type");
        return ct == null ? "" : ct.toLowerCase();
    }

    /** The body as a JSON object; a form body is read as one too (lists as JSON arrays). */
    private JsonObject body() {
        if (json != null) return json;
        json = new JsonObject();
        String ct = contentType();
        if (body.length == 0 || ct.startsWith("multipart/")) return json;
        String text = new String(body, StandardCharsets.UTF_8);
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            for (Map.Entry<String, List<String>> e : parseForm(text).entrySet()) {
                String key = e.getKey().endsWith("[]") ? e.getKey().substring(0, e.getKey().length() - 2) : e.getKey();
                if (e.getValue().size() == 1 && !e.getKey().endsWith("[]")) {
                    json.addProperty(key, e.getValue().get(0));
                } else {
                    JsonArray a = new JsonArray();
                    for (String v : e.getValue()) a.add(v);
                    json.add(key, a);
                }
            }
            return json;
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) return json = e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw ApiError.badRequest("请求体应为 JSON 对象");
    }

    private static Map<String, List<String>> parseForm(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String first(List<String> values) {
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
