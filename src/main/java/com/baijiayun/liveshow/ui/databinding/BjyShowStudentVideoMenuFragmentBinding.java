/*
 * Holds typed references to the views of the student video menu layout: the cancel, close and
 * publish buttons, three divider views and the user-name text. Either inflate overload creates the
 * layout and passes its root to bind, which finds each child by id and builds the holder through
 * the private constructor. bind can also be called directly on an already inflated view. A missing
 * child, or a root that is not a ConstraintLayout, stops construction with an exception, so every
 * field of any instance refers to a found view.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;

public final class BjyShowStudentVideoMenuFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the value getRoot returns; bind assigns the same object to
   * studentVideoMenuContainer as well.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button studentVideoMenuCancelButton;

  @NonNull
  public final Button studentVideoMenuCloseButton;

  @NonNull
  public final ConstraintLayout studentVideoMenuContainer;

  @NonNull
  public final View studentVideoMenuDividerLine1;

  @NonNull
  public final View studentVideoMenuDividerLine2;

  @NonNull
  public final View studentVideoMenuDividerLine3;

  @NonNull
  public final Button studentVideoMenuPublishButton;

  @NonNull
  public final TextView studentVideoMenuUserNameTv;

  private BjyShowStudentVideoMenuFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button studentVideoMenuCancelButton, @NonNull Button studentVideoMenuCloseButton,
      @NonNull ConstraintLayout studentVideoMenuContainer,
      @NonNull View studentVideoMenuDividerLine1, @NonNull View studentVideoMenuDividerLine2,
      @NonNull View studentVideoMenuDividerLine3, @NonNull Button studentVideoMenuPublishButton,
      @NonNull TextView studentVideoMenuUserNameTv) {
    this.rootView = rootView;
    this.studentVideoMenuCancelButton = studentVideoMenuCancelButton;
    this.studentVideoMenuCloseButton = studentVideoMenuCloseButton;
    this.studentVideoMenuContainer = studentVideoMenuContainer;
    this.studentVideoMenuDividerLine1 = studentVideoMenuDividerLine1;
    this.studentVideoMenuDividerLine2 = studentVideoMenuDividerLine2;
    this.studentVideoMenuDividerLine3 = studentVideoMenuDividerLine3;
    this.studentVideoMenuPublishButton = studentVideoMenuPublishButton;
    this.studentVideoMenuUserNameTv = studentVideoMenuUserNameTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyShowStudentVideoMenuFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is not attached
    // anywhere; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyShowStudentVideoMenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // left off here so that the view is added at most once, by the addView below. If
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.bjy_show_student_video_menu_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyShowStudentVideoMenuFragmentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // A break out of this labeled block skips the return and lands on the throw below, with id
    // still holding the lookup that failed.
    missingId: {
      id = R.id.student_video_menu_cancel_button;
      Button studentVideoMenuCancelButton = rootView.findViewById(id);
      if (studentVideoMenuCancelButton == null) {
        break missingId;
      }

      id = R.id.student_video_menu_close_button;
      Button studentVideoMenuCloseButton = rootView.findViewById(id);
      if (studentVideoMenuCloseButton == null) {
        break missingId;
      }

      // The container is the root itself, not a looked-up child. The cast throws
      // ClassCastException if the layout root is not a ConstraintLayout, but only after the cancel
      // and close buttons have been found.
      ConstraintLayout studentVideoMenuContainer = (ConstraintLayout) rootView;

      id = R.id.student_video_menu_divider_line_1;
      View studentVideoMenuDividerLine1 = rootView.findViewById(id);
      if (studentVideoMenuDividerLine1 == null) {
        break missingId;
      }

      id = R.id.student_video_menu_divider_line_2;
      View studentVideoMenuDividerLine2 = rootView.findViewById(id);
      if (studentVideoMenuDividerLine2 == null) {
        break missingId;
      }

      id = R.id.student_video_menu_divider_line_3;
      View studentVideoMenuDividerLine3 = rootView.findViewById(id);
      if (studentVideoMenuDividerLine3 == null) {
        break missingId;
      }

      id = R.id.student_video_menu_publish_button;
      Button studentVideoMenuPublishButton = rootView.findViewById(id);
      if (studentVideoMenuPublishButton == null) {
        break missingId;
      }

      id = R.id.student_video_menu_user_name_tv;
      TextView studentVideoMenuUserNameTv = rootView.findViewById(id);
      if (studentVideoMenuUserNameTv == null) {
        break missingId;
      }

      return new BjyShowStudentVideoMenuFragmentBinding((ConstraintLayout) rootView,
          studentVideoMenuCancelButton, studentVideoMenuCloseButton, studentVideoMenuContainer,
          studentVideoMenuDividerLine1, studentVideoMenuDividerLine2, studentVideoMenuDividerLine3,
          studentVideoMenuPublishButton, studentVideoMenuUserNameTv);
    }
    // If, say, only the publish button is absent, id holds R.id.student_video_menu_publish_button
    // here. The message then ends with that id's full resource name in
    // package:id/student_video_menu_publish_button form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
