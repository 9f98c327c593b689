package com.baijiayun.liveuibase.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.RouterHost;
import com.baijiayun.liveuibase.speaklist.SwitchableStatus;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main video panel's placeholder: the presenter's absence and camera state, full screen from the router. */
@RunWith(RobolectricTestRunner.class)
public class BaseMainVideoFragmentTest {

    @Test
    public void thePlaceholderTellsThePresenterLeftOrCameraOffAndGoesFullScreen() throws Exception {
        // Try-with-resources closes the stage even when an assertion fails.
        try (StandinRoom stage = new StandinRoom(9420L, "Main video")) {
            stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            RouterHost host = Robolectric.buildActivity(RouterHost.class).setup().get();
            // ViewModelProvider on the activity returns one activity-scoped instance, so this is
            // the router any other provider on the same host gets.
            RouterViewModel router = new ViewModelProvider(host).get(RouterViewModel.class);
            router.setLiveRoom(student);
            FrameLayout root = new FrameLayout(host);
            // The container needs its own id that differs from the activity's content frame,
            // because the fragment transaction looks the container up by id.
            root.setId(android.R.id.content + 1);
            host.setContentView(root);
            BaseMainVideoFragment fragment = BaseMainVideoFragment.Companion.newInstance();
            // commitNow runs the transaction at once, so the fragment's views exist for the
            // assertions that follow.
            host.getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();

            // The placeholder stands in the main area while no video is there.
            assertSame(fragment.getPlaceholderItem(), router.getMainVideoItem());
            // The placeholder view is hosted inside the fragment's own placeholder container.
            assertSame(fragment.getPlaceholderContainer(), fragment.getPlaceholderItem().getView().getParent());
            TextView status = fragment.getPlaceholderItem().getView().findViewById(R.id.item_status_placeholder_tv);

            // Navigate to main first; an empty presenter id then makes the status read that the
            // teacher left.
            router.getActionNavigateToMain().setValue(true);
            router.getActionPresenterIn().setValue("");
            assertEquals(host.getString(R.string.pad_leave_room_teacher), status.getText().toString());
            // An assistant taking the presenter role changes the text to camera closed: a
            // presenter is there but sends no video.
            router.getShowPresenterIn().setValue(stage.enter("t2", "Tutor", LPConstants.LPUserType.Assistant).getCurrentUser());
            assertEquals(host.getString(R.string.pad_camera_closed), status.getText().toString());

            router.getActionAutoMainVideo2FullScreen().setValue(true);
            assertTrue(fragment.getPlaceholderItem().isInFullScreen());
            // Leaving full screen puts the placeholder back in the main video slot.
            fragment.getPlaceholderItem().switchToFullScreen(false);
            assertEquals(SwitchableStatus.MainVideo, fragment.getPlaceholderItem().getStatus());
            host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
    }
}
