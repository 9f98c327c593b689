/*
 * Checks that the room server's refusals end a launch with errors on its listener, and that a
 * class switch moves a group room's student into its parent room. Each test gets a fresh one-room
 * server. LiveSDK.checkTeacherUnique is a static flag, so it is set before every test and put back
 * after it.
 */
package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * LiveRoomContextImpl's launch steps on the stand-in server: the room server's refusals of a login,
 * and a class switch from a group room to its parent room and back.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomLaunchTest {
    private StandinRoom stage;

    @Before
    public void setUp() throws Exception {
        stage = new StandinRoom(4001, "Refusals");
        LiveSDK.checkTeacherUnique = true;
    }

    @After
    public void tearDown() throws Exception {
        stage.close();
        LiveSDK.checkTeacherUnique = true;
    }

    /** The room server's refusals end the launch with their errors. */
    private LPError refusal(String number, LPConstants.LPUserType type) {
        // The number doubles as the user name, and the launch's error is returned, which is null
        // if the launch succeeded.
        return stage.launch(number, number, type).await("refusal of " + number).error;
    }

    @Test
    public void theRoomServerRefusalsAreTheLaunchErrors() {
        stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        // With checkTeacherUnique on and t1 already inside, a second teacher is refused.
        assertEquals(-39, refusal("t2", LPConstants.LPUserType.Teacher).getCode());

        stage.room.kick("s1");
        // s1 is kicked before it ever enters, so its first login is refused with the kick's error
        // code and message.
        LPError kicked = refusal("s1", LPConstants.LPUserType.Student);
        assertEquals(-21, kicked.getCode());
        assertEquals("You were removed from the room", kicked.getMessage());

        // Only t1 is inside, since t2 and s1 were refused, so a limit of 1 leaves no place for s2.
        stage.room.maxUsers = 1;
        assertEquals(-10, refusal("s2", LPConstants.LPUserType.Student).getCode());
    }

    private static boolean lists(LiveRoom room, String number) {
        // A linear search of the room's online list by user number.
        for (IUserModel user : room.getOnlineUserVM().getOnlineUserList()) {
            if (number.equals(user.getNumber())) {
                return true;
            }
        }
        return false;
    }

    /** A switch told to a group room takes its users to the parent room: another launch of the room steps. */
    @Test
    public void aClassSwitchTakesTheGroupToItsParentRoom() {
        stage.server.addRoom(4000, "Large class");
        stage.room.parentId = 4000;
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        // The watcher enters the parent room directly so it can observe who arrives there.
        LPSignEnterRoomModel inParent = stage.sign("w1", "Watcher", LPConstants.LPUserType.Assistant);
        inParent.roomId = 4000;
        LiveRoom watcher = stage.enter(inParent);
        StandinRoom.Launch launch = new StandinRoom.Launch();
        // switchRoom runs inside the class-switch callback and launches the room steps again for
        // the parent room, with launch recording how that ends.
        student.getObservableOfClassSwitch().subscribe(x -> student.switchRoom(launch));

        teacher.requestSwitchClass();
        assertNull(launch.await("switch to the parent room").error);
        assertEquals(4000, student.getRoomInfo().roomId);
        assertTrue(student.isParentRoom());
        // The student must also appear in the parent room's online list as another user there sees
        // it.
        StandinRoom.await("the student in the parent room", () -> lists(watcher, "s1"));
    }
}
