package com.baijiayun.livecore.models;

import en.c_2;

/**
 * A product in a room. Most fields are read-only through getters; only name and the shelf flag
 * have setters.
 */
public class LPLiveProductModel extends LPDataModel {
    @c_2("id")
    public String id;
    @c_2("good_name")
    public String name;
    @c_2("good_img")
    public String imgUrl;
    @c_2("desc")
    public String desc;
    @c_2("url")
    public String buyUrl;
    @c_2("display_order")
    public int order;
    @c_2("price")
    public float price;
    @c_2("discount_price")
    public float discountPrice;
    @c_2("room_id")
    public int roomId;

    /**
     * Transient, and false until setOnShelf is called.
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
