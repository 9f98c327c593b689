package com.baijiayun.liveshow.ui;

import android.os.Looper;
import android.view.View;

import com.baijiayun.liveuibase.base.ViewClickObservable;

import io.reactivex.Observable;
import io.reactivex.Observer;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@Metadata(d1 = "\0\u001c\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\0\u001a\u0012\u0010\0\u001a\u00020\u00012\n\u0010\u0002\u001a\u0006\u0012\u0002\b\u00030\u0003\u001a\u0010\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00060\u0005*\u00020\u0007\u00a8\u0006\b", d2 = {"checkMainThread", "", "observer", "Lio/reactivex/Observer;", "clicks", "Lio/reactivex/Observable;", "", "Landroid/view/View;", "liveplayer-sdk-live-show_release"}, k = 2, mv = {1, 6, 0}, xi = 48)
public final class RxClickKt {
    public static final boolean checkMainThread(@NotNull Observer<?> observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            return true;
        }
        observer.onError(new IllegalStateException(Intrinsics.stringPlus("Expected to be called on the main thread but was ", Thread.currentThread().getName())));
        return false;
    }

    @NotNull
    public static final Observable<Unit> clicks(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        return new ViewClickObservable(view);
    }
}
