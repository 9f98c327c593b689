/*
 * Forwards each client callback unchanged to one delegate held in a volatile field. Every method
 * reads the field once into a local. A setObserver call from another thread therefore cannot land
 * between the null check and the call, and each callback goes wholly to either the old or the new
 * delegate. A null delegate, from the constructor or setObserver, makes every callback a no-op. No
 * ordering or thread switch is added: callbacks run on whatever thread raises them.
 */
package org.jaltavia.webrtc.sdk;

import org.jaltavia.webrtc.sdk.VloudClientImp.MessageInfo;
import org.jaltavia.webrtc.sdk.VloudClientImp.MessageListInfo;
import org.jaltavia.webrtc.sdk.VloudClientImp.UserRejoinedInfo;
import org.jaltavia.webrtc.sdk.VloudClientImp.UsersPageInfo;
import org.jaltavia.webrtc.sdk.bean.RoomState;
import org.jaltavia.webrtc.sdk.bean.UpdateUserInfo;
import org.jaltavia.webrtc.sdk.bean.VloudPresence;
import org.jaltavia.webrtc.sdk.bean.VloudRoomInfo;

/**
 * The observer a client keeps: it hands every callback to the observer set last, so
 * VloudClient.setObserver can swap the receiver without touching the client.
 */
public class DefaultVloudClientObserver implements VloudClientObserver {
    /**
     * Volatile, so a delegate set on one thread is seen by the thread raising callbacks without
     * any lock.
     */
    private volatile VloudClientObserver observer;

    public DefaultVloudClientObserver(VloudClientObserver observer) {
        this.observer = observer;
    }

    /**
     * Takes effect from the next callback. A callback already running finishes on the delegate it
     * read, and null stops delivery.
     */
    public void setObserver(VloudClientObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onConnect() {
        // Only the local is checked and called. Every forwarder below repeats this pattern, so a
        // concurrent setObserver(null) cannot slip between the check and the call.
        VloudClientObserver o = observer;
        if (o != null) {
            o.onConnect();
        }
    }

    @Override
    public void onDisConnect() {
        // onDisConnect, onConnectLost and onConnectFailed reach the delegate as separate calls;
        // nothing here merges or orders them.
        VloudClientObserver o = observer;
        if (o != null) {
            o.onDisConnect();
        }
    }

    @Override
    public void onReConnect() {
        // onReConnect, onTryToReConnect and onReConnectFailed are forwarded one for one, and this
        // class keeps no retry state.
        VloudClientObserver o = observer;
        if (o != null) {
            o.onReConnect();
        }
    }

    @Override
    public void onTryToReConnect() {
        VloudClientObserver o = observer;
        if (o != null) {
            o.onTryToReConnect();
        }
    }

    @Override
    public void onReConnectFailed() {
        VloudClientObserver o = observer;
        if (o != null) {
            o.onReConnectFailed();
        }
    }

    @Override
    public void onConnectLost() {
        VloudClientObserver o = observer;
        if (o != null) {
            o.onConnectLost();
        }
    }

    @Override
    public void onConnectFailed(int failCode, String reason) {
        // failCode and reason go through as given; no code is mapped or checked here.
        VloudClientObserver o = observer;
        if (o != null) {
            o.onConnectFailed(failCode, reason);
        }
    }

    @Override
    public void onUserList(String roomId, VloudUser[] users, int total, int pageSize, int index) {
        // Array form: users holds one page, and total, pageSize and index pass through as given
        // for the delegate to place that page.
        VloudClientObserver o = observer;
        if (o != null) {
            o.onUserList(roomId, users, total, pageSize, index);
        }
    }

    @Override
    public void onUserList(String roomId, UsersPageInfo result) {
        // The paged result as one UsersPageInfo. It is a separate overload, so a delegate gets
        // whichever form the client raises.
        VloudClientObserver o = observer;
        if (o != null) {
            o.onUserList(roomId, result);
        }
    }

    @Override
    public void onParticipantJoin(String roomId, VloudUser user) {
        VloudClientObserver o = observer;
        if (o != null) {
            o.onParticipantJoin(roomId, user);
        }
    }

    @Override
    public void onParticipantLeft(String roomId, VloudUser user) {
        // Join and leave are forwarded separately; this class keeps no user list of its own.
        VloudClientObserver o = observer;
        if (o != null) {
            o.onParticipantLeft(roomId, user);
        }
    }

    @Override
    public void onStreamDisconnect(VloudStream stream) {
        VloudClientObserver o = observer;
        if (o != null) {
            o.onStreamDisconnect(stream);
        }
    }

    @Override
    public void OnStreamError(String error) {
        // The capitalised name is the interface's own and must match it for @Override to compile.
        VloudClientObserver o = observer;
        if (o != null) {
            o.OnStreamError(error);
        }
    }

    @Override
    public void onFailed(int code, String errMsg, int subCode, String subErrMsg) {
        // Both levels of error, code with errMsg and subCode with subErrMsg, reach the delegate in
        // one call.
        VloudClientObserver o = observer;
        if (o != null) {
            o.onFailed(code, errMsg, subCode, subErrMsg);
        }
    }

    @Override
    public void onUpdateStats(String roomId, String token, String liveAddr, boolean screenState, boolean audioStats, boolean videoStats) {
        // The flat form, with each stat as its own argument; the overload below takes a RoomState
        // instead.
        VloudClientObserver o = observer;
        if (o != null) {
            o.onUpdateStats(roomId, token, liveAddr, screenState, audioStats, videoStats);
        }
    }

    @Override
    public void onUpdateStats(String roomId, RoomState roomState) {
        VloudClientObserver o = observer;
        if (o != null) {
            o.onUpdateStats(roomId, roomState);
        }
    }

    @Override
    public void onStreamPublished(VloudStream stream) {
        VloudClientObserver o = observer;
        if (o != null) {
            o.onStreamPublished(stream);
        }
    }

    @Override
    public void onStreamUnpublished(VloudStream stream) {
        VloudClientObserver o = observer;
        if (o != null) {
            o.onStreamUnpublished(stream);
        }
    }

    @Override
    public void onClientStateChanged(int state, String reason) {
        // state is forwarded as an int; its values are not defined in this class.
        VloudClientObserver o = observer;
        if (o != null) {
            o.onClientStateChanged(state, reason);
        }
    }

    @Override
    public void onRoomJoined(String room, VloudRoomInfo roomInfo) {
        // onRoomJoined and onRoomSynced take the same arguments, so a delegate can tell them apart
        // only by which method is called.
        VloudClientObserver o = observer;
        if (o != null) {
            o.onRoomJoined(room, roomInfo);
        }
    }

    @Override
    public void onRoomSynced(String room, VloudRoomInfo roomInfo) {
        VloudClientObserver o = observer;
        if (o != null) {
            o.onRoomSynced(room, roomInfo);
        }
    }

    @Override
    public void onLeaveRoom(String room) {
        // Leaving and onRoomClosed are distinct calls, and neither resets the delegate.
        VloudClientObserver o = observer;
        if (o != null) {
            o.onLeaveRoom(room);
        }
    }

    @Override
    public void onMessage(String room, VloudUser fromId, String msg) {
        // The sender-and-text form; the MessageInfo form below is a different overload, chosen by
        // argument types.
        VloudClientObserver o = observer;
        if (o != null) {
            o.onMessage(room, fromId, msg);
        }
    }

    @Override
    public void onCustomMessage(String cmdId, MessageInfo messages) {
        // cmdId passes through first, ahead of the message info.
        VloudClientObserver o = observer;
        if (o != null) {
            o.onCustomMessage(cmdId, messages);
        }
    }

    @Override
    public void onMessage(String room, MessageInfo messages) {
        VloudClientObserver o = observer;
        if (o != null) {
            o.onMessage(room, messages);
        }
    }

    @Override
    public void onMessageList(String room, MessageListInfo messageListInfo) {
        VloudClientObserver o = observer;
        if (o != null) {
            o.onMessageList(room, messageListInfo);
        }
    }

    @Override
    public void OnRoomError(String error) {
        VloudClientObserver o = observer;
        if (o != null) {
            o.OnRoomError(error);
        }
    }

    @Override
    public void onRoomClosed(String room) {
        VloudClientObserver o = observer;
        if (o != null) {
            o.onRoomClosed(room);
        }
    }

    @Override
    public void onEvicted(String room, VloudUser evictedUserId) {
        // The user argument is forwarded as given, whether or not it is the local user.
        VloudClientObserver o = observer;
        if (o != null) {
            o.onEvicted(room, evictedUserId);
        }
    }

    @Override
    public void onChangeMaster(String room, String master) {
        VloudClientObserver o = observer;
        if (o != null) {
            o.onChangeMaster(room, master);
        }
    }

    @Override
    public void onTokenExpire(String token) {
        // The token is forwarded as given; this class does not renew or store it.
        VloudClientObserver o = observer;
        if (o != null) {
            o.onTokenExpire(token);
        }
    }

    @Override
    public void onTokenWillExpire(String token, int expireInSeconds) {
        // expireInSeconds goes through as given; no timer is started here.
        VloudClientObserver o = observer;
        if (o != null) {
            o.onTokenWillExpire(token, expireInSeconds);
        }
    }

    @Override
    public void onUserRejoined(String token, UserRejoinedInfo userRejoinedInfo) {
        VloudClientObserver o = observer;
        if (o != null) {
            o.onUserRejoined(token, userRejoinedInfo);
        }
    }

    @Override
    public void OnCreatePresence(VloudPresence vloudPresence, String extra) {
        // Presence callbacks carry a VloudPresence and an extra string; the Faild variants below
        // carry only extra.
        VloudClientObserver o = observer;
        if (o != null) {
            o.OnCreatePresence(vloudPresence, extra);
        }
    }

    @Override
    public void OnPubPresence(VloudPresence vloudPresence, String extra) {
        VloudClientObserver o = observer;
        if (o != null) {
            o.OnPubPresence(vloudPresence, extra);
        }
    }

    @Override
    public void OnUpdatePresence(VloudPresence vloudPresence, String extra) {
        VloudClientObserver o = observer;
        if (o != null) {
            o.OnUpdatePresence(vloudPresence, extra);
        }
    }

    @Override
    public void OnGetPresenceInfo(VloudPresence vloudPresence, String extra) {
        VloudClientObserver o = observer;
        if (o != null) {
            o.OnGetPresenceInfo(vloudPresence, extra);
        }
    }

    @Override
    public void OnReleasePresence(VloudPresence vloudPresence, String extra) {
        VloudClientObserver o = observer;
        if (o != null) {
            o.OnReleasePresence(vloudPresence, extra);
        }
    }

    @Override
    public void OnRequestPresence(VloudPresence vloudPresence, String extra) {
        VloudClientObserver o = observer;
        if (o != null) {
            o.OnRequestPresence(vloudPresence, extra);
        }
    }

    @Override
    public void OnGetPresencePubs(VloudPresence vloudPresence, String extra) {
        VloudClientObserver o = observer;
        if (o != null) {
            o.OnGetPresencePubs(vloudPresence, extra);
        }
    }

    @Override
    public void OnGetPresences(VloudPresence[] vloudPresence, String extra) {
        // An array of presences; a null or empty array is forwarded unchanged.
        VloudClientObserver o = observer;
        if (o != null) {
            o.OnGetPresences(vloudPresence, extra);
        }
    }

    @Override
    public void OnCreatePresenceFaild(String extra) {
        VloudClientObserver o = observer;
        if (o != null) {
            o.OnCreatePresenceFaild(extra);
        }
    }

    @Override
    public void OnUpdatePresenceFaild(String extra) {
        VloudClientObserver o = observer;
        if (o != null) {
            o.OnUpdatePresenceFaild(extra);
        }
    }

    @Override
    public void onUpdateUser(String room, VloudUser user, UpdateUserInfo updateUserInfo) {
        // Any method added to VloudClientObserver without a default body needs a forwarder like
        // these, or this class stops compiling.
        VloudClientObserver o = observer;
        if (o != null) {
            o.onUpdateUser(room, user, updateUserInfo);
        }
    }
}
