/*
 * Drives a student's quick-question window inside a running group-class screen through its Edit,
 * Published and Replyed states. The student helper enters the room from a plain host activity and
 * hands back the class activity, and open attaches a fresh window to that activity's content view.
 * Every wait goes through await, which idles the main looper before each check so that main-thread
 * callbacks are delivered while the condition is polled. first reads one item from a view-model
 * stream. The test tears down the record window, then the question window, then the activity.
 */
package com.baijiayun.groupclassui.window.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiayun.groupclassui.GroupClassTestAccess;
import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** A student's question to the tutors in the group class: asked with a picture, answered, listed; the rules of the state machine. */
@RunWith(RobolectricTestRunner.class)
public class QuickQuestionWindowTest {
    /**
     * A fresh folder for each test, removed afterwards; it holds the picture file offered to the
     * crop helper.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Without idling the main looper, work that the window and the streams post to it would never
     * run under Robolectric, so the condition could never become true.
     */
    private static void await(String what, BooleanSupplier condition) {
        StandinRoom.await(what, () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        });
    }

    /**
     * Signs user s1 in as a Student and enters the room from a throwaway host activity. It returns
     * the controller of the class activity that GroupClassTestAccess.start brings up, so the test
     * can later pause, stop and destroy that activity.
     */
    private static org.robolectric.android.controller.ActivityController<GroupClassActivity> student(StandinRoom stage) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InteractiveClassUI.enterRoom(host, stage.sign("s1", "Student", LPConstants.LPUserType.Student));
        return GroupClassTestAccess.start(host, "the student enters");
    }

    /** The first item of a web-server stream (it answers on the main thread). */
    private static <T> T first(io.reactivex.Observable<T> stream) {
        // The subscriber fills the reference and await polls it. Disposing only after the first
        // item has arrived keeps later emissions from overwriting it before it is returned.
        java.util.concurrent.atomic.AtomicReference<T> item = new java.util.concurrent.atomic.AtomicReference<>();
        io.reactivex.disposables.Disposable d = stream.subscribe(item::set);
        await("the answer", () -> item.get() != null);
        d.dispose();
        return item.get();
    }

    /**
     * The window's view is added to the activity's content view so it sits in a live view
     * hierarchy. The caller owns the window and calls onDestroy on it.
     */
    private static QuickQuestionWindow open(GroupClassActivity screen) {
        QuickQuestionWindow window = new QuickQuestionWindow(screen);
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(window.getView());
        return window;
    }

    @Test
    public void refusedRecalledThenAskedWithAPictureAnsweredAndListed() throws Exception {
        try (StandinRoom stage = new StandinRoom(9840L, "Questions")) {
            org.robolectric.android.controller.ActivityController<GroupClassActivity> controller = student(stage);
            GroupClassActivity screen = controller.get();
            QuickQuestionWindow window = open(screen);
            // The test waits until the publish button has a click listener before it reads the
            // state or clicks anything.
            await("the question state", () -> window.getView().findViewById(R.id.tv_publish).hasOnClickListeners());
            assertEquals(QuickQuestionState.Edit, window.getQuestionState());
            EditText content = window.getView().findViewById(R.id.et_multi_upload_content);

            // Under 10 characters nothing is sent; a published question can be taken back.
            content.setText("Too short");
            window.getView().findViewById(R.id.tv_publish).performClick();
            // "Too short" has 9 characters, one under the limit of 10, so the click only shows the
            // limit toast and the state stays Edit.
            assertEquals(screen.getString(R.string.bjysc_enter_limit_more, 10), ShadowToast.getTextOfLatestToast());
            assertEquals(QuickQuestionState.Edit, window.getQuestionState());
            content.setText("What is a vector space?");
            window.getView().findViewById(R.id.tv_publish).performClick();
            await("published", () -> window.getQuestionState() == QuickQuestionState.Published);
            // While the question is published the text box is disabled, and a second click on the
            // same button recalls the question instead of sending it again.
            assertTrue(!content.isEnabled());
            window.getView().findViewById(R.id.tv_publish).performClick();
            await("recalled", () -> window.getQuestionState() == QuickQuestionState.Edit);
            assertTrue(content.isEnabled());
            // After the recall, the first item from the not-answered stream carries id "-1".
            assertEquals("-1", first(screen.getLiveRoom().getStudyRoomVM().getObservableOfQuestionNotAnswer()).getId());

            // Asked with a picture, answered by a tutor, listed in the record.
            File picture = folder.newFile("ball.png");
            // Seven bytes are written so the picked file has content to attach.
            Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 0, 1, 2});
            // The file is offered to the crop helper before the add button is clicked, so the
            // click has a picture to take.
            BJCommonImageCropHelper.offerPick(picture.getPath());
            window.getView().findViewById(R.id.tv_multi_upload_add).performClick();
            content.setText("Why does the ball fall?");
            window.getView().findViewById(R.id.tv_publish).performClick();
            await("published", () -> window.getQuestionState() == QuickQuestionState.Published);
            LPStudyRoomQuestionModel asked = first(screen.getLiveRoom().getStudyRoomVM().getObservableOfQuestionNotAnswer());
            assertEquals("Why does the ball fall?", asked.getQuestionContent());
            assertEquals(1, asked.getQuestionPic().size());

            // The server answers s1's question as Tutor and must return true; only then can the
            // window reach Replyed.
            assertTrue(stage.server.answerQuestion(stage.roomId, "s1", "Tutor", "Gravity pulls it."));
            await("answered", () -> window.getQuestionState() == QuickQuestionState.Replyed);

            QuestionRecordWindow record = new QuestionRecordWindow(screen);
            LinearLayout list = record.getView().findViewById(R.id.ll_container);
            // The record fills asynchronously, and waiting for exactly one LinearLayout child
            // makes the casts below hold.
            await("the record", () -> list.getChildCount() == 1 && list.getChildAt(0) instanceof LinearLayout);
            ViewGroup entry = (ViewGroup) list.getChildAt(0);
            // Each entry has two children, and the second one carries the tutor's answer text.
            assertEquals(2, entry.getChildCount());
            assertEquals("Gravity pulls it.", ((EditText) entry.getChildAt(1).findViewById(R.id.et_multi_upload_content)).getText().toString());
            // Both windows are destroyed before the activity goes through pause, stop and destroy.
            record.onDestroy();
            window.onDestroy();
            controller.pause().stop().destroy();
        }
    }
}
