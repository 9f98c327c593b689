/*
 * Builds the toolbox panel as a column: a title row with a close button, then rows of up to four
 * tool buttons, added in the order listed. Each button posts its own value on its tool's router
 * subject and then posts false on the ToolBox key, so opening a tool always closes the panel. The
 * current row is kept in a field while the view is built, and entries fill it until it holds four
 * and a new row starts.
 */
package com.baijiayun.groupclassui.window.toolbox;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.models.LPRandomSelectValueModel;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.liveuibase.toolbox.ToolWindowViews;

/**
 * The toolbox the toolbar's and the left menu's toolbox button open (EventKey.ToolBox): one entry
 * per board tool, each sending the event SyncContainer opens that tool on, with the value it
 * reads. A pick or the close button closes it (ToolBox false).
 */
public class ToolboxWindow extends InteractiveBaseWindow {

    /**
     * The row that entries are added to; null before the first entry.
     */
    private LinearLayout row;

    public ToolboxWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context) {
        LinearLayout column = ToolWindowViews.column(context);
        LinearLayout title = ToolWindowViews.add(column, ToolWindowViews.row(context));
        ToolWindowViews.add(title, ToolWindowViews.text(context, context.getString(R.string.bjy_group_toolbox_title), 16));
        TextView close = ToolWindowViews.add(title, ToolWindowViews.button(context, "X", ToolWindowViews.GREY));
        // Closing goes through the ToolBox subject rather than hiding the view here, so the
        // listener on that key does the removal.
        close.setOnClickListener(v -> iRouter.getSubjectByKey(EventKey.ToolBox).onNext(false));
        // Tools that need no settings are opened with the value true.
        entry(column, R.string.bjy_group_timer_title, EventKey.TeacherTimerWindow, true);
        entry(column, R.string.bjy_group_toolbox_answerer, EventKey.TeacherAnswererWindow, true);
        entry(column, R.string.bjy_group_toolbox_responder, EventKey.Responder, true);
        // The roll call's window at the duration it holds (0 keeps it), with no result yet.
        entry(column, R.string.base_roll_call_title, EventKey.OpenAdminRollCallWindow, new Pair<Integer, LPRoomRollCallResultModel>(0, null));
        // A name list (empty: nothing rolled yet) opens the window; its button asks the room to pick.
        LPRandomSelectValueModel randomSelect = new LPRandomSelectValueModel();
        randomSelect.nameList = new String[0];
        entry(column, R.string.bjy_group_random_select_title, EventKey.OpenRandomSelectWindow, randomSelect);
        entry(column, R.string.bjy_group_turntable_title, EventKey.Turntable, true);
        entry(column, R.string.small_blackboard, EventKey.SbbOpenWindow, true);
        entry(column, R.string.bjy_group_toolbox_browser, EventKey.OpenBrowserWindow, true);
        return column;
    }

    /** A button of the tool, four in a row; a tap opens the tool and closes the toolbox. */
    private void entry(LinearLayout column, int name, EventKey key, Object value) {
        // With eight entries this gives two rows of four: entries one to four fill the first row,
        // and the fifth finds it full and starts the second.
        if (row == null || row.getChildCount() == 4) {
            row = ToolWindowViews.add(column, ToolWindowViews.row(column.getContext()));
        }
        TextView button = ToolWindowViews.add(row, ToolWindowViews.button(column.getContext(), column.getContext().getString(name), ToolWindowViews.BLUE));
        button.setOnClickListener(v -> {
            iRouter.getSubjectByKey(key).onNext(value);
            iRouter.getSubjectByKey(EventKey.ToolBox).onNext(false);
        });
    }
}
