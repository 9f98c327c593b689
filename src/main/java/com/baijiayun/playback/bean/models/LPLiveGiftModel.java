/*
 * Gift record whose id, image URL, sender id, count and name map from JSON, while showBig and the
 * two image resource ids are transient, so Gson skips them. Those display fields come from the
 * constructor or, for the resource ids, the setters, and all getters and setters touch the public
 * fields directly.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

public class LPLiveGiftModel extends LPDataModel {

    @SerializedName("gid")
    public int giftId;

    @SerializedName("url")
    public String url;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("count")
    public int count;

    @SerializedName("name")
    public String name;

    /**
     * Transient, so Gson neither reads nor writes it and a parsed gift keeps false here.
     */
    public transient boolean showBig;

    public transient int imgResId;

    public transient int bigImgResId;

    /**
     * The only constructor takes the display fields rather than the JSON ones; giftId is its one
     * argument that also maps from JSON.
     */
    public LPLiveGiftModel(int giftId, int imgResId, int bigImgResId, boolean showBig) {
        this.giftId = giftId;
        this.imgResId = imgResId;
        this.bigImgResId = bigImgResId;
        this.showBig = showBig;
    }

    public int getBigImgResId() {
        return bigImgResId;
    }

    public int getCount() {
        return count;
    }

    public int getGiftId() {
        return giftId;
    }

    public int getImgResId() {
        return imgResId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isShowBig() {
        return showBig;
    }

    public void setBigImgResId(int bigImgResId) {
        this.bigImgResId = bigImgResId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
