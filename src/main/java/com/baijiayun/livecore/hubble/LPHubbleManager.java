/*
 * Gathers key and value pairs during a launch and writes each room event as one JSON line. The
 * launch steps call enterRoomPayloadPut in turn; enterRoom records the entry time, reports the
 * payload and clears it for the next launch. onUpLoadFail reports the same payload but keeps it,
 * so a later successful entry still carries the earlier stages. exitRoom reads the entry time to
 * work out the duration. Every method that touches the payload or the entry time is synchronized,
 * because launch steps and the exit can run on different threads.
 */
package com.baijiayun.livecore.hubble;

import android.content.Context;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.utils.LPLogger;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The room's entry analytics: the launch steps put their times into the entry payload
 * ("time_page_open", "time_ms_connect", "time_rs_login", ...), and the entry, a launch that failed
 * at a stage and the exit are each reported as one event. No analytics host is named anywhere, so
 * the reports go to a local sink: the room's debug log (LPSDKContext.getDebugLog) and the logger.
 */
public class LPHubbleManager {
    private static final String TAG = "LPHubbleManager";

    private final Context context;
    private final LPSDKContext sdkContext;
    /**
     * A LinkedHashMap keeps the keys in the order the steps put them, so the JSON payload lists
     * the stages in launch order; a repeated key overwrites the earlier value in its old place.
     */
    private final Map<String, String> enterRoomPayload = new LinkedHashMap<>();
    private LiveRoom liveRoom;
    /**
     * Zero means not entered: it is set by enterRoom and reset by exitRoom.
     */
    private long enterTime;

    public LPHubbleManager(Context context, LPSDKContext sdkContext) {
        this.context = context;
        this.sdkContext = sdkContext;
    }

    /** The room the reports are about (its id and current user go into each report). */
    public void initLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    public synchronized void enterRoomPayloadPut(String key, String value) {
        enterRoomPayload.put(key, value);
    }

    /** The launch finished: reports the entry with the payload gathered so far, then starts a new one. */
    public synchronized void enterRoom() {
        enterTime = System.currentTimeMillis();
        JsonObject event = event("enter_room");
        event.add("payload", payload());
        report(event);
        // Cleared only after the report, so a reconnect or switch that runs the launch again
        // starts with an empty payload.
        enterRoomPayload.clear();
    }

    /**
     * The launch gave up: stage 0 is the network check or entering (by code or sign), 1 the master
     * server, 2 the room server.
     */
    public synchronized void onUpLoadFail(int stage) {
        // The payload is left in place, so a retried launch keeps adding to it.
        JsonObject event = event("enter_room_fail");
        event.addProperty("stage", stage);
        event.add("payload", payload());
        report(event);
    }

    /** Reports leaving the room, with the time spent in it when it was entered. */
    public synchronized void exitRoom() {
        JsonObject event = event("exit_room");
        // Without an earlier enterRoom, enterTime is 0 and no duration is sent. Example: enterRoom
        // at 1,000 ms and exitRoom at 61,000 ms give a duration of 60,000.
        if (enterTime > 0) {
            event.addProperty("duration", System.currentTimeMillis() - enterTime);
        }
        report(event);
        // Reset so that a second exitRoom with no new entry reports no duration.
        enterTime = 0;
    }

    /**
     * Drops the gathered payload and the room; reports made after this take room_id only from the
     * context.
     */
    public synchronized void onDestroy() {
        enterRoomPayload.clear();
        liveRoom = null;
    }

    /**
     * The fields every event shares: its name, the current time, the app package ("" with no
     * context), the room id and the current user.
     */
    private JsonObject event(String name) {
        JsonObject event = new JsonObject();
        event.addProperty("event", name);
        event.addProperty("time", System.currentTimeMillis());
        event.addProperty("package", context == null ? "" : context.getPackageName());
        // The room info from the context comes first; the LiveRoom set by initLiveRoom is used
        // only while that info is still null.
        if (sdkContext.getRoomInfo() != null) {
            event.addProperty("room_id", sdkContext.getRoomInfo().roomId);
        } else if (liveRoom != null) {
            event.addProperty("room_id", liveRoom.getRoomId());
        }
        if (sdkContext.getCurrentUser() != null) {
            event.addProperty("user_number", sdkContext.getCurrentUser().getNumber());
            // -1 stands for a user whose type is not yet known.
            event.addProperty("user_role", sdkContext.getCurrentUser().getType() == null ? -1
                    : sdkContext.getCurrentUser().getType().getType());
        }
        return event;
    }

    private JsonObject payload() {
        JsonObject payload = new JsonObject();
        for (Map.Entry<String, String> entry : enterRoomPayload.entrySet()) {
            payload.addProperty(entry.getKey(), entry.getValue());
        }
        return payload;
    }

    /**
     * Writes the line to the logger and, as "<ms>#hubble-<json>", to the room's debug log.
     */
    private void report(JsonObject event) {
        String line = event.toString();
        LPLogger.d(TAG, line);
        sdkContext.updateDebugLog(System.currentTimeMillis() + "#hubble-" + line);
    }
}
