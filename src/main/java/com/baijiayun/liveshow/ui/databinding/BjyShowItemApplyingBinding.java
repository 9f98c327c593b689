/*
 * Binds a list row layout with a ConstraintLayout root to its avatar, user name text, agree and
 * refuse icons, and a bottom line View. A row is built by inflating through either inflate method
 * or by binding an existing view. Either way bind does the five id lookups and throws on the first
 * missing view, so all fields of a returned binding are non-null. Click handling and data filling
 * are not done here.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;

public final class BjyShowItemApplyingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View itemApplyBottomLine;

    @NonNull
    public final AppCompatImageView ivItemApplyAgree;

    @NonNull
    public final AppCompatImageView ivItemApplyAvatar;

    @NonNull
    public final AppCompatImageView ivItemApplyRefuse;

    @NonNull
    public final TextView tvItemApplyUserName;

    /**
     * Private, so instances exist only through bind, after every lookup has passed.
     */
    private BjyShowItemApplyingBinding(@NonNull ConstraintLayout rootView,
            @NonNull View itemApplyBottomLine, @NonNull AppCompatImageView ivItemApplyAgree,
            @NonNull AppCompatImageView ivItemApplyAvatar,
            @NonNull AppCompatImageView ivItemApplyRefuse,
            @NonNull TextView tvItemApplyUserName) {
        this.rootView = rootView;
        this.itemApplyBottomLine = itemApplyBottomLine;
        this.ivItemApplyAgree = ivItemApplyAgree;
        this.ivItemApplyAvatar = ivItemApplyAvatar;
        this.ivItemApplyRefuse = ivItemApplyRefuse;
        this.tvItemApplyUserName = tvItemApplyUserName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BjyShowItemApplyingBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout_ attributes get no parent-derived LayoutParams.
        // An adapter that inflates rows usually needs the three-argument form with its parent
        // instead.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjyShowItemApplyingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with the parent only for layout params; the row is added to the parent only
        // when attachToParent is true, and parent must then be non-null.
        View root = inflater.inflate(R.layout.bjy_show_item_applying, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BjyShowItemApplyingBinding bind(@NonNull View rootView) {
        // On the first missing view, breaks out with that view's id and throws below.
        int id;
        missingId: {
            // Checked in order: item_apply_bottom_line, iv_item_apply_agree, iv_item_apply_avatar,
            // iv_item_apply_refuse, tv_item_apply_user_name.
            id = R.id.item_apply_bottom_line;
            View itemApplyBottomLine = rootView.findViewById(id);
            if (itemApplyBottomLine == null) {
                break missingId;
            }

            id = R.id.iv_item_apply_agree;
            AppCompatImageView ivItemApplyAgree = rootView.findViewById(id);
            if (ivItemApplyAgree == null) {
                break missingId;
            }

            id = R.id.iv_item_apply_avatar;
            AppCompatImageView ivItemApplyAvatar = rootView.findViewById(id);
            if (ivItemApplyAvatar == null) {
                break missingId;
            }

            id = R.id.iv_item_apply_refuse;
            AppCompatImageView ivItemApplyRefuse = rootView.findViewById(id);
            if (ivItemApplyRefuse == null) {
                break missingId;
            }

            id = R.id.tv_item_apply_user_name;
            TextView tvItemApplyUserName = rootView.findViewById(id);
            if (tvItemApplyUserName == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the row's root is not a ConstraintLayout,
            // even with all five children present.
            return new BjyShowItemApplyingBinding((ConstraintLayout) rootView,
                    itemApplyBottomLine, ivItemApplyAgree, ivItemApplyAvatar, ivItemApplyRefuse,
                    tvItemApplyUserName);
        }
        // With the bottom line found but iv_item_apply_agree absent, id holds the agree id and the
        // message ends in id/iv_item_apply_agree.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
