package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The room server's refusals of a login end the launch with their own errors (LiveRoomContextImpl's
 * room-server step): a second teacher where the teacher is to be unique, a kicked-out user, a full
 * room.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomLoginRefusalTest {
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

    private LPError refusal(String number, LPConstants.LPUserType type) {
        return stage.launch(number, number, type).await("refusal of " + number).error;
    }

    @Test
    public void theRoomServerRefusalsAreTheLaunchErrors() {
        stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        assertEquals(-39, refusal("t2", LPConstants.LPUserType.Teacher).getCode());

        stage.room.kick("s1");
        LPError kicked = refusal("s1", LPConstants.LPUserType.Student);
        assertEquals(-21, kicked.getCode());
        assertEquals("You were removed from the room", kicked.getMessage());

        stage.room.maxUsers = 1;
        assertEquals(-10, refusal("s2", LPConstants.LPUserType.Student).getCode());
    }
}
