/*
 * Binds a chat item layout with a ConstraintLayout root to an ImageView and a TextView,
 * ivChatContent and tvChatContent. Both inflate methods hand the new root to bind. bind finds the
 * two views by id and throws naming the first one missing.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;

public final class BjyShowItemChatImageContentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivChatContent;

    @NonNull
    public final TextView tvChatContent;

    /**
     * Private, and only stores what bind found.
     */
    private BjyShowItemChatImageContentBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivChatContent, @NonNull TextView tvChatContent) {
        this.rootView = rootView;
        this.ivChatContent = ivChatContent;
        this.tvChatContent = tvChatContent;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BjyShowItemChatImageContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjyShowItemChatImageContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; adding happens next, and only when
        // attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.bjy_show_item_chat_image_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BjyShowItemChatImageContentBinding bind(@NonNull View rootView) {
        // On the first missing view, breaks out with that view's id and throws below.
        int id;
        missingId: {
            // The image is checked before the text, so if both ids are absent the error names
            // ivChatContent.
            id = R.id.ivChatContent;
            ImageView ivChatContent = rootView.findViewById(id);
            if (ivChatContent == null) {
                break missingId;
            }

            id = R.id.tvChatContent;
            TextView tvChatContent = rootView.findViewById(id);
            if (tvChatContent == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the root is not a ConstraintLayout.
            return new BjyShowItemChatImageContentBinding((ConstraintLayout) rootView,
                    ivChatContent, tvChatContent);
        }
        // The message carries the full resource name, such as package:id/tvChatContent when only
        // the text view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
