/*
 * Checks the group-management layer of GroupClassActivity in two ways. One test runs end to end in
 * a StandinRoom, with a teacher and three students who are speaking. The other tests drive
 * UngroupUserAdapter and GroupedUserAdapter directly on plain RecyclerViews. The end-to-end test
 * opens the layer through the router's GroupManageLayout subject, steps from the count spinner to
 * the grouped list, and reads each division the room emits. The adapter tests use observer
 * callbacks and the views of each card to check that a card keeps its own name, pager users,
 * selection and colour. The private helpers lay out the list tall enough that every card is bound,
 * then reach a card's views by its adapter position.
 */
package com.baijiayun.groupclassui;

import static com.baijiayun.groupclassui.GroupClassMenuSteps.click;
import static com.baijiayun.livecore.StandinRoom.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.global.RouterImpl;
import com.baijiayun.groupclassui.window.group.GroupedBean;
import com.baijiayun.groupclassui.window.group.GroupedUserAdapter;
import com.baijiayun.groupclassui.window.group.UngroupUserAdapter;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The group layer that GroupManageLayout opens over the group-class screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h576dp-land")
public class GroupLayerTest {

    /**
     * Groups: the count offers 0 up to the speakers; three speakers in two groups make a group of
     * two and one of one, and confirming sends that division to the room; dissolving all sends
     * an empty division and closes the layer.
     */
    @Test
    public void speakersAreDividedIntoTheChosenGroupsAndDissolved() throws Exception {
        // try-with-resources closes the room when the test ends, even if an assertion fails.
        try (StandinRoom stage = new StandinRoom(1301, "Groups")) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            InteractiveClassUI.enterRoom(host, stage.sign("t1", "Teacher", LPConstants.LPUserType.Teacher));
            ActivityController<GroupClassActivity> controller = GroupClassExample.start(host, "teacher's entry");
            GroupClassActivity teacher = controller.get();
            // Each student publishes and attaches audio, which puts them in the teacher's speak
            // queue. The wait for three speakers comes before the layer opens, because the
            // spinner's range depends on that count.
            for (String number : new String[]{"s1", "s2", "s3"}) {
                LiveRoom student = stage.enter(number, number, LPConstants.LPUserType.Student);
                student.getRecorder().publish();
                student.getRecorder().attachAudio();
            }
            await("three speakers", () -> teacher.getLiveRoom().getSpeakQueueVM().getSpeakQueueList().size() == 3);

            // Pushing true to the subject opens the layer. Idling the main looper runs the UI work
            // queued by the push.
            teacher.getRouter().getSubjectByKey(EventKey.GroupManageLayout).onNext(true);
            shadowOf(Looper.getMainLooper()).idle();
            Spinner count = teacher.findViewById(R.id.window_set_group_spinner);
            // Four entries are the counts 0 to 3 for three speakers, so selection index 2 picks
            // two groups.
            assertEquals(4, count.getAdapter().getCount());
            count.setSelection(2);
            shadowOf(Looper.getMainLooper()).idle();
            click(teacher, R.id.window_set_group_tv_next_step);
            RecyclerView grouped = teacher.findViewById(R.id.group_manage_window_rv_grouped);
            List<Integer> sizes = new ArrayList<>();
            for (GroupedBean group : ((GroupedUserAdapter) grouped.getAdapter()).getData()) {
                sizes.add(group.getGroupUsers().size());
            }
            // Three speakers split into two groups give sizes 2 and 1, in that order.
            assertEquals(java.util.Arrays.asList(2, 1), sizes);
            // Every speaker has been placed in a group, so the ungrouped list is empty.
            assertEquals(0, ((RecyclerView) teacher.findViewById(R.id.group_window_rv_user)).getAdapter().getItemCount());

            // Each division the room emits is appended here. Confirming should add entry 0, and
            // dissolving should add entry 1.
            List<LPDivideGroupModel> divisions = new CopyOnWriteArrayList<>();
            teacher.getLiveRoom().getObservableOfDivideGroup().subscribe(divisions::add);
            click(teacher, R.id.group_window_tv_confirm);
            await("the division", () -> !divisions.isEmpty());
            // The division's groups are keyed by the strings "0" and "1", matching the sizes 2 and
            // 1 shown in the list.
            assertEquals(2, divisions.get(0).groups.size());
            assertEquals(2, divisions.get(0).groups.get("0").members.size());
            assertEquals(1, divisions.get(0).groups.get("1").members.size());
            // A null lookup means the layer left the view tree once the division was confirmed.
            assertNull(teacher.findViewById(R.id.group_manage_window_rv_grouped));

            // This reopens the layer and keeps the count that is already chosen. "Dissolve all"
            // asks in a dialog, and its red positive button confirms.
            teacher.getRouter().getSubjectByKey(EventKey.GroupManageLayout).onNext(true);
            shadowOf(Looper.getMainLooper()).idle();
            click(teacher, R.id.window_set_group_tv_next_step);
            click(teacher, R.id.group_window_tv_all_dissolve);
            ShadowDialog.getLatestDialog().findViewById(R.id.bjysc_base_dialog_positive_red).performClick();
            await("the dissolution", () -> divisions.size() == 2);
            // Dissolving sends a division with no groups, and the spinner's absence shows that the
            // layer closed.
            assertEquals(0, divisions.get(1).groups.size());
            assertNull(teacher.findViewById(R.id.window_set_group_spinner));
            controller.destroy();
        }
    }

    /**
     * The ungrouped users: users added to the list are told to the list view as inserted rows,
     * and handing the list back its own data after an edit keeps the users.
     */
    @Test
    public void ungroupedListInsertsAddedUsersAndKeepsItsOwnData() {
        // The activity is never set up, because the adapter only needs it as a context.
        UngroupUserAdapter adapter = new UngroupUserAdapter(Robolectric.buildActivity(Activity.class).get());
        List<Integer> inserted = new ArrayList<>();
        // Records each insertion as a pair: the start position, then the number of rows.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
                inserted.add(itemCount);
            }
        });
        List<IUserModel> users = new ArrayList<>();
        users.add(new LPUserModel("a", "", LPConstants.LPUserType.Student));
        adapter.setData(users);
        adapter.addData(java.util.Arrays.asList(new LPUserModel("b", "", LPConstants.LPUserType.Student),
                new LPUserModel("c", "", LPConstants.LPUserType.Student)));
        // One user was already set and two were added, so the insertion is reported at position 1
        // with 2 rows.
        assertEquals(java.util.Arrays.asList(1, 2), inserted);

        // The list returned by getData is edited, then passed straight back to setData. A count of
        // 2 shows that setData keeps the remaining users even when its argument may be the list it
        // already holds.
        adapter.getData().remove(0);
        adapter.setData(adapter.getData());
        assertEquals(2, adapter.getItemCount());
    }

    /**
     * Group cards past the palette size still bind; after a rebind, a new group's pager takes the
     * user dropped on it and recycled name fields show and store their own group's name; leaving
     * takes the clicked group's selection; closing a middle group moves later names and colours up.
     */
    @Test
    public void groupCardsKeepTheirOwnState() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh RouterImpl gives this adapter a router of its own, with no activity behind it.
        GroupedUserAdapter adapter = new GroupedUserAdapter(host, new RouterImpl());
        RecyclerView list = new RecyclerView(host);
        // With no item animator, a removal takes effect in the next layout pass instead of being
        // animated.
        list.setItemAnimator(null);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        List<IUserModel> exited = new ArrayList<>();
        // Closing a group removes it from the adapter, just as a real caller would. Leaving a
        // group collects the users who left, so the test can compare them.
        adapter.setOnEventListener(new GroupedUserAdapter.OnEventListener() {
            @Override
            public void closeGroup(int position, List<IUserModel> data) {
                adapter.removeData(position);
            }

            @Override
            public void onUserExitGroup(List<IUserModel> iUserModels) {
                exited.addAll(iUserModels);
            }
        });
        List<GroupedBean> groups = new ArrayList<>();
        // Sixteen groups, each with one user "u0" to "u15" and an index from 0 to 15.
        for (int i = 0; i < 16; i++) {
            groups.add(new GroupedBean(new ArrayList<>(Arrays.asList(new LPUserModel("u" + i))), i));
        }
        adapter.setData(groups);
        layout(list);
        // Card 11 gets the name "X" before a full rebind. Then an empty group is added at position
        // 16, so it is bound only after the first layout.
        name(list, 11).setText("X");
        adapter.notifyDataSetChanged();
        adapter.addData(new GroupedBean());
        layout(list);
        // The name field at position 0 must show its own empty name, not "X". Typing "Y" there
        // must leave group 11's stored name as "X".
        assertEquals("", name(list, 0).getText().toString());
        name(list, 0).setText("Y");
        assertEquals("X", adapter.getGroupName(11));
        LPUserModel dropped = new LPUserModel("dropped");
        // The user dropped on group 16 must become that new group's only user.
        adapter.updateViewPager(16, dropped);
        assertEquals(Arrays.asList(dropped), groups.get(16).getGroupUsers());

        IUserModel third = groups.get(3).getGroupUsers().get(0);
        // The first user is selected on both cards 3 and 4. Clicking card 3's button must report
        // only card 3's user as leaving.
        selectFirstUser(list, 3);
        selectFirstUser(list, 4);
        card(list, 3).findViewById(R.id.group_manage_window_item_btn).performClick();
        assertEquals(Arrays.asList(third), exited);

        // Card 2 is named "B" and its colour is kept for later. Closing card 1 moves card 2 up to
        // position 1, and the name and colour must move with it.
        name(list, 2).setText("B");
        String colour = adapter.getBgColor(2);
        card(list, 1).findViewById(R.id.group_manage_window_item_iv_close).performClick();
        layout(list);
        assertEquals("B", adapter.getGroupName(1));
        assertEquals(colour, adapter.getBgColor(1));
        // The field now at position 1 must store its text under index 1, the group's new position.
        name(list, 1).setText("C");
        assertEquals("C", adapter.getGroupName(1));
    }

    /**
     * An exact 800 by 100000 size lets every card lay out at once.
     * findViewHolderForAdapterPosition returns null for any position that has no laid-out holder.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 100000);
    }

    private static View card(RecyclerView list, int position) {
        // Fails with a NullPointerException if the position was not laid out by the last layout
        // call.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static EditText name(RecyclerView list, int position) {
        return card(list, position).findViewById(R.id.group_manage_window_item_et);
    }

    private static void selectFirstUser(RecyclerView list, int position) {
        ViewPager pager = card(list, position).findViewById(R.id.group_manage_window_item_vp);
        // Page 0 is built into a throwaway FrameLayout to get its view. The first child of its row
        // is then clicked, which is the card's first user.
        View page = (View) pager.getAdapter().instantiateItem(new FrameLayout(list.getContext()), 0);
        ((LinearLayout) page.findViewById(R.id.item_group_manage_window_viewpager_ll)).getChildAt(0).performClick();
    }
}
