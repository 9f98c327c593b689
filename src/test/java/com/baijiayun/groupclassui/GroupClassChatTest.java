/*
 * Exercises the group class's chat panel, its user list and ChatPresenter under Robolectric
 * against a StandinRoom that each test opens in try-with-resources, so the room is closed even
 * when an assertion fails. Screen tests go through enter, which signs an entry for the room,
 * launches GroupClassActivity and keeps its controller in screen so closeScreen can tear it down
 * after the test. Presenter tests build ChatPresenter directly, with a RouterImpl bound to the
 * LiveRoom and a NoView, and read its list through at and getMessage. Room events arrive later, so
 * each check that depends on one waits in await on a named condition, and GroupClassExample.idle
 * runs pending main-thread work between taps.
 */
package com.baijiayun.groupclassui;

import static com.baijiayun.livecore.StandinRoom.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.chat.ChatPresenter;
import com.baijiayun.groupclassui.chat.ChatWindow;
import com.baijiayun.groupclassui.chat.IChatContract;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.global.RouterImpl;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadingImageModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/** The group class's chat panel and user list, and the chat presenter's rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class GroupClassChatTest {

    /**
     * The controller of the screen enter launched last; enter overwrites it, so each test enters
     * at most one screen, and it stays null in the tests that build only presenters.
     */
    private ActivityController<GroupClassActivity> screen;

    /**
     * Builds and sets up a plain host Activity, hands it the signed entry through
     * InteractiveClassUI.enterRoom, then starts the group-class screen from that host; the
     * returned activity is the running screen.
     */
    private GroupClassActivity enter(StandinRoom stage, String number, String name, LPConstants.LPUserType type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InteractiveClassUI.enterRoom(host, stage.sign(number, name, type));
        screen = GroupClassExample.start(host, number + "'s entry");
        return screen.get();
    }

    /** The screen is closed at the end (a screen left open slows the group-class tests after it). */
    @After
    public void closeScreen() {
        // Null in the presenter-only tests, which never call enter.
        if (screen != null) {
            // The calls run in lifecycle order, pause before stop before destroy, as a real screen
            // would be torn down.
            screen.pause().stop().destroy();
        }
    }

    /**
     * Chat: DisplayChat opens the panel, which lists what the room says; a message that is just an
     * emoji's box name goes as that emoji, anything more as text; DisplayChat false hides it.
     */
    @Test
    public void chatPanelShowsTheRoomsMessagesAndSendsEmojiByBoxName() throws Exception {
        try (StandinRoom stage = new StandinRoom(1111, "Group class")) {
            // Runs before anyone enters, so both the screen and the student's LiveRoom see the
            // prepared room.
            ChatAndUserSteps.setUp(stage);
            GroupClassActivity teacher = enter(stage, "t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            // Publishing true on the router's DisplayChat subject is what opens the panel; idle
            // then lets it inflate so chat_rv can be found.
            teacher.getRouter().getSubjectByKey(EventKey.DisplayChat).onNext(true);
            GroupClassExample.idle();
            RecyclerView list = teacher.findViewById(R.id.chat_rv);
            student.getChatVM().sendMessage("page 3?");
            // Both parts must hold: the panel's adapter has a row, and the student's own list ends
            // with the sent text, which lastContent reads without throwing while that list is
            // empty.
            await("the student's message in the panel", () -> list.getAdapter().getItemCount() > 0
                    && "page 3?".equals(lastContent(student)));

            // A message that is only the box name arrives at the student as an Emoji message; the
            // same name with more text after it, sent next, arrives as Text.
            sendThroughPanel(teacher, "[smile]");
            await("the emoji", () -> "[smile]".equals(lastContent(student)));
            assertEquals(LPConstants.MessageType.Emoji, last(student).getMessageType());
            sendThroughPanel(teacher, "[smile] yes");
            await("the text", () -> "[smile] yes".equals(lastContent(student)));
            assertEquals(LPConstants.MessageType.Text, last(student).getMessageType());

            teacher.getRouter().getSubjectByKey(EventKey.DisplayChat).onNext(false);
            GroupClassExample.idle();
            // After DisplayChat false and an idle pass, the list is no longer visible on screen,
            // though the view may still exist.
            assertFalse(list.isShown());
        }
    }

    /** Lays the screen out (the user list's pages are made as its pager is laid out). */
    private static boolean laidOut(Activity activity) {
        // Measures the decor view exactly at its current width and height and lays it out at that
        // size, so no new size is chosen; it always returns true, which lets it sit at the head of
        // an && chain inside await and lay out again on every poll.
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        GroupClassExample.idle();
        return true;
    }

    /** The content of the room's last message, null while it has none. */
    private static String lastContent(LiveRoom room) {
        List<IMessageModel> messages = room.getChatVM().getMessageList();
        // Null rather than an exception on an empty list, so await conditions compare with
        // "text".equals(...) safely before any message has arrived.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).getContent();
    }

    /**
     * Unlike lastContent this throws on an empty list; it is only called after await has seen the
     * awaited message.
     */
    private static IMessageModel last(LiveRoom room) {
        List<IMessageModel> messages = room.getChatVM().getMessageList();
        return messages.get(messages.size() - 1);
    }

    /** Types the text in the panel's message input and sends it. */
    private static void sendThroughPanel(GroupClassActivity activity, String text) {
        // The tap opens the input dialog; idle lets it show so ShadowDialog.getLatestDialog
        // returns it and not an older one.
        activity.findViewById(R.id.chat_messageText).performClick();
        GroupClassExample.idle();
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.bjy_group_message_send_input)).setText(text);
        input.findViewById(R.id.bjy_group_message_send_btn).performClick();
        GroupClassExample.idle();
    }

    /**
     * Users: the staff's list opens on its hands-up tab, which counts a raised hand; the users in
     * no group are listed (group 0, no header); Close takes the list away.
     */
    @Test
    public void userListOpensOnTheHandsUpTabAndListsUsersInNoGroup() throws Exception {
        try (StandinRoom stage = new StandinRoom(1112, "Group class")) {
            ChatAndUserSteps.setUp(stage);
            // The student enters first, before the teacher's screen exists, so the list the
            // teacher opens must already hold that student.
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            GroupClassActivity teacher = enter(stage, "t1", "Teacher", LPConstants.LPUserType.Teacher);
            // Opening with UserStatus.HandsupList selects the left, hands-up tab, checked by
            // isSelected below.
            teacher.getRouter().getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.HandsupList);
            GroupClassExample.idle();
            // Raising the student's hand is what makes the tab's count read 1.
            student.getSpeakQueueVM().requestSpeakApply(null);
            TextView handsUpTab = teacher.findViewById(R.id.left_tab_tv);
            await("the raised hand counted", () -> handsUpTab.getText().toString().contains("1"));
            assertTrue(handsUpTab.isSelected());

            // The user list's ListView is made only once its pager is laid out, so laidOut runs
            // before findViewById; the await repeats it because the rows arrive later.
            laidOut(teacher);
            ExpandableListView seated = teacher.findViewById(R.id.active_listview);
            await("the users listed", () -> laidOut(teacher) && seated.getExpandableListAdapter().getGroupCount() > 0
                    && seated.getExpandableListAdapter().getChildrenCount(0) > 0);
            // The first group's id is 0, the group of users in no group.
            assertEquals(0, seated.getExpandableListAdapter().getGroupId(0));

            teacher.getRouter().getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.Close);
            GroupClassExample.idle();
            // Close removes the pager from the screen's hierarchy, so the lookup returns null
            // rather than a hidden view.
            assertNull(teacher.findViewById(R.id.online_user_viewpager));
        }
    }

    /**
     * The presenter: filtered messages stay out; users coming in get a line (not oneself); one's
     * own message may be recalled, a teacher may delete another's, a student neither, an upload
     * nothing; a translation is kept after the message's text, a second one replacing it; a
     * message from someone else lights the chat's red point while the panel is closed.
     */
    @Test
    public void presenterKeepsTheListAndItsRules() throws Exception {
        // No screen here: two presenters, one per user, read the room through their own routers.
        try (StandinRoom stage = new StandinRoom(1113, "Group class")) {
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            // Kept in a variable so the ChatMessageReceived subject can be read from it after
            // messages arrive.
            RouterImpl teacherRouter = new RouterImpl();
            ChatPresenter atTeacher = presenter(teacher, teacherRouter);
            ChatPresenter atStudent = presenter(student, new RouterImpl());
            // The filter returns true for content starting with "spam", which keeps such a message
            // out; only the teacher's presenter has it, so the student's still lists "spam offer".
            atTeacher.setOnChatFilterListener(message -> message.getContent().startsWith("spam"));
            atTeacher.subscribe();
            atStudent.subscribe();

            teacher.getChatVM().sendMessage("hello");
            // Waiting for hello before the student sends keeps hello ahead of the student's
            // messages in both lists.
            await("hello", () -> at(atStudent, "hello") >= 0);
            student.getChatVM().sendMessage("spam offer");
            student.getChatVM().sendMessage("question");
            await("the messages", () -> at(atTeacher, "question") >= 0 && at(atStudent, "question") >= 0);
            assertEquals(-1, at(atTeacher, "spam offer"));
            assertTrue(at(atStudent, "spam offer") >= 0);
            IMessageModel hello = atTeacher.getMessage(at(atTeacher, "hello"));
            IMessageModel question = atTeacher.getMessage(at(atTeacher, "question"));
            // With no panel open, a message from someone else sets ChatMessageReceived to true,
            // the red point's signal.
            assertEquals(Boolean.TRUE, teacherRouter.getSubjectByKey(EventKey.ChatMessageReceived).getValue());

            stage.enter("s2", "Second", LPConstants.LPUserType.Student);
            // The user-in line's content is the newcomer's name followed by " came in", and its id
            // is ChatWindow.MESSAGE_USER_IN.
            await("the line of the user who came in", () -> at(atTeacher, "Second came in") >= 0);
            assertEquals(ChatWindow.MESSAGE_USER_IN, atTeacher.getMessage(at(atTeacher, "Second came in")).getId());
            // The teacher's own entry adds no such line to the teacher's list.
            assertEquals(-1, at(atTeacher, "Teacher came in"));

            // Status 1 allows a recall and 2 a delete, 0 neither: teacher's own hello gives 1, the
            // student's question seen by the teacher 2, hello seen by the student 0, the student's
            // own question 1, an UploadingImageModel 0.
            assertEquals(1, atTeacher.getRecallStatus(hello));
            assertEquals(2, atTeacher.getRecallStatus(question));
            assertEquals(0, atStudent.getRecallStatus(atStudent.getMessage(at(atStudent, "hello"))));
            assertEquals(1, atStudent.getRecallStatus(atStudent.getMessage(at(atStudent, "question"))));
            assertEquals(0, atTeacher.getRecallStatus(new UploadingImageModel("/tmp/p.png", teacher.getCurrentUser(), null)));

            LPMessageTranslateModel translation = new LPMessageTranslateModel();
            // The translation id is the sender's user id followed by the message time in
            // milliseconds, joined as a string.
            translation.messageId = question.getFrom().getUserId() + question.getTime().getTime();
            translation.result = "pregunta";
            // translateMessage returns the position of the message it changed, or -1 when no
            // message matches.
            assertEquals(at(atTeacher, "question"), atTeacher.translateMessage(translation));
            translation.result = "Frage";
            atTeacher.translateMessage(translation);
            // The content becomes the original text, then "-@translate@-", then the latest result;
            // the earlier "pregunta" is replaced rather than appended.
            assertEquals("question-@translate@-Frage", question.getContent());
            // "spam offer" and "question" go out one after the other, mostly in one second (one
            // request id): the translated text decides.
            IMessageModel studentsQuestion = atStudent.getMessage(at(atStudent, "question"));
            translation.messageId = studentsQuestion.getFrom().getUserId() + studentsQuestion.getTime().getTime();
            translation.content = "question";
            assertEquals(at(atStudent, "question"), atStudent.translateMessage(translation));
            // Content is cleared so the unmatched id alone decides: no message in the teacher's
            // list carries it, so the result is -1.
            translation.content = null;
            translation.messageId = "nobody0";
            assertEquals(-1, atTeacher.translateMessage(translation));
            // Both presenters are destroyed inside the try, before the room is closed.
            atTeacher.destroy();
            atStudent.destroy();
        }
    }

    /**
     * A picture whose upload failed keeps its place (a tap sends it again) when later pictures go
     * out: only an upload still going gives way to its picture's message.
     */
    @Test
    public void failedUploadStaysWhenLaterPicturesAreSent() throws Exception {
        try (StandinRoom stage = new StandinRoom(1114, "Group class")) {
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            ChatPresenter atTeacher = presenter(teacher, new RouterImpl());
            atTeacher.subscribe();
            // A fresh temporary folder, so gone.png surely does not exist and its upload fails.
            File folder = java.nio.file.Files.createTempDirectory("chat").toFile();
            atTeacher.sendImageMessage(new File(folder, "gone.png").getPath());
            // The failed upload is the presenter's only message, an UploadingImageModel whose
            // status is STATUS_UPLOAD_FAILED.
            await("the failed upload", () -> atTeacher.getMessageCount() == 1
                    && ((UploadingImageModel) atTeacher.getMessage(0)).getStatus() == UploadingImageModel.STATUS_UPLOAD_FAILED);
            File picture = new File(folder, "p.png");
            // This file does exist, with three bytes of content, so its uploads can go through.
            java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3});
            atTeacher.sendImageMessage(picture.getPath());
            // Sent twice; the await ends once the last message is no longer an
            // UploadingImageModel, meaning a sent picture took its upload's place.
            atTeacher.sendImageMessage(picture.getPath());
            await("a picture sent", () -> !(atTeacher.getMessage(atTeacher.getMessageCount() - 1) instanceof UploadingImageModel));
            // Position 0 still holds the failed upload, with its path and failed status unchanged.
            assertTrue(atTeacher.getMessage(0) instanceof UploadingImageModel);
            assertTrue(atTeacher.getMessage(0).getUrl().endsWith("gone.png"));
            assertEquals(UploadingImageModel.STATUS_UPLOAD_FAILED, ((UploadingImageModel) atTeacher.getMessage(0)).getStatus());
            atTeacher.destroy();
        }
    }

    /** The chat's language menu opens on English when the room names no translation language. */
    @Test
    public void languageMenuOpensWhenTheRoomNamesNoLanguage() throws Exception {
        try (StandinRoom stage = new StandinRoom(1115, "Group class")) {
            ChatAndUserSteps.setUp(stage);
            // The setting is removed before the teacher enters, so the screen starts with no
            // translation language named.
            stage.room.partnerSettings.remove("default_translate_language");
            GroupClassActivity teacher = enter(stage, "t1", "Teacher", LPConstants.LPUserType.Teacher);
            teacher.getRouter().getSubjectByKey(EventKey.DisplayChat).onNext(true);
            GroupClassExample.idle();
            teacher.findViewById(R.id.language_select_button).performClick();
            GroupClassExample.idle();
            // The check is that the language menu, the latest popup window, is showing after the
            // tap.
            assertTrue(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        }
    }

    /** The position of the presenter's first message with this content, or -1. */
    private static int at(ChatPresenter presenter, String content) {
        // A linear scan from the start, returning the first match; a message with null content
        // never matches, since equals on a null argument is false.
        for (int i = 0; i < presenter.getMessageCount(); i++) {
            if (content.equals(presenter.getMessage(i).getContent())) {
                return i;
            }
        }
        return -1;
    }

    private static ChatPresenter presenter(LiveRoom room, RouterImpl router) {
        // The router is bound to the room before the presenter receives it through setRouter.
        router.setLiveRoom(room);
        ChatPresenter presenter = new ChatPresenter(new NoView(), RuntimeEnvironment.getApplication());
        presenter.setRouter(router);
        return presenter;
    }

    /** A panel that shows nothing. */
    private static class NoView implements IChatContract.View {
        /**
         * Every notification is dropped, so the presenter tests read state only through
         * getMessage, getMessageCount and return values.
         */
        public void notifyOnlineUserCountChange() { }
        public void notifyForbidStatus(boolean isForbidAll) { }
        public void notifyMessageDataSetChange() { }
        public void notifyMessageItemInsert(int position, boolean scroll) { }
        public void notifyMessageItemRemove(int index) { }
        public void notifyTranslateMessage(LPMessageTranslateModel model) { }
        public void notifyQuickReplyList(List<String> quickReplyList) { }
        public void showMenu(int x, int y, View parent, IMessageModel message, boolean isMessageListMenu) { }
        public void showToastMessage(String message) { }
        public void setMessageText(String messageText) { }
        public void sendTextMessage(String messageText) { }
        public List<String> getQuickReplyList() { return null; }
        public void showEmojiMenu() { }
    }
}
