package com.baijiayun.liveuibase.speaklist;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMediaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders the speak list: the teacher first, then the assistants, then the others in the order
 * they came.
 */
public class ItemPositionHelper {

    /** The speakers in the list's order. */
    public List<IMediaModel> sort(List<IMediaModel> speakers) {
        List<IMediaModel> sorted = new ArrayList<>(speakers.size());
        for (LPConstants.LPUserType type : new LPConstants.LPUserType[]{LPConstants.LPUserType.Teacher, LPConstants.LPUserType.Assistant}) {
            for (IMediaModel speaker : speakers) {
                if (speaker.getUser() != null && speaker.getUser().getType() == type) {
                    sorted.add(speaker);
                }
            }
        }
        for (IMediaModel speaker : speakers) {
            if (!sorted.contains(speaker)) {
                sorted.add(speaker);
            }
        }
        return sorted;
    }
}
