/*
 * Declares the typed handle for R.layout.bjls_fragment_loading_pad under androidx data binding. It
 * has three view fields, one bindable LoadingPadFragment variable, and static inflate and bind
 * factories. The overloads without a component pass DataBindingUtil.getDefaultComponent() to the
 * deprecated overloads. Those call ViewDataBinding.inflateInternal or bind with this layout id.
 * Concrete subclasses such as BjlsFragmentLoadingPadBindingImpl implement setLoadingFragment and
 * the binding logic.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.loading.LoadingPadFragment;

public abstract class BjlsFragmentLoadingPadBinding extends ViewDataBinding {
  @NonNull
  public final ImageView fragmentLoadingBack;

  @NonNull
  public final ProgressBar fragmentLoadingPb;

  @NonNull
  public final LinearLayout tvFragmentLoadingTechSupport;

  /**
   * Written by the subclass setter. Assigning the field directly does not mark the binding dirty
   * or request a rebind, so the views do not update.
   */
  @Bindable
  public LoadingPadFragment mLoadingFragment;

  public BjlsFragmentLoadingPadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView fragmentLoadingBack, ProgressBar fragmentLoadingPb,
      LinearLayout tvFragmentLoadingTechSupport) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentLoadingBack = fragmentLoadingBack;
    this.fragmentLoadingPb = fragmentLoadingPb;
    this.tvFragmentLoadingTechSupport = tvFragmentLoadingTechSupport;
  }

  /**
   * The implementation records the change and schedules a rebind. Null is accepted and makes the
   * tech-support row invisible.
   */
  public abstract void setLoadingFragment(@Nullable LoadingPadFragment loadingFragment);

  @Nullable
  public LoadingPadFragment getLoadingFragment() {
    return mLoadingFragment;
  }

  /**
   * When attachToRoot is true, the inflated layout is added to root and root must be non-null.
   */
  @NonNull
  public static BjlsFragmentLoadingPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BjlsFragmentLoadingPadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BjlsFragmentLoadingPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BjlsFragmentLoadingPadBinding>inflateInternal(inflater, R.layout.bjls_fragment_loading_pad, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static BjlsFragmentLoadingPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BjlsFragmentLoadingPadBinding>inflateInternal(inflater, R.layout.bjls_fragment_loading_pad, null, false, component);
  }

  /**
   * The view must be the root of an inflated bjls_fragment_loading_pad layout. The cast in the
   * overload below fails if the library returns a binding for a different layout.
   */
  public static BjlsFragmentLoadingPadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BjlsFragmentLoadingPadBinding bind(@NonNull View view, @Nullable Object component) {
    return (BjlsFragmentLoadingPadBinding)bind(component, view, R.layout.bjls_fragment_loading_pad);
  }
}
