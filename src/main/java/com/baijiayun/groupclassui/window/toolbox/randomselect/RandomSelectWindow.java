/*
 * Shows a random pick. initValues stores the name list and the picked user's name, then
 * startMission rolls through the names on the main thread and ends on the stored name. The again
 * button asks the room for a new pick and shows only to an admin once a result is shown. Any
 * earlier roll is disposed before a new one starts and on destroy.
 */
package com.baijiayun.groupclassui.window.toolbox.randomselect;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.models.LPRandomSelectValueModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.toolbox.ToolWindowViews;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Random select: the names of the room's students roll by, then stop at the one the room picked.
 * The teacher may pick again.
 */
public class RandomSelectWindow extends InteractiveBaseWindow {

    /** How many names roll by before the pick shows (one each 100 ms). */
    static final int ROLLS = 20;

    private TextView tvName;
    private TextView tvTip;
    private TextView tvAgain;
    /**
     * Empty until initValues; never null.
     */
    private String[] names = new String[0];
    /**
     * Null means nobody was picked.
     */
    private String selectedName;
    private Disposable rolling;

    public RandomSelectWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context) {
        LinearLayout column = ToolWindowViews.column(context);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        ToolWindowViews.add(column, ToolWindowViews.text(context, context.getString(R.string.bjy_group_random_select_title), 16));
        tvName = ToolWindowViews.add(column, ToolWindowViews.text(context, "", 28));
        tvTip = ToolWindowViews.add(column, ToolWindowViews.text(context, "", 14));
        tvAgain = ToolWindowViews.add(column, ToolWindowViews.button(context, context.getString(R.string.bjy_group_random_select_again), ToolWindowViews.BLUE));
        tvAgain.setOnClickListener(v -> iRouter.getLiveRoom().getToolBoxVM().requestRandomSelect());
        tvAgain.setVisibility(View.GONE);
        return column;
    }

    public void initValues(LPRandomSelectValueModel valueModel) {
        // A null list becomes empty, so startMission goes straight to the result.
        names = valueModel.nameList == null ? new String[0] : valueModel.nameList;
        selectedName = valueModel.selectUser == null ? null : valueModel.selectUser.getName();
    }

    /** Rolls the names, then shows the pick (or that there was nobody to pick). */
    public void startMission() {
        LPRxUtils.dispose(rolling);
        tvTip.setText(R.string.bjy_group_random_select_rolling);
        tvAgain.setVisibility(View.GONE);
        // With no names there is nothing to roll.
        if (names.length == 0) {
            showSelected();
            return;
        }
        // Ticks start at once and come every 100 ms; take(ROLLS) stops after 20 ticks, about two
        // seconds, and completion calls showSelected. Tick n shows the name at n modulo the list
        // length, so with 3 names tick 4 shows names[1].
        rolling = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                .take(ROLLS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> tvName.setText(names[(int) (tick % names.length)]), e -> { }, this::showSelected);
    }

    private void showSelected() {
        if (selectedName == null) {
            tvName.setText("");
            tvTip.setText(R.string.bjy_group_random_select_nobody);
        } else {
            tvName.setText(selectedName);
            tvTip.setText(R.string.bjy_group_random_select_done);
        }
        // The again button shows only to an admin.
        tvAgain.setVisibility(isAdmin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LPRxUtils.dispose(rolling);
    }
}
