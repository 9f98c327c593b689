package com.baijiayun.liveuibase.base;

import android.os.Looper;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.Observer;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Provides support functions for reactivex functions
 *
 */

@Metadata(mv = {1, 6, 0}, k = 2, xi = 48, d1 = { "\0\u001c\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\0\u001a\u0012\u0010\0\u001a\u00020\u00012\n\u0010\u0002\u001a\u0006\u0012\u0002\b\u00030\u0003\u001a\u0010\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00060\u0005*\u00020\u0007\u00a8\u0006\b" }, d2 = { "checkMainThread", "", "observer", "Lio/reactivex/Observer;", "clicks", "Lio/reactivex/Observable;", "", "Landroid/view/View;", "live-ui-base_release" })

public
final class RxClickKt
{

	/**
	 * Checks that the caller runs on the main thread; otherwise reports an error to the observer
	 *
	 * @param observer io.reactivex.Observer
	 * @return Boolean
	 */
	public static final boolean checkMainThread(@NotNull Observer<?> observer)
	{
		if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper()))
		{
			observer.onError(new IllegalStateException(Intrinsics.stringPlus("Expected to be called on the main thread but was ", Thread.currentThread().getName())));
			return false;
		}
		return true;
	}

	/**
	 * Converts View click events to Observable<Unit>
	 *
	 * @return Observable<Unit>*/
	@NotNull
	public static final Observable<Unit> clicks(@NotNull View view)
	{
		return new ViewClickObservable(view);
	}
}
