package com.baijiayun.liveuibase.speaklist;

import android.view.View;

import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * The base of the switchable items: where the item stands ({@link #status}), a click on its view
 * opens its options, maximising sends it to the main video area in the PPT's place, and full
 * screen is entered and left from the status it had.
 */
public abstract class BaseSwitchItem implements Switchable {

    /** The screen's router view model (the EE layout flag, the main video signals). */
    protected final RouterViewModel routerListener;
    protected SwitchableStatus status = SwitchableStatus.MainVideo;
    private SwitchableStatus statusBeforeFullScreen = SwitchableStatus.MainVideo;

    public BaseSwitchItem(RouterViewModel routerViewModel) {
        this.routerListener = routerViewModel;
    }

    public SwitchableStatus getStatus() {
        return status;
    }

    /** A click on the item's view opens its options. */
    protected void registerClickEvent(View view) {
        view.setOnClickListener(v -> showOptionDialog());
    }

    public abstract void showOptionDialog();

    /** Locally: the item takes the main area (the PPT's place). */
    @Override
    public void switchPPTVideoSync() {
        status = SwitchableStatus.MaxScreen;
        routerListener.getSwitch2MainVideo().setValue(this);
    }

    public boolean supportSwitchFull() {
        return true;
    }

    public boolean isInFullScreen() {
        return status == SwitchableStatus.FullScreen;
    }

    /** Already maximised, it can't be swapped with the PPT again. */
    public boolean canSwitchPPTAndMainVideo() {
        return status != SwitchableStatus.MaxScreen;
    }

    @Override
    public void switchToFullScreen(boolean fullScreen) {
        if (fullScreen && status != SwitchableStatus.FullScreen) {
            statusBeforeFullScreen = status;
            status = SwitchableStatus.FullScreen;
        } else if (!fullScreen && status == SwitchableStatus.FullScreen) {
            status = statusBeforeFullScreen;
        }
    }
}
