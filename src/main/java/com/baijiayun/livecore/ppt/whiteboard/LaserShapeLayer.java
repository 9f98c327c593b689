/*
 * Input runs from onTouchEvent(MotionEvent), which takes touches only while enabled, into
 * onTouchEvent(LPMotionEvent). That method moves the local dot and sends it as a model whose
 * coordinates are fractions of the page found by position(). Room updates arrive through
 * updateShapeInfo. They are scaled to that same page, offset into this layer's coordinates, and
 * kept as the single remote dot until hideRemote clears it. setLiveRoom must be called before
 * anything is sent. onDestroy undoes its listener registration and drops any pending hide.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.viewmodels.impl.LPShapeViewModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

/**
 * The laser pointer over a whole class screen (above the document windows): while enabled, a touch
 * or pen moves this user's pointer, sent to the room at its place on the document page shown
 * (the position info listener tells where that page is on screen; without one the layer itself
 * is the page); the room's pointers are drawn at their place on that page and hidden
 * LASER_HIDE_MS after their last move. It is the shape view model's laser listener.
 */
public class LaserShapeLayer extends View implements ShapeVM.LPShapeReceiverListener {

    /** Where the document page the laser is on is shown, in screen coordinates, and which page it is. */
    public static class PositionInfo {
        /** Set when the page is shown full screen. */
        public boolean isFull;
        public String docId;
        public int page;
        public float left;
        public float top;
        public float width;
        public float height;
    }

    /** Asked to fill in where the document page is before a pointer is placed. */
    public interface OnChangeLaserShapeListener {
        void onChangeLaserShape(PositionInfo info);
    }

    /**
     * Each new remote update restarts this delay, so a pointer that keeps moving stays shown.
     */
    private static final long LASER_HIDE_MS = 3000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ShapeVM shapeVM;
    private LiveRoom liveRoom;
    private OnChangeLaserShapeListener onChangeLaserShapeListener;
    private boolean enableDrawLaser;
    /**
     * The doc and page used when no listener gives the page a size.
     */
    private String docId = "0";
    private int page;
    /**
     * This user's dot, in layer coordinates. It is null while the user is not touching.
     */
    private LaserShape local;
    /**
     * The latest room pointer. Only one is kept, so each update replaces the previous one.
     */
    private LaserShape remote;
    private final Runnable hideRemote = () -> {
        remote = null;
        invalidate();
    };

    public LaserShapeLayer(Context context) {
        super(context);
        paint.setColor(Color.RED);
    }

    /** Sends and receives the room's laser pointers from now on. */
    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        shapeVM = liveRoom.newShapeVM(this);
        // The laser listener is set only on an LPShapeViewModel. Other ShapeVM types get this
        // layer only as their receiver.
        if (shapeVM instanceof LPShapeViewModel) {
            ((LPShapeViewModel) shapeVM).setLaserShapeListener(this);
        }
    }

    public void setOnChangeLaserShapeListener(OnChangeLaserShapeListener onChangeLaserShapeListener) {
        this.onChangeLaserShapeListener = onChangeLaserShapeListener;
    }

    /** The document page pointers go to when no page position is told. */
    public void setDocInfo(String docId, int page) {
        this.docId = docId;
        this.page = page;
    }

    public boolean isEnableDrawLaser() {
        return enableDrawLaser;
    }

    /** While enabled the layer takes the touches; else they go through to the windows below. */
    public void enableDrawLaser(boolean enable) {
        enableDrawLaser = enable;
        if (!enable) {
            local = null;
            invalidate();
        }
    }

    /** The page's place on screen: the listener's, else this layer. */
    private PositionInfo position() {
        PositionInfo info = new PositionInfo();
        if (onChangeLaserShapeListener != null) {
            onChangeLaserShapeListener.onChangeLaserShape(info);
        }
        // With no listener, or one that leaves the size at 0, this layer's own screen rect is
        // used, along with setDocInfo's doc and page.
        if (info.width <= 0 || info.height <= 0) {
            int[] at = new int[2];
            getLocationOnScreen(at);
            info.left = at[0];
            info.top = at[1];
            info.width = getWidth();
            info.height = getHeight();
            info.docId = docId;
            info.page = page;
        }
        return info;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableDrawLaser) {
            // Returning false lets the touch reach the windows below.
            return false;
        }
        onTouchEvent(new LPMotionEvent(event));
        return true;
    }

    /** A touch or pen event (at getX(), getY() in this layer) moving this user's pointer. */
    public void onTouchEvent(LPMotionEvent event) {
        if (!enableDrawLaser || liveRoom == null) {
            return;
        }
        // Lifting, cancelling or leaving hides this user's dot without sending anything.
        if (event.isActionUp() || event.isActionCancel() || event.isActionLeave()) {
            local = null;
            invalidate();
            return;
        }
        PositionInfo info = position();
        int[] at = new int[2];
        getLocationOnScreen(at);
        if (local == null) {
            // A 6 dp radius, e.g. 18 px at density 3. The dot is made once per touch and reused
            // while it moves.
            local = new LaserShape(paint, 6 * getResources().getDisplayMetrics().density);
            local.id = "laser";
            local.userRole = liveRoom.getCurrentUser().getType();
        }
        // Only the latest point is kept, so the dot follows the finger.
        local.getPoints().clear();
        local.addPoint(event.getX(), event.getY());
        invalidate();
        // The model's coordinates are fractions of the page. With the layer at screen (0, 100) and
        // the page at (50, 150), 400 wide, a touch at layer x 250 is sent as (250 - 50) / 400 =
        // 0.5.
        LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
        model.userId = liveRoom.getCurrentUser().getUserId();
        model.docId = info.docId;
        model.page = info.page;
        // the page's top left, in this layer's coordinates
        model.shape = LPShapeConverter.getModelFromShape(local, info.width, info.height,
                info.left - at[0], info.top - at[1], 1);
        model.shape.userRole = local.userRole;
        shapeVM.requestShapeLaserUpdate(model);
    }

    /** A pointer of the room, placed on the page where it is shown. */
    @Override
    public void updateShapeInfo(LPResRoomShapeSingleModel model) {
        if (model.shape == null) {
            return;
        }
        PositionInfo info = position();
        LPShapeModel shape = model.shape;
        // Forced to Point, which the converter draws as a LaserShape, the type the cast below
        // expects.
        shape.setShapeType(LPConstants.ShapeType.Point);
        remote = (LaserShape) LPShapeConverter.getShapeFromModel(shape, info.width, info.height);
        int[] at = new int[2];
        getLocationOnScreen(at);
        if (remote != null) {
            // Drawn red whatever colour the sender used.
            remote.getPaint().setColor(Color.RED);
            // The converter places the dot relative to the page. This offset moves it to where the
            // page sits in this layer.
            remote.offset(info.left - at[0], info.top - at[1]);
        }
        // Restarts the hide timer.
        removeCallbacks(hideRemote);
        postDelayed(hideRemote, LASER_HIDE_MS);
        invalidate();
    }

    /**
     * Only single laser updates are drawn. The receiver's other shape events are ignored here.
     */
    @Override
    public void appendShape(LPResRoomShapeSingleModel model) {
    }

    @Override
    public void updateShape(LPResRoomShapeMultipleModel model) {
    }

    @Override
    public void drawAllShape(LPResRoomShapeMultipleModel model) {
    }

    @Override
    public void deleteShape(LPResRoomShapeDelModel model) {
    }

    @Override
    public void deleteAllShape(LPResRoomShapeDelModel model) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (remote != null) {
            remote.draw(canvas);
        }
        // The local dot is drawn last, over the remote one.
        if (local != null) {
            local.draw(canvas);
        }
    }

    public void onDestroy() {
        // Keeps a pending hide from running after destroy.
        removeCallbacks(hideRemote);
        if (shapeVM instanceof LPShapeViewModel) {
            ((LPShapeViewModel) shapeVM).setLaserShapeListener(null);
        }
        shapeVM = null;
        liveRoom = null;
        onChangeLaserShapeListener = null;
        local = null;
        remote = null;
    }
}
