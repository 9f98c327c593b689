/*
 * Binds a layout whose root is a FrameLayout to typed references for its placeholder FrameLayout
 * and its video ConstraintLayout. Both inflate methods end in bind, and bind can also be called on
 * a view tree the caller already has. bind looks up each child by id and throws if one is absent,
 * so a returned binding has every field set.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;

public final class BjlsMainVideoBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout placeHolderContainer;

    @NonNull
    public final ConstraintLayout videoContainer;

    /**
     * Private, so bind is the only way to build an instance, and bind passes only views it has
     * found.
     */
    private BjlsMainVideoBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout placeHolderContainer, @NonNull ConstraintLayout videoContainer) {
        this.rootView = rootView;
        this.placeHolderContainer = placeHolderContainer;
        this.videoContainer = videoContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BjlsMainVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjlsMainVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater can use the parent's layout params without adding
        // the view; the next step adds it, which needs a non-null parent.
        View root = inflater.inflate(R.layout.bjls_main_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BjlsMainVideoBinding bind(@NonNull View rootView) {
        // On the first missing view, breaks out with that view's id and throws below.
        int id;
        missingId: {
            id = R.id.placeHolderContainer;
            FrameLayout placeHolderContainer = rootView.findViewById(id);
            if (placeHolderContainer == null) {
                break missingId;
            }

            id = R.id.videoContainer;
            ConstraintLayout videoContainer = rootView.findViewById(id);
            if (videoContainer == null) {
                break missingId;
            }

            // If the root is not a FrameLayout, this cast throws ClassCastException even when both
            // children were found.
            return new BjlsMainVideoBinding((FrameLayout) rootView, placeHolderContainer,
                    videoContainer);
        }
        // getResourceName gives a name of the form package:id/videoContainer, so if only
        // videoContainer is absent, that is the name in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
