/*
 * How the host drives the seat-video container: it builds the videos after entering the room,
 * frees them with release, and forwards layout and study-room mode switches.
 */
package com.baijiayun.groupclassui.container;

import com.baijiayun.groupclassui.layer.VideoDragLayer;
import com.baijiayun.livecore.context.LPConstants;

/**
 * A container of the seat videos (SeatContainer): the host builds its videos once the room is
 * entered, frees them, and passes on the layout and study-room mode switches.
 */
public interface VideoContainerListener {

    void initVideo();

    void release();

    VideoDragLayer getVideoDragLayer();

    void switchLayoutMode(boolean hide);

    void switchStudyRoomMode(LPConstants.StudyRoomMode studyRoomMode);
}
