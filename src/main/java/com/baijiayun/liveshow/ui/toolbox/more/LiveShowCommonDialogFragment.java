/*
 * Gives subclasses a fixed bottom-panel frame. init fills the shared title from getTitle and wires
 * the close button, onViewCreated then calls initContent, and setWindowParams spans the window
 * across the screen's width at the bottom with the panel's animation style.
 */
package com.baijiayun.liveshow.ui.toolbox.more;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveuibase.base.BaseDialogFragment;

/**
 * Bottom panel of the live show with a title, a close button and a content area
 * ({@code fl_container}) that each subclass fills in initContent once the view exists.
 */
public abstract class LiveShowCommonDialogFragment extends BaseDialogFragment {

    @NonNull
    public abstract String getTitle();

    public abstract void initContent();

    @Override
    public int getLayoutId() {
        return R.layout.bjy_show_common_layout_fragment;
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState, @Nullable Bundle arguments) {
        hideTitleBar();
        ((TextView) contentView.findViewById(R.id.tv_title)).setText(getTitle());
        // dismissAllowingStateLoss lets the close button work even after the host's state has been
        // saved.
        contentView.findViewById(R.id.close_iv).setOnClickListener(v -> dismissAllowingStateLoss());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass's onViewCreated, so subclasses build their content last.
        initContent();
    }

    @Override
    public void setWindowParams(@NonNull WindowManager.LayoutParams windowParams) {
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height wraps the content, so the panel grows with what initContent adds.
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim;
    }
}
