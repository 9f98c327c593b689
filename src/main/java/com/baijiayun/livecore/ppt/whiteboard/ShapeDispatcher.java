/*
 * Pages register with addWhiteboard. On every event they are matched by the doc id and page number
 * each page reports at that moment. Room events turn each shape model into pixels separately for
 * each matching page, since pages can differ in size. The setters only loop over the pages
 * registered at that moment and store nothing, so a page added later gets none of the earlier
 * settings until they are set again.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the room's shapes to the whiteboard pages shown (a shape goes to the pages with its doc id
 * and page: the page id on doc "0", else the page index; on a small blackboard the page named by
 * the shape's layer and board id) and the drawing settings to every page. It is the shape view
 * model's receiver (LiveRoom.newShapeVM(dispatcher)).
 */
public class ShapeDispatcher implements ShapeVM.LPShapeReceiverListener {
    /** A small blackboard's page is named by its layer, this infix and the board's id. */
    private static final String SBB_ID_INFIX = "_";
    /**
     * Every registered page. addWhiteboard skips duplicates, so each broadcast reaches a page
     * once.
     */
    private final List<WhiteboardView> whiteboards = new ArrayList<>();
    private boolean animPPTEnabled = true;
    private boolean isInSbbMode;

    public void addWhiteboard(WhiteboardView whiteboardView) {
        if (!whiteboards.contains(whiteboardView)) {
            whiteboards.add(whiteboardView);
        }
    }

    public void removeWhiteboard(Whiteboard whiteboard) {
        // Removes by equality. Nothing happens if the page was not registered.
        whiteboards.remove(whiteboard);
    }

    /** Whether the pages may be animated PPT pages (off for the static pages of the pager). */
    public void setAnimPPTEnabled(boolean animPPTEnabled) {
        this.animPPTEnabled = animPPTEnabled;
    }

    /** Shapes are matched by layer and board (the small blackboard's pages). */
    public void setIsInSbbMode(boolean isInSbbMode) {
        // Only the room shape events use the layer-based name. Erasing and pen input match on the
        // doc id as given.
        this.isInSbbMode = isInSbbMode;
    }

    /** Each shape shows who drew it. */
    public void setShowPaintOwnerEnable(boolean enable) {
        for (WhiteboardView view : whiteboards) {
            view.setShowPaintOwner(enable);
        }
    }

    /** The small blackboard's pages are width x height. */
    public void setWhiteboardWidthAndHeight(int width, int height) {
        for (WhiteboardView view : whiteboards) {
            view.resetDisplayRec(width, height);
        }
    }

    /** The pages showing the page of docId (in layer, on a small blackboard). */
    private List<WhiteboardView> pages(String layer, String docId, int page) {
        // Layer "s1" and doc id "3" look for pages with doc id "s1_3". Outside this mode the layer
        // is ignored.
        return pages(isInSbbMode ? layer + SBB_ID_INFIX + docId : docId, page);
    }

    /** The pages showing docId's page. */
    private List<WhiteboardView> pages(String docId, int page) {
        List<WhiteboardView> list = new ArrayList<>();
        for (WhiteboardView view : whiteboards) {
            // TextUtils.equals treats two nulls as equal. With no match the list is empty and the
            // callers do nothing.
            if (TextUtils.equals(view.getDocId(), docId) && view.getPageNumber() == page) {
                list.add(view);
            }
        }
        return list;
    }

    private static Shape toShape(LPShapeModel model, WhiteboardView view) {
        // Converted per page, so the same fractions give each page its own pixel positions.
        return LPShapeConverter.getShapeFromModel(model, view.getPageWidth(), view.getPageHeight());
    }

    // ---- shapes from the room ----

    @Override
    public void updateShapeInfo(LPResRoomShapeSingleModel model) {
        if (model.shape == null) {
            return;
        }
        for (WhiteboardView view : pages(model.layer, model.docId, model.page)) {
            view.addShape(toShape(model.shape, view));
        }
    }

    @Override
    public void appendShape(LPResRoomShapeSingleModel model) {
        if (model.shape == null) {
            return;
        }
        for (WhiteboardView view : pages(model.layer, model.docId, model.page)) {
            // A page that has not seen the shape yet gets it whole. Otherwise only the new points
            // are added to the shape with that id.
            if (view.getShape(model.shape.id) == null) {
                view.addShape(toShape(model.shape, view));
            } else {
                view.appendShape(model.shape.id, model.shape);
            }
        }
    }

    @Override
    public void updateShape(LPResRoomShapeMultipleModel model) {
        if (model.shapeList == null) {
            return;
        }
        for (WhiteboardView view : pages(model.layer, model.docId, model.page)) {
            for (LPShapeModel shape : model.shapeList) {
                view.addShape(toShape(shape, view));
            }
        }
    }

    @Override
    public void drawAllShape(LPResRoomShapeMultipleModel model) {
        for (WhiteboardView view : pages(model.layer, model.docId, model.page)) {
            // The page is cleared first, so the list replaces its contents. A null list leaves the
            // page empty.
            view.onShapeClear();
            if (model.shapeList != null) {
                for (LPShapeModel shape : model.shapeList) {
                    view.addShape(toShape(shape, view));
                }
            }
        }
    }

    @Override
    public void deleteShape(LPResRoomShapeDelModel model) {
        for (WhiteboardView view : pages(model.layer, model.docId, model.page)) {
            view.removeShapes(model.shapeId);
        }
    }

    @Override
    public void deleteAllShape(LPResRoomShapeDelModel model) {
        for (WhiteboardView view : pages(model.layer, model.docId, model.page)) {
            view.onShapeClear();
        }
    }

    // ---- local erasing, text and pen input ----

    /** Clears docId's page and returns the ids cleared, comma separated ("" if none). */
    public String eraseShapes(String docId, int page) {
        // No roles are spared, so every shape is erased.
        return eraseFilterShapes(docId, page);
    }

    /** Clears docId's page but the shapes drawn by the spared roles; returns the ids cleared. */
    public String eraseFilterShapes(String docId, int page, LPConstants.LPUserType... spared) {
        String ids = "";
        for (WhiteboardView view : pages(docId, page)) {
            String erased = view.eraseFilterShapes(spared);
            // The first non-empty list of ids is kept. Later pages are erased too, but their ids
            // are not added.
            if (ids.isEmpty()) {
                ids = erased;
            }
        }
        return ids;
    }

    /**
     * Places the text on the page of docId that has a text place tapped (any such page for an empty
     * docId).
     */
    public void sendDrawTextConfirmed(String docId, String text) {
        // Iterates a copy, so a page added or removed while the text is placed does not disturb
        // the loop. Only the first matching page gets the text.
        for (WhiteboardView view : new ArrayList<>(whiteboards)) {
            if ((TextUtils.isEmpty(docId) && view.hasPendingText()) || (!TextUtils.isEmpty(docId)
                    && TextUtils.equals(view.getDocId(), docId) && view.hasPendingText())) {
                view.sendDrawTextConfirmed(text);
                return;
            }
        }
    }

    /** A smart pen's event on docId's page. */
    public void onZXYBMotionEvent(String docId, int page, LPMotionEvent event) {
        // Matched on the doc id without the layer infix, even in small blackboard mode.
        for (WhiteboardView view : pages(docId, page)) {
            view.onMotionEvent(event);
        }
    }

    public void forceTouchEnd() {
        for (WhiteboardView view : whiteboards) {
            view.forceTouchEnd();
        }
    }

    /** Redraws the pages; a text being typed on one is ended there. */
    public void invalidateCurrentPage() {
        for (WhiteboardView view : whiteboards) {
            view.invalidateTextBoundary();
        }
    }

    // ---- settings for every page ----

    public void changePPTFlipEnable(boolean flipEnable) {
        for (WhiteboardView view : whiteboards) {
            view.setFlipEnable(flipEnable);
        }
    }

    public void setCustomShapeStrokeWidth(float width) {
        for (WhiteboardView view : whiteboards) {
            view.setCustomShapeStrokeWidth(width);
        }
    }

    public void setCustomShapeType(LPConstants.ShapeType shapeType) {
        for (WhiteboardView view : whiteboards) {
            view.setCustomShapeType(shapeType);
        }
    }

    public void setDoubleTapScaleEnable(boolean enable) {
        for (WhiteboardView view : whiteboards) {
            view.setDoubleTapScaleEnable(enable);
        }
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        for (WhiteboardView view : whiteboards) {
            view.setOnDoubleTapListener(listener);
        }
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        for (WhiteboardView view : whiteboards) {
            view.setOnViewTapListener(listener);
        }
    }

    public void setPPTAuth(boolean auth) {
        for (WhiteboardView view : whiteboards) {
            view.setPPTAuth(auth);
        }
    }

    public void setPPTEditMode(LPConstants.PPTEditMode mode) {
        for (WhiteboardView view : whiteboards) {
            view.setPPTEditMode(mode);
        }
    }

    public void setPaintColor(int color) {
        for (WhiteboardView view : whiteboards) {
            view.setShapeColor(color);
        }
    }

    public void setPaintTextSize(int textSize) {
        for (WhiteboardView view : whiteboards) {
            view.setPaintTextSize(textSize);
        }
    }

    public void setShapeStrokeWidth(float width) {
        for (WhiteboardView view : whiteboards) {
            view.setShapeStrokeWidth(width);
        }
    }

    public void setTouchAble(boolean touchAble) {
        for (WhiteboardView view : whiteboards) {
            view.setTouchAble(touchAble);
        }
    }

    public void setZoomable(boolean zoomable) {
        for (WhiteboardView view : whiteboards) {
            view.setZoomable(zoomable);
        }
    }

    public void setPPTShowWay(LPConstants.LPPPTShowWay showWay) {
        for (WhiteboardView view : whiteboards) {
            view.setPPTShowWay(showWay);
        }
    }

    public void onDestroy() {
        for (WhiteboardView view : whiteboards) {
            // Each page is destroyed, then the list is emptied, so later events and settings reach
            // nothing until pages are added again.
            view.destroy();
        }
        whiteboards.clear();
    }
}
