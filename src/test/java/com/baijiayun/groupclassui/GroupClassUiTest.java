package com.baijiayun.groupclassui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.baijiayun.groupclassui.util.ViewClickObservable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class GroupClassUiTest {

    /** Clicks reach the subscriber until it disposes; a subscription off the main thread fails. */
    @Test
    public void clickStreamFollowsSubscription() throws Exception {
        View view = new View(RuntimeEnvironment.getApplication());
        TestObserver<Object> clicks = new ViewClickObservable(view).test();
        view.performClick();
        view.performClick();
        clicks.assertValueCount(2);
        clicks.dispose();
        assertFalse(view.hasOnClickListeners());

        TestObserver<Object> offMain = new TestObserver<>();
        Thread thread = new Thread(() -> new ViewClickObservable(view).subscribe(offMain));
        thread.start();
        thread.join();
        offMain.assertError(IllegalStateException.class);
        assertFalse(view.performClick());
        assertEquals(0, offMain.valueCount());
    }
}
