/*
 * Holds the board toolbar's current drawing settings and broadcasts each change to every
 * registered board. Colour and doodle width are stored per tool in enum maps and read through
 * currentSrc, so what a getter returns depends on which tool setShapeType last chose. A tool with
 * nothing stored falls back to the constructor's colour and width. Setters store first and then
 * notify, so a listener reading the getters during a callback sees the new value. Edit mode,
 * custom stroke width and text size are single values shared by all tools.
 */
package com.baijiayun.groupclassui.container;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one paint of the synced board: edit mode, shape type, colour, stroke widths and text size
 * the toolbar chose. Colour and doodle width are kept per tool (brush, marker, graph, text); the
 * tool of the last chosen shape type is the current one. Every board that draws (PPT windows, the
 * blackboard, small blackboards) registers as a listener and is told each change.
 */
public class ShapePaint {

    /**
     * Copy-on-write, so a board may unregister inside a callback without breaking the loop that is
     * notifying it.
     */
    private final List<IShapePaintListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<BaseUIConstant.SelectSrc, Integer> colors = new EnumMap<>(BaseUIConstant.SelectSrc.class);
    private final Map<BaseUIConstant.SelectSrc, Float> doodleWidths = new EnumMap<>(BaseUIConstant.SelectSrc.class);
    /**
     * Stays Brush until setShapeType is first called.
     */
    private BaseUIConstant.SelectSrc currentSrc = BaseUIConstant.SelectSrc.Brush;
    private LPConstants.PPTEditMode pptEditMode = LPConstants.PPTEditMode.Normal;
    private LPConstants.ShapeType shapeType = LPConstants.ShapeType.Doodle;
    private final int defaultColor;
    private final float defaultWidth;
    private float customStrokeWidth;
    private int textSize = 14;

    public ShapePaint(int color, float width) {
        this.defaultColor = color;
        this.defaultWidth = width;
        // The custom width starts at the same default as the doodle width.
        this.customStrokeWidth = width;
    }

    public void registerShapePaintListener(IShapePaintListener listener) {
        // Null and a listener already present are ignored, so each board hears of a change once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterShapePaintListener(IShapePaintListener listener) {
        listeners.remove(listener);
    }

    public void removeAllListener() {
        listeners.clear();
    }

    public LPConstants.PPTEditMode getPPtEditMode() {
        return pptEditMode;
    }

    public void setPPtEditMode(LPConstants.PPTEditMode mode) {
        pptEditMode = mode;
        for (IShapePaintListener listener : listeners) {
            listener.onShapeEditModeChange(mode);
        }
    }

    public LPConstants.ShapeType getShapeType() {
        return shapeType;
    }

    /** Picks the tool and its shape type; the tool's own colour and width become current. */
    public void setShapeType(BaseUIConstant.SelectSrc src, LPConstants.ShapeType type) {
        // Stored before notifying, so the getters called below already answer for the new tool.
        currentSrc = src;
        shapeType = type;
        for (IShapePaintListener listener : listeners) {
            // Each board gets these three calls in this order, and the colour and width are the
            // new tool's: switching from Brush to Marker sends Marker's stored colour, or the
            // default if Marker has none.
            listener.onShapeTypeChange(type);
            listener.onShapeColorChange(getShapeColor());
            listener.onShapeDoodleStrokeWidthChange(getDoodleStrokeWidth());
        }
    }

    public int getShapeColor() {
        Integer color = colors.get(currentSrc);
        return color == null ? defaultColor : color;
    }

    /** Keeps the colour of the data's tool; boards hear it when that tool is the current one. */
    public void setShapeColor(ColorSelectData data) {
        colors.put(data.getSelectSrc(), data.getSelectColor());
        // A colour for another tool is only stored: choosing red for Marker while Brush is current
        // tells no board until Marker is chosen.
        if (data.getSelectSrc() == currentSrc) {
            for (IShapePaintListener listener : listeners) {
                listener.onShapeColorChange(data.getSelectColor());
            }
        }
    }

    public float getDoodleStrokeWidth() {
        Float width = doodleWidths.get(currentSrc);
        return width == null ? defaultWidth : width;
    }

    public void setDoodleStrokeWidth(WidthSelectData data) {
        doodleWidths.put(data.getSelectSrc(), data.getSelectWidth());
        // As with colour, a width for a tool that is not current is only kept until that tool is
        // chosen.
        if (data.getSelectSrc() == currentSrc) {
            for (IShapePaintListener listener : listeners) {
                listener.onShapeDoodleStrokeWidthChange(data.getSelectWidth());
            }
        }
    }

    public float getCustomStrokeWidth() {
        return customStrokeWidth;
    }

    public void setCustomStrokeWidth(float width) {
        customStrokeWidth = width;
        for (IShapePaintListener listener : listeners) {
            listener.onShapeCustomStrokeWidthChange(width);
        }
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int size) {
        textSize = size;
        for (IShapePaintListener listener : listeners) {
            listener.onShapeTextSizeChange(size);
        }
    }

    /**
     * An edit of the text being typed (the text before it and after it): the text as typed now
     * goes to the boards that may take it (the one in front).
     */
    public void sendTextConfirmed(String beforeText, String afterText) {
        for (IShapePaintListener listener : listeners) {
            // Only boards able to come to the front get the text, and it arrives with a null shape
            // id.
            if (listener.canBringToForeground()) {
                listener.onSendDrawTextConfirmed(afterText, null);
            }
        }
    }

    /** A board that draws with this paint. */
    public interface IShapePaintListener {
        void onShapeEditModeChange(LPConstants.PPTEditMode pptEditMode);

        void onShapeColorChange(int color);

        void onShapeDoodleStrokeWidthChange(float size);

        void onShapeCustomStrokeWidthChange(float size);

        void onShapeTextSizeChange(int fontSize);

        void onShapeTypeChange(LPConstants.ShapeType type);

        void onSendDrawTextConfirmed(String text, String shapeId);

        /**
         * Decides whether sendTextConfirmed reaches this board.
         */
        boolean canBringToForeground();
    }
}
