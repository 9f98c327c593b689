package com.baijiayun.groupclassui;

import static com.baijiayun.livecore.StandinRoom.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import android.view.View;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.layer.DocumentLayer;
import com.baijiayun.groupclassui.layer.FullScreenLayer;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbar.DrawWidthSettingWindow;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow;
import com.baijiayun.liveuibase.widgets.toolbar.BaseDrawWidthSettingWindow;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.toolbox.browser.BrowserWindow;
import com.baijiayun.liveuibase.toolbox.browser.Tuple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The synced board of two group-class screens (teacher, student) in one stand-in room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SyncBoardTest {

    private static GroupClassActivity enter(StandinRoom stage, String number, String name, LPConstants.LPUserType type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InteractiveClassUI.enterRoom(host, stage.sign(number, name, type));
        ActivityController<GroupClassActivity> controller = GroupClassExample.start(host, number + "'s entry");
        return controller.get();
    }

    /**
     * Documents: a document the teacher opens shows at the student at the room's place (fractions of
     * the board) with only its own pages; full screen moves it into the full-screen layer of both and
     * back onto the board.
     */
    @Test
    public void anOpenedDocumentFollowsTheTeacherIntoFullScreenAndBack() throws Exception {
        try (StandinRoom stage = new StandinRoom(1111, "Board")) {
            GroupClassActivity teacher = enter(stage, "t1", "Teacher", LPConstants.LPUserType.Teacher);
            GroupClassActivity student = enter(stage, "s1", "Student", LPConstants.LPUserType.Student);
            LPDocListViewModel.DocModel doc = GroupClassBoardSteps.openPicture(teacher, student, "0.25", "0.1", "0.5", "0.5");
            PPTWindow atStudent = GroupClassBoardSteps.window(student, doc.docId);
            View board = GroupClassBoardSteps.board(student);
            assertEquals(board.getWidth() / 4, atStudent.getView().getLeft(), 1);
            assertEquals(board.getWidth() / 2, atStudent.getView().getWidth(), 1);
            assertEquals(1, atStudent.getPPTView().getDocList().size());

            GroupClassBoardSteps.window(teacher, doc.docId).maxInFull(false);
            await("full screen at the student", () -> atStudent.getView().getParent() instanceof FullScreenLayer);
            assertSame(atStudent, student.getRouter().getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class));
            GroupClassBoardSteps.window(teacher, doc.docId).resetInFull(false);
            // Leaving full screen, the document stays maximised on the board.
            await("back on the student's board, maximised", () -> atStudent.getView().getParent() instanceof DocumentLayer
                    && atStudent.isMaxInSync());
            assertNull(student.getRouter().getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class));
            assertSame(atStudent, student.getRouter().getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class));
        }
    }

    /** A web page in full screen is shown again, alone, when a document shown over it leaves full screen. */
    @Test
    public void theFullScreenWebPageShowsAgainWhenADocumentOverItLeavesFullScreen() throws Exception {
        try (StandinRoom stage = new StandinRoom(1114, "Board")) {
            GroupClassActivity teacher = enter(stage, "t1", "Teacher", LPConstants.LPUserType.Teacher);
            GroupClassActivity student = enter(stage, "s1", "Student", LPConstants.LPUserType.Student);
            LPDocListViewModel.DocModel doc = GroupClassBoardSteps.openPicture(teacher, student, "0.25", "0.1", "0.5", "0.5");
            BrowserWindow page = new BrowserWindow(teacher);
            teacher.getRouter().getSubjectByKey(EventKey.SetFullScreenWindowOn).onNext(page);
            await("the page in full screen", () -> page.getView().getParent() instanceof FullScreenLayer);
            FullScreenLayer full = (FullScreenLayer) page.getView().getParent();
            PPTWindow window = GroupClassBoardSteps.window(teacher, doc.docId);
            window.maxInFull(false);
            await("the document in full screen", () -> window.getView().getParent() == full);
            window.resetInFull(false);
            await("the document back on the board", () -> window.getView().getParent() instanceof DocumentLayer);
            // The document's floating toolbar leaves with it: the page is alone in the layer.
            assertEquals(1, full.getChildCount());
            assertSame(page.getView(), full.getChildAt(0));
        }
    }

    /**
     * The layout rules: a teacher's move is sent as fractions of the board and moves the student's
     * window; maximising one document keeps the others maximised underneath (cached) and resetting
     * it gives them their own size back; a closed document leaves every board.
     */
    @Test
    public void movesMaximiseCachesAndCloseFollowTheRoom() throws Exception {
        try (StandinRoom stage = new StandinRoom(1112, "Board")) {
            GroupClassActivity teacher = enter(stage, "t1", "Teacher", LPConstants.LPUserType.Teacher);
            GroupClassActivity student = enter(stage, "s1", "Student", LPConstants.LPUserType.Student);
            LPDocListViewModel.DocModel first = GroupClassBoardSteps.openPicture(teacher, student, "0", "0", "0.4", "0.4");
            LPDocListViewModel.DocModel second = GroupClassBoardSteps.openPicture(teacher, student, "0.5", "0.5", "0.3", "0.3");
            PPTWindow firstAtStudent = GroupClassBoardSteps.window(student, first.docId);
            int teacherWidth = GroupClassBoardSteps.board(teacher).getWidth();
            int studentWidth = GroupClassBoardSteps.board(student).getWidth();

            teacher.getRouter().getSubjectByKey(EventKey.RepositionPPTWindow).onNext(new Tuple("move", first.docId, teacherWidth / 2, 0));
            await("the student's window moved", () -> Math.abs(firstAtStudent.getView().getLeft() - studentWidth / 2) <= 1);

            PPTWindow second0 = GroupClassBoardSteps.window(teacher, second.docId);
            int secondWidth = second0.getView().getWidth();
            GroupClassBoardSteps.window(teacher, first.docId).maxInSync(false);
            // The others are cached as the room's "max" comes back to the teacher.
            await("the student's first window maximised, the teacher's second cached", () -> firstAtStudent.isMaxInSync()
                    && second0.isCacheStateMax());
            GroupClassBoardSteps.window(teacher, first.docId).resetInSync(false);
            await("the student's first window back", () -> !firstAtStudent.isMaxInSync());
            await("the teacher's second window back to its size", () -> !second0.isCacheStateMax()
                    && second0.getView().getWidth() == secondWidth);

            teacher.getRouter().getSubjectByKey(EventKey.ClosePPTWindow).onNext(new Tuple(second.docId, true));
            await("the closed document gone from both", () -> GroupClassBoardSteps.window(student, second.docId) == null
                    && GroupClassBoardSteps.window(teacher, second.docId) == null);
            assertFalse(GroupClassBoardSteps.board(student).getPPTWindows().isEmpty());
        }
    }

    /**
     * The toolbar's brush opens its width and colour window at the brush; the teacher's stroke
     * reaches the student in the width and colour picked there.
     */
    @Test
    public void theBrushWindowsWidthAndColourMakeTheStroke() throws Exception {
        try (StandinRoom stage = new StandinRoom(1113, "Board")) {
            GroupClassActivity teacher = enter(stage, "t1", "Teacher", LPConstants.LPUserType.Teacher);
            GroupClassActivity student = enter(stage, "s1", "Student", LPConstants.LPUserType.Student);
            LPDocListViewModel.DocModel doc = GroupClassBoardSteps.openPicture(teacher, student, "0.1", "0.1", "0.5", "0.6");
            PopupWindow brush = GroupClassBoardSteps.pick(teacher, R.id.activity_toolbar_brush_image, "test-brush-window", 3, 7);
            assertTrue(brush instanceof DrawWidthSettingWindow);
            GroupClassBoardSteps.touch(GroupClassBoardSteps.shown(GroupClassBoardSteps.window(teacher, doc.docId).getPPTView()), 60, 40, 80, 120);
            PPTView atStudent = GroupClassBoardSteps.window(student, doc.docId).getPPTView();
            await("the stroke at the student", () -> GroupClassBoardSteps.shown(atStudent) != null
                    && !GroupClassBoardSteps.shown(atStudent).getShapes().isEmpty());
            WhiteboardView page = GroupClassBoardSteps.shown(atStudent);
            Paint stroke = page.getShapes().get(0).getPaint();
            assertEquals(ContextCompat.getColor(teacher, BaseAutoArrangePopupWindow.colorIds[3]), stroke.getColor());
            // Kept in the page's units: the width picked on the teacher's page, the same page width at the student.
            WhiteboardView drawnOn = GroupClassBoardSteps.shown(GroupClassBoardSteps.window(teacher, doc.docId).getPPTView());
            float width = drawnOn.getShapes().get(0).getPaint().getStrokeWidth();
            assertEquals(BaseDrawWidthSettingWindow.pencilPaintSize[3], width * drawnOn.getPageRect().width() / drawnOn.getPageWidth(), 0.05f);
            assertEquals(width, stroke.getStrokeWidth(), 0.01f);
        }
    }
}
