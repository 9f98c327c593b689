/*
 * Shows the current user's group trophy badge as a movable window. A single tap toggles a small
 * info panel beside the badge with the group's name, color, member count, award count and rank.
 * The panel is a separate view added to the badge's own parent with FrameLayout margins.
 * showGroupInfoPopupWindow picks one of four corners and stores it in groupPopupState, and the
 * reposition listener flips that state near the edges and moves the panel along. The parent and
 * panel view are set up only once onRoomStatusChange reports the room live, so the panel cannot
 * appear before that.
 */
package com.baijiayun.groupclassui.window.group;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.model.GroupAwardInfoModel;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * description：分组整体奖杯
 */
public final class GroupAwardWindow extends InteractiveBaseWindow {

    /**
     * Parent of the badge view, captured when the room goes live; the info panel is added to and
     * removed from this same container.
     */
    private ViewGroup parentView;
    private View contentView;

    /**
     * The sign encodes vertical side (positive is top, negative is bottom) and the magnitude
     * encodes horizontal side (1 is left, 2 is right). Negating flips top and bottom, and dividing
     * or multiplying by 2 switches between right and left, e.g. RIGHT_BOTTOM -2 / 2 gives
     * LEFT_BOTTOM -1.
     */
    private final int LEFT_TOP = 1, RIGHT_TOP = 2, LEFT_BOTTOM = -1, RIGHT_BOTTOM = -2;
    private int groupPopupState;

    public GroupAwardWindow(Context context) {
        super(context);
        // Default corner until the first popup computes the real one.
        groupPopupState = LEFT_TOP;
        setAllowTouch(true);
        setOnSingleTapListener(event -> {
            // Toggle: a visible panel is removed, otherwise it is built and positioned. While
            // parentView is still null, isShowInfoWindow reports true, so a tap does nothing.
            if (isShowInfoWindow()) {
                if (parentView != null) {
                    parentView.removeView(contentView);
                }
            } else {
                showGroupInfoPopupWindow();
            }
        });
        setOnWindowRepositionListener(new BaseWindow.OnWindowRepositionListener() {
            @Override
            public void onWindowMove(int x, int y) {
                if (!isShowInfoWindow()) {
                    return;
                }
                // The panel is positioned against the badge's parent, so the edge checks need that
                // parent's measured size.
                ViewParent parentViewGroup = view.getParent();
                if (!(parentViewGroup instanceof ViewGroup)) {
                    return;
                }

                int groupInfoWidth = context.getResources().getDimensionPixelSize(R.dimen.bjysc_award_info_width);
                int groupInfoHeight = context.getResources().getDimensionPixelSize(R.dimen.bjysc_award_info_height);
                View viewAward = view;
                int viewLeft = viewAward.getLeft(), viewTop = viewAward.getTop(), viewRight = viewAward.getRight();
                ViewGroup viewAwardParent = ((ViewGroup) parentViewGroup);
                // Badge too low for a top-aligned panel: negate to the matching bottom corner. The
                // next check negates back once the badge rises far enough that a bottom-aligned
                // panel, whose top is bottom minus panel height, would go above the parent.
                if (viewTop + groupInfoHeight >= viewAwardParent.getMeasuredHeight() && isStateTop()) {
                    groupPopupState = -groupPopupState;
                }
                if (viewTop <= groupInfoHeight - viewAward.getMeasuredHeight() && !isStateTop()) {
                    groupPopupState = -groupPopupState;
                }
                // Not enough room on the right: halve to switch to the left corner on the same
                // side, e.g. RIGHT_TOP 2 becomes LEFT_TOP 1.
                if (viewRight + groupInfoWidth >= viewAwardParent.getMeasuredWidth() && !isStateLeft()) {
                    groupPopupState = groupPopupState / 2;
                }
                // Not enough room on the left: double to switch back to the right corner, e.g.
                // LEFT_BOTTOM -1 becomes RIGHT_BOTTOM -2.
                if (viewLeft <= groupInfoWidth && isStateLeft()) {
                    groupPopupState = groupPopupState * 2;
                }
                // Only a panel that showGroupInfoPopupWindow has already added carries FrameLayout
                // params, so the margin update is skipped otherwise.
                ViewGroup.LayoutParams layoutParams = contentView == null ? null : contentView.getLayoutParams();
                if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
                    return;
                }
                // Margins are edited in place on the existing params object; left corners put the
                // panel's right edge at the badge's left, and bottom corners align the panel's
                // bottom with the badge's bottom.
                if (groupPopupState == LEFT_TOP) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                    params.topMargin = view.getTop();
                    params.leftMargin = view.getLeft() - groupInfoWidth;
                } else if (groupPopupState == LEFT_BOTTOM) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                    params.topMargin = view.getBottom() - groupInfoHeight;
                    params.leftMargin = view.getLeft() - groupInfoWidth;
                } else if (groupPopupState == RIGHT_TOP) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                    params.topMargin = view.getTop();
                    params.leftMargin = view.getRight();
                } else if (groupPopupState == RIGHT_BOTTOM) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                    params.topMargin = view.getBottom() - groupInfoHeight;
                    params.leftMargin = view.getRight();
                }
            }

            @Override
            public void OnWindowScale(int precentageW, int precentageH) {

            }
        });
    }

    @Override
    public View onCreateView(Context context) {
        return View.inflate(context, R.layout.bjy_window_group_award, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissInfoWindow();
    }

    @Override
    public boolean onRoomStatusChange(boolean isLive_) {
        // Only the live transition captures the parent and inflates a fresh panel view with a 4dp
        // rounded theme background.
        if (isLive_) {
            ViewParent parentViewGroup = view.getParent();
            if (parentViewGroup instanceof ViewGroup) {
                parentView = (ViewGroup) parentViewGroup;
            }
            contentView = View.inflate(context, R.layout.bjy_layout_award_group_info, null);
            if (contentView != null) {
                contentView.setBackground(new DrawableBuilder().cornerRadius(DisplayUtils.dip2px(context, 4.0f)).solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color)).build());
            }
        }
        return super.onRoomStatusChange(isLive_);
    }

    public final void setGroupAwardCount(int count) {
        ((TextView) view.findViewById(R.id.tvAwardCount)).setText(String.valueOf(count));
    }

    /**
     * Refreshes the panel text only while it is reported visible; the model is rebuilt from the
     * live room each time.
     */
    public final void updateGroupAwardContent() {
        if (!isShowInfoWindow()) {
            return;
        }
        GroupAwardInfoModel model = getGroupAwardInfoModel();
        if (model != null) {
            setGroupAwardContent(model);
        }
    }

    /**
     * Chooses the corner from the badge's top and right edges against the parent's measured size.
     * For example, with a 1000x600 parent, a 200x150 panel and a badge at left 700, right 850, top
     * 500, bottom 560: 650 >= 600 and 1050 >= 1000, so LEFT_BOTTOM gives top margin 560-150=410
     * and left margin 700-200=500.
     */
    private void showGroupInfoPopupWindow() {
        int groupInfoWidth = context.getResources().getDimensionPixelSize(R.dimen.bjysc_award_info_width);
        int groupInfoHeight = context.getResources().getDimensionPixelSize(R.dimen.bjysc_award_info_height);
        int rightWidth = view.getRight();
        int rightHeight = view.getTop();
        if (parentView == null) {
            return;
        }
        boolean isOverHeight = rightHeight + groupInfoHeight >= parentView.getMeasuredHeight();
        boolean isOverWidth = rightWidth + groupInfoWidth >= parentView.getMeasuredWidth();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(groupInfoWidth, groupInfoHeight);
        if (isOverHeight && isOverWidth) {
            layoutParams.topMargin = view.getBottom() - groupInfoHeight;
            layoutParams.leftMargin = view.getLeft() - groupInfoWidth;
            groupPopupState = LEFT_BOTTOM;
        } else if (isOverHeight) {
            layoutParams.topMargin = view.getBottom() - groupInfoHeight;
            layoutParams.leftMargin = view.getRight();
            groupPopupState = RIGHT_BOTTOM;
        } else if (isOverWidth) {
            layoutParams.topMargin = view.getTop();
            layoutParams.leftMargin = view.getLeft() - groupInfoWidth;
            groupPopupState = LEFT_TOP;
        } else {
            layoutParams.topMargin = view.getTop();
            layoutParams.leftMargin = view.getRight();
            groupPopupState = RIGHT_TOP;
        }
        // The state recorded above must match this placement, so later moves flip from the correct
        // corner.
        parentView.addView(contentView, layoutParams);
        setGroupAwardContent(getGroupAwardInfoModel());
    }

    /**
     * Combines the current user's group id with that group's entry in the online group map and its
     * award count, which defaults to 0 when the award map has no entry.
     */
    private GroupAwardInfoModel getGroupAwardInfoModel() {
        GroupAwardInfoModel model = new GroupAwardInfoModel();
        int groupId = iRouter.getLiveRoom().getCurrentUser().getGroup();
        LPGroupItem groupItem = iRouter.getLiveRoom().getOnlineUserVM().getGroupMap().get(groupId);
        Integer count = iRouter.getLiveRoom().getToolBoxVM().getAwardGroupMap().get(groupId);
        if (count == null) {
            count = 0;
        }
        model.groupId = groupId;
        model.groupName = groupItem.groupItemModel.name;
        model.groupCount = groupItem.count;
        model.groupAwardCount = count;
        // Color.parseColor throws on a malformed color string; the exception is logged and
        // groupColor keeps its default.
        try {
            model.groupColor = Color.parseColor(groupItem.groupItemModel.color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        model.groupRank = getGroupRank(groupId);
        return model;
    }

    /**
     * A null model clears the name and falls back to a member count of 0 and a rank of 1.
     */
    private void setGroupAwardContent(GroupAwardInfoModel model) {
        if (contentView == null) {
            return;
        }
        TextView tvGroupName = contentView.findViewById(R.id.tv_group_name);
        View viewColor = contentView.findViewById(R.id.view_group_color);
        CircleColorView viewGroupColor = (CircleColorView) viewColor;
        TextView tvAwardCount = contentView.findViewById(R.id.tv_group_award_count);
        TextView tvGroupCount = contentView.findViewById(R.id.tv_group_count);
        TextView tvGroupRank = contentView.findViewById(R.id.tv_group_rank);
        tvGroupName.setText(model == null ? null : model.groupName);
        if (model != null) {
            viewGroupColor.setColor(model.groupColor);
        }
        tvAwardCount.setText(String.valueOf(model == null ? null : model.groupAwardCount));
        tvGroupCount.setText(this.context.getString(R.string.bjysc_group_count, model == null ? 0 : model.groupCount));
        tvGroupRank.setText(this.context.getString(R.string.bjysc_group_rank, model == null ? 1 : model.groupRank));
    }

    /**
     * Removes the panel from its parent if present; this also runs from onDestroy so the panel
     * does not outlive the badge.
     */
    public final void dismissInfoWindow() {
        if (!isShowInfoWindow()) {
            return;
        }
        if (parentView != null) {
            parentView.removeView(contentView);
        }
    }

    /**
     * A panel counts as hidden only when the parent is known and does not contain it.
     */
    private boolean isShowInfoWindow() {
        return !(parentView != null && parentView.indexOfChild(contentView) == -1);
    }

    private boolean isStateLeft() {
        return groupPopupState == LEFT_TOP || groupPopupState == LEFT_BOTTOM;
    }

    private boolean isStateTop() {
        return groupPopupState == LEFT_TOP || groupPopupState == RIGHT_TOP;
    }

    /**
     * 获取组排名
     *
     * @param groupId
     */
    private int getGroupRank(int groupId) {
        // Ranks every group that has an award count, highest first; groups missing from the award
        // map take no part.
        Map<Integer, Integer> groupMap = iRouter.getLiveRoom().getToolBoxVM().getAwardGroupMap();
        List<LPGroupItem> groups = new ArrayList<>();
        for (int id : groupMap.keySet()) {
            LPGroupItem item = new LPGroupItem(id);
            item.count = groupMap.get(id);
            groups.add(item);
        }

        // Descending by count, so rank 1 is the most awards.
        Collections.sort(groups, (o1, o2) -> o2.count - o1.count);
        int rankIndex = 0;
        int repeated = -1;
        int index = 0;
        // Competition ranking: tied groups share a rank and the next distinct count skips past
        // them. Trace with counts 5, 5, 3 and the target last: the first 5 gives rank 1, the
        // second 5 only bumps index to 1, and 3 adds index 2 for rank 3.
        for (LPGroupItem group : groups) {
            if (group.count == repeated) {
                index++;
            } else {
                index++;
                rankIndex += index;
                repeated = group.count;
                index = 0;
            }
            if (group.id == groupId) {
                break;
            }
        }
        // Returns 0 when the award map is empty, because the loop never runs.
        return rankIndex;
    }
}
