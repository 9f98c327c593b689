/*
 * Declares the data-binding class for the bjy_layout_ppt_menu layout. It extends ViewDataBinding
 * rather than the plain ViewBinding the lottery layouts use, and it carries a bindable
 * PPTViewModel. The class is abstract: it only stores the view references handed to its
 * constructor and exposes the model field, while setPptviewmodel must come from a concrete
 * subclass. Every inflate and bind method routes through ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.bjy_layout_ppt_menu, so that layout id and this class must
 * stay matched for the returned objects and casts to hold.
 */
package com.baijiayun.live.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.live.ui.R;
import com.baijiayun.liveuibase.ppt.PPTViewModel;
import com.baijiayun.liveuibase.widgets.common.CheckImageView;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuibase.widgets.toolbar.DragConstraintLayout;

public abstract class BjyLayoutPptMenuBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView bonusPointsIv;

  @NonNull
  public final AppCompatImageView ciClearAll;

  /**
   * The pen, mark, graph and word tools each come as a trio: a CheckImageView, a RelativeLayout
   * container and a plain View preview, as in ciGraph, ciGraphContainer and ciGraphPreview.
   * ciLaser, ciSelect and ciPenClear have no container or preview.
   */
  @NonNull
  public final CheckImageView ciGraph;

  @NonNull
  public final RelativeLayout ciGraphContainer;

  @NonNull
  public final View ciGraphPreview;

  @NonNull
  public final CheckImageView ciLaser;

  @NonNull
  public final CheckImageView ciMark;

  @NonNull
  public final RelativeLayout ciMarkContainer;

  @NonNull
  public final View ciMarkPreview;

  @NonNull
  public final CheckImageView ciPen;

  @NonNull
  public final CheckImageView ciPenClear;

  @NonNull
  public final RelativeLayout ciPenContainer;

  @NonNull
  public final View ciPenPreview;

  @NonNull
  public final CheckImageView ciSelect;

  @NonNull
  public final CheckImageView ciWord;

  @NonNull
  public final RelativeLayout ciWordContainer;

  @NonNull
  public final View ciWordPreview;

  @NonNull
  public final AppCompatImageView doubleTeacherClassChangeIv;

  @NonNull
  public final RecyclerView floatingRecycler;

  @NonNull
  public final TextView floatingTv;

  @NonNull
  public final AppCompatImageView ivAsCameraStatus;

  @NonNull
  public final ImageView ivEyeCare;

  @NonNull
  public final ImageView ivFullScreen;

  @NonNull
  public final ImageView ivHandsUpImg;

  @NonNull
  public final ImageView ivNotice;

  @NonNull
  public final ImageView ivOperatePPT;

  @NonNull
  public final CheckImageView ivPPTAuth;

  @NonNull
  public final ImageView ivQa;

  @NonNull
  public final AppCompatImageView ivStudentHomeworkEntry;

  @NonNull
  public final CheckImageView ivToolBox;

  @NonNull
  public final ConstraintLayout leftContainer;

  /**
   * llPenMenu is a DragConstraintLayout from the liveuibase toolbar widgets, unlike the other
   * containers here, which are plain ConstraintLayouts.
   */
  @NonNull
  public final DragConstraintLayout llPenMenu;

  @NonNull
  public final ConstraintLayout mediaContainer;

  @NonNull
  public final ImageView menuExpandIv;

  @NonNull
  public final ConstraintLayout qaContainer;

  @NonNull
  public final ConstraintLayout rightContainer;

  @NonNull
  public final RelativeLayout rlSpeakWrapper;

  @NonNull
  public final AppCompatImageView switchCdnIv;

  /**
   * tvAudio, tvVideo and tvSpeakApply are CheckedTextViews, so each carries a checked state as
   * well as text.
   */
  @NonNull
  public final CheckedTextView tvAudio;

  /**
   * tvCountDown is a ProgressCircleView despite its tv prefix, so TextView methods cannot be
   * called on it.
   */
  @NonNull
  public final ProgressCircleView tvCountDown;

  @NonNull
  public final TextView tvHandsUpCount;

  /**
   * tvPPTFiles is an AppCompatImageView, not a TextView, despite its prefix.
   */
  @NonNull
  public final AppCompatImageView tvPPTFiles;

  @NonNull
  public final TextView tvQaTip;

  @NonNull
  public final CheckedTextView tvSpeakApply;

  @NonNull
  public final CheckedTextView tvVideo;

  @NonNull
  public final AppCompatImageView videoMenuIv;

  @NonNull
  public final View viewRollCallGoing;

  @NonNull
  public final RelativeLayout writingboardBleContainer;

  @NonNull
  public final ImageView writingboardBleIcon;

  @NonNull
  public final ProgressCircleView writingboardBleProgress;

  /**
   * Holds the current model for the layout; getPptviewmodel reads it directly. Assigning it from
   * outside does not go through setPptviewmodel, so any work that setter does is skipped.
   */
  @Bindable
  public PPTViewModel mPptviewmodel;

  /**
   * Public, but the class is abstract, so only a subclass constructor can call it.
   * _bindingComponent, _root and _localFieldCount go straight to ViewDataBinding, and each view
   * argument is stored unchanged in its matching final field.
   */
  public BjyLayoutPptMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView bonusPointsIv, AppCompatImageView ciClearAll, CheckImageView ciGraph,
      RelativeLayout ciGraphContainer, View ciGraphPreview, CheckImageView ciLaser,
      CheckImageView ciMark, RelativeLayout ciMarkContainer, View ciMarkPreview,
      CheckImageView ciPen, CheckImageView ciPenClear, RelativeLayout ciPenContainer,
      View ciPenPreview, CheckImageView ciSelect, CheckImageView ciWord,
      RelativeLayout ciWordContainer, View ciWordPreview,
      AppCompatImageView doubleTeacherClassChangeIv, RecyclerView floatingRecycler,
      TextView floatingTv, AppCompatImageView ivAsCameraStatus, ImageView ivEyeCare,
      ImageView ivFullScreen, ImageView ivHandsUpImg, ImageView ivNotice, ImageView ivOperatePPT,
      CheckImageView ivPPTAuth, ImageView ivQa, AppCompatImageView ivStudentHomeworkEntry,
      CheckImageView ivToolBox, ConstraintLayout leftContainer, DragConstraintLayout llPenMenu,
      ConstraintLayout mediaContainer, ImageView menuExpandIv, ConstraintLayout qaContainer,
      ConstraintLayout rightContainer, RelativeLayout rlSpeakWrapper,
      AppCompatImageView switchCdnIv, CheckedTextView tvAudio, ProgressCircleView tvCountDown,
      TextView tvHandsUpCount, AppCompatImageView tvPPTFiles, TextView tvQaTip,
      CheckedTextView tvSpeakApply, CheckedTextView tvVideo, AppCompatImageView videoMenuIv,
      View viewRollCallGoing, RelativeLayout writingboardBleContainer,
      ImageView writingboardBleIcon, ProgressCircleView writingboardBleProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bonusPointsIv = bonusPointsIv;
    this.ciClearAll = ciClearAll;
    this.ciGraph = ciGraph;
    this.ciGraphContainer = ciGraphContainer;
    this.ciGraphPreview = ciGraphPreview;
    this.ciLaser = ciLaser;
    this.ciMark = ciMark;
    this.ciMarkContainer = ciMarkContainer;
    this.ciMarkPreview = ciMarkPreview;
    this.ciPen = ciPen;
    this.ciPenClear = ciPenClear;
    this.ciPenContainer = ciPenContainer;
    this.ciPenPreview = ciPenPreview;
    this.ciSelect = ciSelect;
    this.ciWord = ciWord;
    this.ciWordContainer = ciWordContainer;
    this.ciWordPreview = ciWordPreview;
    this.doubleTeacherClassChangeIv = doubleTeacherClassChangeIv;
    this.floatingRecycler = floatingRecycler;
    this.floatingTv = floatingTv;
    this.ivAsCameraStatus = ivAsCameraStatus;
    this.ivEyeCare = ivEyeCare;
    this.ivFullScreen = ivFullScreen;
    this.ivHandsUpImg = ivHandsUpImg;
    this.ivNotice = ivNotice;
    this.ivOperatePPT = ivOperatePPT;
    this.ivPPTAuth = ivPPTAuth;
    this.ivQa = ivQa;
    this.ivStudentHomeworkEntry = ivStudentHomeworkEntry;
    this.ivToolBox = ivToolBox;
    this.leftContainer = leftContainer;
    this.llPenMenu = llPenMenu;
    this.mediaContainer = mediaContainer;
    this.menuExpandIv = menuExpandIv;
    this.qaContainer = qaContainer;
    this.rightContainer = rightContainer;
    this.rlSpeakWrapper = rlSpeakWrapper;
    this.switchCdnIv = switchCdnIv;
    this.tvAudio = tvAudio;
    this.tvCountDown = tvCountDown;
    this.tvHandsUpCount = tvHandsUpCount;
    this.tvPPTFiles = tvPPTFiles;
    this.tvQaTip = tvQaTip;
    this.tvSpeakApply = tvSpeakApply;
    this.tvVideo = tvVideo;
    this.videoMenuIv = videoMenuIv;
    this.viewRollCallGoing = viewRollCallGoing;
    this.writingboardBleContainer = writingboardBleContainer;
    this.writingboardBleIcon = writingboardBleIcon;
    this.writingboardBleProgress = writingboardBleProgress;
  }

  @NonNull
  public static BjyLayoutPptMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component from DataBindingUtil, with no parent and no attachment, through
    // the deprecated two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BjyLayoutPptMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Fills in the default component, so callers of the non-deprecated overloads never have to
    // supply one.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BjyLayoutPptMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates bjy_layout_ppt_menu through the data binding machinery with the
    // given parent and attach flag, and returns the binding for that layout typed as this class.
    return ViewDataBinding.<BjyLayoutPptMenuBinding>inflateInternal(inflater, R.layout.bjy_layout_ppt_menu, parent, attachToParent, component);
  }

  @NonNull
  @Deprecated
  public static BjyLayoutPptMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as above with no parent, so the root is neither attached nor given layout params from a
    // container.
    return ViewDataBinding.<BjyLayoutPptMenuBinding>inflateInternal(inflater, R.layout.bjy_layout_ppt_menu, null, false, component);
  }

  public static BjyLayoutPptMenuBinding bind(@NonNull View view) {
    // Binds an already inflated view tree using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BjyLayoutPptMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding.bind which binding to build, and the result is cast to
    // this class, so the id must stay R.layout.bjy_layout_ppt_menu.
    return (BjyLayoutPptMenuBinding)bind(component, view, R.layout.bjy_layout_ppt_menu);
  }

  @Nullable
  public PPTViewModel getPptviewmodel() {
    // Returns null until a model has been assigned.
    return mPptviewmodel;
  }

  /**
   * Abstract, so the concrete subclass decides how a new model reaches the views; null is an
   * accepted argument.
   */
  public abstract void setPptviewmodel(@Nullable PPTViewModel pptviewmodel);
}
