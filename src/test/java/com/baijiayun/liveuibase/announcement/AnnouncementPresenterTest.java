/*
 * Checks the room notice end to end through AnnouncementPresenter. A teacher and a student enter
 * one StandinRoom, and each gets a presenter wired to its own RouterViewModel and to a recording
 * view. The teacher's save must then reach the student's view. The recording view keeps what the
 * presenter calls on it, and the test polls those records because notice updates arrive
 * asynchronously.
 */
package com.baijiayun.liveuibase.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The room notice: the teacher's panel edits it, a student's panel shows what the teacher saved. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementPresenterTest {

    private static final class View implements AnnouncementContract.View {
        /**
         * Presenter callbacks append here while StandinRoom.await reads it with contains, so a
         * copy-on-write list keeps a read that overlaps an append from failing.
         */
        final List<String> shown = new CopyOnWriteArrayList<>();
        /**
         * Only the type passed to showCurrUI is kept; the group argument is dropped.
         */
        int ui;
        boolean editable;

        @Override
        public void showBlankTips() {
            shown.add("blank");
        }

        @Override
        public void setNoticeInfo(IAnnouncementModel announcement) {
            shown.add(announcement.getContent() + " " + announcement.getLink());
        }

        @Override
        public void editButtonEnable(boolean enable, int textRes) {
            editable = enable;
        }

        @Override
        public void showCurrUI(int type, int group) {
            ui = type;
        }

        @Override
        public void setPresenter(AnnouncementContract.Presenter presenter) {
        }
    }

    /**
     * The room goes into a fresh router and the router into the presenter before subscribe is
     * called. The assertions right after this returns read the view's mode without waiting, so
     * subscribe must already have set it.
     */
    private static AnnouncementPresenter panel(LiveRoom room, View view) {
        RouterViewModel router = new RouterViewModel();
        router.setLiveRoom(room);
        AnnouncementPresenter presenter = new AnnouncementPresenter(view);
        presenter.setRouter(router);
        presenter.subscribe();
        return presenter;
    }

    @Test
    public void theTeachersNoticeReachesTheStudentWithItsLink() throws Exception {
        try (StandinRoom stage = new StandinRoom(9700L, "Notice")) {
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            View teacherView = new View();
            View studentView = new View();
            AnnouncementPresenter teacherPanel = panel(teacher, teacherView);
            panel(student, studentView);
            // The teacher's and student's panels end up with different UI types, 1001 and 1003,
            // and only the teacher's panel gets an enabled edit button and passes
            // canOperateNotice.
            assertEquals(1001, teacherView.ui);
            assertTrue(teacherView.editable && teacherPanel.canOperateNotice());
            assertEquals(1003, studentView.ui);
            assertFalse(studentView.editable);
            // The empty-notice tip shows only after the room answers, so it is awaited rather than
            // asserted.
            StandinRoom.await("the empty notice", () -> teacherView.shown.contains("blank"));

            teacherPanel.saveAnnouncement("Homework: page 12", "example.org/hw");
            StandinRoom.await("the student's notice", () -> studentView.shown.contains("Homework: page 12 http://example.org/hw"));
        }
    }
}
