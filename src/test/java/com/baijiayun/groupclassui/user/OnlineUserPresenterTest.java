package com.baijiayun.groupclassui.user;

import static com.baijiayun.livecore.StandinRoom.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.global.RouterImpl;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.imodels.IUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class OnlineUserPresenterTest {

    /** A teacher's awards: none before class; in class one per three seconds, a second tap at once is dropped. */
    @Test
    public void awardsAreThrottled() throws Exception {
        try (StandinRoom standin = new StandinRoom(91012, "Award class")) {
            LiveRoom teacher = standin.enter("t-2", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = standin.enter("s-2", "Student", LPConstants.LPUserType.Student);
            // A dynamic proxy that answers every call with null stands in for the UI listener, so
            // the presenter can be built without views.
            IUserInteractionListener listener = (IUserInteractionListener) Proxy.newProxyInstance(
                    IUserInteractionListener.class.getClassLoader(), new Class<?>[]{IUserInteractionListener.class},
                    (proxy, method, args) -> null);
            // The presenter needs both the listener and a router before it can award anyone.
            OnlineUserPresenter presenter = new OnlineUserPresenter(listener);
            RouterImpl router = new RouterImpl();
            // The router carries the teacher's room, so the presenter acts from the teacher's
            // side.
            router.setLiveRoom(teacher);
            presenter.setRouter(router);
            IUserModel pupil = student.getCurrentUser();

            presenter.requestAward(pupil, "like");
            // No class is running yet, so the award above leaves the count for "s-2" at zero.
            assertEquals(0, presenter.getAwardCount("s-2"));

            teacher.requestClassStart();
            // Class start arrives asynchronously, so the test waits for it before awarding.
            await("class start", teacher::isClassStarted);
            presenter.requestAward(pupil, "like");
            // This second call comes straight after the first and falls inside the three-second
            // window, so it is dropped and the count ends at 1, not 2.
            presenter.requestAward(pupil, "like");
            assertEquals(1, presenter.getAwardCount("s-2"));
        }
    }

    /** A group's header in the online list takes room, also on a view the ungrouped group's hidden header used. */
    @Test
    public void groupHeaderIsShownAfterTheUngroupedOne() {
        // Both constructor arguments are null, because only setDatas and getGroupView are used
        // here.
        ActiveGroupExpandAdapter adapter = new ActiveGroupExpandAdapter(null, null);
        LPGroupItem group = new LPGroupItem(1);
        group.count = 2;
        adapter.setDatas(java.util.Arrays.asList(new LPGroupItem(0), group));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The header returned for group 0 is passed back in as the reused view for group 1, so the
        // shown header must undo whatever hid the ungrouped one.
        View header = adapter.getGroupView(1, true, adapter.getGroupView(0, true, null, parent), parent);
        // Measured with no limits, the header reports its natural height, and a height of 0 would
        // mean it is still collapsed.
        header.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue(header.getMeasuredHeight() > 0);
    }
}
