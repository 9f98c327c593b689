/*
 * Shows a student's roll call as a window with a title, a countdown line and an answer button, all
 * built in onCreateView. Setting the presenter starts its countdown at once, and subscribe calls
 * showCountDown right away, so tvCountDown must exist before setPresenter. The presenter then
 * calls back to update the text and disable the button, and onDestroy stops its timer.
 */
package com.baijiayun.liveuibase.toolbox.rollcall;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.toolbox.ToolWindowViews;

/** The student's roll-call window: the time left and the "I am here" button. */
public class RollCallWindow extends BaseWindow implements RollCallDialogContract.View {

    private RollCallDialogContract.Presenter presenter;
    private TextView tvCountDown;
    private TextView tvAnswer;

    public RollCallWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context) {
        LinearLayout column = ToolWindowViews.column(context);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        ToolWindowViews.add(column, ToolWindowViews.text(context, context.getString(R.string.base_roll_call_title), 16));
        tvCountDown = ToolWindowViews.add(column, ToolWindowViews.text(context, "", 14));
        tvAnswer = ToolWindowViews.add(column, ToolWindowViews.button(context, context.getString(R.string.base_roll_call_answer), ToolWindowViews.BLUE));
        // A tap before a presenter is set does nothing; repeated taps are filtered by the
        // presenter's own checks.
        tvAnswer.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.answer();
            }
        });
        return column;
    }

    @Override
    public void setPresenter(RollCallDialogContract.Presenter presenter) {
        this.presenter = presenter;
        // The countdown starts here, so the presenter's roll-call info must already be set.
        presenter.subscribe();
    }

    @Override
    public void showCountDown(int secondsLeft) {
        // Clamps at zero so the line never shows a negative count.
        tvCountDown.setText(context.getString(R.string.base_roll_call_count_down, Math.max(0, secondsLeft)));
    }

    @Override
    public void showAnswered() {
        tvCountDown.setText(R.string.base_roll_call_answered);
        // Both the countdown line and the button show the answered text, and the button is
        // disabled so it can't be tapped again.
        tvAnswer.setText(R.string.base_roll_call_answered);
        ToolWindowViews.setButtonEnabled(tvAnswer, false, ToolWindowViews.BLUE);
    }

    @Override
    public void showTimeOut() {
        tvCountDown.setText(R.string.base_roll_call_time_out);
        // Only the button is disabled; its label keeps the answer text.
        ToolWindowViews.setButtonEnabled(tvAnswer, false, ToolWindowViews.BLUE);
    }

    @Override
    public void onDestroy() {
        // Stops the presenter's timer so no tick reaches a destroyed window.
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
