package com.baijiayun.liveshow.ui;

import android.content.Context;
import android.view.View;

import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@Metadata(d1 = "\u00000\n\0\n\u0002\u0010\u0015\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0006\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u001a\u000e\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003\u001a\u000e\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0007\u001a\u000e\u0010\b\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0007\u001a\u000e\u0010\t\u001a\u00020\n2\u0006\u0010\u0006\u001a\u00020\u0007\u001a\u000e\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000e\u001a\u000e\u0010\u000f\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003\u00a8\u0006\u0010", d2 = {"atMostViewSize", "", "view", "Landroid/view/View;", "getScreenHeight", "", "context", "Landroid/content/Context;", "getScreenWidth", "getScreentApectRatio", "", "isPPTMode", "", "routerViewModel", "Lcom/baijiayun/liveuibase/viewmodel/RouterViewModel;", "unDisplayViewSize", "liveplayer-sdk-live-show_release"}, k = 2, mv = {1, 6, 0}, xi = 48)
public final class UtilsKt {
    public static final int getScreenHeight(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static final int getScreenWidth(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static final double getScreentApectRatio(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return (((double) 1.0f) * ((double) getScreenWidth(context))) / ((double) getScreenHeight(context));
    }

    public static final boolean isPPTMode(@NotNull RouterViewModel routerViewModel) {
        Intrinsics.checkNotNullParameter(routerViewModel, "routerViewModel");
        return routerViewModel.getLiveRoom().getLiveShowVM().getLiveShowType() == 2;
    }

    @NotNull
    public static final int[] unDisplayViewSize(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        int[] ints = new int[2];
        view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        ints[0] = view.getMeasuredWidth();
        ints[1] = view.getMeasuredHeight();
        return ints;
    }

    @NotNull
    public static final int[] atMostViewSize(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        int[] ints = new int[2];
        view.measure(View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
        ints[0] = view.getMeasuredWidth();
        ints[1] = view.getMeasuredHeight();
        return ints;
    }
}
