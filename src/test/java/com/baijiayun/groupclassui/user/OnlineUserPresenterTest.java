/*
 * Checks OnlineUserPresenter's award rule with a teacher and a student in one room. The router
 * hands the teacher's room to the presenter. An award before class is refused, and once class has
 * started only the first of two immediate taps is counted.
 */
package com.baijiayun.groupclassui.user;

import static com.baijiayun.livecore.StandinRoom.await;
import static org.junit.Assert.assertEquals;

import com.baijiayun.groupclassui.global.RouterImpl;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class OnlineUserPresenterTest {

    /** A teacher's awards: none before class; in class one per three seconds, a second tap at once is dropped. */
    @Test
    public void awardsAreThrottled() throws Exception {
        try (StandinRoom standin = new StandinRoom(91012, "Award class")) {
            LiveRoom teacher = standin.enter("t-2", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = standin.enter("s-2", "Student", LPConstants.LPUserType.Student);
            // Every listener call returns null and does nothing, since only the presenter's count
            // is checked.
            IUserInteractionListener listener = (IUserInteractionListener) Proxy.newProxyInstance(
                    IUserInteractionListener.class.getClassLoader(), new Class<?>[]{IUserInteractionListener.class},
                    (proxy, method, args) -> null);
            OnlineUserPresenter presenter = new OnlineUserPresenter(listener);
            RouterImpl router = new RouterImpl();
            // The presenter acts as the teacher through the room carried by this router.
            router.setLiveRoom(teacher);
            presenter.setRouter(router);
            IUserModel pupil = student.getCurrentUser();

            presenter.requestAward(pupil, "like");
            // Before class starts the award is not counted.
            assertEquals(0, presenter.getAwardCount("s-2"));

            teacher.requestClassStart();
            // Class start arrives asynchronously, so this polls until the room reports it;
            // otherwise the next award could still be refused.
            await("class start", teacher::isClassStarted);
            presenter.requestAward(pupil, "like");
            // The second tap comes at once, well within three seconds, so the count stays at 1.
            presenter.requestAward(pupil, "like");
            assertEquals(1, presenter.getAwardCount("s-2"));
        }
    }
}
