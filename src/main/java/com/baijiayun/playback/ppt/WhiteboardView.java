/*
 * Connects a playback's shape stream to the live whiteboard's drawing code. attachPBRoom registers
 * this view as the receiver of a new ShapeVM. Each callback posts its work to the view, keeps only
 * models whose docId and page match the page shown, and converts each playback shape to the live
 * LPShapeModel through a Gson round trip and LPShapeConverter. It then adds, appends or removes
 * shapes in the base view. updatePage clears the old shapes and asks the ShapeVM for the new
 * page's shapes only once the page picture has loaded, so the shapes are laid out on the new page
 * size.
 */
package com.baijiayun.playback.ppt;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.viewmodel.ShapeVM;
import com.baijiayun.videoplayer.DocListViewModel;
import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

/**
 * A playback's document page with the shapes the recording draws on it: shows the page at an index
 * of the document list (its picture, or nothing on the small-course blackboard, whose picture is
 * behind it), and draws the recorded shapes of that page as the playback's shape view model hands
 * them on. Over an animated page it is only the shape layer (setIdentity with the animated page).
 * It draws as the live whiteboard does; it takes no drawing input.
 */
public class WhiteboardView extends com.baijiayun.livecore.ppt.whiteboard.WhiteboardView
        implements ShapeVM.LPShapeReceiverListener {
    /**
     * One converter, shared by every instance, for the shape round trip.
     */
    private static final Gson gson = new Gson();
    private ShapeVM shapeVM;
    private List<DocListViewModel.DocInfo> docList = new ArrayList<>();
    /**
     * The last index passed to updatePage, or -1 before the first call.
     */
    private int currentIndex = -1;
    private boolean isSmallCourseBlackboard;
    private GestureDetector.OnDoubleTapListener gestureDoubleTapListener;
    /**
     * Kept in a field and also handed to the base view through setTarget.
     */
    private SimpleTarget<Bitmap> pageTarget;

    public WhiteboardView(Context context) {
        super(context);
    }

    /** The playback's shapes are drawn here from now on. */
    public void attachPBRoom(PBRoom pbRoom) {
        // The ShapeVM gets this view as its LPShapeReceiverListener, and then start is called on
        // it.
        shapeVM = pbRoom.newShapeVM(this);
        shapeVM.start();
    }

    /** On the small-course blackboard no page picture is shown (the board is behind it). */
    public void setIsSmallCourseBlackboard(boolean isSmallCourseBlackboard) {
        this.isSmallCourseBlackboard = isSmallCourseBlackboard;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        this.gestureDoubleTapListener = listener;
    }

    @Override
    protected boolean onDoubleTapAt(MotionEvent e) {
        // A consuming outside listener stops the base view's own double-tap handling.
        if (gestureDoubleTapListener != null && gestureDoubleTapListener.onDoubleTap(e)) {
            return true;
        }
        return super.onDoubleTapAt(e);
    }

    public void setDocList(List<DocListViewModel.DocInfo> docList) {
        // null becomes an empty list, so updatePage's bounds check never meets null.
        this.docList = docList == null ? new ArrayList<>() : docList;
    }

    /** Shows the page at index of the document list, with its shapes. */
    public void updatePage(int index, boolean withAnim) {
        if (index < 0 || index >= docList.size()) {
            return;
        }
        DocListViewModel.DocInfo info = docList.get(index);
        // Worked out before setIdentity, which changes what getDocId returns. Example: index 2
        // shown again with the same docId keeps its shapes and picture, and only the identity is
        // set again.
        boolean samePage = index == currentIndex && TextUtils.equals(info.docId, getDocId());
        currentIndex = index;
        setCurrentIndex(index);
        setIdentity(info.docId, info.pageIndex, info.pageId);
        if (samePage) {
            return;
        }
        onShapeClear();
        // There is no picture to wait for, so the shapes are requested at once.
        if (isSmallCourseBlackboard || TextUtils.isEmpty(info.url)) {
            requestShapes();
            return;
        }
        // Shapes are requested only after the bitmap arrives and resetDisplayRec has the page
        // size, because the converter scales by getPageWidth and getPageHeight.
        drawLoading(true);
        pageTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                setImageBitmap(resource);
                resetDisplayRec(resource.getWidth(), resource.getHeight());
                requestShapes();
            }
        };
        setTarget(pageTarget);
        Glide.with(getContext()).asBitmap().load(info.url).into(pageTarget);
    }

    private void requestShapes() {
        if (shapeVM != null) {
            // Uses the identity just set by setIdentity, so it must run after that call.
            shapeVM.requestPageAllShape(getDocId(), getPageNumber());
        }
    }

    /** The animated page shown under this shape layer. */
    public void setIdentity(LPAnimChangeModel model) {
        // The animated page's number serves as both the page index and the page id.
        setIdentity(model.docId, model.page, model.page);
    }

    public void requestPageAllShapes(LPAnimChangeModel model) {
        if (shapeVM != null) {
            shapeVM.requestPageAllShape(model.docId, model.page);
        }
    }

    // ---- recorded shapes ----

    private boolean isOnThisPage(LPResRoomShapeListModel model) {
        return TextUtils.equals(model.docId, getDocId()) && model.page == getPageNumber();
    }

    private static LPShapeModel liveModel(com.baijiayun.playback.bean.models.LPShapeModel shape) {
        // A round trip through JSON: fields are matched by their JSON names, and fields the live
        // model lacks are dropped.
        return gson.fromJson(gson.toJson(shape), LPShapeModel.class);
    }

    private void add(com.baijiayun.playback.bean.models.LPShapeModel shape) {
        if (shape != null) {
            addShape(LPShapeConverter.getShapeFromModel(liveModel(shape), getPageWidth(), getPageHeight()));
        }
    }

    @Override
    public void addShape(List<LPResRoomShapeListModel> shapes) {
        // Posted so the base view changes happen on the view's thread, in the order the callbacks
        // came.
        post(() -> {
            for (LPResRoomShapeListModel model : shapes) {
                if (!isOnThisPage(model)) {
                    continue;
                }
                // The model's own shape and each shape in its shapeList are added; add ignores a
                // null shape.
                add(model.shape);
                if (model.shapeList != null) {
                    for (com.baijiayun.playback.bean.models.LPShapeModel shape : model.shapeList) {
                        add(shape);
                    }
                }
            }
        });
    }

    @Override
    public void appendShape(List<LPResRoomShapeListModel> shapes) {
        post(() -> {
            for (LPResRoomShapeListModel model : shapes) {
                if (!isOnThisPage(model)) {
                    continue;
                }
                List<com.baijiayun.playback.bean.models.LPShapeModel> pieces = new ArrayList<>();
                if (model.shape != null) {
                    pieces.add(model.shape);
                }
                if (model.shapeAppendList != null) {
                    pieces.addAll(model.shapeAppendList);
                }
                for (com.baijiayun.playback.bean.models.LPShapeModel piece : pieces) {
                    // An id that is not drawn yet is added whole; a known id gets the piece
                    // appended to the existing shape.
                    if (getShape(piece.id) == null) {
                        add(piece);
                    } else {
                        appendShape(piece.id, liveModel(piece));
                    }
                }
            }
        });
    }

    @Override
    public void updateShape(List<LPResRoomShapeListModel> shapes) {
        // Updated shapes take the same path as new ones.
        addShape(shapes);
    }

    @Override
    public void deleteShape(List<LPResRoomShapeListModel> shapes) {
        post(() -> {
            for (LPResRoomShapeListModel model : shapes) {
                if (isOnThisPage(model)) {
                    // Only models for the page shown remove anything, each by its shapeId.
                    removeShapes(model.shapeId);
                }
            }
        });
    }

    /** A page's delete-all clears it when it is this page; a clear-cache (seek) clears any page. */
    @Override
    public void deleteAllShape(LPResRoomModel model) {
        post(() -> {
            if (!(model instanceof LPResRoomShapeListModel) || isOnThisPage((LPResRoomShapeListModel) model)) {
                onShapeClear();
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Set to null so a later requestShapes or requestPageAllShapes does nothing.
        if (shapeVM != null) {
            shapeVM.destroy();
            shapeVM = null;
        }
    }
}
