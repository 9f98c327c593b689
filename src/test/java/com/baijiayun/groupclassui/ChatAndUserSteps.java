/*
 * Drives the chat and user-list parts of a two-user group class in one Robolectric process, with a
 * teacher and a student GroupClassActivity joined to the same shared room. setUp writes the room's
 * partner and class settings and its quick replies. run opens panels by pushing values into router
 * subjects, taps views as a user would, and waits with await until each effect reaches the other
 * user or the room, then logs it and saves a screenshot. The steps depend on their order: the
 * student's text is translated and later recalled, and the emoji message is reported and later
 * deleted. The helpers read chat messages from the presenter through reflection, and they lay the
 * window out again so that RecyclerView rows exist.
 */
package com.baijiayun.groupclassui;

import static com.baijiayun.livecore.StandinRoom.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.liveuibase.widgets.chat.ChatMessageView;
import com.dranevia.Screens;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.Predicate;

/**
 * The chat and user-list steps of the group-class example (its chat and users jobs): the
 * teacher and the student open their chat panels (DisplayChat), send text, emoji and a picture,
 * preview the picture, translate, recall, report, forbid all; the teacher opens the user list
 * (DisplayUserList), mutes the student there, and sees the student's raised hand.
 */
final class ChatAndUserSteps {
    private ChatAndUserSteps() {
    }

    private static void log(String line) {
        System.out.println("[groupclass] " + line);
    }

    /** The room as its owner set it up: emoji, translation, reporting, float chat, quick replies, groups. */
    static void setUp(StandinRoom stage) {
        // Three custom emoji, each a 48x48 PNG of one colour in the temp directory, referenced by
        // a file URI. "smile" comes first, and the emoji step taps grid item 0 and expects
        // "[smile]" back.
        JsonArray expressions = new JsonArray();
        int[] colors = {Color.rgb(255, 193, 7), Color.rgb(3, 169, 244), Color.rgb(76, 175, 80)};
        String[] keys = {"smile", "cry", "ok"};
        for (int i = 0; i < keys.length; i++) {
            JsonObject expression = new JsonObject();
            expression.addProperty("key", keys[i]);
            expression.addProperty("name", keys[i]);
            expression.addProperty("url", Uri.fromFile(png(new File(System.getProperty("java.io.tmpdir"), "emoji-" + keys[i] + ".png"), 48, 48, colors[i])).toString());
            expressions.add(expression);
        }
        stage.room.partnerSettings.add("custom_expression", expressions);
        // Turns on chat translation into English for both roles, chat reporting and the float chat
        // panel.
        stage.room.partnerSettings.addProperty("enable_live_chat_translation", 1);
        stage.room.partnerSettings.addProperty("default_translate_language", "en");
        stage.room.partnerSettings.addProperty("default_translate_language_stu", "en");
        stage.room.partnerSettings.addProperty("enable_room_chat_report", true);
        stage.room.partnerSettings.addProperty("enable_float_chat_panel", true);
        // These quick replies appear in the message input dialog.
        stage.room.quickReplies.add("Got it");
        stage.room.quickReplies.add("Please repeat");
        // A group class whose users see the other groups (the user list shows them by group).
        stage.room.classSettings.addProperty("new_group_live", 1);
        stage.room.partnerSettings.addProperty("live_class_switch_keep_group_new", 1);
    }

    static void run(StandinRoom stage, GroupClassActivity teacher, GroupClassActivity student) throws Exception {
        // The app's channel that offers reporting (the manifest's UMENG_CHANNEL of that build).
        PackageInfo info = shadowOf(teacher.getPackageManager()).getInternalMutablePackageInfo(teacher.getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString("UMENG_CHANNEL", "HuaWeiStore");

        // Each chat panel opens when true is pushed into that activity's DisplayChat subject. idle
        // then lets the panels lay out.
        teacher.getRouter().getSubjectByKey(EventKey.DisplayChat).onNext(true);
        student.getRouter().getSubjectByKey(EventKey.DisplayChat).onNext(true);
        idle();
        log("chat: both chat panels open (DisplayChat)");

        // Text, through the message input the panel's input line opens.
        tap(find(teacher, R.id.chat_messageText));
        // Tapping the input line opens a Dialog, and the latest shown dialog is taken to be that
        // input.
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.bjy_group_message_send_input)).setText("Welcome, open page 3");
        log("chat: teacher's message input with quick replies: " + screenOf(input.getWindow().getDecorView(), "groupclass-chat-input"));
        tap(input.findViewById(R.id.bjy_group_message_send_btn));
        // awaitRow checks the student's presenter, so this passes once the message reaches the
        // other user.
        awaitRow(student, "teacher's text", text("Welcome, open page 3"));
        log("chat: student got the teacher's text; screen: " + screen(student, "groupclass-chat-text"));

        // Emoji: the student's emoji panel, one emoji tapped, sent.
        tap(find(student, R.id.dialog_message_emoji));
        // The emoji fragment gets 200 ms of looper time before its RecyclerView is read.
        idleFor(200);
        RecyclerView grid = (RecyclerView) ((Fragment) student.getSupportFragmentManager().findFragmentById(R.id.dialog_message_send_emoji)).getView();
        // The layout pass gives the grid its children, so child 0 (the "smile" emoji from setUp)
        // can be tapped.
        layout(student);
        log("chat: student's emoji panel (" + grid.getAdapter().getItemCount() + " emoji): " + screen(student, "groupclass-chat-emoji"));
        tap(grid.getChildAt(0));
        // The send button here is text_send_iv, and the message arrives with the content
        // "[smile]".
        tap(find(student, R.id.text_send_iv));
        awaitRow(teacher, "student's emoji", m -> "[smile]".equals(m.getContent()));
        log("chat: teacher got the student's emoji [smile]");

        // Picture: picked (the picker stand-in returns the queued file), uploaded, sent.
        File picture = png(new File(student.getCacheDir(), "chat-picture.png"), 120, 80, Color.rgb(255, 152, 0));
        // The queued path is what the image pick returns on the next tap of text_send_iv. The
        // picture counts as sent once its message URL points into /appapi/doc/file/.
        BJCommonImageCropHelper.offerPick(picture.getPath());
        tap(find(student, R.id.text_send_iv));
        awaitRow(teacher, "student's picture", m -> m.getUrl() != null && m.getUrl().contains("/appapi/doc/file/"));
        log("chat: student's picture uploaded and sent; teacher's panel: " + screen(teacher, "groupclass-chat-picture"));

        // Picture preview: the teacher taps the picture.
        View pictureView = rowView(teacher, m -> m.getUrl() != null && m.getUrl().contains("/appapi/doc/file/")).findViewById(R.id.img_msg_iv);
        long now = SystemClock.uptimeMillis();
        pictureView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pictureView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        // The preview is a DialogFragment found by its class's simple name used as the tag.
        DialogFragment preview = (DialogFragment) teacher.getSupportFragmentManager().findFragmentByTag(com.baijiayun.groupclassui.chat.preview.ChatPictureViewFragment.class.getSimpleName());
        log("chat: picture preview open: " + screenOf(preview.getDialog().getWindow().getDecorView(), "groupclass-chat-preview"));
        preview.dismiss();
        idle();

        // Translate: the student's text, into the language chosen in the teacher's language menu.
        tap(find(student, R.id.chat_messageText));
        // The student's own input dialog. The teacher needs this message in the list before
        // opening the language menu.
        Dialog studentInput = ShadowDialog.getLatestDialog();
        ((TextView) studentInput.findViewById(R.id.bjy_group_message_send_input)).setText("Where is page 3?");
        tap(studentInput.findViewById(R.id.bjy_group_message_send_btn));
        awaitRow(teacher, "student's text", text("Where is page 3?"));
        tap(find(teacher, R.id.language_select_button));
        // The language menu is the application's latest PopupWindow. Its list has not been laid
        // out, so it is measured (at most 400 wide and 2000 high) and laid out to create child 2
        // before that item is clicked.
        PopupWindow languages = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView languageList = (ListView) findByClass(languages.getContentView(), ListView.class);
        languageList.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        languageList.layout(0, 0, languageList.getMeasuredWidth(), languageList.getMeasuredHeight());
        languageList.performItemClick(languageList.getChildAt(2), 2, 2);
        log("chat: teacher chose " + languageList.getAdapter().getItem(2) + " in the language menu");
        tap(rowView(teacher, text("Where is page 3?")).findViewById(R.id.translate_btn));
        // The translation comes as a message whose content contains the "-@translate@-" marker.
        // The original row then shows a TextView containing "] Where is page 3?".
        awaitRow(teacher, "translation", m -> m.getContent().contains("-@translate@-"));
        await("the translation shown", () -> findByText(rowView(teacher, text("Where is page 3?")), "] Where is page 3?", false) != null);
        ChatMessageView bubble = rowView(teacher, text("Where is page 3?")).findViewById(R.id.chat_message_view);
        log("chat: translated: " + bubble.getTextView().getText() + " -> " + findByText(bubble, "] Where is page 3?", false).getText()
                + "; screen: " + screen(teacher, "groupclass-chat-translate"));

        // Recall: the student long-presses the own message and recalls it.
        longPress(((ChatMessageView) rowView(student, text("Where is page 3?")).findViewById(R.id.chat_message_view)).getTextView());
        // The long press opens a menu PopupWindow, which is saved as a screenshot before its
        // recall item is clicked.
        log("chat: student's message menu: " + screenOf(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "groupclass-chat-menu"));
        clickMenu(student, R.string.bjy_base_chat_revoke);
        // After a recall by the sender, rowIndex returns -1 for the message in both users' lists.
        await("the recall", () -> rowIndex(teacher, text("Where is page 3?")) < 0 && rowIndex(student, text("Where is page 3?")) < 0);
        log("chat: student recalled the message; it left both panels");

        // Report: the teacher reports the student's emoji message.
        longPress(((ChatMessageView) rowView(teacher, m -> "[smile]".equals(m.getContent())).findViewById(R.id.chat_message_view)).getTextView());
        clickMenu(teacher, R.string.bjy_base_chat_report);
        // The report dialog needs a reason. Its first CheckBox is checked, and then submit is
        // found by its exact text and tapped.
        Dialog report = ShadowDialog.getLatestDialog();
        CheckBox reason = (CheckBox) findByClass(report.getWindow().getDecorView(), CheckBox.class);
        reason.setChecked(true);
        log("chat: report dialog: " + screenOf(report.getWindow().getDecorView(), "groupclass-chat-report"));
        tap(findByText(report.getWindow().getDecorView(), teacher.getString(com.baijiayun.liveuibase.R.string.bjy_base_chat_report_submit), true));
        // The room records reports, so a non-empty list shows that the report reached it.
        await("the report", () -> !stage.room.chatReports.isEmpty());
        log("chat: the server got the report: " + stage.room.chatReports.get(0));

        // Delete: the teacher takes the student's emoji message out of the chat.
        longPress(((ChatMessageView) rowView(teacher, m -> "[smile]".equals(m.getContent())).findViewById(R.id.chat_message_view)).getTextView());
        clickMenu(teacher, R.string.bjy_base_chat_delete);
        // When the teacher deletes the student's message, the emoji row must leave both users'
        // lists.
        await("the delete", () -> rowIndex(teacher, m -> "[smile]".equals(m.getContent())) < 0
                && rowIndex(student, m -> "[smile]".equals(m.getContent())) < 0);
        log("chat: teacher deleted the student's emoji message; it left both panels");

        // Forbid all: the teacher's switch; the student's input says so.
        CheckBox forbidAll = (CheckBox) find(teacher, R.id.chat_forbidden_cb);
        // The box is held pressed around the click and released after it. The student's input hint
        // changing to the chat_forbidden string shows that the state arrived.
        forbidAll.setPressed(true);
        forbidAll.performClick();
        forbidAll.setPressed(false);
        TextView studentInputLine = (TextView) find(student, R.id.chat_messageText);
        await("the forbid-all", () -> student.getString(R.string.chat_forbidden).contentEquals(studentInputLine.getHint()));
        log("chat: all chat forbidden; student's input says \"" + studentInputLine.getHint() + "\": " + screen(student, "groupclass-chat-forbid-all"));
        // The same press, click and release turns forbid-all off again, and the hint must stop
        // being the forbidden text.
        forbidAll.setPressed(true);
        forbidAll.performClick();
        forbidAll.setPressed(false);
        await("chat allowed again", () -> !student.getString(R.string.chat_forbidden).contentEquals(studentInputLine.getHint()));
        log("chat: chat allowed again");
        // Pushing false into DisplayChat closes both chat panels before the user list opens.
        teacher.getRouter().getSubjectByKey(EventKey.DisplayChat).onNext(false);
        student.getRouter().getSubjectByKey(EventKey.DisplayChat).onNext(false);
        idle();

        // Users: the teacher's user list (DisplayUserList), muting the student there.
        teacher.getRouter().getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.UserList);
        // The user list opens when UserStatus.UserList is pushed into DisplayUserList.
        idle();
        // The user list's root is the parent of the online-user pager, so text searches cover its
        // tabs and rows.
        View users = (View) find(teacher, R.id.online_user_viewpager).getParent();
        // laidOut always returns true. It is in the condition to lay the window out again before
        // each search, so each check runs against fresh layout.
        await("the student in the user list", () -> laidOut(teacher) && findByText(users, "Student", true) != null);
        log("users: user list open: " + screen(teacher, "groupclass-users"));
        // The mute must reach the room (the student's user id is listed as forbidden) and change
        // the row's button to the allow text.
        tap(findByText(users, teacher.getString(R.string.bjy_group_user_chat_forbid), true));
        await("the student muted", () -> stage.room.isForbidden(student.getLiveRoom().getCurrentUser().getUserId())
                && laidOut(teacher) && findByText(users, teacher.getString(R.string.bjy_group_user_chat_allow), true) != null);
        log("users: student muted in chat: " + screen(teacher, "groupclass-users-muted"));
        tap(findByText(users, teacher.getString(R.string.bjy_group_user_chat_allow), true));
        await("the student allowed to chat", () -> !stage.room.isForbidden(student.getLiveRoom().getCurrentUser().getUserId()));
        log("users: student allowed to chat again");
        // Kick asks for confirmation first. The negative button declines, and the log then checks
        // that the student, looked up by number "s1", is still online.
        tap(findByText(users, teacher.getString(R.string.bjy_group_user_kick), true));
        Dialog kick = ShadowDialog.getLatestDialog();
        log("users: kick from the list asks first: " + screenOf(kick.getWindow().getDecorView(), "groupclass-users-kick"));
        ((androidx.appcompat.app.AlertDialog) kick).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        log("users: the teacher keeps the student (still in the room: " + (teacher.getLiveRoom().getOnlineUserVM().getUserByNumber("s1") != null) + ")");

        // Hands up: the student raises a hand; the teacher's hands-up tab lists it.
        student.getLiveRoom().getSpeakQueueVM().requestSpeakApply(null);
        // The student's speak request is raised first. The teacher's apply list must then hold
        // exactly one entry while the hands-up tab is open.
        teacher.getRouter().getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.HandsupList);
        await("the raised hand", () -> teacher.getLiveRoom().getSpeakQueueVM().getApplyList().size() == 1);
        idle();
        log("users: hands-up list: " + screen(teacher, "groupclass-users-handsup"));
        // rowOf takes the first laid-out child of the hands-up list. Agreeing must leave the apply
        // list empty.
        tap(rowOf((RecyclerView) find(teacher, R.id.bjysc_hands_up_list), teacher).findViewById(R.id.agree_hand_up_iv));
        await("the hand taken", () -> teacher.getLiveRoom().getSpeakQueueVM().getApplyList().isEmpty());
        log("users: teacher agreed; the hands-up list is empty again");
        // Pushing UserStatus.Close into DisplayUserList closes the list at the end of the steps.
        teacher.getRouter().getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.Close);
        idle();
    }

    // ------------------------------------------------------------------ helpers

    /** A plain picture of one colour, written as a PNG file. */
    private static File png(File file, int width, int height, int color) {
        // An ARGB_8888 bitmap filled with one colour and compressed to PNG at quality 100. An
        // IOException fails the test.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        // Moves the main looper's clock forward by ms and runs the tasks that come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tap(View view) {
        // The click's effects that are posted to the looper run before the caller continues.
        view.performClick();
        idle();
    }

    private static void longPress(View view) {
        // Holds the touch down for the system long-press timeout plus 100 ms of looper time, so
        // the long-press callback fires before the up event.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** Clicks the item with this text in the message menu that is open. */
    private static void clickMenu(GroupClassActivity activity, int textRes) {
        // Items are compared by equals with the resource string. The click passes a null view and
        // the position as the id. A missing item fails the test.
        ListView menu = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String text = activity.getString(textRes);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (text.equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    private static Predicate<IMessageModel> text(String content) {
        // Matches by prefix. A message with null content never matches.
        return m -> m.getContent() != null && m.getContent().startsWith(content);
    }

    private static View find(GroupClassActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static RecyclerView chatList(GroupClassActivity activity) {
        return activity.findViewById(R.id.chat_rv);
    }

    /** The position of the first chat row whose message matches, or -1. */
    private static int rowIndex(GroupClassActivity activity, Predicate<IMessageModel> match) {
        RecyclerView list = chatList(activity);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Messages come from the chat presenter and not from views, so rows outside the screen
            // are found too. Null messages are skipped.
            IMessageModel message = messageAt(activity, i);
            if (message != null && match.test(message)) {
                return i;
            }
        }
        return -1;
    }

    private static IMessageModel messageAt(GroupClassActivity activity, int position) {
        try {
            // Reads the activity's private chatWindow field and then that window's chatPresenter
            // field. A missing field fails the test with an AssertionError.
            java.lang.reflect.Field window = GroupClassActivity.class.getDeclaredField("chatWindow");
            window.setAccessible(true);
            java.lang.reflect.Field presenter = com.baijiayun.groupclassui.chat.ChatWindow.class.getDeclaredField("chatPresenter");
            presenter.setAccessible(true);
            return ((com.baijiayun.groupclassui.chat.ChatPresenter) presenter.get(window.get(activity))).getMessage(position);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void awaitRow(GroupClassActivity activity, String what, Predicate<IMessageModel> match) {
        // Waits for the match, then idles so the row's rendering work runs.
        await(what, () -> rowIndex(activity, match) >= 0);
        idle();
    }

    /** The laid-out row of the first matching message (scrolled to). */
    private static View rowView(GroupClassActivity activity, Predicate<IMessageModel> match) {
        int index = rowIndex(activity, match);
        RecyclerView list = chatList(activity);
        // RecyclerView has view holders only for rows that are laid out, so the list scrolls to
        // the row and lays out before asking for its holder.
        list.scrollToPosition(index);
        layout(activity);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(index);
        if (holder == null) {
            throw new AssertionError("row " + index + " not laid out");
        }
        return holder.itemView;
    }

    private static View rowOf(RecyclerView list, GroupClassActivity activity) {
        layout(activity);
        // The first child after layout. The hands-up step uses it while the list holds one row.
        return list.getChildAt(0);
    }

    private static void layout(GroupClassActivity activity) {
        View decor = activity.getWindow().getDecorView();
        // Measures the decor view exactly at its current size and lays it out again, so views
        // added since the last pass get sizes and children.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        idle();
    }

    private static boolean laidOut(GroupClassActivity activity) {
        layout(activity);
        return true;
    }

    private static String screen(GroupClassActivity activity, String name) throws Exception {
        layout(activity);
        // Lays the window out first, so the screenshot GroupClassExample.screen saves shows the
        // current state.
        return GroupClassExample.screen(activity, name);
    }

    private static String screenOf(View view, String name) throws Exception {
        // A view that has never been laid out (width 0), such as dialog or popup content, is
        // measured within 900x1200 at most and laid out before it is saved.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return Screens.save(view, name).getPath();
    }

    private static View findByClass(View root, Class<?> type) {
        // Depth-first and root included; it returns the first match in child order, or null.
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByClass(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown TextView whose text is (or, not exact, contains) the text. */
    private static TextView findByText(View root, String text, boolean exact) {
        // A view that isn't VISIBLE hides its whole subtree, so text inside GONE or INVISIBLE
        // views never matches.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView) {
            String shown = String.valueOf(((TextView) root).getText());
            if (exact ? shown.equals(text) : shown.contains(text)) {
                return (TextView) root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findByText(((ViewGroup) root).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
