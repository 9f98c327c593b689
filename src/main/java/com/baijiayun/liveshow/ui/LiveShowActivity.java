/*
 * Hosts one live-show room from entry to exit. onCreate wires the router view model's actions and
 * then enters the room behind a loading screen; the router's navigate-to-main action swaps that
 * screen for the room's fragments, buttons and observers. Host settings (the gift list, the
 * time-out, the listeners and the shop fragment) live in static fields that are set before launch
 * and shared by every instance. The LiveRoom is created in enterRoom and handed to the router.
 * RxJava subscriptions go into one CompositeDisposable, which is cleared on re-entry and disposed,
 * together with the room's quit, in onDestroy.
 */
package com.baijiayun.liveshow.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijia.bjydialog.MaterialDialog;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveshow.ui.chat.ChatPadFragment;
import com.baijiayun.liveshow.ui.chat.MessageSendFragment;
import com.baijiayun.liveshow.ui.databinding.BjlsActivityLiveShowBinding;
import com.baijiayun.liveshow.ui.databinding.BjlsLayoutHeaderBinding;
import com.baijiayun.liveshow.ui.error.ErrorFragmentModel;
import com.baijiayun.liveshow.ui.error.ErrorPadFragment;
import com.baijiayun.liveshow.ui.loading.LoadingPadFragment;
import com.baijiayun.liveshow.ui.mainvideopanel.MainVideoFragment;
import com.baijiayun.liveshow.ui.mainvideopanel.StudentVideoMenuDialogFragment;
import com.baijiayun.liveshow.ui.ppt.LiveShowPPTFragment;
import com.baijiayun.liveshow.ui.shop.ShopContainerFragment;
import com.baijiayun.liveshow.ui.shop.ShopExplainFragment;
import com.baijiayun.liveshow.ui.toolbox.LiveShowLotteryFragment;
import com.baijiayun.liveshow.ui.toolbox.gift.GiftPanel;
import com.baijiayun.liveshow.ui.toolbox.more.MoreToolDialogFragment;
import com.baijiayun.liveshow.ui.toolbox.more.cdn.LiveShowCdnDialogFragment;
import com.baijiayun.liveshow.ui.toolbox.more.setting.LiveShowSettingDialogFragment;
import com.baijiayun.liveshow.ui.toolbox.redpacket.RedPacketRainFragment;
import com.baijiayun.liveshow.ui.toolbox.share.ShareDialogFragment;
import com.baijiayun.liveshow.ui.toolbox.speak.SpeakApplyDialogFragment;
import com.baijiayun.liveshow.ui.toolbox.speak.StudentSpeakMenuDialogFragment;
import com.baijiayun.liveuibase.base.BaseViewModelFactory;
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity;
import com.baijiayun.liveuibase.base.RouterListener;
import com.baijiayun.liveuibase.toolbox.redpacket.RedPacketPublishWindow;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.toolbox.lottery.LotteryAnimFragment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The live-show room: loading while the room is entered, then the main video panel, chat, likes,
 * gifts, shop, toolbox and lottery; the error screen on a refused entry; the exit prompt on back.
 * Entered by LiveShowSDKWithUI.enterRoom with the extra "code" or "sign".
 */
public class LiveShowActivity extends LiveRoomBaseActivity implements RouterListener {
    public static final Companion Companion = new Companion();

    /**
     * Static, so every instance reads the same value; it defaults to true and is read only through
     * Companion.getShowTechSupport.
     */
    private static boolean showTechSupport = true;
    /**
     * Milliseconds that must pass between gift sends; the default of 0 lets every send through.
     */
    private static long giftSendTimeOut;
    @Nullable
    private static Fragment liveShowShopFragment;
    @Nullable
    private static LiveShowSDKWithUI.LPRoomExitListener roomExitListener;
    @Nullable
    private static LiveShowSDKWithUI.LPRoomGiftClickListener giftClickListener;
    /**
     * A final list shared by all instances: addGiftModels appends and keeps duplicates, while
     * setGiftModels clears the list and then fills it.
     */
    private static final List<LPLiveGiftModel> giftModels = new ArrayList<>();
    @Nullable
    private static LiveShowSDKWithUI.LPShopProductCallback shopProductCallback;
    @Nullable
    private static LiveShowSDKWithUI.RoomEnterConflictListener enterRoomConflictListener;

    private BjlsActivityLiveShowBinding binding;
    private LiveShowRouterViewModel routerViewModel;
    private LiveShowRoomViewModel roomViewModel;
    private LiveRoom liveRoom;
    /**
     * Kept so that navigateToMain removes the same loading fragment that enterRoom put in.
     */
    private LoadingPadFragment loadingFragment;
    @Nullable
    private LotteryAnimFragment lotteryAnimFragment;
    /**
     * The marquee's repeating step, kept so onDestroy can cancel it; it stays null when no marquee
     * text was set.
     */
    @Nullable
    private Runnable marqueeStep;
    /**
     * Created on the first tap of the gift button and kept for later taps.
     */
    @Nullable
    private GiftPanel giftPanel;
    /**
     * Non-null only while the publish window is attached to the root view.
     */
    private RedPacketPublishWindow redPacketPublishWindow;
    /**
     * Holds the room subscriptions made here; it is cleared, and stays usable, on re-entry, and is
     * disposed in onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static void setGiftSendTimeOut(long timeOut) {
        giftSendTimeOut = timeOut;
    }

    public static void setLiveShowShopFragment(Fragment fragment) {
        liveShowShopFragment = fragment;
    }

    public static void setRoomExitListener(LiveShowSDKWithUI.LPRoomExitListener listener) {
        roomExitListener = listener;
    }

    public static void setLPRoomGiftClickListener(LiveShowSDKWithUI.LPRoomGiftClickListener listener) {
        giftClickListener = listener;
    }

    public static void addGiftModels(List<LPLiveGiftModel> gifts) {
        giftModels.addAll(gifts);
    }

    public static void setGiftModels(List<LPLiveGiftModel> gifts) {
        giftModels.clear();
        giftModels.addAll(gifts);
    }

    public static void setLPShopProductCallback(LiveShowSDKWithUI.LPShopProductCallback callback) {
        shopProductCallback = callback;
    }

    @Nullable
    public static LiveShowSDKWithUI.LPShopProductCallback getLPShopProductCallback() {
        return shopProductCallback;
    }

    public static void setEnterRoomConflictListener(LiveShowSDKWithUI.RoomEnterConflictListener listener) {
        enterRoomConflictListener = listener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BjlsActivityLiveShowBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Scoped to this activity, so later get calls through a provider on this activity return
        // this same instance.
        routerViewModel = new ViewModelProvider(this,
                new BaseViewModelFactory(LiveShowActivityRouterViewModelFactory.INSTANCE)).get(LiveShowRouterViewModel.class);
        // Only a true value navigates; false or null is ignored.
        routerViewModel.getActionNavigateToMain().observe(this, main -> {
            if (Boolean.TRUE.equals(main)) {
                navigateToMain();
            }
        });
        routerViewModel.getActionShowError().observe(this, error -> {
            if (error != null) {
                showError(error);
            }
        });
        enterRoom();
    }

    private void enterRoom() {
        // A new loading fragment on every entry, retries included; its launch listener is the one
        // passed to the SDK's enterRoom.
        loadingFragment = LiveShowActivityLoadingFragmentFactory.INSTANCE.invoke();
        replace(binding.loadingContainer.getId(), loadingFragment);
        // A "code" extra wins; the "sign" extra is read only when no code model was passed.
        LPJoinCodeEnterRoomModel code = (LPJoinCodeEnterRoomModel) getIntent().getSerializableExtra("code");
        if (code != null) {
            liveRoom = LiveSDK.enterRoom(this, code, loadingFragment.getLaunchListener());
        } else {
            LPSignEnterRoomModel sign = (LPSignEnterRoomModel) getIntent().getSerializableExtra("sign");
            liveRoom = LiveSDK.enterRoom(this, sign, loadingFragment.getLaunchListener());
        }
        // Hands the new room to the router; on re-entry this replaces the room that was quit.
        routerViewModel.setLiveRoom(liveRoom);
        // Observed on the main thread because the handler may finish the activity or open host UI.
        disposables.add(liveRoom.getObservableOfLoginConflict()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(conflict -> {
                    if (enterRoomConflictListener != null) {
                        // The host decides what happens, given the conflict's end type and an exit
                        // callback bound to this activity. Without a host listener the activity
                        // just finishes, and onDestroy then quits the room.
                        enterRoomConflictListener.onConflict(this, conflict.getConflictEndType(),
                                new LiveShowActivityRoomExitCallback(this));
                    } else {
                        finish();
                    }
                }));
    }

    /** The error screen's retry: leaves the room and enters it again. */
    public void reEnterRoom() {
        removeFragment(getSupportFragmentManager().findFragmentById(binding.errorContainer.getId()));
        binding.errorContainer.setVisibility(View.GONE);
        // clear, not dispose: the composite disposes the old room's conflict and announcement
        // subscriptions but still accepts the new ones that enterRoom adds, whereas a disposed
        // composite would dispose them at once.
        disposables.clear();
        if (liveRoom != null) {
            // Leaves the old room before enterRoom overwrites the field with a new one; the null
            // check covers a field that was never set.
            liveRoom.quitRoom();
        }
        enterRoom();
    }

    private void showError(LPError error) {
        // The same activity scope and factory that ErrorPadFragment uses, so the fragment reads
        // back exactly the title and content set by this init.
        ErrorFragmentModel model = new ViewModelProvider(this,
                new BaseViewModelFactory(LiveShowActivityErrorModelFactory.INSTANCE)).get(ErrorFragmentModel.class);
        // The error's own message becomes the content; false keeps the button on retry, which
        // leads to reEnterRoom.
        model.init(getString(R.string.live_room_error_title), error.getMessage(), false);
        binding.errorContainer.setVisibility(View.VISIBLE);
        replace(binding.errorContainer.getId(), LiveShowActivityErrorFragmentFactory.INSTANCE.invoke());
    }

    private void navigateToMain() {
        // Runs on each true navigate action: the loading screen goes away and the main fragments
        // are put in place.
        removeFragment(loadingFragment);
        binding.loadingContainer.setVisibility(View.GONE);
        replace(binding.mainVideoContainer.getId(), MainVideoFragment.Companion.newInstance());
        replace(binding.chatContainer.getId(), ChatPadFragment.Companion.newInstance());
        // The slides fragment is added only in PPT mode, and the product explanation only for
        // viewers, not for the teacher.
        if (UtilsKt.isPPTMode(routerViewModel)) {
            replace(binding.pptContainer.getId(), new LiveShowPPTFragment());
        }
        if (!liveRoom.isTeacher()) {
            replace(binding.productExplainContainer.getId(), ShopExplainFragment.Companion.newInstance());
        }
        // A fresh room view model on each navigation; onDestroy disposes its subscriptions.
        roomViewModel = new LiveShowRoomViewModel(routerViewModel);
        roomViewModel.subscribe();

        binding.likeButton.setOnClickListener(v -> {
            // Each tap adds a favor to the heart layout locally and sends one like; taps are not
            // throttled here.
            binding.heartLayout.addFavor();
            liveRoom.getLiveShowVM().requestSendLiveLike(1);
        });
        routerViewModel.getActionLiveLikeCount().observe(this, count ->
                binding.tvLikeCount.setText(String.valueOf(count)));
        routerViewModel.getActionLiveGiftSend().observe(this, gift -> {
            if (gift != null) {
                binding.giftView.showGift(gift);
            }
        });
        routerViewModel.getSpeakApplyCount().observe(this, count ->
                binding.tvSpeakCount.setText(String.valueOf(count)));
        // Every emission opens a new send-message dialog, whatever the value.
        routerViewModel.getActionShowSendMessageFragment().observe(this, show ->
                MessageSendFragment.Companion.newInstance().show(getSupportFragmentManager(), "send"));
        // Shows the host's shop fragment if one is set, otherwise a new ShopContainerFragment; the
        // close action further down removes whatever is in the container.
        binding.shopButton.setOnClickListener(v -> replace(binding.shopContainer.getId(),
                liveShowShopFragment != null ? liveShowShopFragment : new ShopContainerFragment()));
        binding.moreButton.setOnClickListener(v ->
                new MoreToolDialogFragment().show(getSupportFragmentManager(), "more"));
        routerViewModel.getShowSettingFragment().observe(this, u ->
                new LiveShowSettingDialogFragment(routerViewModel).show(getSupportFragmentManager(), "setting"));
        routerViewModel.getShowCdnFragment().observe(this, u ->
                new LiveShowCdnDialogFragment(routerViewModel).show(getSupportFragmentManager(), "cdn"));
        routerViewModel.getShowStudentVideoMenu().observe(this, media -> {
            if (media != null) {
                new StudentVideoMenuDialogFragment(routerViewModel, media).show(getSupportFragmentManager(), "video");
            }
        });
        // The speak menu's pick (speakStatus 1: applying) sends the request to the room; the answer's
        // text (agreed / refused) is shown.
        routerViewModel.getSpeakStatus().observe(this, status -> {
            if (Integer.valueOf(1).equals(status)) {
                liveRoom.getSpeakQueueVM().requestSpeakApply(null);
            }
        });
        routerViewModel.getSpeakMessage().observe(this, message -> binding.speakMessage.setText(message));
        binding.studentSpeakButton.setOnClickListener(v ->
                new StudentSpeakMenuDialogFragment(routerViewModel).show(getSupportFragmentManager(), "speak"));
        binding.btnStartClass.setOnClickListener(v -> liveRoom.requestClassStart());
        // The start button is the anchor's, until the show starts.
        binding.btnStartClass.setVisibility(liveRoom.isTeacher() && !liveRoom.isClassStarted() ? View.VISIBLE : View.GONE);
        // Re-evaluated on every change of the started state, using the same teacher rule as the
        // first setting above.
        routerViewModel.isClassStarted().observe(this, started -> binding.btnStartClass.setVisibility(
                liveRoom.isTeacher() && !Boolean.TRUE.equals(started) ? View.VISIBLE : View.GONE));
        // The speak menu is for viewers and the toolbox is for the teacher only.
        binding.studentSpeakButton.setVisibility(liveRoom.isTeacher() ? View.GONE : View.VISIBLE);
        binding.toolboxContainer.setVisibility(liveRoom.isTeacher() ? View.VISIBLE : View.GONE);
        showHeader();
        // The shop button: always the anchor's; the viewers' while the goods are shown to them.
        binding.shopButton.setVisibility(liveRoom.isTeacher() || liveRoom.getLiveShowVM().isProductVisible() ? View.VISIBLE : View.GONE);
        routerViewModel.getActionProductVisible().observe(this, visible -> binding.shopButton.setVisibility(
                liveRoom.isTeacher() || Boolean.TRUE.equals(visible) ? View.VISIBLE : View.GONE));
        routerViewModel.getActionCloseShopFragment().observe(this, close -> {
            if (Boolean.TRUE.equals(close)) {
                // Removes the fragment found in the shop container if it is added; a false or null
                // value does nothing.
                removeFragment(getSupportFragmentManager().findFragmentById(binding.shopContainer.getId()));
            }
        });
        startMarquee();
        // The anchor's list of viewers asking to speak; the badge while someone asks.
        binding.teacherSpeakButton.setOnClickListener(v ->
                new SpeakApplyDialogFragment(routerViewModel).show(getSupportFragmentManager(), "applying"));
        // INVISIBLE rather than GONE keeps the badge's space in the layout; each update signal
        // reads the queue's current apply list again.
        routerViewModel.getUpdateTeacherSpeakButton().observe(this, u -> binding.tvSpeakCount.setVisibility(
                liveRoom.getSpeakQueueVM().getApplyList().isEmpty() ? View.INVISIBLE : View.VISIBLE));
        binding.giftButton.setOnClickListener(v -> {
            if (giftPanel == null) {
                // Built on the first tap with the shared gift list and sendGift as its send
                // action; later taps only toggle the container.
                giftPanel = new GiftPanel(binding.giftContainer, giftModels, this::sendGift);
            }
            binding.giftContainer.setVisibility(binding.giftContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        routerViewModel.getAction2Lottery().observe(this, lottery -> {
            if (lottery != null) {
                // Each non-null draw gets a fresh animation fragment, whose listener is built with
                // this activity and the result; getLotteryAnimFragment returns the latest one.
                lotteryAnimFragment = new LotteryAnimFragment();
                lotteryAnimFragment.setAnimListener(new LiveShowActivityLotteryAnimListener(this, lottery));
                replace(binding.lotteryAnimContainer.getId(), lotteryAnimFragment);
            }
        });

        // "More" → red packet: the anchor's publish window at the bottom; a rain started in the
        // room: the viewers' packets to catch; "More" → share: the share panel of the host's places.
        routerViewModel.getShowRedPacketWindow().observe(this, u -> {
            // Only the first show event creates and attaches the window; later ones are ignored
            // until onDismissRedPacketPublish sets the field back to null.
            if (redPacketPublishWindow == null) {
                redPacketPublishWindow = new RedPacketPublishWindow(this);
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                // Full width and its own height, pinned to the bottom of the parent.
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                binding.getRoot().addView(redPacketPublishWindow.getView(), params);
            }
        });
        routerViewModel.getShowRedPacketFragment().observe(this, rain -> {
            // Only a rain whose pair has true as its first value opens the fragment, and never for
            // the teacher or an assistant; the pair's second value is passed to the fragment.
            if (rain != null && rain.getFirst() && !liveRoom.isTeacherOrAssistant()) {
                new RedPacketRainFragment(routerViewModel, rain.getSecond()).show(getSupportFragmentManager(), "redPacket");
            }
        });
        routerViewModel.getShowShareFragment().observe(this, u -> {
            // Nothing opens while shareListener is null.
            if (shareListener != null) {
                new ShareDialogFragment(shareListener).show(getSupportFragmentManager(), "share");
            }
        });
    }

    @Override
    public LiveRoom getLiveRoom() {
        // Null until enterRoom has run.
        return liveRoom;
    }

    /** The red packet was published (or the window closed): the publish window goes. */
    @Override
    public void onDismissRedPacketPublish() {
        // Removes the view, lets the window release itself and sets the field to null, so the next
        // show action builds a new window.
        if (redPacketPublishWindow != null) {
            binding.getRoot().removeView(redPacketPublishWindow.getView());
            redPacketPublishWindow.onDestroy();
            redPacketPublishWindow = null;
        }
    }

    /** The live show opens no setting window (its settings are a dialog). */
    @Override
    public void onDismissSetting() {
    }

    /** The live show has no responder to invite from. */
    @Override
    public void inviteToSpeak(IUserModel user) {
    }

    @Override
    public boolean isLiveEE() {
        return false;
    }

    /**
     * The gift panel's send: one of the chosen gift to the room, and the host's gift listener told;
     * within the host's gift send time-out (ms) since the last send, the listener gets an error
     * instead and nothing is sent.
     */
    private void sendGift(View view, LPLiveGiftModel gift) {
        // Example: with a time-out of 3000, a last send at 10000 and now at 12000, 2000 < 3000
        // gives an error and no send; at 13000 the gift is sent and 13000 becomes the last click
        // time. That time is kept in the router, not here.
        long now = System.currentTimeMillis();
        LPError error = null;
        if (now - routerViewModel.getLastClickTimeMillis() < giftSendTimeOut) {
            error = LPError.getNewError(LPError.CODE_ERROR_UNKNOWN, getString(R.string.live_show_gift_send_too_often));
        } else {
            routerViewModel.setLastClickTimeMillis(now);
            // A copy carrying the gift's ids and images with a count of 1 is sent, so the panel's
            // own model keeps its count.
            LPLiveGiftModel sent = new LPLiveGiftModel(gift.getGiftId(), gift.getImgResId(), gift.getBigImgResId(), gift.isShowBig());
            sent.setCount(1);
            liveRoom.getLiveShowVM().requestSendGift(sent);
            // A successful send hides the gift panel; a refused one leaves it open.
            binding.giftContainer.setVisibility(View.GONE);
        }
        if (giftClickListener != null) {
            // The host hears of every tap, with a null error on success, the original gift and a
            // count of 1.
            giftClickListener.onClick(view, liveRoom, error, gift, 1);
        }
    }

    /** The header: the presenter, the user count, the gift count (anchor and assistants) and the announcement. */
    private void showHeader() {
        // The third argument, true, attaches the header to its container at once.
        BjlsLayoutHeaderBinding header = BjlsLayoutHeaderBinding.inflate(getLayoutInflater(), binding.headerContainer, true);
        // A null presenter clears the name.
        routerViewModel.isTeacherIn().observe(this, user -> header.tvPresenterName.setText(user == null ? "" : user.getName()));
        // A presenter already in the room when this user came is known from the user list.
        routerViewModel.getUserCount().observe(this, count -> {
            header.tvUserCount.setText(String.valueOf(count));
            IUserModel teacher = liveRoom.getTeacherUser();
            // Fills in the name only while the presenter LiveData holds null and the room already
            // knows a teacher.
            if (routerViewModel.isTeacherIn().getValue() == null && teacher != null) {
                header.tvPresenterName.setText(teacher.getName());
            }
        });
        // Starts loading the online user list after the count observer is in place.
        liveRoom.getOnlineUserVM().loadMoreUser();
        routerViewModel.getGiftCount().observe(this, count -> {
            // The gift area stays hidden until the first count arrives and stays visible from then
            // on.
            header.headerGiftContainer.setVisibility(View.VISIBLE);
            header.tvGiftCount.setText(String.valueOf(count));
        });
        // Subscribed before requestAnnouncement so that its answer is received here, on the main
        // thread; an empty content hides the announcement bar.
        disposables.add(liveRoom.getObservableOfAnnouncementChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(announcement -> {
                    header.tvAnnouncementContent.setText(announcement.getContent());
                    header.headerAnnouncementContainer.setVisibility(TextUtils.isEmpty(announcement.getContent()) ? View.GONE : View.VISIBLE);
                }));
        liveRoom.requestAnnouncement();
    }

    /** The host's marquee text (LiveShowSDKWithUI.setLiveRoomMarqueeTape) runs across the main video, from right to left. */
    private void startMarquee() {
        // With no marquee text nothing is shown and no step is scheduled, so marqueeStep stays
        // null.
        if (TextUtils.isEmpty(liveRoomMarqueeTape)) {
            return;
        }
        TextView marquee = findViewById(R.id.marqueeTape);
        marquee.setText(liveRoomMarqueeTape);
        marquee.setVisibility(View.VISIBLE);
        marqueeStep = new Runnable() {
            @Override
            public void run() {
                // Each step moves the text left by one dp (density pixels) every 16 ms, about 60
                // steps a second; with a density of 3 that is 3 px a step, roughly 190 px a
                // second. Once the text is fully past the left edge (x below minus its width), it
                // jumps to the root's right edge.
                float x = marquee.getTranslationX() - getResources().getDisplayMetrics().density;
                marquee.setTranslationX(x < -marquee.getWidth() ? binding.getRoot().getWidth() : x);
                marquee.postDelayed(this, 16);
            }
        };
        // Starts just past the right edge of the screen; the first step runs when the view's
        // message queue handles the post.
        marquee.setTranslationX(getResources().getDisplayMetrics().widthPixels);
        marquee.post(marqueeStep);
    }

    /** After the draw animation: the lottery's result (the router's action2Lottery) in the lottery area. */
    public void showLotteryInfo(LPLotteryResultModel model) {
        // Each call puts a new LiveShowLotteryFragment in the lottery container, replacing any
        // earlier one.
        replace(binding.lotteryContainer.getId(), new LiveShowLotteryFragment());
    }

    public void removeFragment(@Nullable Fragment fragment) {
        // Skips null and fragments that are not added; the removal commits asynchronously and is
        // allowed after the state is saved.
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Nullable
    public LotteryAnimFragment getLotteryAnimFragment() {
        return lotteryAnimFragment;
    }

    private void replace(int containerId, Fragment fragment) {
        // commitNow runs the transaction before returning, so the fragment is attached by the next
        // line; allowing state loss lets this run after onSaveInstanceState.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitNowAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        LiveShowActivityRoomExitCallback callback = new LiveShowActivityRoomExitCallback(this);
        // A host exit listener replaces the built-in prompt entirely and decides when to call the
        // callback.
        if (roomExitListener != null) {
            roomExitListener.onRoomExit(this, callback);
            return;
        }
        // Without a host listener a confirm dialog appears, and only its positive button exits,
        // through the same callback.
        new MaterialDialog.Builder(this)
                .content(getString(R.string.live_exit_hint_confirm))
                .positiveText(R.string.live_confirm)
                .onPositive((dialog, which) -> callback.exit())
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the room subscriptions, the marquee loop (which would otherwise keep reposting
        // itself every 16 ms) and the room view model's subscriptions, then quits the room.
        disposables.dispose();
        if (marqueeStep != null) {
            findViewById(R.id.marqueeTape).removeCallbacks(marqueeStep);
        }
        if (roomViewModel != null) {
            roomViewModel.getCompositeDisposable().dispose();
        }
        if (liveRoom != null) {
            liveRoom.quitRoom();
        }
    }

    /** The screen's router the shared parts (the chat's picture viewer) reach the room through. */
    @Override
    public RouterViewModel getRouterListener() {
        return routerViewModel;
    }

    /**
     * Gives ErrorPadFragment access to the static tech-support flag.
     */
    public static final class Companion {
        private Companion() {
        }

        public final boolean getShowTechSupport() {
            return showTechSupport;
        }
    }
}
