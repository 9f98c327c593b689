/*
 * Feeds live-room event streams into the LiveData fields of a shared router view model, so the
 * live show UI gets each update on the main thread. subscribe registers every stream with the
 * composite disposable. Most handlers copy the value straight into a router field. Gifts from
 * other users go into a queue that a 500 ms timer drains one gift at a time. The timer starts
 * running in the constructor, but its handle is added to the composite disposable only in
 * subscribe. Speak-apply counts, gift totals and online user counts are worked out here rather
 * than passed through.
 */
package com.baijiayun.liveshow.ui;

import androidx.lifecycle.MutableLiveData;

import android.text.TextUtils;

import io.reactivex.disposables.Disposable;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveuibase.base.BaseViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import kotlin.Pair;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class LiveShowRoomViewModel extends BaseViewModel {
    @NotNull
    private final LiveShowRouterViewModel routerViewModel;
    /**
     * Gifts waiting for the drain timer. resetGiftSendHandler appends to it, the timer removes
     * from the head, and it is capped at 20 entries. Only main-thread callbacks touch it, because
     * both the timer and the gift stream observe on the main thread.
     */
    @NotNull
    private final ArrayList<LPLiveGiftModel> waitingToShowGifts = new ArrayList<>();
    /**
     * Handle of the drain timer. subscribe adds it to the composite disposable, so disposing that
     * container also stops the timer.
     */
    private final Disposable giftSendHandler;

    public LiveShowRoomViewModel(@NotNull LiveShowRouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
        // Every 500 ms hands the oldest queued gift to the UI
        giftSendHandler = Observable
                .interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    // On an empty queue the tick does nothing and the timer keeps running. For
                    // example, three queued gifts reach the UI over about 1.5 s.
                    if (waitingToShowGifts.size() > 0) {
                        LPLiveGiftModel giftSendModel = waitingToShowGifts.remove(0);
                        routerViewModel.getActionLiveGiftSend().setValue(giftSendModel);
                    }
                });
    }

    /**
     * Adds up getCount of every model in the map and ignores the keys. For example, counts 3 and 5
     * give 8; an empty map gives 0.
     */
    private int getAllGiftCount(Map<Integer, ? extends LPLiveGiftModel> giftAll) {
        int total = 0;
        for (LPLiveGiftModel plus : giftAll.values()) {
            total += plus.getCount();
        }
        return total;
    }

    /**
     * Appends the new batch after any gifts still waiting, then drops the oldest entries beyond
     * 20. For example, 15 waiting plus 10 new makes 25, and the first 5 are dropped, leaving 10
     * older and 10 new gifts.
     */
    private void resetGiftSendHandler(List<? extends LPLiveGiftModel> newGiftSendModels) {
        waitingToShowGifts.addAll(newGiftSendModels);
        int maxSize = 20;
        // Keeps only the newest gifts in the queue
        if (waitingToShowGifts.size() > maxSize) {
            // The tail is copied into a new list before clear, because subList is a view over the
            // queue itself and would be emptied with it.
            List<LPLiveGiftModel> sub = new ArrayList<>(waitingToShowGifts.subList(waitingToShowGifts.size() - maxSize, waitingToShowGifts.size()));
            waitingToShowGifts.clear();
            waitingToShowGifts.addAll(sub);
        } else if (waitingToShowGifts.size() == 0) {
        }
    }

    @NotNull
    public final LiveShowRouterViewModel getRouterViewModel() {
        return routerViewModel;
    }

    /**
     * Each call adds another full set of subscriptions, so calling it twice would deliver every
     * event to two handlers.
     */
    @Override
    public void subscribe() {
        LiveShowRouterViewModel router = routerViewModel;

        getCompositeDisposable().addAll(
                router.getLiveRoom().getLiveShowVM().getObservableOfLiveLikeCountChange()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(count -> {
                            router.getActionLiveLikeCount().setValue(count);
                        }),
                router.getLiveRoom().getLiveShowVM().getObservableOfSendGift()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(models -> {
                            // Only a batch of exactly one gift sent by the current user skips the
                            // queue and shows at once. Any other batch, including a single gift
                            // from someone else, is queued and subject to the 20-item cap.
                            if (models.size() == 1 && models.get(0).getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId())) {
                                ((MutableLiveData<LPLiveGiftModel>) routerViewModel.getActionLiveGiftSend()).setValue(models.get(0));
                            } else {
                                resetGiftSendHandler(models);
                            }
                        }),
                router.getLiveRoom().getLiveShowVM().getObservableOfProductVisible()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(b -> {
                            routerViewModel.getActionProductVisible().setValue(b);
                        }),
                giftSendHandler,
                router.getLiveRoom().getOnlineUserVM().getObservableOfKickOut()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(error -> {
                            router.getActionShowError().setValue(error);
                        }),
                router.getLiveRoom().getObservableOfClassStart()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(error -> {
                            router.isClassStarted().setValue(true);
                        }),
                router.getLiveRoom().getObservableOfClassEnd()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(error -> {
                            router.isClassStarted().setValue(false);
                        }),
                router.getLiveRoom().getObservableOfUserIn()
                        .filter(it -> it.getUser().getType() == LPConstants.LPUserType.Teacher)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(user -> {
                            // The filter above passes only users whose type is Teacher, so this
                            // holds the teacher who joined.
                            router.isTeacherIn().setValue(user.getUser());
                        }),
                router.getLiveRoom().getOnlineUserVM().getObservableOfUserOut()
                        .filter(it -> {
                            // When no teacher is known yet, any user leaving clears the teacher
                            // state. Otherwise only a user whose id matches the teacher's clears
                            // it.
                            if (router.getLiveRoom().getTeacherUser() != null) {
                                IUserModel teacherUser = router.getLiveRoom().getTeacherUser();
                                return TextUtils.equals(it.getUserId(), teacherUser == null ? null : teacherUser.getUserId());
                            } else
                                return true;
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(user -> {
                            router.isTeacherIn().setValue(null);
                        }),
                router.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakApply()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(user -> {
                            // An unset count becomes 1 on the first apply; each later apply adds
                            // one.
                            if (routerViewModel.getSpeakApplyCount().getValue() == null) {
                                routerViewModel.getSpeakApplyCount().setValue(1);
                            } else {
                                routerViewModel.getSpeakApplyCount().setValue(routerViewModel.getSpeakApplyCount().getValue() + 1);
                            }
                            // This signal fires after every apply, so the teacher's speak button
                            // refreshes even when only the count changed.
                            routerViewModel.getUpdateTeacherSpeakButton().setValue(Unit.INSTANCE);
                        }),
                router.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakApplyDeny()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(user -> {
                            // A null count is treated as 0, and the count is lowered only when it
                            // is positive. A deny with no pending applies therefore leaves the
                            // value as it was and never makes it negative, but the button signal
                            // below still fires.
                            int count = routerViewModel.getSpeakApplyCount().getValue() == null ? 0 : routerViewModel.getSpeakApplyCount().getValue();
                            if (count > 0)
                                routerViewModel.getSpeakApplyCount().setValue(routerViewModel.getSpeakApplyCount().getValue() - 1);

                            routerViewModel.getUpdateTeacherSpeakButton().setValue(Unit.INSTANCE);
                        }),
                router.getLiveRoom().getToolBoxVM().getObservableOfLottery()
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(it -> router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student)
                        .subscribe(it -> {
                            // Lottery events reach the UI only when the current user is a Student;
                            // the type is read when each event arrives, not at subscribe time.
                            router.getAction2Lottery().setValue(it);
                        }),
                router.getLiveRoom().getToolBoxVM().getObservableOfCommandLotteryStart()
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(it -> router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student)
                        .subscribe(it -> {
                            router.getActionCommandLotteryStart().setValue(it);
                        }),
                /* 拼手气红包 */
                router.getLiveRoom().getObservableOfRedPacket()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(packet -> {
                            // Each red packet is passed along paired with true, carrying the
                            // packet itself as the second value.
                            router.getShowRedPacketFragment().setValue(new Pair<>(true, packet));
                        })
        );

        // Sent after the like-count stream is subscribed, so the handler above is already in place
        // when the request goes out.
        routerViewModel.getLiveRoom().getLiveShowVM().requestLiveLikeCount();
        // Only teachers and assistants track gift totals. The total is first taken from the
        // current gift map, then recomputed from each full map the gift-change stream emits.
        if (routerViewModel.getLiveRoom().isTeacherOrAssistant()) {
            getRouterViewModel().getGiftCount().setValue(getAllGiftCount(routerViewModel.getLiveRoom().getLiveShowVM().getGiftAll()));
            getCompositeDisposable()
                    .add(routerViewModel.getLiveRoom().getLiveShowVM().getObservableOfGiftChange()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(it -> {
                                getRouterViewModel().getGiftCount().setValue(getAllGiftCount(it));
                            }));
        }
        // The count is set right away from getAllCount, so the UI has a value before either stream
        // below emits.
        getRouterViewModel().getUserCount().setValue(routerViewModel.getLiveRoom().getOnlineUserVM().getAllCount());

        getCompositeDisposable().addAll(
                router.getLiveRoom().getOnlineUserVM().getObservableOfOnLineUserCount()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(count -> {
                            getRouterViewModel().getUserCount().setValue(count);
                        }),
                router.getLiveRoom().getOnlineUserVM().getObservableOfOnlineUser()
                        .throttleLast(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(list -> {
                            // Bursts of online-user list updates are throttled to at most one per
                            // second. The handler ignores the list and reads the total from
                            // getAllCount again.
                            getRouterViewModel().getUserCount().setValue(router.getLiveRoom().getOnlineUserVM().getAllCount());
                        })
        );
    }
}
