/*
 * Drives a teacher and a student through a StandinRoom and checks what reaches the student. In the
 * red-packet test, a web request creates a set of packets and a room call announces them as a
 * rain. The student then catches from the rain four times, and the teacher fetches the ranking and
 * broadcasts it. A second rain with sensitivity 0 checks a refusal that happens on the device. The
 * draws test sends raw trigger messages through the teacher's room server, reached by reflection,
 * and waits for the pick, the lottery start and the lottery result on the student's side. Every
 * observable is subscribed before the action that feeds it.
 */
package com.baijiayun.livecore.viewmodels;

import static org.junit.Assert.assertEquals;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPRandomSelectValueModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.RedPacketTopList;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Red packet rains (published, caught by a student, ranked, the ranking told to the room) and the
 * server's draws: random select and the command lottery.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketsAndDrawsTest {

    /**
     * Subscribes once and keeps whichever comes first, the answer or the error, in one list. An
     * error is rethrown as an AssertionError so a failed web request fails the test with its
     * cause; otherwise the answer is cast back.
     */
    private static LPShortResult answer(io.reactivex.Observable<LPShortResult> request) {
        List<Object> out = new CopyOnWriteArrayList<>();
        request.subscribe(out::add, out::add);
        StandinRoom.await("the answer", () -> !out.isEmpty());
        if (out.get(0) instanceof Throwable) {
            throw new AssertionError((Throwable) out.get(0));
        }
        return (LPShortResult) out.get(0);
    }

    @Test
    public void aStudentCatchesPacketsOfTheRainAndEveryoneSeesTheRanking() {
        // The catch below is required because something in this try, the StandinRoom's
        // construction or its closing, declares IOException.
        try (StandinRoom stage = new StandinRoom(9600L, "Red packets")) {
            // Set before anyone enters, so both clients get the room's settings with red packets
            // turned on.
            stage.room.partnerSettings.addProperty("enable_red_packet", 1);
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            List<LPRedPacketModel> rains = new CopyOnWriteArrayList<>();
            List<RedPacketTopList> rankings = new CopyOnWriteArrayList<>();
            student.getObservableOfRedPacket().subscribe(rains::add);
            student.getObservableOfRedPacketRankList().subscribe(rankings::add);

            // Three packets sharing 10 points, open 20 s.
            JsonObject created = (JsonObject) answer(teacher.requestPublishRedPacket(3, 10, 20)).data;
            // Publishing only creates the packets on the web server. This call announces the rain
            // to the room under the returned package_id, and only then does the student's
            // observable fire.
            teacher.requestRedPacket(new LPRedPacketModel(created.get("package_id").getAsString(), 20));
            StandinRoom.await("the rain", () -> !rains.isEmpty());
            // The rain's id arrives as a string, while the catch request takes an int.
            int id = Integer.parseInt(rains.get(0).id);

            int[] caught = new int[4];
            for (int i = 0; i < 4; i++) {
                caught[i] = ((JsonObject) answer(student.requestCloudRobRedPacket(id)).data).get("amount").getAsInt();
            }
            // Ten points over three packets come out as 3, 3 and 4; the fourth catch finds none
            // left and gets 0.
            assertEquals("[3, 3, 4, 0]", java.util.Arrays.toString(caught));

            JsonObject ranking = (JsonObject) answer(teacher.requestCloudRedPacketRankList(id)).data;
            teacher.sendRedPacketRankListBroadcast(ranking);
            StandinRoom.await("the ranking", () -> !rankings.isEmpty());
            assertEquals("s1", rankings.get(0).list.get(0).userNumber);
            // The student caught all three packets, so its total is 3 + 3 + 4 = 10 and it heads
            // the ranking.
            assertEquals(10, rankings.get(0).list.get(0).amount);

            // A rain of sensitivity 0: every tap misses on the device and never reaches the server.
            JsonObject second = (JsonObject) answer(teacher.requestPublishRedPacket(1, 5, 20)).data;
            LPRedPacketModel numb = new LPRedPacketModel(second.get("package_id").getAsString(), 20);
            numb.sensitivity = 0;
            teacher.requestRedPacket(numb);
            StandinRoom.await("the second rain", () -> rains.size() == 2);
            List<Throwable> missed = new CopyOnWriteArrayList<>();
            // There is no await before reading missed, so the refusal must be delivered during
            // subscribe, or get(0) would throw on an empty list.
            student.requestCloudRobRedPacket(Integer.parseInt(rains.get(1).id)).subscribe(r -> { }, missed::add);
            assertEquals(-61, ((com.baijiayun.livecore.context.LPException) missed.get(0)).getCode());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theServerPicksAStudentAndDrawsTheLotteryAmongThoseWhoSentTheCommand() throws Exception {
        try (StandinRoom stage = new StandinRoom(9601L, "Draws")) {
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            List<LPRandomSelectValueModel> picks = new CopyOnWriteArrayList<>();
            List<LPCommandLotteryModel> lotteries = new CopyOnWriteArrayList<>();
            List<LPLotteryResultModel> results = new CopyOnWriteArrayList<>();
            student.getObservableOfRandomSelect().subscribe(picks::add);
            student.getToolBoxVM().getObservableOfCommandLotteryStart().subscribe(lotteries::add);
            student.getToolBoxVM().getObservableOfLottery().subscribe(results::add);
            // The core is read by reflection because the room server that sends raw messages is
            // not reachable through LiveRoom.
            LPSDKContext teacherCore = (LPSDKContext) field(teacher);

            // The teacher's web client asks; the server names the pick.
            JsonObject select = new JsonObject();
            select.addProperty("message_type", "random_select_trigger");
            // A bare message with this message_type is what the teacher's web client sends; the
            // server answers by naming the pick to the room.
            teacherCore.getRoomServer().sendRequest(select);
            StandinRoom.await("the pick", () -> !picks.isEmpty());
            assertEquals("Student", picks.get(0).selectUser.name);
            assertEquals("[Student]", java.util.Arrays.toString(picks.get(0).nameList));

            JsonObject lottery = new JsonObject();
            lottery.addProperty("message_type", "command_lottery_start_trigger");
            lottery.addProperty("command", "good luck");
            lottery.addProperty("duration", 1);
            teacherCore.getRoomServer().sendRequest(lottery);
            StandinRoom.await("the lottery", () -> !lotteries.isEmpty());
            // The command is sent only after the lottery start has reached the student; the result
            // then lists the users who sent it.
            student.getToolBoxVM().requestCommandLottery(student.getCurrentUser().getNumber());
            StandinRoom.await("the lottery's result", () -> !results.isEmpty());
            assertEquals("good luck", results.get(0).lotteryName);
            assertEquals("s1", results.get(0).hitList.get(0).number);
        }
    }

    /**
     * Reads LiveRoomImpl's private liveRoomCore. Field.get throws IllegalArgumentException if the
     * room is another LiveRoom implementation.
     */
    private static Object field(LiveRoom room) throws Exception {
        java.lang.reflect.Field field = com.baijiayun.livecore.context.LiveRoomImpl.class.getDeclaredField("liveRoomCore");
        field.setAccessible(true);
        return field.get(room);
    }
}
