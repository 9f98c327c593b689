/*
 * Tests WhiteboardView and ShapeDispatcher without a server: the Sent listener captures gestures
 * on a page view, and its models, taken in page fractions, are fed to other views through the
 * dispatcher. The page helper sets the document id and index, then the page size in pixels, then
 * the view size. The shape helper turns fractions into shapes on a 400 by 300 page. The checks
 * cover scaling between page sizes, routing by document, page and layer, and which roles' shapes a
 * student may move or erase.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.LPWhiteboardViewInfo;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhiteboardViewTest {
    /** What a page sent, as models taken against its page size. */
    static class Sent implements WhiteboardView.LPShapeSendListener {
        /**
         * Each callback appends one entry, so the string form of the list shows what was sent and
         * in which order.
         */
        final List<String> events = new ArrayList<>();
        /**
         * The model of the most recent add or update; appends, laser updates and erases leave it
         * alone.
         */
        LPShapeModel last;

        /**
         * Converted against the width and height in the info the view sent with the shape.
         */
        private LPShapeModel model(Shape shape, LPWhiteboardViewInfo info) {
            return LPShapeConverter.getModelFromShape(shape, info.viewWidth, info.viewHeight, 0, 0, 0);
        }

        @Override
        public void sendShape(Shape shape, LPWhiteboardViewInfo info) {
            last = model(shape, info);
            events.add("add " + info.docId + "/" + info.page);
        }

        @Override
        public void sendShapeAppend(Shape shape, LPWhiteboardViewInfo info, int index) {
            events.add("append");
        }

        @Override
        public void shapeUpdate(List<Shape> shapeList, LPWhiteboardViewInfo info) {
            last = model(shapeList.get(0), info);
            events.add("update " + shapeList.get(0).id);
        }

        @Override
        public void laserShapeUpdate(Shape shape, LPWhiteboardViewInfo info) {
            events.add("laser");
        }

        @Override
        public boolean eraseShape(Shape shape, String shapeId, int page) {
            events.add("erase " + shapeId);
            return true;
        }
    }

    /** A page of pageW x pageH shown in a w x h view. */
    private static WhiteboardView page(String docId, int index, int pageW, int pageH, int w, int h) {
        WhiteboardView view = new WhiteboardView(RuntimeEnvironment.getApplication());
        view.setIdentity(docId, index, 0);
        view.resetDisplayRec(pageW, pageH);
        view.layout(0, 0, w, h);
        return view;
    }

    /**
     * Events go straight to onTouchEvent: the first point presses, the last releases and any
     * between move, 10 ms apart.
     */
    private static void touch(WhiteboardView view, float[]... points) {
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(0, i * 10L, action, points[i][0], points[i][1], 0));
        }
    }

    /**
     * A rectangle from (x, y) to (x + 0.1, y + 0.1) in page fractions, set up as a shape on d1
     * page 1 and converted to 400 by 300 pixels. For example, 0.5 gives 200..240 by 150..180.
     */
    private static Shape shape(String id, LPConstants.LPUserType role, float x, float y) {
        LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
        model.docId = "d1";
        model.page = 1;
        model.shape = new LPShapeModel();
        model.shape.id = id;
        model.shape.setShapeType(LPConstants.ShapeType.Rect);
        model.shape.userRole = role;
        model.shape.points = "[{\"x\":\"" + x + "\",\"y\":\"" + y + "\"},{\"x\":\"" + (x + 0.1f) + "\",\"y\":\"" + (y + 0.1f) + "\"}]";
        return LPShapeConverter.getShapeFromModel(model.shape, 400, 300);
    }

    @Test
    public void aStrokeIsSentInPageFractionsAndLandsOnlyOnTheSamePageOfTheOtherUserAtItsSize() {
        WhiteboardView drawn = page("d1", 1, 1024, 768, 400, 300); // the page fills the view
        Sent sent = new Sent();
        drawn.setShapeSendListener(sent);
        drawn.setPPTEditMode(LPConstants.PPTEditMode.ShapeMode);
        // The points 100,75 and 300,225 are a quarter and three quarters of the view, both ways.
        touch(drawn, new float[]{100, 75}, new float[]{200, 150}, new float[]{300, 225});
        assertEquals("[add d1/1]", sent.events.toString());
        // A freehand stroke goes out as a Doodle, in one add with no appends.
        assertEquals(LPConstants.ShapeType.Doodle, sent.last.getShapeType());

        ShapeDispatcher dispatcher = new ShapeDispatcher();
        // Both receivers show a 2048 by 1536 page, so the fractions turn into different pixels
        // than the sender's; other is page 2 of the same document.
        WhiteboardView same = page("d1", 1, 2048, 1536, 800, 600);
        WhiteboardView other = page("d1", 2, 2048, 1536, 800, 600);
        dispatcher.addWhiteboard(same);
        dispatcher.addWhiteboard(other);
        LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
        model.docId = "d1";
        model.page = 1;
        model.shape = sent.last;
        // The dispatcher delivers only to the view with the model's document and page.
        dispatcher.updateShapeInfo(model);
        assertEquals(0, other.getShapes().size());
        List<PointF> points = same.getShapes().get(0).getPoints();
        assertEquals(3, points.size());
        assertEquals(512f, points.get(0).x, 1f); // a quarter of the page, both ways
        // The last point: three quarters of 1536 is 1152.
        assertEquals(1152f, points.get(2).y, 1f);

        // Deleting by document, page and shape id removes the shape from that page.
        dispatcher.deleteShape(new LPResRoomShapeDelModel("d1", 1, sent.last.id));
        assertEquals(0, same.getShapes().size());
    }

    @Test
    public void aStudentErasesAndMovesButSparesTheTeachersShapesUnlessAllowed() {
        // Page and view are both 400 by 300, so a page pixel is a view pixel.
        WhiteboardView view = page("d1", 1, 400, 300, 400, 300);
        Sent sent = new Sent();
        view.setShapeSendListener(sent);
        view.setUserRole(LPConstants.LPUserType.Student);
        view.addShape(shape("t", LPConstants.LPUserType.Teacher, 0.1f, 0.1f)); // 40..80 x 30..60
        view.addShape(shape("s", LPConstants.LPUserType.Student, 0.5f, 0.5f)); // 200..240 x 150..180

        view.setPPTEditMode(LPConstants.PPTEditMode.SelectMode);
        // The drag starts inside s, so s moves 40 px to the right and the teacher's t is not
        // touched.
        touch(view, new float[]{220, 160}, new float[]{240, 160}, new float[]{260, 160});
        assertEquals("[update s]", sent.events.toString());
        assertEquals(0.6f, Float.parseFloat(sent.last.x), 0.01f); // moved 40 px of 400

        view.setPPTEditMode(LPConstants.PPTEditMode.EraserMode);
        // As a student, erasing at the middle of t leaves both shapes.
        touch(view, new float[]{60, 45}, new float[]{60, 45});
        assertEquals(2, view.getShapes().size());
        // After its move s spans 240..280, so this lands on it.
        touch(view, new float[]{260, 160}, new float[]{260, 160});
        assertNull(view.getShape("s"));
        view.setEnableEraseTeacherPaint(true);
        touch(view, new float[]{60, 45}, new float[]{60, 45});
        assertEquals("[update s, erase s, erase t]", sent.events.toString());

        view.addShape(shape("t2", LPConstants.LPUserType.Teacher, 0.1f, 0.1f));
        view.addShape(shape("s2", LPConstants.LPUserType.Student, 0.5f, 0.5f));
        view.addShape(shape("s3", LPConstants.LPUserType.Student, 0.7f, 0.7f));
        ShapeDispatcher dispatcher = new ShapeDispatcher();
        dispatcher.addWhiteboard(view);
        // The two roles passed are spared: only the student shapes s2 and s3 are erased, and their
        // ids come back joined by a comma.
        assertEquals("s2,s3", dispatcher.eraseFilterShapes("d1", 1,
                LPConstants.LPUserType.Teacher, LPConstants.LPUserType.Assistant));
        assertTrue(view.getShape("t2") != null);
    }

    @Test
    public void aShapeKeepsItsPlaceOnThePageWhenThePageSizeChanges() {
        WhiteboardView view = page("d1", 1, 400, 300, 400, 300);
        view.addShape(shape("s", LPConstants.LPUserType.Student, 0.5f, 0.5f)); // 200..240 x 150..180
        // Doubling the page size doubles the pixels: 0.5 of 800 is 400, and the lower corner, 0.6
        // of 600, is 360.
        view.resetDisplayRec(800, 600);
        assertEquals(400f, view.getShape("s").getPoints().get(0).x, 0.1f);
        assertEquals(360f, view.getShape("s").getPoints().get(1).y, 0.1f);
    }

    @Test
    public void onASmallBlackboardAShapeGoesToTheBoardOfItsLayer() {
        ShapeDispatcher dispatcher = new ShapeDispatcher();
        // In small blackboard mode the boards' document ids are a layer prefix, an underscore and
        // the shared id s_0_99.
        dispatcher.setIsInSbbMode(true);
        WhiteboardView teacherBoard = page("t_s_0_99", 0, 0, 0, 400, 300);
        WhiteboardView studentBoard = page("1234_s_0_99", 0, 0, 0, 400, 300);
        dispatcher.addWhiteboard(teacherBoard);
        dispatcher.addWhiteboard(studentBoard);
        // The boards were built with a zero page size; this sets the size shapes are converted to,
        // so 0.5 of 400 becomes 200.
        dispatcher.setWhiteboardWidthAndHeight(400, 300);
        LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
        model.docId = "s_0_99";
        model.layer = "1234";
        model.shape = new LPShapeModel();
        model.shape.id = "d";
        model.shape.setShapeType(LPConstants.ShapeType.Doodle);
        model.shape.points = "[{\"x\":\"0.5\",\"y\":\"0.5\"}]";
        dispatcher.updateShapeInfo(model);
        // The model's layer 1234 sends the shape only to the board whose id begins with it.
        assertEquals(0, teacherBoard.getShapes().size());
        assertEquals(200f, studentBoard.getShape("d").getPoints().get(0).x, 0.1f);
    }
}
