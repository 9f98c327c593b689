package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import json.JsonField;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class LPPlayerViewUpdateModel extends LPDataModel {
    @JsonField("action")
    public LPConstants.LPPlayerAction action;
    @JsonField("id")
    public String id;
    public String from;
    @JsonField("mediaId")
    public String mediaId;
    @JsonField("all")
    public Set<PlayerPosition> all;


    /**
     * The fields are copied and the position set is rebuilt. A null set becomes an empty one, so
     * copy.all is never null. The PlayerPosition objects stay shared.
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

    public static class PlayerPosition {
        @JsonField("id")
        public String id;
        @JsonField("x")
        public String x;
        @JsonField("y")
        public String y;
        @JsonField("width")
        public String width;
        @JsonField("height")
        public String height;
        @JsonField("mediaId")
        public String mediaId;
        public int full;
        public int max;

        /**
         * Only id and mediaId decide equality. Two positions with different geometry but the same
         * ids collapse into one set entry.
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
