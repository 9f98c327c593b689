package com.baijiayun.liveshow.ui.toolbox.speak;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveuibase.base.BaseDialogFragment;

import androidx.core.content.ContextCompat;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;

@Metadata(d1 = {"\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u0005\u001a\u00020\u0006H\u0014J\u001c\u0010\u0007\u001a\u00020\b2\b\u0010\t\u001a\u0004\u0018\u00010\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\nH\u0014J\u001a\u0010\f\u001a\u00020\b2\u0006\u0010\r\u001a\u00020\u000e2\b\u0010\t\u001a\u0004\u0018\u00010\nH\u0016J\u0010\u0010\u000f\u001a\u00020\b2\u0006\u0010\u0010\u001a\u00020\u0011H\u0014R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0012"}, d2 = {"Lcom/baijiayun/liveshow/ui/toolbox/speak/StudentSpeakMenuDialogFragment;", "Lcom/baijiayun/liveuibase/base/BaseDialogFragment;", "routerViewModel", "Lcom/baijiayun/liveshow/ui/base/LiveShowRouterViewModel;", "(Lcom/baijiayun/liveshow/ui/base/LiveShowRouterViewModel;)V", "getLayoutId", "", "init", "", "savedInstanceState", "Landroid/os/Bundle;", "arguments", "onViewCreated", "view", "Landroid/view/View;", "setWindowParams", "windowParams", "Landroid/view/WindowManager$LayoutParams;", "liveplayer-sdk-live-show_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class StudentSpeakMenuDialogFragment extends com.baijiayun.liveuibase.base.BaseDialogFragment {
    @NotNull()
    private final com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel routerViewModel;
    
    public StudentSpeakMenuDialogFragment() {
        this(null);
    }
    
    public StudentSpeakMenuDialogFragment(@NotNull()
    com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel routerViewModel) {
        super();
        this.routerViewModel = routerViewModel;
    }
    
    @java.lang.Override()
    public int getLayoutId() {
        return R.layout.bjy_show_speak_menu;
    }
    
    @java.lang.Override()
    public void init(@Nullable()
    android.os.Bundle savedInstanceState, @Nullable()
    android.os.Bundle arguments) {
        hideTitleBar();
        contentBackgroundColor(ContextCompat.getColor(contextReference, R.color.base_transparent));
    }
    
    @java.lang.Override()
    public void setWindowParams(@NotNull()
    android.view.WindowManager.LayoutParams windowParams) {
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim;
    }
    
    @java.lang.Override()
    public void onViewCreated(@NotNull()
    android.view.View view, @Nullable()
    android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (routerViewModel == null) {
            dismissAllowingStateLoss();
            return;
        }
        ((Button) getView().findViewById(R.id.speak_menu_cancel_button))
                .setOnClickListener(v -> dismissAllowingStateLoss());
        ((ConstraintLayout) getView().findViewById(R.id.speak_menu_container))
                .setOnClickListener(v -> dismissAllowingStateLoss());
        ((Button) getView().findViewById(R.id.speak_menu_video_button))
                .setOnClickListener(v -> {
                    routerViewModel.setOnlyAudio(false);
                    routerViewModel.getSpeakStatus().setValue(1);
                    dismissAllowingStateLoss();
                });
        ((Button) getView().findViewById(R.id.speak_menu_audio_button))
                .setOnClickListener(v -> {
                    routerViewModel.setOnlyAudio(true);
                    routerViewModel.getSpeakStatus().setValue(1);
                    dismissAllowingStateLoss();
                });
    }
    
    @java.lang.Override()
    public void onDestroyView() {
        super.onDestroyView();
    }
}
