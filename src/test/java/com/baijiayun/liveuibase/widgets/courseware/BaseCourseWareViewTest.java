package com.baijiayun.liveuibase.widgets.courseware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.liveuibase.CoursewarePanel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The courseware panel over the stand-in room: homework handed in and downloaded, and the upload rules. */
@RunWith(RobolectricTestRunner.class)
public class BaseCourseWareViewTest {
    /**
     * The rule makes a new folder for each test and deletes it afterwards, which is where the
     * picture and upload files are written.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Robolectric's main looper does not run posted work by itself, so it is idled before every
     * poll, or else UI updates would never show and the wait would time out.
     */
    private static void await(String what, BooleanSupplier condition) {
        StandinRoom.await(what, () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        });
    }

    private static CoursewarePanel open(LiveRoom room) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CoursewarePanel panel = CoursewarePanel.of(room);
        // commitNow attaches the fragment synchronously, and the idle after it runs the work the
        // attach has posted, so the panel's views exist when the caller gets it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    /**
     * Only rows that are attached children of the list are searched, so a row scrolled out of view
     * is not found, and null is returned when no title matches.
     */
    private static View row(CoursewarePanel panel, String name) {
        RecyclerView list = panel.rlCourseware;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.base_course_file_item_name);
            if (name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void studentHandsInAPictureTheTeacherDownloadsAndOpensIt() throws Exception {
        try (StandinRoom stage = new StandinRoom(9830L, "Homework")) {
            // Homework is switched on in the partner settings before either user enters.
            stage.room.partnerSettings.addProperty("enable_use_homework", 1);
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            // Write permission is granted up front, because the download below writes into the
            // homework folder.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            CoursewarePanel teacherPanel = open(teacher);
            CoursewarePanel studentPanel = open(student);
            teacherPanel.updateTabView(com.baijiayun.liveuibase.widgets.courseware.models.TabState.HomeworkFile);
            // A click toggles the box, so it is clicked only when the box is still unchecked.
            if (!teacherPanel.cbEnableStudentUpload.isChecked()) {
                teacherPanel.cbEnableStudentUpload.performClick();
            }
            // The student's upload button appears once the teacher's setting has reached the
            // student.
            await("students may upload", () -> studentPanel.contentView.findViewById(R.id.window_course_ware_upload_image).getVisibility() == View.VISIBLE);

            File picture = folder.newFile("sum.png");
            // A 40 by 30 RGB PNG is written to the temporary folder.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
            // The path is offered to the crop helper before the click, so the picker started by
            // the click yields this file.
            BJCommonImageCropHelper.offerPick(picture.getPath());
            studentPanel.contentView.findViewById(R.id.window_course_ware_upload_image).performClick();
            await("the homework at the teacher", () -> row(teacherPanel, "sum.png") != null);
            assertNotNull(row(studentPanel, "sum.png"));

            row(teacherPanel, "sum.png").findViewById(R.id.base_course_file_item_download).performClick();
            await("the download", () -> row(teacherPanel, "sum.png").findViewById(R.id.base_course_file_item_open_file).getVisibility() == View.VISIBLE);
            // The downloaded copy is saved under a name that starts with "sum_" and ends with
            // ".png", and exactly one must exist, holding the same bytes as the upload.
            File[] kept = new File(BaseUIConstant.homeworkDirPath).listFiles((dir, name) -> name.startsWith("sum_") && name.endsWith(".png"));
            assertEquals(1, kept.length);
            assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(kept[0].toPath()));

            // Opened in another app through a content address (a file address is refused from Android 7 on).
            row(teacherPanel, "sum.png").findViewById(R.id.base_course_file_item_open_file).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The open click starts an activity, and the test reads the address from its intent.
            android.net.Uri opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
            assertEquals("content", opened.getScheme());
            // Reading that address through the content resolver must give back the original
            // picture's bytes.
            try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(opened)) {
                assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
            }
        }
    }

    @Test
    public void uploadRulesAndTheCloudFolderTrail() throws Exception {
        try (StandinRoom stage = new StandinRoom(9831L, "Upload rules")) {
            // The size limit is set to 1 before entry, and the file below holds 2 * 1024 * 1024 +
            // 1 bytes, which is over it.
            stage.room.partnerSettings.addProperty("live_document_max_size", 1);
            CoursewarePanel panel = open(stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher));

            // Over the size limit: a failed row with the size hint that can't be sent again.
            File big = folder.newFile("big.pdf");
            Files.write(big.toPath(), new byte[2 * 1024 * 1024 + 1]);
            panel.onUpload(Collections.singletonMap(BaseUIConstant.UploadType.StaticDoc, big.getPath()));
            // The row is titled "big" with no extension.
            await("the failed row", () -> row(panel, "big") != null);
            View failed = row(panel, "big");
            assertEquals(panel.getString(R.string.base_course_manage_upload_state_upload_failed),
                    ((TextView) failed.findViewById(R.id.base_course_file_item_state)).getText().toString());
            // A row failed for size hides the re-upload button and shows the size hint instead.
            assertEquals(View.GONE, failed.findViewById(R.id.base_course_file_item_re_upload).getVisibility());
            assertEquals(View.VISIBLE, failed.findViewById(R.id.base_course_file_item_fail_dir).getVisibility());

            // Animated uploads must be PowerPoint; .bds is never uploaded.
            panel.onUpload(Collections.singletonMap(BaseUIConstant.UploadType.AnimDoc, folder.newFile("a.pdf").getPath()));
            assertEquals(panel.getString(R.string.base_tip_please_upload_ppt_or_pptx), ShadowToast.getTextOfLatestToast());
            panel.onUpload(Collections.singletonMap(BaseUIConstant.UploadType.StaticDoc, folder.newFile("b.bds").getPath()));
            assertEquals(panel.getString(R.string.base_tip_file_type_is_not_support), ShadowToast.getTextOfLatestToast());
            // Both refused files only raise a toast, so the failed "big" row stays the panel's
            // single item.
            assertEquals(1, panel.courseWareAdapter.getItemCount());

            // The cloud folder trail stops at the level that holds a search key.
            panel.updateTabView(com.baijiayun.liveuibase.widgets.courseware.models.TabState.CloudFile);
            LPCloudFileModel a = new LPCloudFileModel();
            a.name = "A";
            LPCloudFileModel b = new LPCloudFileModel();
            b.name = "B";
            b.setSearchKey("key");
            LPCloudFileModel c = new LPCloudFileModel();
            c.name = "C";
            panel.updateCloudDirRecord(Arrays.asList(a, b, c));
            // The trail shows "A", then B's search key in place of its name, and ends there, so C
            // after it is not shown.
            assertEquals("A > key", panel.tvDirRecordMore.getText().toString());
            // On the cloud tab the upload control is hidden and the folder trail is shown.
            assertEquals(View.GONE, panel.contentView.findViewById(R.id.window_course_ware_upload).getVisibility());
            assertEquals(View.VISIBLE, panel.contentView.findViewById(R.id.window_course_ware_record_dir_root).getVisibility());
        }
    }
}
