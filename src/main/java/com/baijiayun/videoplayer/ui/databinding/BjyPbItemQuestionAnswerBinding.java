/*
 * Binds the five child views of a question-and-answer list item under a LinearLayout root: four
 * TextViews and one LinearLayout. Callers inflate through either overload, and both end in bind.
 * bind checks the children one at a time and stops at the first one it cannot find, so a layout
 * missing several views reports only the earliest in lookup order. A successful bind yields a
 * binding whose public fields are all non-null and, being final, fixed for its lifetime.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.videoplayer.ui.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class BjyPbItemQuestionAnswerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fragmentQuestionAnswerContent;

  @NonNull
  public final TextView fragmentQuestionAnswerName;

  /**
   * Unlike the other children this one is a container, so its element in the layout must be a
   * LinearLayout; otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayout fragmentQuestionAnswerReply;

  @NonNull
  public final TextView fragmentQuestionAnswerSymbol;

  @NonNull
  public final TextView fragmentQuestionAnswerTime;

  private BjyPbItemQuestionAnswerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView fragmentQuestionAnswerContent, @NonNull TextView fragmentQuestionAnswerName,
      @NonNull LinearLayout fragmentQuestionAnswerReply,
      @NonNull TextView fragmentQuestionAnswerSymbol, @NonNull TextView fragmentQuestionAnswerTime) {
    this.rootView = rootView;
    this.fragmentQuestionAnswerContent = fragmentQuestionAnswerContent;
    this.fragmentQuestionAnswerName = fragmentQuestionAnswerName;
    this.fragmentQuestionAnswerReply = fragmentQuestionAnswerReply;
    this.fragmentQuestionAnswerSymbol = fragmentQuestionAnswerSymbol;
    this.fragmentQuestionAnswerTime = fragmentQuestionAnswerTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbItemQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbItemQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_pb_item_question_answer, parent, false);
    if (attachToParent) {
      // Adding the view after inflation, rather than inflating with attachToRoot true, keeps the
      // returned root as the item itself instead of the parent. The parent must be non-null on
      // this branch.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbItemQuestionAnswerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Example: if both the name view and the time view are absent, the content lookup succeeds,
      // the name check breaks out first, and the message names only fragment_question_answer_name.
      TextView fragmentQuestionAnswerContent = rootView.findViewById(R.id.fragment_question_answer_content);
      if (fragmentQuestionAnswerContent == null) {
        id = R.id.fragment_question_answer_content;
        break missingId;
      }
      TextView fragmentQuestionAnswerName = rootView.findViewById(R.id.fragment_question_answer_name);
      if (fragmentQuestionAnswerName == null) {
        id = R.id.fragment_question_answer_name;
        break missingId;
      }
      LinearLayout fragmentQuestionAnswerReply = rootView.findViewById(R.id.fragment_question_answer_reply);
      if (fragmentQuestionAnswerReply == null) {
        id = R.id.fragment_question_answer_reply;
        break missingId;
      }
      TextView fragmentQuestionAnswerSymbol = rootView.findViewById(R.id.fragment_question_answer_symbol);
      if (fragmentQuestionAnswerSymbol == null) {
        id = R.id.fragment_question_answer_symbol;
        break missingId;
      }
      TextView fragmentQuestionAnswerTime = rootView.findViewById(R.id.fragment_question_answer_time);
      if (fragmentQuestionAnswerTime == null) {
        id = R.id.fragment_question_answer_time;
        break missingId;
      }
      return new BjyPbItemQuestionAnswerBinding((LinearLayout) rootView, fragmentQuestionAnswerContent,
          fragmentQuestionAnswerName, fragmentQuestionAnswerReply, fragmentQuestionAnswerSymbol,
          fragmentQuestionAnswerTime);
    }
    // getResourceName turns the integer ID into its package:type/entry form so the message is
    // readable. It throws Resources.NotFoundException if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
