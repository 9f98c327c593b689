package com.baijiayun.groupclassui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import androidx.appcompat.widget.AppCompatImageView;

import io.reactivex.schedulers.Schedulers;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.zxing.ZxingUtils;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

@kotlin.Metadata(d1 = {"\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0005\u001a\u00020\u0006H\u0014J\u0012\u0010\u0007\u001a\u00020\b2\b\u0010\t\u001a\u0004\u0018\u00010\nH\u0014J\b\u0010\u000b\u001a\u00020\bH\u0016J\b\u0010\f\u001a\u00020\bH\u0016J\u001a\u0010\r\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\b\u0010\u000e\u001a\u0004\u0018\u00010\u000fH\u0016J\u0010\u0010\u0010\u001a\u00020\b2\u0006\u0010\u0011\u001a\u00020\u0012H\u0014R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0013"}, d2 = {"Lcom/baijiayun/groupclassui/dialog/QRcodeDialog;", "Lcom/baijiayun/groupclassui/base/BaseDialogFragment;", "()V", "qrCodeDispose", "Lio/reactivex/disposables/Disposable;", "getLayout", "", "initView", "", "view", "Landroid/view/View;", "onDestroyView", "onStart", "onViewCreated", "savedInstanceState", "Landroid/os/Bundle;", "setWindowParams", "windowParams", "Landroid/view/WindowManager$LayoutParams;", "group-class_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class QRcodeDialog extends com.baijiayun.groupclassui.base.BaseDialogFragment {
    private io.reactivex.disposables.Disposable qrCodeDispose;
    
    public QRcodeDialog() {
        super();
    }
    
    @java.lang.Override()
    public void initView(@org.jetbrains.annotations.Nullable()
    android.view.View view) {
    }
    
    @java.lang.Override()
    public int getLayout() {
        return R.layout.bjy_group_qrcode_dialog;
    }
    
    @java.lang.Override()
    public void onDestroyView() {
        super.onDestroyView();
        LPRxUtils.dispose(qrCodeDispose);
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
                    .cornerRadius(DisplayUtils.dip2px(context, 4.0F))
                    .build());
        }
    }
    
    @java.lang.Override()
    public void onViewCreated(@org.jetbrains.annotations.NotNull()
    android.view.View view, @org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        final String url = arguments == null ? null : arguments.getString("url");
        if (url != null) {
            final int size = view.getResources().getDimensionPixelSize(R.dimen.bjy_base_ascamera_qrcode_size);
            // Builds the QR code bitmap on a scheduler and shows it once it is ready
            qrCodeDispose = Observable.<Bitmap>create(emitter -> {
                Bitmap bitmap = ZxingUtils.generateQRCodeBitmap(url, size, size);
                if (bitmap != null) {
                    emitter.onNext(bitmap);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bitmap -> ((AppCompatImageView) getView().findViewById(R.id.ivQRcode)).setImageBitmap(bitmap));
        }
        ((AppCompatImageView) getView().findViewById(R.id.ivClose)).setOnClickListener(v -> dismiss());
        if (Build.VERSION.SDK_INT >= 21) {
            ((AppCompatImageView) getView().findViewById(R.id.ivClose))
                    .setImageTintList(ColorStateList.valueOf(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(),
                            R.attr.base_theme_bottom_menu_text_color)));
        }
    }
    
    @java.lang.Override()
    public void setWindowParams(@org.jetbrains.annotations.NotNull()
    android.view.WindowManager.LayoutParams windowParams) {
        super.setWindowParams(windowParams);
        windowParams.width = getResources().getDimensionPixelSize(R.dimen.bjy_base_zxing_qrcode_container_width);
        windowParams.height = getResources().getDimensionPixelSize(R.dimen.bjy_base_zxing_qrcode_container_height);
        windowParams.gravity = Gravity.CENTER;
    }
}
