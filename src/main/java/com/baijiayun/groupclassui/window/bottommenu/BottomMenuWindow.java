/*
 * Builds the floating bottom toolbar of the classroom and routes each button either to the
 * presenter or to router event subjects. The constructor decides which buttons exist from the room
 * template, the study-room flag, the user type and the partner configuration. When
 * onRoomStatusChange reports entry into the room, initView creates BottomMenuPresenter, wires
 * click streams and router subscriptions, and builds the writing-board wrapper. The presenter
 * calls back through the BottomMenuContract.View methods to update icons, labels and popups, while
 * study-room flows (hang-up, tutor answers, mode switches, re-entry) publish to keys such as
 * StudyReEnterRoom. Shared state includes the chat flags that gate the red dot, the
 * first-record-status flag that holds back the first toast, and three timer disposables released
 * in onDestroy.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import com.baijiayun.livecore.context.LPConstants.CloudRecordStatus;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.disposables.Disposable;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.HandsUpRemindPopupWindow;
import com.baijiayun.groupclassui.dialog.NoteDialog;
import com.baijiayun.groupclassui.dialog.StudyHangDialog;
import com.baijiayun.groupclassui.dialog.StudyRankDialog;
import com.baijiayun.groupclassui.dialog.TimerNoteDialog;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.groupclassui.widget.ToggleSpeakerVolumeView;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.groupclassui.window.study.DisplayStudyQuestion;
import com.baijiayun.groupclassui.window.study.QuestionNewWindow;
import com.baijiayun.groupclassui.window.study.QuestionSelectWindow;
import com.baijiayun.groupclassui.window.study.StudyModeWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.OnCountDownListener;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.models.LPStudyReEnterInfo;
import com.baijiayun.livecore.models.LPStudyRoomTutorAnswerModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.toolbox.bonuspoints.BonusPointsPopupWindow;
import com.baijiayun.liveuibase.toolbox.zxyb.WritingBoardWrapper;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ShadowUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.ToastUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.widgets.common.DotProgressView;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog;

import androidx.annotation.DrawableRes;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.core.content.ContextCompat;

import io.reactivex.Observable;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 多人直播页面的底部Menu，可以用于调出其它弹层，如聊天室，举手列表等
 */
public class BottomMenuWindow extends InteractiveBaseWindow implements BottomMenuContract.View {

    /**
     * Set by showChatWindowShowingStatus; together with isFloatChatWindowShowing it keeps the chat
     * red dot hidden while either chat surface is open.
     */
    private boolean isChatDialogShowing = false;
    /**
     * Written only by showFloatChatWindowShowingStatus and starts as false, so before that
     * callback the red dot depends only on the chat dialog flag.
     */
    private boolean isFloatChatWindowShowing;
    /**
     * Stays true until a record status with status == 1 arrives; while it is true,
     * showRecordingStatus shows no toast.
     */
    private boolean isFirstCallRecordStatus = true;//是否是点击录制后的第一次返回结果
    /**
     * Assigned in initView with a new BottomMenuPresenter on each room entry; setPresenter does
     * not touch it, so handlers that use it need initView to have run.
     */
    private BottomMenuContract.Presenter presenter;
    /**
     * Created by showRecordTipPopup each time the hint is shown; onDestroy dismisses it and clears
     * the reference.
     */
    private PopupWindow recordTipPopupWindow;

    /**
     * Holds the last award popup so that a new award dismisses the previous one before its own
     * popup appears.
     */
    private BonusPointsPopupWindow bonusPointsPopupWindow;
    /**
     * Kept so onStudyHangClick can skip when the dialog is already added, and so onEndHangClick
     * can dismiss it.
     */
    private StudyHangDialog studyHangDialog;
    /**
     * Subscription to the re-enter info stream; it is replaced on each qualifying mode switch and
     * disposed in both unSubscribe and onDestroy.
     */
    private Disposable disposableOfReEnter;
    /**
     * Five-second auto-dismiss timer for QuestionNewWindow; clicking an item in that window
     * disposes it early.
     */
    private Disposable disposableOfTimer;
    /**
     * Two-second auto-dismiss timer for the award popup; the popup's dismiss listener also
     * disposes it.
     */
    private Disposable disposableOfBonusPointsTimer;
    /**
     * Built on the first hands-up reminder and reused afterwards; only its text is updated on
     * later reminders.
     */
    private HandsUpRemindPopupWindow handsUpRemindPopupWindow;
    private StudyModeWindow studyModeWindow;
    private QuestionNewWindow questionNewWindow;
    /**
     * Drives the collapse and expand of the menu container; onDestroy nulls it and initView
     * recreates it on the next entry.
     */
    private AnimatorSet animatorSet;
    /**
     * Local copy of the eye-care state; initView seeds it from the DisplayEyeCare subject and each
     * click flips it.
     */
    private boolean eyeCareIsEnable = false;

    /**
     * Created in initView; onDestroy and showBleDialog check it for null because it does not exist
     * before the first room entry.
     */
    private WritingBoardWrapper writingboardWrapper;
    /**
     * The selected state means the mic is on: showMicStatus sets it to !isOff, and onMicClick
     * reads it to decide whether a student may toggle.
     */
    private ImageView ivMic;
    /**
     * Same selected-means-on convention as ivMic, driven by showCameraStatus.
     */
    private ImageView ivCamera;
    /**
     * The context must be an AppCompatActivity, because the layout and writing board code cast it.
     * The animation listener is bound to the main container here, and again in initView if the
     * set was released.
     */
    public BottomMenuWindow(Context context) {
        super(context);

        // The set is created here as well as in initView, because onDestroy releases it when the
        // user leaves the room.
        animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimationSetListener($.id(R.id.window_bottom_menu_container).view()));
        // Only with no template or the DEFAULT template does the window get explicit params:
        // bottom-end gravity and a margin of navigation bar height plus a dimen. For example, 48px
        // + 16px gives a 64px bottom margin; the float sum is truncated by the int cast.
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == null ||
                iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
            layoutParams.bottomMargin = (int) (DisplayUtils.getNavigationBarHeight((AppCompatActivity) context) + context.getResources().getDimension(R.dimen.bjysc_bottom_menu_window_margin_bottom));
            view.setLayoutParams(layoutParams);
        }

        // Every toolbar label gets its icon as a left compound drawable sized to
        // bjysc_toolbar_item_width, so icons line up whatever the source asset size.
        changeTextDrawableSize($.id(R.id.window_bottom_menu_record).view(), R.drawable.ic_interactive_cloud_record_normal);
        changeTextDrawableSize($.id(R.id.window_bottom_menu_mute_all_student).view(), R.drawable.ic_close_all_stu_mic);
        changeTextDrawableSize($.id(R.id.window_bottom_menu_unmute_all_student).view(), R.drawable.ic_open_all_stu_mic);
        changeTextDrawableSize($.id(R.id.window_bottom_menu_forbid_hands_up).view(), R.drawable.ic_interactive_forbid_handsup_off);
        changeTextDrawableSize($.id(R.id.window_bottom_menu_user_list).view(), R.drawable.ic_interactive_user_list_off);
        changeTextDrawableSize($.id(R.id.window_bottom_menu_homework_enter).view(), R.drawable.base_ic_homework_enter);
        changeTextDrawableSize($.id(R.id.window_bottom_menu_bonus_points).view(), R.drawable.bjy_group_ic_bonus_points);
        changeTextDrawableSize($.id(R.id.window_bottom_menu_user_chat).view(), R.drawable.bjy_group_ic_chat_off);

        // Study rooms drop the record and mute-all buttons and show the rank button; the gallery
        // button starts with the self-study icon and, on pads, the self-study label.
        if (iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()) {
            $.id(R.id.window_bottom_menu_record).gone();
            $.id(R.id.window_bottom_menu_mute_all_student).gone();
            $.id(R.id.window_bottom_menu_unmute_all_student).gone();
            $.id(R.id.window_bottom_menu_study_rank).visible();
            changeTextDrawableSize($.id(R.id.window_bottom_menu_study_rank).view(), R.drawable.bjysc_ic_study_rank);
            changeTextDrawableSize($.id(R.id.window_bottom_menu_gallery).view(), R.drawable.bjysc_ic_mode_study);
            if (DisplayUtils.isPad(getView().getContext())) {
                $.id(R.id.window_bottom_menu_gallery).text(view.getContext().getString(R.string.bjysc_study_room_mode_study));
            }

            // Only students and visitors get the hang-up button and the quick-question icon;
            // teachers and assistants keep the hang-up button hidden.
            if ((iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) || (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Visitor)) {
                $.id(R.id.window_bottom_menu_study_hang).visible();
                changeTextDrawableSize($.id(R.id.window_bottom_menu_quick_question).view(), R.drawable.bjysc_ic_study_quick_question);
                changeTextDrawableSize($.id(R.id.window_bottom_menu_study_hang).view(), R.drawable.bjysc_ic_study_hang);
            }
        } else {
            changeTextDrawableSize($.id(R.id.window_bottom_menu_gallery).view(), R.drawable.ic_interactive_gallery);
        }
        // The partner-config checks below only hide buttons, so they run after the study-room
        // branch and override whatever it left visible.
        if (iRouter.getLiveRoom().getPartnerConfig().disableRecordStatus()) {
            $.id(R.id.window_bottom_menu_record).gone();
        }
        if (!iRouter.getLiveRoom().getPartnerConfig().enableOperateAllMic) {
            $.id(R.id.window_bottom_menu_mute_all_student).gone();
            $.id(R.id.window_bottom_menu_unmute_all_student).gone();
        }
        if (!iRouter.getLiveRoom().getPartnerConfig().enableSwitchRoomLayout) {
            $.id(R.id.window_bottom_menu_gallery).gone();
        }
        if (!iRouter.getLiveRoom().getPartnerConfig().enableForbidRaiseHand) {
            $.id(R.id.window_bottom_menu_forbid_hands_up).gone();
        }

        // The bonus-points button is set in both directions, so its layout visibility never
        // decides the outcome.
        if (iRouter.getLiveRoom().getToolBoxVM().enableUseBonusPoints()) {
            $.id(R.id.window_bottom_menu_bonus_points).visible();
        } else {
            $.id(R.id.window_bottom_menu_bonus_points).gone();
        }
    }

    /**
     * Leaves the presenter field unchanged; the presenter this window uses is created in initView.
     */
    @Override
    public void setPresenter(BottomMenuContract.Presenter presenter) {

    }

    @Override
    public View onCreateView(Context context) {
        // With a null parent the inflated root keeps no layout params from XML; the constructor
        // supplies them for the default template.
        return LayoutInflater.from(context).inflate(R.layout.bjy_group_window_bottom_menu, null);
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before cancel, so AnimationSetListener does not change the
        // container's visibility during teardown.
        super.onDestroy();
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
        if (null != recordTipPopupWindow) {
            recordTipPopupWindow.dismiss();
            recordTipPopupWindow = null;
        }
        // All three timers are disposed so that no delayed callback touches views after leaving
        // the room; the fields keep their old values until they are reassigned.
        LPRxUtils.dispose(disposableOfReEnter);
        LPRxUtils.dispose(disposableOfTimer);
        LPRxUtils.dispose(disposableOfBonusPointsTimer);
        // The wrapper exists only after initView, hence the null check when leaving before any
        // entry.
        if (writingboardWrapper!=null){
            writingboardWrapper.onDestroy();
        }
    }

    @Override
    public boolean onRoomStatusChange(boolean isInChatRoom) {
        // When the base class returns false this returns true at once and skips both
        // initialisation and teardown.
        if (!super.onRoomStatusChange(isInChatRoom)) {
            return true;
        }
        // Each entry runs initView again, which builds a fresh presenter, wrapper and set of
        // subscriptions; leaving runs the full onDestroy.
        if (isInChatRoom) {
            initView();
        } else {
            onDestroy();
        }
        return true;
    }

    @SuppressLint("NewApi")
    private void initView() {
        // A new presenter is created on every entry and registered as the base presenter.
        presenter = new BottomMenuPresenter(this, context);
        setBasePresenter(presenter);
        // Recreates the set only if an earlier onDestroy released it; the constructor's set is
        // reused on the first entry.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            animatorSet.addListener(new AnimationSetListener($.id(R.id.window_bottom_menu_container).view()));
        }

        // Only the collapsed copy container gets the bound shadow; the main container gets its
        // stroked background in initDrawable.
        ShadowUtil.setViewBoundShadow(view.findViewById(R.id.window_bottom_menu_container_copy));
        // The three role checks are independent; visitors and any other type match none of them,
        // so they keep the views set up by the constructor.
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            showStudentView();
        }
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            showTeacherView();
        }
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
            showAssistantView();
        }

        // The writing board is shown when handwriting is enabled and either the connect type is
        // not BLE or a recent BLE device exists. With BLE and an empty recent list it stays hidden
        // until updateWritingBoardStatus sees a successful connection.
        if (iRouter.getLiveRoom().getZXYBVM().enableUseHandWritingBoard()
                && (iRouter.getLiveRoom().getZXYBVM().getConnectType()!= LPConstants.ZXYBConnectType.TYPE_BLE
                        || !iRouter.getLiveRoom().getZXYBVM().getRecentBleDevices().isEmpty())
                ){
            $.id(R.id.window_bottom_writingboard_container).visible();
        }
        // The context is cast to AppCompatActivity here, so this window needs an activity context.
        writingboardWrapper = new WritingBoardWrapper((AppCompatActivity) context, iRouter.getLiveRoom(),
                (ImageView) $.id(R.id.window_bottom_writingboard).view());
        // The config maps each connection state (connected, disconnected, sleeping) to a separate
        // icon for BLE and for USB.
        WritingBoardWrapper.Config config = new WritingBoardWrapper.Config();
        config.setBleConnectResId(R.drawable.bjy_group_ic_ble_connected);
        config.setBleDisconnectResId(R.drawable.bjy_group_ic_ble_disconnected);
        config.setBleSleepResId(R.drawable.bjy_group_ic_ble_sleep);
        config.setUsbConnectResId(R.drawable.bjy_group_ic_usb_connected);
        config.setUsbDisconnectResId(R.drawable.bjy_group_ic_usb_disconnected);
        config.setUsbSleepResId(R.drawable.bjy_group_ic_usb_sleep);
        writingboardWrapper.setConfig(config);
        // Scan start shows and redraws the dot progress view and scan stop hides it; individual
        // scanned devices are not handled here.
        writingboardWrapper.setDeviceScanCallback(new WritingBoardWrapper.DeviceScanCallback() {
            @Override
            public void onStartScan() {
                $.id(R.id.window_bottom_writingboard_progress).visible();
                ((DotProgressView)$.id(R.id.window_bottom_writingboard_progress).view()).invalidate();
            }

            @Override
            public void onStopScan() {
                $.id(R.id.window_bottom_writingboard_progress).gone();
            }

            @Override
            public void onScanDevice(@Nullable bledevice.ScanDevice device) {

            }
        });
        // Connection state changes go to updateWritingBoardStatus, which can reveal the board
        // button and toggles the connecting progress.
        writingboardWrapper.setConnectStateCallback(status -> {
            updateWritingBoardStatus(status);
        });
        // Only true values pass the filter, so publishing false on DisPlayBleDialog never opens
        // the dialog.
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.DisPlayBleDialog)
                .ofType(Boolean.class)
                .filter(aBoolean -> aBoolean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> showBleDialog(aBoolean)));

        // throttleFirst keeps the first click and drops any others inside the window; for example,
        // clicks at 0, 200 and 600 ms let through the ones at 0 and 600.
        compositeDisposable.add($.id(R.id.window_bottom_menu_gallery).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGalleryClick));
        // The question entry opens a fresh QuestionSelectWindow on each accepted click.
        compositeDisposable.add($.id(R.id.window_bottom_question_container).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showQuestionSelectWindow));
        // Used only to clear the question red dot when the question record is opened from any
        // source.
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion)
                .ofType(DisplayStudyQuestion.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(displayStudyQuestion -> onDisplayStudyQuestion(displayStudyQuestion)));
        // Record clicks use a one-second window, longer than most buttons, because each accepted
        // click asks the presenter to change the record status.
        compositeDisposable.add($.id(R.id.window_bottom_menu_record).clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRecordClick));
        // Each accepted click asks the presenter to toggle the forbid-hands-up state; the icon is
        // updated later through showForbidHandsUpStatus.
        compositeDisposable.add($.id(R.id.window_bottom_menu_forbid_hands_up).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onForbidHandsUpClick));
        // The raise-hand wrapper click goes through canHandsUp before the presenter is asked to
        // apply.
        compositeDisposable.add($.id(R.id.window_bottom_speak_wrapper).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSpeakApplyClick));
        // There is no observeOn here, so onStudyRoomSwitch runs on whatever thread emits to
        // StudyRoomSwitch.
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.StudyRoomSwitch)
                .ofType(LPConstants.StudyRoomMode.class)
                .subscribe(this::onStudyRoomSwitch));
        // Tutor answers come straight from the study-room view model and are handled on the main
        // thread because they open windows and dialogs.
        compositeDisposable.add((iRouter.getLiveRoom().getStudyRoomVM().getObservableOfTutorAnswer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTutorAnswer));

        // Both icons start selected (on) until the presenter reports the real status through
        // showMicStatus and showCameraStatus.
        ivMic = $.id(R.id.window_bottom_mic).view();
        ivCamera = $.id(R.id.window_bottom_camera).view();
        ivMic.setSelected(true);
        ivCamera.setSelected(true);
        // These buttons use plain click listeners with no throttling, unlike the stream-based
        // buttons above.
        $.id(R.id.window_bottom_menu_user_list).clicked((v) -> onUserListClick(v));
        $.id(R.id.window_bottom_menu_user_chat).clicked((v) -> onChatClick(v));
        $.id(R.id.window_bottom_menu_homework_enter).clicked((v) -> onHomeworkClick(v));
        $.id(R.id.window_bottom_menu_bonus_points).clicked(v -> onBonusPointsClick(v));
        // On pads the bonus-points label depends on role: students see their own points text, and
        // teachers, assistants and group teachers or assistants see the ranking text.
        if (DisplayUtils.isPad(context)) {
            if (!iRouter.getLiveRoom().isTeacherOrAssistant() && !iRouter.getLiveRoom().isGroupTeacherOrAssistant()) {
                $.id(R.id.window_bottom_menu_bonus_points).text(getString(R.string.base_my_bonus_points));
            } else {
                $.id(R.id.window_bottom_menu_bonus_points).text(getString(R.string.base_bonus_points_rank));
            }
        }
        $.id(R.id.window_bottom_menu_btn).clicked(v -> onMenuButtonClick(v));
        $.id(R.id.window_bottom_menu_btn_copy).clicked((v) -> onMenuButtonCopyClick(v));
        // Mute-all and unmute-all share a one-second throttle; each one passes true or false to
        // the same presenter method.
        compositeDisposable.add($.id(R.id.window_bottom_menu_mute_all_student).clicks()
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMuteAllClick));
        compositeDisposable.add($.id(R.id.window_bottom_menu_unmute_all_student).clicks()
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUnmuteAllClick));

        $.id(R.id.window_bottom_menu_study_rank).clicked((v) -> onStudyRankClick(v));
        $.id(R.id.window_bottom_menu_study_hang).clicked((v) -> onStudyHangClick(v));

        initDrawable();

        $.id(R.id.window_bottom_speaker).clicked((v) -> showSpeakerVolumePopup(v));
        // The cast unboxes the current DisplayEyeCare value, so that subject must already hold a
        // Boolean when initView runs.
        eyeCareIsEnable = (boolean) iRouter.getSubjectByKey(EventKey.DisplayEyeCare).getValue();
        $.id(R.id.ct_eye_care).view().setSelected(eyeCareIsEnable);
        $.id(R.id.ct_eye_care).clicked((v) -> onEyeCareClick(v));
        // Mic and camera clicks are throttled to one per second because each accepted click
        // toggles the attach state of the recorder.
        compositeDisposable.add($.id(R.id.window_bottom_mic).clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMicClick));
        compositeDisposable.add($.id(R.id.window_bottom_camera).clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCameraClick));
        // Helping state drives the hang-up button styling: while helping, the button is greyed
        // out.
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.StudyStatusForHelping)
                .observeOn(AndroidSchedulers.mainThread())
                .ofType(Boolean.class)
                .subscribe(this::onStudyHelpingChanged));
        // Tutor id changes also restyle the hang-up button; a non-empty id greys it out.
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.StudyStatusTutor)
                .observeOn(AndroidSchedulers.mainThread())
                .ofType(String.class)
                .subscribe(this::onStudyTutorChanged));
    }

    /**
     * A successful connection reveals the board button but no status hides it again. CONNECTING
     * shows and redraws the progress dots, and every other status hides them.
     */
    private void updateWritingBoardStatus(LPConstants.ZXYBConnectStatus status){
        if (status==LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS){
            $.id(R.id.window_bottom_writingboard_container).visible();
        }
        if (status==LPConstants.ZXYBConnectStatus.CONNECT_STATUS_CONNECTING){
            $.id(R.id.window_bottom_writingboard_progress).visible();
            ((DotProgressView)$.id(R.id.window_bottom_writingboard_progress).view()).invalidate();
        } else {
            $.id(R.id.window_bottom_writingboard_progress).gone();
        }
    }

    /**
     * A new popup of 148x20dp is built on each click and shown 60dp above the speaker icon by a
     * negative y offset; volume changes update the icon through showSpeakerIcon.
     */
    private void showSpeakerVolumePopup(View view) {
        ToggleSpeakerVolumeView toggleSpeakerVolumeView = new ToggleSpeakerVolumeView(getView().getContext());
        toggleSpeakerVolumeView.setListener((volume, min, max) -> {
            showSpeakerIcon(volume, min, max);
        });
        PopupWindow pw = new PopupWindow(toggleSpeakerVolumeView, DisplayUtils.dip2px(getView().getContext(), 148), DisplayUtils.dip2px(getView().getContext(), 20));
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new ColorDrawable(0x00000000)); // 这里设置透明色
        pw.showAsDropDown($.id(R.id.window_bottom_speaker).view(), 0, -DisplayUtils.dip2px(getView().getContext(), 60));
    }

    /**
     * Both containers get the same themed fill, 1dp stroke and common corner radius, so the
     * collapsed copy looks like the full menu.
     */
    private void initDrawable() {
        View containerView;
        containerView = view.findViewById(R.id.window_bottom_menu_container);
        containerView.setBackground(new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color))
                .strokeColor(ContextCompat.getColor(context, R.color.bjysc_bg_stroke_10))
                .strokeWidth(DisplayUtils.dip2px(context, 1))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build());

        containerView = view.findViewById(R.id.window_bottom_menu_container_copy);
        containerView.setBackground(new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color))
                .strokeColor(ContextCompat.getColor(context, R.color.bjysc_bg_stroke_10))
                .strokeWidth(DisplayUtils.dip2px(context, 1))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build());
    }

    /**
     * A blocked raise-hand click does nothing visible; the presenter is not called.
     */
    private void onSpeakApplyClick(Unit unit) throws Exception {
        if (!canHandsUp()) {
            return;
        }
        presenter.speakApply();
    }

    /**
     * An empty tutor id means no 1v1 tutoring, so hang-up is styled as available; any id greys it
     * out.
     */
    private void onStudyTutorChanged(String tutorId) throws Exception {
        showStudyHangUpState(TextUtils.isEmpty(tutorId));
    }

    /**
     * Splits the range into bands of size (max - min) / 3 + 1. For example, min 0 and max 15 give
     * a band of 6: volume 0 uses icon 0, 1–6 icon 1, 7–12 icon 2, and 13–15 icon 3.
     */
    private void showSpeakerIcon(int volume, int minVolume, int maxVolume) {
        // Returns early when the view query helper is null.
        if ($ == null) {
            return;
        }
        int middleVolume = (maxVolume - minVolume) / 3 + 1;
        if (volume == minVolume) {
            $.id(R.id.window_bottom_speaker).image(R.drawable.ic_interactive_speaker_normal_0);
        } else if (volume <= middleVolume) {
            $.id(R.id.window_bottom_speaker).image(R.drawable.ic_interactive_speaker_normal_1);
        } else if (volume <= middleVolume * 2) {
            $.id(R.id.window_bottom_speaker).image(R.drawable.ic_interactive_speaker_normal_2);
        } else {
            $.id(R.id.window_bottom_speaker).image(R.drawable.ic_interactive_speaker_normal_3);
        }
    }

    @SuppressLint("NewApi")
    private void showStudyHangUpState(boolean hangUp) {
        // hangUp false greys both the text and the icon; true restores the theme text color and a
        // fixed icon tint. Either way the icon is rebuilt at toolbar item size.
        if (!hangUp) {
            TextView textView = $.id(R.id.window_bottom_menu_study_hang).view();
            textView.setTextColor(Color.GRAY);
            Context context = textView.getContext();
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bjysc_ic_study_hang);
            if (drawable != null) {
                int size = context.getResources().getDimensionPixelSize(R.dimen.bjysc_toolbar_item_width);
                drawable.setTint(Color.GRAY);
                drawable.setBounds(0, 0, size, size);
                textView.setCompoundDrawables(drawable, null, null, null);
            }
        } else {
            TextView textView = $.id(R.id.window_bottom_menu_study_hang).view();
            //文字颜色
            textView.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(textView.getContext(), R.attr.base_theme_bottom_menu_text_color));
            Context context = textView.getContext();
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bjysc_ic_study_hang);
            if (drawable != null) {
                int size = context.getResources().getDimensionPixelSize(R.dimen.bjysc_toolbar_item_width);
                drawable.setTint(0xff9fa8b5);
                drawable.setBounds(0, 0, size, size);
                textView.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    /**
     * Switching to Tutor, or a teacher leaving a current Tutor mode, sets StudyReEnterRoom to true
     * and resubscribes to re-enter info before the switch request is sent. Other switches only
     * send the request.
     */
    private void switchStudyRoomMode(LPConstants.StudyRoomMode mode) {
        if (mode == LPConstants.StudyRoomMode.Tutor) {
            iRouter.setObjectByKey(EventKey.StudyReEnterRoom, true);
            LPRxUtils.dispose(disposableOfReEnter);
            // The previous subscription is disposed first so only one re-enter handler is active.
            // The error consumer is empty, so a failing stream ends without any UI effect.
            disposableOfReEnter = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfReEnterInfo().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onStudyReEnter, throwable -> {
                    });
        } else if ((iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) &&
                (iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Tutor)) {
            iRouter.setObjectByKey(EventKey.StudyReEnterRoom, true);
            LPRxUtils.dispose(disposableOfReEnter);
            disposableOfReEnter = iRouter.getLiveRoom().getStudyRoomVM().getObservableOfReEnterInfo().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onStudyReEnterTeacher, throwable -> {
                    });
        }
        iRouter.getLiveRoom().getStudyRoomVM().switchStudyRoomMode(mode);
    }

    /**
     * Forwards the re-enter code to the StudyReEnterRoom subject for whoever performs the
     * re-entry.
     */
    private void onStudyReEnter(LPStudyReEnterInfo reEnterInfo) throws Exception {
        iRouter.getSubjectByKey(EventKey.StudyReEnterRoom).onNext(reEnterInfo.code);
    }

    /**
     * Teacher path with the same effect as onStudyReEnter: the code is pushed to StudyReEnterRoom.
     */
    private void onStudyReEnterTeacher(LPStudyReEnterInfo reEnterInfo) throws Exception {
        iRouter.getSubjectByKey(EventKey.StudyReEnterRoom).onNext(reEnterInfo.code);
    }

    /**
     * Ending hang-up clears the StudyStatusHangUp flag, publishes the default stream request and
     * tells the server with the user's number; the dialog may already be gone, hence the null
     * check.
     */
    private void onEndHangClick(View view) {
        if (studyHangDialog != null) {
            studyHangDialog.dismissAllowingStateLoss();
        }
        iRouter.setObjectByKey(EventKey.StudyStatusHangUp, false);
        iRouter.getPublishSubjectByKey(EventCode.PublishDefaultStream).onNext(true);
        iRouter.getLiveRoom().getStudyRoomVM().requestHangUp(false, iRouter.getLiveRoom().getCurrentUser().getNumber());
    }

    /**
     * The steps proceed only with a FragmentActivity, when the dialog is not already added, and
     * when the student is neither asking for help nor in 1v1 tutoring. The dialog is shown before
     * the hang-up flag and the server request are set.
     */
    private void onStudyHangClick(View view) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        if (studyHangDialog != null && studyHangDialog.isAdded()) {
            return;
        }
        // The defaults false and "" apply when the subjects hold no value, so a fresh room allows
        // hang-up.
        boolean isHelping = (boolean) iRouter.getSubjectValueByKey(EventKey.StudyStatusForHelping, Boolean.class, false);
        String tutor1v1id = (String) iRouter.getSubjectValueByKey(EventKey.StudyStatusTutor,String.class,"");
        if (isHelping||!TextUtils.isEmpty(tutor1v1id)){
            LPLogger.e("在求助中,辅导中...不能挂机");
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        studyHangDialog = new StudyHangDialog();
        studyHangDialog.setRouter(iRouter);
        studyHangDialog.setEndHangListener(this::onEndHangClick);
        studyHangDialog.show(fragmentActivity.getSupportFragmentManager(), studyHangDialog.getClass().getSimpleName());
        iRouter.setObjectByKey(EventKey.StudyStatusHangUp, true);
        iRouter.getLiveRoom().getStudyRoomVM().requestHangUp(true, iRouter.getLiveRoom().getCurrentUser().getNumber());
    }

    /**
     * The rank list is read from the StudyRankList subject's current value; without one the dialog
     * opens with no list set.
     */
    private void onStudyRankClick(View view) {
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            StudyRankDialog studyRankDialog = new StudyRankDialog();
            List list = (List) iRouter.getSubjectByKey(EventKey.StudyRankList).getValue();
            if (list != null) {
                studyRankDialog.setStudyRankList(list);
            }
            studyRankDialog.show(fragmentActivity.getSupportFragmentManager(), StudyRankDialog.class.getSimpleName());
        }
    }

    /**
     * true mutes every student's mic; the unmute handler below passes false to the same call.
     */
    private void onMuteAllClick(Unit unit) throws Exception {
        presenter.quickMuteAllStudentMic(true);
    }

    private void onUnmuteAllClick(Unit unit) throws Exception {
        presenter.quickMuteAllStudentMic(false);
    }

    /**
     * Students rebuild the student view because homework visibility depends on the new mode; every
     * role then updates the gallery icon and label.
     */
    private void onStudyRoomSwitch(LPConstants.StudyRoomMode mode) throws Exception {
        if ((iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student)) {
            showStudentView();
        }
        showStudyGalleryModel(mode);

    }

    private void onDisplayStudyQuestion(DisplayStudyQuestion interactiveQuestion) throws Exception {
        // Opening the question record clears the red dot that a tutor answer set.
        if (interactiveQuestion == DisplayStudyQuestion.Question_Record_Open) {
            $.id(R.id.red_point_iv_question).gone();
        }
    }

    /**
     * answerType 1 shows the red dot and a new-answer window that closes after 5 seconds.
     * answerType 2 shows a countdown dialog whose confirm and time-out both re-enter with the
     * student code. Any other type is ignored.
     */
    private void onTutorAnswer(LPStudyRoomTutorAnswerModel model) throws Exception {
        if (model.answerType == 1) {
            $.id(R.id.red_point_iv_question).visible();
            questionNewWindow = new QuestionNewWindow(context, iRouter);
            questionNewWindow.setItemClickListener(this::onQuestionNewItemClick);
            questionNewWindow.show($.id(R.id.window_bottom_question_container).view());

            // The old timer is disposed so that a burst of answers keeps only the latest 5-second
            // window.
            LPRxUtils.dispose(disposableOfTimer);
            disposableOfTimer = Observable.timer(5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::dismissQuestionWindow);

        } else if (model.answerType == 2) {
            TimerNoteDialog timerNoteDialog = new TimerNoteDialog();
            timerNoteDialog.setHasTimer(true);
            timerNoteDialog.setMainText(getString(R.string.bjysc_study_room_question_enter_1v1_tutor));
            timerNoteDialog.setAssistantText(getString(R.string.bjysc_study_room_question_enter_1v1_tutor_assistant_tip));
            // The button text starts at 5; the countdown listener below replaces it as time
            // passes.
            timerNoteDialog.setPositiveText(context.getString(R.string.bjysc_study_room_question_enter_1v1_tutor_countdown, 5));
            // The dialog is shown only for a FragmentActivity; the listeners are attached after
            // show either way.
            if (context instanceof FragmentActivity) {
                timerNoteDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "enter1v1");
            }
            timerNoteDialog.setOnPositiveClickListener((dialog, isChecked) -> reEnterRoomAfterConfirm(timerNoteDialog, model, dialog, isChecked));
            timerNoteDialog.setCountDownListener(new OnCountDownListener() {
                @Override
                public void onTimeCountDown(int i, int i1) {
                    // Remaining time is i1 - i; for example, i = 2 with i1 = 5 shows 3.
                    timerNoteDialog.setText(context.getString(R.string.bjysc_study_room_question_enter_1v1_tutor_countdown, (i1 - i)));
                }

                @Override
                public void onTimeOut() {
                    // Time-out and confirm do the same thing, so re-entry happens even when the
                    // user does not tap.
                    timerNoteDialog.dismissAllowingStateLoss();
                    iRouter.getSubjectByKey(EventKey.StudyReEnterRoom).onNext(model.studentCode);
                }
            });
        }
    }

    /**
     * The dialog and check-box arguments from the click callback are not used; the given timer
     * dialog is dismissed and the student code is published.
     */
    private void reEnterRoomAfterConfirm(TimerNoteDialog timerNoteDialog, LPStudyRoomTutorAnswerModel model, NoteDialog dialog, Boolean isCheck) {
        timerNoteDialog.dismissAllowingStateLoss();
        iRouter.getSubjectByKey(EventKey.StudyReEnterRoom).onNext(model.studentCode);
    }

    /**
     * Invoked by the 5-second timer; the tick value is not used.
     */
    private void dismissQuestionWindow(Long t) throws Exception {
        questionNewWindow.dismiss();
    }

    private void showQuestionSelectWindow(Unit unit) throws Exception {
        // The select window is told whether the red dot is showing so it can mark the record
        // entry.
        QuestionSelectWindow questionSelectWindow = new QuestionSelectWindow(context, iRouter, $.id(R.id.red_point_iv_question).view().getVisibility() == View.VISIBLE);
        questionSelectWindow.setOutsideTouchable(true);
        questionSelectWindow.setFocusable(true);
        questionSelectWindow.setItemClickListener(this::handleQuestionItemClick);
        questionSelectWindow.show($.id(R.id.window_bottom_question_container).view());
    }

    private void handleQuestionItemClick(int position) {
        // Position 0 opens quick question; any other position opens the question record.
        if (position == 0) {
            iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Quick_Question_Open);
        } else {
            iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Question_Record_Open);
        }
    }

    /**
     * Opening the record from the new-answer window also cancels its auto-dismiss timer.
     */
    private void onQuestionNewItemClick(int position) {
        iRouter.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Question_Record_Open);
        questionNewWindow.dismiss();
        LPRxUtils.dispose(disposableOfTimer);
    }

    @Override
    public void showStudentView() {
        // Students never see record, forbid-hands-up, gallery or mute controls, whatever the
        // constructor decided.
        $.id(R.id.window_bottom_menu_record).gone();
        $.id(R.id.window_bottom_menu_forbid_hands_up).gone();
        // Homework is managed only when enableUseHomeWork equals 1; it is hidden in gallery layout
        // and shown otherwise.
        if (iRouter.getLiveRoom().getPartnerConfig().enableUseHomeWork == 1) {
            if (iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout()) {
                $.id(R.id.window_bottom_menu_homework_enter).gone();
            } else {
                $.id(R.id.window_bottom_menu_homework_enter).visible();

            }
        }
        // The question entry is only ever made visible here; this method never hides it.
        if (iRouter.getLiveRoom().getStudyRoomVM().enableTutorOutside()) {
            $.id(R.id.window_bottom_question_container).visible();
        }
        // Without permission to see the user list, both the button and its container (which holds
        // the hands-up count) are hidden.
        if (!iRouter.getLiveRoom().getPartnerConfig().enableStudentShowUserList) {
            $.id(R.id.window_bottom_menu_user_list).gone();
            $.id(R.id.window_bottom_menu_user_container).gone();
        }
        $.id(R.id.window_bottom_menu_gallery).gone();
        $.id(R.id.window_bottom_menu_mute_all_student).gone();
        $.id(R.id.window_bottom_menu_unmute_all_student).gone();

    }

    @Override
    public void showAssistantView() {
        // Assistants do not raise hands, so the raise-hand control is removed.
        $.id(R.id.window_bottom_speak_wrapper).gone();
    }

    @Override
    public void showTeacherView() {
        // Teachers also lose the raise-hand control.
        $.id(R.id.window_bottom_speak_wrapper).gone();
    }

    private void onRecordClick(Unit unit) throws Exception {
        // Before class starts, teachers are told to press the start button and everyone else is
        // told class has not started; the presenter is not called.
        if (!iRouter.getLiveRoom().isClassStarted()) {
            showToastMessage(iRouter.getLiveRoom().isTeacher() ? "请先点击开始上课按钮" : "课程未开始");
            return;
        }
        presenter.changeRecordStatus();
    }

    private void onForbidHandsUpClick(Unit unit) throws Exception {
        presenter.changeForbidHandsUpStatus();
    }

    /**
     * Users who are not active get a reminder: not on seat if class has started, otherwise class
     * not started.
     */
    private void onCameraClick(Unit unit) throws Exception {
        if (!iRouter.getLiveRoom().getOnlineUserVM().isActiveUser(iRouter.getLiveRoom().getCurrentUser())) {
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(iRouter.getLiveRoom().isClassStarted()
                    ? R.string.bjysc_camera_not_up_seat : R.string.bjysc_camera_class_not_start));
            return;
        }
        // An active user before class start gets the class-not-started reminder.
        if (!iRouter.getLiveRoom().isClassStarted()) {
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_camera_class_not_start));
            return;
        }
        // The request is the inverse of the current attach state; for example, attached video
        // publishes false to detach.
        iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(!iRouter.getLiveRoom().getRecorder().isVideoAttached());
    }

    /**
     * A user who is not active gets a reminder whose text depends on whether class has started.
     * For a student, an unselected mic icon only brings a raise-hand reminder and no attach request.
     * In study rooms this applies only with no tutor assigned and the mode set to Tutor or
     * SelfStudy.
     */
    private void onMicClick(Unit unit) throws Exception {
        if (!iRouter.getLiveRoom().getOnlineUserVM().isActiveUser(iRouter.getLiveRoom().getCurrentUser())) {
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(iRouter.getLiveRoom().isClassStarted()
                    ? R.string.bjysc_microphone_not_up_seat : R.string.bjysc_microphone_class_not_not_start));
            return;
        }
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            // 学习模式限制
            if (iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()) {
                String tutorId = (String) iRouter.getSubjectValueByKey(EventKey.StudyStatusTutor, String.class, "");
                if (TextUtils.isEmpty(tutorId) && (iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Tutor
                        || iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.SelfStudy) && !ivMic.isSelected()) {
                    iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_hands_up_pls));
                    return;
                }
            } else {
                if (!ivMic.isSelected()) {
                    iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_hands_up_pls));
                    return;
                }
            }
        }
        // Reached by teachers, assistants and students allowed to speak; it publishes the inverse
        // of the current audio attach state.
        iRouter.getPublishSubjectByKey(EventCode.AttachAudio).onNext(!iRouter.getLiveRoom().getRecorder().isAudioAttached());
    }

    /**
     * helping true becomes showStudyHangUpState(false), which greys out the hang-up button.
     */
    private void onStudyHelpingChanged(Boolean helping) throws Exception {
        showStudyHangUpState(!helping);
    }

    private void onGalleryClick(Unit unit) throws Exception {
        // In study rooms the mode picker opens only if discuss or tutor mode is enabled; otherwise
        // the click does nothing.
        if (iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()) {
            if (iRouter.getLiveRoom().getStudyRoomVM().enableDiscussMode() || iRouter.getLiveRoom().getStudyRoomVM().enableTutorMode()) {
                studyModeWindow = new StudyModeWindow(context, iRouter);
                studyModeWindow.setOutsideTouchable(true);
                studyModeWindow.setFocusable(true);
                studyModeWindow.setItemClickListener(this::onStudyModeSelected);
                studyModeWindow.show($.id(R.id.window_bottom_menu_gallery).view());
            }
        } else {
            // While media courseware plays, switching layout needs confirmation, because the
            // confirm path also closes the media player window.
            if (presenter.isMediaCoursewarePlaying()) {
                new CommonDialog(context, CommonDialog.ChoiceMode.Double_Blue)
                        .setMainDisplayText(context.getString(R.string.bjy_group_switch_layout_tips))
                        .setSubtitleDisplayText(context.getString(R.string.bjy_group_switch_layout_detail))
                        .setPositive(context.getString(R.string.bjysc_confirm), this::onGalleryModeConfirm)
                        .setNegative(context.getString(R.string.bjysc_cancel), (dialog, which) -> dialog.dismiss())
                        .show();
            } else {
                presenter.navigateToGalleryMode();
            }
        }
    }

    /**
     * Confirming switches layout, asks the media player window to close, then dismisses the
     * dialog.
     */
    private void onGalleryModeConfirm(DialogInterface dialog, int which) {
        presenter.navigateToGalleryMode();
        iRouter.getSubjectByKey(EventKey.closeMediaPlayerWindow).onNext(true);
        dialog.dismiss();
    }


    /**
     * With single-tutor enabled and tutors in the current group, the user must confirm ending
     * tutoring before the switch; otherwise the mode switches at once.
     */
    private void onStudyModeSelected(LPConstants.StudyRoomMode mode) {
        boolean enableSingleTutor = iRouter.getLiveRoom().getStudyRoomVM().enableSingleTutor();
        List<LPStudyRoomTutorModel> tutorModels = iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomCurrentTutorGroup();
        if (enableSingleTutor && !tutorModels.isEmpty()) {
            endTutorHelp(tutorModels, mode);
        } else {
            switchStudyRoomMode(mode);
        }
    }

    /**
     * The cast assumes a FragmentActivity context; negative only dismisses the dialog.
     */
    private void endTutorHelp(List<LPStudyRoomTutorModel> lpStudyRoomTutorModels, LPConstants.StudyRoomMode mode) {
        NoteDialog noteDialog = new NoteDialog();
        noteDialog.setMainText(context.getString(R.string.bjysc_study_switch_mode_tutor_end_tip));
        noteDialog.setHideAssistantText(true);
        noteDialog.setOnPositiveClickListener((dialog, isChecked) -> {
            confirmEndTutor(lpStudyRoomTutorModels, mode, dialog, isChecked);
        });
        noteDialog.setOnNegativeClickListener((dialog, isChecked) -> {
            dialog.dismissAllowingStateLoss();
        });
        noteDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "endTutorHelp");
    }

    private void confirmEndTutor(List<LPStudyRoomTutorModel> lpStudyRoomTutorModels, LPConstants.StudyRoomMode mode, NoteDialog dialog, Boolean isChecked) {
        //点击结束按钮
        if (lpStudyRoomTutorModels == null || lpStudyRoomTutorModels.isEmpty()) {
            LPLogger.e("lpStudyRoomTutorModels == null or empty");
        } else {
            // One end request is sent for each tutor in the list, before the mode switch is
            // requested.
            for (LPStudyRoomTutorModel lpStudyRoomTutorModel : lpStudyRoomTutorModels) {
                iRouter.getLiveRoom().getStudyRoomVM().requestTutorEnd(lpStudyRoomTutorModel.tutorId);
            }
        }
        // 切换模式
        switchStudyRoomMode(mode);

        dialog.dismissAllowingStateLoss();
    }

    /**
     * The presenter receives the new state before the local flag flips; for example, enabled false
     * sends true and then stores true.
     */
    private void onEyeCareClick(View view) {
        presenter.navigateToEyeCare(!eyeCareIsEnable);
        eyeCareIsEnable = !eyeCareIsEnable;
        $.id(R.id.ct_eye_care).view().setSelected(eyeCareIsEnable);
    }

    private void onChatClick(View view) {
        // Opening chat hides the red dot directly, before the presenter reports the chat state.
        $.id(R.id.red_point_iv).visibility(View.INVISIBLE);
        presenter.navigateToChat();
    }

    private void onHomeworkClick(View view) {
        presenter.navigateToHomework();
    }

    private void onBonusPointsClick(View view) {
        presenter.navigateToBonusPoints();
    }

    private void onUserListClick(View view) {
        // Opening the user list also clears the hands-up count badge.
        presenter.navigateToUserList();
        $.id(R.id.window_bottom_menu_user_count).invisible();
    }

    /**
     * Tapping the reminder opens the user list on the hands-up tab, clears the badge and closes
     * the reminder if it is showing.
     */
    private void onHandsUpRemindClick(View view) {
        iRouter.getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.HandsupList);
        $.id(R.id.window_bottom_menu_user_count).invisible();
        if (handsUpRemindPopupWindow != null && handsUpRemindPopupWindow.isShowing()) {
            handsUpRemindPopupWindow.dismiss();
        }
    }

    @Override
    public void showGalleryModel(boolean isGalleryModel) {
        // Study rooms use showStudyGalleryModel instead, so this returns without changes there.
        if (iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()) {
            return;
        }

        // Gallery mode shows the gallery icon and board mode the board icon; on pads the label
        // text changes with it.
        if (isGalleryModel) {
            // 画廊
            changeTextDrawableSize($.id(R.id.window_bottom_menu_gallery).view(), R.drawable.ic_interactive_gallery);
            if (DisplayUtils.isPad(getView().getContext())) {
                $.id(R.id.window_bottom_menu_gallery).text(view.getContext().getString(R.string.bjysc_gallery_layout));
            }
        } else {
            // 画板
            changeTextDrawableSize($.id(R.id.window_bottom_menu_gallery).view(), R.drawable.ic_interactive_board);
            if (DisplayUtils.isPad(getView().getContext())) {
                $.id(R.id.window_bottom_menu_gallery).text(view.getContext().getString(R.string.bjysc_board_layout));
            }
        }
    }

    private void onMenuButtonClick(View view) {
        changeBottomMenuVisibility();
    }

    private void onMenuButtonCopyClick(View view) {
        changeBottomMenuVisibility();
    }

    /**
     * Toggles the menu between collapsed and expanded by animating scaleX and alpha over 300ms;
     * AnimationSetListener sets the visibility at the ends.
     */
    private void changeBottomMenuVisibility() {
        final View view = $.id(R.id.window_bottom_menu_container).view();
        // The pivot sits at the right edge so the menu shrinks toward, and grows from, its end
        // side.
        view.setPivotX(view.getWidth());
        // Any running animation is cancelled before the visibility is read and new animators are
        // chosen.
        animatorSet.cancel();
        Animator scalingAnimator;
        Animator alphaAnimator;
        // A visible container collapses from its current scale to 0.2 and fades out while the copy
        // container appears; otherwise it expands back to 1.0. Starting from current values lets a
        // partial state continue, for example scaleX 0.6 expanding to 1.0.
        if (view.getVisibility() == View.VISIBLE) {
            scalingAnimator = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), 0.2f);
            alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0);
            $.id(R.id.window_bottom_menu_btn).image(R.drawable.ic_interactive_bottom_menu_off);
            $.id(R.id.window_bottom_menu_container_copy).visible();
            $.id(R.id.window_bottom_menu_btn_copy).image(R.drawable.ic_interactive_bottom_menu_off);
        } else {
            scalingAnimator = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), 1.0f);
            alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 1);
            $.id(R.id.window_bottom_menu_btn).image(R.drawable.ic_interactive_bottom_menu_on);
            $.id(R.id.window_bottom_menu_container_copy).invisible();
            $.id(R.id.window_bottom_menu_btn_copy).image(R.drawable.ic_interactive_bottom_menu_on);
        }
        // The scale and alpha animators play together in the shared set.
        animatorSet.play(scalingAnimator).with(alphaAnimator);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    @Override
    public void showShortTermClassAlreadyHasPlayback() {
        // Short-term classes that already have playback only get a reminder; no record dialog
        // appears.
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(getString(R.string.bjysc_record_short_term));
    }

    @Override
    public void showCloudRecordRestartDialog() {
        // Continue keeps the existing cloud recording and New starts a new one; both go through
        // the presenter.
        new CommonDialog(getView().getContext(), CommonDialog.ChoiceMode.Double_Blue)
                .setMainDisplayText(getString(R.string.bjysc_record_restart_hint))
                .setPositive(getString(R.string.bjysc_record_continue), this::onContinueRecordClick)
                .setNegative(getString(R.string.bjysc_record_new), this::onNewRecordClick)
                .show();
    }

    private void onContinueRecordClick(DialogInterface dialog, int id) {
        presenter.continueCloudRecord();
    }

    private void onNewRecordClick(DialogInterface dialog, int id) {
        presenter.startNewCloudRecord();
    }

    @Override
    public void showCloudRecordButton(boolean isShow) {
        // Shows the record button or removes it from layout, which overrides the constructor's
        // choice.
        $.id(R.id.window_bottom_menu_record).view().setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRecordingStatus(LPCloudRecordModel.LPRecordValueModel valueModel) {
        // Toasts appear only after the first status == 1 has been seen. For example, statuses 0,
        // 1, 0 show no toast for the first two and a disable toast for the third.
        if (!isFirstCallRecordStatus) {
            // 不是第一次才显示toast
            String message = getNeedShowMessage(iRouter.getLiveRoom(), valueModel);
            if (!TextUtils.isEmpty(message)) {
                new ToastUtil(context)
                        .setText(message)
                        .create()
                        .show();
            }
        }
        if (isFirstCallRecordStatus) {
            if (valueModel.status == 1) {
                isFirstCallRecordStatus = false;
            }
        }

        // The status enum is derived from the value model; the icon follows it only in the DEFAULT
        // template, where any state other than Stopped uses the recording icon.
        final CloudRecordStatus recordStatus = CloudRecordStatus.getCloudRecordStatus(valueModel);
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
            if (recordStatus != CloudRecordStatus.Stopped) {
                changeTextDrawableSize($.id(R.id.window_bottom_menu_record).view(), R.drawable.ic_interactive_cloud_record_recording);
            } else {
                changeTextDrawableSize($.id(R.id.window_bottom_menu_record).view(), R.drawable.ic_interactive_cloud_record_normal);
            }
        }

        // On pads in the DEFAULT template the label and color follow the status: Stopped uses the
        // plain label and menu text color, while Paused and Recording use their own labels in the
        // product color.
        switch (recordStatus) {
            case Stopped:
                if (DisplayUtils.isPad(getView().getContext()) && iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
                    ((TextView) $.id(R.id.window_bottom_menu_record).text(R.string.bjysc_record).view()).setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(view.getContext(), R.attr.base_theme_bottom_menu_text_color));
                }
                break;
            case Paused:
                if (DisplayUtils.isPad(getView().getContext()) && iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
                    ((TextView) $.id(R.id.window_bottom_menu_record).text(R.string.bjysc_record_paused).view()).setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(view.getContext(), R.attr.base_theme_live_product_color));
                }
                break;
            case Recording:
                if (DisplayUtils.isPad(getView().getContext()) && iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
                    ((TextView) $.id(R.id.window_bottom_menu_record).text(R.string.bjysc_record_recording).view()).setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(view.getContext(), R.attr.base_theme_live_product_color));
                }
                break;
        }
    }

    /**
     * Students get an empty string and no toast. Teachers and assistants get a generic started or
     * stopped message, replaced when the other role acted; for example, an assistant sees the
     * teacher-started text when a teacher started the recording.
     */
    private String getNeedShowMessage(LiveRoom liveRoom, LPCloudRecordModel.LPRecordValueModel valueModel) {
        String message = "";
        if (!liveRoom.isTeacherOrAssistant()) {
            // 学生不显示
            return message;
        }

        if (valueModel.status == 1) {
            // 已开启云录制
            message = getString(R.string.bjy_group_bottom_menu_cloud_record_enable);
            if (valueModel.operator == LPConstants.LPUserType.Teacher && !liveRoom.isTeacher()){
                message = getString(R.string.bjy_group_bottom_menu_teacher_started_cloud_record);
            } else if (valueModel.operator == LPConstants.LPUserType.Assistant && liveRoom.isTeacher()){
                message = getString(R.string.bjy_group_bottom_menu_assistant_started_cloud_record);
            }
        } else {
            // 已停止录制
            message = getString(R.string.bjy_group_bottom_menu_cloud_record_disable);
            if (valueModel.operator == LPConstants.LPUserType.Teacher && !liveRoom.isTeacher()){
                message = getString(R.string.bjy_group_bottom_menu_teacher_stopped_cloud_record);
            } else if (valueModel.operator == LPConstants.LPUserType.Assistant && liveRoom.isTeacher()){
                message = getString(R.string.bjy_group_bottom_menu_assistant_stopped_cloud_record);
            }
        }
        return message;
    }

    /**
     * Updates the icon (and pad label in DEFAULT) and always posts an allowed or forbidden
     * reminder. Students and visitors follow the flag for raise hand, while teachers and
     * assistants always get it disabled.
     */
    @Override
    public void showForbidHandsUpStatus(boolean forbidden) {
        if (forbidden) {
            changeTextDrawableSize($.id(R.id.window_bottom_menu_forbid_hands_up).view(), R.drawable.ic_interactive_forbid_handsup_on);
            if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT && DisplayUtils.isPad(getView().getContext())) {
                $.id(R.id.window_bottom_menu_forbid_hands_up).text(R.string.bjysc_un_forbid_hands_up);
            }
        } else {
            changeTextDrawableSize($.id(R.id.window_bottom_menu_forbid_hands_up).view(), R.drawable.ic_interactive_forbid_handsup_off);
            if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT && DisplayUtils.isPad(getView().getContext())) {
                $.id(R.id.window_bottom_menu_forbid_hands_up).text(R.string.bjysc_forbid_hands_up);
            }
        }
        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(forbidden ? getString(R.string.bjysc_toast_hands_up_forbidden) : getString(R.string.bjysc_toast_hands_up_allowed));
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            if (forbidden) {
                showSpeakApplyDisable();
            } else {
                showSpeakApplyNormal();
            }
        } else {
            showSpeakApplyDisable();
        }
    }

    /**
     * Every compound drawable is replaced by the left icon only, at a square size of
     * bjysc_toolbar_item_width; a null drawable leaves the text view untouched.
     */
    private void changeTextDrawableSize(TextView textView, @DrawableRes int drawableId) {
        Context context = textView.getContext();
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable != null) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.bjysc_toolbar_item_width);
            drawable.setBounds(0, 0, size, size);
            textView.setCompoundDrawables(drawable,null,null,null);
        }
    }

    @Override
    public void showSpeakApplyNormal() {
        // The button is re-enabled only when canHandsUp allows it, but the countdown ring is
        // hidden in every case.
        if (canHandsUp()) {
            $.id(R.id.window_bottom_speak_apply).view().setEnabled(true);
            $.id(R.id.window_bottom_speak_apply).view().setSelected(false);
        }
        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    /**
     * @return 能否举手, 学生在非辅导区不能举手
     */
    private boolean canHandsUp() {
        String tutorId = (String) iRouter.getSubjectValueByKey(EventKey.StudyStatusTutor, String.class, "");
        // True when not in gallery layout, when a tutor id exists, or when the user is not active.
        // For example, gallery layout, no tutor and an active user gives false.
        return !iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout() || !TextUtils.isEmpty(tutorId) || !iRouter.getLiveRoom().getOnlineUserVM().isActiveUser(iRouter.getLiveRoom().getCurrentUser());
    }

    @Override
    public void showSpeakApplyCountDown(int currentTime, int totalTime) {
        $.id(R.id.window_bottom_hand_countdown).visible();
        ((ProgressCircleView) $.id(R.id.window_bottom_hand_countdown).view()).setRatio((float) currentTime / totalTime);
        // Enabled and selected together mark a pending raise-hand request during the countdown.
        $.id(R.id.window_bottom_speak_apply).view().setEnabled(true);
        $.id(R.id.window_bottom_speak_apply).view().setSelected(true);
    }

    @Override
    public void showSpeakApplyDisable() {
        // Disabled and unselected, with the countdown ring hidden.
        $.id(R.id.window_bottom_speak_apply).view().setEnabled(false);
        $.id(R.id.window_bottom_speak_apply).view().setSelected(false);
        $.id(R.id.window_bottom_hand_countdown).invisible();
    }

    @Override
    public void showBonusPointsAdd(Integer bonusPoints) {
        // 加分后显示PopupWindow
        if (bonusPointsPopupWindow != null) {
            // Dismissing the old popup fires its dismiss listener, which disposes the old timer
            // before a new one starts.
            bonusPointsPopupWindow.dismiss();
        }
        bonusPointsPopupWindow = new BonusPointsPopupWindow(context, bonusPoints);
        // A manual dismissal cancels the pending auto-dismiss through this listener.
        bonusPointsPopupWindow.setOnDismissListener(this::disposeBonusPointsTimer);
        bonusPointsPopupWindow.show($.id(R.id.window_bottom_menu_bonus_points).view());

        // 两秒后关闭popup
        LPRxUtils.dispose(disposableOfBonusPointsTimer);
        // The popup closes after two seconds unless it is dismissed earlier.
        disposableOfBonusPointsTimer = Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::dismissBonusPointsPopup);
    }

    private void disposeBonusPointsTimer() {
        LPRxUtils.dispose(disposableOfBonusPointsTimer);
    }

    /**
     * The tick value is not used; the current popup, if any, is dismissed.
     */
    private void dismissBonusPointsPopup(Long tick) throws Exception {
        if (bonusPointsPopupWindow != null){
            bonusPointsPopupWindow.dismiss();
        }
    }

    private void showBleDialog(Boolean aBoolean) throws Exception {
        // BLE dialog requests before initView are ignored, because the wrapper does not exist yet.
        if (writingboardWrapper!=null){
            writingboardWrapper.showBleDialogWithPermission();
        }
    }

    @Override
    public void showMicStatus(boolean isOff) {
        // Status can arrive before initView assigns the icon, hence the null check; selected means
        // on.
        if (ivMic != null) {
            ivMic.setSelected(!isOff);
        }
    }

    @Override
    public void showCameraStatus(boolean isOff) {
        // Same convention as showMicStatus: the camera icon is selected when the camera is on.
        if (ivCamera != null) {
            ivCamera.setSelected(!isOff);
        }
    }

    @Override
    public void showChatWindowShowingStatus(boolean isShowing) {
        // The flag is stored before the context check, so the red-dot logic sees it even when the
        // icon update is skipped.
        isChatDialogShowing = isShowing;
        if (view.getContext() == null) {
            return;
        }
        // The chat icon changes only in the DEFAULT template.
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
            if (isShowing) {
                changeTextDrawableSize($.id(R.id.window_bottom_menu_user_chat).view(), R.drawable.ic_interactive_chat_on);
            } else {
                changeTextDrawableSize($.id(R.id.window_bottom_menu_user_chat).view(), R.drawable.bjy_group_ic_chat_off);
            }
        }
    }

    @Override
    public void showChatWindowRedPoint(boolean show) {
        // The dot shows only if requested and neither chat surface is open; for example, show true
        // with the chat dialog open gives INVISIBLE.
        $.id(R.id.red_point_iv).visibility(show && !isChatDialogShowing && !isFloatChatWindowShowing ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showUserListWindowShowingStatus(boolean isShowing) {
        // On and off icons track whether the user list window is open.
        if (isShowing) {
            changeTextDrawableSize($.id(R.id.window_bottom_menu_user_list).view(), R.drawable.ic_interactive_user_list_on);
        } else {
            changeTextDrawableSize($.id(R.id.window_bottom_menu_user_list).view(), R.drawable.ic_interactive_user_list_off);
        }
    }

    @Override
    public void showFloatChatWindowShowingStatus(boolean isShowing) {
        // Stored only; the value takes effect on the next showChatWindowRedPoint call.
        isFloatChatWindowShowing = isShowing;
    }

    @Override
    public void showCloudRecordHint() {
        // The popup is posted one second later; showRecordTipPopup checks again that the window is
        // alive and that the presenter still wants the hint.
        getView().postDelayed(this::showRecordTipPopup, 1000);
    }

    private void showRecordTipPopup() {
        if (getView() == null || isDestroy()) {
            return;
        }
        // The presenter decides whether the cloud record hint applies.
        if (!presenter.showCloudRecord()) {
            return;
        }
        final String tipStr = getView().getContext().getString(R.string.bjysc_record_on)
                + "\n"
                + getView().getContext().getString(R.string.bjysc_record_hint);
        final TextView textView = new TextView(getView().getContext());
        textView.setText(tipStr);
        textView.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(this.view.getContext(), R.attr.base_theme_bottom_menu_text_color));
        textView.setLineSpacing(DisplayUtils.dip2px(getView().getContext(), 10), 1);

        // The text is wrapped in a shadow group; with no group, no popup is shown.
        final ShadowUtil.ShadowGroup shadowGroup = ShadowUtil.initShadowView(context, textView);
        if (shadowGroup == null) {
            return;
        }
        ShadowUtil.setViewBoundShadow(shadowGroup.getShadowContainer());
        textView.setPadding(
                DisplayUtils.dip2px(getView().getContext(), 10),
                DisplayUtils.dip2px(getView().getContext(), 10),
                DisplayUtils.dip2px(getView().getContext(), 10),
                DisplayUtils.dip2px(getView().getContext(), 10)
        );
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setBackground(new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color)).cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build());

        // The 376x116dp popup hangs under the record button, shifted 180dp left and moved
        // vertically by a dimen offset; outside touches dismiss it.
        recordTipPopupWindow = new PopupWindow(shadowGroup.getContentView(),
                DisplayUtils.dip2px(getView().getContext(), 376),
                DisplayUtils.dip2px(getView().getContext(), 116));
        recordTipPopupWindow.setOutsideTouchable(true);
        recordTipPopupWindow.setFocusable(true);
        recordTipPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000)); // 这里设置透明色
        recordTipPopupWindow.showAsDropDown($.id(R.id.window_bottom_menu_record).view(), -DisplayUtils.dip2px(getView().getContext(), 180), (int) getView().getContext().getResources().getDimension(R.dimen.bjysc_bottom_menu_record_pupup_offset));
    }

    @Override
    public void hideHandsUpCount() {
        // Hides the hands-up badge and closes the reminder popup if it is showing.
        $.id(R.id.window_bottom_menu_user_count).invisible();
        if (handsUpRemindPopupWindow != null && handsUpRemindPopupWindow.isShowing()) {
            handsUpRemindPopupWindow.dismiss();
        }
    }

    @Override
    public void showHandsUpRemind(int studentHandsUpSize, String hand) {
        final View anchor = $.id(R.id.window_bottom_menu_user_container).view();
        // The numeric count is written only on pads, but the badge becomes visible on every
        // device.
        if (DisplayUtils.isPad(getView().getContext())) {
            $.id(R.id.window_bottom_menu_user_count).text(String.valueOf(studentHandsUpSize));
        }
        $.id(R.id.window_bottom_menu_user_count).visible();
        // The first call builds the popup with its count and later calls only update the text.
        if (handsUpRemindPopupWindow == null) {
            handsUpRemindPopupWindow = (new HandsUpRemindPopupWindow.Builder(getView().getContext()).build())
                    .setHandsUpCount(studentHandsUpSize, hand).getPopupWindow();
        } else {
            handsUpRemindPopupWindow.setRemindText(studentHandsUpSize, hand);
        }

        // measure(0, 0) measures with no size limit so the content height is known before showing.
        // The y offset lifts the popup by its height plus the anchor height minus 6dp; for
        // example, 40 + 50 - 18 gives -72px.
        handsUpRemindPopupWindow.getContentView().measure(0, 0);
        final int xOff = -DisplayUtils.dip2px(context, 6);
        final int yOff = -(handsUpRemindPopupWindow.getContentView().getMeasuredHeight() + anchor.getMeasuredHeight() - DisplayUtils.dip2px(context, 6));
        handsUpRemindPopupWindow.getContentView().setOnClickListener(this::onHandsUpRemindClick);
        // The click listener is set again on each call and opens the hands-up list.
        handsUpRemindPopupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    @Override
    public void showStudyGalleryModel(LPConstants.StudyRoomMode studyRoomMode) {
        // Only study rooms use this method; in other rooms it does nothing.
        if (!iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()) {
            return;
        }
        // Discuss and SelfStudy match their own cases, and every other mode, including Tutor,
        // takes the default branch; the default's position in the switch does not change this.
        switch (studyRoomMode) {
            case Discuss:
                changeTextDrawableSize($.id(R.id.window_bottom_menu_gallery).view(), R.drawable.bjysc_ic_mode_discuss);
                if (DisplayUtils.isPad(getView().getContext())) {
                    $.id(R.id.window_bottom_menu_gallery).text(view.getContext().getString(R.string.bjysc_study_room_mode_discuss));
                }
                break;
            default:
                changeTextDrawableSize($.id(R.id.window_bottom_menu_gallery).view(), R.drawable.bjysc_ic_mode_tutor);
                if (DisplayUtils.isPad(getView().getContext())) {
                    $.id(R.id.window_bottom_menu_gallery).text(view.getContext().getString(R.string.bjysc_study_room_mode_tutor));
                }
                break;
            case SelfStudy:
                changeTextDrawableSize($.id(R.id.window_bottom_menu_gallery).view(), R.drawable.bjysc_ic_mode_study);
                if (DisplayUtils.isPad(getView().getContext())) {
                    $.id(R.id.window_bottom_menu_gallery).text(view.getContext().getString(R.string.bjysc_study_room_mode_study));
                }
                break;
        }
    }

    @Override
    public void showMuteAllStateChange(final boolean isOn) {
        if (isOn) {
            // Posts the mute-all or unmute-all reminder to match the new state.
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_mute_all_tip));
        } else {
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_unmute_all_tip));
        }
    }

    @Override
    public void showUserListStatus(boolean isShowing) {
        // Hiding uses GONE, so the user container takes no space in the toolbar.
        $.id(R.id.window_bottom_menu_user_container).visibility(isShowing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void unSubscribe() {
        // The base subscriptions are cleared first, then the re-enter subscription, which is held
        // outside the composite.
        super.unSubscribe();
        LPRxUtils.dispose(disposableOfReEnter);
    }

    @Override
    public boolean onTouchEvent(View view, MotionEvent event) {
        // Touch events on this window are never consumed.
        return false;
    }

    /**
     * Keeps the container visible at the start of an expand and hides it after a collapse; the
     * WeakReference lets the view be collected while the listener is still held by the set.
     */
    public static class AnimationSetListener implements Animator.AnimatorListener {
        private WeakReference<View> weakReferenceView;
        /**
         * False only when onAnimationStart had to make a GONE view visible (an expand), so
         * onAnimationEnd leaves it shown.
         */
        private boolean needToChangeVisibility = true;

        public AnimationSetListener(View view) {
            weakReferenceView = new WeakReference<>(view);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // If the view has been collected, the callback does nothing.
            if (weakReferenceView.get() == null) return;
            View view = weakReferenceView.get();
            // Only a GONE view is made visible here; a visible view means a collapse, so the flag
            // stays true.
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
                needToChangeVisibility = false;
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (weakReferenceView.get() == null) return;
            View view = weakReferenceView.get();
            // After a collapse the still-visible container is set to GONE; after an expand the
            // flag prevents this, and it is then reset to true for the next run.
            if (view.getVisibility() == View.VISIBLE && needToChangeVisibility) {
                view.setVisibility(View.GONE);
            }
            needToChangeVisibility = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancel resets the flag so the next end callback treats the view as collapsing.
            needToChangeVisibility = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
