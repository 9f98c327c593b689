/*
 * Gson fills the notice from the server's JSON, and the IAnnouncementModel getters pass it to the
 * announcement view. getLink normalises a missing link, while getContent returns content as it
 * arrived, null included.
 */
package com.baijiayun.livecore.models.roomresponse;

import android.text.TextUtils;

import com.baijiayun.livecore.models.imodels.IAnnouncementModel;

import com.google.gson.annotations.SerializedName;

/**
 * The room's notice as the room server sends it ("notice_res", "notice_change").
 */
public class LPResRoomNoticeModel extends LPResRoomModel implements IAnnouncementModel {
    @SerializedName("content")
    public String content;

    @SerializedName("link")
    public String link;

    /** A notice pinned to a group; the room's announcement view leaves it out. */
    @SerializedName("sticky")
    public boolean isSticky;

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getLink() {
        // A null link and an empty link both come back as "", so this getter never returns null.
        return TextUtils.isEmpty(link) ? "" : link;
    }
}
