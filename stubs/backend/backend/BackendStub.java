/*
 * Stand-in for the app's own web backend (a PHP server that can't be had here). It answers every
 * endpoint the app calls, by path whatever the host: the app's URLs stay as they are and the JVM's
 * http.proxyHost/http.proxyPort setting points them at this server on 127.0.0.1. Its data is the
 * plain file stubs/backend/data.json (or the file that -Dbackend.data names), loaded anew at each start and changed in memory by the
 * requests (accounts, likes, comments, hits), so what one job changes shows in the next.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class BackendStub {
    private final HttpServer server;
    private final JsonObject data;
    private int nextComment = 1000;

    public BackendStub(int port) throws IOException {
        String file = System.getProperty("backend.data", "stubs/backend/data.json");
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Points this JVM's HTTP traffic at the stand-in, as the README's start and the tests do. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (path.contains("/images-data/")) {
                image(exchange, path.substring(path.indexOf("/images-data/") + 13));
                return;
            }
            JsonObject reply;
            synchronized (this) {
                reply = path.endsWith("/login.php")
                        ? login(new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject())
                        : route(path.substring(path.indexOf("/index.php/") + 11), form(new String(body, StandardCharsets.UTF_8)));
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "user_controller/resendEmail": return resendEmail(p.get("email"));
            case "user_controller/registrationUser": return registration(p);
            case "message_controller/getAllMessage": return list("success", data.getAsJsonArray("messages"));
            case "edition_controller/getEdition": return getEdition();
            case "edition_controller/getAllEdition": return list("success", sorted("editions", "edition_id", false));
            case "news_controller/getNewsHeadline":
                return news(n -> is(n, "edition_id", p.get("edition_id")) && n.get("headline").getAsBoolean());
            case "news_controller/getAllNews": return news(n -> is(n, "edition_id", p.get("edition_id")));
            case "news_controller/getRubricNews":
                return news(n -> is(n, "edition_id", p.get("edition_id")) && is(n, "rubric_id", p.get("rubric_id")));
            case "news_controller/getRelated":
                return news(n -> is(n, "rubric_id", p.get("rubric_id")) && !is(n, "news_id", p.get("news_id")));
            case "news_controller/searchNews": return search(p.get("keyword"));
            case "news_controller/insertHits": return insertHits(p.get("news_id"));
            case "news_controller/getRedaksiHcNews": return status("success", "data", data.get("redaksi").getAsString());
            case "liked_controller/getLiked":
                return status("success", "existed", find("likes", l -> isLike(l, p)) == null ? "0" : "1");
            case "liked_controller/insertLiked": return insertLiked(p);
            case "liked_controller/removeLiked": return removeLiked(p);
            case "comment_controller/getComments": return comments(p.get("news_id"));
            case "comment_controller/addComment": return addComment(p);
            case "comment_controller/deleteComment": return deleteComment(p.get("comment_id"));
            case "photo_controller/getLimitGallery": return gallery(p.get("start"));
            case "admin_controller/adminLogin": return adminLogin(p.get("username"), p.get("password"));
            case "admin_controller/getNewsAnalytic": return newsAnalytic();
            case "admin_controller/getUserAnalytic": return userAnalytic();
            case "admin_controller/checkAccount": return checkAccount(p.get("email"));
            case "admin_controller/activateAccount": return activateAccount(p.get("email"));
            case "admin_controller/deleteAccount": return deleteAccount(p.get("email"));
            case "admin_controller/changeUserPassword": return changePassword(p.get("email"), p.get("password"));
            default: return null;
        }
    }

    // --- accounts ---

    private JsonObject login(JsonObject body) {
        JsonObject user = find("users", u -> is(u, "username", str(body, "username")));
        if (user == null || !is(user, "password", str(body, "password"))) {
            return message("failed", 0, "Username atau kata sandi salah");
        }
        if (!is(user, "active", "1")) {
            return message("failed", 0, "Akun belum aktif, silakan aktivasi email anda");
        }
        return message("success", 1, "Login berhasil");
    }

    private JsonObject registration(Map<String, String> p) {
        for (String key : new String[]{"username", "nama", "email", "password"}) {
            if (p.getOrDefault(key, "").isEmpty()) {
                return message("failed", 0, "Data pendaftaran belum lengkap");
            }
        }
        if (find("users", u -> is(u, "username", p.get("username"))) != null) {
            return message("failed", 0, "Username sudah dipakai");
        }
        if (find("users", u -> is(u, "email", p.get("email"))) != null) {
            return message("failed", 0, "Email sudah terdaftar");
        }
        JsonObject user = new JsonObject();
        for (String key : new String[]{"username", "nama", "email", "password"}) {
            user.addProperty(key, p.get(key));
        }
        user.addProperty("active", "0");
        user.addProperty("admin", false);
        data.getAsJsonArray("users").add(user);
        return message("success", 1, "Pendaftaran berhasil, silakan aktivasi email anda");
    }

    private JsonObject resendEmail(String email) {
        JsonObject user = find("users", u -> is(u, "email", email));
        if (user == null) {
            return message("failed", 0, "Email tidak terdaftar");
        }
        if (is(user, "active", "1")) {
            return message("failed", 0, "Akun sudah aktif");
        }
        // The reply only checks the account against the in-memory users and sends no mail. An
        // account therefore stays inactive until admin_controller/activateAccount sets active to
        // "1".
        return message("success", 1, "Email aktivasi dikirim");
    }

    private JsonObject adminLogin(String username, String password) {
        JsonObject user = find("users", u -> is(u, "username", username));
        if (user == null || !is(user, "password", password) || !user.get("admin").getAsBoolean()) {
            return message("failed", 0, "Username atau kata sandi admin salah");
        }
        return message("success", 1, "Login berhasil");
    }

    private JsonObject checkAccount(String email) {
        JsonObject user = find("users", u -> is(u, "email", email));
        if (user == null) {
            return adminReply("failed", 0, "Akun tidak ditemukan");
        }
        JsonArray found = new JsonArray();
        found.add(pick(user, "username", "nama", "email", "active"));
        JsonObject reply = adminReply("success", 1, null);
        reply.add("data", found);
        return reply;
    }

    private JsonObject activateAccount(String email) {
        JsonObject user = find("users", u -> is(u, "email", email));
        if (user == null) {
            return adminReply("failed", 0, "Akun tidak ditemukan");
        }
        user.addProperty("active", "1");
        return adminReply("success", 1, "Akun telah aktif");
    }

    private JsonObject deleteAccount(String email) {
        JsonObject user = find("users", u -> is(u, "email", email));
        if (user == null) {
            return adminReply("failed", 0, "Akun tidak ditemukan");
        }
        data.getAsJsonArray("users").remove(user);
        return adminReply("success", 1, "Akun telah dihapus");
    }

    private JsonObject changePassword(String email, String password) {
        JsonObject user = find("users", u -> is(u, "email", email));
        if (user == null) {
            return adminReply("failed", 0, "Akun tidak ditemukan");
        }
        if (password == null || password.length() < 8) {
            return adminReply("failed", 0, "Kata sandi harus 8 karakter atau lebih");
        }
        user.addProperty("password", password);
        return adminReply("success", 1, "Kata sandi telah dirubah");
    }

    private JsonObject userAnalytic() {
        int active = 0;
        JsonArray inactive = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("admin").getAsBoolean()) {
                continue;
            }
            if (is(user, "active", "1")) {
                active++;
            } else {
                inactive.add(pick(user, "username", "nama", "email"));
            }
        }
        JsonObject reply = status("success", "active", String.valueOf(active));
        reply.addProperty("kode", 1);
        reply.addProperty("notactive", String.valueOf(inactive.size()));
        reply.add("notactivelist", inactive);
        return reply;
    }

    // --- editions and news ---

    private JsonObject getEdition() {
        JsonArray version = new JsonArray();
        version.add(pick(data, "version_code"));
        JsonObject reply = list("success", sorted("editions", "edition_id", true));
        reply.add("version", version);
        return reply;
    }

    /** News rows that match, grouped by rubric (then by id), with their rubric and counts. */
    private JsonObject news(Predicate<JsonObject> match) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("news")) {
            if (match.test(e.getAsJsonObject())) {
                rows.add(e.getAsJsonObject());
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject n) -> num(n, "rubric_id")).thenComparingInt(n -> num(n, "news_id")));
        JsonArray out = new JsonArray();
        for (JsonObject n : rows) {
            out.add(newsRow(n));
        }
        return list(out.size() == 0 ? "failed" : "success", out);
    }

    private JsonObject newsRow(JsonObject n) {
        String id = str(n, "news_id");
        JsonObject row = pick(n, "news_id", "news_title", "news_summary", "news_content", "gimmick", "rubric_id",
                "edition_id", "news_thumb", "news_photo");
        JsonObject rubric = find("rubrics", r -> is(r, "rubric_id", str(n, "rubric_id")));
        row.addProperty("rubric_title", str(rubric, "rubric_title"));
        row.addProperty("rubric_summary", str(rubric, "rubric_summary"));
        row.addProperty("counter", String.valueOf(count("likes", id)));
        row.addProperty("hits", String.valueOf(n.get("hits").getAsInt()));
        row.addProperty("comment", String.valueOf(count("comments", id)));
        return row;
    }

    private JsonObject search(String keyword) {
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        return news(n -> !key.isEmpty() && (str(n, "news_title") + "\n" + str(n, "news_summary") + "\n"
                + str(n, "news_content")).toLowerCase(Locale.ROOT).contains(key));
    }

    private JsonObject insertHits(String newsId) {
        JsonObject n = find("news", x -> is(x, "news_id", newsId));
        if (n == null) {
            return status("failed", null, null);
        }
        n.addProperty("hits", n.get("hits").getAsInt() + 1);
        n.addProperty("last_viewed", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return status("success", null, null);
    }

    private JsonObject newsAnalytic() {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("news")) {
            JsonObject row = newsRow(e.getAsJsonObject());
            JsonObject stat = pick(row, "edition_id", "rubric_title", "news_title", "hits", "comment");
            stat.addProperty("likes", str(row, "counter"));
            stat.addProperty("last_viewed", str(e.getAsJsonObject(), "last_viewed"));
            out.add(stat);
        }
        return list("success", out);
    }

    // --- likes and comments ---

    private boolean isLike(JsonObject like, Map<String, String> p) {
        return is(like, "username", p.get("username")) && is(like, "news_id", p.get("news_id"));
    }

    private JsonObject insertLiked(Map<String, String> p) {
        if (find("likes", l -> isLike(l, p)) != null || find("news", n -> is(n, "news_id", p.get("news_id"))) == null) {
            return status("failed", null, null);
        }
        data.getAsJsonArray("likes").add(pick(gson(p), "username", "news_id"));
        return status("success", null, null);
    }

    private JsonObject removeLiked(Map<String, String> p) {
        JsonObject like = find("likes", l -> isLike(l, p));
        if (like == null) {
            return status("failed", null, null);
        }
        data.getAsJsonArray("likes").remove(like);
        return status("success", null, null);
    }

    private JsonObject comments(String newsId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("comments")) {
            if (is(e.getAsJsonObject(), "news_id", newsId)) {
                out.add(commentRow(e.getAsJsonObject()));
            }
        }
        return list(out.size() == 0 ? "failed" : "success", out);
    }

    private JsonObject commentRow(JsonObject c) {
        JsonObject row = pick(c, "comment_id", "username", "comment", "date_comment");
        JsonObject user = find("users", u -> is(u, "username", str(c, "username")));
        row.addProperty("nama", user == null ? str(c, "username") : str(user, "nama"));
        return row;
    }

    private JsonObject addComment(Map<String, String> p) {
        if (p.getOrDefault("comment", "").trim().isEmpty()
                || find("users", u -> is(u, "username", p.get("username"))) == null) {
            return list("failed", new JsonArray());
        }
        JsonObject c = pick(gson(p), "news_id", "username", "comment");
        c.addProperty("comment_id", String.valueOf(nextComment++));
        c.addProperty("date_comment", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        data.getAsJsonArray("comments").add(c);
        JsonArray out = new JsonArray();
        out.add(commentRow(c));
        return list("success", out);
    }

    private JsonObject deleteComment(String commentId) {
        JsonObject c = find("comments", x -> is(x, "comment_id", commentId));
        if (c == null) {
            return list("failed", new JsonArray());
        }
        data.getAsJsonArray("comments").remove(c);
        return list("success", new JsonArray());
    }

    // --- gallery and images ---

    private JsonObject gallery(String start) {
        JsonArray photos = data.getAsJsonArray("photos");
        int from = start == null ? 0 : Integer.parseInt(start);
        int to = Math.min(photos.size(), from + data.get("gallery_page").getAsInt());
        JsonArray out = new JsonArray();
        for (int i = from; i < to; i++) {
            out.add(photos.get(i));
        }
        return list(out.size() == 0 ? "failed" : "success", out);
    }

    /** cover/<file>, naskah/<edition>/<file>, gallery_thumb/<edition>/<file>, gallery/<edition>/<file> */
    private void image(HttpExchange exchange, String path) throws IOException {
        String[] part = path.split("/");
        String file = part[part.length - 1];
        boolean known;
        Color color;
        switch (part[0]) {
            case "cover":
                known = find("editions", x -> is(x, "edition_image", file)) != null;
                color = new Color(0x115B80);
                break;
            case "naskah":
                known = find("news", x -> is(x, "edition_id", part[1])
                        && (is(x, "news_thumb", file) || is(x, "news_photo", file))) != null;
                color = new Color(0x2E7D32);
                break;
            case "gallery_thumb":
            case "gallery":
                known = find("photos", x -> is(x, "edition_id", part[1])
                        && (is(x, "image_thumb", file) || is(x, "image_content", file))) != null;
                color = new Color(0x6A1B9A);
                break;
            default:
                known = false;
                color = Color.BLACK;
        }
        if (!known) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Each known image is drawn here as a 32 by 32 PNG of one flat color per folder (cover,
        // naskah, gallery), with no file read from disk, where a real image server would send the
        // stored picture itself. So any two files in the same folder give the same bytes, and only
        // names listed in the data get an image at all.
        BufferedImage png = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                png.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(png, "png", out);
        send(exchange, 200, "image/png", out.toByteArray());
    }

    // --- helpers ---

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private JsonObject find(String table, Predicate<JsonObject> match) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (match.test(e.getAsJsonObject())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private int count(String table, String newsId) {
        int n = 0;
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (is(e.getAsJsonObject(), "news_id", newsId)) {
                n++;
            }
        }
        return n;
    }

    private JsonArray sorted(String table, String key, boolean newestFirst) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(table)) {
            rows.add(e.getAsJsonObject());
        }
        rows.sort(Comparator.comparingInt(r -> newestFirst ? -num(r, key) : num(r, key)));
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    private static boolean is(JsonObject o, String key, String value) {
        return value != null && o.has(key) && o.get(key).getAsString().equals(value);
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) ? "" : o.get(key).getAsString();
    }

    private static int num(JsonObject o, String key) {
        return Integer.parseInt(str(o, key));
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.addProperty(key, str(o, key));
        }
        return out;
    }

    private static JsonObject gson(Map<String, String> p) {
        return new Gson().toJsonTree(p).getAsJsonObject();
    }

    private static JsonObject status(String status, String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (key != null) {
            o.addProperty(key, value);
        }
        return o;
    }

    private static JsonObject message(String status, int kode, String msg) {
        JsonObject o = status(status, "msg", msg);
        o.addProperty("kode", kode);
        return o;
    }

    private static JsonObject adminReply(String status, int kode, String message) {
        JsonObject o = status(status, message == null ? null : "data", message);
        o.addProperty("kode", kode);
        return o;
    }

    private static JsonObject list(String status, JsonArray rows) {
        JsonObject o = status(status, null, null);
        o.add("data", rows);
        return o;
    }
}
