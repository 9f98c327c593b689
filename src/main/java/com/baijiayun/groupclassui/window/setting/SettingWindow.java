/*
 * Customizes the shared settings panel for group classes: it hides rows this mode does not use and
 * wires the camera resolution, PPT quality, hide-other-students, mirror mode and audio-bitrate
 * debug controls to the live room reached through the router. initChildData takes the router from
 * the hosting activity and subscribes the presenter to the room, and the init methods read iRouter
 * afterwards, so they depend on it having run first. Three Rx subscriptions opened during init are
 * stored in fields and disposed in onDestroy before the base teardown runs.
 */
package com.baijiayun.groupclassui.window.setting;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import io.reactivex.disposables.Disposable;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPDisableOtherStuVideoModel;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.liveuibase.utils.RxUtils;
import com.baijiayun.liveuibase.widgets.SettingSwitch;
import com.baijiayun.liveuibase.widgets.setting.BaseSettingPresenter;
import com.baijiayun.liveuibase.widgets.setting.BaseSettingWindow;
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Settings window whose UI changes mostly become router subject events or live-room requests
 * rather than local state.
 */
public class SettingWindow extends BaseSettingWindow {
    private IRouter iRouter;
    /**
     * Subscription to room mirror-mode pushes, opened in initRoomControlContainer and disposed in
     * onDestroy.
     */
    public Disposable disposableOfMirrorMode;
    /**
     * Subscription to server pushes that disable other students' video, disposed in onDestroy.
     */
    public Disposable disposableOfOtherStudentVideo;
    /**
     * Subscription feeding the audio bitrate debug text, opened in initOtherContainer and disposed
     * in onDestroy.
     */
    public Disposable disposableOfAudioBitrate;

    public SettingWindow(Context context) {
        super(context);
    }

    @Override
    public void initBeautyContainer() {
        super.initBeautyContainer();
    }

    @Override
    public void initCameraContainer() {
        // Cached view references are cleared before rows are hidden and the quality switch is
        // looked up again.
        $camera.clearRefCache();
        updateCameraContainer();

        SettingSwitch cameraQuality = $camera.id(R.id.bjy_base_setting_camera_quality_switch).view();
        // The enum list and the label list are built from the same maximum definition, so a switch
        // position indexes both alike; if the current definition is not in the list, indexOf
        // yields -1.
        List<LPConstants.LPResolutionType> resolutionList = getResolutionList(presenter.getMaxVideoDefinition());
        cameraQuality.setSubOptionList(getShowResolutionList(presenter.getMaxVideoDefinition()));
        cameraQuality.setCheckedPosition(resolutionList.indexOf(presenter.getVideoDefinition()));
        // The cast selects the MultiSwitchCompat listener type, whose callback supplies the chosen
        // position.
        cameraQuality.setOnCheckedChangeListener((MultiSwitchCompat.OnCheckedChangeListener) (view, position) -> {
            onCameraResolutionChecked(resolutionList, view, position);
        });
    }

    @Override
    public void initChildData() {
        // The context must be a GroupClassActivity, or this cast throws ClassCastException;
        // iRouter is null until this line runs.
        iRouter = ((GroupClassActivity) context).getRouter();
        presenter.subscribe(iRouter.getLiveRoom());
    }

    /**
     * Left empty, so no microphone rows are wired in this window.
     */
    @Override
    public void initMicContainer() {
    }

    @Override
    public void initOtherContainer() {
        super.initOtherContainer();
        // Each emission carries the local stream stats; it is observed on the main thread because
        // the handler writes to a TextView.
        disposableOfAudioBitrate = iRouter.getLiveRoom().getRecorder().getObservableOfUpPacketLossRate().observeOn(AndroidSchedulers.mainThread()).subscribe(localStreamStats -> updateAudioBitrateDebug(localStreamStats));
    }


    @Override
    public void initPPTContainer() {
        $ppt.clearRefCache();
        updatePPTContainer();

        SettingSwitch pptQualityOptions = $ppt.id(R.id.bjy_base_setting_ppt_quality_switch).view();
        // Position 0 shows the PPT in original size, position 1 in smooth mode
        int checkedPosition = LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE ? 0 : 1;
        pptQualityOptions.setCheckedPosition(checkedPosition);
        // The handler maps position 0 to original size and any other position to smooth mode.
        $ppt.id(R.id.bjy_base_setting_ppt_quality_switch).setOnCheckedChangeListener((view, position) -> {
            onPptQualityChecked(view, position);
        });
    }

    @Override
    public BaseSettingPresenter initPresenter() {
        // The anonymous presenter routes the BLE dialog request through the router, reports that
        // no student speak apply is pending, and leaves local video and audio attach and detach as
        // no-ops.
        return new BaseSettingPresenter(this) {
            @Override
            public void showBleDialog() {
                iRouter.getSubjectByKey(EventKey.DisPlayBleDialog).onNext(true);
            }

            @Override
            public boolean isStudentSpeakApply() {
                return false;
            }

            @Override
            public void attachLocalVideo() {

            }

            @Override
            public void detachLocalVideo() {

            }

            @Override
            public void attachLocalAudio() {

            }

        };
    }

    @Override
    public void initRoomControlContainer() {
        $roomControl.clearRefCache();
        updateRoomControlContainer();

        // The initial switch state is the last value on the HideOtherStudentVideo subject, or
        // false if it has none.
        boolean isHideOtherStuCam = iRouter.getSubjectValueByKey(EventKey.HideOtherStudentVideo, Boolean.class, false);
        $roomControl.id(R.id.bjy_base_setting_see_teacher_switch).check(isHideOtherStuCam);
        // Server pushes overwrite the switch state, so a teacher's disable order is reflected even
        // after the student toggled it.
        disposableOfOtherStudentVideo = iRouter.getLiveRoom().getObservableOfDisableOtherStudentVideo().observeOn(AndroidSchedulers.mainThread()).
                subscribe(model -> onDisableOtherStudentVideoChanged(model));
        $roomControl.id(R.id.bjy_base_setting_see_teacher_switch).setOnCheckedChangeListener((view, position) -> {
            onHideOtherStudentVideoChecked(view, position);
        });


        // A first pass with a null model renders the mirror controls from the presenter's current
        // sets before any push arrives.
        onMirrorModeChange(null, presenter.getHorizontalMirrorModeSet(), presenter.getVerticalMirrorModeSet());

        disposableOfMirrorMode = iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfMirrorMode().observeOn(AndroidSchedulers.mainThread()).
                subscribe(model -> onMirrorModeUpdated(model));
        ////全部镜像
        $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_open).clicked(view -> {
            openHorizontalMirrorMode(view);
        });
        ////全部镜像
        $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_open).clicked(view -> {
            openVerticalMirrorMode(view);
        });
        ////不镜像
        $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_close).clicked(view -> {
            closeHorizontalMirrorMode(view);
        });
        ////不镜像
        $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_close).clicked(view -> {
            closeVerticalMirrorMode(view);
        });
    }

    private void onCameraResolutionChecked(List<LPConstants.LPResolutionType> resolutionList, CompoundButton sourceView, int position) {
        // The position comes from the switch and indexes the resolution list built in
        // initCameraContainer; a null error means the change was accepted, otherwise its message
        // is shown as a toast.
        LPError error = presenter.setCaptureVideoDefinition(resolutionList.get(position));
        if (error != null) {
            showToastMessage(error.getMessage());
        }
    }

    private void updateAudioBitrateDebug(BJYRtcEventObserver.LocalStreamStats localStreamStats) throws Exception {
        // For example, an audioBitrateSent of 32 renders as 本地音频码率：32Kbps.
        $other.id(R.id.bjy_base_setting_music_mode_debug_tv).text("" + "本地音频码率：" + localStreamStats.audioBitrateSent + "Kbps");

    }

    private void onPptQualityChecked(CompoundButton sourceView, int position) {
        // SHOW_STATIC_PPT_ORIGIN_SIZE is a static flag, so the choice applies to every reader of
        // it, and initPPTContainer restores the switch from it the next time it runs; the
        // UpdatePPTView payload always equals the new flag value.
        if (position == 0) {
            LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE = true;
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.setting_ppt_definition_switch_to_original_tip));
            iRouter.getSubjectByKey(EventKey.UpdatePPTView).onNext(true);
        } else {
            LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE = false;
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.setting_ppt_definition_switch_to_smooth_tip));
            iRouter.getSubjectByKey(EventKey.UpdatePPTView).onNext(false);
        }
    }

    private void onDisableOtherStudentVideoChanged(LPDisableOtherStuVideoModel model) throws Exception {
        $roomControl.id(R.id.bjy_base_setting_see_teacher_switch).check(model.isDisable());
    }

    private void onHideOtherStudentVideoChecked(CompoundButton sourceView, int position) {
        // Position 0 means hide, so true is published; subscribers of HideOtherStudentVideo and
        // the initial state in initRoomControlContainer share this subject.
        iRouter.getSubjectByKey(EventKey.HideOtherStudentVideo).onNext(position == 0);
    }

    private void onMirrorModeUpdated(LPMirrorModeModel model) throws Exception {
        // Mirror sets are re-read from the speak queue view model, not the presenter, so the
        // controls reflect the state that was just pushed.
        onMirrorModeChange(model, iRouter.getLiveRoom().getSpeakQueueVM().getHorizontalMirrorModeSet(), iRouter.getLiveRoom().getSpeakQueueVM().getVerticalMirrorModeSet());
    }

    private void openHorizontalMirrorMode(View sourceView) {
        // requestMirrorMode takes the horizontal then the vertical flag; the vertical axis keeps
        // the current user's present state, checked by their number in the vertical set. A user
        // already in that set sends (true, true).
        iRouter.getLiveRoom().requestMirrorMode(true, iRouter.getLiveRoom().getSpeakQueueVM().getVerticalMirrorModeSet().contains(iRouter.getLiveRoom().getCurrentUser().getNumber()));
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getResources().getString(R.string.bjy_group_open_horizontal_mirror_mode_tip));
    }

    private void openVerticalMirrorMode(View sourceView) {
        // The mirror of the horizontal case: horizontal keeps the user's current state and
        // vertical is forced on.
        iRouter.getLiveRoom().requestMirrorMode(iRouter.getLiveRoom().getSpeakQueueVM().getHorizontalMirrorModeSet().contains(iRouter.getLiveRoom().getCurrentUser().getNumber()), true);
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getResources().getString(R.string.bjy_group_open_vertical_mirror_mode_tip));
    }

    private void closeHorizontalMirrorMode(View sourceView) {
        // Turns horizontal off while keeping vertical as the current user's present state, for
        // example (false, true) if their number is in the vertical set.
        iRouter.getLiveRoom().requestMirrorMode(false, iRouter.getLiveRoom().getSpeakQueueVM().getVerticalMirrorModeSet().contains(iRouter.getLiveRoom().getCurrentUser().getNumber()));
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getResources().getString(R.string.bjy_group_close_horizontal_mirror_mode_tip));
    }

    private void closeVerticalMirrorMode(View sourceView) {
        // Horizontal keeps the user's present state and vertical is forced off.
        iRouter.getLiveRoom().requestMirrorMode(iRouter.getLiveRoom().getSpeakQueueVM().getHorizontalMirrorModeSet().contains(iRouter.getLiveRoom().getCurrentUser().getNumber()), false);
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getResources().getString(R.string.bjy_group_close_vertical_mirror_mode_tip));
    }

    /**
     * Hides the camera on/off and orientation rows, leaving the quality switch as the camera
     * control here.
     */
    private void updateCameraContainer() {
        $camera.id(R.id.bjy_base_setting_camera_open_text).visibility(View.GONE);
        $camera.id(R.id.bjy_base_setting_camera_open_switch).visibility(View.GONE);
        $camera.id(R.id.bjy_base_setting_camera_orientation_text).visibility(View.GONE);
        $camera.id(R.id.bjy_base_setting_camera_orientation_switch).visibility(View.GONE);
    }

    /**
     * Hides every other PPT row and shows only the quality switch with its label and tip.
     */
    private void updatePPTContainer() {
        $ppt.id(R.id.bjy_base_setting_ppt_remark_text).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_ppt_remark_switch).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_ppt_show_way_text).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_ppt_show_way_switch).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_ppt_view_type_text).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_ppt_view_type_switch).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_student_preview_text).visibility(View.GONE);
        $ppt.id(R.id.bjy_base_setting_student_preview_switch).visibility(View.GONE);

        $ppt.id(R.id.bjy_base_setting_ppt_quality_text).visibility(View.VISIBLE);
        $ppt.id(R.id.bjy_base_setting_ppt_quality_switch).visibility(View.VISIBLE);
        $ppt.id(R.id.bjy_base_setting_ppt_quality_tip_text).visibility(View.VISIBLE);

    }

    private void updateRoomControlContainer() {
        // Hand raising, mute-all, auto PiP and upload and download load rows are hidden for every
        // role.
        $roomControl.id(R.id.bjy_base_setting_forbid_raise_hands_text).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_forbid_raise_hands_switch).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_forbid_all_text).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_forbid_all_switch).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_auto_pip_text).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_auto_pip_switch).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_upload_load_text).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_upload_load_switch).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_download_load_text).visibility(View.GONE);
        $roomControl.id(R.id.bjy_base_setting_download_load_switch).visibility(View.GONE);

        // Students may only hide other students' video, mirror controls are for teachers and assistants
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            $roomControl.id(R.id.bjy_base_setting_see_teacher_text).visibility(View.VISIBLE);
            $roomControl.id(R.id.bjy_base_setting_see_teacher_switch).visibility(View.VISIBLE);
            $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_text).visibility(View.GONE);
            $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_open).visibility(View.GONE);
            $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_close).visibility(View.GONE);
            $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_text).visibility(View.GONE);
            $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_open).visibility(View.GONE);
            $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_close).visibility(View.GONE);
        }
    }

    @Override
    public void onCloseWindow() {
        // Closing only informs the router listener; disposal of the subscriptions happens in
        // onDestroy.
        routerListener.onDismissSetting();
    }

    @Override
    public void onDestroy() {
        // Each subscription is disposed before the base teardown; a field is still null if its
        // init method never ran.
        RxUtils.dispose(disposableOfMirrorMode);
        RxUtils.dispose(disposableOfOtherStudentVideo);
        RxUtils.dispose(disposableOfAudioBitrate);
        super.onDestroy();
    }
}
