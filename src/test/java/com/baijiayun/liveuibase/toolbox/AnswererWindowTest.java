package com.baijiayun.liveuibase.toolbox;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerSheetModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.RouterHost;
import com.baijiayun.liveuibase.toolbox.answerer.AnswererWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The student's answer sheet: the teacher publishes it, the student picks and submits, the end shows the answer. */
@RunWith(RobolectricTestRunner.class)
public class AnswererWindowTest {

    /**
     * Reads the private liveRoomCore field of LiveRoomImpl by reflection to reach the teacher's
     * global view model. It only works on a LiveRoomImpl; another class fails the lookup with
     * NoSuchFieldException, and a field value of another type fails the cast.
     */
    private static LPSDKContext core(LiveRoom room) throws Exception {
        Field field = LiveRoomImpl.class.getDeclaredField("liveRoomCore");
        field.setAccessible(true);
        return (LPSDKContext) field.get(room);
    }

    /** The first view with this id under the group, depth first. */
    private static View find(View view, int id) {
        // Pre-order search: the view itself is checked before its children, and the first match
        // ends the walk; null means no view in the tree has the id.
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aSubmittedAnswerIsLockedAndTheEndShowsTheRightOne() throws Exception {
        try (StandinRoom stage = new StandinRoom(9410L, "Answerer")) {
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            // A copy-on-write list, because the subscription may deliver on another thread while
            // the test polls it.
            List<LPAnswerModel> sheets = new CopyOnWriteArrayList<>();
            // Subscribe before the teacher publishes, or the start event would be missed.
            student.getToolBoxVM().getObservableOfAnswerStart().subscribe(sheets::add);
            LPAnswerSheetModel sheet = new LPAnswerSheetModel();
            sheet.desc = "Which is a vector?";
            sheet.countDownTime = 60;
            sheet.options = new ArrayList<>();
            for (String text : new String[]{"A", "B", "C"}) {
                LPAnswerSheetOptionModel option = new LPAnswerSheetOptionModel();
                option.text = text;
                // The chained assignment sets both correctness flags, and only option B gets true.
                option.isRight = option.isCorrect = text.equals("B");
                sheet.options.add(option);
            }
            core(teacher).getGlobalVM().requestAnswerSheetStart(sheet);
            // Exactly one sheet must arrive before the window is built from it.
            StandinRoom.await("the sheet", () -> sheets.size() == 1);

            // The host activity reads this static room, so it is set before buildActivity.
            RouterHost.room = student;
            RouterHost host = Robolectric.buildActivity(RouterHost.class).setup().get();
            AnswererWindow window = new AnswererWindow(host, sheets.get(0));
            host.setContentView(window.getView());
            TextView submit = window.getView().findViewById(R.id.tv_submit);
            // Nothing chosen: nothing to submit.
            StandinRoom.await("the picker", () -> find(window.getView(), R.id.tv_option) != null && !submit.isEnabled());
            ViewGroup options = window.getView().findViewById(R.id.ll_options_container);
            List<View> optionViews = new ArrayList<>();
            collect(options, R.id.tv_option, optionViews);
            // Index 2 is option C, a wrong answer, so the end can show a mismatch with B.
            optionViews.get(2).performClick();
            StandinRoom.await("submit enabled", submit::isEnabled);
            submit.performClick();
            // After submitting, the button's label switches to the modify text and the option list
            // is disabled.
            StandinRoom.await("submitted", () -> host.getString(R.string.base_answerer_modify).equals(submit.getText().toString()));
            assertEquals(false, options.isEnabled());

            core(teacher).getGlobalVM().requestAnswerSheetEnd();
            StandinRoom.await("the answer shown", () -> find(window.getView(), R.id.tv_standard_answer) != null);
            // The expected format argument is "B " with a trailing space, matching how the window
            // lists the right options.
            assertEquals(host.getString(R.string.base_answerer_right, "B "),
                    ((TextView) find(window.getView(), R.id.tv_standard_answer)).getText().toString());
            // The student's wrong choice is shown.
            assertEquals(View.VISIBLE, find(window.getView(), R.id.ll_answer_container).getVisibility());
            window.onDestroy();
        }
    }

    @Test
    public void whenTheTimeRunsOutThePickerLocks() throws Exception {
        try (StandinRoom stage = new StandinRoom(9411L, "Answerer time")) {
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            LPAnswerModel model = new LPAnswerModel();
            // A duration of 1 makes the countdown run out during the test; no option is marked
            // right.
            model.duration = 1;
            model.setType(true);
            model.options = new ArrayList<>();
            for (String text : new String[]{"yes", "no"}) {
                LPAnswerSheetOptionModel option = new LPAnswerSheetOptionModel();
                option.text = text;
                model.options.add(option);
            }
            RouterHost.room = student;
            RouterHost host = Robolectric.buildActivity(RouterHost.class).setup().get();
            AnswererWindow window = new AnswererWindow(host, model);
            View closeTip = window.getView().findViewById(R.id.tv_close_tip);
            // The close tip showing marks the timeout; after it, both the options and submit are
            // disabled.
            StandinRoom.await("the time out", () -> closeTip.getVisibility() == View.VISIBLE);
            assertEquals(false, window.getView().findViewById(R.id.ll_options_container).isEnabled());
            assertEquals(false, window.getView().findViewById(R.id.tv_submit).isEnabled());
            window.onDestroy();
        }
    }

    /**
     * Unlike find, this collects every match and keeps descending below a matching view, in
     * pre-order, so list order follows the layout.
     */
    private static void collect(View view, int id, List<View> into) {
        if (view.getId() == id) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, into);
            }
        }
    }
}
