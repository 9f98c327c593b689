package com.baijiayun.liveshow.ui.base;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.baijiayun.liveuibase.base.BasePadFragment;
import com.baijiayun.liveuibase.base.BaseViewModelFactory;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

// (Kotlin compiler metadata dropped: a Java source carrying it is hidden from the Kotlin files that extend this class)
public abstract class LiveShowBaseFragment extends BasePadFragment {
    public LiveShowRouterViewModel liveShowRouterViewModel;

    @NotNull
    public final LiveShowRouterViewModel getLiveShowRouterViewModel() {
        LiveShowRouterViewModel liveShowRouterViewModel = this.liveShowRouterViewModel;
        if (liveShowRouterViewModel != null) {
            return liveShowRouterViewModel;
        }
        Intrinsics.throwUninitializedPropertyAccessException("liveShowRouterViewModel");
        return null;
    }

    public final void setLiveShowRouterViewModel(@NotNull LiveShowRouterViewModel liveShowRouterViewModel) {
        Intrinsics.checkNotNullParameter(liveShowRouterViewModel, "<set-?>");
        this.liveShowRouterViewModel = liveShowRouterViewModel;
    }

    @Override
    public void init(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.init(view);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The activity-scoped view model serves as both the router and the live show router
            Function0<LiveShowRouterViewModel> factory = LiveShowBaseFragment$init$1$1.INSTANCE;
            ViewModel viewModel;
            if (factory == null) {
                viewModel = new ViewModelProvider(activity).get(LiveShowRouterViewModel.class);
                Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this).get(T::class.java)");
            } else {
                viewModel = new ViewModelProvider(activity, new BaseViewModelFactory(factory)).get(LiveShowRouterViewModel.class);
                Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this, \u2026ator)).get(T::class.java)");
            }
            setRouterViewModel((RouterViewModel) viewModel);
            Function0<LiveShowRouterViewModel> factory2 = LiveShowBaseFragment$init$1$2.INSTANCE;
            ViewModel viewModel2;
            if (factory2 == null) {
                viewModel2 = new ViewModelProvider(activity).get(LiveShowRouterViewModel.class);
                Intrinsics.checkNotNullExpressionValue(viewModel2, "ViewModelProvider(this).get(T::class.java)");
            } else {
                viewModel2 = new ViewModelProvider(activity, new BaseViewModelFactory(factory2)).get(LiveShowRouterViewModel.class);
                Intrinsics.checkNotNullExpressionValue(viewModel2, "ViewModelProvider(this, \u2026ator)).get(T::class.java)");
            }
            setLiveShowRouterViewModel((LiveShowRouterViewModel) viewModel2);
        }
    }

    // Factory that creates a new LiveShowRouterViewModel
    @Metadata(d1 = "\0\b\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "Lcom/baijiayun/liveshow/ui/base/LiveShowRouterViewModel;", "invoke"}, k = 3, mv = {1, 6, 0}, xi = 48)
    static final class LiveShowBaseFragment$init$1$1 extends Lambda<LiveShowRouterViewModel>
            implements Function0<LiveShowRouterViewModel> {
        public static final LiveShowBaseFragment$init$1$1 INSTANCE = new LiveShowBaseFragment$init$1$1();

        @Override
        @NotNull
        public final LiveShowRouterViewModel invoke() {
            return new LiveShowRouterViewModel();
        }

        public LiveShowBaseFragment$init$1$1() {
            super(0);
        }
    }

    // Factory that creates a new LiveShowRouterViewModel
    @Metadata(d1 = "\0\b\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "Lcom/baijiayun/liveshow/ui/base/LiveShowRouterViewModel;", "invoke"}, k = 3, mv = {1, 6, 0}, xi = 48)
    static final class LiveShowBaseFragment$init$1$2 extends Lambda<LiveShowRouterViewModel>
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
}
