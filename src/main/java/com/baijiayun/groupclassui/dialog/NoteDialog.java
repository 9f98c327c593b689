/*
 * A confirm dialog whose text and listeners are set through setters before it is shown;
 * onCreateView reads the fields once to build the main text, the check box and the two buttons in
 * code. Only setMainText and setPositiveText also update views already built; the other setters
 * take effect only if called before the view is made. Both buttons go through onButton, which
 * passes the box's state to the listener or, with none, dismisses.
 */
package com.baijiayun.groupclassui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A confirm dialog of the study room: a main text, an optional check box with the assistant text,
 * and positive / negative buttons; each button hands the dialog and the box's state to its
 * listener (which dismisses it).
 */
public class NoteDialog extends DialogFragment {

    /** Hears a button: the dialog and whether the assistant box is checked. */
    public interface OnNoteClickListener {
        void onClick(NoteDialog dialog, Boolean isChecked);
    }

    /**
     * Read in onCreateView, and also pushed to mainTextView when that view already exists.
     */
    protected String mainText;
    protected String assistantText;
    /**
     * True hides the check box with GONE, so it takes no room in the layout.
     */
    protected boolean hideAssistantText;
    /**
     * Defaults used when no text is set before the view is built.
     */
    protected String positiveText = "OK";
    protected String negativeText = "Cancel";
    /**
     * With no listener set, the button only dismisses; a listener that is set must dismiss the
     * dialog itself.
     */
    protected OnNoteClickListener onPositiveClickListener;
    protected OnNoteClickListener onNegativeClickListener;
    /**
     * Null until onCreateView, which is why the setters check the views before touching them.
     */
    protected TextView mainTextView;
    protected CheckBox assistantCheckBox;
    protected Button positiveButton;

    public void setMainText(String mainText) {
        this.mainText = mainText;
        // Updates the screen only once the view exists; before that, the field is read when the
        // view is built.
        if (mainTextView != null) {
            mainTextView.setText(mainText);
        }
    }

    /**
     * Read only in onCreateView, so a change after the view is built does not reach the box.
     */
    public void setAssistantText(String assistantText) {
        this.assistantText = assistantText;
    }

    public void setHideAssistantText(boolean hide) {
        this.hideAssistantText = hide;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        if (positiveButton != null) {
            positiveButton.setText(positiveText);
        }
    }

    public void setNegativeText(String negativeText) {
        // Read only in onCreateView, like the assistant text.
        this.negativeText = negativeText;
    }

    public void setOnPositiveClickListener(OnNoteClickListener listener) {
        this.onPositiveClickListener = listener;
    }

    public void setOnNegativeClickListener(OnNoteClickListener listener) {
        this.onNegativeClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Sixteen dp of padding converted to pixels and rounded, e.g. 44 px at density 2.75.
        int pad = Math.round(16 * inflater.getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        mainTextView = new TextView(inflater.getContext());
        mainTextView.setText(mainText);
        root.addView(mainTextView);
        assistantCheckBox = new CheckBox(inflater.getContext());
        assistantCheckBox.setText(assistantText);
        assistantCheckBox.setVisibility(hideAssistantText ? View.GONE : View.VISIBLE);
        root.addView(assistantCheckBox);
        LinearLayout buttons = new LinearLayout(inflater.getContext());
        Button negative = new Button(inflater.getContext());
        negative.setText(negativeText);
        negative.setOnClickListener(v -> onButton(onNegativeClickListener));
        positiveButton = new Button(inflater.getContext());
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(v -> onButton(onPositiveClickListener));
        // The negative button is added first, so it sits left of the positive one in the row.
        buttons.addView(negative);
        buttons.addView(positiveButton);
        root.addView(buttons);
        return root;
    }

    private void onButton(OnNoteClickListener listener) {
        // False when the box was never made, so a listener always receives a non-null value.
        boolean checked = assistantCheckBox != null && assistantCheckBox.isChecked();
        if (listener != null) {
            listener.onClick(this, checked);
        } else {
            dismissAllowingStateLoss();
        }
    }
}
