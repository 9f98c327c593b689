/*
 * Stands in for a room activity, so windows that take the activity as their RouterListener get a
 * fixed room and leave a text trace of every callback.
 */
package com.baijiayun.liveuibase;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.base.RouterListener;

import java.util.ArrayList;
import java.util.List;

/** Test host of liveuibase windows: a room screen's activity handing out its room as the RouterListener. */
public class RouterHost extends AppCompatActivity implements RouterListener {
    /**
     * Static, so a test assigns it before building the activity; it keeps its value across
     * instances and tests until reassigned.
     */
    public static LiveRoom room;
    /**
     * Each callback appends one line; for example, inviting a user whose number is 5 adds "invite
     * 5".
     */
    public final List<String> calls = new ArrayList<>();

    @Override
    public LiveRoom getLiveRoom() {
        return room;
    }

    @Override
    public void onDismissRedPacketPublish() {
        calls.add("dismiss red packet");
    }

    @Override
    public void onDismissSetting() {
        calls.add("dismiss setting");
    }

    @Override
    public void inviteToSpeak(IUserModel user) {
        calls.add("invite " + user.getNumber());
    }

    @Override
    public boolean isLiveEE() {
        // Always false, so code that checks isLiveEE takes its non-EE path.
        return false;
    }
}
