/*
 * Stores chat messages from message_send signals, optionally filtered by sender role or group, and
 * returns the most recent ones up to a time, with a cap on how many.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MessageSendSelector extends MessageSelector {
    public List<ShapeMessageBase> chatMessages;
    public boolean roleFilter;
    public int groupId;

    public MessageSendSelector() {
        chatMessages = new ArrayList<>();
        roleFilter = false;
        groupId = -1;
    }

    /**
     * Finds the index range for startTime to endTime like the other selectors, then raises the
     * start so the range spans at most maxLength indices; e.g. endIndex 120 and maxLength 50 give
     * a start index of at least 70.
     */
    public List<? extends ShapeMessageBase> sliceMessages(int startTime, int endTime, int maxLength, boolean isLiveCourse) {
        int startIndex, endIndex;
        if (isLiveCourse) {
            startIndex = MessageIndex.indexFor(chatMessages, startTime, false);
            endIndex = MessageIndex.indexFor(chatMessages, endTime, false);
            lastIndex = 0;
        } else {
            startIndex = MessageIndex.indexFromOffset(chatMessages, lastIndex, startTime, false);
            endIndex = MessageIndex.indexFromOffset(chatMessages, lastIndex, endTime, false);
            lastIndex = endIndex;
        }
        startIndex = Math.max(startIndex, endIndex - maxLength);
        return MessageIndex.messagesBetween(chatMessages, startIndex, endIndex);
    }

    @Override
    public List<? extends ShapeMessageBase> slice(int startTime, int endTime, boolean isFirstRequest) {
        return null;
    }

    @Override
    public void clear() {
        chatMessages.clear();
    }

    @Override
    public boolean doSelector(String type, int timestamp, JsonObject dataObject) {
        if ("message_send".equals(type)) {
            int role = -1;
            int group = 0;
            // A missing or malformed from object sets role to -1 and leaves group at 0, which the
            // group filter keeps.
            try {
                JsonObject from = dataObject.getAsJsonObject("from");
                role = from.get("type").getAsInt();
                group = from.get("group").getAsInt();
            } catch (Exception e) {
                role = -1;
                e.printStackTrace();
            }
            // The role filter overrides the group filter: only roles 1 and 2 are stored, yet the
            // signal is still reported as handled.
            if (roleFilter) {
                if (role == 1 || role == 2) {
                    ShapeMessageBase message = new ShapeMessageBase(dataObject, timestamp, type);
                    chatMessages.add(message);
                }
                return true;
            }
            // A group id of zero or more keeps messages from group 0 and from that group; a
            // negative id, including the default -1, keeps everything.
            if (groupId >= 0) {
                if (group == 0 || group == groupId) {
                    ShapeMessageBase message = new ShapeMessageBase(dataObject, timestamp, type);
                    chatMessages.add(message);
                }
            } else {
                ShapeMessageBase message = new ShapeMessageBase(dataObject, timestamp, type);
                chatMessages.add(message);
            }
            return true;
        }
        return false;
    }

    public void setRoleFilter(boolean roleFilter) {
        this.roleFilter = roleFilter;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
