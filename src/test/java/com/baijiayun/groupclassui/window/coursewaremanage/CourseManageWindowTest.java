/*
 * Runs the courseware manager window inside a teacher's GroupClassActivity. Pictures written as
 * PNG files into a temporary folder are uploaded through the window's presenter, found as
 * RecyclerView rows by file name, and opened or deleted by clicking the row's buttons. Opening
 * lays documents out on the board through the router's AllDocViewList, each one offset from the
 * last. Deleting first shows a CommonDialog and acts only when its red button is pressed, even if
 * the room dropped while the dialog was open.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.GroupClassTestAccess;
import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The group class's courseware manager: opening documents lays them out on the board, deleting one asks first. */
@RunWith(RobolectricTestRunner.class)
public class CourseManageWindowTest {
    /**
     * Each test gets a fresh folder for its picture files, removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Work posted to the main thread runs only when the looper is idled, so every poll idles it
     * before checking.
     */
    private static void await(String what, BooleanSupplier condition) {
        StandinRoom.await(what, () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        });
    }

    private static View row(CourseManageWindow window, String name) {
        // Only laid-out children are scanned, so a row out of view reads as missing.
        RecyclerView list = window.rlCourseware;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.base_course_file_item_name);
            // The title must match the file name exactly.
            if (name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        // A null here means no row with that name, which the waits poll for.
        return null;
    }

    private File picture(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        // The image is blank; only its width and height matter, giving a wide and a tall shape.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void openedDocumentsCascadeOnTheBoardAndADeleteAsksFirst() throws Exception {
        try (StandinRoom stage = new StandinRoom(9860L, "Courseware manager")) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // GroupClassTestAccess.start returns the controller of the class activity once the
            // teacher has entered.
            InteractiveClassUI.enterRoom(host, stage.sign("t1", "Teacher", LPConstants.LPUserType.Teacher));
            org.robolectric.android.controller.ActivityController<GroupClassActivity> controller = GroupClassTestAccess.start(host, "the teacher enters");
            GroupClassActivity teacher = controller.get();
            CourseManageWindow window = new CourseManageWindow();
            // commitNow attaches the window at once, so its presenter and list exist on the next
            // line.
            teacher.getSupportFragmentManager().beginTransaction().add(android.R.id.content, window).commitNow();
            window.presenter.sendImageShape(picture("wide.png", 200, 100).getPath(), false);
            window.presenter.sendImageShape(picture("tall.png", 100, 200).getPath(), false);
            // Uploads finish asynchronously, so this waits until both rows are listed.
            await("both pictures listed", () -> row(window, "wide.png") != null && row(window, "tall.png") != null);

            row(window, "wide.png").findViewById(R.id.base_course_file_item_doc_play).performClick();
            row(window, "tall.png").findViewById(R.id.base_course_file_item_doc_play).performClick();
            List<LPDocViewElementModel> layout = teacher.getRouter().getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class);
            assertEquals(2, layout.size());
            // The first document sits at x 0 and the second is offset by 0.0125.
            assertEquals("0.0", layout.get(0).x);
            assertEquals("0.0125", layout.get(1).x);
            // A 2:1 picture gets height 0.33 and a 1:2 picture 1.32; 0.33 / 1.32 = 0.25 =
            // (100/200) / (200/100), so height follows each picture's height-to-width ratio.
            assertEquals(0.33f, Float.parseFloat(layout.get(0).height), 0.001f);
            assertEquals(1.32f, Float.parseFloat(layout.get(1).height), 0.001f);
            // Opening a document already on the board adds nothing.
            row(window, "wide.png").findViewById(R.id.base_course_file_item_doc_play).performClick();
            // The list is read again from the router to show that the repeat click added no entry.
            assertEquals(2, teacher.getRouter().getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class).size());

            row(window, "wide.png").findViewById(R.id.base_course_file_item_doc_delete).performClick();
            // Idling lets the dialog show before it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);
            // The row stays listed while the dialog waits for an answer.
            assertTrue(row(window, "wide.png") != null);
            ShadowDialog.getLatestDialog().findViewById(com.baijiayun.liveuibase.R.id.bjysc_base_dialog_positive_red).performClick();
            // The delete completes asynchronously after the red button is pressed.
            await("wide.png deleted", () -> row(window, "wide.png") == null);
            // The activity is torn down before the try block closes the room.
            controller.pause().stop().destroy();
        }
    }

    /** A delete confirmed after the room dropped, while its dialog was still open, still goes out. */
    @Test
    public void aDeleteConfirmedAfterTheRoomDroppedStillGoesOut() throws Exception {
        try (StandinRoom stage = new StandinRoom(9861L, "Courseware manager")) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            InteractiveClassUI.enterRoom(host, stage.sign("t1", "Teacher", LPConstants.LPUserType.Teacher));
            org.robolectric.android.controller.ActivityController<GroupClassActivity> controller = GroupClassTestAccess.start(host, "the teacher enters");
            GroupClassActivity teacher = controller.get();
            CourseManageWindow window = new CourseManageWindow();
            teacher.getSupportFragmentManager().beginTransaction().add(android.R.id.content, window).commitNow();
            window.presenter.sendImageShape(picture("wide.png", 200, 100).getPath(), false);
            await("the picture listed", () -> row(window, "wide.png") != null);
            // The room's document count before the delete lets the wait look for exactly one
            // fewer.
            int docs = teacher.getRouter().getLiveRoom().getDocListVM().getDocList().size();

            row(window, "wide.png").findViewById(R.id.base_course_file_item_doc_delete).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The room is reported as dropped while the dialog is still open.
            window.onRoomStatusChange(false);
            ShadowDialog.getLatestDialog().findViewById(com.baijiayun.liveuibase.R.id.bjysc_base_dialog_positive_red).performClick();
            // This checks the room's document list, not the window's rows.
            await("the picture deleted in the room", () -> teacher.getRouter().getLiveRoom().getDocListVM().getDocList().size() == docs - 1);
            controller.pause().stop().destroy();
        }
    }
}
