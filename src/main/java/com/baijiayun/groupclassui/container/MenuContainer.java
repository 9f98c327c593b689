/*
 * Hosts a single menu window whose kind depends on the room's small-class template. On a
 * successful join, onRoomStatusChange calls initTemplate, which first releases the old menu and
 * then adds a fresh one. A failed join or onDestroy calls release, which clears the shared
 * compositeDisposable and destroys the window. The router comes from the base layer, and the menu
 * is only built once a live room exists.
 */
package com.baijiayun.groupclassui.container;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.groupclassui.window.bottommenu.BottomMenuWindow;
import com.baijiayun.groupclassui.window.bottommenu.LeftMenuWindow;
import com.baijiayun.livecore.context.LPConstants;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * desc:底部菜单和左侧菜单容器
 */
public class MenuContainer extends BaseLayer {

    private final String TAG = MenuContainer.class.getCanonicalName();
    /**
     * Holds whichever menu is on screen: a LeftMenuWindow or a BottomMenuWindow, or null after
     * release.
     */
    private InteractiveBaseWindow bottomMenuWindow;

    public MenuContainer(@NonNull Context context) {
        this(context, null);
    }

    public MenuContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Does nothing until a router with a live room is present. Every successful join calls this
     * again, and the new menu replaces the one before.
     */
    public void initTemplate() {
        if (router == null || router.getLiveRoom() == null) {
            return;
        }
        // Releasing first removes the previous menu and its subscriptions, so a rejoin never
        // leaves two menus stacked.
        release();
        // The one-on-one template gets a left menu with wrap-content width and full height. Every
        // other template gets a bottom menu with the container's default layout params.
        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            bottomMenuWindow = new LeftMenuWindow(getContext());
            addView(bottomMenuWindow.getView(), layoutParams);
        } else {
            bottomMenuWindow = new BottomMenuWindow(getContext());
            addView(bottomMenuWindow.getView());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public boolean onRoomStatusChange(boolean joinClassSuccess) {
        if (super.onRoomStatusChange(joinClassSuccess)) {
            if (joinClassSuccess) {
                initTemplate();
            } else {
                release();
            }
        }
        return true;
    }

    /**
     * Clears the subscriptions, then removes and destroys the current menu window. Nulling the
     * field makes a second call harmless.
     */
    private void release() {
        compositeDisposable.clear();
        if (bottomMenuWindow != null) {
            removeWindow(bottomMenuWindow);
            bottomMenuWindow.onDestroy();
        }
        bottomMenuWindow = null;
    }

}
