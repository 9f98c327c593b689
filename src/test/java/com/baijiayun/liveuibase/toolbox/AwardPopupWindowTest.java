package com.baijiayun.liveuibase.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.RouterHost;
import com.baijiayun.liveuibase.widgets.dialog.AwardPopupWindow;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The award popup lists the room's enabled awards; a teacher's pick for a student goes to the listener, a student's does not. */
@RunWith(RobolectricTestRunner.class)
public class AwardPopupWindowTest {

    /**
     * Collects, in pre-order, every view in the tree that has a click listener, and returns the
     * same list it was given.
     */
    private static List<View> clickable(View view, List<View> found) {
        if (view.hasOnClickListeners()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickable(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static List<String> pick(LiveRoom room, LiveRoom awarded) {
        // The host activity reads this static room, so it is set before the activity is built.
        RouterHost.room = room;
        RouterHost host = Robolectric.buildActivity(RouterHost.class).setup().get();
        FrameLayout anchorParent = new FrameLayout(host);
        View anchor = new View(host);
        // The anchor sits in the content view with a 40 by 40 size so the popup has a laid-out
        // view to show against.
        anchorParent.addView(anchor, 40, 40);
        host.setContentView(anchorParent);
        List<String> picked = new ArrayList<>();
        // The listener records "number type", for example "s1 like" for the student's number and
        // the award key.
        AwardPopupWindow popup = new AwardPopupWindow(host, awarded.getCurrentUser(), (user, type) -> picked.add(user.getNumber() + " " + type));
        popup.show(anchor);
        List<View> items = clickable(popup.getContentView(), new ArrayList<>());
        // Only the enabled award gives a clickable item; "flower" has is_enable 0.
        assertEquals(1, items.size());
        items.get(0).performClick();
        return picked;
    }

    @Test
    public void onlyTheTeachersPickIsHandedOn() throws Exception {
        try (StandinRoom stage = new StandinRoom(9800L, "Awards")) {
            JsonArray awards = new JsonArray();
            for (String[] a : new String[][]{{"like", "1"}, {"flower", "0"}}) {
                JsonObject award = new JsonObject();
                award.addProperty("key", a[0]);
                award.addProperty("name", a[0]);
                award.addProperty("is_enable", Integer.parseInt(a[1]));
                awards.add(award);
            }
            stage.room.partnerSettings.add("award_config", awards);
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            teacher.requestClassStart();
            // Both rooms must see the class start before awards are picked.
            StandinRoom.await("class start", () -> teacher.isClassStarted() && student.isClassStarted());

            // The teacher's pick reaches the listener, while the student's pick for the teacher
            // records nothing.
            assertEquals("[s1 like]", pick(teacher, student).toString());
            assertTrue(pick(student, teacher).isEmpty());
        }
    }
}
