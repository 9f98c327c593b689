/*
 * Binds the uibase_answerer_window_student layout. inflate creates the layout and passes its root
 * to bind, which resolves an options container and four text views that must exist, plus a bottom
 * divider that may be absent. The results go to the private constructor, and the public final
 * fields expose them. The root is kept as a plain View, so bind accepts a root of any view type.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseAnswererWindowStudentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * May be null: bind stores the lookup result for bottom_divider without checking it.
   */
  @Nullable
  public final View bottomDivider;

  /**
   * Typed as RelativeLayout, so the view under ll_options_container must be one, or the assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout llOptionsContainer;

  @NonNull
  public final TextView tvCloseTip;

  @NonNull
  public final TextView tvEndtimeTip;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvSubmit;

  private UibaseAnswererWindowStudentBinding(@NonNull View rootView, @Nullable View bottomDivider,
      @NonNull RelativeLayout llOptionsContainer, @NonNull TextView tvCloseTip,
      @NonNull TextView tvEndtimeTip, @NonNull TextView tvRemark, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.llOptionsContainer = llOptionsContainer;
    this.tvCloseTip = tvCloseTip;
    this.tvEndtimeTip = tvEndtimeTip;
    this.tvRemark = tvRemark;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowStudentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root rather than parent, and bind
    // searches the right view.
    View root = inflater.inflate(R.layout.uibase_answerer_window_student, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowStudentBinding bind(@NonNull View rootView) {
    // Looks up each view in turn; the divider is optional, the first missing required view
    // is reported by its resource name.
    int id;
    missingId: {
      // Looked up first but never checked; id is overwritten on the next step, so a missing
      // divider is never the one reported.
      id = R.id.bottom_divider;
      View bottomDivider = rootView.findViewById(id);

      id = R.id.ll_options_container;
      RelativeLayout llOptionsContainer = rootView.findViewById(id);
      if (llOptionsContainer == null) {
        break missingId;
      }

      id = R.id.tv_close_tip;
      TextView tvCloseTip = rootView.findViewById(id);
      if (tvCloseTip == null) {
        break missingId;
      }

      id = R.id.tv_endtime_tip;
      TextView tvEndtimeTip = rootView.findViewById(id);
      if (tvEndtimeTip == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      TextView tvRemark = rootView.findViewById(id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = rootView.findViewById(id);
      if (tvSubmit == null) {
        break missingId;
      }

      return new UibaseAnswererWindowStudentBinding((View) rootView, bottomDivider,
          llOptionsContainer, tvCloseTip, tvEndtimeTip, tvRemark, tvSubmit);
    }
    // For example, if only tv_submit is missing, id still holds R.id.tv_submit after the break,
    // and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
