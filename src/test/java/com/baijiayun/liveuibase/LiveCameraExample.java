/*
 * Robolectric walkthroughs that print each step and save each screen. cameraRoom enters the
 * phone-as-camera room for a student who is already publishing. run drives the device-test wizard
 * and then CameraConflictSteps. chatPanel exercises a teacher's and a student's chat panels, and
 * courseware drives two CoursewarePanel instances. Each scenario opens a StandinRoom or LiveServer
 * and enters users through it. The main looper is pumped with idle() or awaitIdle, while
 * StandinRoom.await polls conditions that depend on server round trips. The helpers below walk
 * view trees, find list rows by message or by name, and paint a dialog over its room for
 * screenshots.
 */
package com.baijiayun.liveuibase;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import org.robolectric.annotation.Config;

import com.baijia.bjydialog.DialogAction;
import com.baijia.bjydialog.MaterialDialog;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.ascamera.AsCameraActivity;
import com.baijiayun.liveuibase.devicetesting.DeviceTestingActivity;
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel;
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingDialogFragment;
import com.dranevia.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.LiveServer;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.liveuibase.chat.ChatHost;
import com.baijiayun.liveuibase.chat.ChooseAtUserDialog;
import com.baijiayun.liveuibase.chat.preview.ChatPictureViewFragment;
import com.baijiayun.liveuibase.chat.preview.ChatSavePicDialogFragment;
import com.baijiayun.liveuibase.widgets.chat.ChatMessageView;
import com.baijiayun.liveuibase.widgets.chat.RadiusBackgroundSpan;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * README example of the phone-as-a-camera SDK entry's device pre-check: the device-test wizard
 * (DeviceTestingActivity) against the stand-in live-class server. It measures the download and
 * upload speed on the server, then takes the user's answers for the camera, speaker and
 * microphone from -Danswers (default "yes,yes,yes": y/n each), shows the result page and leaves
 * through the give-up dialog. Then the entry itself: LiveCameraWithUI.enterRoom with a room URL
 * (-Dreplace: the user whose camera this phone stands in for, default s1) opens AsCameraActivity,
 * whose LoadingWindow checks the devices and enters the room the teacher has started; the phone
 * publishes its camera, changes definition, and a second entry of the same user pushes it out
 * (login conflict). Each step is printed; each screen goes to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCameraExample {

    /**
     * Every step line carries the same prefix, so the walkthrough stands out in the test output.
     */
    private static void step(String message) {
        System.out.println("[live-camera] " + message);
    }

    /**
     * Runs the tasks queued on Robolectric's main looper up to now. Views and LiveData observers
     * only see posted changes after such a call, which is why almost every tap is followed by
     * idle().
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void cameraRoom() throws Exception {
        // The user number whose camera is replaced. The camera entry uses this number with
        // "-camera" appended, so the default gives s1 and s1-camera.
        String replaced = System.getProperty("replace", "s1");
        try (StandinRoom stage = new StandinRoom(9100L, "Camera class")) {
            step("stand-in live-class server on " + stage.server.host() + ", room " + stage.roomId);
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter(replaced, "Student", LPConstants.LPUserType.Student);
            teacher.requestClassStart();
            // Waits for the class start to reach the student's room before the student attaches
            // video and publishes.
            StandinRoom.await("class start", student::isClassStarted);
            student.getRecorder().attachVideo();
            student.getRecorder().publish();
            // The student appearing in the teacher's speak queue shows that the publish went
            // through the server and back to another client.
            StandinRoom.await(replaced + " speaking", () -> teacher.getSpeakQueueVM().getSpeakQueueList().stream()
                    .anyMatch(m -> replaced.equals(m.getUser().getNumber())));
            step("teacher and " + replaced + " in the room, class started, " + replaced + " speaking");

            // The phone stands in as a camera only: the microphone is not allowed.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // A plain activity serves only as the starting context. Robolectric records the
            // activities it starts instead of launching them.
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // The URL carries the room, a number and a name for the camera user, role 0, a sign
            // built from the same number, and replace_user_number naming the user being replaced.
            // With the default this is user s1-camera replacing s1.
            String url = "http://" + stage.server.host() + "/enter?room_id=" + stage.roomId + "&user_number=" + replaced
                    + "-camera&user_name=Camera&user_role=0&sign=sign-" + replaced + "-camera&replace_user_number=" + replaced;
            String[] refused = new String[1];
            // A URL with only the room id goes first. Whatever message enterRoom gives the
            // callback is kept in refused[0] and printed with the next step.
            LiveCameraWithUI.enterRoom(host, "http://" + stage.server.host() + "/enter?room_id=" + stage.roomId, message -> refused[0] = message);
            step("URL without replace_user_number refused: " + refused[0]);
            LiveCameraWithUI.enterRoom(host, url, message -> refused[0] = message);
            // The recorded intent is taken from the host's shadow, and AsCameraActivity is then
            // built and set up from it by hand.
            Intent intent = shadowOf(host).getNextStartedActivity();
            step("LiveCameraWithUI.enterRoom opens " + intent.getComponent().getShortClassName());
            ActivityController<AsCameraActivity> controller = Robolectric.buildActivity(AsCameraActivity.class, intent).setup();
            AsCameraActivity activity = controller.get();
            step("loading: \"" + ((TextView) activity.findViewById(R.id.bjy_base_window_loading_device_check_result_tv)).getText()
                    + "\" (no microphone); screen: " + Screens.save(activity.getWindow().getDecorView(), "live-camera-10-loading"));
            activity.findViewById(R.id.bjy_base_window_loading_negative_button).performClick();
            step("\"" + ((TextView) activity.findViewById(R.id.bjy_base_window_loading_negative_button)).getText() + "\" tapped");
            // Entry counts as done when the loading container is missing or has no children. A
            // finishing activity also ends the wait, so a refused entry is printed rather than
            // waited on until the timeout.
            StandinRoom.await("camera entry", () -> activity.findViewById(R.id.loadingContainer) == null
                    || ((android.view.ViewGroup) activity.findViewById(R.id.loadingContainer)).getChildCount() == 0 || activity.isFinishing());
            idle();
            step("entered: " + (activity.isFinishing() ? "activity finished" : "camera room shown, definition "
                    + ((TextView) activity.findViewById(R.id.tvMenu)).getText()));
            step("screen: " + Screens.save(activity.getWindow().getDecorView(), "live-camera-11-room"));
            // Looks in the teacher's speak queue for the -camera user with video on, that is, the
            // camera's publish as seen from the teacher's side.
            step("teacher sees the camera stand-in publishing: " + teacher.getSpeakQueueVM().getSpeakQueueList().stream()
                    .anyMatch(m -> (replaced + "-camera").equals(m.getUser().getNumber()) && m.isVideoOn()));

            // Definition: the menu lists what the camera can give; the pick goes to the recorder.
            activity.findViewById(R.id.tvMenu).performClick();
            idle();
            // getLatestDialog gives the last dialog created. If the menu tap produced none, or it
            // is not a showing MaterialDialog, the single-definition branch is printed instead.
            Dialog menu = ShadowDialog.getLatestDialog();
            if (menu instanceof MaterialDialog && menu.isShowing()) {
                ViewGroup list = (ViewGroup) menu.getWindow().getDecorView().findViewById(android.R.id.content);
                step("screen: " + overRoom(activity, menu, "live-camera-12-definition-menu"));
                // The first child of the dialog content holds one view per menu entry. The last
                // one is tapped and read as a TextView, so the entries must be TextViews.
                ViewGroup root = (ViewGroup) list.getChildAt(0);
                View last = root.getChildAt(root.getChildCount() - 1);
                last.performClick();
                idle();
                step("definition picked \"" + ((TextView) last).getText() + "\": label now "
                        + ((TextView) activity.findViewById(R.id.tvMenu)).getText());
            } else {
                step("definition menu: the camera offers one definition only");
            }

            // Exit: the host's exit listener asks first; cancel keeps the room, confirm leaves.
            LiveCameraWithUI.setRoomExitListener((context, callback) -> new MaterialDialog.Builder(context)
                    .content("Leave the camera room?").positiveText("Leave").negativeText("Stay")
                    .onPositive((d, w) -> callback.exit()).onNegative((d, w) -> callback.cancel()).show());
            // Close is tapped twice with the exit listener installed. The first confirm is
            // answered with the negative button, and the room should stay open. The second is
            // answered with the positive button.
            activity.findViewById(R.id.ivClose).performClick();
            idle();
            MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
            step("close tapped: exit confirm shown; screen: " + overRoom(activity, confirm, "live-camera-13-exit-confirm"));
            confirm.getActionButton(DialogAction.NEGATIVE).performClick();
            idle();
            step("Stay: camera room " + (activity.isFinishing() ? "closed" : "still open"));
            activity.findViewById(R.id.ivClose).performClick();
            idle();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            idle();
            // Robolectric does not run the lifecycle on its own after finish(), so the test drives
            // the activity down. It then waits until the -camera user has left the teacher's
            // online list.
            controller.pause().stop().destroy();
            StandinRoom.await("camera gone", () -> teacher.getOnlineUserVM().getOnlineUserList().stream()
                    .noneMatch(u -> (replaced + "-camera").equals(u.getNumber())));
            step("Leave: camera room " + (activity.isFinishing() ? "closed" : "still open") + ", the stand-in left the room");
            // Clears the static listener so it does not carry into later tests in the same JVM.
            LiveCameraWithUI.setRoomExitListener(null);
        }
    }

    @Test
    public void run() throws Exception {
        // Comma-separated answers in the order camera, speaker, microphone. For example,
        // -Danswers=y,n gives camera yes, speaker no and microphone yes, because a missing entry
        // counts as yes.
        String[] answers = System.getProperty("answers", "yes,yes,yes").split(",");
        LiveServer server = new LiveServer();
        try {
            // These statics turn off the secure flag and set the custom-environment parts the SDK
            // builds its server address from. The finally block restores them whether the wizard
            // passes or throws.
            LiveSDK.customEnvironmentSecure = false;
            LiveSDK.customEnvironmentPrefix = "127";
            LiveSDK.customEnvironmentInfix = "0.0";
            LiveSDK.customEnvironmentSuffix = server.host().substring("127.0.0.".length());
            step("stand-in live-class server on " + server.host());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // launch only records an intent on the host. The wizard activity is built from that
            // intent on the next lines.
            DeviceTestingActivity.Companion.launch(host);
            Intent intent = shadowOf(host).getNextStartedActivity();
            step("device pre-check opens " + intent.getComponent().getShortClassName());
            DeviceTestingActivity activity = Robolectric.buildActivity(DeviceTestingActivity.class, intent).setup().get();
            idle();
            step("screen: " + Screens.save(activity.getWindow().getDecorView(), "live-camera-01-device-test-prepare"));

            activity.findViewById(R.id.bjy_base_device_testing_start_tv).performClick();
            idle();
            // A provider on the activity's own store returns the view model scoped to that
            // activity, whose speed LiveData the loop below polls.
            DeviceTestingViewModel viewModel = new ViewModelProvider(activity).get(DeviceTestingViewModel.class);
            // Polls for up to 60 seconds in 50 ms sleeps, idling each time so results posted to
            // the main looper reach the LiveData. If the deadline passes, the speeds are printed
            // as null.
            long deadline = System.currentTimeMillis() + 60_000;
            while ((viewModel.getDownloadSpeed().getValue() == null || viewModel.getUploadSpeed().getValue() == null)
                    && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
                idle();
            }
            idle();
            step("network: download " + viewModel.getDownloadSpeed().getValue() + " Mbps, upload "
                    + viewModel.getUploadSpeed().getValue() + " Mbps, IP " + viewModel.getNetIp().getValue()
                    + ", passed " + viewModel.getNetResult());
            step("screen: " + Screens.save(activity.getWindow().getDecorView(), "live-camera-02-device-test-network"));

            // Confirms the network page; the loop then reads each device question from the step
            // content view.
            activity.findViewById(R.id.bjy_base_device_testing_yes_tv).performClick();
            idle();
            String[] names = {"camera", "speaker", "microphone"};
            for (int i = 0; i < names.length; i++) {
                // Trimmed and lower-cased, so "Yes" or " y" count as yes; any other text, such as
                // "n" or "no", counts as no.
                boolean yes = i >= answers.length || answers[i].trim().toLowerCase().startsWith("y");
                // The question is read before the tap, which moves the wizard to the next page.
                String question = ((TextView) activity.findViewById(R.id.bjy_base_device_testing_step_content)).getText().toString();
                // Screens are numbered from 03, so the microphone page is saved as
                // live-camera-05-device-test-microphone.
                step("screen: " + Screens.save(activity.getWindow().getDecorView(), "live-camera-0" + (3 + i) + "-device-test-" + names[i]));
                activity.findViewById(yes ? R.id.bjy_base_device_testing_yes_tv : R.id.bjy_base_device_testing_no_tv).performClick();
                idle();
                step(names[i] + ": \"" + question + "\" answered " + (yes ? "yes" : "no"));
            }
            step("result: network " + viewModel.getNetResult() + ", camera " + viewModel.getCameraResult()
                    + ", speaker " + viewModel.getSpeakerResult() + ", microphone " + viewModel.getMicResult());
            step("screen: " + Screens.save(activity.getWindow().getDecorView(), "live-camera-06-device-test-result"));

            // Back on the result page brings up the give-up dialog, which is found by its class's
            // simple name used as the fragment tag.
            activity.onBackPressed();
            idle();
            DeviceTestingDialogFragment dialog = (DeviceTestingDialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(DeviceTestingDialogFragment.class.getSimpleName());
            step("back pressed: give-up dialog shown; screen: " + Screens.save(dialog.requireView(), "live-camera-07-device-test-give-up"));
            dialog.requireView().findViewById(R.id.bjy_base_device_testing_dialog_negative).performClick();
            idle();
            step("gave up: device test " + (activity.isFinishing() ? "closed" : "still open"));
        } finally {
            // Restores the SDK statics before the server stops, so the conflict steps below run
            // with the default environment.
            LiveSDK.customEnvironmentSecure = true;
            LiveSDK.customEnvironmentPrefix = null;
            LiveSDK.customEnvironmentInfix = null;
            LiveSDK.customEnvironmentSuffix = null;
            server.stop();
        }
        // Runs outside the try, after the local server has stopped.
        CameraConflictSteps.run();
    }

    // ------------------------------------------------------------------ the chat panel

    private static LPSDKContext core(LiveRoom room) throws Exception {
        // Reads the private liveRoomCore field by reflection. This works only when the room is a
        // LiveRoomImpl; for any other class, Field.get throws IllegalArgumentException. The core's
        // room server is used further down to send a raw lottery request.
        Field field = LiveRoomImpl.class.getDeclaredField("liveRoomCore");
        field.setAccessible(true);
        return (LPSDKContext) field.get(room);
    }

    /** The messages a chat panel lists now, one line each. */
    private static String shown(ChatHost host) {
        // One entry per listed message: "(private) " for whispers, the sender's name, then the
        // content with tabs turned into spaces, or "[picture <url>]" for images. For example,
        // Alice whispering "Hi" lists as "(private) Alice: Hi".
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < host.chat.chatViewModel.getCount(); i++) {
            IMessageModel m = host.chat.chatViewModel.getMessage(i);
            lines.add((m.isPrivateChat() ? "(private) " : "") + m.getFrom().getName() + ": "
                    + (m.getMessageType() == LPConstants.MessageType.Image ? "[picture " + m.getUrl() + "]" : m.getContent().replace('\t', ' ')));
        }
        return lines.toString();
    }

    /**
     * Returns the first listed message whose content contains the text. It returns null when none
     * does, and the recall and delete awaits rely on that. Messages without content, such as
     * pictures, are skipped.
     */
    private static IMessageModel find(ChatHost host, String content) {
        for (int i = 0; i < host.chat.chatViewModel.getCount(); i++) {
            IMessageModel m = host.chat.chatViewModel.getMessage(i);
            if (m.getContent() != null && m.getContent().contains(content)) {
                return m;
            }
        }
        return null;
    }

    /** Lays out the panel's list and gives the item showing this message. */
    private static View itemOf(ChatHost host, IMessageModel message) {
        RecyclerView list = host.chat.requireView().findViewById(R.id.chat_recycler_view);
        View root = host.getWindow().getDecorView();
        // Forces a 1080 by 1920 layout so the RecyclerView binds rows.
        // findViewHolderForAdapterPosition has no holder for a row that was never laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        for (int i = 0; i < host.chat.chatViewModel.getCount(); i++) {
            if (host.chat.chatViewModel.getMessage(i) == message) {
                list.scrollToPosition(i);
                // After scrolling to the message, a second layout brings its row on screen so a
                // holder exists for it.
                root.layout(0, 0, 1080, 1920);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("not listed: " + message.getContent());
    }

    /** Opens the message menu (a long press on the message), prints it and taps the item named. */
    private static void menu(ChatHost host, String who, IMessageModel message, String tap) {
        // Opens the menu at 200, 600 over the panel's root. The last argument is true for picture
        // messages. The popup is then taken as Robolectric's latest popup window.
        host.chat.showMenu(200, 600, host.chat.requireView(), message, message.getMessageType() == LPConstants.MessageType.Image);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        List<String> items = new ArrayList<>();
        // Menu labels are the string forms of the adapter's items, and the item to tap is found by
        // its label; "Chat copy" and "Chat recall" are examples.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        step(who + " long-presses \"" + message.getContent().replace('\t', ' ') + "\": menu " + items + ", taps \"" + tap + "\"");
        list.performItemClick(null, items.indexOf(tap), items.indexOf(tap));
        idle();
    }

    private static void screen(ChatHost host, String name) throws Exception {
        step("screen: " + Screens.save(host.getWindow().getDecorView(), "live-camera-" + name));
    }

    /**
     * The live-class chat panel (ChatPadFragment) of a teacher and a student (Alice) in one room on
     * the stand-in server, each in the room screen that holds it (ChatHost, which also plays the
     * message input panel); a second student (Bob) chats without a screen. Send and receive, copy,
     * quote, @-mention, private chat chosen through ChooseAtUserDialog, the teacher-only filter,
     * pin and unpin, recall and delete, report, a picture sent, opened and saved, and the command
     * lottery. Screens: target/screens/live-camera-2x-chat-*.png.
     */
    @Test
    public void chatPanel() throws Exception {
        try (StandinRoom stage = new StandinRoom(9200L, "Chat class")) {
            stage.room.partnerSettings.addProperty("live_can_whisper", 1);
            stage.room.partnerSettings.addProperty("enable_use_at_user", true);
            stage.room.partnerSettings.addProperty("enable_room_chat_report", true);
            // The app as packaged for the store where chat reports are offered.
            Application app = RuntimeEnvironment.getApplication();
            // Robolectric's mutable package info lets the test add manifest meta-data at runtime.
            // A Bundle is created first when the manifest has none, since putString needs one.
            ApplicationInfo appInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
            if (appInfo.metaData == null) {
                appInfo.metaData = new Bundle();
            }
            appInfo.metaData.putString("UMENG_CHANNEL", "HuaWeiStore");
            step("stand-in live-class server on " + stage.server.host() + ", room " + stage.roomId + " (whispers, @ and chat reports on)");
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom alice = stage.enter("s1", "Alice", LPConstants.LPUserType.Student);
            LiveRoom bob = stage.enter("s2", "Bob", LPConstants.LPUserType.Student);
            ChatHost t = ChatHost.open(teacher).get();
            ChatHost s = ChatHost.open(alice).get();
            step("teacher's and Alice's chat panels open; Bob chats without a screen");
            screen(s, "20-chat-empty");

            // Send and receive.
            s.chat.requireView().findViewById(R.id.send_message_btn).performClick();
            step("Alice taps \"" + ((TextView) s.chat.requireView().findViewById(R.id.send_message_btn)).getText() + "\": the message panel opens (" + s.sendPanelOpened + ")");
            s.send("Hello teacher");
            StandinRoom.await("Alice's message at the teacher", () -> find(t, "Hello teacher") != null);
            bob.getChatVM().sendMessage("Hi all");
            t.send("Welcome, everyone");
            // Three messages: Alice's own greeting, Bob's and the teacher's.
            StandinRoom.await("three messages at Alice", () -> s.chat.chatViewModel.getCount() == 3);
            step("teacher's panel: " + shown(t));
            step("Alice's panel: " + shown(s));
            screen(s, "21-chat-send-receive");

            // Copy and quote.
            IMessageModel welcome = find(s, "Welcome");
            menu(s, "Alice", welcome, "Chat copy");
            ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            step("clipboard: \"" + clipboard.getPrimaryClip().getItemAt(0).getText() + "\"");
            menu(s, "Alice", welcome, "Chat reference");
            step("quote bar: \"" + ((TextView) s.chat.requireView().findViewById(R.id.name_tv)).getText() + ": "
                    + ((TextView) s.chat.requireView().findViewById(R.id.content_tv)).getText() + "\", message panel opened (" + s.sendPanelOpened + ")");
            screen(s, "22-chat-quote");
            s.send("Thank you!");
            StandinRoom.await("the reply at the teacher", () -> find(t, "Thank you!") != null);
            // The reply's reference holds the quoted message, so its content should be the
            // teacher's welcome.
            step("teacher sees Alice's reply quoting \"" + find(t, "Thank you!").getReference().getContent() + "\"");

            // @-mention from the sender menu (a tap on the teacher's name).
            itemOf(s, find(s, "Welcome")).findViewById(R.id.chat_user_name).performClick();
            idle();
            // The sender menu is a popup whose child 1 is the @ item and child 2 another action.
            // Both labels are printed before @ is tapped.
            PopupWindow userMenu = shadowOf(app).getLatestPopupWindow();
            ViewGroup userItems = (ViewGroup) userMenu.getContentView();
            TextView at = (TextView) userItems.getChildAt(1);
            step("Alice taps the teacher's name: menu with \"" + at.getText() + "\" and \"" + ((TextView) userItems.getChildAt(2)).getText() + "\"; taps \"" + at.getText() + "\"");
            at.performClick();
            idle();
            s.send("may I ask something?");
            StandinRoom.await("the mention at the teacher", () -> find(t, "may I ask") != null);
            IMessageModel mention = find(t, "may I ask");
            // The highlight check looks for at least one RadiusBackgroundSpan over the whole shown
            // text, which only a Spanned can carry.
            CharSequence shownMention = ((ChatMessageView) itemOf(t, mention).findViewById(R.id.chat_message_content)).getTextView().getText();
            step("teacher's panel: \"" + shownMention.toString().replace('\t', ' ') + "\" names " + mention.getAtUserList().get(0).name
                    + ", highlighted: " + (shownMention instanceof Spanned && ((Spanned) shownMention).getSpans(0, shownMention.length(), RadiusBackgroundSpan.class).length > 0));
            screen(t, "23-chat-mention");

            // Private chat: the user chosen in ChooseAtUserDialog.
            s.chat.requireView().findViewById(R.id.chat_private_start).performClick();
            idle();
            // The dialog is found under the tag "choose-user". The wait needs both its view and at
            // least one listed user before any row is read.
            ChooseAtUserDialog choose = (ChooseAtUserDialog) s.getSupportFragmentManager().findFragmentByTag("choose-user");
            StandinRoom.await("the users to choose from", () -> choose.getView() != null
                    && ((RecyclerView) choose.requireView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
            RecyclerView users = choose.requireView().findViewById(R.id.recyclerView);
            step("Alice taps \"" + ((TextView) s.chat.requireView().findViewById(R.id.chat_private_start)).getText() + "\": ChooseAtUserDialog lists "
                    + users.getAdapter().getItemCount() + " users; screen: " + Screens.save(choose.getDialog().getWindow().getDecorView(), "live-camera-24-chat-choose-user"));
            // Measures and lays out the list by hand at 1080 by 800, so holders exist for the rows
            // that fit.
            users.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            users.layout(0, 0, 1080, 800);
            // Stays -1 when no row shows "Teacher". If several rows match, the last one wins.
            int teacherRow = -1;
            for (int i = 0; i < users.getAdapter().getItemCount(); i++) {
                View row = users.findViewHolderForAdapterPosition(i).itemView;
                if (textsOf(row).contains("Teacher")) {
                    teacherRow = i;
                }
            }
            users.findViewHolderForAdapterPosition(teacherRow).itemView.performClick();
            idle();
            step("private chat with " + s.router.getPrivateChatUser().getValue().getName() + ": \""
                    + ((TextView) s.chat.requireView().findViewById(R.id.fragment_chat_private_user)).getText() + "\"");
            s.send("Can I ask in private?");
            StandinRoom.await("the whisper at the teacher", () -> find(t, "in private") != null);
            itemOf(t, find(t, "in private")).findViewById(R.id.chat_user_name).performClick();
            idle();
            ViewGroup aliceMenu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
            // Taps the last item of the popup opened on Alice's name. The private-chat user
            // printed below shows whom the teacher's panel then chats with.
            aliceMenu.getChildAt(aliceMenu.getChildCount() - 1).performClick();
            idle();
            t.send("Sure, go ahead");
            StandinRoom.await("the answer at Alice", () -> find(s, "go ahead") != null);
            step("Alice's panel (private): " + shown(s));
            step("teacher's panel (private with " + t.router.getPrivateChatUser().getValue().getName() + "): " + shown(t));
            // Prints whether any private message reached Bob, who is in neither whisper.
            step("Bob got the whispers: " + bob.getChatVM().getMessageList().stream().anyMatch(m -> m.isPrivateChat()));
            screen(s, "25-chat-private");
            // Both sides end their private chats. Alice's count then covers the public list again.
            s.chat.requireView().findViewById(R.id.fragment_chat_private_end_btn).performClick();
            t.chat.requireView().findViewById(R.id.fragment_chat_private_end_btn).performClick();
            idle();
            step("private chats ended: Alice's panel lists " + s.chat.chatViewModel.getCount() + " messages again");

            // Only the teacher's messages.
            s.router.getActionChatFilter().setValue(true);
            idle();
            step("Alice's filter on: " + shown(s));
            screen(s, "26-chat-teacher-only");
            s.chat.requireView().findViewById(R.id.fragment_chat_filter_close).performClick();
            idle();
            step("filter closed: " + s.chat.chatViewModel.getCount() + " messages");

            // Pin and unpin (teachers and assistants).
            menu(t, "teacher", find(t, "Hello teacher"), "Chat sticky");
            // Pinning is a round trip through the server. Alice's pinned container becoming
            // visible ends the wait, and GONE ends the wait after unpinning.
            StandinRoom.await("pinned at Alice", () -> s.chat.requireView().findViewById(R.id.fragment_chat_sticky_container).getVisibility() == View.VISIBLE);
            step("Alice's pinned area: " + textsOf(s.chat.requireView().findViewById(R.id.fragment_chat_sticky_item_container)));
            screen(s, "27-chat-pinned");
            menu(t, "teacher", find(t, "Hello teacher"), "Chat sticky cancel");
            StandinRoom.await("unpinned at Alice", () -> s.chat.requireView().findViewById(R.id.fragment_chat_sticky_container).getVisibility() == View.GONE);
            step("unpinned: Alice's pinned area hidden");

            // Recall one's own message; the teacher deletes another's.
            menu(s, "Alice", find(s, "Hello teacher"), "Chat recall");
            // Recall and delete both remove the message from the other side's list, so find
            // returning null ends each wait.
            StandinRoom.await("recalled at the teacher", () -> find(t, "Hello teacher") == null);
            menu(t, "teacher", find(t, "Hi all"), "Chat delete");
            StandinRoom.await("deleted at Alice", () -> find(s, "Hi all") == null);
            step("after recall and delete, Alice's panel: " + shown(s));

            // Report a message.
            menu(s, "Alice", find(s, "Welcome"), "Chat report");
            Dialog report = ShadowDialog.getLatestDialog();
            ViewGroup reasons = (ViewGroup) report.findViewById(android.R.id.content);
            CheckBox firstReason = findFirst(reasons, CheckBox.class);
            firstReason.setChecked(true);
            idle();
            step("report dialog: reasons " + textsOf(reasons) + "; screen: " + Screens.save(report.getWindow().getDecorView(), "live-camera-28-chat-report"));
            List<Button> buttons = new ArrayList<>();
            collect(reasons, Button.class, buttons);
            // The last Button under the dialog content is tapped as the submit action. The wait
            // ends when the server's chatReports list gets an entry.
            buttons.get(buttons.size() - 1).performClick();
            StandinRoom.await("the report at the server", () -> !stage.room.chatReports.isEmpty());
            step("reported \"" + firstReason.getText() + "\": the server keeps " + stage.room.chatReports.get(0) + "; toast \"" + ShadowToast.getTextOfLatestToast() + "\"");

            // A picture: the teacher sends it, Alice opens it large and saves it.
            File picture = new File(app.getCacheDir(), "board.png");
            // A 160 by 90 PNG in two colours: columns with x below 80 get the first colour, the
            // rest the second.
            BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 160; x++) {
                for (int y = 0; y < 90; y++) {
                    image.setRGB(x, y, x < 80 ? 0x1976D2 : 0xFF8F00);
                }
            }
            ImageIO.write(image, "png", picture);
            // The picture is sent by posting its file path to the router's send-picture LiveData,
            // as the picker would.
            t.router.getSendPictureMessage().setValue(picture.getPath());
            // Keeps only the "[picture …]" part of the teacher's list. The greedy leading .* makes
            // it the last such entry: "[Teacher: hi, Teacher: [picture /c/board.png]]" gives
            // "[picture /c/board.png]".
            step("teacher picks a picture: uploading, listed as " + shown(t).replaceAll(".*(\\[picture [^]]*]).*", "$1"));
            StandinRoom.await("the picture at Alice", () -> s.chat.chatViewModel.getCount() > 0
                    && s.chat.chatViewModel.getMessage(s.chat.chatViewModel.getCount() - 1).getMessageType() == LPConstants.MessageType.Image);
            IMessageModel sent = s.chat.chatViewModel.getMessage(s.chat.chatViewModel.getCount() - 1);
            step("Alice's panel: " + shown(s));
            screen(s, "29-chat-picture");
            View pictureView = itemOf(s, sent).findViewById(R.id.item_chat_image);
            // A down and an up 50 ms apart at 10, 10 make a tap. idleFor then advances the main
            // looper clock by 500 ms so delayed tap handling runs.
            long now = SystemClock.uptimeMillis();
            pictureView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            pictureView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ChatPictureViewFragment big = null;
            // Looks for the large-picture fragment among the chat's child fragments; the last
            // match is kept.
            for (Fragment f : s.chat.getChildFragmentManager().getFragments()) {
                if (f instanceof ChatPictureViewFragment) {
                    big = (ChatPictureViewFragment) f;
                }
            }
            step("Alice taps the picture: the large picture opens (" + big.requireView().getContentDescription() + ")");
            big.requireView().performLongClick();
            StandinRoom.await("the save dialog", () -> s.chat.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ChatSavePicDialogFragment));
            ChatSavePicDialogFragment save = (ChatSavePicDialogFragment) s.chat.getChildFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof ChatSavePicDialogFragment).findFirst().get();
            AlertDialog saveDialog = (AlertDialog) save.getDialog();
            step("long press: save dialog " + saveDialog.getListView().getAdapter().getItem(0) + " / " + saveDialog.getListView().getAdapter().getItem(1)
                    + "; screen: " + Screens.save(saveDialog.getWindow().getDecorView(), "live-camera-30-chat-save-picture"));
            if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
                // MediaStore.insertImage decodes the file with ImageDecoder, which only native graphics has.
                step("saving to the gallery needs Robolectric's native graphics (-Dscreens on Linux x86_64): not tapped");
                saveDialog.dismiss();
            } else {
                saveDialog.getListView().performItemClick(null, 0, 0);
                // Waits for the save toast with its fixed prefix. The saved file's path is the
                // rest of that toast's text.
                StandinRoom.await("the picture saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存在"));
                File saved = new File(ShadowToast.getTextOfLatestToast().toString().substring("图片保存在".length()));
                step("saved: toast \"" + ShadowToast.getTextOfLatestToast() + "\", " + saved.length() + " bytes on disk");
            }

            // The command lottery: the bubble, taking part by sending the command, the draw.
            JsonObject lottery = new JsonObject();
            lottery.addProperty("message_type", "command_lottery_start_trigger");
            lottery.addProperty("command", "lucky me");
            lottery.addProperty("duration", 2);
            lottery.addProperty("show_command", true);
            lottery.addProperty("lottery_type", 1);
            // Sends the lottery request over the teacher's room-server connection, reached through
            // core(). The request sets a two-unit duration, shows the command and uses
            // lottery_type 1.
            core(teacher).getRoomServer().sendRequest(lottery);
            StandinRoom.await("the lottery at Alice", () -> s.chat.requireView().findViewById(R.id.fragment_chat_command_bubble_container).getVisibility() == View.VISIBLE);
            step("command lottery: toast \"" + ShadowToast.getTextOfLatestToast() + "\", bubble \"" + ((TextView) s.chat.requireView().findViewById(R.id.tvCommand)).getText()
                    + "\", countdown " + ((TextView) s.chat.requireView().findViewById(R.id.fragment_chat_command_countdown_tv)).getText());
            screen(s, "31-chat-lottery");
            // Tapping the bubble takes part by sending the command as a chat message. The bubble's
            // hiding ends the wait, and the teacher's list then holds "lucky me".
            s.chat.requireView().findViewById(R.id.fragment_chat_command_bubble_container).performClick();
            StandinRoom.await("taking part", () -> s.chat.requireView().findViewById(R.id.fragment_chat_command_bubble_container).getVisibility() == View.GONE);
            step("Alice taps the bubble: \"" + find(t, "lucky me").getContent() + "\" sent, toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
            // The draw result arrives in the router's lottery LiveData. The first winner's name is
            // printed.
            StandinRoom.await("the draw", () -> s.router.getAction2Lottery().getValue() != null);
            step("the draw: won by " + s.router.getAction2Lottery().getValue().hitList.get(0).name + "; countdown "
                    + (s.chat.requireView().findViewById(R.id.fragment_chat_command_countdown_container).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        }
    }

    /**
     * Visible, non-empty TextView texts in pre-order, which includes Buttons and CheckBoxes as
     * TextView subclasses, returned as one bracketed list.
     */
    private static String textsOf(View view) {
        List<String> texts = new ArrayList<>();
        List<TextView> views = new ArrayList<>();
        collect(view, TextView.class, views);
        for (TextView v : views) {
            if (v.getVisibility() == View.VISIBLE && v.getText().length() > 0) {
                texts.add(v.getText().toString());
            }
        }
        return texts.toString();
    }

    /**
     * Pre-order walk that includes the starting view itself when it matches the type.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException when the tree holds no view of the type.
     */
    private static <T extends View> T findFirst(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(view, type, found);
        return found.get(0);
    }

    // ------------------------------------------------------------------ courseware panel

    private static View row(CoursewarePanel panel, String name) {
        // Looks only at the RecyclerView's current children, so a row that is not laid out or is
        // scrolled away gives null. The awaits below poll until it appears.
        RecyclerView list = panel.rlCourseware;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView title = child.findViewById(R.id.base_course_file_item_name);
            if (title != null && name.contentEquals(title.getText())) {
                return child;
            }
        }
        return null;
    }

    /**
     * The titles of the rows now laid out, in screen order, for example [lesson.pdf, board.png].
     */
    private static String rows(CoursewarePanel panel) {
        StringBuilder names = new StringBuilder();
        RecyclerView list = panel.rlCourseware;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.base_course_file_item_name);
            names.append(i == 0 ? "" : ", ").append(title.getText());
        }
        return "[" + names + "]";
    }

    /**
     * Idles the main looper on every poll, because panel updates from the server reach the
     * RecyclerView only through posted work.
     */
    private static void awaitIdle(String what, java.util.function.BooleanSupplier condition) {
        StandinRoom.await(what, () -> {
            idle();
            return condition.getAsBoolean();
        });
    }

    private static ActivityController<AppCompatActivity> panelHost(CoursewarePanel panel) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so the fragment's views inflate under BJYBaseLiveTheme.
        // commitNow then adds the panel at once instead of on a later looper turn.
        controller.get().setTheme(R.style.BJYBaseLiveTheme);
        controller.setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        idle();
        return controller;
    }

    private static File file(File dir, String name, byte[] content) throws Exception {
        File file = new File(dir, name);
        java.nio.file.Files.write(file.toPath(), content);
        return file;
    }

    /**
     * The courseware panel (BaseCourseWareView with CourseManagePresenter) of a teacher and a
     * student in one room: the teacher uploads a document through the upload dialog and a picture
     * through the picture picker, opens the document, uploads a cloud file; the student, once the
     * teacher allows it, hands in homework; the teacher downloads it.
     */
    @Test
    @Config(qualifiers = "w820dp-h520dp")
    public void courseware() throws Exception {
        // A fresh temporary directory holds the files the pick queues hand out.
        File dir = java.nio.file.Files.createTempDirectory("courseware").toFile();
        try (StandinRoom stage = new StandinRoom(9102L, "Courseware class")) {
            stage.room.partnerSettings.addProperty("enable_use_homework", 1);
            stage.room.partnerSettings.addProperty("live_document_max_size", 10);
            step("stand-in live-class server on " + stage.server.host() + ", room " + stage.roomId);
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            CoursewarePanel panel = CoursewarePanel.of(teacher);
            ActivityController<AppCompatActivity> teacherHost = panelHost(panel);
            step("teacher opens the courseware panel: class files " + rows(panel) + "; screen: "
                    + Screens.save(teacherHost.get().getWindow().getDecorView(), "courseware-01-class-files"));

            // Upload: the dialog asks animated or static; the file picker gives lesson.pdf.
            panel.pick.add(file(dir, "lesson.pdf", "%PDF-1.4 lesson".getBytes()).getPath());
            // The path was queued before the tap because onUploadFile polls the queue as soon as
            // the upload is chosen. An empty queue would upload nothing.
            panel.contentView.findViewById(R.id.window_course_ware_upload).performClick();
            idle();
            Dialog upload = ShadowDialog.getLatestDialog();
            step("upload tapped: dialog shown; screen: " + Screens.save(upload.getWindow().getDecorView(), "courseware-02-upload-dialog"));
            // The static choice in the upload dialog leads to the upload of the queued lesson.pdf.
            // The wait then goes by the student's document list rather than the panel alone.
            upload.findViewById(R.id.uibase_courseware_upload_static).performClick();
            awaitIdle("lesson.pdf in the student's documents", () -> student.getDocListVM().getDocList().stream().anyMatch(d -> "lesson.pdf".equals(d.name)));
            awaitIdle("lesson in the panel", () -> row(panel, "lesson.pdf") != null);
            step("static upload of lesson.pdf: converted, the student has it; panel " + rows(panel));

            // A picture through the picture picker (the picker returns board.png).
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
            File png = new File(dir, "board.png");
            javax.imageio.ImageIO.write(image, "png", png);
            // The picture picker is answered in advance with board.png, which the upload-image
            // button then uploads.
            BJCommonImageCropHelper.offerPick(png.getPath());
            panel.contentView.findViewById(R.id.window_course_ware_upload_image).performClick();
            awaitIdle("board.png in the student's documents", () -> student.getDocListVM().getDocList().stream().anyMatch(d -> "board.png".equals(d.name)));
            awaitIdle("board in the panel", () -> row(panel, "board.png") != null);
            step("picture board.png picked and uploaded: panel " + rows(panel) + "; screen: "
                    + Screens.save(teacherHost.get().getWindow().getDecorView(), "courseware-03-uploaded"));
            // The play tap goes to the presenter override, so the last entry of calls should read
            // "play doc lesson.pdf".
            row(panel, "lesson.pdf").findViewById(R.id.base_course_file_item_doc_play).performClick();
            step("lesson's play tapped: " + panel.calls.get(panel.calls.size() - 1));

            // Cloud files: the cloud tab, a static cloud upload of notes.pdf.
            panel.contentView.findViewById(R.id.window_course_ware_cloud_files_tab).performClick();
            idle();
            panel.pick.add(file(dir, "notes.pdf", "%PDF-1.4 notes".getBytes()).getPath());
            panel.contentView.findViewById(R.id.window_course_ware_upload).performClick();
            idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.uibase_courseware_upload_static).performClick();
            awaitIdle("notes in the cloud files", () -> row(panel, "notes.pdf") != null);
            step("cloud tab: notes.pdf uploaded to the cloud drive: " + rows(panel) + "; screen: "
                    + Screens.save(teacherHost.get().getWindow().getDecorView(), "courseware-04-cloud-files"));

            // Homework: the teacher lets students upload, the student hands in essay.docx.
            panel.contentView.findViewById(R.id.window_course_ware_homework_tab).performClick();
            idle();
            CoursewarePanel studentPanel = CoursewarePanel.of(student);
            ActivityController<AppCompatActivity> studentHost = panelHost(studentPanel);
            // The teacher's checkbox is tapped once when unchecked. When it is already checked,
            // the label is tapped twice, an even number of taps meant to leave it checked. The
            // wait below goes by the student's upload button becoming visible.
            if (!panel.cbEnableStudentUpload.isChecked()) {
                panel.cbEnableStudentUpload.performClick();
            } else {
                panel.contentView.findViewById(R.id.window_course_ware_enable_student_upload_tv).performClick();
                panel.contentView.findViewById(R.id.window_course_ware_enable_student_upload_tv).performClick();
            }
            awaitIdle("student may upload", () -> studentPanel.contentView.findViewById(R.id.window_course_ware_upload).getVisibility() == View.VISIBLE);
            step("teacher allows homework uploads: the student's upload button shows");
            studentPanel.pick.add(file(dir, "essay.docx", "essay text".getBytes()).getPath());
            studentPanel.contentView.findViewById(R.id.window_course_ware_upload).performClick();
            awaitIdle("essay at the teacher", () -> row(panel, "essay.docx") != null);
            idle();
            step("student hands in essay.docx: the teacher's homework " + rows(panel) + "; screens: "
                    + Screens.save(teacherHost.get().getWindow().getDecorView(), "courseware-05-homework") + ", "
                    + Screens.save(studentHost.get().getWindow().getDecorView(), "courseware-06-student-homework"));

            // Download: the row's download keeps the file in the homework folder.
            row(panel, "essay.docx").findViewById(R.id.base_course_file_item_download).performClick();
            // The open-file button showing on the essay's row marks the download as finished.
            awaitIdle("essay downloaded", () -> row(panel, "essay.docx").findViewById(R.id.base_course_file_item_open_file).getVisibility() == View.VISIBLE);
            // listFiles returns null when the homework folder does not exist, which is printed as
            // [].
            File[] kept = new File(BaseUIConstant.homeworkDirPath).listFiles();
            step("teacher downloads essay: kept as " + (kept == null ? "[]" : java.util.Arrays.toString(java.util.Arrays.stream(kept).map(File::getName).toArray()))
                    + "; screen: " + Screens.save(teacherHost.get().getWindow().getDecorView(), "courseware-07-homework-downloaded"));

            // Both hosts are driven down through pause, stop and destroy before the StandinRoom
            // closes.
            studentHost.pause().stop().destroy();
            teacherHost.pause().stop().destroy();
        }
    }

    /** The camera room with a dialog over it, as the user sees them: the dialog laid out at 280 dp wide, centred. */
    private static File overRoom(AppCompatActivity activity, Dialog dialog, String name) throws Exception {
        View room = activity.getWindow().getDecorView();
        View box = dialog.getWindow().getDecorView();
        // The dialog is laid out at 280 dp times the screen density, for example 560 px at density
        // 2, and at most the room's height.
        box.measure(View.MeasureSpec.makeMeasureSpec((int) (280 * room.getResources().getDisplayMetrics().density), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(room.getHeight(), View.MeasureSpec.AT_MOST));
        box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(room.getWidth(), room.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        room.draw(canvas);
        // Dims the room with a translucent black wash before the dialog is painted over it.
        canvas.drawColor(0x99000000);
        // Centres the dialog. A 1280 px wide room and a 560 px wide box give a horizontal offset
        // of 360 px.
        canvas.translate((room.getWidth() - box.getWidth()) / 2f, (room.getHeight() - box.getHeight()) / 2f);
        box.draw(canvas);
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
