/*
 * A floating window with two tabs, all online users and hands-up users, held in a ViewPager. The
 * window has its own OnlineUserPresenter, which updates the user counts in the tab titles and a
 * tip dot on the hands-up tab. onCreateView subscribes to two router events: the last
 * replacement-user status is stored, and a seat-full event opens a replacement window built with
 * that status. When the room connects, onRoomStatusChange runs initView; when it disconnects, it
 * runs destroy. A call to startHandsUpList that arrives before the tabs exist is saved as a flag
 * and applied at the end of initView.
 */
package com.baijiayun.groupclassui.user;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.util.ReplaceWindowGenerateUtil;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;
import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class OnlineUserWindow extends InteractiveBaseWindow implements IUserInteractionListener {

    private ViewPager viewPager;
    private AllOnlineUserListFragment onlineUserListFragment;
    private HandsUpUserListFragment handsUpUserListFragment;
    private TabLayout.Tab handsUpTab;
    private TabLayout.Tab onlineUserTab;

    private OnlineUserPresenter onlineUserPresenter;
    /**
     * True once the hands-up tab has been seen; the tip dot shows only when there are applicants
     * and this is false.
     */
    private boolean hasCheck;

    private Context context;
    private TextView handsUpTabTv;
    private TextView onlineUserTabTv;
    private Disposable disposableOfSeatFull;
    private Disposable disposableOfSeatFullUserAdd;
    private ReplaceUserWithStatus userWhenFullActiveAdd;
    /**
     * Set when startHandsUpList is called before the hands-up tab exists.
     */
    private boolean startHandsUpList;

    public OnlineUserWindow(Context context) {
        super(context);
    }

    private void onCloseClick(View view) {
        onlineUserPresenter.closeWindow();
    }

    /**
     * The Boolean value is ignored; any event on this subject opens the seat-full window.
     */
    private void onSeatFull(Boolean checkFull) throws Exception {
        notifyCurrentSeatFull();
    }

    /**
     * Keeps the most recent status for showFullDialog. There is no observeOn on this subscription,
     * so it runs on the publisher's thread.
     */
    private void setUserWhenFullActiveAdd(ReplaceUserWithStatus status) throws Exception {
        userWhenFullActiveAdd = status;
    }

    /**
     * Builds new fragments and a new presenter on each call. The context checked below is the one
     * stored in onCreateView.
     */
    private void initView(View view) {
        setAllowTouch(false);
        handsUpUserListFragment = HandsUpUserListFragment.newInstance();
        onlineUserListFragment = AllOnlineUserListFragment.newInstance();
        viewPager = view.findViewById(R.id.online_user_viewpager);
        TabLayout tabLayout = view.findViewById(R.id.user_tab);
        onlineUserPresenter = new OnlineUserPresenter(this);
        onlineUserPresenter.setRouter(iRouter);
        // If the context is not a FragmentActivity, setup stops here: no tabs, no close button and
        // no presenter subscription. handsUpTab then stays null, so startHandsUpList keeps
        // deferring.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        // The pages live in the activity's fragment manager, not in this window, which is why
        // destroy removes them by hand. Page 0 is the full list and page 1 is the hands-up list.
        viewPager.setAdapter(new FragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return position == 0 ? onlineUserListFragment : handsUpUserListFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: with 3 applicants and page 0 shown, hasCheck is false and the dot
                // shows; selecting page 1 sets hasCheck and hides the dot.
                if (position == 1) {
                    hasCheck = true;
                }
                if (onlineUserPresenter.getHandsUpUserCount() > 0 && !hasCheck) {
                    handsupTip.setVisibility(View.VISIBLE);
                } else {
                    handsupTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // setupWithViewPager creates the tabs from the adapter, so tab index 0 and 1 match the
        // pages above.
        tabLayout.setupWithViewPager(viewPager);
        onlineUserTab = tabLayout.getTabAt(0);
        handsUpTab = tabLayout.getTabAt(1);
        // Normal state: the top two corners are rounded by 2dp and there is a 0.5dp stroke.
        // Selected state: the same shape filled with the theme product colour. Both tabs use these
        // same two drawables.
        Drawable tabLeftDrawableNormal = new DrawableBuilder()
                .rectangle()
                .cornerRadii(com.baijiayun.liveuibase.utils.DisplayUtils.dip2px(context, 2.0f), com.baijiayun.liveuibase.utils.DisplayUtils.dip2px(context, 2.0f), 0, 0)
                .strokeWidth(DisplayUtils.dip2px(context, 0.5f))
                .strokeColor(ContextCompat.getColor(context, R.color.bjysc_bg_stroke))
                .build();
        Drawable tabLeftDrawableSelected = new DrawableBuilder()
                .rectangle()
                .cornerRadii(com.baijiayun.liveuibase.utils.DisplayUtils.dip2px(context, 2.0f), com.baijiayun.liveuibase.utils.DisplayUtils.dip2px(context, 2.0f), 0, 0)
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .build();
        // Text colour switches between two theme colours depending on whether the tab is selected.
        ColorStateList tabColor = DisplayUtils.getColorStateList(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color), ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color), BaseUIConstant.ResStateType.selected);
        if (handsUpTab != null) {
            handsUpTab.setCustomView(R.layout.user_dialog_tab_left_item);
            // requireNonNull throws if the custom view was not set. The tip dot lives inside this
            // tab's custom layout.
            handsUpTabTv = Objects.requireNonNull(handsUpTab.getCustomView()).findViewById(R.id.left_tab_tv);
            handsupTip = Objects.requireNonNull(handsUpTab.getCustomView()).findViewById(R.id.view_tip);
            handsUpTabTv.setText(context.getString(R.string.hands_up_user, onlineUserPresenter.getHandsUpUserCount()));
            handsUpTabTv.setTextColor(tabColor);
            handsUpTabTv.setBackground(new StateListDrawableBuilder().normal(tabLeftDrawableNormal).selected(tabLeftDrawableSelected).build());
        }
        if (onlineUserTab != null) {
            onlineUserTab.setCustomView(R.layout.user_dialog_tab_right_item);
            onlineUserTabTv = Objects.requireNonNull(onlineUserTab.getCustomView()).findViewById(R.id.right_tab_tv);
            onlineUserTabTv.setText(context.getString(R.string.all_online_user, onlineUserPresenter.getAllUserCount()));
            onlineUserTabTv.setTextColor(tabColor);
            onlineUserTabTv.setBackground(new StateListDrawableBuilder().normal(tabLeftDrawableNormal).selected(tabLeftDrawableSelected).build());
        }
        ImageView onlineUserCloseIV = view.findViewById(R.id.online_user_close_iv);
        onlineUserCloseIV.setOnClickListener(this::onCloseClick);
        // Subscribed last, after the tab text views exist, because the presenter's callbacks write
        // to them.
        onlineUserPresenter.subscribe();
        // a request to open the hands-up list arrived before the tabs existed
        if (startHandsUpList) {
            if (handsUpTab != null) {
                handsUpTab.select();
            }
        }
    }

    /**
     * Removes this window's two pages from the activity's manager, one transaction each. commit()
     * only schedules the removal, so it completes after this method returns.
     */
    private void removeAllFragment() {
        // context is set only in onCreateView; before that there is nothing to remove. A non-null
        // context must be an AppCompatActivity for the casts below.
        if (context == null) {
            return;
        }
        List<Fragment> fragmentList = ((AppCompatActivity) context).getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment != null && (fragment == onlineUserListFragment || fragment == handsUpUserListFragment)) {
                ((AppCompatActivity) context).getSupportFragmentManager()
                        .beginTransaction()
                        .remove(fragment)
                        .commit();

            }
        }
    }

    /**
     * Stops the presenter, page listeners and both router subscriptions, then removes the pages.
     * onCreateView subscribes to the router events again when it runs.
     */
    public void destroy() {
        if (onlineUserPresenter != null) {
            onlineUserPresenter.destroy();
        }
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
        LPRxUtils.dispose(disposableOfSeatFull);
        LPRxUtils.dispose(disposableOfSeatFullUserAdd);
        removeAllFragment();
    }


    @Override
    public void notifyUserDataChange() {

    }

    @Override
    public void notifyCurrentSeatFull() {
        showFullDialog();
    }

    @Override
    public void notifyActiveUserDataChange() {

    }

    @Override
    public void notifyForbidStatus() {

    }

    @Override
    public void notifyHandsUpUserDataSetChange() {
        // hasCheck is taken from the tab's current selection, not kept from earlier visits.
        // Example: after viewing page 1 and going back to page 0, a new applicant turns hasCheck
        // false and shows the dot again.
        hasCheck = handsUpTab.isSelected();
        if (onlineUserPresenter.getHandsUpUserCount() > 0 && !hasCheck) {
            handsupTip.setVisibility(View.VISIBLE);
        } else {
            handsupTip.setVisibility(View.GONE);
        }
        // The hands_up_user string is formatted with the current applicant count.
        handsUpTabTv.setText(context.getString(R.string.hands_up_user, onlineUserPresenter.getHandsUpUserCount()));
    }

    @Override
    public void notifyForbidHandUp(boolean forbid) {

    }

    @Override
    public void notifyOnlineUserCountChange() {
        onlineUserTabTv.setText(context.getString(R.string.all_online_user, onlineUserPresenter.getAllUserCount()));
    }

    @Override
    public void showBlockedUserFreeAllUI() {
    }

    @Override
    public void notifySpeakApplyResult() {

    }

    @Override
    public void notifyStudyRoomSwitch() {

    }

    @Override
    public void notifyOnlineUserDataSetChange() {

    }

    @Override
    public View onCreateView(Context context) {
        View view = View.inflate(context, R.layout.bjy_group_dialog_online_user, null);
        view.setBackground(ThemeDataUtil.getCommonWindowBg(context));
        // Stored for initView, removeAllFragment and showFullDialog.
        this.context = context;
        // Earlier subscriptions are disposed first, so a repeated onCreateView does not leave two
        // handlers on the same event.
        LPRxUtils.dispose(disposableOfSeatFull);
        LPRxUtils.dispose(disposableOfSeatFullUserAdd);
        disposableOfSeatFull = iRouter.getPublishSubjectByKey(EventCode.NotifyCurrentSeatFull)
                .ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSeatFull);
        disposableOfSeatFullUserAdd = iRouter.getPublishSubjectByKey(EventCode.UserWhenFullActiveAdd)
                .ofType(ReplaceUserWithStatus.class)
                .subscribe(this::setUserWhenFullActiveAdd);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (onlineUserPresenter != null) {
            // Only the presenter is released here; destroy() does the full teardown.
            onlineUserPresenter.destroy();
        }
    }

    @Override
    public boolean onRoomStatusChange(boolean connected) {
        // Acts only when the base class reports a change. A disconnect tears the window down, and
        // a reconnect rebuilds it from the current view. The method returns true in every case.
        if (super.onRoomStatusChange(connected)) {
            if (!connected) {
                destroy();
            } else {
                initView(view);
            }
        }
        return true;
    }

    private View handsupTip;

    /**
     * Selects the hands-up tab now if it exists; otherwise the flag makes initView select it
     * later.
     */
    public void startHandsUpList() {
        if (handsUpTab != null) {
            handsUpTab.select();
        } else {
            startHandsUpList = true;
        }
    }

    private void showFullDialog() {
        // A destroyed or finishing activity cannot host a new window, so nothing is shown.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Any Activity context is cast to GroupClassActivity. userWhenFullActiveAdd is null until
        // the first UserWhenFullActiveAdd event arrives.
        if (context instanceof Activity) {
            ReplaceWindowGenerateUtil.generateWindow((GroupClassActivity) context, iRouter, userWhenFullActiveAdd);
        }
    }
}
