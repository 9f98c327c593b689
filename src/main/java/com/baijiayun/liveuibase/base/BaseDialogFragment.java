/*
 * Each dialog's content is placed in a frame. onCreateView inflates the layout, wraps it in
 * QueryPlus and calls init, and onStart styles the window. onViewCreated subscribes a presenter
 * set through setBasePresenter, and onDestroyView unsubscribes it. The background and title flags
 * are read in onCreateView after init and in onStart, so setting them inside init still takes
 * effect.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the live-class dialogs: inflates getLayoutId into the dialog, offers a QueryPlus ($)
 * on it, calls init, and lets the subclass size the window in setWindowParams.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected QueryPlus $;
    protected View contentView;
    private boolean backgroundHidden;
    private boolean titleBarHidden;
    private int contentBackgroundColor = Color.WHITE;
    private BasePresenter basePresenter;

    public abstract int getLayoutId();

    public abstract void init(Bundle savedInstanceState, Bundle arguments);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // The layout is inflated against the frame without attaching it, so its own layout params
        // apply, and then it is added.
        contentView = inflater.inflate(getLayoutId(), frame, false);
        frame.addView(contentView);
        // $ and contentView are ready before init runs, so init can use them.
        $ = QueryPlus.with(contentView);
        init(savedInstanceState, getArguments());
        if (!backgroundHidden) {
            frame.setBackgroundColor(contentBackgroundColor);
        }
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a presenter set by this point, for example in init, gets subscribed.
        if (basePresenter != null) {
            basePresenter.subscribe();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a dialog or a window, the window is left unstyled.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (titleBarHidden) {
            getDialog().setTitle(null);
        }
        // The window is transparent when the background is hidden, and otherwise matches the
        // frame's colour.
        window.setBackgroundDrawable(new ColorDrawable(backgroundHidden ? Color.TRANSPARENT : contentBackgroundColor));
        WindowManager.LayoutParams params = window.getAttributes();
        // Subclasses edit the params in place, and setAttributes then applies them to the window.
        setWindowParams(params);
        window.setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (basePresenter != null) {
            basePresenter.unSubscribe();
        }
    }

    /**
     * Does nothing by default. Override it to set the size, gravity or other window attributes.
     */
    public void setWindowParams(WindowManager.LayoutParams windowParams) {
    }

    /** The dialog draws no background of its own. */
    protected void hideBackground() {
        backgroundHidden = true;
    }

    protected void hideTitleBar() {
        titleBarHidden = true;
    }

    public BaseDialogFragment contentBackgroundColor(int color) {
        contentBackgroundColor = color;
        return this;
    }

    protected void setBasePresenter(BasePresenter presenter) {
        basePresenter = presenter;
    }

    public void showToast(String message) {
        // When detached there is no context, so no toast is shown.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /** The context this dialog is attached to, kept from onAttach (the live-show panels read it). Added for the live-show screen. */
    protected Context contextReference;

    /** Keeps the attached context in contextReference. */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        contextReference = context;
    }
}
