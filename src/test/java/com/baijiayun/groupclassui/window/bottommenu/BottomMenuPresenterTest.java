/*
 * Drives BottomMenuPresenter for a teacher and a student in the same class, with a proxy view that
 * logs every call as a string. The menu helper puts the room on the router, builds the presenter,
 * hands it the router and subscribes. The test follows the raise-hand flow across class start and
 * the teacher's ban, then the chat and user-list toggles published on the student's router. The
 * logs are copy-on-write lists because the awaits poll them while calls may still be added.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import static com.baijiayun.livecore.StandinRoom.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.RouterImpl;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BottomMenuPresenterTest {

    /** The menu view, recording each call as "name" or "name:arg,...". */
    private static BottomMenuContract.View recorder(List<String> calls) {
        // The proxy implements the whole view interface, so any method the presenter calls is
        // logged and returns null.
        return (BottomMenuContract.View) Proxy.newProxyInstance(BottomMenuContract.View.class.getClassLoader(),
                new Class<?>[]{BottomMenuContract.View.class}, (proxy, method, args) -> {
                    // A call without arguments has null args and logs a bare name such as
                    // "showSpeakApplyNormal"; others log like "showForbidHandsUpStatus:[true]"
                    // through Arrays.toString.
                    calls.add(args == null ? method.getName() : method.getName() + ":" + Arrays.toString(args));
                    return null;
                });
    }

    private static BottomMenuPresenter menu(RouterImpl router, LiveRoom room, List<String> calls) {
        // The room goes on the router before the presenter sees it, and subscribe starts its
        // listening; destroy at the end stops it.
        router.setLiveRoom(room);
        BottomMenuPresenter presenter = new BottomMenuPresenter(recorder(calls), RuntimeEnvironment.getApplication());
        presenter.setRouter(router);
        presenter.subscribe();
        return presenter;
    }

    /**
     * A student's raised hand: refused with a reminder before class, counting down once class
     * started; the teacher's menu forbids raising hands and the student's menu shows it; the chat
     * and user-list buttons toggle their windows through the router.
     */
    @Test
    public void raiseHandForbidAndMenuToggles() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (StandinRoom standin = new StandinRoom(91011, "Group class")) {
            // The five-second raise-hand timeout is set in the partner settings before either user
            // enters.
            standin.room.partnerSettings.addProperty("live_raise_hand_timeout", 5);
            LiveRoom teacher = standin.enter("t-1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = standin.enter("s-1", "Student", LPConstants.LPUserType.Student);
            List<String> studentCalls = new CopyOnWriteArrayList<>();
            RouterImpl studentRouter = new RouterImpl();
            BottomMenuPresenter studentMenu = menu(studentRouter, student, studentCalls);

            // Before class starts the request is refused: a reminder goes to the router and the
            // button is set back to normal.
            studentMenu.speakApply();
            assertEquals(app.getString(R.string.bjysc_closed_class_not_start_error),
                    studentRouter.getSubjectValueByKey(EventKey.ReminderMessage, String.class));
            assertTrue(studentCalls.contains("showSpeakApplyNormal"));

            teacher.requestClassStart();
            // Waits on the student's own room, since that is the room this menu uses.
            await("class start", student::isClassStarted);
            studentMenu.speakApply();
            // The countdown call carries arguments, so it is matched by prefix.
            await("raise-hand countdown", () -> studentCalls.stream().anyMatch(c -> c.startsWith("showSpeakApplyCountDown")));

            List<String> teacherCalls = new CopyOnWriteArrayList<>();
            // The teacher gets a separate router; only the student's router is read for the
            // toggles.
            BottomMenuPresenter teacherMenu = menu(new RouterImpl(), teacher, teacherCalls);
            teacherMenu.changeForbidHandsUpStatus();
            // The ban travels through the class to the student's menu, which is told true.
            await("the ban reaches the student", () -> studentCalls.contains("showForbidHandsUpStatus:[true]"));

            studentMenu.navigateToChat();
            // Each call flips DisplayChat, first to true and then back to false.
            assertEquals(Boolean.TRUE, studentRouter.getSubjectValueByKey(EventKey.DisplayChat, Boolean.class));
            studentMenu.navigateToChat();
            assertEquals(Boolean.FALSE, studentRouter.getSubjectValueByKey(EventKey.DisplayChat, Boolean.class));
            studentMenu.navigateToUserList();
            // The user-list button flips between UserList and Close.
            assertEquals(UserStatus.UserList, studentRouter.getSubjectValueByKey(EventKey.DisplayUserList, UserStatus.class));
            studentMenu.navigateToUserList();
            assertEquals(UserStatus.Close, studentRouter.getSubjectValueByKey(EventKey.DisplayUserList, UserStatus.class));
            // Both presenters stop listening before the try block closes the rooms.
            studentMenu.destroy();
            teacherMenu.destroy();
        }
    }
}
