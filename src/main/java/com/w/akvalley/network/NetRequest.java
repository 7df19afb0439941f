package com.w.akvalley.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.AppConfig;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.util.ThreadPoolUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the requests of NetWorkManager. Paths go after the AppConfig server, or API.BASE_URL when
 * none is set. The common parameters (the saved token) go into every URL; GET parameters go into
 * the query and POST parameters into a JSON body, null values left out. The answer is parsed into
 * the callback's envelope type, and the callback runs on the main thread: responseSuccess for a
 * successful envelope, onFailure with the envelope's status and message, or with -1 or the HTTP
 * status when the request itself fails.
 */
public class NetRequest {
    private static final Gson gson = new Gson();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final int TIMEOUT = 15000;

    public static <T> void get(String path, Map<String, ?> params, RequestHttpCallback<T> callback) {
        Map<String, Object> query = withoutNulls(params);
        query.putAll(getCommonParamsMap());
        send("GET", getUrl(path, query), null, callback);
    }

    public static <T> void post(String path, Map<String, ?> params, RequestHttpCallback<T> callback) {
        send("POST", getUrl(path, getCommonParamsMap()), gson.toJson(withoutNulls(params)), callback);
    }

    /**
     * The full URL of a path with the given parameters as its query. Makes no request.
     */
    public static String getUrl(String path, Map<String, ?> params) {
        String server = AppConfig.getServerUrl();
        StringBuilder url = new StringBuilder(TextUtils.isEmpty(server) ? API.BASE_URL : server).append(path);
        char separator = '?';
        for (Map.Entry<String, Object> entry : withoutNulls(params).entrySet()) {
            url.append(separator).append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
            separator = '&';
        }
        return url.toString();
    }

    /**
     * The parameters that go with every request: the saved token, once signed in.
     */
    public static Map<String, String> getCommonParamsMap() {
        Map<String, String> map = new LinkedHashMap<>();
        String token = SharedPrefHelper.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        return map;
    }

    private static Map<String, Object> withoutNulls(Map<String, ?> params) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return map;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> void send(final String method, final String url, final String body, final RequestHttpCallback<T> callback) {
        ThreadPoolUtil.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                IResponse<T> response = null;
                int code;
                String msg;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setRequestMethod(method);
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    code = connection.getResponseCode();
                    msg = connection.getResponseMessage();
                    if (code == HttpURLConnection.HTTP_OK) {
                        response = gson.fromJson(read(connection.getInputStream()), callback.getType());
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    code = -1;
                    msg = e.toString();
                }
                deliver(response, code, msg, callback);
            }
        });
    }

    private static <T> void deliver(final IResponse<T> response, final int code, final String msg, final RequestHttpCallback<T> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response == null) {
                    callback.onFailure(code, msg);
                } else if (response.getStatus() == IResponse.SUCCESS) {
                    callback.responseSuccess(response);
                } else {
                    callback.onFailure(response.getStatus(), response.getMessage());
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
