/*
 * Runs a small-blackboard window in a live classroom. A teacher prepares a board and publishes it
 * to everyone or to chosen students, with an optional countdown. The teacher then reviews each
 * student's board page by page and either takes the boards back or republishes them; a student
 * draws on their own board and submits it. The phase is held in windowStatus, and changeSbbStatus
 * swaps footer controls, click handlers and touch permission for each phase. Publish, submit, pull
 * and close events arrive as RxJava streams, filtered by this window's id and subscribed in
 * startObservable once onRoomStatusChange reports permission. Participants are kept in three lists
 * whose order sortSbbUserInternal mirrors into layerList, one page per user number, and drawing on
 * any page is sent through ShapeVM tagged with windowId and the current layer.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiahulian.common.permission.AppPermissions;
import com.baijiahulian.common.utils.StringUtils;
import com.baijiayun.groupclassui.R;
import com.baijiayun.liveuibase.base.QueryPlus;
import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.model.SbbCloseWindowEvent;
import com.baijiayun.groupclassui.model.SbbStatusModel;
import com.baijiayun.groupclassui.window.BaseFixedRatioTitledWindow;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.LPSnippetPublishModel;
import com.baijiayun.livecore.models.LPSnippetPullReqModel;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPSnippetSubmitModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWhiteboardViewInfo;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.ppt.smallblackboard.IWhiteboardViewCallback;
import com.baijiayun.livecore.ppt.smallblackboard.SmallBlackboardView;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.ShapeDispatcher;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.toolbox.browser.Tuple;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Acts as the page host for SmallBlackboardView through IWhiteboardViewCallback, follows the
 * shared toolbar paint through IShapePaintListener, and forwards local drawing to the server
 * through LPShapeSendListener.
 */
public class SmallBlackboardWindow extends BaseFixedRatioTitledWindow implements IWhiteboardViewCallback, ShapePaint.IShapePaintListener, WhiteboardView.LPShapeSendListener {
    public static final String FAKE_TEACHER_ID_PREFIX = "0_s_0";
    /**
     * Prefix of generated window ids: requestSnippetPublish, publishSnippet and onRepublishClick
     * build one as this prefix plus the current milliseconds when windowId is still empty, and
     * setCurrentLayer cuts an incoming id down to the part starting here.
     */
    public static final String SBB_ID_PREFIX = "s_0_";
    /**
     * User number given to the teacher's own board entry created in init and initStatus;
     * sortSbbUserInternal and the TEACHER_SELECT branch recognise the entry by this number and
     * keep it at the head of sbbAllList.
     */
    private static final String FAKE_TEACHER_NUMBER = "0";
    /**
     * Separator between a layer (owner number) and the window id in whiteboard identities; for
     * example, layer 12 and window id s_0_1000 give 12_s_0_1000. getUserNumber and setCurrentLayer
     * split on its first occurrence.
     */
    public static final String SBB_ID_INFIX = "_";
    /**
     * Page cap for the review window: participate and submit events are accepted only while
     * layerList holds fewer than this many entries.
     */
    private static final int MAX_AUTO_LOAD_COUNT = 20;
    private static final String NUM_ZERO = "0";

    /**
     * Holds the room and router subscriptions from startObservable, the throttled publish-button
     * clicks and the student close timers; cleared in onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Id sent in every publish, submit, pull and shape request; generated lazily on first publish,
     * or set by setCurrentLayer with any owner prefix removed.
     */
    private String windowId;
    /**
     * Id as the window was opened with; getId returns it and every incoming event is matched
     * against it.
     */
    private String originWindowId;
    /**
     * User number of the page shown now; it tags every shape request and picks the owner shown in
     * the review tips.
     */
    private String layer;
    /**
     * Rebuilt by sortSbbUserInternal as the optional teacher entry, then on-seat users, then
     * down-seat users, so index n is the user of page n. The copy-on-write list lets
     * onRemoveLayerClick remove an entry while iterating it.
     */
    private final List<SbbStatusModel> sbbAllList = new CopyOnWriteArrayList<>();
    /**
     * Participants who are currently in the room's active user list; shown as the first group of
     * the side list.
     */
    private final List<SbbStatusModel> sbbOnSeatUserList = new CopyOnWriteArrayList<>();
    /**
     * Participants who are not active; shown as the second group of the side list and after the
     * on-seat users in the page order.
     */
    private final List<SbbStatusModel> sbbDownSeatUserList = new CopyOnWriteArrayList<>();
    /**
     * Users whose board was taken out of review by onRemoveLayerClick and opened in its own
     * window; onSbbCloseEvent looks them up to bring the board back when that window closes.
     */
    private final Set<IUserModel> sbbAllSubmitSet = new HashSet<>();
    private ShapePaint shapePaint;
    /**
     * One user number per page in the same order as sbbAllList; passed to
     * SmallBlackboardView.initData each time it changes.
     */
    private final List<String> layerList = new ArrayList<>();
    /**
     * Last user number returned by the previous pull, sent as the paging position of the next
     * loadMore request.
     */
    public String cursor = "";
    /**
     * Whether the board goes to every student (true) or only to selectUsers; read when building
     * each publish request.
     */
    private boolean toAll = true;
    private List<IUserModel> selectUsers = new ArrayList<>();
    /**
     * True from a loadMore request until its pull response arrives; idle scroll events are ignored
     * meanwhile so requests don't stack.
     */
    private boolean isLoadMore = false;
    /**
     * Server's hasMore from the last pull; while false, loadMore only sends again once five
     * seconds have passed since loadMoreTimeStamp.
     */
    private boolean hasMore = true;
    private long loadMoreTimeStamp = 0;
    /**
     * Current phase; several handlers check it, e.g. updateFooterPageTips ignores calls in the
     * three pre-publish phases and onSbbCloseEvent acts only in ALL_COMMITTED or EMPTY.
     */
    private SmallBlackboardStatus windowStatus = SmallBlackboardStatus.TEACHER_INIT;
    /**
     * Set when the countdown runs out or a student receives a take-back; canAcceptSubmit then
     * drops further submit events.
     */
    private boolean isCloseByTeacher;
    /**
     * Seconds left in the countdown, computed in startCountingDown and decremented once per tick.
     */
    private int countDownLeftTime;
    /**
     * Ensures the hint about a zero countdown is shown at most once per window.
     */
    private boolean hasNotice = false;
    private boolean isPublishToAll;
    private boolean isShowPaintOwnerEnable;
    /**
     * One-based page number last shown in the footer tip.
     */
    private int currentPage = 1;
    /**
     * Set by onRepublishClick so the TEACHER_REVIEW switch caused by the republish echo does not
     * start a countdown; cleared after that switch.
     */
    private boolean isRePublish = false;
    private Disposable previewUpdateCountingDown;
    private Disposable timerDisposable;
    private Disposable disposableOfPermission;
    private ShapeDispatcher shapeDispatcher;
    private ShapeVM shapeVM;

    private SmallBlackboardView smallBlackboardView;

    private ImageView uploadImgIv;
    private ImageView deleteIv;
    private EditText inputCountDownTimeEt;
    private Button reselectBtn;
    private Button publishBtn;
    private Button revokeBtn;
    private Button takeBackBtn;
    private TextView takeBackCountingDownTv;
    private CheckBox showNickNameCheckbox;
    private Button commitBtn;
    private TextView sbbOwnerTv;
    private TextView pageTipTv;
    private LinearLayout pageContainer;
    private ImageView captureIv;
    private ImageView publishSbbToAllIv;
    private ImageView nextPageIv;
    private ImageView prePageIV;
    private LinearLayout inputTimeLl;
    private RelativeLayout contentTopRl;
    private View ssbReviewStudentFl;
    private TextView currentReviewPageTv;
    private SbbStudentSelectView sbbStudentSelectView;

    private ExpandableListView commitExpandableListView;
    private SbbExpandableListViewAdapter adapter;

    private LiveRoom liveRoom;
    /**
     * Publish start time in seconds since the epoch, either taken locally in publishSnippet or
     * from the server in initStatus.
     */
    private long timeStart;
    /**
     * Countdown length in seconds; 0 means no time limit.
     */
    private int duration;
    private CircleColorView circleColorView;
    private View viewContainer;
    private TextView tvGroupName;
    private View groupLayout;
    private Context context;
    private TextView tvGroupNameSbb;
    private CircleColorView circleColorViewSbb;

    /**
     * Inflates the custom title bar; its countdown label is used until initFooterView swaps in the
     * footer's label for students.
     */
    @Override
    public void onCreateTopView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_sbb_top_title, rlTitleContainer);
        takeBackCountingDownTv = rlTitleContainer.findViewById(R.id.sbb_counting_down_iv);
    }

    /**
     * Looks up the title buttons inside the custom title; the close button has no listener here
     * because changeSbbStatus binds a different one per phase.
     */
    @Override
    public void initTopTitleView() {
        ivClose = dragScaleRelativeLayout.findViewById(R.id.window_titled_close);
        ivMaxSync = dragScaleRelativeLayout.findViewById(R.id.window_titled_max_in_sync_layer);
        minIv = dragScaleRelativeLayout.findViewById(R.id.window_titled_min_in_sync_layer);
        ivMaxSync.setOnClickListener(this::onMaxSyncClick);
        minIv.setOnClickListener(this::onMinClick);
    }

    /**
     * Left empty because the constructor inflates the teacher or the student footer once it knows
     * the user's role.
     */
    @Override
    public void onCreateFooterView(Context context) {

    }

    @Override
    public View onCreateView(Context context) {
        // Set before the base class builds the view so the fixed-ratio layout uses them; the
        // minimum size is a static field of BaseTitledWindow, so the value applies to every window
        // of that type.
        BaseTitledWindow.DEFAULT_MIN_SIZE = 192;
        super.otherSizeRatio = 1.875f;
        return super.onCreateView(context);
    }

    /**
     * Registers for paint changes, keeps the layout params in sync whenever the view is attached,
     * connects to the live room, and binds the footer. The teacher footer is used only by a
     * teacher on a non-broadcast window; everyone else, including a teacher showing a board to
     * all, gets the student footer.
     */
    public SmallBlackboardWindow(Context context, ShapePaint shapePaint, boolean isPublishToAll, boolean isShowPaintOwnerEnable) {
        super(context);
        this.shapePaint = shapePaint;
        shapePaint.registerShapePaintListener(this);
        this.isPublishToAll = isPublishToAll;
        this.isShowPaintOwnerEnable = isShowPaintOwnerEnable;
        this.context = context;
        this.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                setWindowLayoutParams(v.getLayoutParams());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        attachLiveRoom();
        sbbOwnerTv = this.getView().findViewById(R.id.sbb_window_owner_tv);
        viewContainer = this.getView().findViewById(R.id.layout_group_container);
        tvGroupNameSbb = viewContainer.findViewById(R.id.tv_group_name);
        circleColorViewSbb = viewContainer.findViewById(R.id.view_group_color);
        if (iRouter.getLiveRoom().isTeacher() && !isPublishToAll) {
            initFooterView(LayoutInflater.from(context).inflate(R.layout.layout_small_blackboard_teacher_footer, rlFooterContainer), true);
        } else {
            initFooterView(LayoutInflater.from(context).inflate(R.layout.layout_small_blackboard_student_footer, rlFooterContainer), false);
        }
    }

    /**
     * Binds footer controls for the inflated layout. Fields belonging to the other layout stay
     * null, so teacher-only controls such as publishBtn are usable only in teacher phases and
     * commitBtn only in student ones.
     */
    private void initFooterView(View view, boolean isTeacher) {
        if (isTeacher) {
            uploadImgIv = view.findViewById(R.id.window_sbb_teacher_upload_image_iv);
            deleteIv = view.findViewById(R.id.window_sbb_teacher_delete_iv);
            prePageIV = view.findViewById(R.id.window_titled_prev_page);
            nextPageIv = view.findViewById(R.id.window_titled_next_page);
            inputCountDownTimeEt = view.findViewById(R.id.sbb_count_down_et);
            pageContainer = view.findViewById(R.id.sbb_page_tip_ll);
            pageTipTv = view.findViewById(R.id.window_center_pageNumber);
            reselectBtn = view.findViewById(R.id.sbb_reselect_btn);
            publishBtn = view.findViewById(R.id.sbb_publish_btn);
            revokeBtn = view.findViewById(R.id.sbb_revoke_btn);
            takeBackBtn = view.findViewById(R.id.sbb_take_back_btn);
            inputTimeLl = view.findViewById(R.id.sbb_count_down_ll);
            publishSbbToAllIv = view.findViewById(R.id.sbb_publish_iv);
            captureIv = view.findViewById(R.id.sbb_capture_iv);
        } else {
            uploadImgIv = view.findViewById(R.id.window_sbb_student_upload_image_iv);
            deleteIv = view.findViewById(R.id.window_sbb_student_delete_iv);
            takeBackCountingDownTv = view.findViewById(R.id.sbb_student_counting_down_tv);
            showNickNameCheckbox = view.findViewById(R.id.sbb_show_nickname_cb);
            commitBtn = view.findViewById(R.id.sbb_commit_btn);
        }
    }

    /**
     * Creates a ShapeDispatcher in small-blackboard mode and a ShapeVM bound to it; together they
     * route shapes to and from every page of this window.
     */
    private void attachLiveRoom() {
        liveRoom = iRouter.getLiveRoom();
        shapeDispatcher = new ShapeDispatcher();
        shapeDispatcher.setIsInSbbMode(true);
        shapeDispatcher.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        shapeVM = liveRoom.newShapeVM(shapeDispatcher);
        setOnWindowRepositionListener(new BaseWindow.OnWindowRepositionListener() {
            @Override
            public void OnWindowScale(int minWidth, int minHeight) {
                // Only a teacher moving or scaling a broadcast window forwards the change, tagged
                // with the layer, so other windows can mirror the position.
                if (iRouter.getLiveRoom().isTeacher() && isPublishToAll) {
                    iRouter.getSubjectByKey(EventKey.SbbRepositionWindow).onNext(new Tuple("scale", layer, minWidth, minHeight));
                }
            }

            @Override
            public void onWindowMove(int horizontalMargin, int verticalMargin) {
                if (iRouter.getLiveRoom().isTeacher() && isPublishToAll) {
                    iRouter.getSubjectByKey(EventKey.SbbRepositionWindow).onNext(new Tuple("move", layer, horizontalMargin, verticalMargin));
                }
            }
        });
    }

    /**
     * Wires the side list of participants and the review header. The toggle shows or hides the
     * list, and an idle scroll that ends on the last row asks for the next batch of users.
     */
    private void initCommitStatusView(View view) {
        FrameLayout toggleBtn = view.findViewById(R.id.sbb_window_commit_status_toggle_fl);
        commitExpandableListView = view.findViewById(R.id.sbb_window_commit_status_rl);
        toggleBtn.setOnClickListener(this::onCommitStatusToggle);

        adapter = new SbbExpandableListViewAdapter();

        commitExpandableListView.setOnChildClickListener(this::onCommitChildClick);
        commitExpandableListView.setOnGroupClickListener(this::onCommitGroupClick);
        commitExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!isLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The bottom is reached when the last visible index equals the count minus
                    // one; for example, with 15 rows it is reached when row 14 is visible.
                    boolean isReachBottom = view.getLastVisiblePosition() == view.getCount() - 1;
                    if (isReachBottom) {
                        loadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        contentTopRl = view.findViewById(R.id.sbb_window_content_top_rl);
        currentReviewPageTv = view.findViewById(R.id.sbb_current_page_owner_tv);
        groupLayout = view.findViewById(R.id.rl_layout_group);
        tvGroupName = view.findViewById(R.id.tv_group_name);
        circleColorView = view.findViewById(R.id.view_group_color);
    }

    /**
     * Returns false so the list still expands or collapses the group after it is selected.
     */
    private boolean onCommitGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        commitExpandableListView.setSelectedGroup(groupPosition);
        return false;
    }

    /**
     * Opens the board of the clicked participant and marks a submitted board as read.
     */
    private boolean onCommitChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        SbbStatusModel childUser = (SbbStatusModel) adapter.getChild(groupPosition, childPosition);
        if (childUser.sbbStatus == SbbStatusModel.SbbStatus.COMMIT) {
            childUser.sbbStatus = SbbStatusModel.SbbStatus.READ;
            notifyList();
        }
        // Page 0 belongs to the header entry, so children are offset by one; group 0 child 2 opens
        // page 3, and group 1 child 1 with 4 active children opens page 4 + 1 + 1 = 6.
        int position = groupPosition == 1 ? adapter.getActiveGroupCount() + childPosition + 1 : childPosition + 1;
        smallBlackboardView.goToPage(position);
        return false;
    }

    private void onCommitStatusToggle(View view) {
        // The list's current visibility decides both the new visibility and the icon, so repeated
        // taps alternate between the two.
        boolean isOpen = commitExpandableListView.getVisibility() == View.VISIBLE;
        commitExpandableListView.setVisibility(isOpen ? View.GONE : View.VISIBLE);
        $.id(R.id.sbb_window_commit_status_icon).image(isOpen ? R.drawable.ic_sbb_open : R.drawable.ic_sbb_close);
    }

    /**
     * Reports this user's board in windowId as submitted; the server echoes it back through the
     * snippet submit stream handled in startObservable.
     */
    private void requestSnippetSubmit() {
        LPSnippetSubmitModel submitModel = new LPSnippetSubmitModel();
        submitModel.from = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
        submitModel.id = windowId;
        iRouter.getLiveRoom().getToolBoxVM().requestSnippetSubmit(submitModel);
    }

    /**
     * Sends a publish request with the given operate code. Within this class, 0 is sent to take
     * boards back, 1 to publish, 2 to revoke and 3 on close. windowId is generated on first use,
     * and the user list is attached only when the board is not for everyone.
     */
    private void requestSnippetPublish(int operate) {
        LPSnippetPublishModel model = new LPSnippetPublishModel();
        model.from = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
        model.operate = operate;
        if (TextUtils.isEmpty(windowId)) {
            windowId = SBB_ID_PREFIX + System.currentTimeMillis();
        }
        model.id = windowId;
        model.toAll = toAll;
        if (!toAll) {
            List<LPSnippetPublishModel.User> list = new ArrayList<>();
            for (IUserModel userModel : selectUsers) {
                LPSnippetPublishModel.User user = new LPSnippetPublishModel.User(userModel.getUserId(), userModel.getNumber());
                list.add(user);
            }
            model.toUserList = list;
        }
        iRouter.getLiveRoom().getToolBoxVM().requestSnippetPublish(model);
    }

    /**
     * Broadcasts the close of this window, then reports operate 3 for its id.
     */
    private void onSelectCloseClick(View view) {
        iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(getId(), layer, isPublishToAll));
        requestSnippetPublish(3);
    }

    /**
     * Broadcasts a close flagged as a broadcast window, whatever isPublishToAll holds.
     */
    private void onPublishCloseClick(View view) {
        iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(getId(), layer, true));
    }

    /**
     * Takes back all boards and moves to ALL_COMMITTED at once; the echoed operate 0 later makes
     * onSnippetPublished show the take-back tip and switch to the same phase again.
     */
    private void onCloseConfirmed(View v) {
        requestSnippetPublish(0);
        cancelCountDown();
        takeBackCountingDownTv.setVisibility(View.GONE);
        changeSbbStatus(SmallBlackboardStatus.ALL_COMMITTED);
    }

    private void onTakeBackClick(View view) {
        SmallBlackboardDialogUtil.showDialog(getView(), getString(R.string.sbb_close_confirm), v -> onCloseConfirmed(v));
    }

    /**
     * Revokes the publish and wipes every board of this window; the echoed operate 2 then returns
     * the teacher to page 0 in TEACHER_TO_PUBLISH.
     */
    private void onRevokeConfirmed(View v) {
        requestSnippetPublish(2);
        cancelCountDown();
        takeBackCountingDownTv.setVisibility(View.GONE);
        eraseAllShape();
    }

    private void onRevokeClick(View view) {
        SmallBlackboardDialogUtil.showDialog(this.view, getString(R.string.sbb_revoke_hint), v -> onRevokeConfirmed(v));
    }

    /**
     * Hands this window to the SbbShowName listeners, which can then read shouldShowOwnerName.
     */
    private void onShowNameClick(View view) {
        iRouter.getSubjectByKey(EventKey.SbbShowName).onNext(this);
    }

    /**
     * Publishing to everyone skips the selection screen and goes straight to drawing the board.
     */
    private void onSelectAllClick(View view) {
        toAll = true;
        changeSbbStatus(SmallBlackboardStatus.TEACHER_TO_PUBLISH);
        sbbOwnerTv.setText(getString(R.string.bjy_group_sbb_all));
    }

    /**
     * Publishing to a few students opens the selection screen first.
     */
    private void onSelectFewClick(View view) {
        toAll = false;
        changeSbbStatus(SmallBlackboardStatus.TEACHER_SELECT);
        sbbOwnerTv.setText(getString(R.string.bjy_group_sbb_few));
    }

    /**
     * Returns to page 0, which holds the teacher's own board, and clears all boards so the teacher
     * can prepare a new one.
     */
    private void onEditAgainClick(View view) {
        smallBlackboardView.goToPage(0);
        changeSbbStatus(SmallBlackboardStatus.TEACHER_TO_PUBLISH);
        eraseAllShape();
    }

    /**
     * Disables the button so the board is submitted once. If this was the last open board window,
     * the toolbar is reset.
     */
    private void onCommitClick(View view) {
        commitBtn.setEnabled(false);
        cancelCountDown();
        requestSnippetSubmit();
        if (subSbbWindowCount() <= 0) {
            iRouter.getSubjectByKey(EventKey.SbbShowToolBarWindow).onNext(0);
            iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
        }
    }

    private void onClearShapeClick(View view) {
        clearAllShapeWithDialog();
    }

    /**
     * Removes the selection screen and goes back to the choice between all students and a few.
     */
    private void onPreviousStepClick(View v) {
        sbbStudentSelectView.destroy();
        changeSbbStatus(SmallBlackboardStatus.TEACHER_INIT);
    }

    /**
     * Returns to the step before drawing: the start screen when publishing to all, otherwise the
     * selection screen.
     */
    private void onReselectClick(View v) {
        changeSbbStatus(toAll ? SmallBlackboardStatus.TEACHER_INIT : SmallBlackboardStatus.TEACHER_SELECT);
    }

    private void onDeleteClick(View view) {
        clearAllShapeWithDialog();
    }

    private void closeSbbWindow(View view) {
        iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(getId(), layer, isPublishToAll));
        requestSnippetPublish(3);
    }

    /**
     * When the countdown field gains focus while it holds "0", shows a hint about setting a time,
     * only the first time.
     */
    private void onCountDownFocusChanged(View v, boolean hasFocus) {
        if (hasFocus && NUM_ZERO.equals(inputCountDownTimeEt.getText().toString()) && !hasNotice) {
            showToastMessage(getString(R.string.sbb_input_count_down_tip));
            hasNotice = true;
        }
    }

    /**
     * Publishes the board using the countdown field as minutes; an empty field counts as 0, and 5
     * minutes become 300 seconds. The start time is taken locally in seconds and the local
     * countdown starts right away, before the server echo arrives.
     */
    private void publishSnippet(Object unit) throws Exception {
        LPSnippetPublishModel model = new LPSnippetPublishModel();
        String countDownText = inputCountDownTimeEt.getText().toString();
        int countDownTime = Integer.parseInt(TextUtils.isEmpty(countDownText) ? NUM_ZERO : countDownText);
        if (TextUtils.isEmpty(windowId)) {
            windowId = SBB_ID_PREFIX + System.currentTimeMillis();
        }
        model.id = windowId;
        model.toAll = toAll;
        // Minutes to seconds; the text watcher in TEACHER_TO_PUBLISH caps the field at 150, so at
        // most 9000 seconds.
        duration = countDownTime * 60;
        model.duration = duration;
        model.operate = 1;
        model.from = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
        if (!toAll) {
            List<LPSnippetPublishModel.User> list = new ArrayList<>();
            for (IUserModel userModel : selectUsers) {
                LPSnippetPublishModel.User user = new LPSnippetPublishModel.User(userModel.getUserId(), userModel.getNumber());
                list.add(user);
            }
            model.toUserList = list;
        }
        iRouter.getLiveRoom().getToolBoxVM().requestSnippetPublish(model);
        timeStart = System.currentTimeMillis() / 1000;
        startCountingDown(duration, timeStart);
        clearEditText();
    }

    private void onNextPageClick(View view) {
        smallBlackboardView.nextPage();
    }

    /**
     * Restarts the countdown from an absolute start time, so a window opened late resumes with the
     * right remaining time; for example, duration 300 and a start 120 seconds ago leave 180. A
     * duration of 0 hides the label, and if the time has already run out, onTimeToSubmit fires at
     * once.
     */
    private void startCountingDown(int duration, long timeStart) {
        // Any earlier timer is disposed first so two timers never decrement the same counter.
        LPRxUtils.dispose(timerDisposable);
        if (duration == 0) {
            takeBackCountingDownTv.setVisibility(View.GONE);
        } else {
            countDownLeftTime = (int) (duration - (System.currentTimeMillis() / 1000 - timeStart));
            if (countDownLeftTime <= 0) {
                onTimeToSubmit();
            } else {
                // The first tick is immediate, so the label shows one second less than the
                // computed value right away.
                timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> onTakeBackCountdownTick(aLong));
            }
            takeBackCountingDownTv.setVisibility(View.VISIBLE);
        }
    }

    private void cancelCountDown() {
        LPRxUtils.dispose(timerDisposable);
    }

    /**
     * When the time runs out, a teacher takes all boards back and a student submits; users of
     * other types send nothing. Setting isCloseByTeacher first makes canAcceptSubmit drop later
     * submit events for this window.
     */
    private void onTimeToSubmit() {
        isCloseByTeacher = true;
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            requestSnippetPublish(0);
        } else if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            requestSnippetSubmit();
        }
    }

    /**
     * Counts down by one each second. On reaching exactly 0 it hides the label, fires
     * onTimeToSubmit and stops the timer. Teachers see the time inside a phrase, students see the
     * bare time.
     */
    private void onTakeBackCountdownTick(Long aLong) throws Exception {
        countDownLeftTime--;
        if (countDownLeftTime == 0) {
            takeBackCountingDownTv.setVisibility(View.GONE);
            onTimeToSubmit();
            timerDisposable.dispose();
        } else {
            if (iRouter.getLiveRoom().isTeacher()) {
                takeBackCountingDownTv.setText(getView().getContext().getString(R.string.sbb_counting_down_sec_time, BaseUIUtils.formatTime(countDownLeftTime)));
            } else {
                takeBackCountingDownTv.setText(BaseUIUtils.formatTime(countDownLeftTime));
            }
        }
    }

    /**
     * Clears every shape on the current layer only, unlike eraseAllShape, which sends the layer
     * "all".
     */
    private void onClearAllShapeConfirmed(View v) {
        LPResRoomShapeDelModel delModel = new LPResRoomShapeDelModel();
        delModel.docId = windowId;
        delModel.layer = layer;
        shapeVM.eraseAllShape(delModel, true);
    }

    /**
     * Asks an open text input to clear only when DrawTextEnable currently holds true; a missing or
     * non-Boolean value does nothing.
     */
    private void clearEditText() {
        Object boo = iRouter.getSubjectByKey(EventKey.DrawTextEnable).getValue();
        if (boo instanceof Boolean && (boolean) boo) {
            iRouter.getSubjectByKey(EventKey.ClearEditText).onNext(true);
        }
    }

    /**
     * Creates the SmallBlackboardView once and reattaches it to freshly inflated content on each
     * call, since changeSbbStatus rebuilds the content container on entering TEACHER_TO_PUBLISH.
     */
    @Override
    public void onCreateContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_sbb_window_content, rlContentContainer);
        if (smallBlackboardView == null) {
            smallBlackboardView = new SmallBlackboardView(context, this);
            smallBlackboardView.initViewpager(CommonUtils.getResourceIdByAttributeId(context, R.attr.base_theme_blackboard_color));
            smallBlackboardView.setMaxPage(2);
            smallBlackboardView.setOnShapeSelectedListener(selected -> notifyShapeSelected(selected));
        }
        ssbReviewStudentFl = view.findViewById(R.id.sbb_window_commit_status_root_ll);
        FrameLayout viewContainer = view.findViewById(R.id.sbb_window_content_container);
        // An Android view can have only one parent, so the board view is detached from the
        // previous content before it is added to the new one.
        CommonUtils.removeSelfFromParent(smallBlackboardView.getView());
        viewContainer.addView(smallBlackboardView.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The side list and review header are rebound to the new layout on each call.
        initCommitStatusView(view);
    }

    private void notifyShapeSelected(boolean shapeSelected) {
        iRouter.getSubjectByKey(EventKey.Action2ShapeSelected).onNext(shapeSelected);
    }

    /**
     * Teacher-only request for the next 10 participants after the cursor, passing the numbers of
     * the other active users. It runs while the server reports more; once it reports no more, it
     * runs only if more than five seconds have passed, so a scroll three seconds after the last
     * request is ignored.
     */
    private void loadMore() {
        if (iRouter.getLiveRoom().isTeacher() && (hasMore || (System.currentTimeMillis() - loadMoreTimeStamp) > 1000 * 5)) {
            LPSnippetPullReqModel model = new LPSnippetPullReqModel(windowId);
            model.count = 10;
            model.cursor = cursor;

            List<IUserModel> mList = iRouter.getLiveRoom().getOnlineUserVM().getActiveUserList();
            List<String> userNumbers = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                // The current user is left out of the active-user numbers.
                if (!iRouter.getLiveRoom().getCurrentUser().equals(mList.get(i))) {
                    userNumbers.add(mList.get(i).getNumber());
                }
            }
            model.activedUser = userNumbers.toArray(new String[0]);

            iRouter.getLiveRoom().getToolBoxVM().requestSnippetPullReq(model);
            // Marked pending only after sending; onSnippetPulled clears the flag.
            isLoadMore = true;
            loadMoreTimeStamp = System.currentTimeMillis();
        }
    }

    private void onCaptureReviewClick(View v) {
        capture();
    }

    /**
     * Saves a screenshot of the window to the public pictures directory. On an Activity context,
     * storage write permission is requested first and the save happens in onPermissionResult; the
     * previous permission request is disposed so only one result handler is live.
     */
    private void capture() {
        if (context instanceof Activity) {
            LPRxUtils.dispose(disposableOfPermission);
            disposableOfPermission = AppPermissions.newPermissions((Activity) context)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(granted -> onPermissionResult(granted));
        } else {
            BaseUIUtils.saveViewCapture(getView(), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
            showTips(getString(R.string.sbb_capture_tip), 3);
        }
    }

    /**
     * Takes the current board out of review and hands it to its own window through SbbAddWindow.
     */
    private void onRemoveLayerClick(View view) {
        // The page position is found before layerList.remove, because removal shifts the later
        // pages.
        int removePosition = -1;
        for (int i = 0; i < layerList.size(); i++) {
            if (layer.equals(layerList.get(i))) {
                removePosition = i;
                break;
            }
        }
        IUserModel currentUser = null;
        for (SbbStatusModel statusModel : sbbAllList) {
            if (statusModel.user.getNumber().equals(layer)) {
                currentUser = statusModel.user;
                // Removing inside the loop is allowed because the copy-on-write list iterates a
                // snapshot; the loop stops at the first match.
                sbbAllList.remove(statusModel);
                sbbOnSeatUserList.remove(statusModel);
                sbbDownSeatUserList.remove(statusModel);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        layerList.remove(layer);
        smallBlackboardView.initData(layerList);
        // After removing any page but the first, the view steps back one page. After removing the
        // first page with pages left, it goes to page 0 and updates the owner and footer tips
        // itself, since the layer has to be set by hand.
        if (removePosition > 0) {
            smallBlackboardView.prePage();
        } else if (removePosition == 0 && layerList.size() > 0) {
            smallBlackboardView.goToPage(0);
            layer = layerList.get(0);
            updateCurrentReviewTips();
            updateFooterPageTips(1);
        }
        // The user is remembered in sbbAllSubmitSet so that onSbbCloseEvent can bring the board
        // back when its own window closes.
        if (currentUser != null) {
            LPSnippetSubmitModel submitModel = new LPSnippetSubmitModel();
            submitModel.id = windowId;
            if (currentUser instanceof LPUserModel) {
                submitModel.from = (LPUserModel) currentUser;
            }
            iRouter.getSubjectByKey(EventKey.SbbAddWindow).onNext(submitModel);
            sbbAllSubmitSet.add(currentUser);
        }
        // With no pages left, the window moves to EMPTY.
        if (layerList.size() == 0) {
            changeSbbStatus(SmallBlackboardStatus.EMPTY);
        }
    }

    /**
     * Republishes to the same audience with duration 0, that is, without a time limit. isRePublish
     * makes the TEACHER_REVIEW switch that follows the echo skip the countdown.
     */
    private void onRepublishClick(View view) {
        isRePublish = true;
        LPSnippetPublishModel model = new LPSnippetPublishModel();
        if (TextUtils.isEmpty(windowId)) {
            windowId = SBB_ID_PREFIX + System.currentTimeMillis();
        }
        model.id = windowId;
        model.toAll = toAll;
        model.duration = 0;
        model.operate = 1;
        model.from = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
        if (!toAll) {
            List<LPSnippetPublishModel.User> list = new ArrayList<>();
            for (IUserModel userModel : selectUsers) {
                LPSnippetPublishModel.User user = new LPSnippetPublishModel.User(userModel.getUserId(), userModel.getNumber());
                list.add(user);
            }
            model.toUserList = list;
        }
        iRouter.getLiveRoom().getToolBoxVM().requestSnippetPublish(model);
        clearEditText();
    }

    /**
     * Closes the selection screen, moves on to drawing, and keeps the chosen users for the publish
     * request.
     */
    private void onNextStepClick(View v) {
        sbbStudentSelectView.destroy();
        changeSbbStatus(SmallBlackboardStatus.TEACHER_TO_PUBLISH);
        selectUsers = sbbStudentSelectView.getSelectUsers();
    }

    /**
     * Adds a student who joined the session to the review list with NORMAL status.
     */
    private void onSnippetParticipated(LPSnippetSubmitModel submitModel) throws Exception {
        SbbStatusModel sbbStatusModel = new SbbStatusModel(submitModel.from, SbbStatusModel.SbbStatus.NORMAL);
        sortSbbUser(sbbStatusModel, false);
    }

    /**
     * For the teacher, files the submitter with COMMIT status. For a student, only the echo of
     * their own submit matters: a tip appears and the window closes itself after three seconds.
     */
    private void onSnippetSubmitted(LPSnippetSubmitModel model) throws Exception {
        if (iRouter.getLiveRoom().isTeacher()) {
            SbbStatusModel statusModel = new SbbStatusModel(model.from, SbbStatusModel.SbbStatus.COMMIT);
            sortSbbUser(statusModel, false);
        } else {
            if (model.from.getNumber().equals(iRouter.getLiveRoom().getCurrentUser().getNumber())) {
                View tipView = SmallBlackboardDialogUtil.showTips(getView(), getView().getContext().getString(R.string.sbb_submit_close_tip, 3));
                TextView contentTv = tipView.findViewById(R.id.lp_sbb_tip_content_tv);
                contentTv.setVisibility(isMinInSync ? View.GONE : View.VISIBLE);
                // Emits 0, 1 and 2 at one, two and three seconds, and then completes.
                Disposable closeDisposable = Observable.interval(1, TimeUnit.SECONDS)
                        .take(3)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> updateCloseCountdown(contentTv, aLong));

                disposables.add(closeDisposable);
            }
        }
    }

    /**
     * Updates the close tip to 2, 1 and 0 for ticks 0, 1 and 2; the label is hidden while the
     * window is minimized.
     */
    private void updateCloseCountdown(TextView contentTv, Long aLong) throws Exception {
        contentTv.setVisibility(isMinInSync ? View.GONE : View.VISIBLE);
        contentTv.setText(getView().getContext().getString(R.string.sbb_submit_close_tip, 2L - aLong));

        // the window closes itself on the last tick
        if (aLong == 2) {
            iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(getId(), layer, true));
        }
    }

    /**
     * Participation matters only to a teacher's non-broadcast window, and only while fewer than
     * MAX_AUTO_LOAD_COUNT pages exist.
     */
    private boolean canAcceptParticipate(LPSnippetSubmitModel model) throws Exception {
        boolean isForThisWindow = iRouter.getLiveRoom().isTeacher()
                && !isPublishToAll
                && layerList.size() < MAX_AUTO_LOAD_COUNT;

        return isForThisWindow;
    }

    /**
     * Events are matched against getId(), the id the window was opened with, not the possibly
     * shortened windowId.
     */
    private boolean isParticipateForThisWindow(LPSnippetSubmitModel model) throws Exception {
        return TextUtils.equals(model.id, getId());
    }

    /**
     * Drops submits for broadcast windows, after a timeout or take-back has set isCloseByTeacher,
     * or once MAX_AUTO_LOAD_COUNT pages exist. There is no role check, so a student's own echo
     * reaches onSnippetSubmitted when the student submitted with the commit button.
     */
    private boolean canAcceptSubmit(LPSnippetSubmitModel model) throws Exception {
        boolean isForThisWindow = !isPublishToAll
                && !isCloseByTeacher
                && layerList.size() < MAX_AUTO_LOAD_COUNT;

        return isForThisWindow;
    }

    private boolean isSubmitForThisWindow(LPSnippetSubmitModel model) throws Exception {
        return TextUtils.equals(model.id, getId());
    }

    /**
     * Handles a page of participants: advances the cursor to the last user returned, files the
     * users, refreshes the list, and records whether more remain.
     */
    private void onSnippetPulled(LPSnippetPullResModel model) throws Exception {
        cursor = BaseUIUtils.getLastUserNumber(model);
        addSbbUser(model);
        notifyList();
        isLoadMore = false;
        hasMore = model.hasMore;
    }

    /**
     * In ALL_COMMITTED every pulled participant is filed as submitted. Otherwise participants
     * start as NORMAL and submitters as COMMIT. A null list is skipped.
     */
    private void addSbbUser(LPSnippetPullResModel model) {
        if (windowStatus == SmallBlackboardStatus.ALL_COMMITTED) {
            if (model.userParticipatedList != null) {
                List<SbbStatusModel> statusModels = new ArrayList<>();
                for (IUserModel user : model.userParticipatedList) {
                    statusModels.add(new SbbStatusModel(user, SbbStatusModel.SbbStatus.COMMIT));
                }
                sortSbbUser(statusModels);
            }
        } else {
            if (model.userParticipatedList != null) {
                List<SbbStatusModel> statusModels = new ArrayList<>();
                for (IUserModel user : model.userParticipatedList) {
                    statusModels.add(new SbbStatusModel(user, SbbStatusModel.SbbStatus.NORMAL));
                }
                sortSbbUser(statusModels);
            }
            if (model.userSubmittedList != null) {
                List<SbbStatusModel> statusModels = new ArrayList<>();
                for (IUserModel user : model.userSubmittedList) {
                    statusModels.add(new SbbStatusModel(user, SbbStatusModel.SbbStatus.COMMIT));
                }
                sortSbbUser(statusModels);
            }
        }
    }

    private boolean isPullForThisWindow(LPSnippetPullResModel model) throws Exception {
        return TextUtils.equals(model.id, getId());
    }

    /**
     * Ignores the model: pull responses are handled only when the current user is the teacher.
     */
    private boolean isTeacherUser(LPSnippetPullResModel model) throws Exception {
        return liveRoom.isTeacher();
    }

    /**
     * Closing during review asks for confirmation first, because it also takes all boards back.
     */
    private void onCloseWithConfirm(View v) {
        SmallBlackboardDialogUtil.showDialog(getView(), getString(R.string.sbb_close_all_window_in_publish_status), view -> onCloseAllConfirmed(view));
    }

    /**
     * Takes the boards back (0), broadcasts the close, then reports the window closed (3), in that
     * order.
     */
    private void onCloseAllConfirmed(View v) {
        requestSnippetPublish(0);
        iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(getId(), layer, true));
        requestSnippetPublish(3);
    }

    /**
     * Broadcasts the close of this window, then reports operate 3 for its id.
     */
    private void onWindowCloseClick(View v) {
        iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(getId(), layer, isPublishToAll));
        requestSnippetPublish(3);
    }

    /**
     * Reacts to a publish echo for this window. A broadcast window closes itself when operate 1
     * arrives and ignores other codes.
     */
    private void onSnippetPublished(LPSnippetPublishModel model) throws Exception {
        if (isPublishToAll) {
            if (model.operate == 1) {
                iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(getId(), layer, true));
            }
            return;
        }

        // A teacher follows the echoed code: 0 shows the take-back tip and moves to ALL_COMMITTED,
        // 1 starts the review, and 2 returns to page 0 for drawing. Other codes are ignored.
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            switch (model.operate) {
                case 0:
                    showTips(getString(R.string.sbb_all_take_back), 1);
                    changeSbbStatus(SmallBlackboardStatus.ALL_COMMITTED);
                    break;
                case 1:
                    changeSbbStatus(SmallBlackboardStatus.TEACHER_REVIEW);
                    break;
                case 2:
                    smallBlackboardView.goToPage(0);
                    changeSbbStatus(SmallBlackboardStatus.TEACHER_TO_PUBLISH);
                    break;
                default:
                    break;
            }
        } else {
            // A student handles take-back (0) and revoke (2). Take-back submits the board, shows a
            // tip and closes the window three seconds later; revoke closes it at once. Other codes
            // are ignored.
            switch (model.operate) {
                case 0:
                    commitBtn.setEnabled(false);
                    isCloseByTeacher = true;
                    cancelCountDown();
                    requestSnippetSubmit();
                    showTips(getString(R.string.sbb_student_revoke_tip), 3);
                    // A result of 0 from subSbbWindowCount means this was the last board window,
                    // so the toolbar is reset.
                    if (iRouter != null && subSbbWindowCount() <= 0) {
                        iRouter.getSubjectByKey(EventKey.SbbShowToolBarWindow).onNext(-1);
                        iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
                    }
                    Disposable closeDisposable = Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> onStudentRevokeTimeout(aLong));

                    disposables.add(closeDisposable);
                    break;
                case 2:
                    cancelCountDown();
                    if (subSbbWindowCount() <= 0) {
                        iRouter.getSubjectByKey(EventKey.SbbShowToolBarWindow).onNext(0);
                        iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
                    }
                    iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(getId(), layer, true));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Decrements the open-window count stored in the router and returns the new value, never below
     * 0; for example, 1 becomes 0 and 0 stays 0. Callers treat 0 as the last window closing.
     */
    private int subSbbWindowCount() {
        int count = Math.max(iRouter.getValueByKey(EventKey.SbbWindowCount, Integer.class, 0) - 1, 0);
        iRouter.setObjectByKey(EventKey.SbbWindowCount, count);

        return count;
    }

    private void onStudentRevokeTimeout(Long aLong) throws Exception {
        if (iRouter != null) {
            iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(getId(), layer, true));
        }
    }

    private boolean isPublishForThisWindow(LPSnippetPublishModel model) throws Exception {
        return TextUtils.equals(model.id, getId());
    }

    /**
     * At class end a teacher or assistant takes the boards back and stops the local countdown.
     */
    private void onClassEnd(Integer integer) throws Exception {
        requestSnippetPublish(0);
        cancelCountDown();
    }

    /**
     * The header row stands for page 0, the teacher's own board.
     */
    private void onHeaderClick(View headView) {
        smallBlackboardView.goToPage(0);
    }

    /**
     * When a separate student board window closes, puts that board back into review, but only in
     * ALL_COMMITTED or EMPTY. The user is looked up by the event's layer, a user number, among the
     * boards handed out earlier.
     */
    private void onSbbCloseEvent(SbbCloseWindowEvent event) throws Exception {
        if (windowStatus == SmallBlackboardStatus.ALL_COMMITTED || windowStatus == SmallBlackboardStatus.EMPTY) {
            String number = event.layer;
            IUserModel closeUser = null;
            for (IUserModel user : sbbAllSubmitSet) {
                if (user.getNumber().equals(number)) {
                    closeUser = user;
                    break;
                }
            }
            if (closeUser != null) {
                IUserModel teacher = iRouter.getLiveRoom().getTeacherUser();
                // A board whose number matches the teacher's is reinserted at the head as NORMAL.
                // Any other board is re-filed by seat and marked READ unless an entry already
                // carries a status.
                if (teacher != null && TextUtils.equals(teacher.getNumber(), number)) {
                    sbbAllList.add(0, new SbbStatusModel(closeUser, SbbStatusModel.SbbStatus.NORMAL));
                    sortSbbUserInternal();
                } else {
                    sortSbbUser(new SbbStatusModel(closeUser, SbbStatusModel.SbbStatus.READ), true);
                }
            }
            // An EMPTY window has a page again, so it switches to ALL_COMMITTED to show the review
            // controls.
            if (windowStatus == SmallBlackboardStatus.EMPTY) {
                windowStatus = SmallBlackboardStatus.ALL_COMMITTED;
                changeSbbStatus(windowStatus);
            }
            updateCurrentReviewTips();
            smallBlackboardView.goToPage(currentPage);
        }
    }

    /**
     * Only a teacher's non-broadcast review window collects closed student windows.
     */
    private boolean canHandleCloseEvent(SbbCloseWindowEvent event) throws Exception {
        return iRouter.getLiveRoom().isTeacher() && !isPublishToAll;
    }

    /**
     * Re-files the user in the list matching the new active state, keeping any earlier status.
     */
    private void onActiveUserRemoved(LPResRoomUserInModel model) throws Exception {
        sortSbbUser(new SbbStatusModel(model.getUser()), true);
    }

    /**
     * Re-files the user in the list matching the new active state, keeping any earlier status.
     */
    private void onActiveUserAdded(LPResRoomUserInModel model) throws Exception {
        sortSbbUser(new SbbStatusModel(model.getUser()), true);
    }

    /**
     * The teacher's own user-list changes are left out by number comparison.
     */
    private boolean canRemoveActiveUser(LPResRoomUserInModel model) throws Exception {
        return !isPublishToAll
                && liveRoom.isTeacher()
                && !liveRoom.getCurrentUser().getNumber().equals(model.getUser().getNumber());
    }

    private boolean canAddActiveUser(LPResRoomUserInModel model) throws Exception {
        return !isPublishToAll
                && liveRoom.isTeacher()
                && !liveRoom.getCurrentUser().getNumber().equals(model.getUser().getNumber());
    }

    private void onGroupListUpdated(List<?> list) throws Exception {
        notifyList();
    }

    /**
     * Copies the current group data onto both seat lists before the adapter redraws.
     */
    public void notifyList() {
        convertGroupUser(sbbOnSeatUserList);
        convertGroupUser(sbbDownSeatUserList);
        adapter.notifyDataSetChanged();
    }

    /**
     * A tap on the window raises it above the others through the router.
     */
    private void bringWindowToFront(MotionEvent motionEvent) {
        if (iRouter == null) {
            return;
        }
        iRouter.getSubjectByKey(EventKey.SbbBringToFront).onNext(getId());
    }

    /**
     * Subscribes this window to room and router events and stores every subscription in
     * disposables. For the pull and publish streams the id filter runs before the hop to the main
     * thread. The active-user subjects have no observeOn, so their handlers run on whichever
     * thread emits.
     */
    private void startObservable() {
        Disposable participateDisposable = iRouter.getLiveRoom().getToolBoxVM().getObservableOfSnippetParticipate()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(model -> isParticipateForThisWindow(model))
                .filter(model -> canAcceptParticipate(model))
                .subscribe(model -> onSnippetParticipated(model));

        Disposable submitDisposable = iRouter.getLiveRoom().getToolBoxVM().getObservableOfSnippetSubmit()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(model -> isSubmitForThisWindow(model))
                .filter(model -> canAcceptSubmit(model))
                .subscribe(model -> onSnippetSubmitted(model));

        Disposable pullResDisposable = iRouter.getLiveRoom().getToolBoxVM().getObservableOfSnippetPullRes()
                .filter(model -> isPullForThisWindow(model))
                .observeOn(AndroidSchedulers.mainThread())
                .filter(model -> isTeacherUser(model))
                .subscribe(model -> onSnippetPulled(model));

        Disposable groupItemDisposable = iRouter.getLiveRoom().getOnlineUserVM().getObservableOfOnGroupItem()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> onGroupListUpdated(list));

        Disposable activeUserAddDisposable = iRouter.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserAdd()
                .filter(model -> canAddActiveUser(model))
                .subscribe(model -> onActiveUserAdded(model));

        Disposable activeUserRemoveDisposable = iRouter.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                .filter(model -> canRemoveActiveUser(model))
                .subscribe(model -> onActiveUserRemoved(model));

        Disposable publishDisposable = iRouter.getLiveRoom().getToolBoxVM().getObservableOfSnippetPublish()
                .filter(model -> isPublishForThisWindow(model))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> onSnippetPublished(model));

        Disposable closeDisposable = iRouter.getSubjectByKey(EventKey.SbbCloseWindow)
                .observeOn(AndroidSchedulers.mainThread())
                .ofType(SbbCloseWindowEvent.class)
                .filter(event -> canHandleCloseEvent(event))
                .subscribe(event -> onSbbCloseEvent(event));

        // Only a teacher or assistant sends the take-back at class end.
        Disposable classEndDisposable = iRouter.getLiveRoom().getObservableOfClassEnd()
                .filter(integer -> iRouter.getLiveRoom().isTeacherOrAssistant())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> onClassEnd(integer));

        disposables.add(participateDisposable);
        disposables.add(submitDisposable);
        disposables.add(pullResDisposable);
        disposables.add(groupItemDisposable);
        disposables.add(activeUserAddDisposable);
        disposables.add(activeUserRemoveDisposable);
        disposables.add(publishDisposable);
        disposables.add(closeDisposable);
        disposables.add(classEndDisposable);
    }

    /**
     * Starts the subscriptions only when the base class reports the view exists and permission is
     * granted; returns true in every case.
     */
    @Override
    public boolean onRoomStatusChange(boolean hasPermission) {
        boolean viewExist = super.onRoomStatusChange(hasPermission);
        if (viewExist) {
            if (hasPermission) {
                startObservable();
            }
        }
        return true;
    }

    /**
     * Selection listener: "next step" is enabled only while at least one student is selected.
     */
    private void setTakeBackEnabled(List list) {
        takeBackBtn.setEnabled(!list.isEmpty());
    }

    /**
     * Matches by user number against the room's active users, scanning the whole list on each
     * call.
     */
    private boolean isActiveUser(IUserModel userModel) {
        boolean isActiveUser = false;
        List<IUserModel> activeUserList = iRouter.getLiveRoom().getOnlineUserVM().getActiveUserList();
        for (IUserModel model : activeUserList) {
            if (TextUtils.equals(model.getNumber(), userModel.getNumber())) {
                isActiveUser = true;
                break;
            }
        }

        return isActiveUser;
    }

    /**
     * Fills the side list and adds a header row showing the first entry's name. The first entry is
     * read from sbbAllList, so the list must not be empty; init and initStatus add the teacher
     * entry before calling. Group 0 (on-seat) starts expanded.
     */
    private void initExpandableListView() {
        convertGroupUser(sbbOnSeatUserList);
        convertGroupUser(sbbDownSeatUserList);
        adapter.setData(sbbOnSeatUserList, sbbDownSeatUserList);
        LinearLayout headLayout = new LinearLayout(context);
        headLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView headTv = new TextView(context);
        headTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        headTv.setText(sbbAllList.get(0).user.getName());
        headTv.setGravity(Gravity.START);
        headTv.setMaxLines(1);
        headTv.setEllipsize(TextUtils.TruncateAt.END);
        int padding = DisplayUtils.dip2px(context, 4);
        headTv.setPadding(padding, padding, padding, padding);
        headTv.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
        headLayout.addView(headTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        headLayout.setOnClickListener(view -> onHeaderClick(view));

        commitExpandableListView.addHeaderView(headLayout);

        commitExpandableListView.setAdapter(adapter);
        commitExpandableListView.expandGroup(0);
    }

    /**
     * Adds a batch of users, skipping entries already in sbbAllList, then rebuilds the order and
     * the pages once at the end.
     */
    private void sortSbbUser(List<SbbStatusModel> statusModels) {
        for (SbbStatusModel statusModel : statusModels) {
            if (sbbAllList.contains(statusModel)) {
                continue;
            }
            if (isActiveUser(statusModel.user)) {
                if (!sbbOnSeatUserList.contains(statusModel)) {
                    sbbOnSeatUserList.add(statusModel);
                }
            } else {
                if (!sbbDownSeatUserList.contains(statusModel)) {
                    sbbDownSeatUserList.add(statusModel);
                }
            }
        }
        sortSbbUserInternal();
    }

    /**
     * Moves one user to the end of the seat list matching their current activity, removing any
     * equal entry from either list first.
     */
    private void sortSbbUser(SbbStatusModel statusModel, boolean replaceStatus) {
        SbbStatusModel oldSbbStatus = null;
        int oldIndex = sbbOnSeatUserList.indexOf(statusModel);
        int temp = sbbDownSeatUserList.indexOf(statusModel);
        if (oldIndex >= 0) {
            oldSbbStatus = sbbOnSeatUserList.get(oldIndex);
            sbbOnSeatUserList.remove(statusModel);
        }
        if (temp >= 0) {
            oldSbbStatus = sbbDownSeatUserList.get(temp);
            sbbDownSeatUserList.remove(temp);
        }
        // With replaceStatus, the old status wins, so a seat change keeps COMMIT or READ. Without
        // it, the new status (for example COMMIT on submit) replaces the old one.
        if (replaceStatus && oldSbbStatus != null) {
            statusModel.sbbStatus = oldSbbStatus.sbbStatus;
        }

        if (isActiveUser(statusModel.user)) {
            if (!sbbOnSeatUserList.contains(statusModel)) {
                sbbOnSeatUserList.add(statusModel);
            }
        } else {
            if (!sbbDownSeatUserList.contains(statusModel)) {
                sbbDownSeatUserList.add(statusModel);
            }
        }
        sortSbbUserInternal();
    }

    /**
     * Rebuilds sbbAllList and layerList in the same order so that page n shows the board of
     * sbbAllList[n]; for example, teacher, on-seat A and down-seat B give the layers 0, A's number
     * and B's number.
     */
    private void sortSbbUserInternal() {
        // the teacher's own board (number "0") always stays first
        SbbStatusModel studentModel = null;
        if (!sbbAllList.isEmpty() && FAKE_TEACHER_NUMBER.equals(sbbAllList.get(0).user.getNumber())) {
            studentModel = sbbAllList.get(0);
        }
        sbbAllList.clear();
        if (studentModel != null) {
            sbbAllList.add(studentModel);
        }
        sbbAllList.addAll(sbbOnSeatUserList);
        sbbAllList.addAll(sbbDownSeatUserList);
        notifyList();

        layerList.clear();
        if (studentModel != null) {
            // Writes the teacher page as NUM_ZERO, which has the same value as FAKE_TEACHER_NUMBER
            // used when the entry was created.
            layerList.add(NUM_ZERO);
        }
        for (SbbStatusModel statusModel : sbbOnSeatUserList) {
            layerList.add(statusModel.user.getNumber());
        }
        for (SbbStatusModel statusModel : sbbDownSeatUserList) {
            layerList.add(statusModel.user.getNumber());
        }
        // Pages and the footer tip are rebuilt after every reorder so that they match the new
        // order.
        smallBlackboardView.initData(layerList);
        updateFooterPageTips(currentPage);
    }

    /**
     * Copies the group id and group item from the room's group roster onto each listed user,
     * matching by number; users in no group keep their old values. Each roster user is also
     * stamped with its own group's item on the way.
     */
    private void convertGroupUser(List<SbbStatusModel> userList) {
        List<LPGroupItem> groupList = iRouter.getLiveRoom().getOnlineUserVM().getGroupList();
        List<LPUserModel> temp = new ArrayList<>();
        for (LPGroupItem groupItem : groupList) {
            for (LPUserModel userModel : groupItem.userModelList) {
                userModel.groupItem = groupItem.groupItemModel;
                temp.add(userModel);
            }
        }
        LPUserModel dstUser;
        for (SbbStatusModel user : userList) {
            for (LPUserModel peer : temp) {
                if (user.user.getNumber().equals(peer.getNumber())) {
                    dstUser = (LPUserModel) user.user;
                    dstUser.groupId = peer.groupId;
                    dstUser.groupItem = peer.groupItem;
                }
            }
        }
    }

    /**
     * Switches the window to a phase and rebinds visibility, labels and click handlers, including
     * a different close handler per phase. The teacher phases use the teacher footer's controls,
     * while PUBLISH_TO_ALL and STUDENT_WRITING use the student footer's, which matches the footer
     * picked in the constructor.
     */
    private void changeSbbStatus(SmallBlackboardStatus status) {
        windowStatus = status;
        View view;
        switch (status) {
            case TEACHER_INIT:
                // Clears the selection and replaces the content with the screen for choosing all
                // students or a few.
                selectUsers.clear();
                rlFooterContainer.setVisibility(View.GONE);
                rlContentContainer.removeAllViews();
                sbbOwnerTv.setText(getString(R.string.small_blackboard));
                view = LayoutInflater.from(context).inflate(R.layout.bjy_group_layout_sbb_window_init, rlContentContainer);
                view.findViewById(R.id.sbb_few_iv).setOnClickListener(v -> onSelectFewClick(v));
                view.findViewById(R.id.sbb_all_iv).setOnClickListener(v -> onSelectAllClick(v));
                ivClose.setOnClickListener(v -> onCloseButtonClick(v));

                break;
            case TEACHER_SELECT:
                // Drops previously selected users who are no longer in the room's student list.
                if (!selectUsers.isEmpty()) {
                    Set<LPUserModel> studentList = iRouter.getLiveRoom().getOnlineUserVM().getStudentList();
                    Iterator<IUserModel> it = selectUsers.iterator();
                    while (it.hasNext()) {
                        if (!studentList.contains(it.next())) {
                            it.remove();
                        }
                    }
                }
                // Resets the review lists to just the teacher's own entry before a new selection.
                if (!sbbAllList.isEmpty() && FAKE_TEACHER_NUMBER.equals(sbbAllList.get(0).user.getNumber())) {
                    SbbStatusModel fakeTeacher = sbbAllList.get(0);
                    sbbAllList.clear();
                    sbbAllList.add(fakeTeacher);
                    sbbOnSeatUserList.clear();
                    sbbDownSeatUserList.clear();
                    sbbAllList.add(fakeTeacher);
                }
                uploadImgIv.setVisibility(View.GONE);
                deleteIv.setVisibility(View.GONE);
                inputCountDownTimeEt.setVisibility(View.GONE);
                publishBtn.setVisibility(View.GONE);
                inputTimeLl.setVisibility(View.GONE);
                reselectBtn.setVisibility(View.GONE);
                publishSbbToAllIv.setVisibility(View.GONE);
                pageContainer.setVisibility(View.GONE);
                captureIv.setVisibility(View.GONE);
                revokeBtn.setVisibility(View.VISIBLE);
                takeBackBtn.setVisibility(View.VISIBLE);
                revokeBtn.setText(getString(R.string.bjy_group_sbb_previous_step));
                takeBackBtn.setText(getString(R.string.bjy_group_sbb_next_step));
                takeBackBtn.setEnabled(!selectUsers.isEmpty());
                revokeBtn.setOnClickListener(view1 -> onPreviousStepClick(view1));
                takeBackBtn.setOnClickListener(view1 -> onNextStepClick(view1));
                // The selection helper is created once; its view is recreated each time this phase
                // is entered.
                if (sbbStudentSelectView == null) {
                    sbbStudentSelectView = new SbbStudentSelectView(iRouter, rlContentContainer);
                }
                ivClose.setOnClickListener(view1 -> onSelectCloseClick(view1));
                sbbStudentSelectView.setSelectListener(this::setTakeBackEnabled);
                sbbStudentSelectView.createView();
                sbbStudentSelectView.setSelectList(selectUsers);
                rlFooterContainer.setVisibility(View.VISIBLE);
                break;
            case TEACHER_TO_PUBLISH:
                // Rebuilds the board content; the side list is set up only on a teacher's
                // non-broadcast window.
                rlContentContainer.removeAllViews();
                rlFooterContainer.setVisibility(View.VISIBLE);
                onCreateContentView(context);
                if (iRouter.getLiveRoom().isTeacher() && !isPublishToAll) {
                    initExpandableListView();
                }
                deleteIv.setVisibility(View.VISIBLE);
                publishSbbToAllIv.setVisibility(View.GONE);
                inputCountDownTimeEt.setVisibility(View.VISIBLE);
                captureIv.setVisibility(View.GONE);
                publishBtn.setVisibility(View.VISIBLE);
                inputTimeLl.setVisibility(View.VISIBLE);
                reselectBtn.setVisibility(View.VISIBLE);
                revokeBtn.setVisibility(View.GONE);
                takeBackBtn.setVisibility(View.GONE);
                pageContainer.setVisibility(View.GONE);
                takeBackCountingDownTv.setVisibility(View.GONE);
                ssbReviewStudentFl.setVisibility(View.GONE);
                contentTopRl.setVisibility(View.GONE);
                // The button reads "previous step" when publishing to all, because onReselectClick
                // then returns to the start screen, and "reselect" otherwise.
                reselectBtn.setText(getString(toAll ? R.string.bjy_group_sbb_previous_step : R.string.bjy_group_sbb_reselect));
                shapeDispatcher.setTouchAble(true);

                ivClose.setOnClickListener(view1 -> closeSbbWindow(view1));
                reselectBtn.setOnClickListener(view1 -> onReselectClick(view1));
                deleteIv.setOnClickListener(view1 -> onDeleteClick(view1));
                inputCountDownTimeEt.setOnFocusChangeListener((view1, hasFocus) -> onCountDownFocusChanged(view1, hasFocus));
                // A new watcher is added each time this phase is entered.
                inputCountDownTimeEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable str) {
                        // Caps the countdown at 150 minutes. The setText call runs the watcher
                        // again, but "150" passes the check.
                        if (!TextUtils.isEmpty(str.toString()) && Integer.parseInt(str.toString()) > 150) {
                            inputCountDownTimeEt.setText("150");
                        }
                    }
                });
                // Clicks are throttled to one per second so a double tap publishes once.
                Disposable publishDisposable = QueryPlus.with(rlFooterContainer)
                        .id(R.id.sbb_publish_btn)
                        .clicks()
                        .observeOn(AndroidSchedulers.mainThread())
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(aLong -> publishSnippet(aLong));

                disposables.add(publishDisposable);

                break;
            // Review is read-only: pages stop taking touches and the take-back countdown starts
            // unless this review follows a republish.
            case TEACHER_REVIEW:
                captureIv.setVisibility(View.VISIBLE);
                publishSbbToAllIv.setVisibility(View.GONE);
                uploadImgIv.setVisibility(View.GONE);
                deleteIv.setVisibility(View.GONE);
                inputCountDownTimeEt.setVisibility(View.GONE);
                publishBtn.setVisibility(View.GONE);
                inputTimeLl.setVisibility(View.GONE);
                reselectBtn.setVisibility(View.GONE);
                revokeBtn.setVisibility(View.VISIBLE);
                takeBackBtn.setVisibility(View.VISIBLE);
                ssbReviewStudentFl.setVisibility(View.VISIBLE);
                contentTopRl.setVisibility(View.VISIBLE);
                shapeDispatcher.setTouchAble(false);
                updateCurrentReviewTips();
                updateFooterPageTips(currentPage);

                takeBackBtn.setText(getView().getContext().getString(R.string.sbb_take_back));
                revokeBtn.setText(getView().getContext().getString(R.string.sbb_revoke));

                ivClose.setOnClickListener(view1 -> onCloseWithConfirm(view1));
                captureIv.setOnClickListener(view1 -> onCaptureReviewClick(view1));
                revokeBtn.setOnClickListener(view1 -> onRevokeClick(view1));
                takeBackBtn.setOnClickListener(view1 -> onTakeBackClick(view1));
                prePageIV.setOnClickListener(view1 -> onReviewPrevClick(view1));
                nextPageIv.setOnClickListener(view1 -> onNextPageClick(view1));

                if (!isRePublish) {
                    startCountingDown(duration, timeStart);
                    takeBackCountingDownTv.setVisibility(View.VISIBLE);
                } else {
                    takeBackCountingDownTv.setVisibility(View.GONE);
                }
                isRePublish = false;

                break;
            // After the take-back, boards become editable again and the footer offers republish
            // and edit-again. The publish icon here removes the current board from review through
            // onRemoveLayerClick.
            case ALL_COMMITTED:
                revokeBtn.setVisibility(View.VISIBLE);
                takeBackBtn.setVisibility(View.VISIBLE);
                contentTopRl.setVisibility(View.VISIBLE);
                ssbReviewStudentFl.setVisibility(View.VISIBLE);
                reselectBtn.setVisibility(View.GONE);
                updateCurrentReviewTips();
                updateFooterPageTips(currentPage);
                captureIv.setVisibility(View.VISIBLE);
                publishSbbToAllIv.setVisibility(View.VISIBLE);

                publishSbbToAllIv.setOnClickListener(view1 -> onRemoveLayerClick(view1));
                takeBackBtn.setText(getView().getContext().getString(R.string.sbb_republish));
                revokeBtn.setText(getView().getContext().getString(R.string.sbb_edit_again));
                takeBackBtn.setOnClickListener(view1 -> onRepublishClick(view1));
                revokeBtn.setOnClickListener(view1 -> onEditAgainClick(view1));
                shapeDispatcher.setTouchAble(true);
                ivClose.setOnClickListener(view1 -> onWindowCloseClick(view1));
                prePageIV.setOnClickListener(view1 -> onReviewPrevClick(view1));
                nextPageIv.setOnClickListener(view1 -> onReviewNextClick(view1));
                captureIv.setOnClickListener(view1 -> onCaptureReviewClick(view1));
                // Every entry not already read is marked submitted, since a take-back ends the
                // writing for everyone.
                for (SbbStatusModel adapterStatus : sbbAllList) {
                    if (adapterStatus.sbbStatus != SbbStatusModel.SbbStatus.READ) {
                        adapterStatus.sbbStatus = SbbStatusModel.SbbStatus.COMMIT;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            // On a broadcast window the teacher closes through both the title and footer buttons
            // and may show the painter's name. Students get no controls at all.
            case PUBLISH_TO_ALL:
                uploadImgIv.setVisibility(View.GONE);
                deleteIv.setVisibility(View.GONE);
                takeBackCountingDownTv.setVisibility(View.GONE);
                cancelCountDown();
                shapeDispatcher.setTouchAble(true);
                if (iRouter.getLiveRoom().isTeacher()) {
                    View.OnClickListener closeListener = view1 -> onPublishCloseClick(view1);
                    ivClose.setOnClickListener(closeListener);
                    commitBtn.setOnClickListener(closeListener);
                    commitBtn.setText(getView().getContext().getString(R.string.sbb_close));
                    showNickNameCheckbox.setVisibility(View.VISIBLE);
                    showNickNameCheckbox.setOnClickListener(view1 -> onShowNameClick(view1));

                    setOnSingleTapListener(motionEvent -> bringWindowToFront(motionEvent));
                } else {
                    ivClose.setVisibility(View.GONE);
                    ivMaxSync.setVisibility(View.GONE);
                    minIv.setVisibility(View.GONE);
                    rlFooterContainer.setVisibility(View.GONE);
                }
                break;
            // A writing student cannot close the window, so the close button is hidden and the
            // maximize button is moved to the right edge.
            case STUDENT_WRITING:
                ivClose.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) ivMaxSync.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                deleteIv.setOnClickListener(view1 -> onClearShapeClick(view1));
                commitBtn.setOnClickListener(view1 -> onCommitClick(view1));
                setAllowTouch(true);
                shapeDispatcher.setTouchAble(true);
                sbbOwnerTv.setText(getString(toAll ? R.string.bjy_group_sbb_all : R.string.bjy_group_sbb_few));
                break;
            // The review controls are hidden while no pages exist.
            case EMPTY:
                ssbReviewStudentFl.setVisibility(View.GONE);
                contentTopRl.setVisibility(View.GONE);
                takeBackBtn.setVisibility(View.GONE);
                revokeBtn.setVisibility(View.GONE);
                reselectBtn.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void onReviewNextClick(View v) {
        smallBlackboardView.nextPage();
    }

    private void onCloseButtonClick(View v) {
        iRouter.getSubjectByKey(EventKey.SbbCloseWindow).onNext(new SbbCloseWindowEvent(getId(), layer, isPublishToAll));
        requestSnippetPublish(3);
    }

    private void onReviewPrevClick(View v) {
        smallBlackboardView.prePage();
    }

    private void onMinClick(View view) {
        minInSync();
    }

    /**
     * Adds this window to the shared minimized list. Once two or more are minimized, this label
     * and the first minimized window's label switch to the "multi" text, with the old text kept in
     * the tag for resetMinSbbOwner.
     */
    @Override
    public void minInSync() {
        List<SmallBlackboardWindow> list = iRouter.getListByKey(EventKey.MinimizeWindows, SmallBlackboardWindow.class);
        list.add(this);
        iRouter.setObjectByKey(EventKey.MinimizeWindows, list);
        if (list.size() > 1) {
            sbbOwnerTv.setTag(sbbOwnerTv.getText().toString());
            sbbOwnerTv.setText(getString(R.string.bjy_group_sbb_multi));
            SmallBlackboardWindow blackboardWindow = (SmallBlackboardWindow) list.get(0);
            blackboardWindow.minSbbOwner();
        }
        super.minInSync();
    }

    /**
     * Returns early if the label already shows the "multi" text, so the saved tag is not
     * overwritten by it.
     */
    public void minSbbOwner() {
        String text = sbbOwnerTv.getText().toString();
        if (text.equals(getString(R.string.bjy_group_sbb_multi))) return;
        List<SmallBlackboardWindow> list = iRouter.getListByKey(EventKey.MinimizeWindows, SmallBlackboardWindow.class);
        if (list.size() > 1) {
            sbbOwnerTv.setTag(sbbOwnerTv.getText().toString());
            sbbOwnerTv.setText(getString(R.string.bjy_group_sbb_multi));
        }
    }

    /**
     * Restores the saved owner text only while the label still shows the "multi" text.
     */
    public void resetMinSbbOwner() {
        Object tag = sbbOwnerTv.getTag();
        if (tag instanceof String) {
            String text = sbbOwnerTv.getText().toString();
            if (text.equals(getString(R.string.bjy_group_sbb_multi))) {
                sbbOwnerTv.setText((String) tag);
            }
        }
    }

    /**
     * Three-way toggle: a minimized window is restored, a maximized window returns to normal size,
     * and any other window is maximized.
     */
    private void onMaxSyncClick(View view) {
        isReceiveOrder = false;
        if (isMinInSync) {
            resetMinInSync();
        } else if (isMaxInSync) {
            resetInSync();
        } else {
            maxInSync();
        }
    }

    /**
     * Restores a minimized window by setting the views directly instead of calling
     * super.resetMinInSync, then reapplies the maximized or full-screen state and its icon. A
     * writing student keeps the close button hidden.
     */
    public void resetMinInSyncWithoutEvent() {
        if (isMinInSync) {
            contentOuterContainer.setVisibility(View.VISIBLE);
            rlFooterContainer.setVisibility(View.VISIBLE);
            minIv.setVisibility(View.VISIBLE);
            ivScale.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.VISIBLE);
        }
        ivMaxSync.setImageDrawable(maxDrawable);

        if (isMaxInSync) {
            maxInSync();
            ivMaxSync.setImageDrawable(maxResetDrawable);
        } else if (isMaxInFull) {
            maxInFull();
            ivMaxSync.setImageDrawable(fullResetDrawable);
        }

        isMinInSync = false;
        if (windowStatus == SmallBlackboardStatus.STUDENT_WRITING) {
            ivClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetMinInSync() {
        super.resetMinInSync();
        if (windowStatus == SmallBlackboardStatus.STUDENT_WRITING) {
            ivClose.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a fresh teacher session with only the teacher's own board as page 0, under number 0
     * with the teacher's name and id, then shows the start screen. It needs smallBlackboardView
     * and the side list adapter, both created by onCreateContentView.
     */
    public void init() {
        layerList.clear();
        sbbAllList.clear();
        sbbAllSubmitSet.clear();

        layerList.add(FAKE_TEACHER_NUMBER);
        LPUserModel currentUser = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
        LPUserModel user = new LPUserModel();
        user.number = FAKE_TEACHER_NUMBER;
        user.name = currentUser.name;
        user.userId = currentUser.userId;

        sbbAllList.add(new SbbStatusModel(user, SbbStatusModel.SbbStatus.NORMAL));
        smallBlackboardView.initData(layerList);
        initExpandableListView();
        changeSbbStatus(SmallBlackboardStatus.TEACHER_INIT);
    }

    /**
     * Sends laser pointer updates for the current layer; null shapes are ignored.
     */
    @Override
    public void laserShapeUpdate(Shape shape, LPWhiteboardViewInfo whiteboardViewInfo) {
        if (shape == null) {
            return;
        }
        // Hover traces are dropped unless the room's partner config shows traces before drawing.
        if (shape.isHoverTrace &&
                !liveRoom.getPartnerConfig().livePainterShowTraceBeforeDraw) {
            return;
        }
        LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
        model.docId = windowId;
        model.layer = layer;
        model.shape = LPShapeConverter.getModelFromShape(shape,
                whiteboardViewInfo.viewWidth,
                whiteboardViewInfo.viewHeight,
                whiteboardViewInfo.offsetWidth,
                whiteboardViewInfo.offsetHeight,
                1
        );

        // A shown hover trace is sent as a doodle in the paint's current color.
        if (shape.isHoverTrace &&
                liveRoom.getPartnerConfig().livePainterShowTraceBeforeDraw) {
            model.shape.setShapeType(LPConstants.ShapeType.Doodle);
            model.shape.strokeStyle = LPShapeConverter.getColorHex(shape.getPaint().getColor());
        }

        // Only LaserShape instances are sent; any other shape reaching here is dropped.
        if (shape instanceof LaserShape) {
            shapeVM.requestShapeLaserUpdate(model, true);
        }
    }

    /**
     * Sends a batch of changed shapes for the current layer in one request; a null or empty batch
     * is ignored.
     */
    @Override
    public void shapeUpdate(List<Shape> shapeList, LPWhiteboardViewInfo whiteboardViewInfo) {
        if (shapeList == null || shapeList.size() == 0) {
            return;
        }

        LPResRoomShapeMultipleModel model = new LPResRoomShapeMultipleModel();
        model.docId = windowId;
        model.layer = layer;

        List<LPShapeModel> modelList = new ArrayList<>();
        LPShapeModel shapeModel;
        for (Shape shape : shapeList) {
            shapeModel = LPShapeConverter.getModelFromShape(shape,
                    whiteboardViewInfo.viewWidth,
                    whiteboardViewInfo.viewHeight,
                    whiteboardViewInfo.offsetWidth,
                    whiteboardViewInfo.offsetHeight,
                    1
            );
            modelList.add(shapeModel);
        }
        model.shapeList = modelList;
        shapeVM.requestShapeUpdate(model, true);
    }

    /**
     * Sends a finished shape for the current layer. All shape requests in this class use page 0,
     * matching the page set on each whiteboard's identity.
     */
    @Override
    public void sendShape(Shape shape, LPWhiteboardViewInfo whiteboardViewInfo) {
        int type = shape instanceof DoodleShape ? 0 : 1;
        LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
        model.shape = LPShapeConverter.getModelFromShape(shape,
                whiteboardViewInfo.viewWidth,
                whiteboardViewInfo.viewHeight,
                whiteboardViewInfo.offsetWidth,
                whiteboardViewInfo.offsetHeight,
                type
        );
        model.docId = windowId;
        model.page = 0;
        model.layer = layer;
        model.shape.dashType = whiteboardViewInfo.dashType;
        shapeVM.requestShapeAdd(model, whiteboardViewInfo.hasAppend, true);
    }

    /**
     * Sends a delete for the shape's own id on the current layer and returns true.
     */
    @Override
    public boolean eraseShape(Shape shape, String shapeId, int page) {
        LPResRoomShapeDelModel model = new LPResRoomShapeDelModel();
        model.docId = windowId;
        model.page = page;
        model.shapeId = shape.id;
        model.layer = layer;
        shapeVM.eraseShape(model, true);
        return true;
    }

    /**
     * Erases the selected shapes on the current page. Teachers, assistants, and any user in a room
     * that allows erasing teacher paint can erase anything; others erase only shapes not drawn by
     * a teacher or assistant.
     */
    public void eraseShapes() {
        String eraseShapeIds = "";
        if (liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Teacher ||
                liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Assistant
                || liveRoom.getPartnerConfig().enableEraseTeacherPaint) {
            // The identity string matches the one set in instantiateWhiteboardView, so the
            // dispatcher finds this page's board.
            eraseShapeIds = shapeDispatcher.eraseShapes(layer + SBB_ID_INFIX + windowId, 0);
        } else {
            eraseShapeIds = shapeDispatcher.eraseFilterShapes(
                    layer + SBB_ID_INFIX + windowId, 0, LPConstants.LPUserType.Teacher, LPConstants.LPUserType.Assistant
            );
        }
        // When the dispatcher erased nothing, no request is sent.
        if (TextUtils.isEmpty(eraseShapeIds)) {
            return;
        }
        LPResRoomShapeDelModel model = new LPResRoomShapeDelModel();
        model.docId = windowId;
        model.page = 0;
        model.shapeId = eraseShapeIds;
        model.layer = layer;
        shapeVM.eraseShape(model, true);
    }

    /**
     * Streams a doodle point by point; index orders the points and isEnd marks the last one.
     */
    @Override
    public void sendShapeAppend(Shape shape, LPWhiteboardViewInfo whiteboardViewInfo, int index) {
        LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
        model.docId = windowId;
        model.layer = layer;
        model.shape = LPShapeConverter.getModelFromShape(shape,
                whiteboardViewInfo.viewWidth,
                whiteboardViewInfo.viewHeight,
                whiteboardViewInfo.offsetWidth,
                whiteboardViewInfo.offsetHeight,
                0
        );
        model.shape.index = index;
        model.shape.isEnd = whiteboardViewInfo.isEnd;
        shapeVM.requestShapeAppend(model, true);
    }


    /**
     * Called for each page the board view creates. The identity layer_windowId ties the page to
     * its board in the dispatcher, the current paint settings are copied from ShapePaint, and the
     * page's shapes are requested from the server.
     */
    @Override
    public void instantiateWhiteboardView(WhiteboardView whiteboardView, String layer, int width, int height) {
        whiteboardView.setShapeSendListener(this);
        whiteboardView.setIdentity(layer + SBB_ID_INFIX + windowId, 0, 0);
        // Pages created during review start read-only, like the existing pages switched off in
        // changeSbbStatus.
        if (windowStatus == SmallBlackboardStatus.TEACHER_REVIEW) {
            whiteboardView.setTouchAble(false);
        }
        whiteboardView.setCustomShapeStrokeWidth(shapePaint.getCustomStrokeWidth());
        whiteboardView.setShapeStrokeWidth(shapePaint.getDoodleStrokeWidth());
        whiteboardView.setShapeColor(shapePaint.getShapeColor());
        whiteboardView.setPaintTextSize(shapePaint.getTextSize());
        whiteboardView.setCustomShapeType(shapePaint.getShapeType());
        whiteboardView.setPPTEditMode(shapePaint.getPPtEditMode());
        whiteboardView.setUserRole(liveRoom.getCurrentUser().getType());
        whiteboardView.setEnableEraseTeacherPaint(liveRoom.getPartnerConfig().enableEraseTeacherPaint);
        whiteboardView.setOnDoubleTapListener(new com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener() {
            @Override
            public void onDoubleTapConfirmed() {
            }

            @Override
            public void onDoubleTapOnShape(Shape shape) {
                // A double tap on a text shape sends its text out for editing.
                iRouter.getSubjectByKey(EventKey.EditTextShape).onNext(((TextShape) shape).getText());
            }
        });
        shapeDispatcher.addWhiteboard(whiteboardView);
        shapeDispatcher.setWhiteboardWidthAndHeight(width, height);
        shapeVM.requestPageAllShape(windowId, 0, layer, true);
    }

    @Override
    public void destroyWhiteboardView(WhiteboardView whiteboardView) {
        shapeDispatcher.removeWhiteboard(whiteboardView);
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        if (iRouter != null) {
            iRouter.getSubjectByKey(EventKey.BgSingleTapConfirmed).onNext(true);
        }
    }

    /**
     * After each size change, the shapes are reloaded so that they are drawn for the new size.
     */
    @Override
    public void maxInFull() {
        super.maxInFull();
        invalidateCurrentPage();
    }

    @Override
    public void maxInSync() {
        super.maxInSync();
        invalidateCurrentPage();
    }

    @Override
    public void resetInFull() {
        super.resetInFull();
        invalidateCurrentPage();
    }

    @Override
    public void resetInSync() {
        super.resetInSync();
        invalidateCurrentPage();
    }

    /**
     * Stops listening to paint changes and destroys the dispatcher, then disposes every
     * subscription and timer so that no callback reaches the released views.
     */
    @Override
    public void onDestroy() {
        smallBlackboardView = null;
        if (shapePaint != null) {
            shapePaint.unregisterShapePaintListener(this);
        }
        if (shapeDispatcher != null) {
            shapeDispatcher.onDestroy();
        }
        if (liveRoom != null) {
            liveRoom = null;
        }
        disposables.clear();
        cancelCountDown();
        LPRxUtils.dispose(previewUpdateCountingDown);
        LPRxUtils.dispose(disposableOfPermission);
        super.onDestroy();
    }

    /**
     * Windows are equal when they show the same layer; a window without a layer equals nothing.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SmallBlackboardWindow)) {
            return false;
        }
        if (layer == null) return false;
        return layer.equals(((SmallBlackboardWindow) obj).layer);
    }

    /**
     * Returns the id the window was opened with. If none was set, the first non-empty windowId
     * becomes the id, so later changes to windowId do not change it; a call made while both are
     * empty keeps trying on later calls.
     */
    @Override
    public String getId() {
        if (TextUtils.isEmpty(originWindowId)) {
            originWindowId = windowId;
        }
        return originWindowId;
    }

    @Override
    public void onSendDrawTextConfirmed(String text, String shapeId) {
        shapeDispatcher.sendDrawTextConfirmed("", text);
    }

    @Override
    public boolean canBringToForeground() {
        return true;
    }

    /**
     * Position is zero-based and the footer shows it one-based, so position 2 of 5 pages reads
     * "3/5". Opening a submitted board marks it read in the side list.
     */
    @Override
    public void onPageChange(int position, String layer) {
        LPLogger.e("sbb", "shape onPageChange position=" + position + ", layer=" + layer);
        this.layer = layer;
        updateCurrentReviewTips();
        updateFooterPageTips(position + 1);
        if (position < sbbAllList.size()
                && sbbAllList.get(position).sbbStatus == SbbStatusModel.SbbStatus.COMMIT) {
            sbbAllList.get(position).sbbStatus = SbbStatusModel.SbbStatus.READ;
            adapter.notifyDataSetChanged();
        }
        shapeVM.requestPageAllShape(windowId, 0, layer, true);
    }

    public void invalidateTextBoundary() {
        shapeDispatcher.invalidateCurrentPage();
    }

    /**
     * Posted to the view's queue so the measured size used in requestCurrentPageShapes reflects
     * the new layout.
     */
    private void invalidateCurrentPage() {
        smallBlackboardView.getView().post(
                () -> requestCurrentPageShapes()
        );
    }

    private void requestCurrentPageShapes() {
        shapeDispatcher.setWhiteboardWidthAndHeight(smallBlackboardView.getView().getMeasuredWidth(), smallBlackboardView.getView().getMeasuredHeight());
        shapeVM.requestPageAllShape(windowId, 0, layer, true);
    }

    public void setToAll(boolean toAll) {
        this.toAll = toAll;
    }

    @Override
    public void onShapeEditModeChange(LPConstants.PPTEditMode ptEditMode) {
        shapeDispatcher.setPPTEditMode(ptEditMode);
    }

    public void setPPTEditMode(LPConstants.PPTEditMode ptEditMode) {
        shapeDispatcher.setPPTEditMode(ptEditMode);
    }

    /**
     * Parses an incoming window id. Ids starting with the prefix are kept as-is. Others may carry
     * an owner prefix: "12_s_0_1000" gives windowId "s_0_1000", while originWindowId keeps the
     * full string.
     */
    public void setCurrentLayer(String originWindowId) {
        if (originWindowId.startsWith(SBB_ID_PREFIX)) {
            windowId = originWindowId;
            this.originWindowId = originWindowId;
        } else {
            int index = originWindowId.indexOf(SBB_ID_PREFIX);
            if (index != -1) {
                windowId = originWindowId.substring(index);
            } else {
                windowId = originWindowId;
            }
            this.originWindowId = originWindowId;
        }
        // the part before the first "_" is the owner's number
        int index = originWindowId.indexOf(SBB_ID_INFIX);
        if (index != -1) {
            String userId = originWindowId.substring(0, index);
            // A non-numeric prefix, such as the "s" of "s_0_1000", gives the teacher layer "0";
            // with no underscore, the layer keeps its old value.
            if (!StringUtils.isNumeric(userId)) {
                layer = "0";
            } else {
                layer = userId;
            }
        }
        // A non-teacher never draws on the teacher layer and uses their own number instead.
        if ("0".equals(layer) && !iRouter.getLiveRoom().isTeacher()) {
            layer = iRouter.getLiveRoom().getCurrentUser().getNumber();
        }
    }

    /**
     * Each paint change from the shared toolbar is forwarded to the dispatcher, which applies it
     * to every page of this window.
     */
    @Override
    public void onShapeColorChange(int color) {
        shapeDispatcher.setPaintColor(color);
    }

    @Override
    public void onShapeDoodleStrokeWidthChange(float size) {
        shapeDispatcher.setShapeStrokeWidth(size);
    }

    @Override
    public void onShapeCustomStrokeWidthChange(float size) {
        shapeDispatcher.setCustomShapeStrokeWidth(size);
    }

    @Override
    public void onShapeTextSizeChange(int fontSize) {
        shapeDispatcher.setPaintTextSize(fontSize);
    }

    @Override
    public void onShapeTypeChange(LPConstants.ShapeType type) {
        shapeDispatcher.setCustomShapeType(type);
    }

    /**
     * Restores the window from a pull response. A teacher's review window starts with the
     * teacher's own board, unless the teacher is already publishing, and then adds the pulled
     * users; other windows show only their own layer.
     */
    public void initStatus(LPSnippetPullResModel model, SmallBlackboardStatus status) {
        layerList.clear();
        sbbAllList.clear();
        sbbAllSubmitSet.clear();
        if (iRouter.getLiveRoom().isTeacher() && !isPublishToAll) {
            LPUserModel currentUser = (LPUserModel) iRouter.getLiveRoom().getCurrentUser();
            LPUserModel user = new LPUserModel();
            user.number = FAKE_TEACHER_NUMBER;
            user.name = currentUser.name;
            user.userId = currentUser.userId;
            if (!model.isTeacherInPublishStatus) {
                layerList.add(FAKE_TEACHER_NUMBER);
                sbbAllList.add(new SbbStatusModel(user, SbbStatusModel.SbbStatus.NORMAL));
            }
            initExpandableListView();
            addSbbUser(model);
        } else {
            layerList.add(layer);
        }
        // An active session resumes the countdown from the server's start time.
        if (!isPublishToAll && model.isActive) {
            duration = model.duration;
            timeStart = model.timeStart;
            startCountingDown(duration, timeStart);
        }
        smallBlackboardView.initData(layerList);
        // When the teacher is already publishing, the first student's page is shown.
        if (model.isTeacherInPublishStatus && layerList.size() > 0) {
            layer = layerList.get(0);
        }
        shapeVM.requestPageAllShape(windowId, 0, layer, true);
        // A teacher with no pages lands in EMPTY. The toolbar is shown for every phase except
        // PUBLISH_TO_ALL.
        if (layerList.isEmpty() && iRouter.getLiveRoom().isTeacher()) {
            status = SmallBlackboardStatus.EMPTY;
        }
        changeSbbStatus(status);
        if (status != SmallBlackboardStatus.PUBLISH_TO_ALL) {
            iRouter.getSubjectByKey(EventKey.SbbShowToolBarWindow).onNext(1);
        }
    }

    /**
     * Saves the screenshot only when permission is granted; otherwise shows a toast saying write
     * permission is missing.
     */
    private void onPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            BaseUIUtils.saveViewCapture(getView(), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
            showTips(getString(R.string.sbb_capture_tip), 3);
        } else {
            ToastCompat.showToast(context, context.getString(com.baijiayun.liveuibase.R.string.live_no_write_permission), 0);
        }
    }

    /**
     * Shows the current page owner's name briefly, plus a group badge with the group's name and
     * color when the owner belongs to a group. Teachers, assistants and unknown owners get no
     * badge, and an unknown owner's name is hidden.
     */
    private void updateCurrentReviewTips() {
        LPUserModel user = getUserByLayer(layer);
        if (user != null) {
            startReviewPageUpdateCountingDown(user.getName());
        } else {
            currentReviewPageTv.setVisibility(View.INVISIBLE);
        }
        if (user == null || (user.getType() == LPConstants.LPUserType.Teacher || user.getType() == LPConstants.LPUserType.Assistant)) {
            groupLayout.setVisibility(View.GONE);
        } else {
            LPUserModel model = convertGroupUser(user.getNumber());
            // The roster entry is preferred because it carries the group data.
            model = model == null ? user : model;
            if (model.groupId != 0 && model.groupItem != null) {
                groupLayout.setVisibility(View.VISIBLE);
                tvGroupName.setText(model.groupItem.name);
                circleColorView.setColor(Color.parseColor(model.groupItem.color));
            } else {
                groupLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the first roster user with the given number, stamped with their group's item, or
     * null.
     */
    private LPUserModel convertGroupUser(String from) {
        List<LPGroupItem> temp = iRouter.getLiveRoom().getOnlineUserVM().getGroupList();
        for (LPGroupItem groupItem : temp) {
            for (LPUserModel user : groupItem.userModelList) {
                if (from.equals(user.getNumber())) {
                    user.groupItem = groupItem.groupItemModel;
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * Restarts the timer on each page change so that the name stays visible for about three
     * seconds after the latest change.
     */
    private void startReviewPageUpdateCountingDown(String name) {
        currentReviewPageTv.setVisibility(View.VISIBLE);
        currentReviewPageTv.setText(name);
        LPRxUtils.dispose(previewUpdateCountingDown);
        previewUpdateCountingDown = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onReviewCountdownTick(aLong));
    }

    private void onReviewCountdownTick(Long aLong) throws Exception {
        if (aLong >= 3) {
            currentReviewPageTv.setVisibility(View.INVISIBLE);
            LPRxUtils.dispose(previewUpdateCountingDown);
        }
    }

    /**
     * Ignored before the teacher footer exists and during the pre-publish phases. Otherwise it
     * records the page and shows "n/total", for example "2/4", and hides the tip with one page or
     * fewer.
     */
    private void updateFooterPageTips(int position) {
        if (pageContainer == null) {
            return;
        }
        if (windowStatus == SmallBlackboardStatus.TEACHER_TO_PUBLISH ||
                windowStatus == SmallBlackboardStatus.TEACHER_INIT ||
                windowStatus == SmallBlackboardStatus.TEACHER_SELECT) {
            return;
        }
        currentPage = position;
        if (smallBlackboardView.getItemCount() <= 1) {
            pageContainer.setVisibility(View.GONE);
        } else {
            pageContainer.setVisibility(View.VISIBLE);
            pageTipTv.setText(position + "/" + smallBlackboardView.getItemCount());
        }
    }

    /**
     * A layer is a user number, so the page owner is found by number.
     */
    private LPUserModel getUserByLayer(String layer) {
        for (SbbStatusModel status : sbbAllList) {
            if (status.user.getNumber().equals(layer)) {
                return (LPUserModel) status.user;
            }
        }
        return null;
    }

    /**
     * Owner names are shown only on broadcast windows whose teacher ticked the checkbox.
     */
    public boolean shouldShowOwnerName() {
        if (isPublishToAll && showNickNameCheckbox != null) {
            return showNickNameCheckbox.isChecked();
        }
        return false;
    }

    /**
     * Shows the painter's name in the title, masked through getEncodePhoneNumber. The owner number
     * is the part of docId before the first underscore and is used to look up the group badge. An
     * empty name resets the title and hides the badge.
     */
    public void showWindowOwnerName(LPDocViewElementModel element) {
        if (TextUtils.isEmpty(element.name)) {
            sbbOwnerTv.setText(getString(R.string.small_blackboard));
            viewContainer.setVisibility(View.GONE);
        } else {
            String number = element.docId.substring(0, element.docId.indexOf("_"));
            LPUserModel user = convertGroupUser(number);
            if (user != null && user.groupId != 0 && user.groupItem != null) {
                viewContainer.setVisibility(View.VISIBLE);
                tvGroupNameSbb.setText(user.groupItem.name);
                circleColorViewSbb.setColor(Color.parseColor(user.groupItem.color));
            } else {
                viewContainer.setVisibility(View.GONE);
            }
            sbbOwnerTv.setText(getView().getContext().getString(R.string.sbb_owner_name, CommonUtils.getEncodePhoneNumber(element.name)));
        }
    }

    /**
     * Sends a delete with the layer "all", unlike onClearAllShapeConfirmed, which names the
     * current layer. Revoke and edit-again call this to wipe the window.
     */
    public void eraseAllShape() {
        LPResRoomShapeDelModel delModel = new LPResRoomShapeDelModel();
        delModel.docId = windowId;
        delModel.page = 0;
        delModel.layer = "all";
        delModel.shapeId = "";
        shapeVM.eraseShape(delModel, true);
    }

    private void clearAllShapeWithDialog() {
        SmallBlackboardDialogUtil.showDialog(getView(), getString(R.string.sbb_clear_all_shape_tip), view -> onClearAllShapeConfirmed(view));
    }

    /**
     * A minimized window cannot show its overlay tip, so a toast is used instead.
     */
    private void showTips(String tips, int duration) {
        if (isMinInSync) {
            showToastMessage(tips);
        } else {
            SmallBlackboardDialogUtil.showTips(this.view, tips, duration);
        }
    }

    /**
     * Returns the owner number from an identity; for example, "12_s_0_1000" gives "12", and an
     * identity without an underscore gives an empty string.
     */
    public static String getUserNumber(@NonNull String identity) {
        int index = identity.indexOf(SBB_ID_INFIX);
        return index != -1 ? identity.substring(0, index) : "";
    }
}
