/*
 * Shows one whiteboard page as a zoomable picture with vector shapes drawn over it. Every shape is
 * stored in page coordinates, and touches are mapped back through the inverse of pageMatrix, which
 * fits and centres the page and then applies the PhotoView zoom. In an edit mode a touch goes from
 * onTouchEvent to onMotionEvent, then to onDraw, eraseAt or onSelect; these build or change shapes
 * and pass them to the LPShapeSendListener with a viewInfo snapshot. The shapes map, the stroke in
 * progress, the selection and the pending text point are shared state that onDraw(Canvas) reads on
 * every frame. Text takes three calls: a tap sets the point, sendDrawTextConfirmed previews the
 * text, and invalidateTextBoundary commits it.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.LPWhiteboardViewInfo;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.PhotoView;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.util.ShapeUtils;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.FigureShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * One whiteboard page: the page's picture (zoomed and panned as a PhotoView) with its shapes drawn
 * over it. Shapes are kept in the page's coordinates (the picture's currentWidth x currentHeight,
 * or the view's size while there is no picture) and drawn with the picture's matrix, so they zoom
 * with it. In the edit modes a touch draws (ShapeMode: doodle, marker, figure, laser, text place),
 * erases (EraserMode) or moves a shape (SelectMode); what is drawn goes to the shape send
 * listener. Shapes from the room come in through the shape dispatcher. In Normal mode a
 * horizontal fling on an unzoomed page asks the page listener for the next or previous page.
 */
public class WhiteboardView extends PhotoView implements Whiteboard {

    /** The picture of the whiteboard pages (doc "0"): its url and url prefix. */
    public static class DocPageInfo {
        public String url;
        public String urlPrefix;

        public DocPageInfo() {
        }

        public DocPageInfo(String url, String urlPrefix) {
            this.url = url;
            this.urlPrefix = urlPrefix;
        }
    }

    /** Takes the shapes drawn on a page to the room. */
    public interface LPShapeSendListener {
        void sendShape(Shape shape, LPWhiteboardViewInfo whiteboardViewInfo);

        void sendShapeAppend(Shape shape, LPWhiteboardViewInfo whiteboardViewInfo, int index);

        void shapeUpdate(List<Shape> shapeList, LPWhiteboardViewInfo whiteboardViewInfo);

        void laserShapeUpdate(Shape shape, LPWhiteboardViewInfo whiteboardViewInfo);

        boolean eraseShape(Shape shape, String shapeId, int page);
    }

    /** Asked for another page (a fling on the page): position in the pager, the page's doc id. */
    public interface OnPageSelectedListener {
        void onPageSelected(int position, String docId);
    }

    /** Told the page view's size. */
    public interface OnWindowSizeListener {
        void onWindowSizeChange(int width, int height);
    }

    /** Set once the page was reloaded at the larger size for zooming. */
    public boolean isLoadLargePic;
    /** The backup picture host the page is loaded from (-1: the url's own host). */
    public int backupPicHostIndex = -1;

    /**
     * How long after the last appended piece cursorTick hides the cursor.
     */
    private static final long CURSOR_SHOW_MS = 1000;
    /**
     * Hit radius for selecting and erasing. shapeAt divides it by viewScale, so it stays about 8
     * dp on screen at any zoom.
     */
    private static final float TOUCH_SLOP_DP = 8;

    /**
     * Never null, because setIdentity maps null to "". getPageNumber and viewInfo depend on that.
     */
    private String docId = "";
    private int index;
    private int pageId;
    /**
     * The position in the pager, which the fling handler steps by one; index and pageId are
     * separate from it.
     */
    private int currentIndex;
    /**
     * A value of 0 means the picture size is unknown: getPageWidth and getPageHeight then fall
     * back to the view size, and pageMatrix skips the fit step.
     */
    private int currentWidth;
    private int currentHeight;

    /**
     * Iteration order is the drawing order, so later shapes are drawn on top and shapeAt scans
     * from the end. Putting an existing id again replaces the shape but keeps its original
     * position.
     */
    private final LinkedHashMap<String, Shape> shapes = new LinkedHashMap<>();
    /**
     * The shape under the finger or the text being typed. It is not in shapes until it is
     * committed, and it is drawn above them.
     */
    private Shape drawing;
    private Shape selected;
    /**
     * Set only by a move after a down, so a tap that does not drag sends no shapeUpdate.
     */
    private boolean selectedMoved;
    /**
     * The page point of the previous event, which onSelect uses to compute drag deltas.
     */
    private PointF lastPagePoint;
    /**
     * Where the next text goes. A lift in text mode sets it; invalidateTextBoundary and destroy
     * clear it.
     */
    private PointF pendingTextPoint;
    /**
     * Holds the shape's own last point object, so resetDisplayRec scaling that shape also moves
     * the cursor.
     */
    private PointF cursorPoint;
    /**
     * Gates the append cursor. The constructor turns it on and destroy turns it off.
     */
    private boolean cursorTimerOn;

    private LPShapeSendListener shapeSendListener;
    private OnPageSelectedListener onPageSelectedListener;
    private OnWindowSizeListener onWindowSizeListener;
    private OnDoubleTapListener onDoubleTapListener;
    private OnShapeSelectedListener onShapeSelectedListener;
    private Target<Bitmap> target;

    private boolean previewDoc;
    private boolean pptAuth;
    private boolean flipEnable = true;
    private boolean touchAble = true;
    private boolean doubleTapScaleEnable = true;
    private boolean loading;
    private boolean enableStudentOperatePaint;
    private boolean enableEraseTeacherPaint;
    private boolean showPaintOwner;
    private LPConstants.LPPPTShowWay pptShowWay = LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN;
    private LPConstants.PPTEditMode pptEditMode = LPConstants.PPTEditMode.Normal;
    private LPConstants.ShapeType shapeType;
    private LPConstants.LPUserType userRole;
    private int shapeColor = Color.RED;
    /**
     * Widths and text size are in view pixels; newPaint and sendDrawTextConfirmed divide them by
     * viewScale when a shape is created.
     */
    private float shapeStrokeWidth = 4;
    private float customShapeStrokeWidth = 2;
    private int paintTextSize = 24;

    private final Paint loadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ownerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector flingDetector;
    /** Hides the append cursor once a remote stroke has paused for CURSOR_SHOW_MS. */
    private final Runnable cursorTick = new Runnable() {
        @Override
        public void run() {
            cursorPoint = null;
            invalidate();
        }
    };

    public WhiteboardView(Context context) {
        this(context, null);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        // The paints are sized by screen density, so labels, selection boxes and the loading text
        // look the same on any screen.
        super(context, attrs);
        loadingPaint.setColor(Color.GRAY);
        loadingPaint.setTextAlign(Paint.Align.CENTER);
        loadingPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
        ownerPaint.setColor(Color.DKGRAY);
        selectPaint.setColor(Color.BLUE);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling pages only when flipping is on, the page is not zoomed past 1 and the
                // motion is mostly horizontal; otherwise PhotoView keeps the gesture for panning.
                if (e1 == null || !flipEnable || getScale() > 1f || onPageSelectedListener == null
                        || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                // A leftward fling (negative velocityX) asks for the next page. For example, at
                // currentIndex 3 it requests 4, and a rightward fling requests 2.
                onPageSelectedListener.onPageSelected(currentIndex + (velocityX < 0 ? 1 : -1), docId);
                return true;
            }
        });
        // Enables the append cursor from the start, before any remote stroke arrives.
        startShapeCursorTimer();
    }

    // ---- identity and settings ----

    /** The page shown: its doc id, its page index in the doc and its page id (for doc "0"). */
    public void setIdentity(String docId, int index, int pageId) {
        this.docId = docId == null ? "" : docId;
        this.index = index;
        this.pageId = pageId;
    }

    public String getDocId() {
        return docId;
    }

    /** The page number shapes of this page are sent and matched with: the page id on doc "0", else the index. */
    public int getPageNumber() {
        // For example, on doc "0" with pageId 7 and index 2 this returns 7; on any other doc it
        // returns 2.
        return "0".equals(docId) ? pageId : index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setPreviewDoc(boolean previewDoc) {
        this.previewDoc = previewDoc;
    }

    public void setShapeSendListener(LPShapeSendListener shapeSendListener) {
        this.shapeSendListener = shapeSendListener;
    }

    public void setPPTAuth(boolean pptAuth) {
        this.pptAuth = pptAuth;
    }

    public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
        this.onPageSelectedListener = onPageSelectedListener;
    }

    public void setFlipEnable(boolean flipEnable) {
        this.flipEnable = flipEnable;
    }

    /** Full screen shows the whole page; covered fills the view's width and scrolls the rest. */
    public void setPPTShowWay(LPConstants.LPPPTShowWay pptShowWay) {
        // A null value falls back to full screen. The matrix is then re-applied, because fitScale
        // depends on the show way.
        this.pptShowWay = pptShowWay == null ? LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN : pptShowWay;
        applyMatrix();
        invalidate();
    }

    public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
        if (!touchAble) {
            // Finishes and sends a stroke in progress so it is not left half-drawn once touches
            // stop arriving.
            forceTouchEnd();
        }
    }

    public void setDoubleTapScaleEnable(boolean doubleTapScaleEnable) {
        this.doubleTapScaleEnable = doubleTapScaleEnable;
    }

    public void setOnWindowSizeListener(OnWindowSizeListener onWindowSizeListener) {
        this.onWindowSizeListener = onWindowSizeListener;
    }

    /** Shows "loading" over the page until its picture is set. */
    public void drawLoading(boolean loading) {
        this.loading = loading;
        invalidate();
    }

    public void setShapeColor(int shapeColor) {
        this.shapeColor = shapeColor;
    }

    public void setShapeStrokeWidth(float shapeStrokeWidth) {
        this.shapeStrokeWidth = shapeStrokeWidth;
    }

    public void setCustomShapeStrokeWidth(float customShapeStrokeWidth) {
        this.customShapeStrokeWidth = customShapeStrokeWidth;
    }

    public void setPaintTextSize(int paintTextSize) {
        this.paintTextSize = paintTextSize;
    }

    /** The kind drawn in ShapeMode (null: doodle). */
    public void setCustomShapeType(LPConstants.ShapeType shapeType) {
        this.shapeType = shapeType;
    }

    public void setPPTEditMode(LPConstants.PPTEditMode pptEditMode) {
        // Ends the current stroke under the mode it started in before switching modes.
        forceTouchEnd();
        this.pptEditMode = pptEditMode == null ? LPConstants.PPTEditMode.Normal : pptEditMode;
        // The selection survives only in SelectMode; leaving that mode clears it and tells the
        // selection listener.
        if (this.pptEditMode != LPConstants.PPTEditMode.SelectMode) {
            select(null);
        }
    }

    public void setEnableStudentOperatePaint(boolean enableStudentOperatePaint) {
        this.enableStudentOperatePaint = enableStudentOperatePaint;
    }

    public void setEnableEraseTeacherPaint(boolean enableEraseTeacherPaint) {
        this.enableEraseTeacherPaint = enableEraseTeacherPaint;
    }

    /** Each shape shows the name of who drew it. */
    public void setShowPaintOwner(boolean showPaintOwner) {
        this.showPaintOwner = showPaintOwner;
        invalidate();
    }

    public void setUserRole(LPConstants.LPUserType userRole) {
        this.userRole = userRole;
    }

    public void setOnShapeSelectedListener(OnShapeSelectedListener onShapeSelectedListener) {
        this.onShapeSelectedListener = onShapeSelectedListener;
    }

    /** The picture's load target, cleared when the page is destroyed. */
    public void setTarget(Target<Bitmap> target) {
        this.target = target;
    }

    public void setCurrentWidth(int currentWidth) {
        this.currentWidth = currentWidth;
    }

    public void setCurrentHeight(int currentHeight) {
        this.currentHeight = currentHeight;
    }

    /** The page's size changed to width x height: its shapes are redrawn against it. */
    public void resetDisplayRec(int width, int height) {
        // The old size is read before the fields change, because getPageWidth and getPageHeight
        // depend on them.
        float oldWidth = getPageWidth();
        float oldHeight = getPageHeight();
        currentWidth = width;
        currentHeight = height;
        float newWidth = getPageWidth();
        float newHeight = getPageHeight();
        // Scales only when both sizes are known and differ, so no ratio is taken against 0. For
        // example, going from 800x600 to 1600x1200 gives sx = sy = 2: the point (100,50) becomes
        // (200,100) and a stroke of 4 becomes 8.
        if (oldWidth > 0 && oldHeight > 0 && newWidth > 0 && newHeight > 0
                && (oldWidth != newWidth || oldHeight != newHeight)) {
            float sx = newWidth / oldWidth;
            float sy = newHeight / oldHeight;
            for (Shape shape : shapes.values()) {
                scalePoints(shape, sx, sy);
            }
            // The stroke in progress is not in shapes, so it is scaled separately.
            if (drawing != null) {
                scalePoints(drawing, sx, sy);
            }
        }
        invalidate();
    }

    private static void scalePoints(Shape shape, float sx, float sy) {
        for (PointF point : shape.getPoints()) {
            point.x *= sx;
            point.y *= sy;
        }
        // Line width and font size are taken against the page width, as in LPShapeConverter.
        shape.getPaint().setStrokeWidth(shape.getPaint().getStrokeWidth() * sx);
        shape.getPaint().setTextSize(shape.getPaint().getTextSize() * sx);
    }

    /** (Re)starts the timer that shows a remote stroke's append cursor and hides it when the stroke pauses. */
    public void startShapeCursorTimer() {
        // Only sets the flag; appendShape posts cursorTick itself for each piece.
        cursorTimerOn = true;
    }

    // ---- shapes ----

    public float getPageWidth() {
        // Falls back to the view width until the picture size is set.
        return currentWidth > 0 ? currentWidth : getWidth();
    }

    public float getPageHeight() {
        return currentHeight > 0 ? currentHeight : getHeight();
    }

    public List<Shape> getShapes() {
        // Returns a copy, so callers and eraseFilterShapes can remove from the map while they
        // iterate.
        return new ArrayList<>(shapes.values());
    }

    public Shape getShape(String id) {
        return shapes.get(id);
    }

    /** Adds the shape, or replaces the one with its id. */
    public void addShape(Shape shape) {
        // A null shape or a shape without an id is ignored.
        if (shape == null || shape.id == null) {
            return;
        }
        shapes.put(shape.id, shape);
        invalidate();
    }

    /** Adds a stroke's appended piece to its shape and shows the cursor at its end. */
    public void appendShape(String id, LPShapeModel model) {
        // A piece for an id that is not on the page is dropped.
        Shape shape = shapes.get(id);
        if (shape == null) {
            return;
        }
        // The converter maps the model's points against the current page size, so they land in the
        // same coordinates as the stored points.
        LPShapeConverter.appendPoints(shape, model, getPageWidth(), getPageHeight());
        if (LPConstants.ENABLE_SHOW_SHAPE_APPEND_CURSOR && cursorTimerOn && !shape.getPoints().isEmpty()) {
            cursorPoint = shape.getPoints().get(shape.getPoints().size() - 1);
            // Removing the pending tick before posting a new one keeps the cursor visible while
            // pieces keep arriving; it hides one second after the last piece.
            removeCallbacks(cursorTick);
            postDelayed(cursorTick, CURSOR_SHOW_MS);
        }
        invalidate();
    }

    /** Removes the shapes with the given ids (comma separated). */
    public void removeShapes(String ids) {
        if (ids == null) {
            return;
        }
        // Ids are trimmed, so "a, b" removes a and b; unknown ids are skipped.
        for (String id : ids.split(",")) {
            Shape removed = shapes.remove(id.trim());
            // Removing the selected shape clears the selection and tells the selection listener.
            if (removed != null && removed == selected) {
                select(null);
            }
        }
        invalidate();
    }

    /** Clears the page's shapes (locally only). */
    public void onShapeClear() {
        // Only the local map is cleared; no send listener is called.
        shapes.clear();
        select(null);
        invalidate();
    }

    /** Clears every shape on the page and returns their ids, comma separated ("" if none). */
    public String eraseShapes() {
        // With no spared roles, every shape is cleared.
        return eraseFilterShapes();
    }

    /** Clears the page's shapes but those drawn by the given roles; returns the ids cleared. */
    public String eraseFilterShapes(LPConstants.LPUserType... spared) {
        List<LPConstants.LPUserType> keep = Arrays.asList(spared);
        StringBuilder ids = new StringBuilder();
        // Iterates over a copy because it removes from the map as it goes.
        for (Shape shape : getShapes()) {
            // A shape with a null role is never spared. For example, sparing Teacher on shapes a
            // (Teacher), b (Student) and c (null role) removes b and c and returns "b,c".
            if (shape.userRole != null && keep.contains(shape.userRole)) {
                continue;
            }
            shapes.remove(shape.id);
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(shape.id);
        }
        select(null);
        invalidate();
        return ids.toString();
    }

    /**
     * Shows the text typed so far at the point tapped in text mode (or near the page's top left);
     * it is placed and sent when the typing ends ({@link #invalidateTextBoundary()}). Returns false
     * when the text is empty.
     */
    public boolean sendDrawTextConfirmed(String text) {
        if (text == null || text.isEmpty()) {
            // Empty text drops the preview but leaves pendingTextPoint, so later typing goes to
            // the same place.
            if (drawing instanceof TextShape) {
                drawing = null;
                invalidate();
            }
            return false;
        }
        // With no tapped point, the text is placed at 10% of the page size; on a 1000x750 page
        // that is (100,75).
        PointF at = pendingTextPoint != null ? pendingTextPoint
                : new PointF(getPageWidth() * 0.1f, getPageHeight() * 0.1f);
        // Keeping the point means every later call while typing reuses it.
        pendingTextPoint = at;
        Paint paint = newPaint(0);
        // The size is divided by viewScale, so the text is paintTextSize view pixels at the
        // current zoom; for example, 24 at scale 2 becomes 12 page units.
        paint.setTextSize(paintTextSize / viewScale());
        paint.setTypeface(Typeface.create(Typeface.DEFAULT,
                (ShapeUtils.isFontWeight ? Typeface.BOLD : 0) | (ShapeUtils.isFontItalic ? Typeface.ITALIC : 0)));
        TextShape shape = new TextShape(paint, text);
        // Each call builds a new preview with a fresh id; only the last one is committed by
        // invalidateTextBoundary.
        shape.id = newShapeId();
        shape.userRole = userRole;
        shape.addPoint(at.x, at.y);
        drawing = shape;
        invalidate();
        return true;
    }

    public boolean hasPendingText() {
        return pendingTextPoint != null;
    }

    /** Ends a stroke in progress as if the finger was lifted. */
    public void forceTouchEnd() {
        if (drawing != null) {
            finishDrawing();
        }
    }

    // ---- touch ----

    private boolean isDrawingMode() {
        // Edit modes apply only when touch is allowed and the page is not a preview; otherwise
        // touches fall through to fling, pan and zoom.
        return touchAble && !previewDoc && (pptEditMode == LPConstants.PPTEditMode.ShapeMode
                || pptEditMode == LPConstants.PPTEditMode.EraserMode
                || pptEditMode == LPConstants.PPTEditMode.SelectMode);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isDrawingMode()) {
            ViewParent parent = getParent();
            if (parent != null) {
                // Stops the parent, such as the pager, from taking the gesture as a swipe while
                // the user draws.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            onMotionEvent(new LPMotionEvent(event));
            return true;
        }
        // Returning false lets the parent handle the touch when touch is disabled.
        if (!touchAble) {
            return false;
        }
        // The fling detector sees the event first, then PhotoView handles zoom and pan.
        flingDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /** A touch or pen event at getX(), getY() in the view: draws, erases or moves per the edit mode. */
    public void onMotionEvent(LPMotionEvent event) {
        // Converts view coordinates to page coordinates, so the stored points do not depend on the
        // zoom.
        PointF p = toPage(event.getX(), event.getY());
        boolean down = event.isActionDown();
        // Cancel and leave count as a lift, so the stroke still ends and is sent.
        boolean up = event.isActionUp() || event.isActionCancel() || event.isActionLeave();
        switch (pptEditMode) {
            case ShapeMode:
                onDraw(p, down, up);
                break;
            case EraserMode:
                // The eraser works on down and move; the lift erases nothing.
                if (!up) {
                    eraseAt(p);
                }
                break;
            case SelectMode:
                onSelect(p, down, up);
                break;
            default:
                break;
        }
        // Updated after the mode handler runs, so onSelect sees the previous point while computing
        // the delta.
        lastPagePoint = p;
    }

    private void onDraw(PointF p, boolean down, boolean up) {
        LPConstants.ShapeType type = shapeType == null ? LPConstants.ShapeType.Doodle : shapeType;
        // Text mode only records where the finger lifted; the text itself comes through
        // sendDrawTextConfirmed.
        if (type == LPConstants.ShapeType.Text) {
            if (up) {
                pendingTextPoint = p;
            }
            return;
        }
        // A new shape starts on down, or on a move that arrives with no stroke in progress, for
        // example after forceTouchEnd in the middle of a gesture.
        if (down || drawing == null) {
            drawing = newShape(type);
            drawing.addPoint(p.x, p.y);
        }
        // A figure keeps its start point and replaces its end point. A down at (10,10) gives
        // [(10,10),(10,10)]; a move to (30,40) gives [(10,10),(30,40)].
        if (drawing instanceof FigureShape) {
            if (drawing.getPoints().size() > 1) {
                drawing.getPoints().remove(drawing.getPoints().size() - 1);
            }
            drawing.addPoint(p.x, p.y);
        } else if (drawing instanceof LaserShape) {
            // The laser holds one point and is sent on every event as a live pointer; it is never
            // stored.
            drawing.getPoints().clear();
            drawing.addPoint(p.x, p.y);
            if (shapeSendListener != null) {
                shapeSendListener.laserShapeUpdate(drawing, viewInfo());
            }
        } else if (!down) {
            drawing.addPoint(p.x, p.y);
        }
        if (up) {
            finishDrawing();
        }
        invalidate();
    }

    private void finishDrawing() {
        Shape shape = drawing;
        // Clearing drawing first means a later forceTouchEnd cannot finish and send the same shape
        // twice.
        drawing = null;
        // On lift the laser is neither stored nor sent; the redraw just removes it from the page.
        if (shape instanceof LaserShape) {
            invalidate();
            return;
        }
        addShape(shape);
        if (shapeSendListener != null) {
            shapeSendListener.sendShape(shape, viewInfo());
        }
    }

    private Shape newShape(LPConstants.ShapeType type) {
        Shape shape;
        switch (type) {
            case Doodle:
                shape = new DoodleShape(newPaint(shapeStrokeWidth));
                break;
            case MarkerDoodle:
                // A marker is three times the doodle width, with the converter's marker alpha.
                Paint marker = newPaint(shapeStrokeWidth * 3);
                marker.setAlpha(LPShapeConverter.MARKER_ALPHA);
                shape = new DoodleShape(marker);
                break;
            case Mouse:
            case Point:
                // The laser dot is 6 view pixels at the current zoom.
                shape = new LaserShape(newPaint(0), 6 / viewScale());
                break;
            default:
                shape = new FigureShape(newPaint(customShapeStrokeWidth), type);
                break;
        }
        // Every laser gets the fixed id "laser"; other shapes get a fresh random id.
        shape.id = type == LPConstants.ShapeType.Mouse || type == LPConstants.ShapeType.Point ? "laser" : newShapeId();
        shape.userRole = userRole;
        return shape;
    }

    /** A paint in the shape colour, its stroke strokeWidth view pixels wide at the current zoom. */
    private Paint newPaint(float strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(shapeColor);
        // Dividing by the zoom makes the line strokeWidth view pixels wide now; for example, 4 at
        // scale 2 is 2 page units, and it keeps that page width if the zoom changes later.
        paint.setStrokeWidth(strokeWidth / viewScale());
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    private void eraseAt(PointF p) {
        Shape hit = shapeAt(p);
        if (hit == null || !canErase(hit)) {
            return;
        }
        // The shape is removed locally before the erase is reported.
        shapes.remove(hit.id);
        invalidate();
        if (shapeSendListener != null) {
            shapeSendListener.eraseShape(hit, hit.id, getPageNumber());
        }
    }

    /** Teachers and assistants erase any shape; others spare theirs unless erasing them is allowed. */
    private boolean canErase(Shape shape) {
        // For example, a student with enableEraseTeacherPaint off cannot erase a Teacher shape,
        // but can erase a Student shape or one with a null role.
        if (userRole == LPConstants.LPUserType.Teacher || userRole == LPConstants.LPUserType.Assistant
                || enableEraseTeacherPaint) {
            return true;
        }
        return shape.userRole != LPConstants.LPUserType.Teacher && shape.userRole != LPConstants.LPUserType.Assistant;
    }

    private void onSelect(PointF p, boolean down, boolean up) {
        if (down) {
            // A down picks the top shape under the finger; a down on an empty spot clears the
            // selection.
            select(shapeAt(p));
            selectedMoved = false;
        } else if (selected != null && lastPagePoint != null) {
            // A move drags the selected shape by the distance from the previous event's point.
            selected.offset(p.x - lastPagePoint.x, p.y - lastPagePoint.y);
            selectedMoved = true;
        }
        // The update is sent once, on lift, and only if the shape actually moved.
        if (up && selected != null && selectedMoved) {
            selectedMoved = false;
            if (shapeSendListener != null) {
                List<Shape> list = new ArrayList<>();
                list.add(selected);
                shapeSendListener.shapeUpdate(list, viewInfo());
            }
        }
        invalidate();
    }

    private void select(Shape shape) {
        // The listener is called only on a change, so selecting the same shape again is silent.
        boolean changed = shape != selected;
        selected = shape;
        if (changed && onShapeSelectedListener != null) {
            onShapeSelectedListener.onShapeSelected(shape != null);
        }
    }

    /** The top shape at p (in page coordinates), or null. */
    private Shape shapeAt(PointF p) {
        // For example, 8 dp at density 2 is 16 view pixels, which is 8 page units at scale 2.
        float slop = TOUCH_SLOP_DP * getResources().getDisplayMetrics().density / viewScale();
        List<Shape> list = getShapes();
        // Scans from the last-drawn shape, so the topmost hit wins.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).contains(p.x, p.y, slop)) {
                return list.get(i);
            }
        }
        return null;
    }

    @Override
    protected boolean onDoubleTapAt(MotionEvent e) {
        PointF p = toPage(e.getX(), e.getY());
        Shape hit = shapeAt(p);
        // A double tap on a text shape goes to the listener as a shape tap and does not zoom.
        if (hit instanceof TextShape && onDoubleTapListener != null) {
            onDoubleTapListener.onDoubleTapOnShape(hit);
            return true;
        }
        if (onDoubleTapListener != null) {
            onDoubleTapListener.onDoubleTapConfirmed();
        }
        // When double-tap scaling is disabled, the tap is consumed without zooming.
        return !doubleTapScaleEnable || super.onDoubleTapAt(e);
    }

    private LPWhiteboardViewInfo viewInfo() {
        LPWhiteboardViewInfo info = new LPWhiteboardViewInfo();
        // Each snapshot carries the page size at the time of sending, so receivers can relate the
        // points to it.
        info.viewWidth = getPageWidth();
        info.viewHeight = getPageHeight();
        info.docId = docId;
        info.page = getPageNumber();
        info.isEnd = 1;
        return info;
    }

    private static String newShapeId() {
        // 16 hex characters taken from a random UUID.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    // ---- page matrix and drawing ----

    /** Maps page coordinates onto the view: the page fitted (or covering) and centred, then zoomed. */
    private Matrix pageMatrix() {
        Matrix m = new Matrix();
        // The fit step needs both page and view sizes. Without them the matrix is only the zoom,
        // so page coordinates equal unzoomed view coordinates.
        if (currentWidth > 0 && currentHeight > 0 && getWidth() > 0 && getHeight() > 0) {
            float fit = fitScale(currentWidth, currentHeight);
            m.postScale(fit, fit);
            // Centres the fitted page. For example, in covered mode a 1000x750 page in a 1080x1920
            // view gets fit 1.08 and is 1080x810, so it is shifted down by (1920-810)/2 = 555.
            m.postTranslate((getWidth() - currentWidth * fit) / 2f, (getHeight() - currentHeight * fit) / 2f);
        }
        // The zoom is applied after the fit, so it works in view pixels.
        m.postConcat(getZoomMatrix());
        return m;
    }

    /** View pixels per page unit. */
    private float viewScale() {
        float[] v = new float[9];
        pageMatrix().getValues(v);
        // Reads the x scale as the uniform page-to-view scale; a non-positive value falls back to
        // 1, so the divisions that use it stay finite.
        return v[Matrix.MSCALE_X] > 0 ? v[Matrix.MSCALE_X] : 1f;
    }

    private PointF toPage(float x, float y) {
        Matrix inverse = new Matrix();
        // The inverse of the same matrix that onDraw uses, so a touch lands on the point drawn
        // under the finger.
        pageMatrix().invert(inverse);
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return new PointF(pt[0], pt[1]);
    }

    @Override
    protected float fitScale(float w, float h) {
        if (pptShowWay == LPConstants.LPPPTShowWay.SHOW_COVERED) {
            // Covered mode fits the width only, so a tall page can extend past the view and be
            // scrolled.
            return getWidth() / w;
        }
        return super.fitScale(w, h);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Only a real drawable ends the loading state; clearing the image keeps it.
        if (drawable != null) {
            loading = false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onWindowSizeListener != null) {
            onWindowSizeListener.onWindowSizeChange(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The picture is drawn first by PhotoView, then the shapes over it.
        super.onDraw(canvas);
        canvas.save();
        // After this, the canvas works in page coordinates, so sizes meant to look constant on
        // screen are divided by viewScale.
        canvas.concat(pageMatrix());
        for (Shape shape : shapes.values()) {
            shape.draw(canvas);
            // The owner name is drawn at the top-left corner of the shape's bounds.
            if (showPaintOwner && shape.userName != null) {
                RectF box = shape.getBounds();
                ownerPaint.setTextSize(10 * getResources().getDisplayMetrics().density / viewScale());
                canvas.drawText(shape.userName, box.left, box.top, ownerPaint);
            }
        }
        if (drawing != null) {
            drawing.draw(canvas);
        }
        if (selected != null) {
            selectPaint.setStrokeWidth(getResources().getDisplayMetrics().density / viewScale());
            // The selection box is drawn one density pixel wide on screen.
            canvas.drawRect(selected.getBounds(), selectPaint);
        }
        if (cursorPoint != null) {
            float r = 4 * getResources().getDisplayMetrics().density / viewScale();
            // The append cursor is an outline circle in the selection paint, 4 dp in radius.
            canvas.drawCircle(cursorPoint.x, cursorPoint.y, r, selectPaint);
        }
        // Restoring first means the loading text is drawn in view coordinates and is not zoomed.
        canvas.restore();
        if (loading && getDrawable() == null) {
            canvas.drawText("loading", getWidth() / 2f, getHeight() / 2f, loadingPaint);
        }
    }

    /** Where the page is drawn in this view (after its fit and zoom). */
    public RectF getPageRect() {
        // Maps the full page rectangle through pageMatrix, so the result includes both the fit
        // offset and the zoom.
        RectF rect = new RectF(0, 0, getPageWidth(), getPageHeight());
        pageMatrix().mapRect(rect);
        return rect;
    }

    /** Ends the text being typed (it is placed and sent) and redraws the page. */
    public void invalidateTextBoundary() {
        // Commits the preview: it is stored under its id and sent, and then stops being the stroke
        // in progress.
        if (drawing instanceof TextShape) {
            addShape(drawing);
            if (shapeSendListener != null) {
                shapeSendListener.sendShape(drawing, viewInfo());
            }
            drawing = null;
        }
        // The point is cleared even when there is no text, so the next text needs a new tap or
        // uses the default spot.
        pendingTextPoint = null;
        invalidate();
    }

    @Override
    public void destroy() {
        // Stops the cursor and cancels any pending tick, so cursorTick does not run after the page
        // is gone.
        cursorTimerOn = false;
        removeCallbacks(cursorTick);
        drawing = null;
        pendingTextPoint = null;
        cursorPoint = null;
        shapes.clear();
        // Notifies the selection listener if a shape was selected.
        select(null);
        // Resets the picture flags, so a reused view loads from the url's own host at normal size.
        isLoadLargePic = false;
        backupPicHostIndex = -1;
        if (target != null) {
            try {
                // Cancels the picture load and releases its target.
                Glide.with(getContext()).clear(target);
            } catch (IllegalArgumentException ignored) {
                // the activity is already gone, and its requests with it
            }
            target = null;
        }
    }
}
