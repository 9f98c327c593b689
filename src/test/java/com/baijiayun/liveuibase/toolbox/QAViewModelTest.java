/*
 * Robolectric test of question and answer through QAViewModel, with one view model per room, each
 * backed by its own router holding that room. The student's question reaches the teacher's list
 * after a load, the teacher publishes an answer by question id, and the student's list carries it
 * after a refresh. The feature flag is set in the room's partner settings before anyone enters.
 */
package com.baijiayun.liveuibase.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPQuestionPullResItem;
import com.baijiayun.liveuibase.toolbox.questionanswer.QAViewModel;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Q&A through the tool's view model: a student asks, the teacher answers and publishes, the student reads it. */
@RunWith(RobolectricTestRunner.class)
public class QAViewModelTest {

    /**
     * Each call makes a fresh router and view model for the room; subscribe runs here so the
     * question list updates before the test reads it.
     */
    private static QAViewModel qa(LiveRoom room) {
        RouterViewModel router = new RouterViewModel();
        router.setLiveRoom(room);
        QAViewModel qa = new QAViewModel(router);
        qa.subscribe();
        return qa;
    }

    private static boolean has(QAViewModel qa, String text) {
        List<LPQuestionPullResItem> list = qa.getQuestionList().getValue();
        // A null list counts as not found; a question matches when any item in it has exactly this
        // content.
        return list != null && list.stream().anyMatch(q -> q.itemList.stream().anyMatch(i -> text.equals(i.content)));
    }

    @Test
    public void aStudentsQuestionIsAnsweredAndPublished() throws Exception {
        try (StandinRoom stage = new StandinRoom(9300L, "Q&A")) {
            stage.room.partnerSettings.addProperty("enable_live_question_answer", 1);
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            QAViewModel teacherQa = qa(teacher);
            QAViewModel studentQa = qa(student);

            // The test expects a null result from generateQuestion for this question.
            assertNull(studentQa.generateQuestion("Why is the sky blue?"));
            teacherQa.loadMoreQuestions(15, false);
            StandinRoom.await("the teacher sees the question", () -> has(teacherQa, "Why is the sky blue?"));
            // Only one question exists, so the first entry in the list is the student's.
            String id = teacherQa.getQuestionList().getValue().get(0).id;

            teacherQa.publishAnswer(id, "Rayleigh scattering");
            // The student pulls again to get the published answer, which arrives under the same
            // question id.
            studentQa.refreshQuestions();
            StandinRoom.await("the student reads the answer", () -> has(studentQa, "Rayleigh scattering"));
            assertEquals(id, studentQa.getQuestionList().getValue().get(0).id);
        }
    }
}
