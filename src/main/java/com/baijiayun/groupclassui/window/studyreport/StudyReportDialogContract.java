/*
 * Contract for the study-report dialog: the presenter gives access to the room and acts on the
 * report link by closing, copying or opening it.
 */
package com.baijiayun.groupclassui.window.studyreport;

import com.baijiayun.livecore.context.LiveRoom;

/** The study-report link dialog and what acts on its buttons. */
public interface StudyReportDialogContract {

    interface View {
        void setPresenter(Presenter presenter);
    }

    interface Presenter {
        LiveRoom getLiveRoom();

        void closeStudyReportDialog();

        void copyStudyReportUrl(String url);

        void openStudyReportBrowser(String url);
    }
}
