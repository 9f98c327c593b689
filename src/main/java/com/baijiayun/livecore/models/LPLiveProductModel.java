/*
 * Describes a product offered in a live room. Name, image, description, purchase url, display
 * order, list price and discount price are read from JSON, while the on-shelf state lives only on
 * the client.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPLiveProductModel extends LPDataModel {
    @SerializedName("id")
    public String id;
    @SerializedName("good_name")
    public String name;
    @SerializedName("good_img")
    public String imgUrl;
    @SerializedName("desc")
    public String desc;
    @SerializedName("url")
    public String buyUrl;
    /**
     * Read from "display_order" and returned by getOrder; nothing in this class sorts by it.
     */
    @SerializedName("display_order")
    public int order;
    @SerializedName("price")
    public float price;
    @SerializedName("discount_price")
    public float discountPrice;
    @SerializedName("room_id")
    public int roomId;

    /**
     * Transient, so Gson leaves it false on parsed products, and only setOnShelf changes it.
     */
    public transient boolean isOnShelf;

    public int getRoomId() {
        return roomId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public float getPrice() {
        return price;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }

    public void setOnShelf(boolean onShelf) {
        isOnShelf = onShelf;
    }

    public boolean isOnShelf() {
        return isOnShelf;
    }


    public int getOrder() {
        return order;
    }

    public void setName(String name) {
        this.name = name;
    }
}
