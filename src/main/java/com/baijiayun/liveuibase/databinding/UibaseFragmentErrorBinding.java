/*
 * Declares the data-binding form of uibase_fragment_error: the five views it needs and two
 * bindable variables, an ErrorViewModel that supplies texts and an ErrorFragment that takes
 * clicks. The setters are abstract, so the generated implementation decides what setting a
 * variable does. The static inflate and bind return that implementation through the default
 * binding component.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.ascamera.error.ErrorFragment;
import com.baijiayun.liveuibase.ascamera.error.ErrorViewModel;

/**
 * Binding of uibase_fragment_error: the error text, suggestion and the two buttons, with the
 * errorModel and errorFragment variables.
 */
public abstract class UibaseFragmentErrorBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout baseErrorMainContainer;

  @NonNull
  public final TextView fragmentErrorContent;

  @NonNull
  public final TextView fragmentErrorNegative;

  @NonNull
  public final TextView fragmentErrorPositive;

  @NonNull
  public final TextView fragmentErrorSuggestion;

  /**
   * Written only by the implementation's setter and read back by getErrorModel and by the
   * implementation when it rebinds.
   */
  @Bindable
  protected ErrorViewModel mErrorModel;

  /**
   * Null is allowed; the implementation's click handlers then do nothing.
   */
  @Bindable
  protected ErrorFragment mErrorFragment;

  /**
   * _localFieldCount tells the base class how many observable fields the layout watches; the
   * implementation passes 0.
   */
  protected UibaseFragmentErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout baseErrorMainContainer, TextView fragmentErrorContent,
      TextView fragmentErrorNegative, TextView fragmentErrorPositive,
      TextView fragmentErrorSuggestion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baseErrorMainContainer = baseErrorMainContainer;
    this.fragmentErrorContent = fragmentErrorContent;
    this.fragmentErrorNegative = fragmentErrorNegative;
    this.fragmentErrorPositive = fragmentErrorPositive;
    this.fragmentErrorSuggestion = fragmentErrorSuggestion;
  }

  public abstract void setErrorModel(@Nullable ErrorViewModel errorModel);

  @Nullable
  public ErrorViewModel getErrorModel() {
    return mErrorModel;
  }

  public abstract void setErrorFragment(@Nullable ErrorFragment errorFragment);

  @Nullable
  public ErrorFragment getErrorFragment() {
    return mErrorFragment;
  }

  @NonNull
  public static UibaseFragmentErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params and the returned view is not added
    // to it.
    return ViewDataBinding.<UibaseFragmentErrorBinding>inflateInternal(inflater, R.layout.uibase_fragment_error, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static UibaseFragmentErrorBinding bind(@NonNull View view) {
    // Builds the binding for a view that was already inflated from this layout, using the default
    // component.
    return (UibaseFragmentErrorBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.uibase_fragment_error);
  }
}
