/*
 * Runs a teacher and a student through one shared courseware scene on the StandinRoom server and
 * records each stage. Both PPTViews are stacked in a Robolectric activity, and synthetic touches
 * on the teacher's current page view drive the teacher's actions. After each action,
 * StandinRoom.await blocks until the student's view reflects it, and show settles pending scrolls,
 * prints both views' state and saves a screenshot. The helpers shown, touch and state all read a
 * PPTView through its first child, the container of page views.
 */
package com.baijiayun.livecore.ppt;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.dranevia.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * README example of the live-class documents and whiteboard: a teacher and a student in
 * one room on the stand-in live-class server, each with a PPTView (top: teacher, bottom: student).
 * The teacher uploads a picture to the courseware, turns to it with a fling, draws a stroke on it,
 * moves it and erases it; the student's PPTView follows each step. Prints each step and writes a
 * PNG of the screen after each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class PPTViewExample {
    /**
     * Every progress line carries the same prefix, so show can indent continuation lines under it.
     */
    private static void step(String message) {
        System.out.println("[ppt] " + message);
    }

    /**
     * Picks, among the children of the PPTView's first child, the WhiteboardView whose tag equals
     * the current page index. It returns null while that page view does not exist yet, which is
     * why the awaits also test it for null.
     */
    private static WhiteboardView shown(PPTView view) {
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
     * Sends one horizontal gesture at height y: the first x is a press, the last a release and any
     * between are moves, 10 ms apart. With xs 300, 250, 200, 150, 100 that is a 200 px swipe to
     * the left in 40 ms, a fling; with two equal xs it is a tap in place.
     */
    private static void touch(WhiteboardView view, float y, float... xs) {
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, action, xs[i], y, 0));
        }
    }

    /**
     * Builds one status line such as teacher: page 2/2 followed by the doc id and shape count. The
     * page is shown one-based, and the part in parentheses is left out while no page view is
     * found.
     */
    private static String state(String who, PPTView view) {
        WhiteboardView page = shown(view);
        return who + ": page " + (view.getCurrentPageIndex() + 1) + "/" + view.getDocList().size()
                + (page == null ? "" : " (doc " + page.getDocId() + (page.getDrawable() == null ? ", no picture yet" : "")
                + ", " + page.getShapes().size() + " shape(s))");
    }

    @Test
    public void run() throws Exception {
        try (StandinRoom standin = new StandinRoom(3111, "PPT example")) {
            step("stand-in live-class server at " + standin.server.host());
            LiveRoom teacher = standin.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = standin.enter("s1", "Student", LPConstants.LPUserType.Student);
            step("entered: teacher t1 and student s1");

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            LinearLayout screen = new LinearLayout(activity);
            screen.setOrientation(LinearLayout.VERTICAL);
            PPTView teacherView = new PPTView(activity);
            PPTView studentView = new PPTView(activity);
            TextView info = new TextView(activity);
            info.setTextColor(Color.BLACK);
            info.setBackgroundColor(Color.WHITE);
            // Width -1 is MATCH_PARENT; a height of 0 with weight 1 gives the two PPTViews equal
            // halves of what the info line, which wraps its content (-2), leaves.
            screen.addView(teacherView, new LinearLayout.LayoutParams(-1, 0, 1));
            screen.addView(studentView, new LinearLayout.LayoutParams(-1, 0, 1));
            screen.addView(info, new LinearLayout.LayoutParams(-1, -2));
            activity.setContentView(screen);
            teacherView.attachLiveRoom(teacher);
            studentView.attachLiveRoom(student);

            File file = File.createTempFile("slide", ".png");
            // A 320 by 180 orange picture with a blue bar near its top, so the screenshots show
            // which page is on screen.
            BufferedImage slide = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = slide.createGraphics();
            g.setColor(java.awt.Color.ORANGE);
            g.fillRect(0, 0, 320, 180);
            g.setColor(java.awt.Color.BLUE);
            g.fillRect(20, 20, 280, 40);
            g.dispose();
            ImageIO.write(slide, "png", file);
            List<Boolean> uploaded = new CopyOnWriteArrayList<>();
            teacher.getDocListVM().uploadImageToPPT(file.getPath()).subscribe(uploaded::add);
            // Two documents means the room's whiteboard plus the uploaded picture; the teacher's
            // page view must also exist before touch can be sent to it.
            StandinRoom.await("the picture in both lists", () -> teacherView.getDocList().size() == 2
                    && studentView.getDocList().size() == 2 && shown(teacherView) != null);
            show(screen, info, "01-documents", "the teacher uploaded a picture: both lists have the whiteboard and the picture",
                    teacherView, studentView);

            // The fling starts on the whiteboard and should bring both views to index 1, the
            // picture.
            touch(shown(teacherView), 100, 300, 250, 200, 150, 100);
            StandinRoom.await("the page turn at the student", () -> studentView.getCurrentPageIndex() == 1
                    && shown(studentView) != null);
            show(screen, info, "02-page-turn", "the teacher flings to the picture: the student's view turns with it",
                    teacherView, studentView);

            teacherView.setPPTEditMode(LPConstants.PPTEditMode.ShapeMode);
            // In shape mode this drag draws one stroke along y 60 from x 40 to 120.
            touch(shown(teacherView), 60, 40, 60, 80, 120);
            StandinRoom.await("the stroke at the student", () -> shown(studentView).getShapes().size() == 1);
            show(screen, info, "03-stroke", "the teacher draws a stroke: the student sees it", teacherView, studentView);

            teacherView.setPPTEditMode(LPConstants.PPTEditMode.SelectMode);
            // The first x of the student's copy of the stroke is kept, so the await can tell that
            // the move arrived by seeing that x grow.
            float before = shown(studentView).getShapes().get(0).getPoints().get(0).x;
            // In select mode the press at x 60 lands on the stroke, and dragging 40 px to the
            // right moves it.
            touch(shown(teacherView), 60, 60, 80, 100);
            StandinRoom.await("the moved stroke at the student", () -> shown(studentView).getShapes().size() == 1
                    && shown(studentView).getShapes().get(0).getPoints().get(0).x > before);
            show(screen, info, "04-moved", "the teacher moves it: it moves for the student", teacherView, studentView);

            teacherView.setPPTEditMode(LPConstants.PPTEditMode.EraserMode);
            // In eraser mode a press and release at x 120, which lies on the moved stroke, removes
            // it.
            touch(shown(teacherView), 60, 120, 120);
            StandinRoom.await("the erased stroke gone at the student", () -> shown(studentView).getShapes().isEmpty());
            show(screen, info, "05-erased", "the teacher erases it: it is gone for the student", teacherView, studentView);

            teacherView.destroy();
            studentView.destroy();
        }
    }

    /**
     * First runs the main looper for a simulated second, then puts the caption and both states in
     * the info line. It prints them with continuation lines indented under the prefix and saves
     * the whole screen under the given name.
     */
    private static void show(ViewGroup screen, TextView info, String name, String what, PPTView teacher, PPTView student)
            throws Exception {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // page scrolls end
        String text = what + "\n" + state("teacher", teacher) + "\n" + state("student", student);
        info.setText(text);
        step(text.replace("\n", "\n[ppt]   "));
        step("screen: " + Screens.save(screen, "ppt-" + name));
    }
}
