/*
 * Runs the left-side menu of a group-class live room. It inflates the menu layout, shows or hides
 * buttons by the current user's role, and sends button presses either to a BottomMenuPresenter or
 * as events on the router's subjects. The presenter calls back through the BottomMenuContract.View
 * methods to update the mic, camera, chat, user-list, hand-raise and cloud-record controls. The
 * constructor builds the views and the presenter, but the record, speak-apply, mic and camera
 * click streams are subscribed only in onRoomStatusChange, once the room reports connected. A
 * handwriting-board wrapper reports its scan and connect state through the board progress
 * indicator.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import com.baijiayun.livecore.context.LPConstants.CloudRecordStatus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.HandsUpRemindPopupWindow;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.groupclassui.widget.ToggleSpeakerVolumeView;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.liveuibase.toolbox.zxyb.WritingBoardWrapper;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ShadowUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.ToastUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.widgets.common.DotProgressView;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog;

import bledevice.ScanDevice;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import androidx.core.content.ContextCompat;

import kotlin.Unit;

public class LeftMenuWindow extends InteractiveBaseWindow implements BottomMenuContract.View {

    /**
     * Built in initView; setPresenter leaves this field alone, so every click handler and the base
     * presenter binding use this one instance.
     */
    private BottomMenuContract.Presenter presenter;
    /**
     * Read by showChatWindowRedPoint: while the chat dialog is open, the unread red dot stays
     * hidden.
     */
    private boolean isChatDialogShowing = false;
    /**
     * Also suppresses the red dot, for the floating chat window; set only through
     * showFloatChatWindowShowingStatus.
     */
    private boolean isFloatChatWindowShowing;
    /**
     * For both icons, selected means off: showMicStatus and showCameraStatus select them when the
     * device is off.
     */
    private ImageView ivMic;
    private ImageView ivCamera;
    /**
     * Stays true until a record-status callback arrives with status 1; until then
     * showRecordingStatus shows no toast.
     */
    private boolean isFirstCallRecordStatus = true;

    /**
     * Local copy of the eye-care state, seeded from the DisplayEyeCare subject in initView and
     * flipped on each click.
     */
    private boolean eyeCareIsEnable = false;
    /**
     * Created on the first hand-raise reminder and reused afterwards, so later reminders only
     * update its text.
     */
    private HandsUpRemindPopupWindow handsUpRemindPopupWindow;
    /**
     * Must be an AppCompatActivity, because initView casts it when it builds the writing-board
     * wrapper.
     */
    private Context context;
    private WritingBoardWrapper writingboardWrapper;

    /**
     * Relies on the base constructor having created the view, since $ lookups follow at once;
     * context is stored before initView, which needs it for the presenter and the wrapper.
     */
    public LeftMenuWindow(Context context) {
        super(context);

        this.context = context;
        animatorSet = new AnimatorSet();
        // The listener controls the visibility of ll_bottom_container around any animation this
        // set runs.
        animatorSet.addListener(new AnimationSetListener($.id(R.id.ll_bottom_container).view()));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Wrap-content size pinned to the top-start corner of the parent FrameLayout.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        view.setLayoutParams(layoutParams);
        // initView runs before initDrawable; both only touch views found through $.
        initView();
        initDrawable();
    }

    private AnimatorSet animatorSet;

    /**
     * Publishes true on the ToolBox subject; other windows listening on that key react to it.
     */
    private void showToolBox(View view){
        iRouter.getSubjectByKey(EventKey.ToolBox).onNext(true);
    }

    /**
     * Assistants get neither the speak-apply button nor either toolbox image.
     */
    @Override
    public void showAssistantView() {
        $.id(R.id.fl_speak_wrapper).gone();
        $.id(R.id.activity_toolbar_box_image).gone();
        $.id(R.id.activity_toolbar_box_image_1).gone();
    }

    /**
     * Ties a view's visibility to an animation. If the view is GONE at start, it is made visible
     * and stays visible after the end (a show animation). If it is VISIBLE at start, the flag
     * stays true and the view is hidden at the end (a hide animation). The weak reference lets the
     * view be collected, and each callback returns early once it is.
     */
    public static class AnimationSetListener implements Animator.AnimatorListener {
        private WeakReference<View> weakReferenceView;
        private boolean needToChangeVisibility = true;

        public AnimationSetListener(View view) {
            weakReferenceView = new WeakReference<>(view);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (null == weakReferenceView.get()) {
                return;
            }
            View view = weakReferenceView.get();
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
                needToChangeVisibility = false;
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (null == weakReferenceView.get()) {
                return;
            }
            View view = weakReferenceView.get();
            if (view.getVisibility() == View.VISIBLE && needToChangeVisibility) {
                view.setVisibility(View.GONE);
            }
            // Reset after every run so the next animation decides again from the view's visibility
            // at its own start.
            needToChangeVisibility = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancel only resets the flag and leaves the visibility unchanged; if onAnimationEnd
            // follows, it resets the flag again.
            needToChangeVisibility = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    @Override
    public void showStudyGalleryModel(LPConstants.StudyRoomMode status) {

    }

    @Override
    public void showGalleryModel(boolean isGallery) {

    }

    /**
     * The argument is ignored; the presenter in use is the one initView created.
     */
    @Override
    public void setPresenter(BottomMenuContract.Presenter presenter) {

    }

    @Override
    public void showMicStatus(boolean microphoneOn) {
        // Guarded because the presenter may report a status before initView has assigned the icon.
        if (ivMic != null) {
            ivMic.setSelected(!microphoneOn);
        }
    }

    @Override
    public void showCameraStatus(boolean cameraOn) {
        if (ivCamera != null) {
            ivCamera.setSelected(!cameraOn);
        }
    }

    /**
     * Returns false, so touches are not reported as handled here.
     */
    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {
        return false;
    }

    private void onChatClicked(View view) {
        // The unread dot is cleared as soon as chat is opened, before navigation.
        $.id(R.id.red_point_iv).invisible();
        presenter.navigateToChat();
    }

    private void onHomeworkClicked(View view) {
        presenter.navigateToHomework();
    }

    private void onEyeCareClicked(View view) {
        // The presenter receives the new value, and only then is the local flag flipped and the
        // icon redrawn from it.
        presenter.navigateToEyeCare(!eyeCareIsEnable);
        eyeCareIsEnable = !eyeCareIsEnable;
        ((ImageView) $.id(R.id.ct_eye_care).view()).setImageDrawable(ContextCompat.getDrawable(this.view.getContext(),
                eyeCareIsEnable ? R.drawable.icon_group_eye_care_checked : R.drawable.icon_group_eye_care_normal));
    }

    /**
     * Chooses one of four speaker icons by splitting the range into thirds. With min 0 and max
     * 100, l = 100/3 + 1 = 34: a value of 0 gives icon 0, 1–34 icon 1, 35–68 icon 2, and 69–100
     * icon 3. The min check comes first, so min always gets the muted icon.
     */
    private void showSpeakerIcon(int percentage, int min, int max) {
        int l = (max - min) / 3 + 1;
        if (percentage == min) {
            $.id(R.id.iv_speaker).image(R.drawable.ic_interactive_speaker_normal_0);
        } else if (percentage <= l) {
            $.id(R.id.iv_speaker).image(R.drawable.ic_interactive_speaker_normal_1);
        } else if (percentage <= 2 * l) {
            $.id(R.id.iv_speaker).image(R.drawable.ic_interactive_speaker_normal_2);
        } else {
            $.id(R.id.iv_speaker).image(R.drawable.ic_interactive_speaker_normal_3);
        }
    }

    @Override
    public View onCreateView(Context context) {
        // Inflated without a parent; the constructor then supplies the FrameLayout params.
        return LayoutInflater.from(context).inflate(R.layout.bjy_group_window_menu_left, null);
    }

    private void onExitClicked(View view) {
        presenter.exit();
    }

    private void onSpeakerClicked(View view) {
        // A new volume view and popup are built on every click, and their slider changes update
        // the speaker icon through showSpeakerIcon.
        ToggleSpeakerVolumeView toggleSpeakerVolumeView = new ToggleSpeakerVolumeView(getView().getContext());
        toggleSpeakerVolumeView.setListener((percentage, min, max) -> showSpeakerIcon(percentage, min, max));
        int bottomMenuWidth = getView().getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_left_menu_width);

        PopupWindow popupWindow = new PopupWindow(
                toggleSpeakerVolumeView,
                DisplayUtils.dip2px(getView().getContext(),148),
                DisplayUtils.dip2px(getView().getContext(),20));

        // Outside touch, focus and a transparent background together let a tap outside the popup
        // dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The x offset moves the popup past the menu width. The y offset lifts it from below the
        // anchor: with a 40px popup and a 120px menu width, y = -(40+120)/2 = -80.
        popupWindow.showAsDropDown($.id(R.id.iv_speaker).view(), bottomMenuWidth, -(popupWindow.getHeight()+bottomMenuWidth)/2);
    }

    private void onCoursewareClicked(View view) {
        // Courseware management is opened by publishing on the router subject, not through the
        // presenter.
        iRouter.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
    }

    /**
     * Reached only through the one-second throttled click stream set up in subscribe.
     */
    private void onRecordClicked(Unit unit) throws Exception {
        presenter.changeRecordStatus();
    }

    private void initView() {
        presenter = new BottomMenuPresenter(this, context);
        // Three separate role checks: a user type matches at most one, and any other type keeps
        // the layout's default buttons.
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            showStudentView();
        }
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            showTeacherView();
        }
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
            showAssistantView();
        }
        // When the room pins a fixed 1v1 chat panel, the chat entry in this menu is removed.
        $.id(R.id.chat_container).visibility(iRouter.getLiveRoom().enableFixChatPanel1v1() ? View.GONE : View.VISIBLE);

        // The board entry is shown when the board is enabled and the link is not BLE, or is BLE
        // with at least one recently used device. Otherwise it stays as laid out until
        // updateWritingBoardStatus sees a successful connection.
        if (iRouter.getLiveRoom().getZXYBVM().enableUseHandWritingBoard() &&
                (iRouter.getLiveRoom().getZXYBVM().getConnectType() != LPConstants.ZXYBConnectType.TYPE_BLE
                        || !iRouter.getLiveRoom().getZXYBVM().getRecentBleDevices().isEmpty())) {
            $.id(R.id.window_bottom_writingboard_container).visible();
        }

        // The wrapper drives the board icon itself, using the per-state images set in the config
        // below.
        writingboardWrapper = new WritingBoardWrapper((AppCompatActivity)context,
                iRouter.getLiveRoom(),
                (ImageView) $.id(R.id.window_bottom_writingboard).view()
        );

        WritingBoardWrapper.Config config = new WritingBoardWrapper.Config();
        config.setBleConnectResId(R.drawable.bjy_group_ic_ble_connected);
        config.setBleDisconnectResId(R.drawable.bjy_group_ic_ble_disconnected);
        config.setBleSleepResId(R.drawable.bjy_group_ic_ble_sleep);
        config.setUsbConnectResId(R.drawable.bjy_group_ic_usb_connected);
        config.setUsbDisconnectResId(R.drawable.bjy_group_ic_usb_disconnected);
        config.setUsbSleepResId(R.drawable.bjy_group_ic_usb_sleep);
        writingboardWrapper.setConfig(config);

        // Scan start and stop toggle the dotted progress view; invalidate makes the view draw
        // again as soon as it appears.
        writingboardWrapper.setDeviceScanCallback(new WritingBoardWrapper.DeviceScanCallback() {
            @Override
            public void onStartScan() {
                $.id(R.id.window_bottom_writingboard_progress).visible();
                ((DotProgressView) $.id(R.id.window_bottom_writingboard_progress).view()).invalidate();
            }

            @Override
            public void onStopScan() {
                $.id(R.id.window_bottom_writingboard_progress).gone();
            }

            @Override
            public void onScanDevice(ScanDevice device) {

            }
        });
        // Connection changes go to updateWritingBoardStatus, which controls both the container and
        // the progress view.
        writingboardWrapper.setConnectStateCallback(connectStatus -> updateWritingBoardStatus(connectStatus));

        ivMic = (ImageView) $.id(R.id.iv_mic).view();
        ivCamera = (ImageView) $.id(R.id.iv_camera).view();
        // Both icons start selected, meaning off, until the presenter reports the real device
        // state.
        ivMic.setSelected(true);
        ivCamera.setSelected(true);
        // Non-assistants start publishing audio and video only if class has already started;
        // assistants always have both detached.
        if (LPConstants.LPUserType.Assistant != iRouter.getLiveRoom().getCurrentUser().getType()) {
            // 非助教：已上课则打开视、音频
            if (iRouter.getLiveRoom().isClassStarted()) {
                iRouter.getLiveRoom().getRecorder().attachAudio();
                iRouter.getLiveRoom().getRecorder().attachVideo();
            }
        } else {
            // 助教关闭视音频
            iRouter.getLiveRoom().getRecorder().detachAudio();
            iRouter.getLiveRoom().getRecorder().detachVideo();
        }

        $.id(R.id.iv_userlist).clicked(v -> onUserListClicked(v));
        $.id(R.id.iv_chat).clicked(v -> onChatClicked(v));
        $.id(R.id.iv_homework).clicked(v -> onHomeworkClicked(v));
        // Sets the initial icon from the subject's current value, so the menu matches the eye-care
        // state another window may already have set.
        eyeCareIsEnable = iRouter.getSubjectValueByKey(EventKey.DisplayEyeCare, Boolean.class);
        ((ImageView) $.id(R.id.ct_eye_care).view()).setImageDrawable(ContextCompat.getDrawable(view.getContext(),
                eyeCareIsEnable ? R.drawable.icon_group_eye_care_checked : R.drawable.icon_group_eye_care_normal));
        $.id(R.id.ct_eye_care).clicked(v -> onEyeCareClicked(v));
        $.id(R.id.container_status_bar_close).clicked(v -> onExitClicked(v));
        $.id(R.id.iv_speaker).clicked(v -> onSpeakerClicked(v));
        $.id(R.id.iv_courseware).clicked(v -> onCoursewareClicked(v));
        $.id(R.id.activity_toolbar_box_image_1).clicked(v -> showToolBox(v));

        // Students get an 80dp bottom margin on the media group; the cast requires its parent to
        // be a RelativeLayout.
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            ((RelativeLayout.LayoutParams) $.id(R.id.ll_media_container).view().getLayoutParams()).bottomMargin = DisplayUtils.dip2px(context, 80);
        }

        // Partner config can hide the record button for every role, on top of the student rule in
        // showStudentView.
        if (iRouter.getLiveRoom().getPartnerConfig().disableRecordStatus()) {
            $.id(R.id.iv_record).gone();
        }
    }

    /**
     * A success status only reveals the board container and never hides it. Connecting shows the
     * progress dots, and every other status hides them.
     */
    private void updateWritingBoardStatus(LPConstants.ZXYBConnectStatus connectStatus) {
        if (connectStatus == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS) {
            $.id(R.id.window_bottom_writingboard_container).visible();
        }
        if (connectStatus == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_CONNECTING) {
            $.id(R.id.window_bottom_writingboard_progress).visible();
            ((DotProgressView) $.id(R.id.window_bottom_writingboard_progress).view()).invalidate();
        } else {
            $.id(R.id.window_bottom_writingboard_progress).gone();
        }
    }

    private void initDrawable() {
        // Menu background: theme brand color, the common corner radius and a 1dp stroke.
        $.id(R.id.ll_bottom).view().setBackground(new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .strokeWidth(DisplayUtils.dip2px(context, 1))
                .strokeColor(ContextCompat.getColor(context, R.color.bjysc_bg_stroke_10))
                .build());
    }

    /**
     * Registers the event and click streams in compositeDisposable. Record clicks are throttled to
     * one per second, and speak-apply, mic and camera clicks to one per 500ms. Mic and camera have
     * no observeOn, so their handlers run on whatever thread the click stream emits on.
     */
    private void subscribe() {
        // 展示蓝牙指引对话框
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.DisPlayBleDialog).ofType(Boolean.class)
                .filter(v -> v)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> showBleDialog(v)));

        compositeDisposable.add($.id(R.id.iv_record).clicks().throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(f2 -> onRecordClicked(f2)));

        compositeDisposable.add($.id(R.id.fl_speak_wrapper).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(f2 -> onSpeakApplyClicked(f2)));

        compositeDisposable.add($.id(R.id.iv_mic).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(f2 -> onMicClicked(f2)));

        compositeDisposable.add($.id(R.id.iv_camera).clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(f2 -> onCameraClicked(f2)));

    }

    private void onSpeakApplyClicked(Unit unit) throws Exception {
        presenter.speakApply();
    }

    private void onMicClicked(Unit unit) throws Exception {
        // A user not in the active (on-stage) set gets a reminder instead: the text says the user
        // is not on stage if class has started, or that class has not started otherwise.
        if (!iRouter.getLiveRoom().getOnlineUserVM().isActiveUser(iRouter.getLiveRoom().getCurrentUser())) {
            String text = getString(iRouter.getLiveRoom().isClassStarted() ?
                    R.string.bjysc_microphone_not_up_seat
                    : R.string.bjysc_microphone_class_not_not_start);
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(text);
        } else {
            // Publishes the opposite of the recorder's current audio state on AttachAudio, so each
            // accepted click asks for a toggle.
            iRouter.getPublishSubjectByKey(EventCode.AttachAudio).onNext(!iRouter.getLiveRoom().getRecorder().isAudioAttached());
        }
    }

    private void onCameraClicked(Unit unit) throws Exception {
        if (!iRouter.getLiveRoom().getOnlineUserVM().isActiveUser(iRouter.getLiveRoom().getCurrentUser())) {
            String text = getString(iRouter.getLiveRoom().isClassStarted() ?
                    R.string.bjysc_camera_not_up_seat
                    : R.string.bjysc_camera_class_not_start);
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(text);
        } else {
            // Same toggle as the mic, for video on AttachVideo.
            iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(!iRouter.getLiveRoom().getRecorder().isVideoAttached());
        }
    }

    private void showBleDialog(Boolean v) throws Exception {
        // Guarded because the event can arrive before the wrapper exists.
        if (writingboardWrapper != null) {
            writingboardWrapper.showBleDialogWithPermission();
        }
    }

    @Override
    public boolean onRoomStatusChange(boolean isConnected) {
        // The presenter is bound and the streams subscribed only when the base class accepts the
        // change and the room is connected; the method returns true in every case.
        if (super.onRoomStatusChange(isConnected) && isConnected) {
            setBasePresenter(presenter);
            subscribe();
        }
        return true;
    }

    @Override
    public void showTeacherView() {
        // Teachers do not raise hands, so the speak-apply button is hidden.
        $.id(R.id.fl_speak_wrapper).gone();
    }

    @Override
    public void showStudentView() {
        // Students lose the courseware, toolbox and record controls. The user list stays only if
        // partner config allows it, and homework is shown only when enableUseHomeWork equals 1.
        $.id(R.id.iv_courseware).gone();
        $.id(R.id.activity_toolbar_box_image).gone();
        $.id(R.id.activity_toolbar_box_image_1).gone();
        $.id(R.id.iv_record).gone();
        if (!iRouter.getLiveRoom().getPartnerConfig().enableStudentShowUserList) {
            $.id(R.id.iv_userlist).gone();
            $.id(R.id.fl_user).gone();
        }
        $.id(R.id.fl_speak_wrapper).visible();
        if (iRouter.getLiveRoom().getPartnerConfig().enableUseHomeWork == 1) {
            $.id(R.id.iv_homework).visible();
        }
    }

    @Override
    public void showBonusPointsAdd(Integer integer) {

    }


    @Override
    public void onDestroy() {
        // Listeners are removed before cancel, so cancelling does not run AnimationSetListener and
        // change the container's visibility. The field is then nulled so a second destroy skips
        // this block.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
        // The wrapper is released before the base cleanup.
        if (writingboardWrapper != null) {
            writingboardWrapper.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void showUserListWindowShowingStatus(boolean isUserListDialogShowing) {
        boolean shouldGray = isUserListDialogShowing;
        // The on icon while the user-list dialog is open, the off icon otherwise.
        Drawable openDrawable = shouldGray ? ContextCompat.getDrawable(view.getContext(), R.drawable.ic_interactive_user_list_on)
                : ContextCompat.getDrawable(view.getContext(), R.drawable.ic_interactive_user_list_off);
        ((ImageView) $.id(R.id.iv_userlist).view()).setImageDrawable(openDrawable);
    }

    @Override
    public void showChatWindowShowingStatus(boolean isChatDialogShowing) {
        // Stored before the view check, so later red-point requests are suppressed even when the
        // icon can't be updated.
        this.isChatDialogShowing = isChatDialogShowing;
        if (view != null && view.getContext() != null) {
            Drawable icon;
            if (isChatDialogShowing) {
                // 消息气泡消失
                showChatWindowRedPoint(false);
                icon = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_interactive_chat_on);
            } else {
                icon = ContextCompat.getDrawable(view.getContext(), R.drawable.bjy_group_ic_chat_off);
            }
            ((ImageView) $.id(R.id.iv_chat).view()).setImageDrawable(icon);
        }
    }

    @Override
    public void showFloatChatWindowShowingStatus(boolean isFloatChatWindowShowing) {
        this.isFloatChatWindowShowing = isFloatChatWindowShowing;
    }

    @Override
    public void showForbidHandsUpStatus(boolean isForbidHandsUp) {
        // Teachers and assistants always see the button disabled; students see it disabled only
        // while hand raising is forbidden.
        if (iRouter.getLiveRoom().isTeacherOrAssistant() || isForbidHandsUp) {
            showSpeakApplyDisable();
        } else {
            showSpeakApplyNormal();
        }
    }

    @Override
    public void showUserListStatus(boolean show) {
        $.id(R.id.window_bottom_menu_user_list).visibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSpeakApplyCountDown(int time, int maxTime) {
        $.id(R.id.view_hand_countdown).visible();
        ((ProgressCircleView) $.id(R.id.view_hand_countdown).view()).setRatio(time / (float) maxTime);
        $.id(R.id.iv_speak_apply).view().setEnabled(true);
        // Enabled plus selected marks a pending request, whereas showSpeakApplyNormal leaves it
        // enabled but unselected.
        $.id(R.id.iv_speak_apply).view().setSelected(true);
    }

    @Override
    public void showSpeakApplyDisable() {
        $.id(R.id.iv_speak_apply).view().setEnabled(false);
        $.id(R.id.iv_speak_apply).view().setSelected(false);
        $.id(R.id.view_hand_countdown).invisible();
    }

    @Override
    public void showSpeakApplyNormal() {
        $.id(R.id.iv_speak_apply).view().setEnabled(true);
        $.id(R.id.iv_speak_apply).view().setSelected(false);
        $.id(R.id.view_hand_countdown).invisible();
    }

    @Override
    public void showHandsUpRemind(int handsUpCount, String avatarPath) {
        View anchor = $.id(R.id.iv_userlist).view();

        // The numeric count is written into the tip only on tablets; on phones the tip is just
        // made visible.
        if (DisplayUtils.isPad(getView().getContext())) {
            $.id(R.id.iv_user_tip).text(String.valueOf(handsUpCount));
        }

        $.id(R.id.iv_user_tip).visible();

        if (handsUpRemindPopupWindow == null) {
            handsUpRemindPopupWindow = new HandsUpRemindPopupWindow.Builder(getView().getContext())
                    .build()
                    .setHandsUpCount(handsUpCount, avatarPath)
                    .getPopupWindow();
        } else {
            handsUpRemindPopupWindow.setRemindText(handsUpCount, avatarPath);
        }

        // Measuring with unspecified sizes gives the popup's height before it is shown, which the
        // offset below needs.
        handsUpRemindPopupWindow.getContentView().measure(0, 0);
        int popupHeight = handsUpRemindPopupWindow.getContentView().getMeasuredHeight();

        handsUpRemindPopupWindow.getContentView().setOnClickListener(v -> onHandsUpRemindClicked(v));
        // Centers the popup beside the anchor vertically. With a 40px anchor and a 60px popup, y =
        // -20 - 30 = -50, which puts the popup's center level with the anchor's center. The x
        // offset overlaps the anchor's right edge by 4dp.
        handsUpRemindPopupWindow.showAsDropDown(anchor,
                anchor.getMeasuredWidth() - DisplayUtils.dip2px(context, 4),
                -anchor.getMeasuredHeight()/2 - popupHeight / 2);
    }

    @Override
    public void hideHandsUpCount() {
        // Clears the tip and dismisses the reminder only if it is showing; the popup instance is
        // kept for reuse.
        $.id(R.id.iv_user_tip).invisible();
        if (handsUpRemindPopupWindow != null && handsUpRemindPopupWindow.isShowing()) {
            handsUpRemindPopupWindow.dismiss();
        }
    }

    @Override
    public void showChatWindowRedPoint(boolean show) {
        // The dot appears only when requested and neither chat window is open; otherwise it is
        // GONE.
        $.id(R.id.red_point_iv).visibility((show && !isChatDialogShowing && !isFloatChatWindowShowing) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRecordingStatus(LPCloudRecordModel.LPRecordValueModel recordModel) {
        // Toasts start only after the first status-1 callback. A first call with status 0 leaves
        // the flag set, the first status-1 call clears it without a toast, and every later call
        // may toast.
        if (!isFirstCallRecordStatus) {
            // 不是首次回调
            String msg = getNeedShowMessage(iRouter.getLiveRoom(), recordModel);
            if (!TextUtils.isEmpty(msg)) {
                new ToastUtil(context).setText(msg).create().show();
            }
        }
        if (isFirstCallRecordStatus && recordModel.status == 1) {
            // 首次回调 status=1
            isFirstCallRecordStatus = false;
        }
        // The icon reflects the status derived from the model, independent of whether a toast was
        // shown.
        if (CloudRecordStatus.getCloudRecordStatus(recordModel) == CloudRecordStatus.Recording) {
            ((ImageView) $.id(R.id.iv_record).view()).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_interactive_cloud_record_recording));
        } else {
            ((ImageView) $.id(R.id.iv_record).view()).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_interactive_cloud_record_normal));
        }
    }

    @Override
    public void showCloudRecordButton(boolean show) {
        $.id(R.id.iv_record).view().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showCloudRecordTip() {
        // Returns without showing anything when the presenter says the cloud-record hint should
        // not be shown.
        if (!presenter.showCloudRecord()) {
            return;
        }

        String tips = getView().getContext().getString(R.string.bjysc_record_on) + "\n" + getView().getContext().getString(R.string.bjysc_record_hint);

        TextView contentText = new TextView(getView().getContext());
        contentText.setText(tips);
        contentText.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(view.getContext(), R.attr.base_theme_bottom_menu_text_color));
        contentText.setLineSpacing(DisplayUtils.dip2px(getView().getContext(),10),1.0f);

        ShadowUtil.ShadowGroup shadowGroup = ShadowUtil.initShadowView(context, contentText);
        // Without a shadow group there is no content view to place in the popup, so nothing is
        // shown.
        if (shadowGroup == null) {
            return;
        }
        ShadowUtil.setViewBoundShadow(shadowGroup.getShadowContainer());

        contentText.setPadding(
                DisplayUtils.dip2px(getView().getContext(),10),
                DisplayUtils.dip2px(getView().getContext(),10),
                DisplayUtils.dip2px(getView().getContext(),10),
                DisplayUtils.dip2px(getView().getContext(),10));
        contentText.setGravity(Gravity.CENTER_VERTICAL);

        contentText.setBackground(new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build());

        // A fixed 376x116dp popup placed beside the record button, using the same offset formula
        // as the speaker popup.
        PopupWindow popupWindow = new PopupWindow(shadowGroup.getContentView(),
                DisplayUtils.dip2px(getView().getContext(),376),
                DisplayUtils.dip2px(getView().getContext(),116));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int bottomMenuWidth = getView().getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_left_menu_width);
        popupWindow.showAsDropDown($.id(R.id.iv_record).view(), bottomMenuWidth, -(popupWindow.getHeight()+bottomMenuWidth)/2);
    }

    @Override
    public void showCloudRecordHint() {
        // Shown one second later through the view's message queue, not during the current call.
        getView().postDelayed(()->showCloudRecordTip(), 1000);
    }

    private void onContinueRecordClicked(DialogInterface d, int w) {
        presenter.continueCloudRecord();
    }

    private void onNewRecordClicked(DialogInterface d, int w) {
        presenter.startNewCloudRecord();
    }

    @Override
    public void showCloudRecordRestartDialog() {
        // Positive continues the existing cloud recording; negative starts a new one.
        new CommonDialog(getView().getContext(), CommonDialog.ChoiceMode.Double_Blue)
                .setMainDisplayText(getString(R.string.bjysc_record_restart_hint))
                .setPositive(getString(R.string.bjysc_record_continue), (d, w) -> onContinueRecordClicked(d, w))
                .setNegative(getString(R.string.bjysc_record_new), (d, w) -> onNewRecordClicked(d, w))
                .show();
    }

    @Override
    public void showShortTermClassAlreadyHasPlayback() {
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_record_short_term));
    }

    /**
     * Each change in the mute-all state is only reported as a reminder message here.
     */
    @Override
    public void showMuteAllStateChange(boolean isMuted) {
        if (isMuted) {
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_mute_all_tip));
        } else {
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_unmute_all_tip));
        }
    }

    /**
     * Builds the toast text for a record-status change. Students get an empty string, so
     * showRecordingStatus shows nothing for them. A role prefix is added only when the other role
     * made the change: a teacher label for a non-teacher viewer when the teacher acted, an
     * assistant label for the teacher when an assistant acted. Any status other than 1 is worded
     * as stopped.
     */
    private String getNeedShowMessage(LiveRoom liveRoom, LPCloudRecordModel.LPRecordValueModel recordModel) {
        String needShow = "";
        if (!liveRoom.isTeacherOrAssistant()) {
            return needShow;
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (recordModel.operator == LPConstants.LPUserType.Teacher && !liveRoom.isTeacher()) {
            // 老师操作了开始|关闭录制
            stringBuilder.append("老师");
        } else if (recordModel.operator == LPConstants.LPUserType.Assistant && liveRoom.isTeacher()) {
            // 助教操作了开始|关闭录制
            stringBuilder.append("助教");
        }
        stringBuilder.append("已")
                .append(recordModel.status == 1 ? "开启" : "停止")
                .append("云端录制");

        return stringBuilder.toString();
    }

    private void onUserListClicked(View v) {

        // Opening the user list is left to the presenter.
        presenter.navigateToUserList();
    }

    /**
     * Opens the user list filtered to hand raises, then clears the tip and the reminder popup, as
     * hideHandsUpCount does.
     */
    private void onHandsUpRemindClicked(View v) {
        // 打开举手列表
        iRouter.getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.HandsupList);
        $.id(R.id.iv_user_tip).invisible();

        if (handsUpRemindPopupWindow != null && handsUpRemindPopupWindow.isShowing()) {
            handsUpRemindPopupWindow.dismiss();
        }
    }

}
