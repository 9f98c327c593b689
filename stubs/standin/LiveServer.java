// Stand-in for the live-class server, which is not part of this project: on 127.0.0.1 it answers
// the enter-room HTTP calls (appapi/room/enter, appapi/room/quickenter) and runs the master, room
// and chat servers over Conn. It keeps the state clients give it (who is in a room, the
// notice, class start, cached broadcasts, chat history, forbidden users) and answers and relays
// from that state; it has no canned transcript.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import standin.MiniWebServer.Conn;

public class LiveServer {
    public static final int ROLE_STUDENT = 0;
    public static final int ROLE_TEACHER = 1;

    /** A room and what its clients told the server. */
    public static class Room {
        public final long id;
        public String title;
        /** Room type as the client codes it (1 large class, 2 small class, ...). */
        public int type = 2;
        public int maxUsers = 100;
        public boolean expired;
        final Set<String> kickedNumbers = new HashSet<>();
        String notice = "";
        String noticeLink = "";
        boolean started;
        boolean forbidAll;
        final Map<Conn, JsonObject> roomUsers = new LinkedHashMap<>();
        final Map<Conn, JsonObject> chatUsers = new LinkedHashMap<>();
        final List<JsonObject> messages = new ArrayList<>();
        final Map<String, JsonElement> cache = new HashMap<>();
        final Set<String> forbidden = new HashSet<>();
        /** Whiteboard shapes by "doc_id/page", each by its id, in drawing order. */
        final Map<String, Map<String, JsonElement>> shapes = new HashMap<>();
        /** The chat messages pinned now (the last message_sticky_trigger), or null. */
        JsonObject sticky;
        /** The users on the seats (active users) by id. */
        final Map<String, JsonObject> activeUsers = new LinkedHashMap<>();

        Room(long id, String title) {
            this.id = id;
            this.title = title;
        }

        /** Users who can no longer enter (their next room login is refused as kicked out). */
        public void kick(String userNumber) {
            synchronized (this) {
                kickedNumbers.add(userNumber);
            }
        }
    }

    private static final class JoinCode {
        final long roomId;
        final String number;
        final String name;
        final int role;

        JoinCode(long roomId, String number, String name, int role) {
            this.roomId = roomId;
            this.number = number;
            this.name = name;
            this.role = role;
        }
    }

    private final MiniWebServer server;
    private final Map<Long, Room> rooms = new HashMap<>();
    private final Map<String, JoinCode> joinCodes = new HashMap<>();
    private final Map<String, Long> userIds = new HashMap<>();
    private final AtomicLong nextUserId = new AtomicLong(1000);
    private final AtomicLong nextMessageId = new AtomicLong(1);
    private final List<Conn> sockets = new ArrayList<>();

    public LiveServer() throws IOException {
        server = new MiniWebServer(new MiniWebServer.Handler() {
            @Override
            public String http(String path, String body) {
                return answer(path, body);
            }

            @Override
            public MiniWebServer.SocketListener open(String path, Conn conn) {
                return openSocket(path, conn);
            }
        });
    }

    /** Host and port, e.g. "127.0.0.1:40123". */
    public String host() {
        return "127.0.0.1:" + server.port();
    }

    public synchronized Room addRoom(long roomId, String title) {
        Room room = new Room(roomId, title);
        rooms.put(roomId, room);
        return room;
    }

    /** A join code that enters roomId as the given user. */
    public synchronized void addJoinCode(String code, long roomId, String userNumber, String userName, int role) {
        joinCodes.put(code, new JoinCode(roomId, userNumber, userName, role));
    }

    /** Closes every master, room and chat connection at once, as a server that goes away does. */
    public void dropConnections() {
        List<Conn> copy;
        synchronized (this) {
            copy = new ArrayList<>(sockets);
        }
        for (Conn socket : copy) {
            socket.cancel();
        }
    }

    /** Closes the chat connections only, as a chat server that restarts does. */
    public void dropChatConnections() {
        List<Conn> copy = new ArrayList<>();
        synchronized (this) {
            for (Room room : rooms.values()) {
                synchronized (room) {
                    copy.addAll(room.chatUsers.keySet());
                }
            }
        }
        for (Conn socket : copy) {
            socket.cancel();
        }
    }

    public void stop() throws IOException {
        dropConnections();
        server.stop();
    }

    // ------------------------------------------------------------------ HTTP

    private String answer(String path, String body) {
        switch (path.replaceFirst("\\?.*", "")) {
            case "/appapi/room/enter":
                return enter(form(body)).toString();
            case "/appapi/room/quickenter":
                return quickEnter(form(body)).toString();
            case "/appapi/detection/download":
                return detectionDownload(path);
            case "/appapi/detection/upload":
                return detectionUpload(body);
            default:
                return null;
        }
    }

    /** The device test's download: as many bytes as ?size= asks for (at most 64 MB). */
    private static String detectionDownload(String path) {
        java.util.regex.Matcher size = java.util.regex.Pattern.compile("[?&]size=(\\d+)").matcher(path);
        int bytes = size.find() ? (int) Math.min(Long.parseLong(size.group(1)), 64L << 20) : 0;
        char[] data = new char[bytes];
        java.util.Arrays.fill(data, '0');
        return new String(data);
    }

    /** The device test's upload: takes the body and answers with the address the client came from. */
    private static String detectionUpload(String body) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "received " + (body == null ? 0 : body.length()) + " bytes");
        answer.addProperty("data", "127.0.0.1");
        return answer.toString();
    }

    private MiniWebServer.SocketListener openSocket(String path, Conn conn) {
        Handler handler;
        switch (path) {
            case "/master":
                handler = this::onMaster;
                break;
            case "/room":
                handler = this::onRoom;
                break;
            case "/chat":
                handler = this::onChat;
                break;
            default:
                return null;
        }
        synchronized (this) {
            sockets.add(conn);
        }
        return new MiniWebServer.SocketListener() {
            @Override
            public void onMessage(Conn c, String text) {
                handler.onMessage(c, JsonParser.parseString(text).getAsJsonObject());
            }

            @Override
            public void onClosed(Conn c) {
                gone(c);
            }
        };
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    private synchronized JsonObject enter(Map<String, String> form) {
        Room room = rooms.get(parseLong(form.get("room_id")));
        if (room == null) {
            return result(1, "room not found", null);
        }
        return result(0, "", enterData(room, form.get("user_number"), form.get("user_name"),
                (int) parseLong(form.get("user_role")), form.get("user_avatar"), (int) parseLong(form.get("group_id"))));
    }

    private synchronized JsonObject quickEnter(Map<String, String> form) {
        JoinCode code = joinCodes.get(form.get("code"));
        if (code == null || !rooms.containsKey(code.roomId)) {
            return result(1, "join code not found", null);
        }
        String name = form.get("user_name") == null || form.get("user_name").isEmpty() ? code.name : form.get("user_name");
        return result(0, "", enterData(rooms.get(code.roomId), code.number, name, code.role, form.get("user_avatar"), 0));
    }

    private JsonObject enterData(Room room, String number, String name, int role, String avatar, int group) {
        JsonObject classData = new JsonObject();
        classData.addProperty("room_id", room.id);
        classData.addProperty("title", room.title);
        classData.addProperty("type", room.type);
        classData.addProperty("webrtc_type", 1);
        classData.addProperty("max_users", room.maxUsers);

        JsonObject userData = new JsonObject();
        userData.addProperty("user_number", number);
        userData.addProperty("user_name", name);
        userData.addProperty("user_role", role);
        userData.addProperty("user_avatar", avatar == null ? "" : avatar);
        userData.addProperty("group_id", group);

        JsonObject ms = new JsonObject();
        ms.addProperty("url", host() + "/master");
        ms.addProperty("wss_ip", "127.0.0.1");
        ms.addProperty("wss_port", server.port());
        ms.add("proxy", new JsonArray());
        JsonObject partner = new JsonObject();
        partner.add("ms", ms);
        partner.add("av_config", new JsonObject());
        partner.addProperty("ali_log_url", "");

        JsonObject data = new JsonObject();
        data.addProperty("token", "token-" + room.id + "-" + number);
        data.addProperty("partner_id", "standin");
        data.add("class_data", classData);
        data.add("user_data", userData);
        data.add("partner_config", partner);
        data.add("feature_config", new JsonObject());
        return data;
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ Conn

    private interface Handler {
        void onMessage(Conn socket, JsonObject message);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static void send(Conn socket, JsonObject message) {
        socket.send(message.toString());
    }

    private synchronized long userId(String number) {
        Long id = userIds.get(number);
        if (id == null) {
            id = nextUserId.getAndIncrement();
            userIds.put(number, id);
        }
        return id;
    }

    /** The room a token from enterData names ("token-{room}-{number}"), or the room of that id. */
    private synchronized Room roomOf(String classId) {
        if (classId == null) {
            return null;
        }
        if (classId.startsWith("token-")) {
            classId = classId.substring(6, classId.indexOf('-', 6));
        }
        return rooms.get(parseLong(classId));
    }

    private void onMaster(Conn socket, JsonObject message) {
        if (!"server_info_req".equals(str(message, "message_type"))) {
            return;
        }
        JsonObject user = message.has("user") ? message.getAsJsonObject("user").deepCopy() : new JsonObject();
        long id = userId(str(user, "number"));
        user.addProperty("id", String.valueOf(id));
        JsonObject reply = new JsonObject();
        reply.addProperty("message_type", "server_info_res");
        reply.add("room_server", address("/room"));
        reply.add("chat_server", address("/chat"));
        reply.add("proxy_room_server_list", new JsonArray());
        reply.add("proxy_chat_server_list", new JsonArray());
        reply.add("user", user);
        reply.addProperty("id", id);
        reply.addProperty("user_ip", "127.0.0.1");
        send(socket, reply);
    }

    private JsonObject address(String path) {
        JsonObject o = new JsonObject();
        o.addProperty("url", "ws://" + host() + path);
        o.addProperty("ip", "127.0.0.1");
        o.addProperty("port", server.port());
        return o;
    }

    private void onRoom(Conn socket, JsonObject message) {
        String type = str(message, "message_type");
        if ("login_req".equals(type)) {
            roomLogin(socket, message);
            return;
        }
        Room room = roomOfSocket(socket, false);
        if (room == null) {
            return;
        }
        synchronized (room) {
            JsonObject sender = room.roomUsers.get(socket);
            JsonObject reply = message.deepCopy();
            switch (type) {
                case "heart_beat":
                    send(socket, message);
                    return;
                case "user_more_req": {
                    JsonArray list = new JsonArray();
                    for (JsonObject user : room.roomUsers.values()) {
                        list.add(user);
                    }
                    reply.addProperty("message_type", "user_more_res");
                    reply.add("user_list", list);
                    reply.addProperty("has_more", 0);
                    send(socket, reply);
                    return;
                }
                case "notice_req":
                    reply.addProperty("message_type", "notice_res");
                    reply.addProperty("content", room.notice);
                    reply.addProperty("link", room.noticeLink);
                    send(socket, reply);
                    return;
                case "notice_change_trigger":
                    room.notice = str(message, "content") == null ? "" : str(message, "content");
                    room.noticeLink = str(message, "link") == null ? "" : str(message, "link");
                    break;
                case "class_start_trigger":
                    room.started = true;
                    break;
                case "class_end_trigger":
                    room.started = false;
                    break;
                case "broadcast_send":
                    if (message.has("cache") && message.get("cache").getAsInt() != 0) {
                        room.cache.put(str(message, "key"), message.get("value"));
                    }
                    reply.addProperty("message_type", "broadcast_receive");
                    relay(room.roomUsers.keySet(), reply, sender);
                    return;
                case "shape_add_trigger":
                case "shape_update_trigger":
                case "shape_del_trigger":
                case "shape_all_req":
                    if (onShape(room, socket, type, message, reply)) {
                        return;
                    }
                    break;
                case "message_sticky_trigger":
                    room.sticky = message.deepCopy();
                    break;
                case "message_sticky_req":
                    if (room.sticky != null) {
                        reply = room.sticky.deepCopy();
                    }
                    reply.addProperty("message_type", "message_sticky_res");
                    send(socket, reply);
                    return;
                case "active_user_add_trigger":
                case "active_user_remove_trigger": {
                    JsonObject user = message.has("user") ? message.getAsJsonObject("user") : new JsonObject();
                    if (type.startsWith("active_user_add")) {
                        room.activeUsers.put(str(user, "id"), user);
                    } else {
                        room.activeUsers.remove(str(user, "id"));
                    }
                    break;
                }
                case "active_user_list_req": {
                    JsonArray list = new JsonArray();
                    room.activeUsers.values().forEach(list::add);
                    reply.addProperty("message_type", "active_user_list_res");
                    reply.add("user_list", list);
                    send(socket, reply);
                    return;
                }
                case "broadcast_cache_req":
                    reply.addProperty("message_type", "broadcast_cache_res");
                    JsonElement value = room.cache.get(str(message, "key"));
                    if (value != null) {
                        reply.add("value", value);
                    }
                    send(socket, reply);
                    return;
                default:
                    break;
            }
            if (type.endsWith("_trigger")) {
                reply.addProperty("message_type", type.substring(0, type.length() - "_trigger".length()));
            } else if (type.endsWith("_req")) {
                reply.addProperty("message_type", type.substring(0, type.length() - "_req".length()) + "_res");
                send(socket, reply);
                return;
            }
            relay(room.roomUsers.keySet(), reply, sender);
        }
    }

    /**
     * Keeps each page's whiteboard shapes, so a page's shapes can be asked for later (shape_all_req
     * answers shape_all_res with them); adds, updates and erases are then relayed as usual. An
     * erase with an empty shape id clears the page.
     */
    private boolean onShape(Room room, Conn socket, String type, JsonObject message, JsonObject reply) {
        Map<String, JsonElement> page = room.shapes.computeIfAbsent(str(message, "doc_id") + "/"
                + (message.has("page") ? message.get("page").getAsInt() : 0), k -> new LinkedHashMap<>());
        switch (type) {
            case "shape_add_trigger":
                JsonObject shape = message.getAsJsonObject("shape");
                page.put(str(shape, "id"), shape);
                return false;
            case "shape_update_trigger":
                for (JsonElement updated : message.getAsJsonArray("shape_list")) {
                    page.put(str(updated.getAsJsonObject(), "id"), updated);
                }
                return false;
            case "shape_del_trigger":
                String ids = str(message, "shape_id");
                if (ids == null || ids.isEmpty()) {
                    page.clear();
                } else {
                    for (String id : ids.split(",")) {
                        page.remove(id);
                    }
                }
                return false;
            default:
                JsonArray list = new JsonArray();
                page.values().forEach(list::add);
                reply.addProperty("message_type", "shape_all_res");
                reply.add("shape_list", list);
                send(socket, reply);
                return true;
        }
    }

    private void relay(Set<Conn> targets, JsonObject message, JsonObject sender) {
        if (sender != null && !message.has("user_id")) {
            message.add("user_id", sender.get("id"));
        }
        message.addProperty("timestamp", System.currentTimeMillis() / 1000);
        for (Conn target : new ArrayList<>(targets)) {
            send(target, message);
        }
    }

    private void roomLogin(Conn socket, JsonObject message) {
        Room room = roomOf(message.has("class_id") ? str(message, "class_id") : str(message, "token"));
        JsonObject reply = new JsonObject();
        reply.addProperty("message_type", "login_res");
        if (room == null) {
            reply.addProperty("code", 1);
            send(socket, reply);
            return;
        }
        synchronized (room) {
            JsonObject user = message.has("user") ? message.getAsJsonObject("user").deepCopy() : new JsonObject();
            String number = str(user, "number");
            if (!user.has("id") || str(user, "id") == null || str(user, "id").isEmpty()) {
                user.addProperty("id", String.valueOf(userId(number)));
            }
            int code = 0;
            boolean teacher = user.has("type") && user.get("type").getAsInt() == ROLE_TEACHER;
            if (room.expired) {
                code = 6;
            } else if (room.kickedNumbers.contains(number)) {
                code = 3;
            } else if (room.roomUsers.size() >= room.maxUsers) {
                code = 2;
            } else if (teacher && message.has("teacher_unique") && message.get("teacher_unique").getAsInt() == 1 && hasTeacher(room)) {
                code = 4;
            }
            reply.addProperty("code", code);
            if (code != 0) {
                send(socket, reply);
                return;
            }
            room.roomUsers.put(socket, user);
            reply.addProperty("user_count", room.roomUsers.size());
            reply.addProperty("started", room.started);
            reply.addProperty("speak_state", 0);
            reply.addProperty("link_type", 0);
            reply.addProperty("class_switch", 0);
            reply.add("user_id", user.get("id"));
            send(socket, reply);
            JsonObject in = new JsonObject();
            in.addProperty("message_type", "user_in");
            in.add("user", user);
            for (Conn other : room.roomUsers.keySet()) {
                if (other != socket) {
                    send(other, in);
                }
            }
            sendUserCount(room);
        }
    }

    private static boolean hasTeacher(Room room) {
        for (JsonObject user : room.roomUsers.values()) {
            if (user.has("type") && user.get("type").getAsInt() == ROLE_TEACHER) {
                return true;
            }
        }
        return false;
    }

    private void sendUserCount(Room room) {
        JsonObject count = new JsonObject();
        count.addProperty("message_type", "user_count_change");
        count.addProperty("user_count", room.roomUsers.size());
        for (Conn target : room.roomUsers.keySet()) {
            send(target, count);
        }
    }

    private synchronized Room roomOfSocket(Conn socket, boolean chat) {
        for (Room room : rooms.values()) {
            synchronized (room) {
                if ((chat ? room.chatUsers : room.roomUsers).containsKey(socket)) {
                    return room;
                }
            }
        }
        return null;
    }

    private void gone(Conn socket) {
        synchronized (this) {
            sockets.remove(socket);
        }
        Room room = roomOfSocket(socket, false);
        if (room != null) {
            synchronized (room) {
                JsonObject user = room.roomUsers.remove(socket);
                room.activeUsers.remove(str(user, "id"));
                JsonObject out = new JsonObject();
                out.addProperty("message_type", "user_out");
                out.add("user_id", user.get("id"));
                for (Conn target : room.roomUsers.keySet()) {
                    send(target, out);
                }
                sendUserCount(room);
            }
        }
        Room chatRoom = roomOfSocket(socket, true);
        if (chatRoom != null) {
            synchronized (chatRoom) {
                chatRoom.chatUsers.remove(socket);
            }
        }
    }

    private void onChat(Conn socket, JsonObject message) {
        String type = str(message, "message_type");
        if ("login_req".equals(type)) {
            Room room = roomOf(str(message, "class_id"));
            JsonObject reply = new JsonObject();
            reply.addProperty("message_type", "login_res");
            if (room == null) {
                reply.addProperty("code", 1);
                send(socket, reply);
                return;
            }
            synchronized (room) {
                room.chatUsers.put(socket, message.has("user") ? message.getAsJsonObject("user") : new JsonObject());
                JsonArray list = new JsonArray();
                for (JsonObject m : room.messages) {
                    if ("message_receive".equals(str(m, "message_type"))) {
                        list.add(m);
                    }
                }
                reply.addProperty("code", 0);
                reply.add("message_list", list);
                send(socket, reply);
            }
            return;
        }
        Room room = roomOfSocket(socket, true);
        if (room == null) {
            return;
        }
        synchronized (room) {
            JsonObject sender = room.chatUsers.get(socket);
            String senderId = sender == null ? null : str(sender, "id");
            JsonObject out = message.deepCopy();
            switch (type) {
                case "heart_beat":
                    send(socket, message);
                    return;
                case "message_send":
                case "message_whisper_send": {
                    boolean teacher = sender != null && sender.has("type") && sender.get("type").getAsInt() != ROLE_STUDENT;
                    if (room.forbidden.contains(senderId) || (room.forbidAll && !teacher)) {
                        return;
                    }
                    out.addProperty("id", String.valueOf(nextMessageId.getAndIncrement()));
                    out.addProperty("timestamp", System.currentTimeMillis() / 1000);
                    out.addProperty("time", System.currentTimeMillis() / 1000);
                    if (type.equals("message_send")) {
                        out.addProperty("message_type", "message_receive");
                        room.messages.add(out);
                        for (Conn target : room.chatUsers.keySet()) {
                            send(target, out);
                        }
                    } else {
                        out.addProperty("message_type", "message_whisper_receive");
                        room.messages.add(out);
                        String to = str(message, "to");
                        for (Map.Entry<Conn, JsonObject> e : room.chatUsers.entrySet()) {
                            if (e.getKey() == socket || (to != null && to.equals(str(e.getValue(), "id")))) {
                                send(e.getKey(), out);
                            }
                        }
                    }
                    return;
                }
                case "message_revoke_req": {
                    String id = str(message, "id");
                    room.messages.removeIf(m -> id != null && id.equals(str(m, "id")));
                    out.addProperty("message_type", "message_revoke");
                    for (Conn target : room.chatUsers.keySet()) {
                        send(target, out);
                    }
                    JsonObject res = message.deepCopy();
                    res.addProperty("message_type", "message_revoke_res");
                    send(socket, res);
                    return;
                }
                case "message_send_forbid_trigger": {
                    JsonObject to = message.has("to") ? message.getAsJsonObject("to") : new JsonObject();
                    if (message.has("duration") && message.get("duration").getAsLong() > 0) {
                        room.forbidden.add(str(to, "id"));
                    } else {
                        room.forbidden.remove(str(to, "id"));
                    }
                    return;
                }
                case "message_send_forbid_all_trigger":
                    room.forbidAll = message.has("duration") && message.get("duration").getAsLong() > 0;
                    return;
                case "message_whisper_list_req": {
                    String a = str(message, "user_num");
                    String b = str(message, "talker_num");
                    JsonArray list = new JsonArray();
                    for (JsonObject m : room.messages) {
                        if (!"message_whisper_receive".equals(str(m, "message_type"))) {
                            continue;
                        }
                        String from = m.has("from") ? str(m.getAsJsonObject("from"), "number") : null;
                        String toNum = str(m, "to_num");
                        if ((eq(from, a) && eq(toNum, b)) || (eq(from, b) && eq(toNum, a))) {
                            list.add(m);
                        }
                    }
                    out.addProperty("message_type", "message_whisper_list_res");
                    out.add("message_list", list);
                    send(socket, out);
                    return;
                }
                default:
                    break;
            }
        }
    }

    private static boolean eq(String a, String b) {
        return a != null && a.equals(b);
    }
}
