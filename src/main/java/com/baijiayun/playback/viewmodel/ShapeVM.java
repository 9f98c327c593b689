/*
 * Contract for feeding recorded whiteboard shapes to a drawing surface. start begins the delivery,
 * requestPageAllShape asks for one page's full set, and destroy ends it. Results arrive through
 * LPShapeReceiverListener as lists grouped by the kind of change.
 */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;

import java.util.List;

/**
 * Whiteboard shapes of a playback (PBRoom.newShapeVM): the recorded shape messages reached by
 * play time, handed to the drawing side through its receiver.
 */
public interface ShapeVM {

    void start();

    void requestPageAllShape(String docId, int page);

    void destroy();

    /**
     * Each call carries shape models grouped by the change they apply to the drawing.
     */
    interface LPShapeReceiverListener {
        void appendShape(List<LPResRoomShapeListModel> shapes);

        void addShape(List<LPResRoomShapeListModel> shapes);

        void updateShape(List<LPResRoomShapeListModel> shapes);

        void deleteShape(List<LPResRoomShapeListModel> shapes);

        /** Every shape goes: a page's delete-all message, or a clear-cache on seek. */
        void deleteAllShape(LPResRoomModel model);
    }
}
