/*
 * Base page of the setting window: onCreateView inflates the subclass's layout, wraps it in a
 * QueryPlus, records the orientation and the room's RTC type, then calls init, and onDestroyView
 * calls dispose before the view goes. setRouterViewModel must be called before the view is
 * created, since onCreateView and every room helper read the room through it. The helpers below
 * read or change room state for subclasses, and checkClickable throttles repeated taps.
 */
package com.baijiayun.liveuibase.widgets.setting;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveuibase.base.QueryPlus;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * A page of the setting window: shows the layout of {@link #getLayoutId()}, offers a QueryPlus ($)
 * on it and the room's state through the window's {@link RouterViewModel}, then runs
 * {@link #init(Bundle)}; {@link #dispose()} runs when the page's view goes.
 */
public abstract class BaseSettingFragment extends Fragment {

    /** Taps closer together than this are refused by {@link #checkClickable(String)}. */
    private static final long CLICK_INTERVAL_MS = 1000;

    protected RouterViewModel routerViewModel;
    protected QueryPlus $;
    /**
     * Taken once, when the view is created.
     */
    protected boolean isPortrait;
    /** The room's RTC engine type (LPRoomInfo.webRTCType). */
    protected int webrtcType;
    /**
     * Zero until the first accepted tap, which checkClickable treats as having no earlier tap.
     */
    private long lastClickTime;

    public void setRouterViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    public abstract int getLayoutId();

    /** Releases what the page subscribed to. */
    public abstract void dispose();

    /** Builds the page on its views. */
    public void init(@Nullable Bundle savedInstanceState) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        $ = QueryPlus.with(view);
        isPortrait = DisplayUtils.isPortrait(inflater.getContext());
        LiveRoom room = routerViewModel.getLiveRoom();
        // A room with no room info counts as type 0, so enableMusicMode is false for it.
        webrtcType = room.getRoomInfo() == null ? 0 : room.getRoomInfo().webRTCType;
        // Runs last, so init can already use $, isPortrait and webrtcType.
        init(savedInstanceState);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases the page's subscriptions before the fragment's view is torn down.
        dispose();
        super.onDestroyView();
    }

    protected boolean isClassStart() {
        return routerViewModel.getLiveRoom().isClassStarted();
    }

    protected boolean isTeacherOrAssistant() {
        return routerViewModel.getLiveRoom().isTeacherOrAssistant();
    }

    protected LPConstants.TemplateType getTemplateType() {
        return routerViewModel.getLiveRoom().getTemplateType();
    }

    /** The room's "students are forbidden to turn PPT pages" state (the room's name for it). */
    protected boolean getStudentSwitchPPTState() {
        return routerViewModel.getLiveRoom().getStudentSwitchPPTState();
    }

    protected LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return routerViewModel.getLiveRoom().getPartnerConfig();
    }

    /** Music mode is a setting of the RTC recorder, offered on the newer engines (as the beauty page). */
    protected boolean enableMusicMode() {
        // Type 3 and above qualify; for example, type 2 returns false.
        return webrtcType >= 3;
    }

    /** Lets the shown PPT take marks on external courseware or not. */
    protected void setRemarksEnable(boolean enable) {
        // When no PPT view has been published yet, the call has no effect.
        PPTView pptView = routerViewModel.getPptViewData().getValue();
        if (pptView != null) {
            pptView.setRemarksEnable(enable);
        }
    }

    /**
     * The PPT preview switch: position 0 (checked, as the page shows it when not forbidden) lets
     * students turn pages, any other position forbids it.
     */
    protected void switchChangePPTEnable(int position) {
        // For example, position 1 sends a request to forbid page turning, and position 0 sends one
        // to allow it.
        routerViewModel.getLiveRoom().requestForbidStudentSwitchPPT(position != 0);
    }

    /** False, with the tip shown, when the previous tap was less than a second ago. */
    protected boolean checkClickable(String tip) {
        long now = SystemClock.elapsedRealtime();
        // Refused taps don't move lastClickTime. With taps at 5000, 5600 and 6100 ms, the second
        // is refused (600 ms after the first) and the third is accepted (1100 ms after the first).
        // elapsedRealtime keeps counting even when the wall clock changes.
        if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL_MS) {
            showToastMessage(tip);
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public void showToastMessage(String message) {
        // There is no context once the fragment is detached, so the toast is skipped then.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
