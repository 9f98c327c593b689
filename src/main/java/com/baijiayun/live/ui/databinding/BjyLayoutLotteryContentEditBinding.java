/*
 * Holds typed references to the bjy_layout_lottery_content_edit layout: a ConstraintLayout root
 * and eight child views. Both inflate methods end in bind, and callers can also call bind on a
 * view tree they already have. bind looks each child up by id and builds an instance only when all
 * eight are found; otherwise it throws, naming the first missing id, so removing or renaming one
 * of these ids in the layout fails at the first bind.
 */
package com.baijiayun.live.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.live.ui.R;

/**
 * A view Binding object class for the layout file R.layout.bjy_layout_lottery_content_edit.
 */
public final class BjyLayoutLotteryContentEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etUserName;

  @NonNull
  public final RelativeLayout rlPhoneContainer;

  @NonNull
  public final RelativeLayout rlUserNameContainer;

  @NonNull
  public final TextView tvLotteryTip;

  @NonNull
  public final TextView tvPhoneWarn;

  @NonNull
  public final TextView tvUserNameWarn;

  @NonNull
  public final TextView tvWinList;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private BjyLayoutLotteryContentEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etPhone, @NonNull EditText etUserName,
      @NonNull RelativeLayout rlPhoneContainer, @NonNull RelativeLayout rlUserNameContainer,
      @NonNull TextView tvLotteryTip, @NonNull TextView tvPhoneWarn,
      @NonNull TextView tvUserNameWarn, @NonNull TextView tvWinList) {
    this.rootView = rootView;
    this.etPhone = etPhone;
    this.etUserName = etUserName;
    this.rlPhoneContainer = rlPhoneContainer;
    this.rlUserNameContainer = rlUserNameContainer;
    this.tvLotteryTip = tvLotteryTip;
    this.tvPhoneWarn = tvPhoneWarn;
    this.tvUserNameWarn = tvUserNameWarn;
    this.tvWinList = tvWinList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyLayoutLotteryContentEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyLayoutLotteryContentEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here and attaches by hand below, so the parent still supplies layout params
    // during inflation; attachToParent true with a null parent throws a NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.bjy_layout_lottery_content_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyLayoutLotteryContentEditBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    // Each lookup sets id before searching, so a break leaves id at the view that was not found;
    // for example, if etPhone and etUserName exist but rlPhoneContainer does not, the block exits
    // with id equal to R.id.rlPhoneContainer.
    missingId: {
      id = R.id.etPhone;
      EditText etPhone = rootView.findViewById(id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.etUserName;
      EditText etUserName = rootView.findViewById(id);
      if (etUserName == null) {
        break missingId;
      }

      id = R.id.rlPhoneContainer;
      RelativeLayout rlPhoneContainer = rootView.findViewById(id);
      if (rlPhoneContainer == null) {
        break missingId;
      }

      id = R.id.rlUserNameContainer;
      RelativeLayout rlUserNameContainer = rootView.findViewById(id);
      if (rlUserNameContainer == null) {
        break missingId;
      }

      id = R.id.tvLotteryTip;
      TextView tvLotteryTip = rootView.findViewById(id);
      if (tvLotteryTip == null) {
        break missingId;
      }

      id = R.id.tvPhoneWarn;
      TextView tvPhoneWarn = rootView.findViewById(id);
      if (tvPhoneWarn == null) {
        break missingId;
      }

      id = R.id.tvUserNameWarn;
      TextView tvUserNameWarn = rootView.findViewById(id);
      if (tvUserNameWarn == null) {
        break missingId;
      }

      id = R.id.tvWinList;
      TextView tvWinList = rootView.findViewById(id);
      if (tvWinList == null) {
        break missingId;
      }

      // The cast needs the root itself to be a ConstraintLayout; any other root type throws
      // ClassCastException even when all eight children exist.
      return new BjyLayoutLotteryContentEditBinding((ConstraintLayout) rootView, etPhone,
          etUserName, rlPhoneContainer, rlUserNameContainer, tvLotteryTip, tvPhoneWarn,
          tvUserNameWarn, tvWinList);
    }
    // Reached only through a break; the id becomes its resource name so the message names the view
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
