/*
 * Builds a popup that lists each enabled award type of the live room as a row with an icon and the
 * number of that award the target user has received, and reports a tapped award type to the
 * caller. show builds the rows, reads the room layout and starts two subscriptions: room layout
 * switches dismiss the popup, and award events refresh the cached counts and the matching rows.
 * tvAwardCounts links each award key to its count view, and awardUserInfo holds the counts that
 * getCountFromModel formats. Dismissal clears the rows and subscriptions and records the time, so
 * each show rebuilds everything from current room data.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import androidx.lifecycle.Lifecycle;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.CompositeDisposable;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.RouterListener;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AwardPopupWindow extends BaseAutoArrangePopupWindow {

    private RelativeLayout contentView;
    private IUserModel userModel;
    private RouterListener routerListener;
    private IOnItemClickListener onItemClickListener;

    /**
     * -1 means never dismissed; against current epoch milliseconds the 200 ms check in show always
     * passes, so the first show proceeds.
     */
    private long lastDismissTime = -1;

    /**
     * Rebuilt by every generateContentView; lets award events update one row's text without
     * rebuilding the list.
     */
    private HashMap<String, TextView> tvAwardCounts;

    /**
     * Award counts for the current userModel; while null, every row shows "0".
     */
    private LPAwardUserInfo awardUserInfo;

    /**
     * Set in subscribe, which show calls before it uses this to pick the popup direction.
     */
    private boolean isGalleryLayout;

    /**
     * Emptied with clear on dismiss and destroy, which leaves it usable, so the next show can add
     * new subscriptions.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void initViewDataHashMap() {
    }

    public interface IOnItemClickListener {
        void onItemClick(IUserModel userModel, String type);
    }

    /**
     * A blank LPUserModel keeps userModel non-null, so show does not return early.
     */
    public AwardPopupWindow(Context context, IOnItemClickListener onItemClickListener) {
        this(context, new LPUserModel(), onItemClickListener);
    }

    /**
     * Starts with no user model; show does nothing until setUserModel supplies one.
     */
    public AwardPopupWindow(Context context, Lifecycle lifecycle, IOnItemClickListener onItemClickListener) {
        this(context, null, lifecycle, onItemClickListener);
    }

    public AwardPopupWindow(Context context, IUserModel userModel, IOnItemClickListener onItemClickListener) {
        super(context);
        init(context, userModel, onItemClickListener);
    }

    public AwardPopupWindow(Context context, IUserModel userModel, Lifecycle lifecycle, IOnItemClickListener onItemClickListener) {
        super(context, lifecycle);
        init(context, userModel, onItemClickListener);
    }

    /**
     * In a Multi-type group class, teachers and assistants may award anyone, group teachers or
     * assistants only users whose group equals their own (compared with ==), and everyone else
     * nobody. In any other started class only teachers and assistants may award; before class
     * starts or without a room, nobody may.
     */
    private boolean canAward(IUserModel userModel) {
        boolean can = false;
        if (routerListener.getLiveRoom() == null || !routerListener.getLiveRoom().isClassStarted()) {
            can = false;
        } else if (routerListener.getLiveRoom().getRoomInfo().roomType == LPConstants.LPRoomType.Multi && routerListener.getLiveRoom().isGroupClass()) {
            //分组直播
            if (routerListener.getLiveRoom().isTeacherOrAssistant()) {
                //老师、助教可以打赏任意人
                can = true;
            } else if (routerListener.getLiveRoom().isGroupTeacherOrAssistant()) {
                //分组老师（助教）只可以打赏自己小组的学生
                if (userModel == null) {
                    can = false;
                } else if (routerListener.getLiveRoom().getCurrentUser().getGroup() == userModel.getGroup()) {
                    can = true;
                }
            }
        } else {
            can = routerListener.getLiveRoom().isTeacherOrAssistant();
        }

        return can;
    }

    /**
     * Rows are stacked vertically: the first has no BELOW rule and sits at the top, each later row
     * goes below the previous one. Configs with isEnable other than 1 get no row and no count
     * view.
     */
    private void generateContentView(RelativeLayout contentView) {
        if (routerListener.getLiveRoom() == null) return;
        contentView.setBackground(ThemeDataUtil.getCommonWindowBgWithBorder(context));
        tvAwardCounts = new HashMap<>();
        int offset = context.getResources().getDimensionPixelOffset(R.dimen.bjy_base_award_popup_window_item_margin);
        int iconWidthHeight = context.getResources().getDimensionPixelSize(R.dimen.bjy_base_award_popup_window_icon_size);
        int countTvWithHeight = context.getResources().getDimensionPixelOffset(R.dimen.bjy_base_award_popup_window_award_count_tv_width);
        int titleMainColor = ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color);
        RelativeLayout lastView = null;
        RelativeLayout currentView;
        LPAwardConfig[] awardConfigs = routerListener.getLiveRoom().getAwardConfigs();

        for (LPAwardConfig awardConfig : awardConfigs) {
            if (awardConfig.isEnable != 1) {
                continue;
            }
            currentView = new RelativeLayout(context);
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(LPConstants.getAwardTypeDrawable(awardConfig.key, LPConstants.AwardTypeDrawable.Logo));
            // A generated id is needed so the count view can be placed END_OF the icon.
            iconView.setId(View.generateViewId());
            currentView.addView(iconView, new RelativeLayout.LayoutParams(iconWidthHeight, iconWidthHeight));

            TextView tvCount = new TextView(context);
            RelativeLayout.LayoutParams tvCountParams = new RelativeLayout.LayoutParams(countTvWithHeight, iconWidthHeight);
            tvCountParams.addRule(RelativeLayout.CENTER_VERTICAL);
            tvCountParams.addRule(RelativeLayout.END_OF, iconView.getId());
            tvCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bjy_base_award_popup_window_text_size));
            tvCount.setTextColor(titleMainColor);
            // Shows the count cached at build time; onAwardUpdated keeps it current afterwards.
            tvCount.setText(getCountFromModel(awardConfig.key));
            tvCount.setLayoutParams(tvCountParams);
            tvCount.setGravity(Gravity.CENTER_VERTICAL);
            currentView.addView(tvCount, tvCountParams);
            tvAwardCounts.put(awardConfig.key, tvCount);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The row's own id lets the next row be anchored BELOW it.
            currentView.setId(View.generateViewId());
            if (lastView != null) {
                layoutParams.addRule(RelativeLayout.BELOW, lastView.getId());
            }
            layoutParams.setMargins(offset, offset, offset, offset);
            lastView = currentView;
            currentView.setOnClickListener(v -> onAwardConfigClick(awardConfig, v));
            contentView.addView(currentView, layoutParams);
        }
    }

    /**
     * Example: typeCount {"like": 3} gives "3" for "like" and "0" for an absent key; a null
     * awardUserInfo or typeCount also gives "0".
     */
    private String getCountFromModel(String awardType) {
        String returnCount = "0";
        if (awardUserInfo != null && awardUserInfo.typeCount != null) {
            Integer count = awardUserInfo.typeCount.get(awardType);
            count = (count == null ? 0 : count);
            returnCount = String.valueOf(count);
        }
        return returnCount;
    }

    private void onAwardConfigClick(LPAwardConfig item, View v) {
        onItemClick(item.key);
    }

    /**
     * The context must implement RouterListener, otherwise a RuntimeException is thrown; every
     * room lookup in this class goes through it.
     */
    private void init(Context context, IUserModel userModel, IOnItemClickListener onItemClickListener) {
        this.userModel = userModel;
        if (!(context instanceof RouterListener)) {
            throw new RuntimeException("context is not extends RouterListener");
        }
        this.routerListener = (RouterListener) context;
        this.onItemClickListener = onItemClickListener;
        contentView = new RelativeLayout(context);
        initCustomOffset(-8, -4);
        createView(contentView, false);
        setDirectionMode(1);
        setOnDismissListener(() -> onPopupDismissed());
    }

    /**
     * Removing the rows makes the next show rebuild them from the current award configs instead of
     * adding duplicates.
     */
    private void onPopupDismissed() {
        lastDismissTime = System.currentTimeMillis();
        contentView.removeAllViews();
        unSubscribe();
    }

    private void onRoomLayoutChanged(LPConstants.RoomLayoutMode roomLayoutMode) throws Exception {
        dismiss();
    }

    /**
     * Every path ends in dismiss; the listener is called only when the room exists and canAward
     * allows the current userModel.
     */
    private void onItemClick(String awardKey) {

        if (routerListener.getLiveRoom() == null) {
            dismiss();
            return;
        }

        if (!canAward(userModel)) {
            dismiss();
            return;
        }

        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(userModel, awardKey);
        }
        dismiss();
    }

    /**
     * Cached events always pass; live events pass only when aimed at this user's number or at
     * "-1".
     */
    private boolean shouldHandleAward(LPInteractionAwardModel awardModel) throws Exception {
        return awardModel.isFromCache || awardModel.value.to.equals(userModel.getNumber()) || awardModel.value.to.equals("-1");//"-1" 全员
    }

    /**
     * Returns without subscribing when there is no room. The stored award value is applied first
     * so counts are seeded before any live event arrives.
     */
    private void subscribe() {
        if (routerListener.getLiveRoom() == null) {
            return;
        }
        isGalleryLayout = routerListener.getLiveRoom().getCurrentRoomLayout() == LPConstants.RoomLayoutMode.GALLERY;
        updateAwardCount(routerListener.getLiveRoom().getAwardValue());
        compositeDisposable.add(routerListener.getLiveRoom().getObservableOfRoomLayoutSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(roomLayoutMode -> onRoomLayoutChanged(roomLayoutMode))
        );
        compositeDisposable.add(routerListener.getLiveRoom()
                .getObservableOfAward()
                .ofType(LPInteractionAwardModel.class)
                .filter(lpInteractionAwardModel -> shouldHandleAward(lpInteractionAwardModel))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(awardModel -> onAwardUpdated(awardModel))
        );
    }

    /**
     * A cached event refreshes every row; a live event refreshes only its award type's row, and a
     * type with no row (not enabled) is skipped because the map returns null.
     */
    private void onAwardUpdated(LPInteractionAwardModel awardModel) throws Exception {
        updateAwardCount(awardModel);
        if (awardModel.isFromCache) {
            //initial load, update all
            for (Map.Entry<String, TextView> entry : tvAwardCounts.entrySet()) {
                entry.getValue().setText(getCountFromModel(entry.getKey()));
            }
        } else {
            TextView view = tvAwardCounts.get(awardModel.value.awardType);
            if (view != null) view.setText(getCountFromModel(awardModel.value.awardType));
        }
    }

    private void unSubscribe() {
        compositeDisposable.clear();
    }

    /**
     * A null model keeps the previous counts. A model with no entry for this user's number sets
     * awardUserInfo to null, so rows then show "0".
     */
    private void updateAwardCount(LPInteractionAwardModel iInteractionAwardModel) {
        if (iInteractionAwardModel == null) return;
        awardUserInfo = iInteractionAwardModel.value.recordAwardAll.recordAward.get(userModel.getNumber());
    }

    /**
     * Drops the subscriptions and the references to the listener and the router context.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.clear();
        onItemClickListener = null;
        routerListener = null;
    }

    /**
     * Affects the next permission check, event filter and count lookup.
     */
    public void setUserModel(IUserModel userModel) {
        this.userModel = userModel;
    }

    @Override
    public void show(View targetView) {
        if (userModel == null) return;
        // Ignores a show within 200 ms of the last dismissal: dismissed at t=1000, a show at 1150
        // does nothing, one at 1250 rebuilds and shows.
        if (System.currentTimeMillis() - lastDismissTime > 200) {
            generateContentView(contentView);
            subscribe();
            // Direction is 1 in gallery layout and -1 otherwise, as read in subscribe.
            showWithViewOfDirection(targetView, isGalleryLayout ? 1 : -1);
        }
    }
}
