/*
 * Extends no base model, unlike the room messages, so it has no message type, class or sender. Its
 * two constructors build the two kinds of change: a product put on or taken off the shelf, and a
 * product being explained.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * The live-sell shelf ("product_shelf_change" broadcast): the products on the shelf, whether the
 * shelf is shown, the product being explained, and for a shelf change the product put on (1) or
 * taken off (0).
 */
public class LPResShelfUpdateModel {
    @SerializedName("shelf_ids")
    public String[] shelfIds;
    /**
     * Maps by its field name; neither constructor sets it, so a model built here reads false.
     */
    public boolean enable;
    @SerializedName("ref_product_id")
    public String refProductId;
    @SerializedName("product_id")
    public String productId;
    @SerializedName("on_shelf")
    public int onShelf;

    public LPResShelfUpdateModel(String[] shelfIds, int onShelf, String productId) {
        this.shelfIds = shelfIds;
        this.onShelf = onShelf;
        this.productId = productId;
    }

    /**
     * Leaves onShelf at 0 and productId null. Because 0 also means taken off, tell this kind of
     * change apart by refProductId.
     */
    public LPResShelfUpdateModel(String[] shelfIds, String refProductId) {
        this.shelfIds = shelfIds;
        this.refProductId = refProductId;
    }

    public String[] getShelfIds() {
        return shelfIds;
    }
}
