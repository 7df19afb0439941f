// Stand-in for the app's backend, which can't be had: the in-memory state of one server instance.
// Tables of JSON rows start as a fresh copy of /backend/seed.json (every top-level array becomes a
// table of that name); tokens, auth codes and uploaded files live beside them. The view methods turn
// stored rows into the app's model shapes (stored image keys become absolute URLs).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class State {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** An uploaded file: bytes, MIME type and its upload hash. */
    static final class StoredFile {
        final byte[] data;
        final String mime;
        final String hash;

        StoredFile(byte[] data, String mime, String hash) {
            this.data = data;
            this.mime = mime;
            this.hash = hash;
        }
    }

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();     // token -> user id
    final Map<String, String> authCodes = new HashMap<>();  // tel -> last code sent
    final Map<String, StoredFile> files = new HashMap<>();  // upload key -> file
    final SecureRandom random = new SecureRandom();
    // Upload credentials are made up per instance; the server both signs and checks them.
    final String accessKey = randomHex(10);
    final String secretKey = randomHex(20);
    final String bucket = "stand-in";
    String baseUrl = "";

    static State fromSeed() {
        try (InputStream in = State.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("resource /backend/seed.json is not on the class path");
            return new State(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    State(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().startsWith("_") || !e.getValue().isJsonArray()) continue; // "_readme" etc.
            List<JsonObject> rows = table(e.getKey());
            for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
        }
    }

    // ---- tables -------------------------------------------------------------------------------

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    JsonObject find(String table, String id) {
        return id == null ? null : findBy(table, "id", id);
    }

    /** The row with that id, or an error answer 404 with the given message. */
    JsonObject get(String table, String id, String notFoundMessage) {
        JsonObject row = find(table, id);
        if (row == null) throw ApiError.notFound(notFoundMessage);
        return row;
    }

    JsonObject findBy(String table, String field, String value) {
        for (JsonObject row : table(table)) if (value.equals(str(row, field))) return row;
        return null;
    }

    List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) if (value.equals(str(row, field))) out.add(row);
        return out;
    }

    int count(String table, String field, String value) {
        return where(table, field, value).size();
    }

    /** Adds a row, giving it the next numeric id of its table when it has none. */
    JsonObject insert(String table, JsonObject row) {
        if (str(row, "id") == null) row.addProperty("id", nextId(table));
        table(table).add(row);
        return row;
    }

    String nextId(String table) {
        long last = lastIds.computeIfAbsent(table, t -> {
            long max = 0;
            for (JsonObject row : table(t)) {
                try {
                    max = Math.max(max, Long.parseLong(str(row, "id")));
                } catch (NumberFormatException ignored) {
                    // non-numeric ids do not take part
                }
            }
            return max;
        }) + 1;
        lastIds.put(table, last);
        return String.valueOf(last);
    }

    // ---- identity -----------------------------------------------------------------------------

    String now() {
        return LocalDateTime.now().format(TIME);
    }

    String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(user, "id"));
        return token;
    }

    JsonObject userByToken(String token) {
        return token == null ? null : find("users", tokens.get(token));
    }

    String newAuthCode(String tel) {
        String code = String.format("%06d", random.nextInt(1000000));
        authCodes.put(tel, code);
        return code;
    }

    /** A member is flagged so and, when a membership end is stored, not past it. */
    boolean isMember(JsonObject u) {
        String until = str(u, "memberUntil");
        return bool(u, "isMember") && (until == null || until.compareTo(now()) >= 0);
    }

    // ---- views (model shapes the app parses) ---------------------------------------------------

    /** Where a stored key is served; values that already are URLs pass unchanged. */
    String url(String key) {
        if (key == null || key.isEmpty() || key.startsWith("http")) return key;
        try {
            return fileDomain() + "/" + URLEncoder.encode(key, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    String fileDomain() {
        return baseUrl + "/file";
    }

    JsonElement urls(JsonElement keys) {
        if (keys == null || !keys.isJsonArray()) return JsonNull.INSTANCE;
        JsonArray out = new JsonArray();
        for (JsonElement k : keys.getAsJsonArray()) out.add(url(k.getAsString()));
        return out;
    }

    /** UserInfoModel (no token, no password). */
    JsonObject userInfo(JsonObject u) {
        JsonObject o = new JsonObject();
        copy(u, o, "id", "platformId", "nickname", "tel", "job", "identity", "intro", "interest");
        o.addProperty("sex", num(u, "sex"));
        o.addProperty("avatar", url(str(u, "avatar")));
        o.addProperty("platform", num(u, "platform"));
        o.add("space", spaceInfo(find("spaces", str(u, "spaceId"))));
        o.add("team", teamInfo(find("teams", str(u, "teamId"))));
        copy(u, o, "birthday");
        o.addProperty("role", num(u, "role"));
        copy(u, o, "updateAt", "createAt");
        o.addProperty("isMember", isMember(u));
        return o;
    }

    /** UserDetailModel: the user plus counts derived from state, as seen by viewer (may be null). */
    JsonObject userDetail(JsonObject u, JsonObject viewer) {
        JsonObject o = userInfo(u);
        String id = str(u, "id");
        o.addProperty("fansCnt", count("follows", "followUserId", id));
        o.addProperty("dynamicsCnt", count("dynamics", "userId", id));
        o.addProperty("followsCnt", count("follows", "userId", id));
        o.addProperty("isFollowed", viewer != null && follows(str(viewer, "id"), id));
        return o;
    }

    boolean follows(String userId, String followUserId) {
        for (JsonObject f : where("follows", "userId", userId)) {
            if (followUserId.equals(str(f, "followUserId"))) return true;
        }
        return false;
    }

    /** SpaceModel, or JSON null. */
    JsonElement spaceInfo(JsonObject s) {
        if (s == null) return JsonNull.INSTANCE;
        JsonObject o = new JsonObject();
        copy(s, o, "id", "city", "name", "stationNum");
        o.add("photos", urls(s.get("photos")));
        copy(s, o, "stationPrice", "lat", "lng");
        return o;
    }

    /** TeamDetailModel, or JSON null. */
    JsonElement teamInfo(JsonObject t) {
        if (t == null) return JsonNull.INSTANCE;
        JsonObject o = new JsonObject();
        copy(t, o, "id", "name");
        o.addProperty("logo", url(str(t, "logo")));
        copy(t, o, "spaceId", "tel");
        o.addProperty("isMore", false);
        copy(t, o, "createAt", "updateAt", "content");
        o.add("photos", urls(t.get("photos")));
        copy(t, o, "hc", "leaderId", "code");
        return o;
    }

    // ---- field helpers ------------------------------------------------------------------------

    static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String f : fields) {
            JsonElement v = from.get(f);
            to.add(f, v == null ? JsonNull.INSTANCE : v.deepCopy());
        }
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static int num(JsonObject o, String field) {
        String v = str(o, field);
        try {
            return v == null ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String field) {
        return "true".equals(str(o, field));
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
