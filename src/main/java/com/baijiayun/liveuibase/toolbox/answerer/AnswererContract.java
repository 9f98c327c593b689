/*
 * Splits the student answer sheet into a passive view and a presenter. The presenter receives the
 * sheet and drives the view with the remaining seconds and the teacher's outcome, and the view
 * calls back to submit, close and release.
 */
package com.baijiayun.liveuibase.toolbox.answerer;

import com.baijiayun.livecore.models.LPAnswerModel;

/**
 * The student's answer sheet: the window ({@link AnswererWindow}) draws it, the presenter
 * ({@link AnswererPresenter}) counts the time down, submits the chosen options to the room and
 * hears the teacher end or re-publish the sheet.
 */
public interface AnswererContract {

    interface View {
        /** Builds the option picker of a newly published sheet. */
        void initView(LPAnswerModel model);

        /** Seconds left to answer. */
        void timeDown(long remainTime);

        /** The time ran out after the sheet's duration (seconds). */
        void timeDownClose(long durationTime);

        /** Locks the picker once the time ran out. */
        void doOnClose();

        /** The teacher published a sheet again while this one is open. */
        void onReset(LPAnswerModel answerModel);

        /** The teacher withdrew the sheet. */
        void endAnswer();

        /** The teacher ended the sheet: the right answer and the student's choice are shown. */
        void onShowAnswer(LPAnswerModel answerModel);
    }

    interface Presenter {
        /**
         * Has to come first: it stores the sheet that submitAnswers reads, draws it, and starts
         * the countdown and the room subscriptions.
         */
        void setAnswererDatas(LPAnswerModel answerModel);

        /** Sends the active options; false when none is chosen or the room can't be reached. */
        boolean submitAnswers();

        /** The student changes the submitted answer. */
        void reset();

        /** Takes the window off the screen and ends it. */
        void closeWindow();

        /**
         * Releases the countdown and the subscriptions; the presenter can be set up again
         * afterwards.
         */
        void destroy();
    }
}
