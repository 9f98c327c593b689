/*
 * Turns an uploaded picture into an image shape on page 0 of document "0" and sends it to the room
 * through the board view's shape view model. Position and size are stored as fractions of the
 * board view's pixel size, so each client can lay them out on its own screen. Every shape sent is
 * kept by id in a map, and later scale and layer changes edit and resend that same object; the
 * window drops an entry once its picture is erased.
 */
package com.baijiayun.groupclassui.window.blackboard;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.PPTView;

import java.util.HashMap;
import java.util.Map;

/**
 * The drawing surface of the blackboard as the board container uses it: pictures put on the
 * blackboard (an uploaded image, sent to the room as an image shape at the place in view), their
 * scale and their layer, and the text place being typed.
 */
public class BlackboardWhiteboard {

    private final PPTView pptView;
    /**
     * Shapes sent from here, by their id; only ids in this map can be scaled or moved to another
     * layer.
     */
    private final Map<String, LPResRoomShapeSingleModel> bitmapShapes = new HashMap<>();

    BlackboardWhiteboard(PPTView pptView) {
        this.pptView = pptView;
    }

    /**
     * Sends the uploaded picture (width and height in pixels of the board) as an image shape placed
     * at the top left of the part in view (scrollY pixels down the blackboard); returns its id.
     */
    public String sendBitmapShape(LPUploadDocModel model, int scrollY) {
        LiveRoom liveRoom = pptView.getLiveRoom();
        // Null means nothing was sent: there is no room or shape view model yet, or the board view
        // is not laid out, and its zero width or height would make the fractions below infinite or
        // NaN.
        if (liveRoom == null || pptView.getShapeVM() == null || pptView.getWidth() == 0 || pptView.getHeight() == 0) {
            return null;
        }
        LPShapeModel shape = new LPShapeModel();
        // The upload time in milliseconds gives a different id when the same file is placed twice.
        shape.id = "img_" + model.fileId + "_" + System.currentTimeMillis();
        shape.url = model.url;
        shape.x = String.valueOf(0f);
        // Example: scrollY 600 on an 1800 px tall board gives y 0.33333334, and a 400 px wide
        // picture on a 1000 px wide board gives width 0.4.
        shape.y = String.valueOf((float) scrollY / pptView.getHeight());
        shape.width = String.valueOf((float) model.width / pptView.getWidth());
        shape.height = String.valueOf((float) model.height / pptView.getHeight());
        shape.userRole = liveRoom.getCurrentUser().getType();
        shape.userNumber = liveRoom.getCurrentUser().getNumber();
        LPResRoomShapeSingleModel single = new LPResRoomShapeSingleModel();
        single.userId = liveRoom.getCurrentUser().getUserId();
        single.docId = "0";
        single.page = 0;
        single.shape = shape;
        // Kept before sending, so the methods below can change and resend the same object.
        bitmapShapes.put(shape.id, single);
        pptView.getShapeVM().requestShapeAdd(single, 0);
        return shape.id;
    }

    /** Scales the picture (1 = its size when placed) and sends its new size. */
    public void scaleBitmapShape(String id, float scale) {
        LPResRoomShapeSingleModel single = bitmapShapes.get(id);
        if (single == null || pptView.getShapeVM() == null) {
            return;
        }
        // ratio holds the scale last applied; a picture that was never scaled counts as scale 1.
        if (single.shape.ratio == null) {
            single.shape.ratio = 1f;
        }
        // Sizes are rescaled relative to the last scale, so each call sets an absolute scale.
        // Example: width 0.4 at ratio 1 with scale 2 gives factor 2 and width 0.8; then scale 1
        // gives factor 0.5 and width 0.4 again.
        float factor = scale / single.shape.ratio;
        single.shape.width = String.valueOf(Float.parseFloat(single.shape.width) * factor);
        single.shape.height = String.valueOf(Float.parseFloat(single.shape.height) * factor);
        single.shape.ratio = scale;
        pptView.getShapeVM().requestShapeUpdate(single);
    }

    /** Moves the picture to another layer of the blackboard (its stacking index) and sends it. */
    public void switchBitmapLayer(String id, int position) {
        LPResRoomShapeSingleModel single = bitmapShapes.get(id);
        if (single == null || pptView.getShapeVM() == null) {
            return;
        }
        // Only the index changes; the same shape object is resent with its size and place kept.
        single.shape.index = position;
        pptView.getShapeVM().requestShapeUpdate(single);
    }

    /** Forgets a picture taken off the board. */
    void removeBitmapShape(String id) {
        bitmapShapes.remove(id);
    }

    /** Redraws the pages (the frame of a text being typed goes). */
    public void invalidateTextBoundary() {
        pptView.invalidateCurrentPage();
    }
}
