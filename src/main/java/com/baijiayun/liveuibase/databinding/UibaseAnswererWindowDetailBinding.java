/*
 * Binds the uibase_answerer_window_detail layout to typed fields, with top and bottom divider
 * views that may be absent. inflate builds the tree and passes its root to bind. bind requires
 * listView, tv_reedit, tv_return and tv_right_answer, and throws a NullPointerException naming the
 * first one missing. The dividers are fetched without affecting id, so a binding may hold null for
 * them. The root is stored as a plain View without a cast, so any root view type is accepted.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class UibaseAnswererWindowDetailBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Null when the layout has no bottom_divider; the same is true for topDivider, so check both
   * before use.
   */
  @Nullable
  public final View bottomDivider;

  @NonNull
  public final ListView listView;

  @Nullable
  public final View topDivider;

  @NonNull
  public final StateTextView tvReedit;

  @NonNull
  public final TextView tvReturn;

  @NonNull
  public final TextView tvRightAnswer;

  private UibaseAnswererWindowDetailBinding(@NonNull View rootView, @Nullable View bottomDivider,
      @NonNull ListView listView, @Nullable View topDivider, @NonNull StateTextView tvReedit,
      @NonNull TextView tvReturn, @NonNull TextView tvRightAnswer) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.listView = listView;
    this.topDivider = topDivider;
    this.tvReedit = tvReedit;
    this.tvReturn = tvReturn;
    this.tvRightAnswer = tvRightAnswer;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Plain View, because bind stores the root it is given without narrowing its type.
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root's layout params be resolved. Attachment is left to addView
    // below, so bind gets the inflated root and not the parent.
    View root = inflater.inflate(R.layout.uibase_answerer_window_detail, parent, false);
    // attachToParent true needs a non-null parent for the addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowDetailBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id, which is reported below.
    // The dividers are optional and may be null.
    int id;
    missingId: {
      // Fetched without assigning id, so this optional lookup can never be the id named in the
      // exception.
      View bottomDivider = rootView.findViewById(R.id.bottom_divider);

      // The first assignment to id, so a missing listView is reported even though the divider
      // lookup came before it.
      id = R.id.listView;
      ListView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      View topDivider = rootView.findViewById(R.id.top_divider);

      id = R.id.tv_reedit;
      StateTextView tvReedit = rootView.findViewById(id);
      if (tvReedit == null) {
        break missingId;
      }

      id = R.id.tv_return;
      TextView tvReturn = rootView.findViewById(id);
      if (tvReturn == null) {
        break missingId;
      }

      id = R.id.tv_right_answer;
      TextView tvRightAnswer = rootView.findViewById(id);
      if (tvRightAnswer == null) {
        break missingId;
      }

      return new UibaseAnswererWindowDetailBinding(rootView, bottomDivider, listView, topDivider,
          tvReedit, tvReturn, tvRightAnswer);
    }
    // Only reached through a break, so id is always one of the four required ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
