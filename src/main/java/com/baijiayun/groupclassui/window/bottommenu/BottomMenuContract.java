/*
 * Couples the class menu views with a presenter. The view is handed its presenter through
 * setPresenter, passes button actions on to Presenter methods, and is driven back only through
 * View's show and hide calls. The view picks its buttons by role (teacher, assistant or student)
 * and receives each state to display ready-made, such as camera, microphone, recording and
 * raise-hand states.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPConstants.CloudRecordStatus;
import com.baijiayun.livecore.models.LPCloudRecordModel;

/** The class menus (bottom bar and left bar) and the presenter behind their buttons. */
public interface BottomMenuContract {

    interface View {
        void setPresenter(Presenter presenter);

        /**
         * One of the three role calls picks which buttons the menu offers.
         */
        void showTeacherView();

        void showAssistantView();

        void showStudentView();

        void hideHandsUpCount();

        void showHandsUpRemind(int handsUpCount, String avatarPath);

        void showBonusPointsAdd(Integer bonusPoints);

        void showCameraStatus(boolean status);

        void showMicStatus(boolean status);

        void showChatWindowRedPoint(boolean show);

        void showChatWindowShowingStatus(boolean isShowing);

        void showFloatChatWindowShowingStatus(boolean isShowing);

        void showUserListStatus(boolean isShowing);

        void showUserListWindowShowingStatus(boolean isShowing);

        void showCloudRecordButton(boolean isShow);

        void showCloudRecordHint();

        void showCloudRecordRestartDialog();

        void showRecordingStatus(LPCloudRecordModel.LPRecordValueModel valueModel);

        void showShortTermClassAlreadyHasPlayback();

        void showForbidHandsUpStatus(boolean forbidden);

        void showGalleryModel(boolean isGalleryModel);

        void showStudyGalleryModel(LPConstants.StudyRoomMode studyRoomMode);

        void showMuteAllStateChange(boolean isOn);

        /**
         * The current and the total time come together on each call, so each update is complete on
         * its own.
         */
        void showSpeakApplyCountDown(int currentTime, int totalTime);

        void showSpeakApplyDisable();

        void showSpeakApplyNormal();
    }

    /**
     * The Presenter calls are the menu's actions, while getCloudRecordStatus, showCloudRecord and
     * isMediaCoursewarePlaying let the view ask before it offers a choice.
     */
    interface Presenter extends BasePresenter {
        void changeForbidHandsUpStatus();

        void changeRecordStatus();

        void continueCloudRecord();

        void startNewCloudRecord();

        void pauseCloudRecord();

        void stopCloudRecord();

        CloudRecordStatus getCloudRecordStatus();

        boolean showCloudRecord();

        boolean isMediaCoursewarePlaying();

        void exit();

        void navigateToBonusPoints();

        void navigateToChat();

        void navigateToEyeCare(boolean showEye);

        void navigateToGalleryMode();

        void navigateToHomework();

        void navigateToUserList();

        void quickMuteAllStudentMic(boolean mute);

        void speakApply();
    }
}
