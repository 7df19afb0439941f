// Stand-in for the app's backend, which can't be had: a small HTTP server on the loopback with
// in-memory state (fresh seed data per start), speaking the app's JSON API (see Routes for the
// route table; UserApi, ContentApi, FileApi for the endpoints).
//
// Tests: BackendServer s = BackendServer.start(0); ... s.getBaseUrl() ...; s.stop();
// By hand: java -cp <classes>:<gson.jar> backend.BackendServer [port]   (default port 8080)
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    private static final String HOST = "127.0.0.1";

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;
    private final Routes routes = new Routes();

    private BackendServer(HttpServer http, ExecutorService pool, State state) {
        this.http = http;
        this.pool = pool;
        this.state = state;
        UserApi.register(routes);
        ContentApi.register(routes);
        FileApi.register(routes);
        CompanyApi.register(routes);
        DynamicApi.register(routes);
        SpaceApi.register(routes);
        AccountApi.register(routes);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with a fresh copy of the seed data. */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            });
            BackendServer server = new BackendServer(http, pool, State.fromSeed());
            server.state.baseUrl = server.getBaseUrl();
            http.createContext("/", server::handle);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://" + HOST + ":" + getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code made for tel and not used yet (for in-process tests), or null. */
    public String authCodeFor(String tel) {
        synchronized (state) {
            return state.authCodes.get(tel);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in listening on " + server.getBaseUrl());
        Thread.currentThread().join(); // keep running until killed
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(ex.getRequestBody());
            Routes.Match match = routes.find(ex.getRequestMethod(), ex.getRequestURI().getRawPath());
            if (match == null) {
                reply = Reply.error(404, "接口不存在");
            } else {
                Req req = new Req(state, ex.getRequestMethod(), ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders(), body, match.params);
                Object result;
                synchronized (state) { // one request at a time touches the state
                    result = match.handler.handle(req);
                }
                reply = result instanceof Reply ? (Reply) result : Reply.ok(result);
            }
        } catch (ApiError e) {
            reply = Reply.error(e.status, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, "服务器错误: " + e);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
            boolean noBody = reply.body.length == 0;
            ex.sendResponseHeaders(reply.httpStatus, noBody ? -1 : reply.body.length);
            if (!noBody) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
