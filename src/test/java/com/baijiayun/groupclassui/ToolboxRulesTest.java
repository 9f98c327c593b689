/*
 * Checks the plain rules behind four toolbox windows without drawing them. The roll-call
 * presenter's countdown and its single answer run on a virtual clock. The answer sheet's tally,
 * the timer's remaining seconds, and the turntable's sector parsing and stop angle are pure static
 * calls. The roll-call test replaces RxJava's computation scheduler and Android's main-thread
 * scheduler, so they are reset after every test.
 */
package com.baijiayun.groupclassui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.baijiayun.groupclassui.window.toolbox.timer.TeacherTimerWindow;
import com.baijiayun.groupclassui.window.toolbox.turntable.TurntableWindow;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomAnswerSendModel;
import com.baijiayun.liveuibase.toolbox.answerer.AdminAnswererWindow;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallDialogContract;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallDialogPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** The rules under the toolbox windows: roll-call answers, answer-sheet results, timer, turntable. */
@RunWith(RobolectricTestRunner.class)
public class ToolboxRulesTest {

    @After
    public void reset() {
        // Plugin handlers are global and static, so without this the TestScheduler installed below
        // would hold up timed work in any later test run in the same JVM.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** A roll call is answered once, within its time; after the time runs out no answer goes. */
    @Test
    public void rollCallAnswersOnceAndOnlyInTime() {
        TestScheduler clock = new TestScheduler();
        // Every interval on the computation scheduler now ticks only when the test calls
        // advanceTimeBy, which keeps the countdown exact.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Trampoline runs main-thread work at once on the calling thread, so each view call is in
        // shown before the next assertion.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        List<String> shown = new ArrayList<>();
        RollCallDialogContract.View view = new RollCallDialogContract.View() {
            public void setPresenter(RollCallDialogContract.Presenter presenter) { }
            // The view logs each call as a string, so the whole sequence can be compared at once.
            public void showCountDown(int secondsLeft) { shown.add(String.valueOf(secondsLeft)); }
            public void showAnswered() { shown.add("answered"); }
            public void showTimeOut() { shown.add("timeout"); }
        };
        AtomicInteger calls = new AtomicInteger();
        // The listener only counts how often the presenter sends an answer.
        OnPhoneRollCallListener.RollCall rollCall = calls::incrementAndGet;

        RollCallDialogPresenter answered = new RollCallDialogPresenter(view);
        answered.setRollCallInfo(3, rollCall);
        // The expected list shows that subscribing puts "3" on screen before any time passes.
        answered.subscribe();
        // After one tick the view shows "2", and the answer comes in while time is left.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        answered.answer();
        // A second tap must not send again; the count below stays 1.
        answered.answer();
        // Five more seconds run well past the three-second limit, yet no "timeout" follows
        // "answered", so answering ends the countdown.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        assertEquals(1, calls.get());
        assertEquals(Arrays.asList("3", "2", "answered"), shown);

        shown.clear();
        // The counter carries over at 1, so any send from this presenter would push it to 2.
        RollCallDialogPresenter late = new RollCallDialogPresenter(view);
        late.setRollCallInfo(2, rollCall);
        late.subscribe();
        // Two ticks against a two-second limit show 1, then 0, then the time-out.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        // An answer after the time-out sends nothing.
        late.answer();
        assertEquals(1, calls.get());
        assertEquals(Arrays.asList("2", "1", "0", "timeout"), shown);
    }

    /**
     * Option i of the answer is active when the i-th argument is true.
     */
    private static LPReRoomAnswerSendModel answer(boolean... chosen) {
        LPReRoomAnswerSendModel model = new LPReRoomAnswerSendModel();
        model.answers = new ArrayList<>();
        for (boolean c : chosen) {
            LPAnswerSheetOptionModel option = new LPAnswerSheetOptionModel();
            option.isActive = c;
            model.answers.add(option);
        }
        return model;
    }

    /** Per option the answers that chose it; right only when exactly the right options were chosen. */
    @Test
    public void answerSheetCountsExactlyRightAnswers() {
        List<Boolean> right = Arrays.asList(true, false, true);
        // With right options A and C, A is chosen by the first three answers (3), B only by the
        // third (1), and C by the first, third and fourth (3). The last slot counts exact matches,
        // and only the first answer is one, giving 1.
        int[] counts = AdminAnswererWindow.tally(right, Arrays.asList(
                answer(true, false, true), answer(true, false, false), answer(true, true, true), answer(false, false, true)));
        assertArrayEquals(new int[]{3, 1, 3, 1}, counts);
        // An answer with missing options is counted per option but never right.
        assertArrayEquals(new int[]{1, 0, 0, 0}, AdminAnswererWindow.tally(right, Arrays.asList(answer(true))));
    }

    /** A cached timer runs on from its start (ms); a live start (no start time) runs its whole duration. */
    @Test
    public void timerRemainsFromItsStart() {
        LPTimerModel timer = new LPTimerModel();
        timer.value = new LPTimerModel.ValueBean();
        timer.value.duration = 300;
        // With no startTime set, the result is the full duration whatever the current time.
        assertEquals(300, TeacherTimerWindow.remainingOf(timer, 1_000_000));
        timer.value.startTime = 1_000_000;
        // 10 500 ms have passed since the start; 300 − 10.5 = 289.5, yet the result is 290, so the
        // half second is not taken off.
        assertEquals(290, TeacherTimerWindow.remainingOf(timer, 1_010_500));
        // A million ms later is far past 300 seconds, and the result stops at 0 instead of going
        // negative.
        assertEquals(0, TeacherTimerWindow.remainingOf(timer, 2_000_000));
    }

    /** The room's value names a sector 1..8 (as a number or a JSON string); the wheel stops with it under the pointer. */
    @Test
    public void turntableStopsAtTheSentSector() {
        assertEquals(3, TurntableWindow.parseSector("3"));
        // The quoted JSON string gives the same sector as the bare number.
        assertEquals(3, TurntableWindow.parseSector("\"3\""));
        // A number outside 1..8 and a JSON null both come back as 0.
        assertEquals(0, TurntableWindow.parseSector("9"));
        assertEquals(0, TurntableWindow.parseSector("null"));
        for (int sector = 1; sector <= 8; sector++) {
            // After the rotation, the sector's middle (drawn from the top, clockwise) is at the top.
            float middle = (sector - 1) * 45f + 22.5f;
            // For sector 3, angleOf must equal 247.5 modulo 360, so that 112.5 plus the rotation
            // lands on 0; whole extra turns are allowed by the modulo.
            assertEquals(0f, (middle + TurntableWindow.angleOf(sector)) % 360f, 0.001f);
        }
    }
}
