/*
 * Robolectric tests of SettingWindow hosted in a RouterHost activity whose RouterViewModel carries
 * the teacher's StandinRoom. The first test opens the PPT page and checks title, fragment and back
 * arrow. It toggles the student-preview switch twice and waits for each state to reach the
 * student, then goes back and exits. The second test checks that in portrait, back puts the
 * navigation fragment into the shared container again. Each test first sets the room on RouterHost
 * and then builds the activity, and it idles the main looper after every click so fragment
 * transactions and posted work have run before the asserts.
 */
package com.baijiayun.liveuibase.widgets.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.RouterHost;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.SettingSwitch;
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingNavigationFragment;
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingPPTFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The setting window switches between its pages; the PPT page's "students may turn pages" switch reaches the students. */
@RunWith(RobolectricTestRunner.class)
public class SettingWindowTest {

    @Test
    public void switchesPagesAndLetsStudentsTurnPages() throws Exception {
        try (StandinRoom stage = new StandinRoom(9810L, "Settings")) {
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            // The class is started and both sides are awaited before the window exists, so the
            // switch acts in a running class.
            teacher.requestClassStart();
            StandinRoom.await("class start", () -> teacher.isClassStarted() && student.isClassStarted());

            // RouterHost.room is static and is assigned before buildActivity creates the host.
            RouterHost.room = teacher;
            RouterHost host = Robolectric.buildActivity(RouterHost.class).setup().get();
            new ViewModelProvider(host).get(RouterViewModel.class).setLiveRoom(teacher);
            SettingWindow window = new SettingWindow(host, host.getSupportFragmentManager());
            host.setContentView(window.getView());
            // Runs the fragment transactions the window posted, so the views looked up below
            // exist.
            shadowOf(Looper.getMainLooper()).idle();
            View root = window.getView();
            assertEquals(host.getString(R.string.bjy_base_setting_title), window.getTitle());
            // The room id shown is the one passed to StandinRoom, 9810.
            assertTrue(((TextView) root.findViewById(R.id.bjy_base_setting_room_id_textview)).getText().toString().contains("9810"));

            root.findViewById(R.id.bjy_base_setting_type_ppt).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(host.getString(R.string.bjy_base_setting_type_courseware_related), window.getTitle());
            assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.fl_setting_container) instanceof SettingPPTFragment);
            assertEquals(View.VISIBLE, root.findViewById(R.id.iv_complex_window_back).getVisibility());

            SettingSwitch mayTurnPages = root.findViewById(R.id.bjy_base_setting_student_preview_switch);
            // The first click turns the student's getStudentSwitchPPTState to true, which the
            // await message calls forbidden; the second click brings it back to false.
            mayTurnPages.performClick();
            StandinRoom.await("students forbidden to turn pages", student::getStudentSwitchPPTState);
            mayTurnPages.performClick();
            StandinRoom.await("students may turn pages", () -> !student.getStudentSwitchPPTState());

            root.findViewById(R.id.iv_complex_window_back).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(host.getString(R.string.bjy_base_setting_title), window.getTitle());
            assertFalse(host.getSupportFragmentManager().findFragmentById(R.id.fl_setting_container) instanceof SettingPPTFragment);
            root.findViewById(R.id.iv_complex_window_exit).performClick();
            // host.calls logs what the window asked of the host; exit yields exactly one dismiss.
            assertEquals("[dismiss setting]", host.calls.toString());
            // After the two toggles the teacher's own state is back to false too.
            assertFalse(teacher.getStudentSwitchPPTState());
        }
    }

    /** In portrait the pages share one container with the list of pages, so back brings the list again. */
    @Test
    public void backInPortraitShowsThePageListAgain() throws Exception {
        try (StandinRoom stage = new StandinRoom(9811L, "Settings")) {
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            RouterHost.room = teacher;
            RouterHost host = Robolectric.buildActivity(RouterHost.class).setup().get();
            new ViewModelProvider(host).get(RouterViewModel.class).setLiveRoom(teacher);
            SettingWindow window = new SettingWindow(host, host.getSupportFragmentManager());
            host.setContentView(window.getView());
            shadowOf(Looper.getMainLooper()).idle();
            // The test only holds in portrait, so it asserts that first rather than failing later
            // for a misleading reason.
            assertTrue(DisplayUtils.isPortrait(host));

            window.getView().findViewById(R.id.bjy_base_setting_type_ppt).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            window.getView().findViewById(R.id.iv_complex_window_back).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Back replaces the PPT page with the navigation list inside fl_setting_container.
            assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.fl_setting_container) instanceof SettingNavigationFragment);
        }
    }
}
