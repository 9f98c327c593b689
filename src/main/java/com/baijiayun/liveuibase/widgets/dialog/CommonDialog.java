/*
 * Builds the whole confirm dialog in the constructor from view binding, so setters can be chained
 * right after new and before show. The constructor hides the icon, the study-report view and the
 * subtitle. It then picks one of two positive buttons by mode and wires both buttons with no
 * listener. Later setPositive and setNegative calls replace those click handlers. Every click goes
 * through onButton, which calls the listener and then dismisses the dialog.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baijiayun.liveuibase.databinding.UibaseBaseDialogLayoutBinding;

/**
 * The confirm dialog of the class screens: a main text, an optional subtitle, a negative button
 * and a positive one, blue or red by {@link ChoiceMode}. A button runs its listener (if any) and
 * closes the dialog.
 */
public class CommonDialog extends Dialog {

    public enum ChoiceMode {
        Double_Blue, Double_Red
    }

    private final UibaseBaseDialogLayoutBinding binding;
    private final TextView positiveView;

    public CommonDialog(Context context, ChoiceMode choiceMode) {
        super(context);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = UibaseBaseDialogLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (getWindow() != null) {
            // A transparent window background lets only the layout's own background show, without
            // the default dialog frame behind it.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        binding.bjyscBaseDialogIcon.setVisibility(View.GONE);
        binding.bjyscBaseDialogShowStudyReport.setVisibility(View.GONE);
        binding.bjyscBaseDialogSubtitle.setVisibility(View.GONE);
        boolean red = choiceMode == ChoiceMode.Double_Red;
        binding.bjyscBaseDialogPositiveRed.setVisibility(red ? View.VISIBLE : View.GONE);
        binding.bjyscBaseDialogPositiveBlue.setVisibility(red ? View.GONE : View.VISIBLE);
        // Only the visible button is kept. setPositive never touches the hidden one, and the mode
        // cannot change afterwards.
        positiveView = red ? binding.bjyscBaseDialogPositiveRed : binding.bjyscBaseDialogPositiveBlue;
        // Wires default handlers, so either button closes the dialog even if the caller never sets
        // a listener.
        setPositive(null, null);
        setNegative(null, null);
    }

    public CommonDialog setMainDisplayText(String text) {
        binding.bjyscBaseDialogMainDisplay.setText(text);
        return this;
    }

    public CommonDialog setSubtitleDisplayText(String text) {
        binding.bjyscBaseDialogSubtitle.setText(text);
        // Null or empty text hides the subtitle again, so a later call can remove a subtitle set
        // earlier.
        binding.bjyscBaseDialogSubtitle.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setPositive(String text, DialogInterface.OnClickListener listener) {
        // Null text keeps the current label, from the layout or an earlier call, yet the listener
        // is still replaced. setPositive(null, l) therefore changes only the action.
        if (text != null) {
            positiveView.setText(text);
        }
        positiveView.setOnClickListener(v -> onButton(listener, DialogInterface.BUTTON_POSITIVE));
        return this;
    }

    public CommonDialog setNegative(String text, DialogInterface.OnClickListener listener) {
        if (text != null) {
            binding.bjyscBaseDialogNegative.setText(text);
        }
        binding.bjyscBaseDialogNegative.setOnClickListener(v -> onButton(listener, DialogInterface.BUTTON_NEGATIVE));
        return this;
    }

    private void onButton(DialogInterface.OnClickListener listener, int which) {
        if (listener != null) {
            listener.onClick(this, which);
        }
        // Runs after the listener, which receives this dialog and BUTTON_POSITIVE or
        // BUTTON_NEGATIVE as which. If the listener throws, the dialog stays open.
        dismiss();
    }
}
