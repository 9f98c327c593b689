/*
 * Checks that ShapePaint keeps colour and width choices under the tool that made them. They reach
 * registered boards only when that tool is current or becomes current. A recording Board logs
 * every callback as a string, so tests compare the exact sequence heard. The second test follows
 * typed text, which goes only to a board that can come to the foreground, and then the removal of
 * all listeners.
 */
package com.baijiayun.groupclassui.container;

import static org.junit.Assert.assertEquals;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.liveuibase.base.BaseUIConstant.SelectSrc;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The board's paint: colour and width kept per tool, told to the boards as the tool changes. */
public class ShapePaintTest {

    /**
     * Logs every callback with its value in arrival order, and answers canBringToForeground with
     * the flag it was built with.
     */
    private static final class Board implements ShapePaint.IShapePaintListener {
        final List<String> heard = new ArrayList<>();
        final boolean inFront;

        Board(boolean inFront) {
            this.inFront = inFront;
        }

        @Override public void onShapeEditModeChange(LPConstants.PPTEditMode mode) { heard.add("mode " + mode); }
        @Override public void onShapeColorChange(int color) { heard.add("color " + Integer.toHexString(color)); }
        @Override public void onShapeDoodleStrokeWidthChange(float size) { heard.add("width " + size); }
        @Override public void onShapeCustomStrokeWidthChange(float size) { heard.add("custom " + size); }
        @Override public void onShapeTextSizeChange(int fontSize) { heard.add("text " + fontSize); }
        @Override public void onShapeTypeChange(LPConstants.ShapeType type) { heard.add("type " + type); }
        @Override public void onSendDrawTextConfirmed(String text, String shapeId) { heard.add("confirm " + text); }
        @Override public boolean canBringToForeground() { return inFront; }
    }

    @Test
    public void eachToolKeepsItsColourAndWidthAndBoardsHearTheCurrentToolsOnly() {
        // The constructor's colour and width become the brush's starting values, as the reads
        // below show.
        ShapePaint paint = new ShapePaint(0xFF1795FF, 2f);
        Board board = new Board(true);
        paint.registerShapePaintListener(board);
        paint.setShapeColor(new ColorSelectData(SelectSrc.Marker, 0xFFFF0000));
        paint.setDoodleStrokeWidth(new WidthSelectData(SelectSrc.Marker, 12f));
        // The brush is the current tool: the marker's choices are kept but not told.
        assertEquals(new ArrayList<String>(), board.heard);
        // The getter returns the current tool's colour, so the marker's red stays out of sight.
        assertEquals(0xFF1795FF, paint.getShapeColor());

        paint.setShapeType(SelectSrc.Marker, LPConstants.ShapeType.MarkerDoodle);
        // Switching to the marker announces the type first, then the marker's stored colour and
        // width, in that order.
        assertEquals(List.of("type MarkerDoodle", "color ffff0000", "width 12.0"), board.heard);
        paint.setShapeType(SelectSrc.Brush, LPConstants.ShapeType.Doodle);
        // Back on the brush, the getters give the constructor values again, not the marker's.
        assertEquals(0xFF1795FF, paint.getShapeColor());
        assertEquals(2f, paint.getDoodleStrokeWidth(), 0f);
    }

    @Test
    public void typedTextIsConfirmedOnTheBoardInFrontOnly() {
        ShapePaint paint = new ShapePaint(0xFF1795FF, 2f);
        Board behind = new Board(false);
        Board front = new Board(true);
        paint.registerShapePaintListener(behind);
        paint.registerShapePaintListener(front);
        // The board receives "hello", the second argument, as its text.
        paint.sendTextConfirmed("hell", "hello");
        // This board answers false to canBringToForeground and hears nothing.
        assertEquals(List.of(), behind.heard);
        assertEquals(List.of("confirm hello"), front.heard);
        paint.removeAllListener();
        // After removeAllListener, the text-size change reaches no board.
        paint.setTextSize(20);
        assertEquals(List.of("confirm hello"), front.heard);
    }
}
