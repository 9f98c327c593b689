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

/**
 * Answers HTTP calls by path and socket messages by message_type, keeping each Room's state under
 * that room's lock and most server-wide maps under the server's. An enter answer names the room in
 * a token ("token-{room}-{number}") that roomOf reads back; the master reply gives room and chat
 * addresses, and a login to either puts the Conn into that room's user or chat map. A room message
 * that onRoomState and the type switch don't answer is relayed to every room user, a trigger
 * renamed without "_trigger", while an unhandled request answers only its sender with "_res". A
 * closed connection's user leaves both maps.
 */
public class LiveServer {
    public static final int ROLE_STUDENT = 0;
    public static final int ROLE_TEACHER = 1;
    public static final int ROLE_ASSISTANT = 2;

    /** A room and what its clients told the server. */
    public static class Room {
        public final long id;
        public String title;
        /** Room type as the client codes it (1 large class, 2 small class, ...). */
        public int type = 2;
        public int maxUsers = 100;
        /** The room's media: 1 over RTC (the RTC stand-in), 0 over the legacy live player. */
        public int webrtcType = 1;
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
        /** The study room's mode (StudyRoomMode's name) and since when (s). */
        String studyStatus = "SelfStudy";
        final long studyStart = System.currentTimeMillis() / 1000;
        /** Numbers of the users who left their seat (study_hang_up). */
        final Set<String> studyHangUps = new HashSet<>();
        /** The running tutoring pairs by tutor_id. */
        final Map<String, JsonObject> tutors = new LinkedHashMap<>();
        /** Awards per group (group_award), as group_info_award_res tells them. */
        final Map<Integer, Integer> groupAwards = new LinkedHashMap<>();
        /** The room's media courseware (doc/getVideoDocList), as a room set up with them. */
        public final JsonArray mediaDocs = new JsonArray();
        /** The videos played before the class starts (video/getWarmingUpVideoList). */
        public final JsonArray warmingUpVideos = new JsonArray();
        /** Numbers of those who answered the last roll call; null before any roll call. */
        Set<String> rollCallAcks;
        /** The Q&A questions in the order asked, each with its thread (item_list). */
        final List<JsonObject> questions = new ArrayList<>();

        /** Settings the room's enter answer adds to class_data (e.g. new_group_live), as a room set up so. */
        public final JsonObject classSettings = new JsonObject();
        /** Settings the room's enter answer adds to partner_config (e.g. live_raise_hand_timeout). */
        public final JsonObject partnerSettings = new JsonObject();
        /** The chat messages pinned now (the last message_sticky_trigger), or null. */
        JsonObject sticky;
        /** The users on the seats (active users) by id. */
        final Map<String, JsonObject> activeUsers = new LinkedHashMap<>();
        /** The chat's quick replies (appapi/room/getChatQuickReplyList), as the room's owner set them. */
        public final List<String> quickReplies = new ArrayList<>();
        /** The chat messages reported (appapi/room/roomChatReport), each as its form fields. */
        public final List<Map<String, String>> chatReports = new ArrayList<>();
        /** The parent (large class) room of a group room, 0 for none: entering tells the user how to enter it too. */
        public long parentId;
        /** Red packet rains created so far (the last package_id). */
        int redPackets;
        /** The users publishing audio or video now, by id, flat with their media state (media_active_users_res). */
        final Map<String, JsonObject> publishers = new LinkedHashMap<>();

        Room(long id, String title) {
            this.id = id;
            this.title = title;
        }

        // Whether the room's chat takes no messages from this user now.
        public boolean isForbidden(String userId) {
            synchronized (this) {
                return forbidden.contains(userId);
            }
        }

        /** How many users are logged into the room's chat (a room's entry goes on before its chat login). */
        public int chatUserCount() {
            synchronized (this) {
                return chatUsers.size();
            }
        }

        /** Users who can no longer enter (their next room login is refused as kicked out). */
        public void kick(String userNumber) {
            synchronized (this) {
                kickedNumbers.add(userNumber);
            }
        }

        /** Documents by id in the order they were added; the whiteboard "0" comes first. */
        final Map<String, JsonObject> docs = new LinkedHashMap<>();
        /** The page the room is on: doc_id, page, page_id, step of the last page change. */
        JsonObject currentPage = new JsonObject();
        /** Students' rights to turn pages, share the screen and add a camera (student_ppt_auth's "auth"). */
        JsonObject pptAuth = new JsonObject();
        /** Homework added to the room, newest first. */
        final List<JsonObject> homework = new ArrayList<>();
        /** Ids for added documents and whiteboard pages. */
        long nextDocId = 1;
        int nextPageId = 1;
        /** The goods the room sells (id, good_name, price, ...), as the partner's backend set them up. */
        public final List<JsonObject> goods = new ArrayList<>();
        /** Likes given in the room so far. */
        int likes;
        /** The quiz started last (its start's fields), with end_flag 1 once ended and its solution. */
        JsonObject quiz;

        // The self-study room's note (appapi/room/getSelfStudyTip), none unless set.
        public String studyNoteTitle;
        public String studyNoteContent;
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

            /** Stored files (uploads, served for download) go out byte for byte. */
            @Override
            public boolean binary(String path) {
                return path.startsWith("/appapi/doc/file/");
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
        stopKcpAndDraws();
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
            case "/appapi/doc/getVideoDocList":
            case "/appapi/video/getWarmingUpVideoList":
                return roomLists(path.replaceFirst("\\?.*", ""), form(body)).toString();
            case "/appapi/room/getChatQuickReplyList":
            case "/appapi/room/roomChatReport":
                return chatHttp(path.replaceFirst("\\?.*", ""), form(body));
            case "/web/red_package/create":
                return redPackageCreated(form(body), redPackageCreate(form(body))).toString();
            case "/web/red_package/addPackageRecord":
            case "/web/red_package/getPackageRankList":
                return redPackageHttp(path.replaceFirst("\\?.*", ""), form(body)).toString();
            case "/appapi/room/getRoomGoodsList":
            case "/appapi/room/getRoomGoodInfo":
                return goodsHttp(path.replaceFirst("\\?.*", ""), form(body));
            case "/appapi/doc/upload":
            case "/appapi/doc/getImage":
            case "/appapi/doc/getProgress":
            case "/appapi/doc/refreshDocList":
            case "/appapi/doc/uploadHomework":
            case "/appapi/doc/deleteHomework":
            case "/appapi/doc/downloadHomework":
            case "/appapi/doc/uploadCloudFile":
            case "/appapi/doc/cloudFileListV2":
            case "/appapi/doc/deleteCloudFile":
            case "/appapi/doc/uploadChatFile":
                return docHttp(path.replaceFirst("\\?.*", ""), body);
            case "/appapi/room/getPlaybackStatus":
                return playbackStatus(form(body)).toString();
            case "/web/room/getRoomEnterUrl":
            case "/appapi/room/getSelfStudyTip":
                return cameraUrlAndStudyNote(path.replaceFirst("\\?.*", ""), form(body));
            case "/appapi/study_report/createStudentReport":
            case "/appapi/task_state_segment/info":
            case "/appapi/study_report/studyReportList":
            case "/web/room/studyReport":
                return studyReportHttp(path.replaceFirst("\\?.*", ""), form(path.contains("?") ? path.substring(path.indexOf('?') + 1) : ""));
            case "/appapi/coach/storeQuestion":
            case "/appapi/coach/getQuestionNotAnswer":
            case "/appapi/coach/recallQuestion":
            case "/appapi/coach/getQuestionAndAnswerList":
                return coachHttp(path.replaceFirst("\\?.*", ""), body);
            default:
                return path.startsWith("/appapi/doc/file/") ? storedFile(path.substring("/appapi/doc/file/".length())) : null;
        }
    }

    /**
     * A teacher's red packet rain: count packets sharing amount points (each at least one), open
     * time_length seconds. Answers its package_id (status 0); a refused one answers code 1.
     */
    private JsonObject redPackageCreate(Map<String, String> form) {
        Room room = roomOf(form.get("room_id"));
        int count = (int) parseLong(form.get("count"));
        int amount = (int) parseLong(form.get("amount"));
        if (room == null || count <= 0 || amount < count) {
            return result(1, room == null ? "no such room" : "bad red packet", null);
        }
        JsonObject data = new JsonObject();
        synchronized (room) {
            data.addProperty("package_id", ++room.redPackets);
        }
        data.addProperty("status", 0);
        return result(0, "", data);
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

    /** The room's media courseware or warming-up videos, as the room was set up. */
    private synchronized JsonObject roomLists(String path, Map<String, String> form) {
        Room room = rooms.get(parseLong(form.get("room_id")));
        if (room == null) {
            return result(1, "no such room", null);
        }
        JsonObject data = new JsonObject();
        synchronized (room) {
            data.add("list", (path.endsWith("getVideoDocList") ? room.mediaDocs : room.warmingUpVideos).deepCopy());
        }
        data.addProperty("is_loop", 0);
        return result(0, "", data);
    }

    /** The chat's quick replies of the room, and a report of a chat message kept with the room. */
    private String chatHttp(String path, Map<String, String> form) {
        Room room;
        synchronized (this) {
            room = rooms.get(parseLong(form.get("room_id")));
        }
        if (room == null) {
            return result(1, "no such room", null).toString();
        }
        JsonObject data = new JsonObject();
        synchronized (room) {
            if (path.endsWith("getChatQuickReplyList")) {
                JsonArray list = new JsonArray();
                room.quickReplies.forEach(list::add);
                data.add("list", list);
            } else {
                room.chatReports.add(new HashMap<>(form));
            }
        }
        return result(0, "", data).toString();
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
        classData.addProperty("webrtc_type", room.webrtcType);
        classData.addProperty("max_users", room.maxUsers);

        JsonObject userData = new JsonObject();
        userData.addProperty("user_number", number);
        userData.addProperty("user_name", name);
        userData.addProperty("user_role", role);
        userData.addProperty("user_avatar", avatar == null ? "" : avatar);
        userData.addProperty("group_id", group);
        // Teachers and assistants are the organisation's staff and have its cloud drive.
        userData.addProperty("is_org_user", role == ROLE_TEACHER || role == ROLE_ASSISTANT);

        JsonObject ms = new JsonObject();
        // With its scheme, as the room and chat server addresses: the launch connects to the url as it is.
        ms.addProperty("url", "ws://" + host() + "/master");
        ms.addProperty("wss_ip", "127.0.0.1");
        ms.addProperty("wss_port", server.port());
        ms.add("proxy", new JsonArray());
        JsonObject partner = new JsonObject();
        partner.add("ms", ms);
        partner.add("av", new JsonObject());
        partner.addProperty("ali_log_url", "");
        // The links the client logs in to the room with and plays and publishes over (TCP).
        partner.addProperty("live_teacher_preferred_link_type", 0);
        partner.addProperty("live_student_preferred_link_type", 0);
        room.classSettings.entrySet().forEach(e -> classData.add(e.getKey(), e.getValue()));
        room.partnerSettings.entrySet().forEach(e -> partner.add(e.getKey(), e.getValue()));

        JsonObject data = new JsonObject();
        data.addProperty("token", "token-" + room.id + "-" + number);
        data.addProperty("partner_id", "standin");
        data.add("class_data", classData);
        data.add("user_data", userData);
        data.add("partner_config", partner);
        data.add("feature_config", new JsonObject());
        Room parent = rooms.get(room.parentId);
        if (parent != null) {
            // The parent room's class data and the user as it is there, with its own token.
            JsonObject parentClass = new JsonObject();
            parentClass.addProperty("room_id", parent.id);
            parentClass.addProperty("title", parent.title);
            parentClass.addProperty("type", parent.type);
            parentClass.addProperty("webrtc_type", 1);
            JsonObject parentUser = userData.deepCopy();
            parentUser.addProperty("token", "token-" + parent.id + "-" + number);
            parentUser.addProperty("room_id", String.valueOf(parent.id));
            JsonObject parentInfo = new JsonObject();
            parentInfo.add("class_data", parentClass);
            parentInfo.add("user_data", parentUser);
            data.add("parent_room_enter_info", parentInfo);
        }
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
        reply.add("room_server", roomServerAddress(str(message, "class_id")));
        reply.add("chat_server", address("/chat"));
        reply.add("proxy_room_server_list", new JsonArray());
        reply.add("proxy_chat_server_list", new JsonArray());
        reply.add("user", user);
        reply.addProperty("id", id);
        reply.addProperty("user_ip", "127.0.0.1");
        // RTC media: the engine is the in-process RTC stand-in (standin.rtc.RtcEngine); the
        // signalling address only names this server.
        reply.add("webrtc_info", new JsonObject());
        reply.addProperty("webrtc_signal_uri", host() + "/rtc");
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
            if (onRoomState(room, socket, type, message, reply)) {
                return;
            }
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
                case "live_like_req":
                case "live_like_count_req": {
                    // Likes add up per room; every user is told the new total, an asker the total.
                    if ("live_like_req".equals(type)) {
                        room.likes += message.has("like_count") ? message.get("like_count").getAsInt() : 0;
                    }
                    JsonObject like = new JsonObject();
                    like.addProperty("message_type", "live_like");
                    like.addProperty("total_count", room.likes);
                    for (Conn target : "live_like_req".equals(type) ? room.roomUsers.keySet() : java.util.Collections.singleton(socket)) {
                        send(target, like);
                    }
                    return;
                }
                case "live_gift_req": {
                    // A viewer's gift: every user is told who sent which gift (live_gift_res, in arrival order).
                    JsonObject gift = new JsonObject();
                    gift.addProperty("message_type", "live_gift_res");
                    gift.addProperty("result", message.has("gift") ? 0 : 1);
                    gift.add("user", room.roomUsers.get(socket));
                    gift.add("gift", message.get("gift"));
                    for (Conn target : room.roomUsers.keySet()) {
                        send(target, gift);
                    }
                    return;
                }
                case "doc_all_req":
                case "doc_add_trigger":
                case "doc_del_trigger":
                case "doc_update_trigger":
                case "page_change_trigger":
                case "page_add_trigger":
                case "page_del_trigger":
                case "student_ppt_auth_trigger":
                case "support_check_req":
                case "homework_all_req":
                case "homework_add_trigger":
                case "homework_del_trigger":
                    if (onDoc(room, socket, type, message, reply)) {
                        return;
                    }
                    break;
                case "quiz_start_trigger":
                case "quiz_end_trigger":
                case "quiz_solution_trigger":
                case "quiz_req":
                    if (onQuiz(room, socket, type, message, reply)) {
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
                case "media_publish_trigger":
                    onMediaPublish(room, message);
                    break;
                case "speak_apply_trigger": {
                    // A room set to live_max_speakers refuses a raised hand once that many publish:
                    // the room is told speak_apply_deny instead (apply lists drop the user).
                    JsonElement max = room.partnerSettings.get("live_max_speakers");
                    if (max != null && max.getAsInt() >= 0 && room.publishers.size() >= max.getAsInt()) {
                        reply.addProperty("message_type", "speak_apply_deny");
                        relay(room.roomUsers.keySet(), reply, sender);
                        return;
                    }
                    break;
                }
                case "media_active_users_req": {
                    JsonArray publishing = new JsonArray();
                    room.publishers.values().forEach(publishing::add);
                    reply.addProperty("message_type", "media_active_users_res");
                    reply.add("user_list", publishing);
                    send(socket, reply);
                    return;
                }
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
                    // Nothing cached under the key: no answer (the client's parsers read a value).
                    if (value != null) {
                        reply.add("value", value);
                        send(socket, reply);
                    }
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
     * Keeps the room's quiz: a start makes it the room's quiz (not ended), an end of it
     * sets end_flag 1, a solution is kept with it; these are relayed as usual. quiz_req (a user
     * entering) is answered quiz_res with the quiz as it stands: its start's fields, end_flag and
     * solution, or an empty quiz_id and end_flag 0 without one.
     */
    private boolean onQuiz(Room room, Conn socket, String type, JsonObject message, JsonObject reply) {
        switch (type) {
            case "quiz_start_trigger":
                room.quiz = message.deepCopy();
                room.quiz.remove("message_type");
                room.quiz.addProperty("end_flag", 0);
                return false;
            case "quiz_end_trigger":
                if (room.quiz != null && java.util.Objects.equals(str(room.quiz, "quiz_id"), str(message, "quiz_id"))) {
                    room.quiz.addProperty("end_flag", 1);
                }
                return false;
            case "quiz_solution_trigger":
                if (room.quiz != null && java.util.Objects.equals(str(room.quiz, "quiz_id"), str(message, "quiz_id"))) {
                    room.quiz.add("solution", message.get("solution"));
                }
                return false;
            default:
                if (room.quiz != null) {
                    for (Map.Entry<String, JsonElement> e : room.quiz.entrySet()) {
                        reply.add(e.getKey(), e.getValue());
                    }
                } else {
                    reply.addProperty("quiz_id", "");
                    reply.addProperty("end_flag", 0);
                }
                reply.addProperty("message_type", "quiz_res");
                send(socket, reply);
                return true;
        }
    }

    /**
     * A user publishing audio or video is a publisher (a late comer's media_active_users_res names
     * it, flat, with its media state); one who closes both is not. The publish is relayed as usual.
     */
    private static void onMediaPublish(Room room, JsonObject message) {
        if (!message.has("user") || !message.get("user").isJsonObject()) {
            return;
        }
        JsonObject active = message.getAsJsonObject("user").deepCopy();
        for (Map.Entry<String, JsonElement> e : message.entrySet()) {
            if (!"user".equals(e.getKey()) && !"message_type".equals(e.getKey())) {
                active.add(e.getKey(), e.getValue());
            }
        }
        boolean on = (message.has("audio_on") && message.get("audio_on").getAsBoolean())
                || (message.has("video_on") && message.get("video_on").getAsBoolean());
        if (on) {
            room.publishers.put(str(active, "id"), active);
        } else {
            room.publishers.remove(str(active, "id"));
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

    /**
     * Room-wide state a client asks for at entry: the awards per group (counted from group_award)
     * and the study room: its mode (kept from study_room_switch), who studies (active users, rank;
     * a user leaving or coming back to the seat is told to everyone) and the running tutoring
     * pairs. Returns whether the message was answered here; the triggers are then relayed as usual.
     */
    private boolean onRoomState(Room room, Conn socket, String type, JsonObject message, JsonObject reply) {
        switch (type) {
            case "random_select_trigger":
            case "command_lottery_start_trigger":
            case "command_lottery_participate_trigger":
                return onDraw(room, type, message, reply);
            case "question_send_req":
            case "question_pull_req":
            case "question_pub_trigger":
                onQuestion(room, socket, type, message, reply);
                return true;
            case "custom_cast_send":
                // The room's custom broadcasts, cached apart from the room's own keys.
                if (message.has("cache") && ("true".equals(str(message, "cache")) || "1".equals(str(message, "cache")))) {
                    room.cache.put("custom_cast:" + str(message, "key"), message.get("value"));
                }
                reply.addProperty("message_type", "custom_cast_receive");
                relay(room.roomUsers.keySet(), reply, room.roomUsers.get(socket));
                return true;
            case "custom_cast_cache_req":
                reply.addProperty("message_type", "custom_cast_cache_res");
                JsonElement cached = room.cache.get("custom_cast:" + str(message, "key"));
                if (cached != null) {
                    reply.add("value", cached);
                    send(socket, reply);
                }
                return true;
            case "kick_out_trigger":
                // The staff sends a user out: told as a logout command (not_block: may come back),
                // blocked from entering again with is_block.
                if (isStaff(room.roomUsers.get(socket))) {
                    for (Map.Entry<Conn, JsonObject> user : room.roomUsers.entrySet()) {
                        if (eq(str(user.getValue(), "id"), str(message, "user_id"))) {
                            if ("true".equals(str(message, "is_block"))) {
                                room.kickedNumbers.add(str(user.getValue(), "number"));
                            }
                            JsonObject data = new JsonObject();
                            data.addProperty("command_type", "logout");
                            data.addProperty("not_block", "true".equals(str(message, "is_not_block")) ? 1 : 0);
                            JsonObject command = new JsonObject();
                            command.addProperty("message_type", "command_receive");
                            command.addProperty("command_type", "logout");
                            command.add("from", room.roomUsers.get(socket).get("id"));
                            command.add("to", user.getValue().get("id"));
                            command.add("data", data);
                            send(user.getKey(), command);
                        }
                    }
                }
                return true;
            case "roll_call_trigger":
                room.rollCallAcks = new HashSet<>();
                return false;
            case "roll_call_res_trigger":
                if (room.rollCallAcks != null) {
                    room.rollCallAcks.add(str(room.roomUsers.get(socket), "number"));
                }
                return false;
            case "roll_call_end_trigger":
            case "roll_call_result_req":
                JsonObject result = rollCallResult(room);
                for (Map.Entry<Conn, JsonObject> user : room.roomUsers.entrySet()) {
                    if (type.endsWith("_req") ? user.getKey() == socket : isStaff(user.getValue())) {
                        send(user.getKey(), result);
                    }
                }
                return type.endsWith("_req");
            case "record_course_trigger":
                // Cloud recording: its status is the cached "cloud_record" broadcast.
                JsonObject record = new JsonObject();
                record.add("status", message.get("status"));
                record.add("operator", message.get("user_type"));
                room.cache.put("cloud_record", record);
                JsonObject recordCast = new JsonObject();
                recordCast.addProperty("message_type", "broadcast_receive");
                recordCast.addProperty("key", "cloud_record");
                recordCast.add("value", record);
                relay(room.roomUsers.keySet(), recordCast, room.roomUsers.get(socket));
                return true;
            case "group_award_trigger":
                room.groupAwards.merge(message.get("group").getAsInt(), 1, Integer::sum);
                return false;
            case "group_info_award_req":
                JsonArray groups = new JsonArray();
                room.groupAwards.forEach((group, count) -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("group", group);
                    item.addProperty("count", count);
                    groups.add(item);
                });
                reply.addProperty("message_type", "group_info_award_res");
                reply.add("groups", groups);
                send(socket, reply);
                return true;
            case "study_room_switch_trigger":
                room.studyStatus = str(message, "status");
                return false;
            case "study_room_status_req":
                reply.addProperty("message_type", "study_room_status_res");
                reply.addProperty("status", room.studyStatus);
                reply.addProperty("start_time", room.studyStart);
                send(socket, reply);
                return true;
            case "study_active_user_status_req":
            case "study_time_rank_req":
                reply.addProperty("message_type", type.substring(0, type.length() - "_req".length()) + "_res");
                reply.add("user_list", studyUsers(room));
                send(socket, reply);
                return true;
            case "study_hang_up_trigger":
                if (message.get("is_hang_up").getAsBoolean()) {
                    room.studyHangUps.add(str(message, "user_number"));
                } else {
                    room.studyHangUps.remove(str(message, "user_number"));
                }
                JsonObject status = new JsonObject();
                status.addProperty("message_type", "study_active_user_status_res");
                status.add("user_list", studyUsers(room));
                for (Conn target : room.roomUsers.keySet()) {
                    send(target, status);
                }
                return true;
            case "study_room_tutor_start_trigger":
                room.tutors.put(str(message, "tutor_id"), message);
                return false;
            case "study_room_tutor_end_trigger":
                room.tutors.remove(str(message, "tutor_id"));
                return false;
            case "tutor_group_req":
                JsonArray group = new JsonArray();
                room.tutors.values().forEach(group::add);
                reply.addProperty("message_type", "tutor_group_res");
                reply.add("tutor_group", group);
                send(socket, reply);
                return true;
            default:
                return false;
        }
    }

    /** Who answered the last roll call (ack) and which students did not (nack). */
    private static JsonObject rollCallResult(Room room) {
        JsonArray ack = new JsonArray();
        JsonArray nack = new JsonArray();
        for (JsonObject user : room.roomUsers.values()) {
            if (isStaff(user)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("name", user.get("name"));
            item.add("number", user.get("number"));
            (room.rollCallAcks != null && room.rollCallAcks.contains(str(user, "number")) ? ack : nack).add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("message_type", "roll_call_result_res");
        result.addProperty("has_history", room.rollCallAcks != null);
        result.add("ack_list", ack);
        result.add("nack_list", nack);
        return result;
    }

    // Q&A status bits: 1 published, 2 unpublished, 4 replied, 8 unreplied.
    private static final int QUESTION_PUBLISHED = 1;

    private static boolean isStaff(JsonObject user) {
        return user != null && user.has("type") && user.get("type").getAsInt() != ROLE_STUDENT;
    }

    /**
     * Q&A: a question asked is new (unpublished, unreplied) and told to its asker and the staff; a
     * pull answers a page of the questions whose status shares a bit with the asked one (students
     * see the published ones and their own; is_self: only their own); a publish, answer or save
     * sets the status, adds the answer to the thread and is told to everyone once published, else
     * to the staff and the asker.
     */
    private void onQuestion(Room room, Conn socket, String type, JsonObject message, JsonObject reply) {
        JsonObject sender = room.roomUsers.get(socket);
        long now = System.currentTimeMillis() / 1000;
        JsonObject counts = new JsonObject();
        switch (type) {
            case "question_send_req": {
                JsonObject item = new JsonObject();
                item.addProperty("time", now);
                item.add("from", sender);
                item.add("content", message.get("content"));
                JsonArray thread = new JsonArray();
                thread.add(item);
                JsonObject question = new JsonObject();
                question.addProperty("id", String.valueOf(room.questions.size() + 1));
                question.add("owner", sender.get("number"));
                question.addProperty("status", 2 | 8);
                question.addProperty("last_time", now);
                question.add("item_list", thread);
                room.questions.add(question);
                questionCounts(counts, room.questions);
                reply.addProperty("message_type", "question_send_res");
                reply.add("id", question.get("id"));
                reply.add("status", question.get("status"));
                reply.add("from", sender);
                reply.addProperty("time", now);
                reply.addProperty("last_time", now);
                reply.add("category_counts", counts);
                for (Map.Entry<Conn, JsonObject> user : room.roomUsers.entrySet()) {
                    if (user.getKey() == socket || isStaff(user.getValue())) {
                        send(user.getKey(), reply);
                    }
                }
                return;
            }
            case "question_pull_req": {
                int status = message.has("status") ? message.get("status").getAsInt() : 15;
                boolean self = message.has("is_self") && message.get("is_self").getAsInt() == 1;
                int page = message.has("page") ? message.get("page").getAsInt() : 0;
                int perPage = message.has("countPerPage") ? message.get("countPerPage").getAsInt() : 10;
                List<JsonObject> seen = new ArrayList<>();
                for (JsonObject question : room.questions) {
                    boolean own = eq(str(question, "owner"), str(sender, "number"));
                    int bits = question.get("status").getAsInt();
                    if ((bits & status) != 0 && (own || (!self && (isStaff(sender) || (bits & QUESTION_PUBLISHED) != 0)))) {
                        seen.add(question);
                    }
                }
                JsonArray list = new JsonArray();
                for (int i = page * perPage; i < Math.min(seen.size(), (page + 1) * perPage); i++) {
                    list.add(seen.get(i));
                }
                questionCounts(counts, seen);
                reply.addProperty("message_type", "question_pull_res");
                reply.addProperty("is_self", self);
                reply.addProperty("forbid_status", false);
                reply.add("category_counts", counts);
                reply.add("list", list);
                send(socket, reply);
                return;
            }
            default: {
                JsonObject question = null;
                for (JsonObject q : room.questions) {
                    if (eq(str(q, "id"), str(message, "id"))) {
                        question = q;
                    }
                }
                if (question == null) {
                    return;
                }
                question.add("status", message.get("status"));
                question.addProperty("last_time", now);
                if (message.has("content") && !str(message, "content").isEmpty()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("time", now);
                    item.add("from", sender);
                    item.add("content", message.get("content"));
                    question.getAsJsonArray("item_list").add(item);
                }
                questionCounts(counts, room.questions);
                JsonObject pub = new JsonObject();
                pub.addProperty("message_type", "question_pub");
                pub.add("id", question.get("id"));
                pub.add("owner", question.get("owner"));
                pub.add("status", question.get("status"));
                pub.add("last_time", question.get("last_time"));
                pub.add("content", question.get("item_list"));
                pub.add("category_counts", counts);
                boolean published = (question.get("status").getAsInt() & QUESTION_PUBLISHED) != 0;
                for (Map.Entry<Conn, JsonObject> user : room.roomUsers.entrySet()) {
                    if (published || isStaff(user.getValue()) || eq(str(question, "owner"), str(user.getValue(), "number"))) {
                        send(user.getKey(), pub);
                    }
                }
            }
        }
    }

    /** The questions' counts: all, published, replied, and replied but not published. */
    private static void questionCounts(JsonObject counts, List<JsonObject> questions) {
        int pub = 0;
        int reply = 0;
        int replyNoPub = 0;
        for (JsonObject question : questions) {
            int bits = question.get("status").getAsInt();
            pub += (bits & QUESTION_PUBLISHED) != 0 ? 1 : 0;
            reply += (bits & 4) != 0 ? 1 : 0;
            replyNoPub += (bits & 4) != 0 && (bits & QUESTION_PUBLISHED) == 0 ? 1 : 0;
        }
        counts.addProperty("total", questions.size());
        counts.addProperty("pub", pub);
        counts.addProperty("reply", reply);
        counts.addProperty("replynopub", replyNoPub);
    }

    /** Every user of the room as the study room lists them, in order of entry. */
    private static JsonArray studyUsers(Room room) {
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject user : room.roomUsers.values()) {
            String number = str(user, "number");
            boolean tutor = false;
            for (JsonObject pair : room.tutors.values()) {
                tutor |= eq(str(pair, "from"), str(user, "id")) || eq(str(pair, "to"), str(user, "id"));
            }
            JsonObject item = new JsonObject();
            item.addProperty("user_number", number);
            item.addProperty("user_name", str(user, "name"));
            item.addProperty("duration", now - room.studyStart);
            item.addProperty("rank", list.size() + 1);
            item.addProperty("is_active", 1);
            item.addProperty("is_leave", 0);
            item.addProperty("is_hang_up", room.studyHangUps.contains(number) ? 1 : 0);
            item.addProperty("is_tutor", tutor ? 1 : 0);
            list.add(item);
        }
        return list;
    }

    private void relay(Set<Conn> targets, JsonObject message, JsonObject sender) {
        if (sender != null && !message.has("user_id")) {
            message.add("user_id", sender.get("id"));
        }
        if (sender != null && !message.has("signal_send_by")) {
            message.add("signal_send_by", sender);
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
            // A phone standing in as a teacher's camera (replace_user_number) is not a second teacher.
            boolean teacher = user.has("type") && user.get("type").getAsInt() == ROLE_TEACHER && str(user, "replace_user_number") == null;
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
            // The same user number logged in again: the earlier session is told the new login's
            // device (login_conflict) and is no longer in the room; the new one goes on.
            for (Map.Entry<Conn, JsonObject> earlier : new ArrayList<>(room.roomUsers.entrySet())) {
                if (number != null && number.equals(str(earlier.getValue(), "number"))) {
                    room.roomUsers.remove(earlier.getKey());
                    JsonObject conflict = new JsonObject();
                    conflict.addProperty("message_type", "login_conflict");
                    conflict.add("end_type", user.get("end_type"));
                    send(earlier.getKey(), conflict);
                }
            }
            room.roomUsers.put(socket, user);
            reply.addProperty("user_count", room.roomUsers.size());
            reply.addProperty("started", room.started);
            reply.addProperty("speak_state", 0);
            reply.addProperty("link_type", 0);
            reply.addProperty("class_switch", 0);
            // The group the user is in (the client takes it over from the login).
            reply.addProperty("group_id", user.has("group") ? user.get("group").getAsInt() : 0);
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
            if (user.has("type") && user.get("type").getAsInt() == ROLE_TEACHER && str(user, "replace_user_number") == null) {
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
                room.publishers.remove(str(user, "id"));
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
                case "message_translate_send":
                    send(socket, translated(message));
                    return;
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

    // ------------------------------------------------------------------ documents, homework, cloud files

    /** Files uploaded over HTTP by fid: fid, name, fext, size, width, height, url, is_doc, total_pages. */
    private final Map<String, JsonObject> files = new HashMap<>();
    /** The uploaded files' bytes (one char per byte) by fid. */
    private final Map<String, String> fileContents = new HashMap<>();
    /** Homework files uploaded over HTTP by homework id, as the upload answered them. */
    private final Map<String, JsonObject> homeworkFiles = new HashMap<>();
    /** Each user's cloud drive (by user number): its files in upload order. */
    private final Map<String, List<JsonObject>> cloudFiles = new HashMap<>();
    /** Ids of uploaded files and homework. */
    private final AtomicLong nextFileId = new AtomicLong(1);

    /**
     * The room's documents, pages, students' rights and homework list: kept per room from what
     * clients send, answered from that and relayed to the room (a trigger without "_trigger").
     * Returns true when the message was answered here and needs no relay.
     */
    private boolean onDoc(Room room, Conn socket, String type, JsonObject message, JsonObject reply) {
        JsonObject whiteboard = whiteboard(room);
        switch (type) {
            case "doc_all_req": {
                JsonArray list = new JsonArray();
                room.docs.values().forEach(list::add);
                reply.add("doc_list", list);
                reply.addProperty("doc_id", room.currentPage.has("doc_id") ? str(room.currentPage, "doc_id") : "0");
                for (String key : new String[]{"page", "page_id", "step"}) {
                    reply.addProperty(key, room.currentPage.has(key) ? room.currentPage.get(key).getAsInt() : 0);
                }
                return false;
            }
            case "doc_add_trigger": {
                JsonObject doc = reply.getAsJsonObject("doc");
                if (doc == null) {
                    return true;
                }
                if (str(doc, "id") == null || str(doc, "id").isEmpty()) {
                    doc.addProperty("id", String.valueOf(room.nextDocId++));
                }
                room.docs.put(str(doc, "id"), doc);
                return false;
            }
            case "doc_del_trigger":
                if ("0".equals(str(message, "doc_id"))) {
                    return true;
                }
                room.docs.remove(str(message, "doc_id"));
                return false;
            case "doc_update_trigger": {
                JsonObject doc = room.docs.get(str(message, "doc_id"));
                if (doc != null && message.has("extra")) {
                    doc.add("extra", message.get("extra"));
                }
                return false;
            }
            case "page_change_trigger":
                room.currentPage = new JsonObject();
                room.currentPage.addProperty("doc_id", str(message, "doc_id"));
                for (String key : new String[]{"page", "page_id", "step"}) {
                    room.currentPage.addProperty(key, message.has(key) ? message.get(key).getAsInt() : 0);
                }
                return false;
            case "page_add_trigger":
            case "page_del_trigger": {
                JsonObject info = whiteboard.getAsJsonObject("page_info");
                JsonArray ids = info.getAsJsonArray("page_ids");
                int pageId = message.has("page_id") ? message.get("page_id").getAsInt() : -1;
                if ("page_add_trigger".equals(type)) {
                    if (pageId <= 0) {
                        pageId = room.nextPageId++;
                    }
                    ids.add(pageId);
                    reply.addProperty("page_id", pageId);
                    reply.addProperty("doc_id", "0");
                } else if (!ids.remove(new com.google.gson.JsonPrimitive(pageId))) {
                    return true;
                }
                info.addProperty("total_pages", ids.size());
                return false;
            }
            case "student_ppt_auth_trigger":
                if (message.has("is_broadcast") && message.get("is_broadcast").getAsBoolean()) {
                    room.pptAuth = message.has("auth") ? message.getAsJsonObject("auth") : new JsonObject();
                    return false;
                }
                reply.addProperty("message_type", "student_ppt_auth");
                reply.add("auth", room.pptAuth);
                send(socket, reply);
                return true;
            case "support_check_req": {
                // Every client in a room on this server is this app, which has each feature asked for.
                JsonObject support = new JsonObject();
                if (message.has("features")) {
                    for (JsonElement feature : message.getAsJsonArray("features")) {
                        support.addProperty(feature.getAsString(), !room.roomUsers.isEmpty());
                    }
                }
                reply.add("support", support);
                return false;
            }
            case "homework_all_req":
                homeworkPage(room, message, reply);
                return false;
            case "homework_add_trigger": {
                JsonObject homework = reply.getAsJsonObject("homework");
                if (homework == null || indexOfHomework(room, str(homework, "homework_id")) >= 0) {
                    return true;
                }
                room.homework.add(0, homework);
                return false;
            }
            case "homework_del_trigger": {
                int index = indexOfHomework(room, str(message, "homework_id"));
                if (index < 0) {
                    return true;
                }
                room.homework.remove(index);
                return false;
            }
            default:
                return false;
        }
    }

    /** The room's whiteboard, made the first time a document is asked for: one page, id 0. */
    private static JsonObject whiteboard(Room room) {
        JsonObject whiteboard = room.docs.get("0");
        if (whiteboard == null) {
            JsonObject info = new JsonObject();
            info.addProperty("width", 1024);
            info.addProperty("height", 768);
            info.addProperty("total_pages", 1);
            info.addProperty("is_doc", false);
            info.addProperty("url", "");
            info.addProperty("url_prefix", "");
            JsonArray ids = new JsonArray();
            ids.add(0);
            info.add("page_ids", ids);
            whiteboard = new JsonObject();
            whiteboard.addProperty("id", "0");
            whiteboard.addProperty("number", "0");
            whiteboard.addProperty("name", "whiteboard");
            whiteboard.addProperty("ext", ".jpg");
            whiteboard.add("page_info", info);
            room.docs.put("0", whiteboard);
        }
        return whiteboard;
    }

    /**
     * One page of the room's homework list: those whose name holds the keyword (all for none),
     * starting after the cursor's homework, at most count of them.
     */
    private static void homeworkPage(Room room, JsonObject message, JsonObject reply) {
        String keyword = str(message, "keyword") == null ? "" : str(message, "keyword");
        int count = message.has("count") ? message.get("count").getAsInt() : 20;
        JsonObject cursor = message.has("cursor") && message.get("cursor").isJsonObject() ? message.getAsJsonObject("cursor") : null;
        String after = cursor == null ? null : str(cursor, "homework_id");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject homework : room.homework) {
            String name = str(homework, "name");
            if (keyword.isEmpty() || (name != null && name.contains(keyword))) {
                matching.add(homework);
            }
        }
        int start = 0;
        if (after != null) {
            for (int i = 0; i < matching.size(); i++) {
                if (after.equals(str(matching.get(i), "homework_id"))) {
                    start = i + 1;
                }
            }
        }
        JsonArray list = new JsonArray();
        for (int i = start; i < matching.size() && list.size() < count; i++) {
            list.add(matching.get(i));
        }
        reply.add("homework_list", list);
        reply.addProperty("has_more", start + list.size() < matching.size());
        reply.addProperty("keyword", keyword);
    }

    private static int indexOfHomework(Room room, String homeworkId) {
        for (int i = 0; i < room.homework.size(); i++) {
            if (homeworkId != null && homeworkId.equals(str(room.homework.get(i), "homework_id"))) {
                return i;
            }
        }
        return -1;
    }

    /** The doc/* HTTP calls: uploads store the file and answer what was stored; the rest answer from that. */
    private String docHttp(String path, String body) {
        boolean multipart = body.startsWith("--");
        Map<String, String> form = multipart ? new HashMap<>() : form(body);
        String[] upload = multipart ? multipart(body, form) : null;
        String token = form.get("token");
        switch (path) {
            case "/appapi/doc/upload":
                return upload == null ? result(1, "no file", null).toString() : result(0, "", uploadDoc(upload, "1".equals(form.get("ppt_animation")))).toString();
            // A chat picture: stored like a document's picture, its address sent in the message.
            case "/appapi/doc/uploadChatFile":
                return upload == null ? result(1, "no file", null).toString() : result(0, "", uploadDoc(upload, false)).toString();
            case "/appapi/doc/getImage": {
                JsonObject data = new JsonObject();
                for (String fid : String.valueOf(form.get("fids")).split(",")) {
                    JsonObject file = storedFileInfo(fid);
                    if (file != null) {
                        JsonArray images = new JsonArray();
                        images.add(file);
                        data.add(fid, images);
                    }
                }
                return result(0, "", data).toString();
            }
            case "/appapi/doc/getProgress": {
                JsonObject data = new JsonObject();
                for (String fid : String.valueOf(form.get("fids")).split(",")) {
                    JsonObject file = storedFileInfo(fid);
                    if (file != null) {
                        // Nothing to convert here: a stored file is ready at once.
                        JsonObject progress = new JsonObject();
                        progress.addProperty("fid", fid);
                        progress.addProperty("progress", 100);
                        progress.addProperty("current", file.get("total_pages").getAsInt());
                        progress.addProperty("total", file.get("total_pages").getAsInt());
                        data.add(fid, progress);
                    }
                }
                JsonObject answer = result(0, "", null);
                answer.add("data", data.size() == 0 ? com.google.gson.JsonNull.INSTANCE : data);
                return answer.toString();
            }
            case "/appapi/doc/refreshDocList": {
                // The room's users are sent its documents again.
                Room room = roomOf(form.get("room_id"));
                if (room == null) {
                    return result(1, "room not found", null).toString();
                }
                synchronized (room) {
                    JsonObject docAll = new JsonObject();
                    onDoc(room, null, "doc_all_req", docAll, docAll);
                    docAll.addProperty("message_type", "doc_all_res");
                    for (Conn target : room.roomUsers.keySet()) {
                        send(target, docAll);
                    }
                }
                return result(0, "", null).toString();
            }
            case "/appapi/doc/uploadHomework": {
                if (upload == null) {
                    return result(1, "no file", null).toString();
                }
                JsonObject file = uploadDoc(upload, false);
                JsonObject user = new JsonObject();
                user.addProperty("name", form.get("user_name"));
                user.addProperty("number", form.get("user_number"));
                user.addProperty("role", (int) parseLong(form.get("user_role")));
                JsonObject homework = new JsonObject();
                homework.addProperty("homework_id", "hw" + nextFileId.getAndIncrement());
                homework.addProperty("fid", file.get("fid").getAsString());
                homework.add("name", file.get("name"));
                homework.add("fext", file.get("fext"));
                homework.add("size", file.get("size"));
                homework.addProperty("create_time", System.currentTimeMillis() / 1000);
                homework.addProperty("can_preview", true);
                homework.add("user", user);
                synchronized (this) {
                    homeworkFiles.put(str(homework, "homework_id"), homework);
                }
                return result(0, "", homework).toString();
            }
            case "/appapi/doc/deleteHomework":
                synchronized (this) {
                    return (homeworkFiles.remove(form.get("homework_id")) == null ? result(1, "homework not found", null) : result(0, "", null)).toString();
                }
            case "/appapi/doc/downloadHomework": {
                JsonObject homework;
                synchronized (this) {
                    homework = homeworkFiles.get(form.get("homework_id"));
                }
                if (homework == null) {
                    return result(1, "homework not found", null).toString();
                }
                JsonObject data = new JsonObject();
                data.add("download_url", storedFileInfo(str(homework, "fid")).get("url"));
                return result(0, "", data).toString();
            }
            case "/appapi/doc/uploadCloudFile": {
                if (upload == null) {
                    return result(1, "no file", null).toString();
                }
                JsonObject file = uploadDoc(upload, "1".equals(form.get("ppt_animation")));
                JsonObject cloud = new JsonObject();
                cloud.addProperty("fid", file.get("fid").getAsString());
                cloud.add("name", file.get("name"));
                cloud.add("fext", file.get("fext"));
                cloud.add("size", file.get("size"));
                cloud.addProperty("create_time", System.currentTimeMillis() / 1000);
                cloud.addProperty("is_directory", 0);
                cloud.addProperty("finder_id", "f" + file.get("fid").getAsString());
                cloud.addProperty("op_user_name", form.get("user_number"));
                synchronized (this) {
                    cloudFiles.computeIfAbsent(String.valueOf(form.get("user_number")), k -> new ArrayList<>()).add(cloud);
                }
                return result(0, "", cloud).toString();
            }
            case "/appapi/doc/cloudFileListV2": {
                // Uploads land in the drive's root (parent ""); a query searches names in the whole drive.
                String query = form.get("query");
                String parent = form.get("parent_finder_id") == null ? "" : form.get("parent_finder_id");
                int page = Math.max(1, (int) parseLong(form.get("page")));
                int size = Math.max(1, (int) parseLong(form.get("page_size")));
                List<JsonObject> matching = new ArrayList<>();
                synchronized (this) {
                    for (JsonObject file : cloudFiles.getOrDefault(String.valueOf(form.get("user_number")), new ArrayList<>())) {
                        String name = str(file, "name");
                        if (query != null ? name != null && name.contains(query) : parent.isEmpty()) {
                            matching.add(file);
                        }
                    }
                }
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * size; i < matching.size() && list.size() < size; i++) {
                    list.add(matching.get(i));
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                data.addProperty("total", matching.size());
                data.addProperty("parent_finder_id", parent);
                return result(0, "", data).toString();
            }
            case "/appapi/doc/deleteCloudFile":
                synchronized (this) {
                    List<JsonObject> drive = cloudFiles.getOrDefault(String.valueOf(form.get("user_number")), new ArrayList<>());
                    boolean removed = drive.removeIf(file -> String.valueOf(form.get("fid")).equals(str(file, "fid")));
                    return (removed ? result(0, "", null) : result(1, "file not found", null)).toString();
                }
            default:
                return token == null ? null : result(1, "unknown", null).toString();
        }
    }

    /**
     * Reads a multipart form (one char per byte): its text fields go into form; returns the file
     * part as {file name, content}, or null when there is none.
     */
    private static String[] multipart(String body, Map<String, String> form) {
        String boundary = body.substring(0, body.indexOf("\r\n"));
        String[] file = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = utf8(part.substring(0, headEnd));
            String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher fileName = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (fileName.find()) {
                file = new String[]{fileName.group(1), content};
            } else if (name.find()) {
                form.put(name.group(1), utf8(content));
            }
        }
        return file;
    }

    private static String utf8(String bytes) {
        return new String(bytes.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /**
     * Stores an uploaded file: a picture is one page of its own size (read from a PNG's header), any
     * other file one document page.
     */
    private JsonObject uploadDoc(String[] upload, boolean animated) {
        String fid = String.valueOf(nextFileId.getAndIncrement());
        String name = upload[0];
        String fext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase(java.util.Locale.ROOT) : "";
        byte[] bytes = upload[1].getBytes(StandardCharsets.ISO_8859_1);
        boolean picture = fext.matches("\\.(png|jpg|jpeg|gif|bmp|webp)");
        boolean png = bytes.length >= 24 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String url = "http://" + host() + "/appapi/doc/file/" + fid + fext;
        JsonObject file = new JsonObject();
        file.addProperty("fid", Long.parseLong(fid));
        file.addProperty("name", name);
        file.addProperty("fext", fext);
        file.addProperty("size", bytes.length);
        file.addProperty("width", png ? java.nio.ByteBuffer.wrap(bytes, 16, 4).getInt() : 0);
        file.addProperty("height", png ? java.nio.ByteBuffer.wrap(bytes, 20, 4).getInt() : 0);
        file.addProperty("url", url);
        file.addProperty("url_prefix", picture ? url : "http://" + host() + "/appapi/doc/file/" + fid);
        file.addProperty("is_doc", !picture);
        file.addProperty("total_pages", 1);
        if (animated) {
            file.addProperty("ppt_html_url", url);
        }
        synchronized (this) {
            files.put(fid, file);
            fileContents.put(fid, upload[1]);
        }
        return file;
    }

    private synchronized JsonObject storedFileInfo(String fid) {
        JsonObject file = files.get(fid);
        return file == null ? null : file.deepCopy();
    }

    /** A stored file's content by "{fid}{fext}" (one char per byte). */
    private synchronized String storedFile(String name) {
        int dot = name.indexOf('.');
        return fileContents.get(dot < 0 ? name : name.substring(0, dot));
    }

    /** The room's goods: a page of them (page counted from 0) or one by id. */
    private String goodsHttp(String path, Map<String, String> form) {
        Room room = roomOf(form.get("room_id"));
        if (room == null) {
            return result(1, "room not found", null).toString();
        }
        synchronized (room) {
            if ("/appapi/room/getRoomGoodInfo".equals(path)) {
                for (JsonObject good : room.goods) {
                    if (String.valueOf(form.get("good_id")).equals(str(good, "id"))) {
                        return result(0, "", good).toString();
                    }
                }
                return result(1, "good not found", null).toString();
            }
            int size = form.containsKey("page_size") ? Math.max(1, (int) parseLong(form.get("page_size"))) : room.goods.size();
            int page = (int) parseLong(form.get("page"));
            JsonArray list = new JsonArray();
            for (int i = page * size; i < room.goods.size() && list.size() < size; i++) {
                list.add(room.goods.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", room.goods.size());
            data.add("list", list);
            return result(0, "", data).toString();
        }
    }

    /** The KCP side of the room server (standin.kcp.KcpRoomBridge), started for the first room that asks for KCP. */
    private standin.kcp.KcpRoomBridge kcpBridge;

    /**
     * The room server's address for a master request of the room a token names: with kcp_server too
     * when the room's enter answer tells the client to signal over KCP (partner setting
     * switch_sigtran "kcp"); KCP sessions are relayed to the room's WebSocket path.
     */
    private JsonObject roomServerAddress(String classId) {
        JsonObject address = address("/room");
        Room room = roomOf(classId);
        JsonElement sigtran = room == null ? null : room.partnerSettings.get("switch_sigtran");
        if (sigtran != null && "kcp".equals(sigtran.getAsString())) {
            synchronized (this) {
                if (kcpBridge == null) {
                    try {
                        kcpBridge = standin.kcp.KcpRoomBridge.start("ws://" + host() + "/room");
                    } catch (IOException e) {
                        throw new java.io.UncheckedIOException(e);
                    }
                }
                address.addProperty("kcp_server", kcpBridge.getAddress());
            }
        }
        return address;
    }

    /** Stops the KCP side, if it was started, and the lottery timer. */
    private void stopKcpAndDraws() {
        lotteryTimer.shutdownNow();
        standin.kcp.KcpRoomBridge bridge;
        synchronized (this) {
            bridge = kcpBridge;
            kcpBridge = null;
        }
        if (bridge != null) {
            bridge.stop();
        }
    }

    /** A red packet rain as created: the points left to share out, who caught how many (by number, in catching order). */
    private static final class RedPackage {
        int packetsLeft;
        int pointsLeft;
        final Map<String, int[]> caught = new LinkedHashMap<>();
        final Map<String, String> names = new HashMap<>();
    }

    /** Red packet rains by "room/package_id". */
    private final Map<String, RedPackage> redPackages = new HashMap<>();

    /** Keeps a rain the create request made (its count packets sharing amount points). */
    private JsonObject redPackageCreated(Map<String, String> form, JsonObject answer) {
        if (answer.get("code").getAsInt() == 0) {
            RedPackage rain = new RedPackage();
            rain.packetsLeft = (int) parseLong(form.get("count"));
            rain.pointsLeft = (int) parseLong(form.get("amount"));
            synchronized (this) {
                redPackages.put(roomOf(form.get("room_id")).id + "/" + answer.getAsJsonObject("data").get("package_id").getAsInt(), rain);
            }
        }
        return answer;
    }

    /**
     * A user catching a packet of a rain (addPackageRecord: the packet's points, an equal share of
     * what is left; 0 once all are caught) and the rain's ranking (getPackageRankList: who caught
     * most first).
     */
    private synchronized JsonObject redPackageHttp(String path, Map<String, String> form) {
        Room room = roomOf(form.get("room_id"));
        RedPackage rain = room == null ? null : redPackages.get(room.id + "/" + parseLong(form.get("red_package_id")));
        if (rain == null) {
            return result(1, "no such red packet", null);
        }
        JsonObject data = new JsonObject();
        if (path.endsWith("addPackageRecord")) {
            JsonObject user = JsonParser.parseString(form.get("user")).getAsJsonObject();
            int points = rain.packetsLeft > 0 ? rain.pointsLeft / rain.packetsLeft : 0;
            if (points > 0) {
                rain.packetsLeft--;
                rain.pointsLeft -= points;
                rain.caught.computeIfAbsent(str(user, "number"), k -> new int[1])[0] += points;
                rain.names.put(str(user, "number"), str(user, "name"));
            }
            data.addProperty("amount", points);
            return result(0, "", data);
        }
        JsonArray list = new JsonArray();
        rain.caught.entrySet().stream().sorted((a, b) -> b.getValue()[0] - a.getValue()[0]).forEach(e -> {
            JsonObject item = new JsonObject();
            item.addProperty("user_number", e.getKey());
            item.addProperty("user_name", rain.names.get(e.getKey()));
            item.addProperty("amount", e.getValue()[0]);
            list.add(item);
        });
        data.addProperty("id", String.valueOf(parseLong(form.get("red_package_id"))));
        data.add("list", list);
        return result(0, "", data);
    }

    /** A running command lottery of a room: its command, start (s), length (s) and who took part, by number. */
    private static final class CommandLottery {
        JsonObject start;
        final Map<String, JsonObject> participants = new LinkedHashMap<>();
    }

    private final Map<Long, CommandLottery> lotteries = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Random draws = new java.util.Random();
    private final java.util.concurrent.ScheduledExecutorService lotteryTimer = java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-lottery");
        t.setDaemon(true);
        return t;
    });

    /**
     * The draws the server makes. Random select: a student of the room picked at random (unless the
     * staff named one), told to everyone with the names drawn from. Command lottery: started with its
     * begin time, those who send the command take part, and when its duration is over one of them
     * wins, told to everyone as lottery_result. Returns false: the triggers are then relayed as usual.
     */
    private boolean onDraw(Room room, String type, JsonObject message, JsonObject reply) {
        if (type.startsWith("random_select")) {
            List<JsonObject> students = new ArrayList<>();
            JsonArray names = new JsonArray();
            for (JsonObject user : room.roomUsers.values()) {
                if (!isStaff(user)) {
                    students.add(user);
                    names.add(str(user, "name"));
                }
            }
            reply.add("name_list", names);
            if (!reply.has("select_user") && !students.isEmpty()) {
                reply.add("select_user", students.get(draws.nextInt(students.size())));
            }
        } else if (type.startsWith("command_lottery_start")) {
            CommandLottery lottery = new CommandLottery();
            if (!reply.has("begin_time")) {
                reply.addProperty("begin_time", System.currentTimeMillis() / 1000);
            }
            lottery.start = reply;
            lotteries.put(room.id, lottery);
            long seconds = message.has("duration") ? message.get("duration").getAsLong() : 0;
            lotteryTimer.schedule(() -> drawLottery(room, lottery), seconds, java.util.concurrent.TimeUnit.SECONDS);
        } else {
            CommandLottery lottery = lotteries.get(room.id);
            String number = str(message, "user_number");
            for (JsonObject user : room.roomUsers.values()) {
                if (lottery != null && eq(str(user, "number"), number)) {
                    lottery.participants.put(number, user);
                }
            }
        }
        return false;
    }

    private void drawLottery(Room room, CommandLottery lottery) {
        synchronized (room) {
            if (lotteries.get(room.id) != lottery) {
                return;
            }
            lotteries.remove(room.id);
            List<JsonObject> entrants = new ArrayList<>(lottery.participants.values());
            JsonArray hits = new JsonArray();
            if (!entrants.isEmpty()) {
                hits.add(entrants.get(draws.nextInt(entrants.size())));
            }
            JsonObject result = new JsonObject();
            result.addProperty("message_type", "lottery_result");
            result.addProperty("lottery_name", str(lottery.start, "command"));
            result.add("lottery_type", lottery.start.has("lottery_type") ? lottery.start.get("lottery_type") : new com.google.gson.JsonPrimitive(0));
            result.add("begin_time", lottery.start.get("begin_time"));
            result.add("hit_list", hits);
            relay(room.roomUsers.keySet(), result, null);
        }
    }

    // Cloud recording's playback and the platform's bonus points.

    /**
     * Whether the room's recording already made a playback (appapi/room/getPlaybackStatus):
     * status 0 for a room never recorded, 2 once it was; is_long_term as the room was set up
     * (class setting "is_long_term", 0 by default).
     */
    private JsonObject playbackStatus(Map<String, String> form) {
        Room room = roomOf(form.get("room_id"));
        if (room == null) {
            return result(1, "no such room", null);
        }
        JsonObject data = new JsonObject();
        synchronized (room) {
            data.addProperty("status", room.cache.containsKey("cloud_record") ? 2 : 0);
            data.addProperty("is_long_term", room.classSettings.has("is_long_term") ? room.classSettings.get("is_long_term").getAsInt() : 0);
        }
        return result(0, "", data);
    }

    /** The platform gives a user of the room bonus points: the room is told bonus_points_add. */
    public void giveBonusPoints(long roomId, String userNumber, int points) {
        Room room;
        synchronized (this) {
            room = rooms.get(roomId);
        }
        if (room == null) {
            return;
        }
        JsonObject add = new JsonObject();
        add.addProperty("message_type", "bonus_points_add");
        add.addProperty("user_number", userNumber);
        add.addProperty("bonus_points", points);
        synchronized (room) {
            relay(room.roomUsers.keySet(), add, null);
        }
    }

    // ------------------------------------------------------------------ phone camera, study note (group class)

    /**
     * The enter URL a phone scans to stand in as a user's camera (web/room/getRoomEnterUrl): an
     * entry by sign of its own user ({number}-camera) that names the user it replaces, with the
     * environment settings the asker sent; and the self-study room's note (room/getSelfStudyTip).
     */
    private String cameraUrlAndStudyNote(String path, Map<String, String> form) {
        Room room = roomOf(form.get("room_id"));
        if (room == null) {
            return result(1, "no such room", null).toString();
        }
        JsonObject data = new JsonObject();
        if (path.endsWith("getSelfStudyTip")) {
            synchronized (room) {
                if (room.studyNoteContent == null) {
                    return result(1, "no note", null).toString();
                }
                JsonObject tip = new JsonObject();
                tip.addProperty("title", room.studyNoteTitle);
                tip.addProperty("content", room.studyNoteContent);
                data.add("tip", tip);
            }
            return result(0, "", data).toString();
        }
        String number = form.get("replace_user_number");
        StringBuilder url = new StringBuilder("http://" + host() + "/web/room/enter?room_id=" + room.id);
        String[][] query = {{"user_number", number + "-camera"}, {"user_name", number + " camera"},
                {"user_role", form.get("replace_user_role")}, {"sign", "sign-" + number + "-camera"},
                {"replace_user_number", number}, {"replace_user_role", form.get("replace_user_role")},
                {"private_domain_prefix", form.get("private_domain_prefix")},
                {"private_domain_suffix", form.get("private_domain_suffix")}, {"api_domain_prefix", form.get("api_domain_prefix")}};
        for (String[] pair : query) {
            if (pair[1] != null) {
                url.append('&').append(pair[0]).append('=').append(java.net.URLEncoder.encode(pair[1], StandardCharsets.UTF_8));
            }
        }
        data.addProperty("enter_url", url.toString());
        return result(0, "", data).toString();
    }

    // ------------------------------------------------------------------ study reports (group class)

    /**
     * The class's study reports: createStudentReport starts a report task for the room (its
     * task_no; the reports are made at once, so task_state_segment/info answers state 3, done);
     * studyReportList lists one report per student in the room now, each at this server's
     * web/room/studyReport page of that student, which answers a plain page naming him.
     */
    private String studyReportHttp(String path, Map<String, String> query) {
        Room room;
        synchronized (this) {
            room = rooms.get(parseLong(query.get("room_id")));
        }
        JsonObject data = new JsonObject();
        switch (path) {
            case "/appapi/study_report/createStudentReport":
                if (room == null) {
                    return result(1, "no such room", null).toString();
                }
                data.addProperty("task_no", "report-" + room.id);
                return result(0, "", data).toString();
            case "/appapi/task_state_segment/info":
                data.addProperty("task_status", query.getOrDefault("task_no", "").startsWith("report-") ? 3 : -1);
                return result(0, "", data).toString();
            case "/web/room/studyReport":
                return "<html><body><h1>Study report</h1><p>room " + query.get("room_id") + ", student "
                        + query.get("user_number") + "</p></body></html>";
            default:
                JsonArray list = new JsonArray();
                if (room != null) {
                    synchronized (room) {
                        for (JsonObject user : room.roomUsers.values()) {
                            if (!user.has("type") || user.get("type").getAsInt() != ROLE_STUDENT) {
                                continue;
                            }
                            JsonObject report = new JsonObject();
                            report.addProperty("room_id", String.valueOf(room.id));
                            report.addProperty("user_number", str(user, "number"));
                            report.addProperty("user_name", str(user, "name"));
                            report.addProperty("report_status", 1);
                            report.addProperty("date", query.get("date"));
                            report.addProperty("report_url", "http://" + host() + "/web/room/studyReport?room_id=" + room.id
                                    + "&user_number=" + str(user, "number"));
                            list.add(report);
                        }
                    }
                }
                data.add("list", list);
                return result(0, "", data).toString();
        }
    }

    /**
     * The study room's tutor answers a user's question from the tutoring platform: the user is
     * told as a "coach_answer_question" command (answer_type 1 a written answer, 2 an invitation to
     * one-to-one tutoring with its student_code).
     */
    public void coachAnswer(long roomId, String userNumber, JsonObject answer) {
        Room room;
        synchronized (this) {
            room = rooms.get(roomId);
        }
        if (room == null) {
            return;
        }
        synchronized (room) {
            for (Map.Entry<Conn, JsonObject> user : room.roomUsers.entrySet()) {
                if (eq(str(user.getValue(), "number"), userNumber)) {
                    JsonObject data = new JsonObject();
                    data.addProperty("command_type", "coach_answer_question");
                    data.add("value", answer);
                    JsonObject command = new JsonObject();
                    command.addProperty("message_type", "command_receive");
                    command.addProperty("command_type", "coach_answer_question");
                    command.add("to", user.getValue().get("id"));
                    command.add("data", data);
                    send(user.getKey(), command);
                }
            }
        }
    }

    // Chat translation. The translation engine is outside code that can't be had: this
    // stand-in answers the asker with the text marked by the language asked for, "[to] text".
    private static JsonObject translated(JsonObject request) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message_type", "message_translate_receive");
        answer.addProperty("id", str(request, "id"));
        answer.addProperty("class_id", str(request, "class_id"));
        answer.addProperty("uid", str(request, "user_id"));
        answer.addProperty("from", str(request, "from"));
        answer.addProperty("to", str(request, "to"));
        answer.addProperty("content", str(request, "content"));
        answer.addProperty("code", 0);
        answer.addProperty("result", "[" + str(request, "to") + "] " + str(request, "content"));
        return answer;
    }


    // ------------------------------------------------------------------ study-room questions (coach/*)
    // Added for the group class's question windows: a student asks the tutors one question at a
    // time (content, pictures: links already uploaded plus files sent along), may take it back while
    // it waits, and a tutor's answer (answerQuestion, the tutors' side) reaches the student as the
    // "coach_answer_question" command.

    /** The questions of each student in each room ("room/number"), newest first. */
    private final Map<String, List<JsonObject>> coachQuestions = new HashMap<>();

    private static JsonObject pendingQuestion(List<JsonObject> asked) {
        return asked.isEmpty() || asked.get(0).has("answer") ? null : asked.get(0);
    }

    private String coachHttp(String path, String body) {
        Map<String, String> form = new HashMap<>();
        List<String[]> files = new ArrayList<>();
        if (body.startsWith("--")) {
            String boundary = body.substring(0, body.indexOf("\r\n"));
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) {
                    continue;
                }
                String head = utf8(part.substring(0, headEnd));
                String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                java.util.regex.Matcher fileName = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (fileName.find()) {
                    files.add(new String[]{fileName.group(1), content});
                } else if (name.find()) {
                    form.put(name.group(1), utf8(content));
                }
            }
        } else {
            form.putAll(form(body));
        }
        if (roomOf(form.get("room_id")) == null) {
            return result(1, "room not found", null).toString();
        }
        String key = form.get("room_id") + "/" + form.get("student_number");
        synchronized (coachQuestions) {
            List<JsonObject> asked = coachQuestions.computeIfAbsent(key, k -> new ArrayList<>());
            JsonObject pending = pendingQuestion(asked);
            switch (path) {
                case "/appapi/coach/storeQuestion": {
                    if (pending != null) {
                        return result(1, "a question is waiting for its answer", null).toString();
                    }
                    JsonArray pictures = new JsonArray();
                    for (int i = 0; form.containsKey("pic[" + i + "]"); i++) {
                        pictures.add(form.get("pic[" + i + "]"));
                    }
                    for (String[] file : files) {
                        pictures.add(uploadDoc(file, false).get("url"));
                    }
                    JsonObject question = new JsonObject();
                    question.addProperty("id", "q" + nextFileId.getAndIncrement());
                    question.addProperty("content", form.get("question_content"));
                    question.add("question_pic", pictures);
                    question.addProperty("user_number", form.get("student_number"));
                    question.addProperty("create_time", System.currentTimeMillis() / 1000);
                    asked.add(0, question);
                    return result(0, "", null).toString();
                }
                case "/appapi/coach/getQuestionNotAnswer":
                    return result(0, "", pending == null ? com.google.gson.JsonNull.INSTANCE : pending).toString();
                case "/appapi/coach/recallQuestion":
                    if (pending == null) {
                        return result(1, "no question waiting", null).toString();
                    }
                    asked.remove(0);
                    return result(0, "", null).toString();
                default: {
                    JsonArray answered = new JsonArray();
                    for (JsonObject question : asked) {
                        if (question.has("answer")) {
                            answered.add(question);
                        }
                    }
                    return result(0, "", answered).toString();
                }
            }
        }
    }

    /**
     * A tutor answers the student's waiting question (the tutors' side of coach/*): the answer is
     * kept with it and the student's connections in the room get the "coach_answer_question"
     * command (answer_type 1). False when no question waits.
     */
    public boolean answerQuestion(long roomId, String studentNumber, String tutorName, String answer) {
        JsonObject pending;
        synchronized (coachQuestions) {
            pending = pendingQuestion(coachQuestions.getOrDefault(roomId + "/" + studentNumber, new ArrayList<>()));
            if (pending == null) {
                return false;
            }
            pending.addProperty("answer", answer);
            pending.add("answer_pic", new JsonArray());
            pending.addProperty("answer_assistant_name", tutorName);
        }
        Room room = roomOf(String.valueOf(roomId));
        JsonObject value = new JsonObject();
        value.add("id", pending.get("id"));
        value.addProperty("answer_type", 1);
        value.add("question_content", pending.get("content"));
        value.add("question_pic", pending.get("question_pic"));
        JsonObject data = new JsonObject();
        data.addProperty("command_type", "coach_answer_question");
        data.add("value", value);
        JsonObject command = new JsonObject();
        command.addProperty("message_type", "command_receive");
        command.addProperty("command_type", "coach_answer_question");
        command.add("data", data);
        synchronized (room) {
            for (Map.Entry<Conn, JsonObject> user : room.roomUsers.entrySet()) {
                if (studentNumber.equals(str(user.getValue(), "number"))) {
                    command.add("to", user.getValue().get("id"));
                    send(user.getKey(), command);
                }
            }
        }
        return true;
    }
}
