/*
 * Defines the two sides of a student's roll-call dialog. The presenter owns the countdown and the
 * answer, and it calls the view back with the seconds left, with the answered state or with the
 * time-out. setRollCallInfo is meant to come before subscribe, because subscribe counts from the
 * duration that setRollCallInfo stores.
 */
package com.baijiayun.liveuibase.toolbox.rollcall;

import com.baijiayun.livecore.listener.OnPhoneRollCallListener;

/** A student's roll call: the window shows the time left; the presenter answers in time. */
public interface RollCallDialogContract {

    interface View {
        void setPresenter(Presenter presenter);

        /** Seconds left to answer. */
        void showCountDown(int secondsLeft);

        /** The answer went out. */
        void showAnswered();

        /** The time ran out unanswered. */
        void showTimeOut();
    }

    interface Presenter {
        void setRollCallInfo(int duration, OnPhoneRollCallListener.RollCall rollCall);

        /** Starts the countdown on the view. */
        void subscribe();

        /** The student answers ("I am here"); only the first answer within the time counts. */
        void answer();

        void destroy();
    }
}
