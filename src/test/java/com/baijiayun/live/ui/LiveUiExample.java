/*
 * Builds live-room UI pieces against the StandinRoom server, prints what each step produced and
 * saves a capture after each step. PadHost reads the static room in onCreate, puts it in the
 * RouterViewModel, adds a SpeakFragment and a PPT menu, and shows the floating chat in the menu's
 * recycler. The first test drives publishes and chat from the other users' rooms while the
 * viewer's screen is read through rows, speakers and present. The second test shows a
 * ProgressBarWithNumber and two AnswerDialogs: one is closed by its button, the other is left to
 * the activity's destruction.
 */
package com.baijiayun.live.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.live.ui.chat.FloatingChatFullScreenAdapter;
import com.baijiayun.live.ui.databinding.ActivityLiveRoomPadBinding;
import com.baijiayun.live.ui.databinding.BjyLayoutLotteryContentEditBinding;
import com.baijiayun.live.ui.databinding.BjyLayoutLotteryEmptyBinding;
import com.baijiayun.live.ui.databinding.BjyLayoutLotteryViewBinding;
import com.baijiayun.live.ui.databinding.BjyLayoutPptMenuBinding;
import com.baijiayun.live.ui.speakpanel.SpeakFragment;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.loading.ProgressBarWithNumber;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.dialog.BaseTitleDialog;
import com.dranevia.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * README example of the live UI pieces (com.baijiayun.live.ui) on the stand-in live-class server:
 * a host room screen inflates activity_live_room_pad through ActivityLiveRoomPadBinding and shows
 * SpeakFragment in it (a teacher and a student publish, the student stops), the PPT menu through
 * BjyLayoutPptMenuBinding with FloatingChatFullScreenAdapter over the room's chat, and the lottery
 * layouts through their bindings; then two liveuibase controls as a caller uses them:
 * ProgressBarWithNumber at two values and a BaseTitleDialog subclass bound to the host's lifecycle.
 * Each step is printed; each screen goes to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class LiveUiExample {

    /** The host's room screen: the pad layout, the speak panel, the PPT menu with the floating chat. */
    public static class PadHost extends AppCompatActivity {
        /**
         * The field is static because Robolectric constructs the activity itself. It must be set
         * before buildActivity, since onCreate reads it.
         */
        static LiveRoom room;
        ActivityLiveRoomPadBinding binding;
        BjyLayoutPptMenuBinding pptMenu;
        FloatingChatFullScreenAdapter floatingChat;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the layouts inflated afterwards resolve
            // its attributes.
            setTheme(com.baijiayun.liveuibase.R.style.BJYBaseLiveTheme);
            super.onCreate(savedInstanceState);
            binding = ActivityLiveRoomPadBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            // The room goes into the activity-scoped RouterViewModel before the fragment is
            // committed. commitNow creates the fragment at once, so the model already holds the
            // room by then.
            new ViewModelProvider(this).get(RouterViewModel.class).setLiveRoom(room);
            getSupportFragmentManager().beginTransaction()
                    .add(binding.activityLiveRoomPadRoomVideosContainer.getId(), new SpeakFragment()).commitNow();
            // The menu is inflated and attached straight into the pad layout's PPT container,
            // which puts the floating recycler on the room screen.
            pptMenu = BjyLayoutPptMenuBinding.inflate(getLayoutInflater(), binding.activityLiveRoomPadRoomPptContainer, true);
            floatingChat = new FloatingChatFullScreenAdapter(this, room);
            // A RecyclerView lays out no rows without a layout manager, so one is set next to the
            // adapter.
            pptMenu.floatingRecycler.setLayoutManager(new LinearLayoutManager(this));
            pptMenu.floatingRecycler.setAdapter(floatingChat);
        }

        @Override
        protected void onDestroy() {
            // The adapter is torn down before the activity's own destruction runs.
            floatingChat.destroy();
            super.onDestroy();
        }
    }

    /** The example's own dialog on BaseTitleDialog, with the project's answer layout as its content. */
    static class AnswerDialog extends BaseTitleDialog {
        /**
         * Set by destroy, so the test can print whether the close button or the host's lifecycle
         * reached it.
         */
        boolean destroyed;

        AnswerDialog(Context context) {
            super(context);
        }

        @Override
        public int getContentLayout() {
            return com.baijiayun.liveuibase.R.layout.uibase_answer_show;
        }

        @Override
        public void destroy() {
            // This only records the call; the base class's destroy is not run.
            destroyed = true;
        }
    }

    /**
     * Every line carries the "[live-ui]" prefix so the example's output can be picked out of the
     * test log.
     */
    private static void step(String message) {
        System.out.println("[live-ui] " + message);
    }

    /**
     * Idles the main looper first so pending layout and adapter updates are drawn. Then it prints
     * what Screens.save returns for the host's decor view, named live-ui- plus the given name.
     */
    private static void screen(PadHost host, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        step("screen: " + Screens.save(host.getWindow().getDecorView(), "live-ui-" + name));
    }

    /** The texts of a view group's rows, one entry per row. */
    private static List<String> rows(ViewGroup group) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View row = group.getChildAt(i);
            TextView user = row.findViewById(R.id.float_chat_user_tv);
            // A child that is itself a TextView gives its text with line breaks turned into '/',
            // so "Teacher\nNow the exercise" becomes "Teacher/Now the exercise". Any other child
            // is read through its float_chat_user_tv and marked " [picture]".
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString().replace('\n', '/')
                    : user.getText() + " [picture]");
        }
        return rows;
    }

    /**
     * Gives one entry per row of the SpeakFragment's speak_list_container, so the list size is the
     * number of speakers.
     */
    private static List<String> speakers(PadHost host) {
        return rows(host.findViewById(R.id.speak_list_container));
    }

    /** Whether every view the binding names is there, in the layout it bound. */
    private static String present(ViewBinding binding) throws Exception {
        int named = 0;
        List<String> missing = new ArrayList<>();
        // Every public View field of the generated binding counts as named. A view is missing when
        // it is null, or when it is not the root and the root's findViewById on its id returns
        // another view, which also happens when an earlier view shares that id. A complete binding
        // prints, for example, "5 views named, all present".
        for (Field field : binding.getClass().getFields()) {
            if (View.class.isAssignableFrom(field.getType())) {
                named++;
                View view = (View) field.get(binding);
                if (view == null || (view != binding.getRoot() && binding.getRoot().findViewById(view.getId()) != view)) {
                    missing.add(field.getName());
                }
            }
        }
        return named + " views named, " + (missing.isEmpty() ? "all present" : "missing " + missing);
    }

    @Test
    public void liveRoomPieces() throws Exception {
        try (StandinRoom stage = new StandinRoom(9300L, "Live UI class")) {
            step("stand-in live-class server on " + stage.server.host() + ", room " + stage.roomId);
            // The teacher and student rooms drive the class; only the viewer's room is shown on
            // screen.
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            LiveRoom viewer = stage.enter("s2", "Viewer", LPConstants.LPUserType.Student);
            teacher.requestClassStart();
            StandinRoom.await("class start", viewer::isClassStarted);
            // Set before buildActivity so PadHost.onCreate finds the viewer's room.
            PadHost.room = viewer;
            ActivityController<PadHost> controller = Robolectric.buildActivity(PadHost.class).setup();
            PadHost host = controller.get();
            step("the viewer's room screen: activity_live_room_pad through ActivityLiveRoomPadBinding ("
                    + present(host.binding) + "), SpeakFragment in its videos container: speakers " + speakers(host));

            // The speak panel follows the room's publishes.
            student.getRecorder().attachVideo();
            student.getRecorder().publish();
            // The student attached video above, and the teacher attaches through attachAVideo. The
            // panel is polled until it lists two rows.
            teacher.getRecorder().attachAVideo();
            teacher.getRecorder().publish();
            StandinRoom.await("two speakers", () -> speakers(host).size() == 2);
            step("the student, then the teacher publish: speakers " + speakers(host));
            screen(host, "1-speakers");
            // Once the student stops publishing, the speaker count is polled back down to one.
            student.getRecorder().stopPublishing();
            StandinRoom.await("one speaker", () -> speakers(host).size() == 1);
            step("the student stops publishing: speakers " + speakers(host));

            // The floating chat over the document: the newest messages, each for its display time.
            teacher.getChatVM().sendMessage("Open page 3, please");
            student.getChatVM().sendMessage("Ready");
            // The image URL points at the StandinRoom server's host, and the picture row is shown
            // through rows' " [picture]" branch.
            teacher.getChatVM().sendImageMessage("http://" + stage.server.host() + "/board.png", 160, 90);
            // The adapter's item count confirms that all three messages reached it before the rows
            // are printed.
            StandinRoom.await("three messages", () -> host.floatingChat.getItemCount() == 3);
            step("text, text and picture sent: floating chat " + rows(host.pptMenu.floatingRecycler));
            screen(host, "2-floating-chat");
            // The clock moves 2000 ms so the fourth message lands 2 s after the first three.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            teacher.getChatVM().sendMessage("Now the exercise");
            StandinRoom.await("the fourth message", () -> rows(host.pptMenu.floatingRecycler).contains("Teacher/Now the exercise"));
            step("a fourth message 2 s later: at most " + host.floatingChat.maxChatCount() + " show, floating chat "
                    + rows(host.pptMenu.floatingRecycler));
            // Idling for the display time minus 2000 ms puts the clock exactly one display time
            // after the first three. With a display time of 5000, 2000 and then 3000 ms have
            // passed; the next 2000 ms make it one display time after the fourth message.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(host.floatingChat.setDisplayTime() - 2000));
            step(host.floatingChat.setDisplayTime() + " ms after the first three: floating chat " + rows(host.pptMenu.floatingRecycler));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            step(host.floatingChat.setDisplayTime() + " ms after the fourth: floating chat " + rows(host.pptMenu.floatingRecycler));

            // The PPT menu and the lottery layouts through their bindings.
            step("PPT menu through BjyLayoutPptMenuBinding: " + present(host.pptMenu));
            screen(host, "3-ppt-menu");
            // Each lottery layout is inflated into the same lottery container and cleared before
            // the next one, so every capture and present check sees only one layout.
            ViewGroup lottery = host.binding.activityLiveRoomLotteryPad;
            step("lottery through BjyLayoutLotteryViewBinding: " + present(BjyLayoutLotteryViewBinding.inflate(host.getLayoutInflater(), lottery, true)));
            screen(host, "4-lottery-view");
            lottery.removeAllViews();
            step("lottery through BjyLayoutLotteryEmptyBinding: " + present(BjyLayoutLotteryEmptyBinding.inflate(host.getLayoutInflater(), lottery, true)));
            screen(host, "5-lottery-empty");
            lottery.removeAllViews();
            step("lottery through BjyLayoutLotteryContentEditBinding: " + present(BjyLayoutLotteryContentEditBinding.inflate(host.getLayoutInflater(), lottery, true)));
            screen(host, "6-lottery-content-edit");
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void progressBarAndTitleDialog() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity host = controller.get();
        // The theme is set after the activity is built but before setup runs onCreate, so the
        // content view is created under it.
        host.setTheme(com.baijiayun.liveuibase.R.style.BJYBaseLiveTheme);
        controller.setup();
        FrameLayout content = host.findViewById(android.R.id.content);
        // The platform's horizontal progress-bar attribute is passed as the default style.
        ProgressBarWithNumber bar = new ProgressBarWithNumber(host, null, android.R.attr.progressBarStyleHorizontal);
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each value gets its own capture named after it, for example live-ui-7-progress-30.
        for (int progress : new int[]{30, 75}) {
            bar.setProgress(progress);
            shadowOf(Looper.getMainLooper()).idle();
            step("ProgressBarWithNumber at " + bar.getProgress() + " of " + bar.getMax() + ": screen "
                    + Screens.save(host.getWindow().getDecorView(), "live-ui-7-progress-" + progress));
        }

        AnswerDialog tapped = new AnswerDialog(host);
        // The title and the host's lifecycle are set before show.
        tapped.setTitle("Answer").setLifecycle(host.getLifecycle());
        tapped.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The title view is looked up only after the looper has idled with the dialog shown.
        TextView title = tapped.findViewById(com.baijiayun.liveuibase.R.id.base_dialog_title_text);
        step("BaseTitleDialog titled \"" + title.getText() + "\" over uibase_answer_show: screen "
                + Screens.save(tapped.getWindow().getDecorView(), "live-ui-8-title-dialog"));
        // Taps the close icon. The next line prints whether the dialog is still showing and
        // whether destroy ran.
        tapped.findViewById(com.baijiayun.liveuibase.R.id.base_dialog_title_close_iv).performClick();
        step("its close button tapped: showing " + tapped.isShowing() + ", destroy() called " + tapped.destroyed);

        // Nothing closes this second dialog by hand; only the activity's pause, stop and destroy
        // act on it. The printout sets it beside the first dialog.
        AnswerDialog bound = new AnswerDialog(host);
        bound.setTitle("Answer").setLifecycle(host.getLifecycle());
        bound.show();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        step("a second one shown, then the activity destroyed: showing " + bound.isShowing() + ", destroy() called "
                + bound.destroyed + "; the first one's destroy() called " + tapped.destroyed);
    }
}
