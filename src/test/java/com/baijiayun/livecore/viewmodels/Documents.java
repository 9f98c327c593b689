package com.baijiayun.livecore.viewmodels;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPUploadHomeworkModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.PPTVM;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/**
 * The documents, live-selling and dual-teacher parts of ViewModelsExample: the teacher uploads a
 * picture to the courseware and turns the room to it, uploads a file to the cloud drive and lists
 * it; the student uploads homework that the teacher's homework list shows; goods, shelf and likes;
 * the dual-teacher star.
 */
final class Documents {
    /**
     * Holds only static scenarios, so it is never instantiated.
     */
    private Documents() {
    }

    /** An upload's answer (its data) as the callback got it. */
    static final class Upload implements BJProgressCallback {
        /**
         * Both fields are written on the callback's thread and read by the waiting thread, hence
         * volatile; await stops waiting as soon as either one is set.
         */
        volatile JsonObject data;
        volatile String failure;

        @Override
        public void onProgress(long progress, long total) {
        }

        @Override
        public void onResponse(BJResponse response) {
            try {
                // Reads the body as an LPShortResult and takes its data as a JSON object. A body
                // of another shape, or a null data, throws here and is kept as the failure, so
                // await reports it rather than waiting on.
                LPShortResult<?> result = LPJsonUtils.parseString(response.getResponse().body().string(), LPShortResult.class);
                data = ((JsonElement) result.data).getAsJsonObject();
            } catch (Exception e) {
                failure = e.toString();
            }
        }

        @Override
        public void onFailure(HttpException e) {
            failure = e.getMessage();
        }

        /**
         * Blocks until an answer or a failure has arrived. A failure becomes an AssertionError
         * prefixed with the label, for example "cloud upload: ...", and otherwise the data object
         * is returned.
         */
        JsonObject await(String what) {
            StandinRoom.await(what, () -> data != null || failure != null);
            if (failure != null) {
                throw new AssertionError(what + ": " + failure);
            }
            return data;
        }
    }

    static void run(StandinRoom stage, LiveRoom teacher, LiveRoom student, String name, Consumer<String> log) throws Exception {
        // Scratch directory for the generated picture, the text file and the homework image.
        File folder = Files.createTempDirectory("documents").toFile();
        DocListVM studentDocs = student.getDocListVM();
        // Collects documents as the student is told of them; it is subscribed before the upload so
        // the new document cannot be missed.
        List<LPDocumentModel> added = new CopyOnWriteArrayList<>();
        studentDocs.getObservableOfDocAdd().subscribe(added::add);
        // Waits until the student's document list has arrived, so the count logged next is the one
        // before the upload.
        StandinRoom.await("document list", () -> !studentDocs.getDocList().isEmpty());
        log.accept(name + "'s documents: " + studentDocs.getDocList().size() + " page(s), the whiteboard");

        File picture = new File(folder, "map.png");
        // Any valid PNG will do; its content is blank.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", picture);
        List<Boolean> uploaded = new CopyOnWriteArrayList<>();
        teacher.getDocListVM().uploadImageToPPT(picture.getPath()).subscribe(uploaded::add);
        // Waits on the student's add event rather than the teacher's boolean result, because the
        // log needs the document the student received.
        StandinRoom.await("picture document", () -> !added.isEmpty());
        LPDocumentModel doc = added.get(0);
        log.accept("Teacher uploaded " + picture.getName() + "; " + name + " sees document " + doc.id + " \"" + doc.name
                + "\" (" + (int) doc.pageInfoModel.width + "x" + (int) doc.pageInfoModel.height + ")");

        // Subscribed before the turn so the student's page-change event is captured.
        List<LPResRoomPageChangeModel> turns = new CopyOnWriteArrayList<>();
        studentDocs.getObservableOfPCDocPageChange().subscribe(turns::add);
        // The fragment callbacks do nothing, because the teacher's PPTVM is used only to send the
        // page change.
        PPTVM teacherPPT = ((LiveRoomImpl) teacher).createPPTVM(new PPTVM.LPPPTFragmentInterface() {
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
            public void setPPTShowWay(com.baijiayun.livecore.context.LPConstants.LPPPTShowWay usePPTH5) {
            }

            @Override
            public void updatePage(int page, boolean animation, boolean isAllowDrag) {
            }

            @Override
            public void updatePCPage(LPResRoomPageChangeModel pageModel, boolean isSyncCurrentDoc) {
            }
        });
        // Turns to page 0 of the new document; the student's page index then points at that
        // document's place in its own list.
        teacherPPT.changePage(doc.id, 0);
        StandinRoom.await("page change", () -> !turns.isEmpty());
        log.accept("Teacher turned to the picture; " + name + " is on page " + studentDocs.getDocPageIndex()
                + " of " + studentDocs.getDocList().size() + " (document " + turns.get(0).docId + ")");

        File notes = new File(folder, "notes.txt");
        Files.write(notes.toPath(), "chapter 3".getBytes(StandardCharsets.UTF_8));
        Upload cloud = new Upload();
        teacher.getCloudFileVM().uploadCloudFileWithProgress(new LPUploadingDocumentModel(notes.getPath(), teacher.getCurrentUser()), cloud);
        // The upload must finish before the listing is requested, or the new file may not be in
        // the drive yet.
        cloud.await("cloud upload");
        List<List<LPCloudFileModel>> drive = new CopyOnWriteArrayList<>();
        teacher.getCloudFileVM().getObservableOfCloudListChanged().subscribe(drive::add);
        teacher.getCloudFileVM().requestCloudFileAll();
        StandinRoom.await("cloud file list", () -> !drive.isEmpty());
        // Uses the latest list delivered, since the observable may emit more than once.
        for (LPCloudFileModel file : drive.get(drive.size() - 1)) {
            log.accept("Teacher's cloud drive: " + file.getName() + " (" + file.getSize() + " bytes)");
        }

        File answer = new File(folder, "answer.png");
        // A blank 16 by 16 PNG serves as the homework file.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", answer);
        Upload homework = new Upload();
        // The homework's owner is built from the student's number, the given display name and the
        // student's user type.
        studentDocs.uploadHomeworkWithProgress(answer.getPath(),
                new LPUploadHomeworkUserModel(student.getCurrentUser().getNumber(), name, student.getCurrentUser().getType()), homework);
        // The upload's data is the stored homework. It is converted to the list's model and
        // announced with addHomework, and then the teacher requests the full list with empty
        // search text and waits for it to fill.
        LPUploadHomeworkModel stored = LPJsonUtils.parseJsonObject(homework.await("homework upload"), LPUploadHomeworkModel.class);
        studentDocs.addHomework(LPHomeworkModel.copyValueFromUploadModel(stored));
        teacher.getDocListVM().requestHomeworkAllList("");
        StandinRoom.await("homework list", () -> !teacher.getDocListVM().getHomeworkModelList().getHomeworkModelList().isEmpty());
        for (LPHomeworkModel item : teacher.getDocListVM().getHomeworkModelList().getHomeworkModelList()) {
            log.accept("Teacher's homework list: " + item.getName() + " from " + item.getUserModel().getUserName());
        }
    }

    /** Live selling (goods on the shelf, likes) and the dual-teacher star. */
    static void liveSellAndDualTeacher(StandinRoom stage, LiveRoom teacher, LiveRoom student, String name, Consumer<String> log) {
        for (String[] good : new String[][]{{"g1", "Notebook"}, {"g2", "Pen"}}) {
            JsonObject json = new JsonObject();
            json.addProperty("id", good[0]);
            json.addProperty("good_name", good[1]);
            json.addProperty("price", 9.5);
            stage.room.goods.add(json);
        }
        LiveShowVM teacherShow = teacher.getLiveShowVM();
        LiveShowVM studentShow = student.getLiveShowVM();
        // The teacher sees every good, and the student's current getSellProductsAll size is what
        // the log reports as being on the shelf.
        StandinRoom.await("goods", () -> teacherShow.getSellProductsAll().size() == 2);
        log.accept("Teacher's goods: " + teacherShow.getProductCount() + ", " + name + " sees " + studentShow.getSellProductsAll().size() + " on the shelf");
        teacherShow.requestChangeShelfState("g2", true);
        // Putting g2 on the shelf makes it the one product the student sees, so the wait is for
        // size 1 and index 0 is the Pen.
        StandinRoom.await("shelf", () -> studentShow.getSellProductsAll().size() == 1);
        log.accept("Teacher put " + studentShow.getSellProductsAll().get(0).name + " on the shelf; " + name + " sees it");
        studentShow.requestSendLiveLike(3);
        // The wait needs the count to equal exactly 3, so it relies on no earlier likes in this
        // room.
        StandinRoom.await("likes", () -> teacherShow.getLiveLikeCount() == 3);
        log.accept(name + " liked 3 times; the teacher sees " + teacherShow.getLiveLikeCount() + " likes");

        List<String> stars = new CopyOnWriteArrayList<>();
        // Each star is recorded as its interface type and user id, the form that the log line
        // shows.
        student.getDualTeacherVM().getDualTeacherUserStarChange().subscribe(star -> stars.add(star.interfaceType + " " + star.userId));
        teacher.getDualTeacherVM().requestDualTeacherUserStarChange(
                com.baijiayun.livecore.models.LPDualTeacherStarChangeModel.InterfaceType.PICTURE_IN_PICTURE, student.getCurrentUser().getUserId());
        StandinRoom.await("star", () -> !stars.isEmpty());
        log.accept(name + " is starred by the dual teacher: " + stars.get(0));
    }
}
