/*
 * Runs the synced-board part of a two-participant scenario on a teacher's and a student's
 * activity. run takes the steps in a fixed order: each teacher action is followed by an await on
 * the student's board, then a log line and a screen of each participant. Later steps depend on
 * earlier ones, since the drawings go on the window openPicture opens and the shape counts 1, 2
 * and 3 build up on that same page. Static helpers find the SyncContainer, the page shown in a
 * PPTView, a document's window, the laser layer and the first shown view of a type. pick opens a
 * toolbar tool's popup and taps its clickable views by index.
 */
package com.baijiayun.groupclassui;

import static com.baijiayun.livecore.StandinRoom.await;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.baijiayun.groupclassui.container.SyncContainer;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.layer.FullScreenLayer;
import com.baijiayun.groupclassui.window.blackboard.BlackboardWindow;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbar.DrawLineMode;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDocUpdateExtraModel;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.dranevia.Screens;

import org.robolectric.shadows.ShadowToast;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import zxyb.ZxybSdk;

/**
 * The synced board's steps of the group class example: the blackboard drawn on with the smart pen,
 * a document opened on the board, turned, drawn on, maximised and put in full screen (the
 * full-screen layer with its floating toolbar), the laser pointer, the web page. The teacher acts,
 * the student's board follows; each step is printed and each screen written.
 */
final class GroupClassBoardSteps {

    /**
     * The activity whose actions drive each step.
     */
    private final GroupClassActivity teacher;
    /**
     * The activity whose board is awaited to follow the teacher's.
     */
    private final GroupClassActivity student;

    GroupClassBoardSteps(GroupClassActivity teacher, GroupClassActivity student) {
        this.teacher = teacher;
        this.student = student;
    }

    private static void log(String line) {
        System.out.println("[groupclass] board: " + line);
    }

    /**
     * Saves the teacher's screen first and then the student's, named for example
     * "groupclass-board-01-blackboard-teacher" for the name "01-blackboard", and logs each path.
     */
    private void screens(String name) throws Exception {
        log("screen: " + GroupClassExample.screen(teacher, "groupclass-board-" + name + "-teacher"));
        log("screen: " + GroupClassExample.screen(student, "groupclass-board-" + name + "-student"));
    }

    /**
     * Returns the first direct child of the sync container area that is a SyncContainer, and
     * throws AssertionError when there is none, so a missing board fails the run at once.
     */
    static SyncContainer board(GroupClassActivity activity) {
        ViewGroup area = activity.findViewById(R.id.activity_group_class_sync_container);
        for (int i = 0; i < area.getChildCount(); i++) {
            if (area.getChildAt(i) instanceof SyncContainer) {
                return (SyncContainer) area.getChildAt(i);
            }
        }
        throw new AssertionError("no synced board");
    }

    /**
     * Treats the PPTView's first child as the pager and returns the page whose tag equals the
     * current page index. The tag is an Object, so the index is boxed before equals. Returns null
     * while no such page exists, which the awaits that wait for a page rely on.
     */
    static WhiteboardView shown(PPTView view) {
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
     * -1 for a missing page keeps "no page yet" apart from an empty page, so an await for a count
     * of 1 cannot pass before the page exists.
     */
    private static int shapes(PPTView view) {
        WhiteboardView page = shown(view);
        return page == null ? -1 : page.getShapes().size();
    }

    private static BlackboardWindow blackboard(GroupClassActivity activity) {
        return board(activity).getBlackboardLayer().getBlackImageWindow();
    }

    /**
     * Matches on the real doc id and returns null until that document's window is on the board,
     * which lets the awaits poll it.
     */
    static PPTWindow window(GroupClassActivity activity, String docId) {
        for (PPTWindow window : board(activity).getPPTWindows()) {
            if (docId.equals(window.getRealDocId())) {
                return window;
            }
        }
        return null;
    }

    /**
     * Sends one event per x at a fixed y, 10 ms apart: the first is DOWN, the last UP, the ones
     * between MOVE. For xs 40, 80, 120, 160 that gives DOWN at 40, MOVE at 80 and 120, and UP at
     * 160. Two equal xs, such as 200, 200, give a tap. A single x gives only DOWN, because the
     * first-index test is checked first.
     */
    static void touch(View view, float y, float... xs) {
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, action, xs[i], y, 0));
        }
    }

    /**
     * Steps run strictly in order and share state: the document window, the page's shape count and
     * the brush picked earlier all carry into later steps.
     */
    void run() throws Exception {
        SyncContainer teacherBoard = board(teacher);
        // Both blackboards must have their document list before anything is drawn or logged on
        // them.
        await("both blackboards", () -> !blackboard(teacher).getPPTView().getDocList().isEmpty()
                && !blackboard(student).getPPTView().getDocList().isEmpty());
        log("the board of each: " + teacherBoard.getWidth() + "x" + teacherBoard.getHeight()
                + ", the blackboard (document 0) under the documents");
        log("the stage's toolbar: the teacher's shown " + teacher.findViewById(R.id.activity_toolbar_brush_image).isShown()
                + " (with the toolbox button " + teacher.findViewById(R.id.activity_toolbar_box_image).isShown()
                + "), the student's (no drawing right) shown " + student.findViewById(R.id.activity_toolbar_brush_image).isShown());
        screens("01-blackboard");

        // The smart pen: the teacher gives the student the drawing right; the student takes the
        // brush and writes on the writing board connected to the student's device.
        teacher.getLiveRoom().getSpeakQueueVM().requestStudentDrawingAuthChange(true, student.getLiveRoom().getCurrentUser().getNumber());
        await("the student's drawing right", () -> student.getLiveRoom().getSpeakQueueVM().getDrawingAuth());
        student.getRouter().getSubjectByKey(EventKey.DrawLineModeEnable).onNext(Collections.singletonList(DrawLineMode.LINE_MODE));
        // The connect type is set on the SDK before connectZXYB, so the connection is made as a
        // USB device.
        ZxybSdk.connectTypeCode = LPConstants.ZXYBConnectType.TYPE_USB.getType();
        student.getLiveRoom().getZXYBVM().connectZXYB();
        await("the writing board", () -> student.getLiveRoom().getZXYBVM().getConnectedDevice() != null);
        ZxybSdk.pen(2000, 2000, 0.5f, 1);
        // Seven pen points, x from 3000 to 9000 in steps of 1000 with y = 2000 + x/3. For example
        // x=3000 gives y=3000 and x=9000 gives y=5000, the same point the final call sends.
        for (int x = 3000; x <= 9000; x += 1000) {
            ZxybSdk.pen(x, 2000 + x / 3f, 0.5f, 2);
        }
        ZxybSdk.pen(9000, 5000, 0.5f, 3);
        // The stroke is written on the student's device and awaited on the teacher's blackboard,
        // which shows it crossed the room as one shape.
        await("the pen's stroke on the teacher's blackboard", () -> shapes(blackboard(teacher).getPPTView()) == 1);
        log("the student writes with the smart pen (" + student.getLiveRoom().getZXYBVM().getConnectedDevice().name
                + "): the stroke is on both blackboards (student " + shapes(blackboard(student).getPPTView())
                + ", teacher " + shapes(blackboard(teacher).getPPTView()) + " shape)");
        screens("02-pen");
        ZxybSdk.disconnect();

        // The blackboard scrolled to its second page (the room's update, as the teacher's other
        // device sends it): the student's board scrolls there and tells the page.
        LPResRoomDocUpdateModel scroll = new LPResRoomDocUpdateModel();
        // Document "0" is the blackboard, as the log line above names it.
        scroll.docId = "0";
        scroll.docUpdateExtraModel = new LPDocUpdateExtraModel();
        // One third as a float string, "0.33333334", is the scroll position this update carries.
        scroll.docUpdateExtraModel.scrollTop = String.valueOf(1f / 3);
        // Toasts are reset so the await only sees a toast raised by this update.
        ShadowToast.reset();
        teacher.getLiveRoom().getDocListVM().requestDocUpdate(scroll);
        // Flushes the main looper on every poll so the posted toast can appear.
        await("the blackboard's page reminder", () -> {
            GroupClassExample.idle();
            return ShadowToast.getTextOfLatestToast() != null;
        });
        log("the blackboard scrolled a page down in the room: the reminder \"" + ShadowToast.getTextOfLatestToast() + "\"");
        screens("02a-blackboard-page");

        // A document: the teacher uploads a picture and opens it on the board.
        LPDocListViewModel.DocModel doc = openPicture(teacher, student, "0.1", "0.1", "0.5", "0.6");
        PPTWindow studentWindow = window(student, doc.docId);
        log("the teacher opens " + doc.name + " on the board: the student's window at " + studentWindow.getView().getLeft()
                + "," + studentWindow.getView().getTop() + " size " + studentWindow.getView().getWidth() + "x"
                + studentWindow.getView().getHeight() + ", " + studentWindow.getPPTView().getDocList().size() + " page");
        screens("03-document");

        // The teacher picks the brush on the toolbar, its widest line and the fourth colour (red), and
        // draws on the document (touch).
        PopupWindow brush = pick(teacher, R.id.activity_toolbar_brush_image, "04a-brush-window", 3, 7);
        PPTWindow teacherWindow = window(teacher, doc.docId);
        // Touch is sent only once the teacher's current page exists, because shown returns null
        // before that.
        await("the teacher's page", () -> shown(teacherWindow.getPPTView()) != null);
        // A stroke at y 60 from x 40 to 160: DOWN, two MOVEs, UP.
        touch(shown(teacherWindow.getPPTView()), 60, 40, 80, 120, 160);
        await("the stroke on the student's document", () -> shapes(studentWindow.getPPTView()) == 1);
        Shape stroke = shown(studentWindow.getPPTView()).getShapes().get(0);
        log("the teacher draws on the document: the student's page has " + shapes(studentWindow.getPPTView())
                + " shape, a stroke " + stroke.getPaint().getStrokeWidth() + " wide (in the page's units) in #" + Integer.toHexString(stroke.getPaint().getColor()));
        screens("04-document-stroke");

        // A shape: the shape tool's window, its second shape, drawn on the document.
        pick(teacher, R.id.activity_toolbar_graph_image, "04b-shape-window", 1);
        touch(shown(teacherWindow.getPPTView()), 120, 60, 100, 140);
        // The count of 2 includes the stroke from before, since both shapes are on the same page.
        await("the shape on the student's document", () -> shapes(studentWindow.getPPTView()) == 2);
        log("the teacher draws a " + shown(studentWindow.getPPTView()).getShapes().get(1).getClass().getSimpleName()
                + " on the document: the student's page has it too");
        screens("04c-document-shape");

        // A text: the text tool opens its size and colour window and the text input at the
        // screen's bottom; the teacher taps the page where the text goes, types it and sends it.
        pick(teacher, R.id.activity_toolbar_word_image, "04d-text-window");
        // A tap at (200, 30) places the text before the input is filled in.
        touch(shown(teacherWindow.getPPTView()), 30, 200, 200);
        EditText typed = teacher.findViewById(R.id.window_message_send_et);
        typed.setText("Hello class");
        log("the teacher types \"" + typed.getText() + "\": screen " + GroupClassExample.screen(teacher, "groupclass-board-04e-text-typed-teacher"));
        teacher.findViewById(R.id.window_message_send_btn).performClick();
        // Third shape on the page; index 2 is the text, so the cast to TextShape follows from that
        // order.
        await("the text on the student's document", () -> shapes(studentWindow.getPPTView()) == 3);
        log("the student's page shows the text \"" + ((TextShape) shown(studentWindow.getPPTView()).getShapes().get(2)).getText() + "\"");
        // A second tap on the text tool leaves it, and the input is then checked to be gone by its
        // lookup returning null.
        teacher.findViewById(R.id.activity_toolbar_word_image).performClick();
        GroupClassExample.idle();
        log("the teacher leaves the text tool: the text input closed " + (teacher.findViewById(R.id.window_message_send_et) == null));
        screens("04f-document-text");
        // The marker's window is opened and closed without tapping any item.
        pick(teacher, R.id.activity_toolbar_marker_image, "04g-marker-window");

        // The laser pointer, from the toolbar.
        teacher.findViewById(R.id.activity_toolbar_laser_image).performClick();
        GroupClassExample.idle();
        // Only direct children of the teacher's board are searched for the laser layer.
        LaserShapeLayer teacherLaser = laser(teacherBoard);
        await("the laser on", teacherLaser::isEnableDrawLaser);
        // DOWN and MOVE without UP keep the pointer live while the student's layer is awaited and
        // the screens are saved; the UP comes after that.
        teacherLaser.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 150, 0));
        teacherLaser.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 220, 160, 0));
        LaserShapeLayer studentLaser = laser(board(student));
        await("the pointer on the student's laser layer", () -> remotePointer(studentLaser) != null);
        log("the teacher points with the laser: the student's laser layer shows the teacher's pointer at "
                + remotePointer(studentLaser).getPoints());
        screens("07-laser");
        teacherLaser.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 220, 160, 0));
        teacher.findViewById(R.id.activity_toolbar_laser_image).performClick();
        GroupClassExample.idle();
        log("the teacher puts the laser away: on " + teacherLaser.isEnableDrawLaser());

        // Maximised in the board, then full screen: the full-screen layer shows it with its toolbar.
        teacherWindow.maxInSync(false);
        await("the student's window maximised", () -> studentWindow.isMaxInSync());
        log("the teacher maximises the document: maximised at the student too (" + studentWindow.getView().getWidth()
                + "x" + studentWindow.getView().getHeight() + ")");
        screens("05-max");
        teacherWindow.maxInFull(false);
        await("the student's window in full screen", () -> studentWindow.isMaxInFull()
                && studentWindow.getView().getParent() instanceof FullScreenLayer);
        // The teacher's window is read only after the student's is in full screen, and its parent
        // is cast to the full-screen layer that the toolbar is then checked against.
        FullScreenLayer teacherFull = (FullScreenLayer) teacherWindow.getView().getParent();
        await("the teacher's floating toolbar", () -> teacherFull.getToolBarWindow().getView().getParent() == teacherFull);
        log("the teacher puts it in full screen: in the full-screen layer of both, the teacher's floating toolbar over it ("
                + teacherFull.getChildCount() + " views in the layer)");
        screens("06-full-screen");
        // The student's window must leave both the full state and the full-screen layer; the log
        // then reports whether it is still maximised in the board.
        teacherWindow.resetInFull(false);
        await("the student's window back on the board", () -> !studentWindow.isMaxInFull()
                && !(studentWindow.getView().getParent() instanceof FullScreenLayer));
        log("the teacher leaves full screen: the window is back on the board of both, maximised there (max at the student: "
                + studentWindow.isMaxInSync() + ")");

        // The web page: the teacher opens the browser from the toolbox, types an address and opens
        // it for the room.
        GroupClassToolboxSteps.openTool(teacher, "Web page");
        // The browser's address field is the first shown EditText anywhere in the teacher's board.
        await("the teacher's browser", () -> find(board(teacher), EditText.class) != null);
        EditText address = find(board(teacher), EditText.class);
        address.setText("https://example.org/lesson");
        ((ViewGroup) address.getParent()).getChildAt(1).performClick();
        // The student's WebView must exist and show the same address before the step counts as
        // done.
        await("the student's browser with the page", () -> find(board(student), WebView.class) != null
                && "https://example.org/lesson".equals(find(board(student), WebView.class).getUrl()));
        log("the teacher opens a web page for the room: the student's board shows "
                + find(board(student), WebView.class).getUrl());
        screens("08-webpage");
    }

    /**
     * The teacher taps the toolbar's tool: its setting window opens at it (screen); the items at
     * these places are tapped, then a touch outside closes the window.
     */
    static PopupWindow pick(GroupClassActivity teacher, int tool, String name, int... items) throws Exception {
        teacher.findViewById(tool).performClick();
        GroupClassExample.idle();
        PopupWindow window = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        log(teacher.getResources().getResourceEntryName(tool) + " tapped: its window (" + window.getClass().getSimpleName()
                + ") open " + window.isShowing() + ": screen " + Screens.save(window.getContentView(), "groupclass-board-" + name).getPath());
        List<View> clickable = new ArrayList<>();
        clickables(window.getContentView(), clickable);
        for (int item : items) {
            clickable.get(item).performClick();
        }
        window.dismiss();
        GroupClassExample.idle();
        return window;
    }

    /**
     * Collects views in depth-first pre-order, a parent before its children, keeping only those
     * with click listeners; this order is what pick's indices count.
     */
    private static void clickables(View view, List<View> out) {
        if (view.hasOnClickListeners()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickables(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The room's pointer the laser layer shows (its own state, read as the screen draws it). */
    private static Shape remotePointer(LaserShapeLayer layer) {
        // Reads the layer's private "remote" field by reflection; null means no remote pointer has
        // arrived yet. A missing field becomes an AssertionError, which stops the run.
        try {
            java.lang.reflect.Field remote = LaserShapeLayer.class.getDeclaredField("remote");
            remote.setAccessible(true);
            return (Shape) remote.get(layer);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The teacher uploads a picture to the documents and opens it on the board at x, y, width,
     * height (fractions of the board), as the courseware manager does; returns it once both boards
     * show its window.
     */
    static LPDocListViewModel.DocModel openPicture(GroupClassActivity teacher, GroupClassActivity student,
                                                   String x, String y, String width, String height) throws Exception {
        // The student's documents counted once the room's list (the whiteboard first) has come.
        await("the student's documents", () -> !student.getLiveRoom().getDocListVM().getDocList().isEmpty());
        // The new document is expected to be added at the end of the student's list, so its index
        // is this count.
        int before = student.getLiveRoom().getDocListVM().getDocList().size();
        File file = File.createTempFile("slide", ".png");
        // A 320x180 picture filled with one colour, written as PNG to a temporary file for the
        // upload.
        BufferedImage slide = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = slide.createGraphics();
        g.setColor(java.awt.Color.ORANGE);
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ImageIO.write(slide, "png", file);
        // Subscribing starts the upload; its result is ignored, and arrival is checked on the
        // student's list instead.
        teacher.getLiveRoom().getDocListVM().uploadImageToPPT(file.getPath()).subscribe(done -> { });
        await("the picture in the student's documents", () -> student.getLiveRoom().getDocListVM().getDocList().size() == before + 1);
        // Taken from the student's list at the old count, which is the index the appended document
        // has.
        LPDocListViewModel.DocModel doc = student.getLiveRoom().getDocListVM().getDocList().get(before);
        LPDocViewUpdateModel open = new LPDocViewUpdateModel();
        open.docId = doc.docId;
        open.action = "add";
        LPDocViewElementModel element = new LPDocViewElementModel();
        element.docId = doc.docId;
        element.x = x;
        element.y = y;
        element.width = width;
        element.height = height;
        // The update carries the full list of document windows: those the teacher's router already
        // holds plus the new element.
        List<LPDocViewElementModel> all = new ArrayList<>(teacher.getRouter().getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class));
        all.add(element);
        open.all = all;
        teacher.getLiveRoom().getDocListVM().requestDocViewUpdate(open);
        // A width above 0 means the student's window has been laid out as well as added.
        await("the document window at both", () -> window(teacher, doc.docId) != null && window(student, doc.docId) != null
                && window(student, doc.docId).getView().getWidth() > 0);
        return doc;
    }

    /**
     * Looks only at direct children and returns null when no laser layer is among them.
     */
    private static LaserShapeLayer laser(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof LaserShapeLayer) {
                return (LaserShapeLayer) child;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first view of the type that is shown. A matching view that is
     * hidden is skipped, but its children are still searched; null when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
