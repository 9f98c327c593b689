/*
 * Binds the uibase_answerer_window_result layout. inflate creates the layout and passes its root
 * to bind, which looks up a bar chart and five text views that must exist, plus two dividers that
 * may be absent. The results go to the private constructor, and callers read them from the public
 * final fields. The dividers are stored without a check, so they stay null when the inflated
 * layout lacks them. The root may be any View.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.toolbox.answerer.barchart.AnswererBarChart;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

public final class UibaseAnswererWindowResultBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AnswererBarChart barChart;

  /**
   * Nullable because bind stores whatever findViewById returns for bottom_divider, so callers must
   * check before use; the same holds for topDivider.
   */
  @Nullable
  public final View bottomDivider;

  @Nullable
  public final View topDivider;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvPublishCount;

  @NonNull
  public final StateTextView tvReedit;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvUseTime;

  private UibaseAnswererWindowResultBinding(@NonNull View rootView,
      @NonNull AnswererBarChart barChart, @Nullable View bottomDivider, @Nullable View topDivider,
      @NonNull TextView tvDetail, @NonNull TextView tvPublishCount, @NonNull StateTextView tvReedit,
      @NonNull TextView tvRemark, @NonNull TextView tvUseTime) {
    this.rootView = rootView;
    this.barChart = barChart;
    this.bottomDivider = bottomDivider;
    this.topDivider = topDivider;
    this.tvDetail = tvDetail;
    this.tvPublishCount = tvPublishCount;
    this.tvReedit = tvReedit;
    this.tvRemark = tvRemark;
    this.tvUseTime = tvUseTime;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns a plain View because bind does not narrow the root's type.
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root that bind needs;
    // parent, if given, only supplies LayoutParams here.
    View root = inflater.inflate(R.layout.uibase_answerer_window_result, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowResultBinding bind(@NonNull View rootView) {
    // Looks up each view in turn; the dividers are optional, the first missing required view
    // is reported by its resource name.
    int id;
    missingId: {
      id = R.id.barChart;
      AnswererBarChart barChart = rootView.findViewById(id);
      if (barChart == null) {
        break missingId;
      }

      // No check follows, so a missing divider neither breaks out nor changes the reported id; the
      // next assignment to id replaces it before any later break.
      id = R.id.bottom_divider;
      View bottomDivider = rootView.findViewById(id);

      id = R.id.top_divider;
      View topDivider = rootView.findViewById(id);

      id = R.id.tv_detail;
      TextView tvDetail = rootView.findViewById(id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tv_publish_count;
      TextView tvPublishCount = rootView.findViewById(id);
      if (tvPublishCount == null) {
        break missingId;
      }

      id = R.id.tv_reedit;
      StateTextView tvReedit = rootView.findViewById(id);
      if (tvReedit == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      TextView tvRemark = rootView.findViewById(id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_use_time;
      TextView tvUseTime = rootView.findViewById(id);
      if (tvUseTime == null) {
        break missingId;
      }

      // The (View) cast accepts any root type, so unlike the question binding there is no
      // ClassCastException on the root.
      return new UibaseAnswererWindowResultBinding((View) rootView, barChart, bottomDivider,
          topDivider, tvDetail, tvPublishCount, tvReedit, tvRemark, tvUseTime);
    }
    // If, for example, tv_reedit is the first required view missing, id still holds R.id.tv_reedit
    // and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
