/*
 * Describes a live-room gift. The gift id, count and the sender's id, name and avatar url come
 * from JSON, while the image ids and the showBig flag are transient display data set in code. One
 * constructor builds a catalog entry from local image ids, and the other flattens a received
 * LPResLiveGiftModel into this shape.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResLiveGiftModel;

import com.google.gson.annotations.SerializedName;

public class LPLiveGiftModel extends LPDataModel {

    @SerializedName("gid")
    public int giftId;
    @SerializedName("count")
    public int count;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;

    /**
     * Gson skips transient fields, so on parsed instances these keep their Java defaults of 0 and
     * false.
     */
    public transient int imgResId;
    public transient int bigImgResId;
    public transient boolean showBig;

    public LPLiveGiftModel(int giftId, int resId, int bigResId, boolean showBig) {
        this.giftId = giftId;
        this.imgResId = resId;
        this.bigImgResId = bigResId;
        this.showBig = showBig;
    }

    /**
     * Takes the gift id and count from the response's nested gift model, which must be non-null,
     * then the sender fields from its user. When there is no user, the sender fields stay null
     * while id and count are still set.
     */
    public LPLiveGiftModel(LPResLiveGiftModel giftModel) {
        LPLiveGiftModel model = giftModel.getGiftModel();
        this.giftId = model.giftId;
        this.count = model.count;
        IUserModel user = giftModel.getUserModel();
        if (user == null) {
            return;
        }
        this.userId = user.getUserId();
        this.name = user.getName();
        this.url = user.getAvatar();
    }

    public boolean isShowBig() {
        return showBig;
    }

    public int getImgResId() {
        return imgResId;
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

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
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
