package com.baijiayun.livecore.viewmodels;

import static org.junit.Assert.assertEquals;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDualTeacherStarChangeModel;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Live selling (goods on the shelf, likes) and the dual-teacher star between a teacher and a student
 * in one room on the stand-in live-class server.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveShowTest {
    private StandinRoom standin;
    private LiveRoom teacher;
    private LiveRoom student;

    @Before
    public void enter() throws Exception {
        standin = new StandinRoom(3002, "live sell");
        // The goods go in before entering, so they are present when both users enter.
        for (String[] good : new String[][]{{"g1", "Notebook"}, {"g2", "Pen"}, {"g3", "Ruler"}}) {
            JsonObject json = new JsonObject();
            json.addProperty("id", good[0]);
            json.addProperty("good_name", good[1]);
            json.addProperty("price", 9.5);
            standin.room.goods.add(json);
        }
        teacher = standin.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        student = standin.enter("s1", "Student", LPConstants.LPUserType.Student);
    }

    @After
    public void quit() throws Exception {
        standin.close();
    }

    private static List<String> names(List<LPLiveProductModel> products) {
        List<String> names = new CopyOnWriteArrayList<>();
        for (LPLiveProductModel product : products) {
            names.add(product.name);
        }
        return names;
    }

    /** The teacher lists every good and puts one on the shelf, which is all the student sees; likes add up. */
    @Test
    public void goodsOnTheShelfAndLikes() {
        LiveShowVM teacherShow = teacher.getLiveShowVM();
        LiveShowVM studentShow = student.getLiveShowVM();
        // The teacher sees all three goods in the order they were added, and the product count
        // agrees.
        StandinRoom.await("the teacher's goods", () -> teacherShow.getSellProductsAll().size() == 3);
        assertEquals(List.of("Notebook", "Pen", "Ruler"), names(teacherShow.getSellProductsAll()));
        assertEquals(3, teacherShow.getProductCount());

        teacherShow.requestChangeShelfState("g2", true);
        // Only the good put on the shelf, the Pen, reaches the student's list.
        StandinRoom.await("the shelf at the student", () -> studentShow.getSellProductsAll().size() == 1);
        assertEquals(List.of("Pen"), names(studentShow.getSellProductsAll()));

        // 3 likes from the student and 2 from the teacher must add up to 5 on both sides.
        studentShow.requestSendLiveLike(3);
        teacherShow.requestSendLiveLike(2);
        StandinRoom.await("the likes", () -> teacherShow.getLiveLikeCount() == 5 && studentShow.getLiveLikeCount() == 5);
    }

    /** Before any shelf change the teacher asks to explain a good and then to explain none; the room is told the latter. */
    @Test
    public void explainingBeforeAnyShelfChange() {
        LiveShowVM teacherShow = teacher.getLiveShowVM();
        List<Boolean> visible = new CopyOnWriteArrayList<>();
        student.getLiveShowVM().getObservableOfProductVisible().subscribe(visible::add);
        // The second request, with an empty id, asks to explain no good, and the student's
        // visibility stream must deliver false.
        teacherShow.requestExplainProduct("g1");
        teacherShow.requestExplainProduct("");
        StandinRoom.await("the shelf at the student", () -> visible.contains(false));
    }

    /** The teacher stars the student in the dual-teacher layout; the student is told. */
    @Test
    public void dualTeacherStar() {
        List<LPDualTeacherStarChangeModel> stars = new CopyOnWriteArrayList<>();
        student.getDualTeacherVM().getDualTeacherUserStarChange().subscribe(stars::add);
        // Sent by the student for nobody; the loop below checks that no star was told for it.
        student.getDualTeacherVM().requestDualTeacherUserStarChange(LPDualTeacherStarChangeModel.InterfaceType.BIPARTITE, "nobody");
        teacher.getDualTeacherVM().requestDualTeacherUserStarChange(LPDualTeacherStarChangeModel.InterfaceType.PICTURE_IN_PICTURE,
                student.getCurrentUser().getUserId());
        StandinRoom.await("the star at the student", () -> !stars.isEmpty());
        // The student's own request was not sent: every star told is the teacher's (live or cached).
        for (LPDualTeacherStarChangeModel star : stars) {
            // Every star told to the student must be the teacher's: picture-in-picture, aimed at
            // the student's own id.
            assertEquals("pictureInPicture", star.interfaceType);
            assertEquals(student.getCurrentUser().getUserId(), star.userId);
        }
    }
}
