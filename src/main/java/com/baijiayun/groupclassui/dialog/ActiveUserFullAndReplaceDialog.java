/*
 * Shows the seated users of a full room as rows and lets the user pick one to give up his seat.
 * initView builds the list and starts a ReplacePresenter, whose active-user and user-data
 * callbacks rebuild the rows. A row's tap runs replace, which sends the room its requests and
 * closes the dialog. The presenter lives from initView until onDestroyView, and listContainer is
 * null until initView, so a callback that comes earlier draws nothing.
 */
package com.baijiayun.groupclassui.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BaseDialogFragment;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.user.ReplacePresenter;
import com.baijiayun.groupclassui.user.ReplaceUserWithStatus;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Opened when a user is to go on a seat while every seat is taken: lists the seated users (the
 * teacher takes no seat) and takes the chosen one off the seat for the waiting user, who then goes
 * on (a raised hand is agreed, anyone else is added to the active users). The list follows the
 * room through {@link ReplacePresenter}.
 */
public class ActiveUserFullAndReplaceDialog extends BaseDialogFragment implements FullAndReplaceListener {

    /**
     * Gives the live room whose online-user view model supplies the list and takes the requests,
     * and whose speak queue agrees a raised hand.
     */
    private final IRouter router;
    /**
     * The waiting user and his hands-up flag; the flag decides in replace which request seats him.
     */
    private final ReplaceUserWithStatus replaceUser;
    /**
     * Made and subscribed in initView; destroyed and set back to null in onDestroyView.
     */
    private ReplacePresenter presenter;
    private LinearLayout listContainer;

    public ActiveUserFullAndReplaceDialog(IRouter router, ReplaceUserWithStatus replaceUser) {
        this.router = router;
        this.replaceUser = replaceUser;
    }

    @Override
    public int getLayout() {
        return R.layout.bjy_group_dialog_full_and_replace;
    }

    @Override
    public void initView(View view) {
        TextView title = view.findViewById(R.id.bjy_group_full_replace_title);
        title.setText(getString(R.string.bjy_group_full_replace_title, replaceUser.user.getName()));
        listContainer = view.findViewById(R.id.bjy_group_full_replace_list);
        view.findViewById(R.id.bjy_group_full_replace_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        // The presenter subscribes before the first fill, so a change that lands after this point
        // still triggers a redraw.
        presenter = new ReplacePresenter(this, router);
        presenter.subscribe();
        refreshSeatedUsers();
    }

    /** The seated users: the active users but the teacher. */
    public List<IUserModel> getSeatedUsers() {
        List<IUserModel> seated = new ArrayList<>();
        List<IUserModel> active = router.getLiveRoom().getOnlineUserVM().getActiveUserList();
        // A missing active list yields an empty result, so the dialog then shows only its title
        // and cancel button.
        if (active != null) {
            for (IUserModel user : active) {
                if (user.getType() != LPConstants.LPUserType.Teacher) {
                    seated.add(user);
                }
            }
        }
        return seated;
    }

    private void refreshSeatedUsers() {
        if (listContainer == null) {
            return;
        }
        // Rows are rebuilt from scratch on every change, so the list always mirrors the latest
        // active users and none is left over from an earlier fill.
        listContainer.removeAllViews();
        for (IUserModel user : getSeatedUsers()) {
            TextView row = new TextView(listContainer.getContext());
            // Ten density-independent pixels turned into pixels, e.g. 20 px at density 2.
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setText(user.getName() + "  ·  " + getString(R.string.bjy_group_full_replace_down));
            // Each row's listener captures its own user, so a tap replaces exactly the user shown
            // on that row.
            row.setOnClickListener(v -> replace(user));
            listContainer.addView(row);
        }
    }

    /** Takes {@code seated} off the seat and puts the waiting user on it. */
    public void replace(IUserModel seated) {
        // The seat is freed first, then the waiting user is seated; both are only requests, and
        // the dialog does not wait for their results before closing.
        router.getLiveRoom().getOnlineUserVM().requestRemoveActiveUser(seated);
        // A raised hand is seated by agreeing to his speak apply by user id; any other waiting
        // user is added to the active users directly.
        if (replaceUser.isHandsUp) {
            router.getLiveRoom().getSpeakQueueVM().agreeSpeakApply(replaceUser.user.getUserId());
        } else {
            router.getLiveRoom().getOnlineUserVM().requestAddActiveUser(replaceUser.user);
        }
        // Closes even when the state is already saved, so a tap that arrives late does not throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void notifyActiveUserDataChange() {
        // Active-user and user-data changes both redraw the list; the remaining callbacks leave it
        // as it is.
        refreshSeatedUsers();
    }

    @Override
    public void notifyUserDataChange() {
        refreshSeatedUsers();
    }

    @Override
    public void notifyOnlineUserDataSetChange() {
    }

    @Override
    public void notifyHandsUpUserDataSetChange() {
    }

    @Override
    public void notifyOnlineUserCountChange() {
    }

    @Override
    public void notifySpeakApplyResult() {
    }

    @Override
    public void notifyForbidStatus() {
    }

    @Override
    public void notifyForbidHandUp(boolean isForbid) {
    }

    @Override
    public void notifyStudyRoomSwitch() {
    }

    @Override
    public void showBlockedUserFreeAllUI() {
    }

    @Override
    public void notifyCurrentSeatFull() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when initView never ran, so the presenter is only destroyed if it was made, and
        // only once.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }
}
