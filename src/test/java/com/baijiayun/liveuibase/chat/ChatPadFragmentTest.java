/*
 * Runs two ChatHost screens, a teacher's and a student's, on one StandinRoom. It checks that a
 * message the student sends shows in the teacher's panel, and that recalling it through the
 * message menu removes it from both panels. The helpers read what a user would see: menu opens the
 * fragment's popup and lists its items, and shownText lays out the message list and reads one row.
 */
package com.baijiayun.liveuibase.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.chat.ChatMessageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The chat panel: what one user sends shows in the other's panel, and leaves it when recalled. */
@RunWith(RobolectricTestRunner.class)
public class ChatPadFragmentTest {

    /** The items of the message menu the panel opens for this message, tapping the one named. */
    static List<String> menu(ChatHost host, IMessageModel message, String tap) {
        // The menu is anchored at 10,10 on the fragment's root view.
        host.chat.showMenu(10, 10, host.chat.requireView(), message, false);
        // The most recently shown popup is read, so no other popup may open between showMenu and
        // this line.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        if (tap != null) {
            // The tapped item's index is passed as both the position and the id.
            list.performItemClick(null, items.indexOf(tap), items.indexOf(tap));
        }
        return items;
    }

    static String shownText(ChatHost host, int position) {
        RecyclerView list = host.chat.requireView().findViewById(R.id.chat_recycler_view);
        // Without a measured and laid-out size the list creates no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // Builds name, colon, text; the student's greeting reads as Alice: Hello.
        return ((TextView) item.findViewById(R.id.chat_user_name)).getText() + ": "
                + ((ChatMessageView) item.findViewById(R.id.chat_message_content)).getTextView().getText();
    }

    @Test
    public void aMessageSentShowsInTheOtherPanelAndLeavesItWhenRecalled() throws Exception {
        try (StandinRoom stage = new StandinRoom(9610L, "Chat")) {
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter("s1", "Alice", LPConstants.LPUserType.Student);
            ChatHost t = ChatHost.open(teacher).get();
            ChatHost s = ChatHost.open(student).get();

            // The send button only fires the router's action, so the host counts one opening, and
            // send then plays the typed text.
            s.chat.requireView().findViewById(R.id.send_message_btn).performClick();
            assertEquals(1, s.sendPanelOpened);
            s.send("Hello");
            StandinRoom.await("the teacher's panel shows it", () -> t.chat.chatViewModel.getCount() == 1);
            assertEquals("Alice: Hello", shownText(t, 0));

            // The student recalls their own message by tapping Chat recall in its menu.
            List<String> items = menu(s, s.chat.chatViewModel.getMessage(0), "Chat recall");
            assertTrue(items.toString(), items.contains("Chat recall"));
            StandinRoom.await("recalled everywhere", () -> t.chat.chatViewModel.getCount() == 0 && s.chat.chatViewModel.getCount() == 0);
        }
    }
}
