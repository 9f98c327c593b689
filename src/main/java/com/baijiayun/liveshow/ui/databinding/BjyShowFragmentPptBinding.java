/*
 * Binds the slide-area layout to typed references: a PPTView, a menu container, a draggable pen
 * menu, a laser shape container, a text edit container, and a set of CheckImageView tool buttons.
 * Most tool buttons named ciGraph, ciMark, ciPen and ciWord come with a RelativeLayout container
 * and a preview View of the same prefix. Both inflate methods pass the new root to bind. bind
 * looks up twenty-two child ids in turn and throws on the first one missing. It takes the root
 * itself as the fragment container, so that field needs no lookup.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveuibase.widgets.common.CheckImageView;
import com.baijiayun.liveuibase.widgets.toolbar.DragConstraintLayout;

/**
 * Every public field is final and set once by the private constructor, so a binding reflects the
 * view tree as it was when bind ran.
 */
public final class BjyShowFragmentPptBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout bjyShowMenuContainer;

    /**
     * PPTView from the livecore library; this class only finds it by id and sets nothing on it.
     */
    @NonNull
    public final PPTView bjyShowPptView;

    @NonNull
    public final AppCompatImageView ciClearAll;

    @NonNull
    public final CheckImageView ciGraph;

    /**
     * Each container and preview pair is looked up separately from its CheckImageView, so a layout
     * must keep all three ids for every tool group or bind throws.
     */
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
    public final CheckImageView ivPPTAuth;

    @NonNull
    public final FrameLayout laserShapeContainer;

    @NonNull
    public final DragConstraintLayout llPenMenu;

    /**
     * Holds the same object as rootView, because bind passes the cast root for both, so getRoot()
     * and this field are interchangeable.
     */
    @NonNull
    public final ConstraintLayout pptFragmentContainer;

    @NonNull
    public final FrameLayout textEditContainer;

    /**
     * Takes twenty-four views, the root twice included, in the order bind builds them. Callers
     * outside this class cannot reach it.
     */
    private BjyShowFragmentPptBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout bjyShowMenuContainer, @NonNull PPTView bjyShowPptView,
            @NonNull AppCompatImageView ciClearAll, @NonNull CheckImageView ciGraph,
            @NonNull RelativeLayout ciGraphContainer, @NonNull View ciGraphPreview,
            @NonNull CheckImageView ciLaser, @NonNull CheckImageView ciMark,
            @NonNull RelativeLayout ciMarkContainer, @NonNull View ciMarkPreview,
            @NonNull CheckImageView ciPen, @NonNull CheckImageView ciPenClear,
            @NonNull RelativeLayout ciPenContainer, @NonNull View ciPenPreview,
            @NonNull CheckImageView ciSelect, @NonNull CheckImageView ciWord,
            @NonNull RelativeLayout ciWordContainer, @NonNull View ciWordPreview,
            @NonNull CheckImageView ivPPTAuth, @NonNull FrameLayout laserShapeContainer,
            @NonNull DragConstraintLayout llPenMenu,
            @NonNull ConstraintLayout pptFragmentContainer,
            @NonNull FrameLayout textEditContainer) {
        this.rootView = rootView;
        this.bjyShowMenuContainer = bjyShowMenuContainer;
        this.bjyShowPptView = bjyShowPptView;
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
        this.ivPPTAuth = ivPPTAuth;
        this.laserShapeContainer = laserShapeContainer;
        this.llPenMenu = llPenMenu;
        this.pptFragmentContainer = pptFragmentContainer;
        this.textEditContainer = textEditContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BjyShowFragmentPptBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the caller must add getRoot() to a
        // container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjyShowFragmentPptBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root's layout params are built for it; attaching is
        // left to the next step, which calls parent.addView and so needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.bjy_show_fragment_ppt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BjyShowFragmentPptBinding bind(@NonNull View rootView) {
        // On the first missing view, breaks out with that view's id and throws below.
        int id;
        missingId: {
            // Lookups run in declaration order, from bjy_show_menu_container through llPenMenu and
            // then text_edit_container. Because each one breaks on null before the next assignment
            // to id, id always names the first absent view.
            id = R.id.bjy_show_menu_container;
            ConstraintLayout bjyShowMenuContainer = rootView.findViewById(id);
            if (bjyShowMenuContainer == null) {
                break missingId;
            }

            id = R.id.bjy_show_ppt_view;
            PPTView bjyShowPptView = rootView.findViewById(id);
            if (bjyShowPptView == null) {
                break missingId;
            }

            // ciClearAll is typed AppCompatImageView, unlike the other ci buttons, so the layout's
            // view at this id must be that type or a subclass.
            id = R.id.ciClearAll;
            AppCompatImageView ciClearAll = rootView.findViewById(id);
            if (ciClearAll == null) {
                break missingId;
            }

            id = R.id.ciGraph;
            CheckImageView ciGraph = rootView.findViewById(id);
            if (ciGraph == null) {
                break missingId;
            }

            id = R.id.ciGraphContainer;
            RelativeLayout ciGraphContainer = rootView.findViewById(id);
            if (ciGraphContainer == null) {
                break missingId;
            }

            id = R.id.ciGraphPreview;
            View ciGraphPreview = rootView.findViewById(id);
            if (ciGraphPreview == null) {
                break missingId;
            }

            id = R.id.ciLaser;
            CheckImageView ciLaser = rootView.findViewById(id);
            if (ciLaser == null) {
                break missingId;
            }

            id = R.id.ciMark;
            CheckImageView ciMark = rootView.findViewById(id);
            if (ciMark == null) {
                break missingId;
            }

            id = R.id.ciMarkContainer;
            RelativeLayout ciMarkContainer = rootView.findViewById(id);
            if (ciMarkContainer == null) {
                break missingId;
            }

            id = R.id.ciMarkPreview;
            View ciMarkPreview = rootView.findViewById(id);
            if (ciMarkPreview == null) {
                break missingId;
            }

            id = R.id.ciPen;
            CheckImageView ciPen = rootView.findViewById(id);
            if (ciPen == null) {
                break missingId;
            }

            id = R.id.ciPenClear;
            CheckImageView ciPenClear = rootView.findViewById(id);
            if (ciPenClear == null) {
                break missingId;
            }

            id = R.id.ciPenContainer;
            RelativeLayout ciPenContainer = rootView.findViewById(id);
            if (ciPenContainer == null) {
                break missingId;
            }

            id = R.id.ciPenPreview;
            View ciPenPreview = rootView.findViewById(id);
            if (ciPenPreview == null) {
                break missingId;
            }

            id = R.id.ciSelect;
            CheckImageView ciSelect = rootView.findViewById(id);
            if (ciSelect == null) {
                break missingId;
            }

            id = R.id.ciWord;
            CheckImageView ciWord = rootView.findViewById(id);
            if (ciWord == null) {
                break missingId;
            }

            id = R.id.ciWordContainer;
            RelativeLayout ciWordContainer = rootView.findViewById(id);
            if (ciWordContainer == null) {
                break missingId;
            }

            id = R.id.ciWordPreview;
            View ciWordPreview = rootView.findViewById(id);
            if (ciWordPreview == null) {
                break missingId;
            }

            // ivPPTAuth is a CheckImageView despite its iv prefix; the declared type is what the
            // layout must supply.
            id = R.id.ivPPTAuth;
            CheckImageView ivPPTAuth = rootView.findViewById(id);
            if (ivPPTAuth == null) {
                break missingId;
            }

            id = R.id.laser_shape_container;
            FrameLayout laserShapeContainer = rootView.findViewById(id);
            if (laserShapeContainer == null) {
                break missingId;
            }

            id = R.id.llPenMenu;
            // DragConstraintLayout comes from the liveuibase toolbar package; only its presence is
            // checked here.
            DragConstraintLayout llPenMenu = rootView.findViewById(id);
            if (llPenMenu == null) {
                break missingId;
            }

            // No findViewById here: the root itself is the container. A root that is not a
            // ConstraintLayout throws ClassCastException at this point, before text_edit_container
            // is checked.
            ConstraintLayout pptFragmentContainer = (ConstraintLayout) rootView;

            // text_edit_container is looked up after the cast above. A wrong root type therefore
            // fails with a cast error, not with a missing-view message.
            id = R.id.text_edit_container;
            FrameLayout textEditContainer = rootView.findViewById(id);
            if (textEditContainer == null) {
                break missingId;
            }

            // Reached only when all twenty-two lookups succeeded, so no constructor argument is
            // null.
            return new BjyShowFragmentPptBinding((ConstraintLayout) rootView,
                    bjyShowMenuContainer, bjyShowPptView, ciClearAll, ciGraph, ciGraphContainer,
                    ciGraphPreview, ciLaser, ciMark, ciMarkContainer, ciMarkPreview, ciPen,
                    ciPenClear, ciPenContainer, ciPenPreview, ciSelect, ciWord, ciWordContainer,
                    ciWordPreview, ivPPTAuth, laserShapeContainer, llPenMenu, pptFragmentContainer,
                    textEditContainer);
        }
        // If every view up to laser_shape_container is present but llPenMenu is absent, id holds
        // llPenMenu and the message names package:id/llPenMenu.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
