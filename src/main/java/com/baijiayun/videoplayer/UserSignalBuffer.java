/*
 * Gathers user join and leave events and user-count changes as signals are parsed, then hands back
 * the events for a play window. doSelector claims three signal types and refuses the rest. slice
 * returns the count event found at the window end, then the join and leave events inside the
 * window. Once a count above 200 is recorded, join and leave events after that offset are no
 * longer kept.
 */
package com.baijiayun.videoplayer;

import java.util.ArrayList;
import java.util.List;

public class UserSignalBuffer extends MessageSelector {
    /**
     * Integer.MAX_VALUE means no cap until a count above 200 sets it to that event's offset.
     */
    public int overflowPosition = Integer.MAX_VALUE;
    public List<UserSignal> userEvents = new ArrayList<>();
    public List<ShapeMessageBase> countEvents = new ArrayList<>();

    public UserSignalBuffer() {
    }


    /**
     * Returns a new list of the events before fromPosition, so callers can change it without
     * touching userEvents.
     */
    public List<? extends ShapeMessageBase> getEventsBefore(int fromPosition) {
        int end = MessageIndex.findIndex(userEvents, fromPosition, false);
        return new ArrayList<>(MessageIndex.sliceRange(userEvents, 0, end));
    }

    @Override
    public void clear() {
        userEvents.clear();
        countEvents.clear();
    }

    @Override
    public boolean doSelector(String type, int offset, com.google.gson.JsonObject jsonObject) {
        if ("user_in".equals(type)) {
            if (offset > overflowPosition)
                return false;
            UserSignal userSignal = new UserSignal(jsonObject, offset, type);

            if (!jsonObject.has("user"))
                return false;

            jsonObject = jsonObject.get("user").getAsJsonObject();
            userSignal.setUserId(jsonObject.get("id").getAsString());
            userEvents.add(userSignal);

        } else if ("user_out".equals(type)) {
            if (offset > overflowPosition)
                return false;
            UserSignal userSignal = new UserSignal(jsonObject, offset, type);

            if (!jsonObject.has("user_id"))
                return false;

            userSignal.setUserId(jsonObject.get("user_id").getAsString());
            userEvents.add(userSignal);

        } else if ("user_count_change".equals(type)) {
            if (offset == -1)
                return false;
            ShapeMessageBase base = new ShapeMessageBase(jsonObject, offset, type);

            countEvents.add(base);
            // For example, a count of 201 at offset 900 refuses any join or leave whose offset is
            // above 900.
            if (jsonObject.get("user_count").getAsInt() > 200)
                overflowPosition = offset;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public List<? extends ShapeMessageBase> slice(int fromPosition, int nowPosition, boolean safeRemove) {
        int start, end;
        if (safeRemove) {
            start = MessageIndex.findIndex(userEvents, fromPosition, false);
            end = MessageIndex.findIndex(userEvents, nowPosition, false);
            sliceIndex = 0;
        } else {
            start = MessageIndex.findIndexFrom(userEvents, sliceIndex, fromPosition, false);
            end = MessageIndex.findIndexFrom(userEvents, sliceIndex, nowPosition, false);
            sliceIndex = end;
        }
        List<? extends ShapeMessageBase> userSignals = MessageIndex.sliceRange(userEvents, start, end);
        List<ShapeMessageBase> signals = new ArrayList<>();
        end = MessageIndex.locate(countEvents, nowPosition);
        if (countEvents.size() > end) {
            signals.add(countEvents.get(end));
        }
        signals.addAll(userSignals);
        return signals;
    }
}
