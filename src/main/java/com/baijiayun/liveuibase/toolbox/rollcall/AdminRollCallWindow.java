/*
 * Keeps the roll-call status in one shared place (UtilsKt) and redraws the window from it through
 * showRollCallState. The teacher picks a duration among fixed steps and starts. The host feeds the
 * remaining seconds through setRollCallCountDown, which asks the room to end at zero. The result
 * then arrives through init's subscription, marks the status End and lists who answered. The
 * router listener and the views must exist before init.
 */
package com.baijiayun.liveuibase.toolbox.rollcall;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.base.RouterListener;
import com.baijiayun.liveuibase.toolbox.ToolWindowViews;
import com.baijiayun.liveuibase.utils.UtilsKt;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The teacher's roll call: choose how long students have, start it, watch the time run out (the
 * roll call is then ended and its result asked for), and read who answered and who did not; then
 * call the roll again. The state is the room's ({@link UtilsKt#getRollCallStatus()}), so a new
 * window shows where the roll call stands.
 */
public class AdminRollCallWindow extends BaseWindow {

    /**
     * Must stay in ascending order, because stepDuration takes the last entry not above the
     * current duration.
     */
    static final int[] DURATIONS = {10, 30, 60};

    private int duration = DURATIONS[1];
    private LPRoomRollCallResultModel resultModel;
    private TextView tvState;
    private TextView tvDuration;
    private TextView tvResult;
    private TextView tvStart;
    private Disposable resultDisposable;

    public AdminRollCallWindow(Context context) {
        super(context);
    }

    public void setRouterListener(RouterListener routerListener) {
        this.routerListener = routerListener;
    }

    public void setDuration(int duration) {
        // Zero or negative durations are ignored, keeping the previous one.
        if (duration > 0) {
            this.duration = duration;
        }
    }

    public void setRollCallResultModel(LPRoomRollCallResultModel model) {
        this.resultModel = model;
        if (model != null) {
            // Any non-null result marks the shared status End; a null one changes only the stored
            // model.
            UtilsKt.setRollCallStatus(RollCallStatus.End);
        }
    }

    @Override
    public View onCreateView(Context context) {
        LinearLayout column = ToolWindowViews.column(context);
        ToolWindowViews.add(column, ToolWindowViews.text(context, context.getString(R.string.base_roll_call_title), 16));
        tvState = ToolWindowViews.add(column, ToolWindowViews.text(context, "", 14));
        LinearLayout durationRow = ToolWindowViews.add(column, ToolWindowViews.row(context));
        TextView less = ToolWindowViews.add(durationRow, ToolWindowViews.button(context, "-", ToolWindowViews.GREY));
        tvDuration = ToolWindowViews.add(durationRow, ToolWindowViews.text(context, "", 14));
        TextView more = ToolWindowViews.add(durationRow, ToolWindowViews.button(context, "+", ToolWindowViews.GREY));
        less.setOnClickListener(v -> stepDuration(-1));
        more.setOnClickListener(v -> stepDuration(1));
        tvResult = ToolWindowViews.add(column, ToolWindowViews.text(context, "", 13));
        tvStart = ToolWindowViews.add(column, ToolWindowViews.button(context, "", ToolWindowViews.BLUE));
        tvStart.setOnClickListener(v -> startRollCall());
        return column;
    }

    /** Hears the room's roll-call results and shows the state the room's roll call is in. */
    public void init() {
        // Without a router listener or a room, results are never received.
        if (routerListener != null && routerListener.getLiveRoom() != null) {
            resultDisposable = routerListener.getLiveRoom().getToolBoxVM().getObservableOfRollCallResult()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> {
                        setRollCallResultModel(model);
                        showRollCallState(RollCallStatus.End, duration);
                    });
        }
        // Needs the views from onCreateView. The status comes from the shared store, so a reopened
        // window matches where the roll call stands.
        showRollCallState(UtilsKt.getRollCallStatus(), duration);
    }

    /** Picks the next duration among {@link #DURATIONS} (10, 30 or 60 seconds). */
    void stepDuration(int step) {
        // Finds the last step not above the current duration: 45 gives index 1 (30), so +1 picks
        // 60. A duration of 5 matches none and stays at index 0.
        int index = 0;
        for (int i = 0; i < DURATIONS.length; i++) {
            if (DURATIONS[i] <= duration) {
                index = i;
            }
        }
        // Clamped at both ends, so stepping below 10 or above 60 leaves it there.
        index = Math.max(0, Math.min(DURATIONS.length - 1, index + step));
        duration = DURATIONS[index];
        tvDuration.setText(context.getString(R.string.base_roll_call_duration, duration));
    }

    private void startRollCall() {
        // A start while the shared status is Going is ignored, so no second request is sent.
        if (routerListener == null || routerListener.getLiveRoom() == null || UtilsKt.getRollCallStatus() == RollCallStatus.Going) {
            return;
        }
        routerListener.getLiveRoom().getToolBoxVM().requestRollCall(duration);
        // The old result is dropped so that the End view later lists only this round.
        resultModel = null;
        // The window marks the roll call Going at once, without waiting for the room.
        showRollCallState(RollCallStatus.Going, duration);
    }

    /**
     * The time left of the running roll call (its host times it); once it is over ({@code isGoing}
     * false) the roll call is ended and its result asked for.
     */
    public void setRollCallCountDown(int secondsLeft, boolean isGoing) {
        // Ignored unless the shared status is Going, for example after the result has already
        // arrived.
        if (UtilsKt.getRollCallStatus() != RollCallStatus.Going) {
            return;
        }
        // Negative seconds show as 0.
        tvState.setText(context.getString(R.string.base_roll_call_count_down, Math.max(0, secondsLeft)));
        // At zero, or once the host says it is over, the window shows it is waiting and asks the
        // room to end. The status stays Going until the result comes in through init's
        // subscription.
        if (!isGoing || secondsLeft <= 0) {
            tvState.setText(R.string.base_roll_call_waiting_result);
            if (routerListener != null && routerListener.getLiveRoom() != null) {
                routerListener.getLiveRoom().getToolBoxVM().requestRollCallEnd();
            }
        }
    }

    public void showRollCallState(RollCallStatus status, int duration) {
        // Goes through setDuration, so a non-positive argument keeps the old duration on screen.
        setDuration(duration);
        // Writes the shared status, so a later window's init reads this state.
        UtilsKt.setRollCallStatus(status);
        tvDuration.setText(context.getString(R.string.base_roll_call_duration, this.duration));
        boolean going = status == RollCallStatus.Going;
        // Start is disabled only while Going.
        ToolWindowViews.setButtonEnabled(tvStart, !going, ToolWindowViews.BLUE);
        // After End, the button offers to call the roll again.
        tvStart.setText(status == RollCallStatus.End ? R.string.base_roll_call_again : R.string.base_roll_call_start);
        switch (status) {
            case Going:
                tvState.setText(context.getString(R.string.base_roll_call_count_down, this.duration));
                tvResult.setText("");
                break;
            case End:
                tvState.setText(R.string.base_roll_call_finished);
                // With no result, both counts are 0 and both lists are empty.
                tvResult.setText(describeResult(resultModel));
                break;
            default:
                tvState.setText(R.string.base_roll_call_not_started);
                tvResult.setText("");
                break;
        }
    }

    private String describeResult(LPRoomRollCallResultModel model) {
        List<String> ack = names(model == null ? null : model.ackList);
        List<String> nack = names(model == null ? null : model.nackList);
        // Format arguments in order: the answered count and names, then the unanswered count and
        // names.
        return context.getString(R.string.base_roll_call_result, ack.size(), TextUtils.join(", ", ack), nack.size(), TextUtils.join(", ", nack));
    }

    private static List<String> names(List<LPRoomRollCallResultModel.User> users) {
        List<String> names = new ArrayList<>();
        if (users != null) {
            for (LPRoomRollCallResultModel.User user : users) {
                names.add(user.name);
            }
        }
        return names;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops hearing results after the base class has torn down.
        LPRxUtils.dispose(resultDisposable);
    }
}
