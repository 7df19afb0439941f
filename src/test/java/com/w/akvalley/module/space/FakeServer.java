package com.w.akvalley.module.space;

import com.sun.net.httpserver.HttpServer;
import com.w.akvalley.AppConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A backend for answers the stand-in's seed can't give: each given path gets its data in a
 * successful envelope, any other path an empty list. The app is pointed at it; stop it after.
 */
public final class FakeServer {
    private FakeServer() {
    }

    /** Paths and their data in turn, e.g. serve("/conf", "[]"). */
    public static HttpServer serve(String... pathsAndData) throws IOException {
        final Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pathsAndData.length; i += 2) {
            data.put(pathsAndData[i], pathsAndData[i + 1]);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", ex -> {
            String answer = data.get(ex.getRequestURI().getPath());
            byte[] body = ("{\"status\":200,\"data\":" + (answer == null ? "[]" : answer) + "}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        System.setProperty(AppConfig.SERVER_URL_PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort());
        return http;
    }
}
