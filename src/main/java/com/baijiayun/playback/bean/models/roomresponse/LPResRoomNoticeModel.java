/*
 * Room notice made of content text and a link, serializable and exposed through
 * IAnnouncementModel. Equality and hash look only at content and link, never at the inherited
 * message fields.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.imodels.IAnnouncementModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class LPResRoomNoticeModel extends LPResRoomModel implements Serializable, IAnnouncementModel {

    @SerializedName("content")
    public String content;

    @SerializedName("link")
    public String link;

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getLink() {
        // A null link and an empty link both come back as "", so callers never get null from this
        // getter.
        if (TextUtils.isEmpty(link)) {
            return "";
        }
        return link;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LPResRoomNoticeModel that = (LPResRoomNoticeModel) o;
        // Compares the raw link field rather than getLink, so a null link and an empty one are
        // unequal here even though getLink returns "" for both.
        return Objects.equals(content, that.content) &&
                Objects.equals(link, that.link);
    }

    @Override
    public int hashCode() {
        return Objects.hash(content, link);
    }

    @Override
    public String toString() {
        return "LPResRoomNoticeModel{" +
                "content='" + content + '\'' +
                ", link='" + link + '\'' +
                '}';
    }
}
