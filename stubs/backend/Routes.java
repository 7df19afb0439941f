// Stand-in for the app's backend, which can't be had: the route table. A route is an HTTP method
// plus a path pattern whose `{name}` segments capture path ids, e.g. get("/rule/detail/{id}", h).
// When several patterns fit a path, the one with the most literal segments wins, so
// "/file/publictoken" beats "/file/{key}" whatever the order of registration.
package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Routes {

    /** One endpoint. Returns the envelope's data (null, a JsonElement, a List...) or a Reply. */
    interface Handler {
        Object handle(Req req) throws Exception;
    }

    static final class Match {
        final Handler handler;
        final Map<String, String> params;

        Match(Handler handler, Map<String, String> params) {
            this.handler = handler;
            this.params = params;
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = segments(pattern);
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    Routes get(String pattern, Handler handler) {
        return add("GET", pattern, handler);
    }

    Routes post(String pattern, Handler handler) {
        return add("POST", pattern, handler);
    }

    Routes add(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
        return this;
    }

    /** The best route for a raw (still percent-encoded) path, or null. */
    Match find(String method, String rawPath) {
        String[] path = segments(rawPath);
        Match best = null;
        int bestScore = -1;
        for (Route r : routes) {
            if (!r.method.equals(method) || r.parts.length != path.length) continue;
            Map<String, String> params = new LinkedHashMap<>();
            int score = 0;
            boolean ok = true;
            for (int i = 0; i < path.length && ok; i++) {
                String p = r.parts[i];
                String seg = decode(path[i]);
                if (p.startsWith("{") && p.endsWith("}")) {
                    ok = !seg.isEmpty();
                    params.put(p.substring(1, p.length() - 1), seg);
                } else {
                    ok = p.equals(seg);
                    score++;
                }
            }
            if (ok && score > bestScore) {
                best = new Match(r.handler, params);
                bestScore = score;
            }
        }
        return best;
    }

    /** "/" -> [], "/a/b" -> [a, b], "/a/" -> [a, ""] (a trailing slash is significant). */
    private static String[] segments(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.isEmpty() ? new String[0] : p.split("/", -1);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
