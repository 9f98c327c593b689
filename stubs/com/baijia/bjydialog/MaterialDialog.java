// Stands in for com.baijia.bjydialog.MaterialDialog of the vendor dialog library (not served; its
// builder is that of material-dialogs 0.9.x, which needs the old support library): a plain Dialog
// with a title, a message, a list of items and positive/negative buttons, built with the called members.
package com.baijia.bjydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class MaterialDialog extends Dialog {
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    protected final Builder builder;
    private TextView positiveButton;
    private TextView negativeButton;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        setContentView(buildView());
        // A phone dialog's width, so that the message is not wrapped word by word.
        getWindow().setLayout(Math.round(280 * builder.context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private View buildView() {
        Context context = builder.context;
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(18);
            title.setTextColor(Color.BLACK);
            root.addView(title);
        }
        if (builder.content != null) {
            TextView content = new TextView(context);
            content.setText(builder.content);
            content.setTextColor(0xFF444444);
            content.setPadding(0, pad / 2, 0, pad / 2);
            root.addView(content);
        }
        for (int i = 0; i < builder.items.size(); i++) {
            final int position = i;
            final TextView item = new TextView(context);
            item.setText(builder.items.get(i));
            item.setPadding(0, pad / 2, 0, pad / 2);
            if (builder.itemsColor != 0) {
                item.setTextColor(builder.itemsColor);
            }
            item.setOnClickListener(v -> {
                if (builder.listCallback != null) {
                    builder.listCallback.onSelection(this, item, position, builder.items.get(position));
                }
                // Dismisses on every item tap, whatever autoDismiss holds, unlike
                // material-dialogs, which dismisses on a list selection only when autoDismiss is
                // set.
                dismiss();
            });
            root.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (builder.negativeText != null) {
            negativeButton = new TextView(context);
            negativeButton.setText(builder.negativeText);
            negativeButton.setTextColor(builder.negativeColor != 0 ? builder.negativeColor : 0xFF666666);
            negativeButton.setPadding(pad, pad / 2, 0, pad / 2);
            negativeButton.setOnClickListener(v -> {
                if (builder.onNegative != null) {
                    builder.onNegative.onClick(this, DialogAction.NEGATIVE);
                }
                if (builder.autoDismiss) {
                    dismiss();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = android.view.Gravity.END;
            root.addView(negativeButton, lp);
        }
        if (builder.positiveText != null) {
            positiveButton = new TextView(context);
            positiveButton.setText(builder.positiveText);
            positiveButton.setTextColor(builder.positiveColor != 0 ? builder.positiveColor : 0xFF1795FF);
            positiveButton.setPadding(pad, pad / 2, 0, pad / 2);
            positiveButton.setOnClickListener(v -> {
                if (builder.onPositive != null) {
                    builder.onPositive.onClick(this, DialogAction.POSITIVE);
                }
                if (builder.autoDismiss) {
                    dismiss();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = android.view.Gravity.END;
            root.addView(positiveButton, lp);
        }
        return root;
    }

    /** The button of an action (the positive and negative ones are built). */
    public View getActionButton(DialogAction which) {
        // Gives null for NEUTRAL and for a button whose text was never set, unlike
        // material-dialogs, which always returns the button's view and hides it when it has no
        // text.
        return which == DialogAction.POSITIVE ? positiveButton : which == DialogAction.NEGATIVE ? negativeButton : null;
    }

    public static class Builder {
        protected final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence positiveText;
        int positiveColor;
        CharSequence negativeText;
        int negativeColor;
        SingleButtonCallback onNegative;
        int itemsColor;
        boolean canceledOnTouchOutside = true;
        boolean autoDismiss = true;
        final List<CharSequence> items = new ArrayList<>();
        SingleButtonCallback onPositive;
        ListCallback listCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceled) {
            this.canceledOnTouchOutside = canceled;
            return this;
        }

        public Builder items(Collection<? extends CharSequence> items) {
            this.items.clear();
            this.items.addAll(items);
            return this;
        }

        public Builder items(CharSequence... items) {
            return items(Arrays.asList(items));
        }

        public Builder itemsColorRes(int colorRes) {
            this.itemsColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
