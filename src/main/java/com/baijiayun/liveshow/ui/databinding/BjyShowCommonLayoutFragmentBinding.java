/*
 * Binds a panel layout with a ConstraintLayout root to typed references for its close icon, title
 * text, divider, scroll view, content container and a FrameLayout. Inflation and binding are one
 * path: both inflate methods call bind on the new root. bind checks the six ids in a fixed order
 * and stops at the first one it cannot find, so any binding it returns has every public field
 * non-null. Only the lookups are done here; no listeners or view state are set.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;

public final class BjyShowCommonLayoutFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView closeIv;

    @NonNull
    public final ConstraintLayout commonContentContainer;

    @NonNull
    public final View dividerLine;

    @NonNull
    public final FrameLayout flContainer;

    @NonNull
    public final NestedScrollView scrollContainer;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private and only assigns, so the non-null guarantee comes from the checks in bind.
     */
    private BjyShowCommonLayoutFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView closeIv,
            @NonNull ConstraintLayout commonContentContainer, @NonNull View dividerLine,
            @NonNull FrameLayout flContainer, @NonNull NestedScrollView scrollContainer,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.closeIv = closeIv;
        this.commonContentContainer = commonContentContainer;
        this.dividerLine = dividerLine;
        this.flContainer = flContainer;
        this.scrollContainer = scrollContainer;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BjyShowCommonLayoutFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes get no parent-derived LayoutParams, so
        // size attributes on the root may not apply until the view is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjyShowCommonLayoutFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given only for layout params; the view is added below, and only when
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.bjy_show_common_layout_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BjyShowCommonLayoutFragmentBinding bind(@NonNull View rootView) {
        // On the first missing view, breaks out with that view's id and throws below.
        int id;
        missingId: {
            // Ids are checked in this order: close_iv, common_content_container, divider_line,
            // fl_container, scroll_container, tv_title. The first absent one is the one reported.
            id = R.id.close_iv;
            AppCompatImageView closeIv = rootView.findViewById(id);
            if (closeIv == null) {
                break missingId;
            }

            id = R.id.common_content_container;
            ConstraintLayout commonContentContainer = rootView.findViewById(id);
            if (commonContentContainer == null) {
                break missingId;
            }

            id = R.id.divider_line;
            View dividerLine = rootView.findViewById(id);
            if (dividerLine == null) {
                break missingId;
            }

            id = R.id.fl_container;
            FrameLayout flContainer = rootView.findViewById(id);
            if (flContainer == null) {
                break missingId;
            }

            id = R.id.scroll_container;
            NestedScrollView scrollContainer = rootView.findViewById(id);
            if (scrollContainer == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout here; a root of another type throws
            // ClassCastException after all six lookups have passed.
            return new BjyShowCommonLayoutFragmentBinding((ConstraintLayout) rootView, closeIv,
                    commonContentContainer, dividerLine, flContainer, scrollContainer, tvTitle);
        }
        // If, say, close_iv and common_content_container are found but divider_line is not, id
        // still holds divider_line, and the message ends in id/divider_line.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
