/*
 * Drives CourseManagePresenter against a StandinRoom holding a teacher and a student. The Panel
 * view records the presenter's upload callbacks as short strings and keeps the last document list
 * it was given. The first test waits for the teacher's document list before subscribing, then
 * sends a generated PNG as an image shape. It checks the picture in three places, in order: the
 * student's list, then the panel (after idling the main looper), then the recorded add/remove
 * calls. The second test destroys the presenter first and checks that a later send leaves the
 * panel untouched.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** The courseware presenter lists the room's documents and uploads a picture onto the board, which the student sees. */
@RunWith(RobolectricTestRunner.class)
public class CourseManagePresenterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The panel: what the presenter showed. */
    private static final class Panel implements BaseCourseWareContract.BaseCourseWareView {
        /**
         * A copy-on-write list, so callbacks can append while the test thread reads or prints it.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * Volatile so the polling lambdas on the test thread see the latest list the presenter
         * assigned; it stays null until the first updateAllDocList.
         */
        volatile List<LPDocListViewModel.DocModel> docs;

        /**
         * Only the file name is kept, so the expected strings do not depend on the temporary
         * folder's path.
         */
        public boolean addUploadModel(LPUploadingDocumentModel model) { calls.add("add " + new File(model.getFilePath()).getName()); return true; }
        public void uploadProgress(String filePath, int progress) { }
        public void uploadFailure(LPUploadingDocumentModel model, String error) { calls.add("failure " + error); }
        public void startTranslate(LPUploadingDocumentModel model) { }
        public void translateProgress(String filePath, int progress) { }
        public void translateFailure(LPUploadingDocumentModel model, LPDocTranslateProgressModel progress) { }
        public void removeUploadDocument(String filePath) { calls.add("remove " + new File(filePath).getName()); }
        public void updateAllDocList(List<LPDocListViewModel.DocModel> list) { docs = list; }
        public void updateMediaCoursewareList(List<LPMediaCoursewareModel> list) { }
        public void updateAllHomework(LPResHomeworkAllModel model) { }
        public void updateHomeworkSearchRst(LPResHomeworkAllModel rst) { }
        public void updateHomeworkSupport(boolean allIsSupportHomework) { }
        public void updateAllowUpdateHomework(boolean allowUpload) { }
        public void updateAllCloudFile(List<LPCloudFileModel> list) { }
        public void updateCloudDirRecord(List<LPCloudFileModel> dirRecordList) { }
        public void onDownloadProgress(String filePath, float progress) { }
        public void onDownloadSuccess(String filePath) { }
        public void onDownloadFailed(String filePath, String hint) { }
    }

    /**
     * Linear search by exact name that returns null when nothing matches; the await conditions
     * below rely on that null meaning "not there yet".
     */
    private static LPDocListViewModel.DocModel page(List<LPDocListViewModel.DocModel> docs, String name) {
        for (LPDocListViewModel.DocModel doc : docs) {
            if (name.equals(doc.name)) {
                return doc;
            }
        }
        return null;
    }

    @Test
    public void listsDocumentsAndUploadsAPictureSeenByTheStudent() throws Exception {
        try (StandinRoom stage = new StandinRoom(9820L, "Courseware")) {
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            Panel panel = new Panel();
            // The anonymous subclass fills the play and preview hooks with no-ops, and playDoc
            // answers false, so only listing and uploading are exercised.
            CourseManagePresenter presenter = new CourseManagePresenter(panel) {
                public boolean playDoc(LPDocListViewModel.DocModel model) { return false; }
                public void playBds(LPDocListViewModel.DocModel model) { }
                public void previewDoc(LPDocListViewModel.DocModel model) { }
                public void playMediaCourseware(LPMediaCoursewareModel model) { }
            };
            // Subscribing only after the list is non-empty means panel.docs is filled when
            // subscribe returns, so the get(0) below can neither hit null nor an empty list.
            StandinRoom.await("the teacher's document list", () -> !teacher.getDocListVM().getDocList().isEmpty());
            presenter.subscribe(teacher);
            assertEquals("0", panel.docs.get(0).docId);

            File picture = folder.newFile("board.png");
            // A blank 64x48 RGB image; its width of 64 is what the student side must report.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
            presenter.sendImageShape(picture.getPath(), false);
            StandinRoom.await("the picture at the student", () -> page(student.getDocListVM().getDocList(), "board.png") != null);
            // A delta of 0 demands exactly 64.
            assertEquals(64f, page(student.getDocListVM().getDocList(), "board.png").width, 0f);
            StandinRoom.await("the picture in the panel", () -> {
                // The panel's list update runs through the main looper, so each poll idles it
                // first; without this the condition would never turn true.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return page(panel.docs, "board.png") != null;
            });
            // The upload is announced once and withdrawn once after it finishes, and no failure is
            // recorded in between.
            assertEquals("[add board.png, remove board.png]", panel.calls.toString());
            presenter.destroy();
        }
    }

    /** A document sent after the panel closed is dropped instead of reaching the gone panel. */
    @Test
    public void aDocumentSentAfterDestroyIsDropped() throws Exception {
        Panel panel = new Panel();
        CourseManagePresenter presenter = new CourseManagePresenter(panel) {
            public boolean playDoc(LPDocListViewModel.DocModel model) { return false; }
            public void playBds(LPDocListViewModel.DocModel model) { }
            public void previewDoc(LPDocListViewModel.DocModel model) { }
            public void playMediaCourseware(LPMediaCoursewareModel model) { }
        };
        // Destroy comes before any send, so sendPPTDocument finds the presenter already torn down.
        presenter.destroy();
        presenter.sendPPTDocument(folder.newFile("slides.pptx").getPath(), false);
        assertTrue(panel.calls.isEmpty());
    }
}
