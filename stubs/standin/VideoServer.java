// Stand-in for the video cloud's web API and media CDN, which are not part of this project: an
// HTTPS server on 127.0.0.1 (self-signed certificate, trusted in this process by trust()) that
// answers POST /vod/video/getPlayUrl from a catalogue of videos given to it, and serves the media
// files put into it under /media/. An unknown video id is refused with code 404 ("video not
// found"); a token the server never issued with 5101, a token issued for another video with 5102
// and an expired token with 5103 (the codes the player treats as "ask for a new token").
// For recorded-class playback it also answers POST /appapi/playback/getPlayInfo (a class added by
// addPlayback: its video plus the URLs of its signal files, which are served under /media/ like
// the media), POST /appapi/playback/getExpressionInfo (no emoji) and POST
// /appapi/mixed_playback/getInfo (a merged playback added by addMixedPlayback: its parts, each a
// class with a token issued for it), POST /appapi/playback/getRoomOutline (the outline lines of a
// class's documents given with addOutline) and POST /appapi/playback/getVideoPlayInfo (a cloud video
// played in class, added with addCloudVideo: its media under /media/); other APIs answer 404, which
// the client only logs; the SDK reports it is told to send to /log/ are taken and dropped.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class VideoServer {
    /** One video of the catalogue: its title and, per definition key ("low", "high", "720p", ...), the CDN addresses in order. */
    public static class Video {
        final long id;
        final String title;
        final Map<String, List<String>> definitions = new LinkedHashMap<>();
        String defaultDefinition;
        int durationSeconds;
        final List<String[]> subtitles = new ArrayList<>();
        String[] watermark;

        Video(long id, String title) {
            this.id = id;
            this.title = title;
        }

        /** Adds a definition with its CDN addresses (the first is tried first). */
        public Video definition(String key, String... cdnUrls) {
            definitions.put(key, new ArrayList<>(java.util.Arrays.asList(cdnUrls)));
            if (defaultDefinition == null) defaultDefinition = key;
            return this;
        }

        public Video defaultDefinition(String key) {
            defaultDefinition = key;
            return this;
        }

        public Video duration(int seconds) {
            durationSeconds = seconds;
            return this;
        }

        /** Adds a subtitle file (SRT) by name; the first one added is the default. */
        public Video subtitle(String name, String url) {
            subtitles.add(new String[]{name, url});
            return this;
        }

        /** The watermark picture the play info names, and its corner ("1" to "4"). */
        public Video watermark(String url, String pos) {
            watermark = new String[]{url, pos};
            return this;
        }
    }

    private final HttpsServer server;
    /** One certificate for every server of the process, so clients built once keep trusting it. */
    private static final HeldCertificate certificate = new HeldCertificate.Builder().commonName("127.0.0.1")
            .addSubjectAlternativeName("127.0.0.1").addSubjectAlternativeName("localhost").build();
    private final Map<Long, Video> videos = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<Long, JsonObject> playbacks = new ConcurrentHashMap<>();
    private final Map<Long, JsonObject> partnerSettings = new ConcurrentHashMap<>();
    private final Map<Long, JsonObject> mixed = new ConcurrentHashMap<>();
    private final Map<Long, JsonArray> outlines = new ConcurrentHashMap<>();
    private final Map<String, String> cloudVideos = new ConcurrentHashMap<>();
    private final Set<String> expired = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();
    private final Set<String> forbidden = ConcurrentHashMap.newKeySet();
    /** Each request as "METHOD path [form fields]", in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private int tokenCount;

    public VideoServer() throws IOException {
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverCerts.sslContext()));
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Makes this process trust the server's certificate (as a device would after installing it):
     * the JVM's default trust store becomes one holding it.
     */
    public void trust() throws Exception {
        if (System.getProperty("javax.net.ssl.trustStore", "").contains("video-stand-in")) return;
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("video-stand-in", certificate.certificate());
        File file = File.createTempFile("video-stand-in", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** https://127.0.0.1:PORT */
    public String origin() {
        return "https://127.0.0.1:" + port();
    }

    /**
     * A recorded class: its video (added with addVideo under the class id), the signal file all.json
     * and the chat files, each put under /media/ by name; a token for it comes from issueToken(classId).
     */
    public void addPlayback(long classId, String allJson, String... chatFiles) {
        JsonObject signal = new JsonObject();
        JsonObject all = new JsonObject();
        all.addProperty("url", origin() + "/media/" + allJson);
        signal.add("all", all);
        JsonArray chats = new JsonArray();
        for (String chat : chatFiles) {
            JsonObject c = new JsonObject();
            c.addProperty("url", origin() + "/media/" + chat);
            chats.add(c);
        }
        signal.add("chat", chats);
        playbacks.put(classId, signal);
    }

    /** The users' signal file (user_in / user_out / user_count_change) of a recorded class, under /media/ by name. */
    public void addPlaybackUsers(long classId, String userJson) {
        JsonObject user = new JsonObject();
        user.addProperty("url", origin() + "/media/" + userJson);
        playbacks.get(classId).add("user", user);
    }

    /** A class's partner settings (e.g. enable_playback_quiz_and_answer), sent in its partner_config. */
    public JsonObject partnerSettings(long classId) {
        return partnerSettings.computeIfAbsent(classId, id -> new JsonObject());
    }

    /**
     * A merged playback of classes added with addPlayback, played one after the other: answered by
     * /appapi/mixed_playback/getInfo for this id and a token from issueToken(id).
     */
    public void addMixedPlayback(long id, String title, long... classIds) {
        JsonObject info = new JsonObject();
        info.addProperty("id", String.valueOf(id));
        info.addProperty("title", title);
        JsonArray parts = new JsonArray();
        for (long classId : classIds) {
            JsonObject part = new JsonObject();
            part.addProperty("play_url", origin() + "/playback/" + classId + "?version=0");
            part.addProperty("title", videos.get(classId).title);
            part.addProperty("session_id", "0");
            part.addProperty("room_id", String.valueOf(classId));
            part.addProperty("token", issueToken(classId));
            parts.add(part);
        }
        info.add("sub_info", parts);
        mixed.put(id, info);
    }

    /** The outline of one document of a class: one line per page, in page order. */
    public void addOutline(long classId, String docId, String... pageLines) {
        JsonObject doc = new JsonObject();
        doc.addProperty("fid", docId);
        JsonArray lines = new JsonArray();
        for (int i = 0; i < pageLines.length; i++) {
            JsonObject line = new JsonObject();
            line.addProperty("text", pageLines[i]);
            line.addProperty("page", i);
            line.addProperty("level", 1);
            lines.add(line);
        }
        doc.add("json", lines);
        outlines.computeIfAbsent(classId, k -> new JsonArray()).add(doc);
    }

    /** A cloud video (file id fid) that a class plays: its media is the file put under /media/ by that name. */
    public void addCloudVideo(String fid, String mediaName) {
        cloudVideos.put(fid, mediaName);
    }

    public Video addVideo(long id, String title) {
        Video v = new Video(id, title);
        videos.put(id, v);
        return v;
    }

    /** Issues a token for one video. */
    public synchronized String issueToken(long videoId) {
        String token = "tok-" + videoId + "-" + (++tokenCount);
        tokens.put(token, videoId);
        return token;
    }

    public void expireToken(String token) {
        expired.add(token);
    }

    /** Serves bytes at /media/NAME and returns its URL. */
    public String putMedia(String name, byte[] bytes) {
        media.put(name, bytes);
        return origin() + "/media/" + name;
    }

    /** Answers 403 for this media from now on (as a CDN does for an expired signed URL). */
    public void forbid(String name) {
        forbidden.add(name);
    }

    public void allow(String name) {
        forbidden.remove(name);
    }

    public void stop() {
        server.stop(0);
    }

    /** A PCM WAVE file (1000 bytes a second of silence) lasting the given seconds. */
    public static byte[] wav(int seconds) {
        int rate = 1000, data = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        return b.array();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = "POST".equals(ex.getRequestMethod()) ? parseForm(ex.getRequestBody()) : new HashMap<>();
        requests.add(ex.getRequestMethod() + " " + path + (form.isEmpty() ? "" : " " + form));
        if (path.startsWith("/media/")) {
            serveMedia(ex, path.substring("/media/".length()));
        } else if (path.equals("/vod/video/getPlayUrl")) {
            json(ex, playUrl(form));
        } else if (path.equals("/appapi/playback/getPlayInfo")) {
            json(ex, playbackInfo(form));
        } else if (path.startsWith("/log/")) {
            json(ex, envelope(0, "", null));
        } else if (path.equals("/appapi/playback/getRoomOutline")) {
            json(ex, outline(form));
        } else if (path.equals("/appapi/playback/getVideoPlayInfo")) {
            json(ex, cloudVideo(form));
        } else if (path.equals("/appapi/mixed_playback/getInfo")) {
            json(ex, mixedInfo(form));
        } else if (path.equals("/appapi/playback/getExpressionInfo")) {
            JsonObject data = new JsonObject();
            data.add("expression", new JsonArray());
            json(ex, envelope(0, "", data));
        } else {
            json(ex, envelope(404, "not found", null));
        }
    }

    private JsonObject playUrl(Map<String, String> form) {
        long vid;
        try {
            vid = Long.parseLong(form.get("vid"));
        } catch (Exception e) {
            return envelope(404, "video not found", null);
        }
        Video v = videos.get(vid);
        if (v == null) return envelope(404, "video not found", null);
        String token = form.get("token");
        Long owner = token == null ? null : tokens.get(token);
        if (owner == null) return envelope(5101, "token invalid", null);
        if (owner != vid) return envelope(5102, "token does not belong to this video", null);
        if (expired.contains(token)) return envelope(5103, "token expired", null);
        return envelope(0, "", item(v));
    }

    private JsonObject playbackInfo(Map<String, String> form) {
        long classId;
        try {
            classId = Long.parseLong(form.get("class_id"));
        } catch (Exception e) {
            return envelope(404, "class not found", null);
        }
        form.put("vid", String.valueOf(classId));
        JsonObject answer = playUrl(form);
        JsonObject signal = playbacks.get(classId);
        if (answer.get("code").getAsInt() != 0 || signal == null) return signal == null ? envelope(404, "class not found", null) : answer;
        answer.getAsJsonObject("data").add("signal", signal);
        JsonObject partnerConfig = new JsonObject();
        partnerConfig.addProperty("sdk_log_url", origin() + "/log");
        partnerSettings(classId).entrySet().forEach(e -> partnerConfig.add(e.getKey(), e.getValue()));
        answer.getAsJsonObject("data").add("partner_config", partnerConfig);
        return answer;
    }

    /** Only the documents asked for (fids "a,b,") that have an outline. */
    private JsonObject outline(Map<String, String> form) {
        Long classId = classOfToken(form);
        if (classId == null) return envelope(5101, "token invalid", null);
        JsonArray docs = new JsonArray();
        List<String> fids = java.util.Arrays.asList(String.valueOf(form.get("fids")).split(","));
        for (com.google.gson.JsonElement doc : outlines.getOrDefault(classId, new JsonArray())) {
            if (fids.contains(doc.getAsJsonObject().get("fid").getAsString())) docs.add(doc);
        }
        JsonObject data = new JsonObject();
        data.add("outline", docs);
        return envelope(0, "", data);
    }

    private JsonObject cloudVideo(Map<String, String> form) {
        if (classOfToken(form) == null) return envelope(5101, "token invalid", null);
        String media = cloudVideos.get(String.valueOf(form.get("fid")));
        if (media == null) return envelope(404, "video not found", null);
        JsonObject info = new JsonObject();
        info.addProperty("fid", form.get("fid"));
        info.addProperty("cover", "");
        JsonArray urls = new JsonArray();
        JsonObject cdn = new JsonObject();
        cdn.addProperty("cdn", "cdn-1");
        cdn.addProperty("enc_url", Base64.getUrlEncoder().encodeToString((origin() + "/media/" + media).getBytes(StandardCharsets.UTF_8)));
        urls.add(cdn);
        info.add("urls", urls);
        JsonObject data = new JsonObject();
        data.add("video_info", info);
        return envelope(0, "", data);
    }

    /** The class a playback token was issued for, when it names that class (room_id). */
    private Long classOfToken(Map<String, String> form) {
        Long owner = tokens.get(String.valueOf(form.get("token")));
        return owner != null && String.valueOf(owner).equals(form.get("room_id")) ? owner : null;
    }

    private JsonObject mixedInfo(Map<String, String> form) {
        long id;
        try {
            id = Long.parseLong(form.get("id"));
        } catch (Exception e) {
            return envelope(404, "playback not found", null);
        }
        JsonObject info = mixed.get(id);
        if (info == null) return envelope(404, "playback not found", null);
        Long owner = tokens.get(form.get("token"));
        if (owner == null || owner != id) return envelope(5101, "token invalid", null);
        return envelope(0, "", info);
    }

    private JsonObject item(Video v) {
        JsonObject data = new JsonObject();
        data.addProperty("video_id", v.id);
        data.addProperty("duration", v.durationSeconds);
        data.addProperty("vod_default_definition", v.defaultDefinition);
        JsonObject info = new JsonObject();
        info.addProperty("video_id", v.id);
        info.addProperty("partner_id", 1);
        info.addProperty("title", v.title);
        data.add("video_info", info);
        JsonArray defs = new JsonArray();
        JsonObject playInfo = new JsonObject();
        for (Map.Entry<String, List<String>> d : v.definitions.entrySet()) {
            JsonObject def = new JsonObject();
            def.addProperty("type", d.getKey());
            def.addProperty("name", d.getKey());
            defs.add(def);
            JsonObject playItem = new JsonObject();
            playItem.addProperty("definition", d.getKey());
            playItem.addProperty("size", 0);
            JsonArray cdns = new JsonArray();
            int n = 0;
            for (String url : d.getValue()) {
                JsonObject cdn = new JsonObject();
                cdn.addProperty("cdn", "cdn-" + (++n));
                cdn.addProperty("enc_url", Base64.getUrlEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8)));
                cdns.add(cdn);
            }
            playItem.add("cdn_list", cdns);
            playInfo.add(d.getKey(), playItem);
        }
        data.add("definition", defs);
        data.add("play_info", playInfo);
        if (!v.subtitles.isEmpty()) {
            JsonArray subs = new JsonArray();
            for (String[] subtitle : v.subtitles) {
                JsonObject sub = new JsonObject();
                sub.addProperty("id", subs.size() + 1);
                sub.addProperty("name", subtitle[0]);
                sub.addProperty("url", subtitle[1]);
                sub.addProperty("is_default", subs.size() == 0);
                subs.add(sub);
            }
            data.add("subtitles", subs);
        }
        if (v.watermark != null) {
            JsonObject mark = new JsonObject();
            mark.addProperty("url", v.watermark[0]);
            mark.addProperty("pos", v.watermark[1]);
            data.add("video_watermark", mark);
        }
        return data;
    }

    private void serveMedia(HttpExchange ex, String name) throws IOException {
        byte[] bytes = media.get(name);
        if (forbidden.contains(name)) {
            send(ex, 403, "text/plain", "forbidden".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String spec = range.substring(6);
            int start, end;
            if (spec.startsWith("-")) {
                start = Math.max(0, bytes.length - Integer.parseInt(spec.substring(1)));
                end = bytes.length - 1;
            } else {
                String[] p = spec.split("-");
                start = Integer.parseInt(p[0]);
                end = p.length > 1 && !p[1].isEmpty() ? Math.min(bytes.length - 1, Integer.parseInt(p[1])) : bytes.length - 1;
            }
            byte[] part = java.util.Arrays.copyOfRange(bytes, start, end + 1);
            send(ex, 206, "application/octet-stream", part, "bytes " + start + "-" + end + "/" + bytes.length);
        } else {
            send(ex, 200, "application/octet-stream", bytes, null);
        }
    }

    private static JsonObject envelope(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    private static void json(HttpExchange ex, JsonObject body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8), null);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, String contentRange) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (contentRange != null) ex.getResponseHeaders().set("Content-Range", contentRange);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int r; (r = in.read(b)) > 0; ) buf.write(b, 0, r);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : buf.toString("UTF-8").split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(k, v);
        }
        return form;
    }
}
