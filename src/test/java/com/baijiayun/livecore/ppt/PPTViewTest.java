/*
 * Checks end to end that a teacher's actions on one PPTView reach a student's PPTView through the
 * StandinRoom server. A fling turns the page, and a stroke drawn, moved and erased arrives, with
 * positions compared as fractions of each side's page width. A laser press on the teacher's
 * overlay layer must then land at the same page spot on the student's layer. Each step polls with
 * StandinRoom.await until the student's side catches up, while shown and only locate the current
 * page view and its single shape for those polls.
 */
package com.baijiayun.livecore.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The teacher and a student in one room on the stand-in live-class server, each with a PPTView:
 * the teacher turns the page with a fling and draws, moves and erases a stroke on it, and points at
 * it with the laser layer; the student's PPTView and laser layer follow.
 */
@RunWith(RobolectricTestRunner.class)
public class PPTViewTest {
    /**
     * Gives the uploaded picture a file that JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The page view the PPTView shows. */
    private static WhiteboardView shown(PPTView view) {
        // The PPTView's first child holds the page views, each tagged with its page index; null
        // means the current page has no view yet.
        ViewGroup pager = (ViewGroup) view.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof WhiteboardView
                    && Integer.valueOf(view.getCurrentPageIndex()).equals(pager.getChildAt(i).getTag())) {
                return (WhiteboardView) pager.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Stacks the laser layer over the PPTView, both filling the box; the layer is added last, so
     * it is drawn on top.
     */
    private static FrameLayout box(PPTView view, LaserShapeLayer laser) {
        FrameLayout box = new FrameLayout(view.getContext());
        box.addView(view, -1, -1);
        box.addView(laser, -1, -1);
        return box;
    }

    /**
     * Touch events at height y, 10 ms apart: the first x presses, the last releases and those
     * between move.
     */
    private static void touch(WhiteboardView view, float y, float... xs) {
        long t = 0;
        for (int i = 0; i < xs.length; i++, t += 10) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, t, action, xs[i], y, 0));
        }
    }

    /**
     * Returns null unless the current page view exists and holds exactly one shape, so an await on
     * it waits for exactly that state.
     */
    private static Shape only(PPTView view) {
        WhiteboardView page = shown(view);
        return page == null || page.getShapes().size() != 1 ? null : page.getShapes().get(0);
    }

    @Test
    public void pageTurnAndAStrokeDrawnMovedAndErasedAreSeenByTheOther() throws Exception {
        try (StandinRoom standin = new StandinRoom(3101, "ppt")) {
            LiveRoom teacher = standin.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = standin.enter("s1", "Student", LPConstants.LPUserType.Student);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            LinearLayout screen = new LinearLayout(activity);
            screen.setOrientation(LinearLayout.VERTICAL);
            PPTView teacherView = new PPTView(activity);
            PPTView studentView = new PPTView(activity);
            LaserShapeLayer teacherLaser = new LaserShapeLayer(activity);
            LaserShapeLayer studentLaser = new LaserShapeLayer(activity);
            screen.addView(box(teacherView, teacherLaser), new LinearLayout.LayoutParams(-1, 0, 1));
            screen.addView(box(studentView, studentLaser), new LinearLayout.LayoutParams(-1, 0, 1));
            activity.setContentView(screen);
            teacherView.attachLiveRoom(teacher);
            studentView.attachLiveRoom(student);

            File file = folder.newFile("page.png");
            // A plain 64 by 48 PNG is enough, because only its arrival as a second document is
            // checked.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
            List<Boolean> uploaded = new CopyOnWriteArrayList<>();
            teacher.getDocListVM().uploadImageToPPT(file.getPath()).subscribe(uploaded::add);
            StandinRoom.await("the whiteboard and the picture at both", () -> teacherView.getDocList().size() == 2
                    && studentView.getDocList().size() == 2 && shown(teacherView) != null);

            // a fling to the left on the teacher's whiteboard turns to the picture, for both
            touch(shown(teacherView), 100, 300, 250, 200, 150, 100);
            StandinRoom.await("the page turn at the student", () -> studentView.getCurrentPageIndex() == 1
                    && shown(studentView) != null);
            assertEquals(1, teacherView.getCurrentPageIndex());
            StandinRoom.await("the picture on the student's page", () -> shown(studentView).getDrawable() != null);
            // Index 1 of the document list is the uploaded picture, the page the fling turned to.
            String pictureId = studentView.getDocList().get(1).docId;
            assertEquals(pictureId, shown(studentView).getDocId());

            teacherView.setPPTEditMode(LPConstants.PPTEditMode.ShapeMode);
            // Three touch points, x 40, 60 and 80 at y 60, give a stroke of three points.
            touch(shown(teacherView), 60, 40, 60, 80);
            StandinRoom.await("the stroke at the student", () -> only(studentView) != null);
            Shape seen = only(studentView);
            assertEquals(only(teacherView).id, seen.id);
            assertEquals(3, seen.getPoints().size());
            WhiteboardView studentPage = shown(studentView);
            // Positions are compared as fractions of each page's width, to within 0.001, so the
            // check holds at whatever size either side draws its page.
            float startX = seen.getPoints().get(0).x / studentPage.getPageWidth();
            assertEquals(shown(teacherView).getShapes().get(0).getPoints().get(0).x / shown(teacherView).getPageWidth(),
                    startX, 0.001f);

            teacherView.setPPTEditMode(LPConstants.PPTEditMode.SelectMode);
            // In select mode, pressing at x 60, on the stroke, and dragging to 80 moves it to the
            // right.
            touch(shown(teacherView), 60, 60, 70, 80);
            // the move's last update is where the teacher let go (earlier ones come on the way)
            PointF moved = only(teacherView).getPoints().get(0);
            // The await compares fractions, not pixels, as the stroke check did.
            StandinRoom.await("the moved stroke at the student", () -> only(studentView) != null
                    && Math.abs(only(studentView).getPoints().get(0).x / studentPage.getPageWidth()
                    - moved.x / shown(teacherView).getPageWidth()) < 0.001f);
            // The move must also show: the first point ends further right than where the stroke
            // began.
            assertTrue(moved.x / shown(teacherView).getPageWidth() > startX + 0.001f);

            teacherView.setPPTEditMode(LPConstants.PPTEditMode.EraserMode);
            // In eraser mode, a press and release at x 80 lies on the moved stroke; the teacher's
            // own page drops it at once, with no wait.
            touch(shown(teacherView), 60, 80, 80);
            assertTrue(shown(teacherView).getShapes().isEmpty());
            StandinRoom.await("the erased stroke gone at the student", () -> shown(studentView).getShapes().isEmpty());

            // the teacher's laser pointer at the middle of the page is drawn at the middle of the student's
            teacherLaser.setLiveRoom(teacher);
            // Each layer asks its own PPTView for the page position; only the teacher's layer is
            // enabled to draw.
            teacherLaser.setOnChangeLaserShapeListener(teacherView::getPPTPagePositionInfo);
            teacherLaser.enableDrawLaser(true);
            studentLaser.setLiveRoom(student);
            studentLaser.setOnChangeLaserShapeListener(studentView::getPPTPagePositionInfo);
            RectF teacherPage = shown(teacherView).getPageRect();
            // The page rectangle is in the page view's coordinates; adding the page view's screen
            // offset and subtracting the layer's turns it into layer coordinates. If the page view
            // sits 30 px lower than the layer, a page centre y of 100 becomes 130 on the layer.
            int[] layer = new int[2];
            int[] pager = new int[2];
            teacherLaser.getLocationOnScreen(layer);
            shown(teacherView).getLocationOnScreen(pager);
            teacherLaser.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                    teacherPage.centerX() + pager[0] - layer[0], teacherPage.centerY() + pager[1] - layer[1], 0));
            List<PointF> dots = new CopyOnWriteArrayList<>();
            // A canvas that only records the centres of circles drawn on it; the await redraws the
            // student's layer into it until the laser shows up as at least one circle.
            Canvas canvas = new Canvas() {
                @Override
                public void drawCircle(float cx, float cy, float radius, Paint paint) {
                    dots.add(new PointF(cx, cy));
                }
            };
            StandinRoom.await("the teacher's laser at the student", () -> {
                studentLaser.draw(canvas);
                return !dots.isEmpty();
            });
            // The same conversion on the student's side gives where the page centre must be on its
            // layer; one pixel of rounding is allowed.
            RectF studentRect = shown(studentView).getPageRect();
            studentLaser.getLocationOnScreen(layer);
            shown(studentView).getLocationOnScreen(pager);
            assertEquals(studentRect.centerX() + pager[0] - layer[0], dots.get(0).x, 1f);
            assertEquals(studentRect.centerY() + pager[1] - layer[1], dots.get(0).y, 1f);

            // Layers and views are torn down before the try block closes the StandinRoom.
            teacherLaser.onDestroy();
            studentLaser.onDestroy();
            teacherView.destroy();
            studentView.destroy();
        }
    }
}
