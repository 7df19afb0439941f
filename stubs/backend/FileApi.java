// Stand-in for the app's backend, which can't be had: file storage in the manner of the upload
// service the app's upload SDK talks to. GET /file/publictoken hands out an upload token
// (accessKey:sign:policy, the policy being URL-safe base64 JSON with scope and deadline, signed
// with HMAC-SHA1); POST / takes the SDK's multipart form upload (token, key, file)
// and answers {"key","hash"} outside the envelope; GET /file/{key} serves the stored bytes.
// Keys starting with "seed-" that were never uploaded are the seed data's pictures: they are
// served as generated plain-colour PNGs.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FileApi {
    private static final long TOKEN_SECONDS = 3600;

    private FileApi() {
    }

    static void register(Routes routes) {
        routes.get("/file/publictoken", FileApi::publicToken)
                .post("/", FileApi::formUpload)
                .get("/file/{key}", FileApi::download);
    }

    /** GET /file/publictoken: QiNiuTokenModel {token, domain, bucket}. */
    static Object publicToken(Req req) {
        State st = req.state;
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", st.bucket);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
        String encoded = b64(Reply.GSON.toJson(policy).getBytes(StandardCharsets.UTF_8));
        JsonObject o = new JsonObject();
        o.addProperty("token", st.accessKey + ":" + sign(st.secretKey, encoded) + ":" + encoded);
        o.addProperty("domain", st.fileDomain());
        o.addProperty("bucket", st.bucket);
        return o;
    }

    /** POST / (multipart/form-data): stores the file under its key; answers {"key","hash"}. */
    static Object formUpload(Req req) {
        State st = req.state;
        Map<String, Part> form = parseMultipart(req.body, req.headers.getFirst("Content-Type"));
        Part file = form.get("file");
        if (file == null) return uploadError(400, "file is missing");
        String key = form.containsKey("key") ? form.get("key").text() : null;

        String problem = checkToken(st, form.containsKey("token") ? form.get("token").text() : null, key);
        if (problem != null) return uploadError(401, problem);

        String hash = etag(file.data);
        if (key == null) key = hash; // the service names key-less uploads by their hash
        st.files.put(key, new State.StoredFile(file.data, mimeOf(file), hash));

        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", hash);
        return Reply.json(200, o);
    }

    /** GET /file/{key}: the stored bytes. */
    static Object download(Req req) throws IOException {
        State st = req.state;
        String key = req.path("key");
        State.StoredFile f = st.files.get(key);
        if (f == null && key.startsWith("seed-")) {
            byte[] png = placeholder(key);
            f = new State.StoredFile(png, "image/png", etag(png));
            st.files.put(key, f);
        }
        if (f == null) return Reply.raw(404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
        return Reply.raw(200, f.mime, f.data).header("ETag", "\"" + f.hash + "\"");
    }

    // ---- upload token ---------------------------------------------------------------------------

    /** Null when the token is one we issued, unexpired, and its scope allows the key. */
    static String checkToken(State st, String token, String key) {
        String[] parts = token == null ? new String[0] : token.trim().split(":");
        if (parts.length != 3 || !parts[0].equals(st.accessKey) || !parts[1].equals(sign(st.secretKey, parts[2]))) {
            return "bad token";
        }
        JsonObject policy;
        try {
            policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return "bad token";
        }
        if (State.num(policy, "deadline") < System.currentTimeMillis() / 1000) return "token out of date";
        String scope = State.str(policy, "scope");
        boolean allowed = st.bucket.equals(scope) || (st.bucket + ":" + key).equals(scope);
        return allowed ? null : "key doesn't match with scope";
    }

    static String sign(String secret, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The content hash: URL-safe base64 of the SHA-1 of the bytes. */
    static String etag(byte[] data) {
        try {
            return b64(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static Reply uploadError(int httpStatus, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return Reply.json(httpStatus, o);
    }

    // ---- multipart/form-data ----------------------------------------------------------------------

    static final class Part {
        String filename;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /** Form fields by name. Parts are separated by "--boundary" lines; headers end at a blank line. */
    static Map<String, Part> parseMultipart(byte[] body, String contentType) {
        Map<String, Part> parts = new LinkedHashMap<>();
        Matcher bm = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!bm.find()) throw ApiError.badRequest("需要 multipart/form-data 请求");
        byte[] delimiter = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

        // The first delimiter may sit at the very start, without the CRLF before it.
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        int delimLen = delimiter.length - 2;
        while (pos >= 0) {
            int start = pos + delimLen;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break; // closing "--"
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;

            Part part = new Part();
            String name = null;
            for (String line : new String(body, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String header = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (header.equalsIgnoreCase("Content-Disposition")) {
                    Matcher m = NAME.matcher(value.substring(value.indexOf(';') + 1));
                    if (m.find()) name = m.group(1);
                    Matcher f = FILENAME.matcher(value);
                    if (f.find()) part.filename = f.group(1);
                } else if (header.equalsIgnoreCase("Content-Type")) {
                    part.contentType = value;
                }
            }
            part.data = Arrays.copyOfRange(body, headersEnd + blank.length, next);
            if (name != null) parts.put(name, part);
            pos = next;
            delimLen = delimiter.length;
        }
        return parts;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (haystack[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String mimeOf(Part p) {
        String mime = p.contentType;
        if (mime == null || mime.startsWith("application/octet-stream")) {
            try {
                mime = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(p.data));
            } catch (IOException e) {
                mime = null;
            }
            if (mime == null && p.filename != null) mime = URLConnection.guessContentTypeFromName(p.filename);
        }
        return mime != null ? mime : "application/octet-stream";
    }

    /** A plain-colour PNG whose colour follows from the key. */
    private static byte[] placeholder(String key) throws IOException {
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.35f, 0.9f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
