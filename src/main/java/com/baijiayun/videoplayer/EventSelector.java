/*
 * Stores quiz, answer, question and gift-broadcast messages as they are dispatched and hands back
 * ranges of them for playback. doSelector appends each matching message to events, and slice reads
 * from that list through MessageIndex. Sequential slices resume searching from lastIndex, while a
 * seek resets it and rebuilds the whole range, keeping only the newest answer and the newest quiz
 * message.
 */
package com.baijiayun.videoplayer;

import java.util.ArrayList;
import java.util.List;

public class EventSelector extends MessageSelector {

    public List<ShapeMessageBase> events = new ArrayList<>();

    // Returns the last message in the list whose type starts with the given prefix, or null.
    public final ShapeMessageBase findLastByPrefix(String prefix, List<ShapeMessageBase> his) {
        // Scans backward so the newest match wins; for types answer_start then answer_end, prefix
        // answer returns answer_end.
        for (int i = his.size() - 1; i >= 0; i--) {
            if (his.get(i).getMessageType().startsWith(prefix)) {
                return his.get(i);
            }
        }
        return null;
    }

    @Override
    public void clear() {
        events.clear();
    }

    @Override
    public boolean doSelector(String function, int order, com.google.gson.JsonObject data) {
        switch (function) {
            case "question_send_res":
            case "quiz_start":
            case "quiz_end":
            case "live_gift_broadcast":
            case "question_pull_res":
            case "question_pub":
            case "answer_start":
            case "answer_end":
                // Only the listed function names are stored; any other name returns false and
                // leaves events unchanged.
                ShapeMessageBase message = new ShapeMessageBase(data, order, function);
                events.add(message);
                return true;
            default:
                return false;
        }
    }

    @Override
    public List<? extends ShapeMessageBase> slice(int fromIndex, int toIndex, boolean isSeek) {
        if (isSeek) {
            // Resets the cursor so the next non-seek slice searches from the start of events.
            lastIndex = 0;
            int startIndex = MessageIndex.searchIndex(this.events, fromIndex, false);
            int endIndex = MessageIndex.searchIndex(this.events, toIndex, false);

            List<ShapeMessageBase> his = new ArrayList<>(MessageIndex.sliceRange(this.events, startIndex, endIndex));
            List<ShapeMessageBase> array = new ArrayList<>();
            for (ShapeMessageBase messageBase : his) {
                // Answer and quiz messages are left out here; only the latest of each is added
                // back below, after all other messages.
                if (!messageBase.getMessageType().startsWith("answer") && !messageBase.getMessageType().startsWith("quiz")) {
                    array.add(messageBase);
                }
            }

            // On seek, only the latest answer and quiz events are kept
            ShapeMessageBase answer = findLastByPrefix("answer", his);
            ShapeMessageBase quiz = findLastByPrefix("quiz", his);

            if (answer != null) {
                array.add(answer);
            }
            if (quiz != null) {
                array.add(quiz);
            }
            return array;
        } else {
            int startIndex = MessageIndex.searchIndexFrom(this.events, lastIndex, fromIndex, false);
            int endIndex = MessageIndex.searchIndexFrom(this.events, lastIndex, toIndex, false);
            // Keeps the end position so the next sequential slice resumes its search there instead
            // of at the start.
            lastIndex = endIndex;
            return new ArrayList<>(MessageIndex.sliceRange(this.events, startIndex, endIndex));
        }
    }
}
