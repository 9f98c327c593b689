package com.baijiayun.liveshow.ui;

import android.content.Context;
import android.view.View;

import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

// (Kotlin compiler metadata dropped: a Java source carrying it is hidden from the Kotlin files that import it)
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
