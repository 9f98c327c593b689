package com.baijiayun.groupclassui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.models.LPStudyRoomNote;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

@kotlin.Metadata(d1 = {"\u00006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\t\u001a\u00020\nH\u0014J\u0012\u0010\u000b\u001a\u00020\f2\b\u0010\r\u001a\u0004\u0018\u00010\u000eH\u0014J\b\u0010\u000f\u001a\u00020\fH\u0016J\u001a\u0010\u0010\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000e2\b\u0010\u0011\u001a\u0004\u0018\u00010\u0012H\u0016J\u0010\u0010\u0013\u001a\u00020\f2\u0006\u0010\u0014\u001a\u00020\u0015H\u0014R\u001c\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\b\u00a8\u0006\u0016"}, d2 = {"Lcom/baijiayun/groupclassui/dialog/StudyNoteDialog;", "Lcom/baijiayun/groupclassui/base/BaseDialogFragment;", "()V", "studyRoomNote", "Lcom/baijiayun/livecore/models/LPStudyRoomNote;", "getStudyRoomNote", "()Lcom/baijiayun/livecore/models/LPStudyRoomNote;", "setStudyRoomNote", "(Lcom/baijiayun/livecore/models/LPStudyRoomNote;)V", "getLayout", "", "initView", "", "view", "Landroid/view/View;", "onStart", "onViewCreated", "savedInstanceState", "Landroid/os/Bundle;", "setWindowParams", "windowParams", "Landroid/view/WindowManager$LayoutParams;", "group-class_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class StudyNoteDialog extends com.baijiayun.groupclassui.base.BaseDialogFragment {
    @org.jetbrains.annotations.Nullable()
    private com.baijiayun.livecore.models.LPStudyRoomNote studyRoomNote;
    
    public StudyNoteDialog() {
        super();
    }
    
    @org.jetbrains.annotations.Nullable()
    public final com.baijiayun.livecore.models.LPStudyRoomNote getStudyRoomNote() {
        return studyRoomNote;
    }
    
    public final void setStudyRoomNote(@org.jetbrains.annotations.Nullable()
    com.baijiayun.livecore.models.LPStudyRoomNote studyRoomNote) {
        this.studyRoomNote = studyRoomNote;
    }
    
    @java.lang.Override()
    public int getLayout() {
        return R.layout.bjysc_dialog_study_note;
    }
    
    @java.lang.Override()
    public void initView(@org.jetbrains.annotations.Nullable()
    android.view.View view) {
    }
    
    @java.lang.Override()
    public void onViewCreated(@org.jetbrains.annotations.NotNull()
    android.view.View view, @org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) getView().findViewById(R.id.tvConfirm)).setBackground(new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_live_product_color))
                .cornerRadius(view.getContext().getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build());
        if (Build.VERSION.SDK_INT >= 21) {
            ((TextView) getView().findViewById(R.id.tvContent)).setLetterSpacing(0.05F);
        }
        ((TextView) getView().findViewById(R.id.tvConfirm)).setOnClickListener(v -> dismissAllowingStateLoss());
        LPStudyRoomNote note = this.studyRoomNote;
        if (note != null) {
            ((TextView) getView().findViewById(R.id.tvTitle)).setText(note.title);
            ((TextView) getView().findViewById(R.id.tvContent)).setText(note.content);
        }
    }
    
    @java.lang.Override()
    public void setWindowParams(@org.jetbrains.annotations.NotNull()
    android.view.WindowManager.LayoutParams windowParams) {
        super.setWindowParams(windowParams);
        windowParams.width = DisplayUtils.dip2px(getContext(), 500.0F);
        windowParams.height = DisplayUtils.dip2px(getContext(), 340.0F);
        windowParams.gravity = Gravity.CENTER;
    }
    
    @java.lang.Override()
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
        Dialog currentDialog = getDialog();
        Window window = currentDialog == null ? null : currentDialog.getWindow();
        if (window != null) {
            Context context = getContext();
            if (context == null) {
                throw new NullPointerException();
            }
            window.setBackgroundDrawable(new DrawableBuilder().rectangle()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                    .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .build());
        }
    }
    
    @java.lang.Override()
    public void onDestroyView() {
        super.onDestroyView();
    }
}
