/*
 * Parses server JSON through LPJsonUtils into response models and checks the lenient conversions,
 * then writes the models back to check that their codes survive the round trip.
 */
package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.utils.LPJsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lenient reading of server messages every part of the core relies on (LPJsonUtils' gson). */
@RunWith(RobolectricTestRunner.class)
public class ServerMessageParseTest {

    @Test
    public void numbersFlagsCodesAndSecondsAreReadLeniently() {
        // A non-numeric code reads as 0, a nonzero started as true and a quoted count as a number,
        // while code 1 maps to the Limit speak state and the UDP link type.
        LPResRoomLoginModel login = LPJsonUtils.parseString("{\"message_type\":\"login_res\",\"code\":\"x\","
                + "\"started\":2,\"user_count\":\"3\",\"speak_state\":1,\"link_type\":1,\"class_id\":\"1001\"}", LPResRoomLoginModel.class);
        assertEquals(0, login.code);
        assertTrue(login.started);
        assertEquals(3, login.userCount);
        assertEquals(LPConstants.LPSpeakState.Limit, login.speakState);
        assertEquals(LPConstants.LPLinkType.UDP, login.linkType);
        assertEquals("1001", login.getClassId());

        LPMessageModel message = LPJsonUtils.parseString("{\"message_type\":\"message_receive\",\"id\":\"7\","
                + "\"content\":\"hi\",\"timestamp\":90,\"from\":{\"id\":\"1000\",\"type\":1,\"end_type\":4}}", LPMessageModel.class);
        // The timestamp is in seconds, so 90 becomes a Date at 90,000 ms.
        assertEquals(90_000L, message.getTimestamp().getTime());
        // User type 1 reads as Teacher and end type 4 as Android.
        assertEquals(LPConstants.LPUserType.Teacher, message.getFrom().getType());
        assertEquals(LPConstants.LPEndType.Android, message.getFrom().getEndType());

        // Writing gives the codes back, and dates in seconds.
        assertTrue(LPJsonUtils.toString(message).contains("\"timestamp\":90"));
        assertTrue(LPJsonUtils.toString(login).contains("\"speak_state\":1"));
    }

    @Test
    public void aShortResultKeepsItsDataUnread() {
        // code and msg fill errNo and message, while data stays a JSON tree whose text comes back
        // unchanged.
        LPShortResult result = LPJsonUtils.parseString("{\"code\":5,\"msg\":\"expired\",\"data\":{\"a\":[1]}}", LPShortResult.class);
        assertEquals(5, result.errNo);
        assertEquals("expired", result.message);
        assertEquals("{\"a\":[1]}", result.data.toString());
    }
}
