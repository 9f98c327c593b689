/*
 * Describes a change to the player views. It carries an action enum, an id, a sender, a media id,
 * and the full set of view positions. copy duplicates the envelope and the set so the copy's
 * membership can change without touching the source. PlayerPosition defines set identity by id and
 * mediaId alone, so the set holds at most one position per view and media pair.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class LPPlayerViewUpdateModel extends LPDataModel {
    @SerializedName("action")
    public LPConstants.LPPlayerAction action;
    @SerializedName("id")
    public String id;
    public String from;
    @SerializedName("mediaId")
    public String mediaId;
    @SerializedName("all")
    public Set<PlayerPosition> all;


    /**
     * The copy is shallow. The set is new, but it holds the same PlayerPosition objects, and a
     * null source set becomes an empty set, never null.
     */
    public static LPPlayerViewUpdateModel copy(LPPlayerViewUpdateModel viewUpdateModel) {
        LPPlayerViewUpdateModel copy = new LPPlayerViewUpdateModel();
        copy.action = viewUpdateModel.action;
        copy.id = viewUpdateModel.id;
        copy.from = viewUpdateModel.from;
        copy.mediaId = viewUpdateModel.mediaId;
        if (viewUpdateModel.all == null) {
            copy.all = new HashSet<>();
        } else {
            copy.all = new HashSet<>(viewUpdateModel.all);
        }
        return copy;
    }

    /**
     * Geometry values stay as strings, and full and max are int flags read from keys of the same
     * name.
     */
    public static class PlayerPosition {
        @SerializedName("id")
        public String id;
        @SerializedName("x")
        public String x;
        @SerializedName("y")
        public String y;
        @SerializedName("width")
        public String width;
        @SerializedName("height")
        public String height;
        @SerializedName("mediaId")
        public String mediaId;
        public int full;
        public int max;

        /**
         * Only id and mediaId take part, and hashCode uses the same pair. Two positions with id
         * "a" and mediaId "m" but different x therefore count as one element. Adding the second to
         * a HashSet leaves the first in place.
         */
        @Override
        public boolean equals(Object o) {

            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PlayerPosition position = (PlayerPosition) o;
            return Objects.equals(id, position.id)
                    && Objects.equals(mediaId, position.mediaId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, mediaId);
        }
    }
}
