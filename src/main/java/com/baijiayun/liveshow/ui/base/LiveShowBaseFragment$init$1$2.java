package com.baijiayun.liveshow.ui.base;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

// Factory that creates a new LiveShowRouterViewModel
@Metadata(d1 = "\0\b\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "Lcom/baijiayun/liveshow/ui/base/LiveShowRouterViewModel;", "invoke"}, k = 3, mv = {1, 6, 0}, xi = 48)
public final class LiveShowBaseFragment$init$1$2 extends Lambda<LiveShowRouterViewModel>
        implements Function0<LiveShowRouterViewModel> {
    public static final LiveShowBaseFragment$init$1$2 INSTANCE = new LiveShowBaseFragment$init$1$2();

    @Override
    @NotNull
    public final LiveShowRouterViewModel invoke() {
        return new LiveShowRouterViewModel();
    }

    public LiveShowBaseFragment$init$1$2() {
        super(0);
    }
}
