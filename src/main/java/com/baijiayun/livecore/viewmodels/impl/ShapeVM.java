/*
 * Declares the whiteboard shape operations of a room: callers send shape changes for a document
 * page through the request and erase methods, and changes from the room come back through
 * LPShapeReceiverListener. The requests add, append, update, move the laser, erase one shape or
 * erase all shapes, or ask for all the shapes of a page. Each request exists as a short form and
 * as a form that also takes androidOption.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;

/**
 * Whiteboard shapes of a room (LiveRoom.newShapeVM): sends the shapes drawn here to the room server
 * and hands the shapes drawn by others to its receivers. The overloads with androidOption send the
 * small-blackboard form of each message.
 */
public interface ShapeVM {

    void requestPageAllShape(String docId, int page);

    /**
     * Besides the document id and page number, the longer form also names a user id.
     */
    void requestPageAllShape(String docId, int page, String userId, boolean androidOption);

    void requestShapeAdd(LPResRoomShapeSingleModel lpResRoomShapeSingleModel, int timeout);

    void requestShapeAdd(LPResRoomShapeSingleModel lpResRoomShapeSingleModel, int timeout, boolean androidOption);

    void requestShapeAppend(LPResRoomShapeSingleModel lpResRoomShapeSingleModel);

    void requestShapeAppend(LPResRoomShapeSingleModel lpResRoomShapeSingleModel, boolean androidOption);

    void requestShapeLaserUpdate(LPResRoomShapeSingleModel lpResRoomShapeSingleModel);

    void requestShapeLaserUpdate(LPResRoomShapeSingleModel lpResRoomShapeSingleModel, boolean androidOption);

    void requestShapeUpdate(LPResRoomShapeMultipleModel lpResRoomShapeMultipleModel);

    void requestShapeUpdate(LPResRoomShapeMultipleModel lpResRoomShapeMultipleModel, boolean androidOption);

    void requestShapeUpdate(LPResRoomShapeSingleModel lpResRoomShapeSingleModel);

    void requestShapeUpdate(LPResRoomShapeSingleModel lpResRoomShapeSingleModel, boolean androidOption);

    /**
     * eraseShape and eraseAllShape take the same delete model; the method chosen, not the model
     * type, sets how much is erased.
     */
    void eraseShape(LPResRoomShapeDelModel lpResRoomShapeDelModel);

    void eraseShape(LPResRoomShapeDelModel lpResRoomShapeDelModel, boolean androidOption);

    void eraseAllShape(LPResRoomShapeDelModel lpResRoomShapeDelModel);

    void eraseAllShape(LPResRoomShapeDelModel lpResRoomShapeDelModel, boolean androidOption);

    /** Erases the page's shapes and asks the server to repaint the dynamic document bdsUrl. */
    void bdsRepaintShape(String bdsUrl, int width, float ratio);

    void destroy();

    /** Receives the shapes of the room, on the main thread. */
    interface LPShapeReceiverListener {
        /**
         * updateShapeInfo and appendShape get one shape, updateShape and drawAllShape a
         * multiple-shape model, and the two delete callbacks a delete model.
         */
        void updateShapeInfo(LPResRoomShapeSingleModel lpResRoomShapeSingleModel);

        void appendShape(LPResRoomShapeSingleModel lpResRoomShapeSingleModel);

        void updateShape(LPResRoomShapeMultipleModel lpResRoomShapeMultipleModel);

        void drawAllShape(LPResRoomShapeMultipleModel lpResRoomShapeMultipleModel);

        void deleteShape(LPResRoomShapeDelModel lpResRoomShapeDelModel);

        void deleteAllShape(LPResRoomShapeDelModel lpResRoomShapeDelModel);
    }
}
