// Stand-in for the app's backend, which can't be had: what goes back over HTTP. API answers use
// the envelope {"status":200,"message":"ok","data":<T>,"totalPages":<int>} (errors carry only
// status and message), always HTTP 200 with JSON content; raw() is for the few answers outside
// the envelope (the upload protocol's answer, file downloads).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Reply {
    static final String JSON = "application/json; charset=utf-8";
    /** Nulls are written out, so absent objects read as null on the app side. */
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final int httpStatus;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int httpStatus, String contentType, byte[] body) {
        this.httpStatus = httpStatus;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply ok(Object data) {
        return envelope(data, data == null ? 0 : 1);
    }

    /** One page (1-based; missing or 0 means 1) of a list, with the right totalPages. */
    static Reply page(List<?> all, int page, int pageSize) {
        int totalPages = (all.size() + pageSize - 1) / pageSize;
        int from = (Math.max(page, 1) - 1) * pageSize;
        List<Object> items = new ArrayList<>();
        for (int i = from; i >= 0 && i < all.size() && i < from + pageSize; i++) items.add(all.get(i));
        return envelope(items, totalPages);
    }

    static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return json(200, o);
    }

    static Reply json(int httpStatus, JsonElement body) {
        return raw(httpStatus, JSON, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static Reply raw(int httpStatus, String contentType, byte[] body) {
        return new Reply(httpStatus, contentType, body);
    }

    Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    private static Reply envelope(Object data, int totalPages) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("message", "ok");
        o.add("data", GSON.toJsonTree(data));
        o.addProperty("totalPages", totalPages);
        return json(200, o);
    }
}
