/*
 * Shows ChooseAtUserDialog from a minimal LiveRoomBaseActivity for the teacher of a three-user
 * room. It checks the dialog's list, its search, and the pick it reports. Host hands the dialog
 * its router through getRouterListener, and the test reads the chosen user back from that same
 * router.
 */
package com.baijiayun.liveuibase.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing whom to @ in the chat: the room's other users, searchable; the pick goes to the router. */
@RunWith(RobolectricTestRunner.class)
public class ChooseAtUserDialogTest {

    public static class Host extends LiveRoomBaseActivity {
        /**
         * The field is static because Robolectric builds the activity from its class; it must be
         * set before buildActivity.
         */
        static LiveRoom room;

        @Override
        public RouterViewModel getRouterListener() {
            // Each call returns the same activity-scoped router and sets the room on it again.
            RouterViewModel router = new ViewModelProvider(this).get(RouterViewModel.class);
            router.setLiveRoom(room);
            return router;
        }
    }

    @Test
    public void theChosenUserGoesToTheRouterAndSearchFiltersByName() throws Exception {
        try (StandinRoom stage = new StandinRoom(9600L, "Chat")) {
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            stage.enter("s1", "Alice", LPConstants.LPUserType.Student);
            stage.enter("s2", "Bob", LPConstants.LPUserType.Student);
            // The test waits until all three users are online so the dialog's list is complete.
            StandinRoom.await("three online", () -> teacher.getOnlineUserVM().getOnlineUserList().size() == 3);
            Host.room = teacher;
            Host host = Robolectric.buildActivity(Host.class).setup().get();
            ChooseAtUserDialog dialog = new ChooseAtUserDialog();
            dialog.show(host.getSupportFragmentManager(), "at");
            StandinRoom.await("the dialog", () -> dialog.getView() != null);
            RecyclerView list = dialog.requireView().findViewById(R.id.recyclerView);
            // Two of three: the teacher, who opened the dialog, is not listed.
            StandinRoom.await("two users listed", () -> list.getAdapter().getItemCount() == 2);

            EditText search = dialog.requireView().findViewById(R.id.user_search_et);
            // Filtering runs on the search action, not as text is typed; Bo matches only Bob.
            search.setText("Bo");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertEquals(1, list.getAdapter().getItemCount());
            RouterViewModel router = host.getRouterListener();
            // Nothing is chosen before the tap.
            assertNull(router.getChooseAtUser().getValue());
            // Measure and layout make the list create its row, so the view holder lookup finds it.
            list.measure(0, 0);
            list.layout(0, 0, 400, 400);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            // s2 is Bob, the only user left after the search.
            assertEquals("s2", router.getChooseAtUser().getValue().getNumber());
        }
    }
}
