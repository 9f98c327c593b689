/*
 * Declares the typed handle for R.layout.bjls_fragment_pad_error under androidx data binding. It
 * has six view fields, three bindable variables (an ErrorFragmentModel, an ErrorPadFragment and a
 * Boolean), and static inflate and bind factories. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones, which call inflateInternal or bind
 * with this layout id. Subclasses such as BjlsFragmentPadErrorBindingImpl implement the three
 * setters, which mark the binding dirty and schedule a rebind.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.error.ErrorFragmentModel;
import com.baijiayun.liveshow.ui.error.ErrorPadFragment;

public abstract class BjlsFragmentPadErrorBinding extends ViewDataBinding {
  @NonNull
  public final ImageView fragmentErrorBack;

  @NonNull
  public final TextView fragmentErrorReason;

  @NonNull
  public final TextView fragmentErrorRetry;

  @NonNull
  public final TextView fragmentErrorSuggestion;

  @NonNull
  public final TextView fragmentErrorTitle;

  @NonNull
  public final TextView tvLogo;

  /**
   * Read by the bound texts. Assign it only through setErrorModel, because writing the field
   * directly triggers no rebind.
   */
  @Bindable
  public ErrorFragmentModel mErrorModel;

  /**
   * Read by the logo visibility and by the back and retry clicks. Set it through setErrorFragment.
   */
  @Bindable
  public ErrorPadFragment mErrorFragment;

  /**
   * A boxed Boolean, so it can be null. BjlsFragmentPadErrorBindingImpl unboxes null as false.
   */
  @Bindable
  public Boolean mCheckUnique;

  public BjlsFragmentPadErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView fragmentErrorBack, TextView fragmentErrorReason, TextView fragmentErrorRetry,
      TextView fragmentErrorSuggestion, TextView fragmentErrorTitle, TextView tvLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentErrorBack = fragmentErrorBack;
    this.fragmentErrorReason = fragmentErrorReason;
    this.fragmentErrorRetry = fragmentErrorRetry;
    this.fragmentErrorSuggestion = fragmentErrorSuggestion;
    this.fragmentErrorTitle = fragmentErrorTitle;
    this.tvLogo = tvLogo;
  }

  public abstract void setErrorModel(@Nullable ErrorFragmentModel errorModel);

  public abstract void setErrorFragment(@Nullable ErrorPadFragment errorFragment);

  /**
   * Chooses between fixed resource texts and the error model's own title and content. The mapping
   * is in BjlsFragmentPadErrorBindingImpl.executeBindings.
   */
  public abstract void setCheckUnique(@Nullable Boolean checkUnique);

  @Nullable
  public ErrorFragmentModel getErrorModel() {
    return mErrorModel;
  }

  @Nullable
  public ErrorPadFragment getErrorFragment() {
    return mErrorFragment;
  }

  @Nullable
  public Boolean getCheckUnique() {
    return mCheckUnique;
  }

  /**
   * When attachToRoot is true, root must be non-null to receive the layout.
   */
  @NonNull
  public static BjlsFragmentPadErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BjlsFragmentPadErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BjlsFragmentPadErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BjlsFragmentPadErrorBinding>inflateInternal(inflater, R.layout.bjls_fragment_pad_error, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static BjlsFragmentPadErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BjlsFragmentPadErrorBinding>inflateInternal(inflater, R.layout.bjls_fragment_pad_error, null, false, component);
  }

  /**
   * The view must be the root of an inflated bjls_fragment_pad_error layout. Otherwise the cast in
   * the overload below fails.
   */
  public static BjlsFragmentPadErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BjlsFragmentPadErrorBinding bind(@NonNull View view, @Nullable Object component) {
    return (BjlsFragmentPadErrorBinding)bind(component, view, R.layout.bjls_fragment_pad_error);
  }
}
