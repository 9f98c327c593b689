/*
 * Binds a text chat item layout with a ConstraintLayout root to its single TextView,
 * tvChatContent. Both inflate methods end in bind, which finds that view and throws if it is
 * absent.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;

public final class BjyShowItemChatTextContentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvChatContent;

    private BjyShowItemChatTextContentBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView tvChatContent) {
        this.rootView = rootView;
        this.tvChatContent = tvChatContent;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BjyShowItemChatTextContentBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the caller adds getRoot() to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjyShowItemChatTextContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout params only; the next step adds the view and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.bjy_show_item_chat_text_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BjyShowItemChatTextContentBinding bind(@NonNull View rootView) {
        // On a missing view, breaks out with that view's id and throws below.
        int id;
        missingId: {
            // The same tvChatContent id is used in the image chat item binding, so code holding
            // either binding reaches its text through the same name.
            id = R.id.tvChatContent;
            TextView tvChatContent = rootView.findViewById(id);
            if (tvChatContent == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the root is not a ConstraintLayout.
            return new BjyShowItemChatTextContentBinding((ConstraintLayout) rootView,
                    tvChatContent);
        }
        // The only id that can be reported here is tvChatContent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
