/*
 * Shows a chat picture in a dialog fragment that loads its picture from the address stored in the
 * fragment's arguments. The picture presenter is subscribed each time the view is created and
 * unsubscribed when the view is destroyed, so a pending fetch for saving ends with the view.
 * Tapping dismisses the dialog without triggering onCancel. Only a real cancel, such as back or a
 * touch outside, reaches the cancel listener.
 */
package com.baijiayun.liveuibase.chat.preview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

/**
 * A chat picture at full size over the room; a tap closes it, a long press offers to save it. Teachers and assistants may be
 * handed a listener told when the viewer is cancelled.
 */
public class ChatPictureViewFragment extends DialogFragment {

    /** Told when the big picture is cancelled. */
    public interface IOnBigPicCancel {
        void onBigPicCancel();
    }

    @Nullable
    private IOnBigPicCancel onBigPicCancel;
    @Nullable
    private ChatPictureViewPresenter presenter;

    /**
     * The address goes into the arguments so it survives the fragment being recreated. A setter
     * would not.
     */
    public static ChatPictureViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        ChatPictureViewFragment fragment = new ChatPictureViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnBigPicCancel(@Nullable IOnBigPicCancel onBigPicCancel) {
        this.onBigPicCancel = onBigPicCancel;
    }

    public void setPresenter(@Nullable ChatPictureViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built in code: one image view that adjusts its bounds to the picture's
        // aspect.
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setContentDescription(requireArguments().getString("url"));
        // Glide.with(this) ties the load to the fragment's lifecycle, so the request stops when
        // the fragment goes.
        Glide.with(this).load(requireArguments().getString("url")).into(imageView);
        // dismissAllowingStateLoss does not throw if the tap arrives after the state was saved.
        imageView.setOnClickListener(v -> dismissAllowingStateLoss());
        // A long press offers to save the picture.
        imageView.setOnLongClickListener(v -> {
            if (presenter != null) {
                presenter.showSavePicDialog(v.getContext().getApplicationContext(), requireArguments().getString("url"));
            }
            // Returning true consumes the long press, so no click (and no dismiss) follows it.
            return true;
        });
        if (presenter != null) {
            presenter.subscribe();
        }
        return imageView;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // onCancel runs only for a cancel, not for the dismiss on tap, so the listener is not told
        // about taps.
        super.onCancel(dialog);
        if (onBigPicCancel != null) {
            onBigPicCancel.onBigPicCancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.unSubscribe();
        }
    }
}
