/*
 * Builds a report form without a layout file: a title, one check box per entry of a string array,
 * and Cancel and Submit buttons in a 280dp-wide rounded white panel. Each tick re-reads every box
 * through getCheckedReasons to turn Submit on or off. Submit hands that same list to the listener
 * set through setSubmitListener.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks why a chat message is reported: the user ticks one or more reasons and submits them to the
 * submit listener (which sends the report and dismisses the dialog); Submit stays off until a
 * reason is ticked. Cancel closes it.
 */
public class ReportDialog extends Dialog {

    public interface IReportSubmitListener {
        void onSubmit(List<String> reasonList);
    }

    /**
     * Stays null until setSubmitListener is called; with no listener, Submit only closes the
     * dialog.
     */
    private IReportSubmitListener submitListener;
    /**
     * Holds the boxes in the order of the reason array, so getCheckedReasons reports reasons in
     * that order.
     */
    private final List<CheckBox> reasonBoxes = new ArrayList<>();
    private Button submitButton;

    public ReportDialog(Context context) {
        super(context);
    }

    public void setSubmitListener(IReportSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = DisplayUtils.dip2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DisplayUtils.dip2px(context, 6));
        root.setBackground(background);

        TextView title = new TextView(context);
        title.setText(R.string.bjy_base_chat_report_title);
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        root.addView(title);

        // Adds one box per array entry; an empty array gives a form whose Submit can never be
        // enabled.
        for (String reason : context.getResources().getStringArray(R.array.bjy_base_chat_report_reasons)) {
            CheckBox box = new CheckBox(context);
            box.setText(reason);
            box.setTextColor(Color.DKGRAY);
            // The lambda reads submitButton only when a box changes, which is after onCreate has
            // assigned it below. Ticking one box enables Submit; unticking the last one leaves an
            // empty list and disables it again.
            box.setOnCheckedChangeListener((buttonView, isChecked) -> submitButton.setEnabled(!getCheckedReasons().isEmpty()));
            reasonBoxes.add(box);
            root.addView(box);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(R.string.bjy_base_chat_report_cancel);
        cancel.setOnClickListener(v -> dismiss());
        submitButton = new Button(context);
        submitButton.setText(R.string.bjy_base_chat_report_submit);
        // Starts off because no box starts ticked.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(v -> {
            if (submitListener != null) {
                submitListener.onSubmit(getCheckedReasons());
            } else {
                dismiss();
            }
        });
        buttons.addView(cancel);
        buttons.addView(submitButton);
        root.addView(buttons);
        setContentView(root, new ViewGroup.LayoutParams(DisplayUtils.dip2px(context, 280), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Collects the text of every ticked box in display order, and is empty when none is ticked.
     * For example, ticking the first and third of three boxes gives those two texts.
     */
    private List<String> getCheckedReasons() {
        List<String> reasons = new ArrayList<>();
        for (CheckBox box : reasonBoxes) {
            if (box.isChecked()) {
                reasons.add(box.getText().toString());
            }
        }
        return reasons;
    }
}
