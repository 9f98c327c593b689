// Stand-in for the native RTC engine `vloud_so` and the RTC media server it talks to (not served):
// one in-process media server with rooms, users and published streams, driven through the native
// methods of org.jaltavia.webrtc.sdk (see the Shadow* classes beside this file). Everything runs on
// one engine thread, as the native signalling thread would, and callbacks reach each client's
// observer from there. Local streams capture from the stand-in camera (a blank frame of the
// configured size 5 times a second) and microphone (the stand-in audio module); subscribed remote
// streams receive the publisher's frames.
package standin.rtc;

import com.baijiayun.VideoFrame;
import com.baijiayun.audio.AudioDeviceModule;
import com.baijiayun.audio.JavaAudioDeviceModule;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.jaltavia.webrtc.sdk.DefaultVloudClientObserver;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudClientImp;
import org.jaltavia.webrtc.sdk.VloudClientObserver;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.VloudStreamImp;
import org.jaltavia.webrtc.sdk.VloudStreamObserver;
import org.jaltavia.webrtc.sdk.VloudUser;
import org.jaltavia.webrtc.sdk.bean.JoinConfig;
import org.jaltavia.webrtc.sdk.bean.RoomState;
import org.jaltavia.webrtc.sdk.bean.UpdateUserInfo;
import org.jaltavia.webrtc.sdk.bean.VloudRoomInfo;

/**
 * Holds all rooms, members, streams and user handles in static maps that every client shares. Most
 * operations are posted to the single engine thread and run under LOCK, so callers see their
 * results only through observer callbacks, and drain waits for those callbacks to finish. Client,
 * stream and user-view handles all come from one counter. The first member of a room becomes
 * master and gets extra permission letters. When the master leaves, the earliest-joined remaining
 * member takes over, and a room is dropped once it is empty. Each viewer gets its own remote copy
 * of a published stream, and frames reach that copy only after subscribe.
 */
public final class RtcEngine {
    /** Codes given to onFailed / onConnectFailed. */
    public static final int ERROR_NOT_INITIALIZED = 1001;
    public static final int ERROR_NOT_IN_ROOM = 1002;
    public static final int ERROR_ALREADY_IN_ROOM = 1003;
    public static final int ERROR_USER_EXISTS = 1004;
    public static final int ERROR_BAD_CONFIG = 1005;

    static final Object LOCK = new Object();
    private static final AtomicLong HANDLES = new AtomicLong(0x1000);
    private static ScheduledExecutorService thread = newThread();
    private static ScheduledFuture<?> camera;
    private static volatile boolean initialized;
    private static final Map<Long, Client> clients = new ConcurrentHashMap<>();
    private static final Map<String, Room> rooms = new LinkedHashMap<>();
    private static final Map<Long, VloudStreamImp> streams = new ConcurrentHashMap<>();
    private static final Map<Long, UserRef> users = new ConcurrentHashMap<>();

    private RtcEngine() {
    }

    static final class Client {
        final long id;
        final String serverUrl;
        VloudClientObserver observer;
        VloudClientImp owner;
        Member member;

        Client(long id, String serverUrl, VloudClientObserver observer) {
            this.id = id;
            this.serverUrl = serverUrl;
            this.observer = observer;
        }

        VloudClientObserver observer() {
            // The client keeps its own wrapper (DefaultVloudClientObserver), which setObserver retargets.
            if (owner != null) {
                try {
                    Field f = VloudClientImp.class.getDeclaredField("observer");
                    f.setAccessible(true);
                    DefaultVloudClientObserver o = (DefaultVloudClientObserver) f.get(owner);
                    if (o != null) {
                        return o;
                    }
                } catch (ReflectiveOperationException ignored) {
                    // fall back to the observer given at creation
                }
            }
            return observer;
        }
    }

    static final class Member {
        final Client client;
        final Room room;
        final String userId;
        String nickName;
        String info;
        String extendInfo;
        String permission;
        final List<VloudStreamImp> published = new ArrayList<>();

        Member(Client client, Room room, String userId) {
            this.client = client;
            this.room = room;
            this.userId = userId;
        }
    }

    static final class Room {
        final String id;
        String master;
        final RoomState state = new RoomState(true, true, true, null);
        final Map<String, Member> members = new LinkedHashMap<>();
        final List<VloudClientImp.MessageInfo> messages = new ArrayList<>();
        /** Remote views of each published stream: stream handle -> viewer client id -> view. */
        final Map<Long, Map<Long, VloudStreamImp>> views = new LinkedHashMap<>();
        int seq;

        Room(String id) {
            this.id = id;
        }
    }

    static final class UserRef {
        final Client viewer;
        final Member member;

        UserRef(Client viewer, Member member) {
            this.viewer = viewer;
            this.member = member;
        }
    }

    private static ScheduledExecutorService newThread() {
        return Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "vloud-engine");
            t.setDaemon(true);
            return t;
        });
    }

    static void post(Runnable r) {
        thread.execute(() -> {
            synchronized (LOCK) {
                r.run();
            }
        });
    }

    /** Waits until everything posted so far has run (tests and examples use it to settle). */
    public static void drain() {
        try {
            thread.submit(() -> { }).get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- globals ----

    static void init() {
        initialized = true;
    }

    static boolean isInitialized() {
        return initialized;
    }

    static void close() {
        synchronized (LOCK) {
            initialized = false;
            clients.clear();
            rooms.clear();
            users.clear();
            receiving.clear();
            capturing.clear();
            if (camera != null) {
                camera.cancel(false);
                camera = null;
            }
        }
    }

    static Long[] create(String url, VloudClientObserver observer) {
        long id = HANDLES.incrementAndGet();
        clients.put(id, new Client(id, url, observer));
        return new Long[] {HANDLES.incrementAndGet(), id};
    }

    static void destroy(VloudClient client) {
        if (!(client instanceof VloudClientImp)) {
            return;
        }
        Client c = clients.remove(((VloudClientImp) client).getNativeVloudClient());
        if (c != null) {
            synchronized (LOCK) {
                if (c.member != null) {
                    removeMember(c.member, false);
                }
            }
        }
    }

    static Client client(VloudClientImp owner) {
        Client c = clients.get(owner.getNativeVloudClient());
        if (c != null) {
            c.owner = owner;
        }
        return c;
    }

    // ---- rooms ----

    static void joinRoom(Client c, JoinConfig config) {
        post(() -> {
            VloudClientObserver o = c.observer();
            if (!initialized) {
                o.onConnectFailed(ERROR_NOT_INITIALIZED, "engine not initialized");
                return;
            }
            if (config == null || isEmpty(config.getRoomId()) || isEmpty(config.getUserId())) {
                o.onConnectFailed(ERROR_BAD_CONFIG, "room id and user id are required");
                return;
            }
            if (c.member != null) {
                o.onFailed(ERROR_ALREADY_IN_ROOM, "already in room " + c.member.room.id, 0, "");
                return;
            }
            Room room = rooms.computeIfAbsent(config.getRoomId(), Room::new);
            if (room.members.containsKey(config.getUserId())) {
                o.onConnectFailed(ERROR_USER_EXISTS, "user " + config.getUserId() + " is already in the room");
                return;
            }
            Member m = new Member(c, room, config.getUserId());
            m.nickName = config.getNickName();
            m.info = config.getCustomInfo();
            m.extendInfo = config.getExtendInfo();
            boolean first = room.members.isEmpty();
            m.permission = first ? "RWSPAVMO" : "RWSPAV";
            if (first) {
                room.master = m.userId;
            }
            room.members.put(m.userId, m);
            c.member = m;
            o.onConnect();
            o.onClientStateChanged(1, "joined");
            o.onRoomJoined(room.id, roomInfo(room, c));
            for (Member other : room.members.values()) {
                if (other == m) {
                    continue;
                }
                other.client.observer().onParticipantJoin(room.id, userOf(other.client, m));
                for (VloudStreamImp s : other.published) {
                    o.onStreamPublished(viewOf(room, s, c));
                }
            }
        });
    }

    static void leaveRoom(Client c) {
        post(() -> {
            if (c.member == null) {
                return;
            }
            removeMember(c.member, true);
        });
    }

    private static void removeMember(Member m, boolean tellSelf) {
        Room room = m.room;
        for (VloudStreamImp s : new ArrayList<>(m.published)) {
            unpublishLocked(s, false);
        }
        room.members.remove(m.userId);
        m.client.member = null;
        for (Member other : room.members.values()) {
            other.client.observer().onParticipantLeft(room.id, userOf(other.client, m));
        }
        if (tellSelf) {
            m.client.observer().onLeaveRoom(room.id);
        }
        if (room.members.isEmpty()) {
            rooms.remove(room.id);
        } else if (m.userId.equals(room.master)) {
            room.master = room.members.keySet().iterator().next();
            for (Member other : room.members.values()) {
                other.client.observer().onChangeMaster(room.id, room.master);
            }
        }
    }

    static void evictUser(Client c, String userId) {
        post(() -> {
            if (c.member == null) {
                c.observer().onFailed(ERROR_NOT_IN_ROOM, "not in a room", 0, "");
                return;
            }
            Room room = c.member.room;
            Member target = room.members.get(userId);
            if (target == null) {
                return;
            }
            target.client.observer().onEvicted(room.id, userOf(target.client, target));
            removeMember(target, false);
        });
    }

    static void changeMaster(Client c, String master) {
        post(() -> {
            if (c.member == null || !c.member.room.members.containsKey(master)) {
                return;
            }
            Room room = c.member.room;
            room.master = master;
            for (Member m : room.members.values()) {
                m.client.observer().onChangeMaster(room.id, master);
            }
        });
    }

    static void updateRoomState(Client c, RoomState state) {
        post(() -> {
            if (c.member == null || state == null) {
                return;
            }
            Room room = c.member.room;
            if (state.audioState != null) {
                room.state.audioState = state.audioState;
            }
            if (state.videoState != null) {
                room.state.videoState = state.videoState;
            }
            if (state.screenState != null) {
                room.state.screenState = state.screenState;
            }
            if (state.extra != null) {
                room.state.extra = state.extra;
            }
            for (Member m : room.members.values()) {
                m.client.observer().onUpdateStats(room.id, room.state);
            }
        });
    }

    static void updateUser(Client c, String userId, UpdateUserInfo info) {
        post(() -> {
            if (c.member == null || info == null) {
                return;
            }
            Room room = c.member.room;
            Member target = room.members.get(userId);
            if (target == null) {
                return;
            }
            if (info.nickName != null) {
                target.nickName = info.nickName;
            }
            if (info.info != null) {
                target.info = info.info;
            }
            if (info.extendInfo != null) {
                target.extendInfo = info.extendInfo;
            }
            if (info.permission != null) {
                target.permission = info.permission;
            }
            for (Member m : room.members.values()) {
                m.client.observer().onUpdateUser(room.id, userOf(m.client, target), info);
            }
        });
    }

    // ---- messages ----

    static void sendMessage(Client c, int cmdId, String to, String message) {
        post(() -> {
            if (c.member == null) {
                c.observer().onFailed(ERROR_NOT_IN_ROOM, "not in a room", 0, "");
                return;
            }
            Room room = c.member.room;
            boolean privateMsg = !isEmpty(to);
            VloudClientImp.MessageInfo info = messageInfo(room.id, c.member.userId, to, cmdId, message,
                    privateMsg, ++room.seq);
            room.messages.add(info);
            for (Member m : room.members.values()) {
                if (m == c.member || (privateMsg && !m.userId.equals(to))) {
                    continue;
                }
                m.client.observer().onMessage(room.id, info);
            }
        });
    }

    static void sendCustomMessage(Client c, String cmdId, String message) {
        post(() -> {
            if (c.member == null) {
                c.observer().onFailed(ERROR_NOT_IN_ROOM, "not in a room", 0, "");
                return;
            }
            Room room = c.member.room;
            VloudClientImp.MessageInfo info = messageInfo(room.id, c.member.userId, null, 0, message, false,
                    ++room.seq);
            for (Member m : room.members.values()) {
                if (m != c.member) {
                    m.client.observer().onCustomMessage(cmdId, info);
                }
            }
        });
    }

    static void getMessageList(Client c, int startSeq, int endSeq) {
        post(() -> {
            if (c.member == null) {
                return;
            }
            Room room = c.member.room;
            List<VloudClientImp.MessageInfo> list = new ArrayList<>();
            for (VloudClientImp.MessageInfo info : room.messages) {
                boolean visible = !info.privateMsg || c.member.userId.equals(info.to)
                        || c.member.userId.equals(info.userId);
                if (visible && info.seq >= startSeq && info.seq <= endSeq) {
                    list.add(info);
                }
            }
            c.observer().onMessageList(room.id, construct(VloudClientImp.MessageListInfo.class,
                    new Class<?>[] {int.class, int.class, VloudClientImp.MessageInfo[].class},
                    startSeq, endSeq, list.toArray(new VloudClientImp.MessageInfo[0])));
        });
    }

    // ---- users ----

    static VloudUser getUser(Client c, String userId) {
        synchronized (LOCK) {
            if (c.member == null) {
                return null;
            }
            Member m = c.member.room.members.get(userId);
            return m == null ? null : userOf(c, m);
        }
    }

    static void getUserList(Client c, int index, int pageSize) {
        post(() -> {
            if (c.member == null) {
                return;
            }
            Room room = c.member.room;
            List<VloudUser> all = new ArrayList<>();
            for (Member m : room.members.values()) {
                all.add(userOf(c, m));
            }
            int from = Math.max(0, Math.min(all.size(), index * pageSize));
            int to = Math.max(from, Math.min(all.size(), from + pageSize));
            VloudUser[] page = all.subList(from, to).toArray(new VloudUser[0]);
            c.observer().onUserList(room.id, construct(VloudClientImp.UsersPageInfo.class,
                    new Class<?>[] {int.class, int.class, int.class, VloudUser[].class},
                    all.size(), pageSize, index, page));
        });
    }

    static VloudUser.UserInfo userInfo(long nativeUser) {
        synchronized (LOCK) {
            UserRef ref = users.get(nativeUser);
            if (ref == null) {
                return null;
            }
            Member m = ref.member;
            return construct(VloudUser.UserInfo.class,
                    new Class<?>[] {String.class, String.class, String.class, String.class},
                    m.nickName, m.extendInfo, m.info, m.permission);
        }
    }

    static VloudStream[] userStreams(long nativeUser) {
        synchronized (LOCK) {
            UserRef ref = users.get(nativeUser);
            if (ref == null) {
                return new VloudStream[0];
            }
            List<VloudStream> list = new ArrayList<>();
            for (VloudStreamImp s : ref.member.published) {
                list.add(ref.viewer == ref.member.client ? s : viewOf(ref.member.room, s, ref.viewer));
            }
            return list.toArray(new VloudStream[0]);
        }
    }

    static VloudStream userStream(long nativeUser, String streamId) {
        for (VloudStream s : userStreams(nativeUser)) {
            if (s.getStreamId() != null && s.getStreamId().equals(streamId)) {
                return s;
            }
        }
        return null;
    }

    private static VloudUser userOf(Client viewer, Member m) {
        for (Map.Entry<Long, UserRef> e : users.entrySet()) {
            if (e.getValue().viewer == viewer && e.getValue().member == m) {
                return construct(VloudUser.class, new Class<?>[] {String.class, long.class}, m.userId, e.getKey());
            }
        }
        long handle = HANDLES.incrementAndGet();
        users.put(handle, new UserRef(viewer, m));
        return construct(VloudUser.class, new Class<?>[] {String.class, long.class}, m.userId, handle);
    }

    private static VloudRoomInfo roomInfo(Room room, Client viewer) {
        List<VloudUser> list = new ArrayList<>();
        for (Member m : room.members.values()) {
            list.add(userOf(viewer, m));
        }
        return new VloudRoomInfo(room.id, room.master, list.toArray(new VloudUser[0]), room.state);
    }

    // ---- streams ----

    public static long registerStream(VloudStreamImp stream) {
        long handle = HANDLES.incrementAndGet();
        streams.put(handle, stream);
        return handle;
    }

    public static void unregisterStream(long handle) {
        streams.remove(handle);
    }

    static void addStream(Client c, long handle) {
        post(() -> {
            VloudStreamImp s = streams.get(handle);
            if (s == null || !s.isLocal()) {
                c.observer().OnStreamError("no local stream " + handle);
                return;
            }
            if (c.member == null) {
                c.observer().OnStreamError("not in a room");
                return;
            }
            String streamId = s.getStreamId() != null ? s.getStreamId()
                    : c.member.userId + (s.isScreenShare() ? "_screen_" : "_") + handle;
            s.attach(c.member.room.id, c.member.userId, streamId);
        });
    }

    static void removeStream(Client c, long handle) {
        post(() -> {
            VloudStreamImp s = streams.get(handle);
            if (s != null && s.isPublished()) {
                unpublishLocked(s, true);
            }
        });
    }

    public static void publish(VloudStreamImp s) {
        post(() -> {
            Member m = memberOf(s);
            if (m == null) {
                s.notifyError(ERROR_NOT_IN_ROOM, "the stream was not added to a room");
                return;
            }
            if (s.isPublished()) {
                return;
            }
            if (!m.permission.contains("P")) {
                s.notifyError(ERROR_BAD_CONFIG, "no publish permission");
                return;
            }
            s.setPublished(true);
            m.published.add(s);
            startCaptureLocked(s);
            s.notifyState(VloudStreamObserver.STATE_PUBLISHED);
            m.client.observer().onStreamPublished(s);
            for (Member other : m.room.members.values()) {
                if (other != m) {
                    other.client.observer().onStreamPublished(viewOf(m.room, s, other.client));
                }
            }
        });
    }

    public static void unPublish(VloudStreamImp s, boolean shouldNotify) {
        post(() -> unpublishLocked(s, shouldNotify));
    }

    private static void unpublishLocked(VloudStreamImp s, boolean shouldNotify) {
        Member m = memberOf(s);
        if (m == null || !s.isPublished()) {
            return;
        }
        s.setPublished(false);
        m.published.remove(s);
        Map<Long, VloudStreamImp> views = m.room.views.remove(s.getNativeVloudStream());
        if (views != null) {
            receiving.removeAll(views.values());
        }
        for (Member other : m.room.members.values()) {
            if (other == m) {
                continue;
            }
            VloudStreamImp view = views == null ? null : views.get(other.client.id);
            if (view != null) {
                other.client.observer().onStreamUnpublished(view);
            }
        }
        s.notifyState(VloudStreamObserver.STATE_UNPUBLISHED);
        if (shouldNotify) {
            m.client.observer().onStreamUnpublished(s);
        }
        if (!s.isPreviewing()) {
            stopCaptureLocked(s);
        }
    }

    /** Subscribed remote views; frames reach a view only after its subscription was reported. */
    private static final List<VloudStreamImp> receiving = new ArrayList<>();

    public static void subscribe(VloudStreamImp view) {
        post(() -> {
            view.notifyState(VloudStreamObserver.STATE_SUBSCRIBED);
            receiving.add(view);
        });
    }

    public static void unSubscribe(VloudStreamImp view) {
        post(() -> {
            receiving.remove(view);
            view.notifyState(VloudStreamObserver.STATE_UNSUBSCRIBED);
        });
    }

    private static Member memberOf(VloudStreamImp s) {
        Room room = s.getRoomId() == null ? null : rooms.get(s.getRoomId());
        return room == null ? null : room.members.get(s.getUserId());
    }

    private static VloudStreamImp viewOf(Room room, VloudStreamImp s, Client viewer) {
        return room.views.computeIfAbsent(s.getNativeVloudStream(), k -> new LinkedHashMap<>())
                .computeIfAbsent(viewer.id, k -> VloudStreamImp.remote(s));
    }

    // ---- camera and microphone ----

    private static final List<VloudStreamImp> capturing = new ArrayList<>();

    public static void startCapture(VloudStreamImp s) {
        post(() -> startCaptureLocked(s));
    }

    public static void stopCapture(VloudStreamImp s) {
        post(() -> stopCaptureLocked(s));
    }

    private static void startCaptureLocked(VloudStreamImp s) {
        if (capturing.contains(s)) {
            return;
        }
        capturing.add(s);
        if (s.hasAudio() && !s.isScreenShare()) {
            JavaAudioDeviceModule adm = audioModule();
            if (adm != null) {
                adm.startRecording();
            }
        }
        if (camera == null) {
            camera = thread.scheduleAtFixedRate(() -> {
                synchronized (LOCK) {
                    captureFrames();
                }
            }, 0, 200, TimeUnit.MILLISECONDS);
        }
    }

    private static void stopCaptureLocked(VloudStreamImp s) {
        if (!capturing.remove(s)) {
            return;
        }
        boolean audioLeft = false;
        for (VloudStreamImp other : capturing) {
            audioLeft |= other.hasAudio() && !other.isScreenShare();
        }
        if (!audioLeft) {
            JavaAudioDeviceModule adm = audioModule();
            if (adm != null) {
                adm.stopRecording();
            }
        }
        if (capturing.isEmpty() && camera != null) {
            camera.cancel(false);
            camera = null;
        }
    }

    private static void captureFrames() {
        long now = System.nanoTime();
        for (VloudStreamImp s : capturing) {
            if (!s.hasVideo()) {
                continue;
            }
            VideoFrame frame = new VideoFrame(s.getConfig().width, s.getConfig().height, 0, now);
            s.deliverFrame(frame);
            if (!s.isPublished()) {
                continue;
            }
            Member m = memberOf(s);
            Map<Long, VloudStreamImp> views = m == null ? null : m.room.views.get(s.getNativeVloudStream());
            if (views != null) {
                for (VloudStreamImp view : views.values()) {
                    if (receiving.contains(view)) {
                        view.deliverFrame(frame);
                    }
                }
            }
        }
    }

    private static JavaAudioDeviceModule audioModule() {
        try {
            Field f = VloudClient.class.getDeclaredField("audioDeviceModule");
            f.setAccessible(true);
            AudioDeviceModule adm = (AudioDeviceModule) f.get(null);
            return adm instanceof JavaAudioDeviceModule ? (JavaAudioDeviceModule) adm : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    // ---- helpers ----

    private static VloudClientImp.MessageInfo messageInfo(String roomId, String userId, String to, int cmdId,
                                                          String message, boolean privateMsg, int seq) {
        return construct(VloudClientImp.MessageInfo.class,
                new Class<?>[] {String.class, String.class, String.class, int.class, String.class, boolean.class, int.class},
                roomId, userId, to, cmdId, message, privateMsg, seq);
    }

    /** Native code builds these objects through their private @CalledByNative constructors. */
    static <T> T construct(Class<T> type, Class<?>[] params, Object... args) {
        try {
            Constructor<T> c = type.getDeclaredConstructor(params);
            c.setAccessible(true);
            return c.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + type.getName(), e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
