/*
 * Keeps one process-wide list of downloaded homework, each entry tagged with its room.
 * saveHomework appends to the list and getSavedHomework returns a per-room copy. The list is
 * static, so every instance shares it. Nothing ever removes an entry.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records the homework downloaded in this process, with the class (title and room id) it came
 * from, so the panel can tell which homework is already on the device.
 */
public class HomeworkSaveUtil {

    /**
     * The synchronized wrapper locks each add, but walking the list needs the list's own lock
     * held, which getSavedHomework takes.
     */
    private static final List<SaveMessageModel> SAVED = Collections.synchronizedList(new ArrayList<>());

    /** One downloaded homework and the class it belongs to. */
    public static class SaveMessageModel {
        public final String roomTitle;
        public final long roomId;
        public final LPHomeworkModel homework;

        public SaveMessageModel(String roomTitle, long roomId, LPHomeworkModel homework) {
            this.roomTitle = roomTitle;
            this.roomId = roomId;
            this.homework = homework;
        }
    }

    public void saveHomework(SaveMessageModel model) {
        // Duplicates are kept: saving the same homework twice makes two entries, and the room's
        // list then returns it twice.
        SAVED.add(model);
    }

    /** The homework saved for this room, oldest first. */
    public List<SaveMessageModel> getSavedHomework(long roomId) {
        List<SaveMessageModel> result = new ArrayList<>();
        // Locks on the wrapper itself, so no add can interleave with the loop. The returned copy
        // can then be read without the lock.
        synchronized (SAVED) {
            for (SaveMessageModel model : SAVED) {
                if (model.roomId == roomId) {
                    result.add(model);
                }
            }
        }
        return result;
    }
}
