/*
 * Robolectric tests of single UI pieces that need no room: a click observable, the QR code dialog,
 * the pager that pages a group's users, and the small-blackboard confirm dialog. Each test builds
 * its own views or activity, drives them by clicks, and idles the main looper where work is
 * posted. The QR test replaces RxJava's io and main-thread schedulers, and resetSchedulers
 * restores them after every test.
 */
package com.baijiayun.groupclassui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baijiayun.groupclassui.dialog.QRcodeDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.groupclassui.window.group.GroupManagePagerAdapter;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardDialogUtil;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.List;
import com.baijiayun.groupclassui.util.ViewClickObservable;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import org.robolectric.Robolectric;

import org.junit.After;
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
        // test() subscribes on the test thread, which Robolectric runs as the main thread, so the
        // subscription succeeds.
        TestObserver<Object> clicks = new ViewClickObservable(view).test();
        view.performClick();
        view.performClick();
        clicks.assertValueCount(2);
        clicks.dispose();
        // Disposing removes the click listener from the view, not just the subscriber.
        assertFalse(view.hasOnClickListeners());

        TestObserver<Object> offMain = new TestObserver<>();
        // Subscribes from a separate thread. The observable reports IllegalStateException and sets
        // no listener.
        Thread thread = new Thread(() -> new ViewClickObservable(view).subscribe(offMain));
        thread.start();
        // join makes sure the error has been delivered before it is checked.
        thread.join();
        offMain.assertError(IllegalStateException.class);
        // performClick returns false when no click listener ran, which proves the failed
        // subscription attached nothing.
        assertFalse(view.performClick());
        assertEquals(0, offMain.valueCount());
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** The QR code dialog draws the code of its "url" argument and closes on its close button. */
    @Test
    public void qrCodeDialogShowsCodeAndCloses() {
        // Trampoline schedulers run io and main-thread work at once on the calling thread. As a
        // result the code's bitmap is set by the time the looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QRcodeDialog dialog = new QRcodeDialog();
        Bundle args = new Bundle();
        args.putString("url", "https://127.0.0.1/room?code=1234");
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "qr");
        shadowOf(Looper.getMainLooper()).idle();

        AppCompatImageView code = dialog.getView().findViewById(R.id.ivQRcode);
        assertTrue(code.getDrawable() instanceof BitmapDrawable);
        dialog.getView().findViewById(R.id.ivClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null lookup means the close button dismissed the dialog and removed it from the
        // fragment manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("qr"));
    }

    /** A group of 12 pages as 5 + 5 + 2; clicking a user on a page selects that user, again deselects. */
    @Test
    public void groupUsersPageByFive() {
        List<IUserModel> users = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            LPUserModel user = new LPUserModel("u" + i);
            user.name = "user " + i;
            users.add(user);
        }
        GroupManagePagerAdapter adapter = new GroupManagePagerAdapter(RuntimeEnvironment.getApplication(), users);
        // 12 users at five per page give pages of 5, 5 and 2, so 3 pages.
        assertEquals(3, adapter.getCount());
        List<List<IUserModel>> selections = new ArrayList<>();
        // Copies each reported selection, so the two recorded snapshots stay separate even if the
        // adapter passes the same list each time.
        adapter.setOnSelectedListener(selected -> selections.add(new ArrayList<>(selected)));

        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        // Page index 2 is the last page and holds users 10 and 11. Its child 1 is user 11.
        View page = (View) adapter.instantiateItem(container, 2);
        LinearLayout row = page.findViewById(R.id.item_group_manage_window_viewpager_ll);
        assertEquals(2, row.getChildCount());
        row.getChildAt(1).performClick();
        row.getChildAt(1).performClick();
        // The first click selects only user 11. The second click on the same user empties the
        // selection.
        assertEquals(users.subList(11, 12), selections.get(0));
        assertTrue(selections.get(1).isEmpty());

        // Removing 3 users leaves 9, which gives pages of 5 and 4, so 2 pages.
        adapter.removeData(new ArrayList<>(users.subList(0, 3)));
        assertEquals(2, adapter.getCount());
    }

    /** The small-blackboard confirm dialog closes itself on either button; only confirm calls back. */
    @Test
    public void smallBlackboardDialogClosesOnButtons() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        List<View> confirmed = new ArrayList<>();
        SmallBlackboardDialogUtil.showDialog(root, "publish?", confirmed::add);
        // The dialog is added as a child of the given root and removes itself from it.
        assertEquals(1, root.getChildCount());
        // Finds the buttons by their string resources, so the test follows the app's own wording.
        findByText(root, RuntimeEnvironment.getApplication().getString(R.string.bjysc_cancel)).performClick();
        assertEquals(0, root.getChildCount());
        assertTrue(confirmed.isEmpty());

        SmallBlackboardDialogUtil.showDialog(root, "publish?", confirmed::add);
        findByText(root, RuntimeEnvironment.getApplication().getString(R.string.bjysc_confirm)).performClick();
        assertEquals(0, root.getChildCount());
        // Only the confirm button called back, and it did so once, with a View.
        assertEquals(1, confirmed.size());
    }

    /**
     * Unlike GroupClassToolboxSteps.find, this does not check isShown. A FrameLayout that is not
     * attached to a window never counts as shown, so that check would find nothing here.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
