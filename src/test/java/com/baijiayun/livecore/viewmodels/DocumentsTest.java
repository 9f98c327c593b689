package com.baijiayun.livecore.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.courseware.LPCourseWareUserModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPUploadHomeworkModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.PPTVM;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Documents, pages, cloud files and homework of a teacher and a student in one room on the
 * stand-in live-class server, entered through LiveSDK.enterRoom.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /**
     * Gives each test a fresh directory for generated files, which is removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandinRoom standin;
    private LiveRoom teacher;
    private LiveRoom student;

    /** The courseware fragment: what the PPT view model handed it. */
    private static final class Fragment implements PPTVM.LPPPTFragmentInterface {
        /**
         * pages holds the page indexes passed to updatePage, and others holds the page-change
         * models passed to updatePCPage. Both are filled on callback threads while the test thread
         * reads them.
         */
        final List<Integer> pages = new CopyOnWriteArrayList<>();
        final List<LPResRoomPageChangeModel> others = new CopyOnWriteArrayList<>();

        @Override
        public void initDocList(List<LPDocListViewModel.DocModel> docModels) {
        }

        @Override
        public void setMaxPage(int maxPage) {
        }

        @Override
        public void setPCMaxPage(int maxPage) {
        }

        @Override
        public void setPPTShowWay(LPConstants.LPPPTShowWay usePPTH5) {
        }

        @Override
        public void updatePage(int page, boolean animation, boolean isAllowDrag) {
            pages.add(page);
        }

        @Override
        public void updatePCPage(LPResRoomPageChangeModel pageModel, boolean isSyncCurrentDoc) {
            others.add(pageModel);
        }
    }

    @Before
    public void enter() throws Exception {
        // The homework setting is added to the room's partner settings before either user enters.
        standin = new StandinRoom(3001, "documents");
        standin.room.partnerSettings.addProperty("enable_use_homework", 1);
        teacher = standin.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        student = standin.enter("s1", "Student", LPConstants.LPUserType.Student);
    }

    @After
    public void quit() throws Exception {
        standin.close();
    }

    /**
     * Writes a blank PNG of the given size; the picture test checks that these sizes come back as
     * the document's width and height.
     */
    private File picture(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /**
     * Returns the first document whose name matches, or null when none does; tests poll it until a
     * document appears or disappears.
     */
    private static LPDocListViewModel.DocModel page(LiveRoom room, String name) {
        for (LPDocListViewModel.DocModel page : room.getDocListVM().getDocList()) {
            if (name.equals(page.name)) {
                return page;
            }
        }
        return null;
    }

    /** Lists the room's documents, adds an uploaded picture and turns to it: the student sees both. */
    @Test
    public void pictureDocumentAndPageChangeSeenByTheOther() throws Exception {
        DocListVM studentDocs = student.getDocListVM();
        List<LPDocumentModel> added = new CopyOnWriteArrayList<>();
        studentDocs.getObservableOfDocAdd().subscribe(added::add);
        // The first document, with docId "0", is there before any upload, and the deletion test
        // returns to it.
        StandinRoom.await("the student's document list", () -> !studentDocs.getDocList().isEmpty());
        assertEquals("0", studentDocs.getDocList().get(0).docId);

        List<Boolean> uploaded = new CopyOnWriteArrayList<>();
        teacher.getDocListVM().uploadImageToPPT(picture("board.png", 64, 48).getPath()).subscribe(uploaded::add);
        // The teacher's upload result and the student's view of the new document arrive
        // separately, so each one is awaited.
        StandinRoom.await("the picture's upload", () -> !uploaded.isEmpty());
        assertTrue(uploaded.get(0));
        StandinRoom.await("the picture at the student", () -> !added.isEmpty() && page(student, "board.png") != null);
        LPDocListViewModel.DocModel picture = page(student, "board.png");
        assertEquals(64f, picture.width, 0f);
        assertEquals(48f, picture.height, 0f);
        assertTrue(picture.url.startsWith("http://" + standin.server.host() + "/"));

        Fragment studentView = new Fragment();
        PPTVM studentPPT = ((LiveRoomImpl) student).createPPTVM(studentView);
        // The student's PPTVM is started so that its fragment receives page updates, and it is
        // stopped at the end of the test.
        studentPPT.start();
        ((LiveRoomImpl) teacher).createPPTVM(new Fragment()).changePage(picture.docId, 0);
        // This is the picture's index in the student's list. After the turn, the student's page
        // index and the last updatePage value must both equal it, and the last updatePCPage model
        // must carry the picture's docId and the teacher's user id.
        int index = studentDocs.getDocList().indexOf(picture);
        StandinRoom.await("the page change at the student", () -> studentDocs.getDocPageIndex() == index
                && !studentView.others.isEmpty() && picture.docId.equals(last(studentView.others).docId));
        assertEquals(teacher.getCurrentUser().getUserId(), last(studentView.others).userId);
        assertEquals(Integer.valueOf(index), last(studentView.pages));
        studentPPT.stop();
    }

    /**
     * A student turns the room's pages only once the teacher gave the right; deleting the document
     * on show takes the room back to the whiteboard.
     */
    @Test
    public void pageRightAndDeletedDocument() throws Exception {
        DocListVM teacherDocs = teacher.getDocListVM();
        DocListVM studentDocs = student.getDocListVM();
        List<LPResRoomPageChangeModel> seenByTeacher = new CopyOnWriteArrayList<>();
        teacherDocs.getObservableOfPCDocPageChange().subscribe(seenByTeacher::add);
        // Adds a 32 by 24 picture document directly, without an upload.
        teacherDocs.addPictureDocument("7", ".png", "slide.png", 32, 24, "http://" + standin.server.host() + "/slide.png");
        StandinRoom.await("the picture at the student", () -> page(student, "slide.png") != null);
        String docId = page(student, "slide.png").docId;

        PPTVM studentPPT = ((LiveRoomImpl) student).createPPTVM(new Fragment());
        // This first turn comes before the student has the page right; the later check that the
        // teacher saw exactly one turn shows it was not sent.
        studentPPT.changePage(docId, 0);
        assertFalse(studentDocs.isEnableChangePPTPage());
        // The grant request is asserted to return null, as deleteDocument is below.
        assertEquals(null, teacherDocs.requestStudentPPTAuthChange(true, "s1"));
        StandinRoom.await("the student's page right", studentDocs::isEnableChangePPTPage);
        studentPPT.changePage(docId, 0);
        StandinRoom.await("the student's page turn at the teacher", () -> !seenByTeacher.isEmpty());
        assertEquals(1, seenByTeacher.size());
        assertEquals(student.getCurrentUser().getUserId(), seenByTeacher.get(0).userId);
        // The teacher follows the student's turn, so its page index is the slide's position in its
        // own list.
        assertEquals(teacherDocs.getDocList().indexOf(page(teacher, "slide.png")), teacherDocs.getDocPageIndex());

        // Deleting the document on show removes slide.png at the student and sets the page index
        // back to 0, the document with docId "0".
        assertEquals(null, teacherDocs.deleteDocument(docId));
        StandinRoom.await("the whiteboard at the student", () -> page(student, "slide.png") == null && studentDocs.getDocPageIndex() == 0);
        assertEquals("0", studentDocs.getDocList().get(studentDocs.getDocPageIndex()).docId);
    }

    /**
     * The homework list comes in pages of 20, newest first, the next one after the last one's
     * cursor; a search keeps its own list.
     */
    @Test
    public void homeworkPagesAndSearch() {
        DocListVM teacherDocs = teacher.getDocListVM();
        // Adds 21 homeworks, h0 to h20. Even indexes are named essay (11 of them) and odd ones sum
        // (10), which makes one full page of 20 plus one more, and a search for essay matches 11.
        for (int i = 0; i < 21; i++) {
            LPHomeworkModel homework = new LPHomeworkModel();
            homework.homeworkId = "h" + i;
            homework.name = (i % 2 == 0 ? "essay" : "sum") + i + ".txt";
            homework.userModel = new LPCourseWareUserModel("s1", "Student", LPConstants.LPUserType.Student);
            assertEquals(null, student.getDocListVM().addHomework(homework));
        }
        // The teacher's list already grows to 21 from the add notices, before any request is made.
        StandinRoom.await("the added homework", () -> teacherDocs.getHomeworkModelList().getHomeworkModelList().size() == 21);
        // Requesting the full list replaces it with the first page: 20 items, newest first with
        // h20, and hasMore true.
        teacherDocs.requestHomeworkAllList("");
        StandinRoom.await("the first page", () -> teacherDocs.getHomeworkModelList().isHasMore());
        assertEquals(20, teacherDocs.getHomeworkModelList().getHomeworkModelList().size());
        assertEquals("h20", teacherDocs.getHomeworkModelList().getHomeworkModelList().get(0).getHomeworkId());
        // The next page appends the remaining item, h0, which gives 21 items and hasMore false.
        teacherDocs.requestNextPageHomework("");
        StandinRoom.await("the second page", () -> !teacherDocs.getHomeworkModelList().isHasMore());
        assertEquals(21, teacherDocs.getHomeworkModelList().getHomeworkModelList().size());
        assertEquals("h0", last(teacherDocs.getHomeworkModelList().getHomeworkModelList()).getHomeworkId());

        teacherDocs.requestHomeworkAllList("essay");
        // The search result is kept in its own list, so the main list still holds 21.
        StandinRoom.await("the search", () -> teacherDocs.getHomeworkSearchRstModelList().getHomeworkModelList().size() == 11);
        assertEquals(21, teacherDocs.getHomeworkModelList().getHomeworkModelList().size());
    }

    /** Cloud files and homework are uploaded over HTTP and listed back from what was stored. */
    @Test
    public void cloudFilesAndHomeworkUploadedAndListed() throws Exception {
        File notes = folder.newFile("notes.txt");
        // "unit 3" is 6 bytes in UTF-8, the size the listing must report.
        Files.write(notes.toPath(), "unit 3".getBytes(StandardCharsets.UTF_8));
        Documents.Upload cloudUpload = new Documents.Upload();
        teacher.getCloudFileVM().uploadCloudFileWithProgress(new LPUploadingDocumentModel(notes.getPath(), teacher.getCurrentUser()), cloudUpload);
        assertEquals("notes.txt", cloudUpload.await("the cloud upload").get("name").getAsString());
        List<List<LPCloudFileModel>> listed = new CopyOnWriteArrayList<>();
        teacher.getCloudFileVM().getObservableOfCloudListChanged().subscribe(listed::add);
        teacher.getCloudFileVM().requestCloudFileAll();
        StandinRoom.await("the cloud file list", () -> !listed.isEmpty());
        assertEquals("notes.txt", listed.get(listed.size() - 1).get(0).getName());
        assertEquals(6, listed.get(listed.size() - 1).get(0).getSize());
        // The cloud file becomes one of the room's documents.
        DocListVM studentDocs = student.getDocListVM();
        StandinRoom.await("the student's document list", () -> !studentDocs.getDocList().isEmpty());
        // Adding the listed cloud file to the room makes it a document that the student sees
        // flagged isCloud.
        assertEquals(null, teacher.getCloudFileVM().requestAddCloudFile(listed.get(listed.size() - 1).get(0)));
        StandinRoom.await("the cloud file among the student's documents", () -> page(student, "notes.txt") != null);
        assertTrue(page(student, "notes.txt").isCloud);

        Documents.Upload homeworkUpload = new Documents.Upload();
        student.getDocListVM().uploadHomeworkWithProgress(picture("answer.png", 8, 8).getPath(),
                new LPUploadHomeworkUserModel("s1", "Student", LPConstants.LPUserType.Student), homeworkUpload);
        LPUploadHomeworkModel homework = LPJsonUtils.parseJsonObject(homeworkUpload.await("the homework upload"), LPUploadHomeworkModel.class);
        // The uploaded homework is added through addHomework, and the teacher's list must then
        // show exactly it, with no more pages.
        assertEquals(null, student.getDocListVM().addHomework(LPHomeworkModel.copyValueFromUploadModel(homework)));

        DocListVM teacherDocs = teacher.getDocListVM();
        List<LPResHomeworkAllModel> teacherLists = new CopyOnWriteArrayList<>();
        teacherDocs.getObservableOfHomeworkListChanged().subscribe(teacherLists::add);
        teacherDocs.requestHomeworkAllList("");
        StandinRoom.await("the teacher's homework list", () -> !teacherLists.isEmpty() && last(teacherLists).getHomeworkModelList().size() == 1);
        LPHomeworkModel listedHomework = last(teacherLists).getHomeworkModelList().get(0);
        assertEquals(homework.getHomeworkId(), listedHomework.getHomeworkId());
        assertEquals("Student", listedHomework.getUserModel().getUserName());
        assertFalse(last(teacherLists).isHasMore());
    }
}
