/*
 * A Robolectric test of replacing a seated student when the seats are full. Two students enter as
 * plain LiveRooms and the teacher through a GroupClassActivity. An OnlineUserPresenter, built with
 * a listener proxy that does nothing and wired to the screen's router, is asked to seat both
 * students. With the one seat taken, the presenter publishes a ReplaceUserWithStatus on
 * UserWhenFullActiveAdd instead of seating anyone. The test collects that event, opens the replace
 * dialog from it with ReplaceWindowGenerateUtil, and replaces through the dialog.
 */
package com.baijiayun.groupclassui;

import static com.baijiayun.livecore.StandinRoom.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baijiayun.groupclassui.dialog.ActiveUserFullAndReplaceDialog;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.user.IUserInteractionListener;
import com.baijiayun.groupclassui.user.OnlineUserPresenter;
import com.baijiayun.groupclassui.user.ReplaceUserWithStatus;
import com.baijiayun.groupclassui.util.ReplaceWindowGenerateUtil;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SeatReplaceTest {

    /**
     * A linear scan of the teacher's active-user list by number; an empty list gives false.
     */
    private static boolean seated(LiveRoom room, String number) {
        for (IUserModel user : room.getOnlineUserVM().getActiveUserList()) {
            if (number.equals(user.getNumber())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With the one seat taken, putting a second student on a seat opens the replace dialog; picking
     * the seated student there takes them off and seats the new one.
     */
    @Test
    public void aFullSeatIsReplacedThroughTheDialog() throws Exception {
        try (StandinRoom stage = new StandinRoom(1104, "Seat class")) {
            // One seat, matched by getMaxActiveUsers returning 1 below.
            stage.room.classSettings.addProperty("max_users", 1);
            // Backup seats without auto on-stage: the teacher's seats take students only when put there.
            stage.room.classSettings.addProperty("max_backup_users", 10);
            stage.room.classSettings.addProperty("auto_on_stage", 0);
            LiveRoom first = stage.enter("s1", "First", LPConstants.LPUserType.Student);
            LiveRoom second = stage.enter("s2", "Second", LPConstants.LPUserType.Student);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            InteractiveClassUI.enterRoom(host, stage.sign("t1", "Teacher", LPConstants.LPUserType.Teacher));
            ActivityController<GroupClassActivity> controller = GroupClassExample.start(host, "teacher's entry");
            GroupClassActivity screen = controller.get();
            IRouter router = screen.getRouter();
            LiveRoom teacher = router.getLiveRoom();
            assertEquals(1, teacher.getMaxActiveUsers());

            // Every listener call returns null. That works for void and object results, but a
            // method returning a primitive would throw when called.
            IUserInteractionListener listener = (IUserInteractionListener) Proxy.newProxyInstance(
                    IUserInteractionListener.class.getClassLoader(), new Class<?>[]{IUserInteractionListener.class},
                    (proxy, method, args) -> null);
            OnlineUserPresenter presenter = new OnlineUserPresenter(listener);
            presenter.setRouter(router);
            List<ReplaceUserWithStatus> waiting = new CopyOnWriteArrayList<>();
            // The subscription is made before the seating calls. Its size is then checked without
            // waiting, so the event must be published during the second call.
            router.getPublishSubjectByKey(EventCode.UserWhenFullActiveAdd).ofType(ReplaceUserWithStatus.class).subscribe(waiting::add);

            presenter.upOrDownFromSeatContainer(first.getCurrentUser(), true);
            await("the first student seated", () -> seated(teacher, "s1"));
            presenter.upOrDownFromSeatContainer(second.getCurrentUser(), true);
            assertEquals(1, waiting.size());
            assertEquals("s2", waiting.get(0).user.getNumber());

            ReplaceWindowGenerateUtil.generateWindow(screen, router, waiting.get(0));
            // The dialog is looked up by its simple class name, the tag it is shown under.
            ActiveUserFullAndReplaceDialog dialog = (ActiveUserFullAndReplaceDialog) screen.getSupportFragmentManager()
                    .findFragmentByTag(ActiveUserFullAndReplaceDialog.class.getSimpleName());
            assertEquals(1, dialog.getSeatedUsers().size());
            dialog.replace(dialog.getSeatedUsers().get(0));
            await("the second student seated instead", () -> seated(teacher, "s2") && !seated(teacher, "s1"));
            // After the replacement the dialog is either being removed or already detached.
            assertTrue(dialog.isRemoving() || !dialog.isAdded());
            controller.destroy();
        }
    }
}
