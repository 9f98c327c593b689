/*
 * Checks RouterImpl's keyed channels. Subjects under an EventKey keep their latest value, and
 * publish subjects under an EventCode keep nothing for late subscribers. Stored lists and values
 * are read back by type, with a default when nothing is stored.
 */
package com.baijiayun.groupclassui.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import io.reactivex.observers.TestObserver;

public class RouterImplTest {

    /** Events go only to the key they are sent on; a late subscriber gets the key's last event. */
    @Test
    public void eventsAreRoutedByKey() {
        RouterImpl router = new RouterImpl();
        // ofType drops anything that isn't a Boolean, so the later String on this key never
        // reaches this observer.
        TestObserver<Boolean> chat = router.getSubjectByKey(EventKey.DisplayChat).ofType(Boolean.class).test();
        TestObserver<Object> users = router.getSubjectByKey(EventKey.DisplayUserList).test();
        router.getSubjectByKey(EventKey.DisplayChat).onNext(true);
        router.getSubjectByKey(EventKey.DisplayChat).onNext("not a flag");
        chat.assertValues(true);
        users.assertNoValues();
        // The stored value is the last one sent, whatever type the observer filtered for.
        assertEquals("not a flag", router.getSubjectValueByKey(EventKey.DisplayChat, String.class));
        // A key that never got a value returns the supplied default.
        assertEquals(Boolean.FALSE, router.getSubjectValueByKey(EventKey.DisplayUserList, Boolean.class, false));

        TestObserver<Object> seatFull = router.getPublishSubjectByKey(EventCode.NotifyCurrentSeatFull).test();
        router.getPublishSubjectByKey(EventCode.NotifyCurrentSeatFull).onNext(true);
        // A new subscriber to a publish subject gets none of the values sent before it.
        router.getPublishSubjectByKey(EventCode.NotifyCurrentSeatFull).test().assertNoValues();
        seatFull.assertValues(true);

        List<String> minimized = router.getListByKey(EventKey.MinimizeWindows, String.class);
        minimized.add("w1");
        // Adding to the returned list leaves what the router returns unchanged; only
        // setObjectByKey stores it.
        assertTrue(router.getListByKey(EventKey.MinimizeWindows, String.class).isEmpty());
        router.setObjectByKey(EventKey.MinimizeWindows, minimized);
        assertEquals(1, router.getListByKey(EventKey.MinimizeWindows, String.class).size());
        // An unset key yields the supplied default of 0.
        assertEquals(Integer.valueOf(0), router.getValueByKey(EventKey.SbbWindowCount, Integer.class, 0));
    }
}
