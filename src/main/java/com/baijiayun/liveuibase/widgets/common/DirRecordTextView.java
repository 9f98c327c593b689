/*
 * A TextView that shows a list of folder names as "a > b > c", with each name a ClickableSpan.
 * Tapping a name passes its index in the list to the listener. updateItems rebuilds the whole text
 * each time, and each span holds its own index.
 */
package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud-file folder trail ("root > a > b"): one clickable name per folder level, from the
 * top down. A tap reports the index of the level picked; the last one is the folder shown.
 */
public class DirRecordTextView extends AppCompatTextView {
    private static final String SEPARATOR = " > ";

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    private final List<String> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public DirRecordTextView(Context context) {
        this(context, null);
    }

    public DirRecordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ClickableSpan gets taps only when the TextView uses a link movement method.
        setMovementMethod(LinkMovementMethod.getInstance());
        // A zero (fully transparent) highlight colour hides the tint a tapped span would otherwise
        // get.
        setHighlightColor(0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Shows these folder names as the trail, top level first. */
    public void updateItems(List<String> names) {
        items.clear();
        items.addAll(names);
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                text.append(SEPARATOR);
            }
            // For example, ["root", "a"] gives "root > a", with index 0 on characters 0–4 and
            // index 1 on characters 7–8.
            int start = text.length();
            // A null name becomes empty text; its span then covers no characters and cannot be
            // tapped.
            text.append(items.get(i) == null ? "" : items.get(i));
            // The loop index is copied into a final local so each span reports its own position.
            final int index = i;
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(index);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // The names keep the view's current text colour and no underline, instead of
                    // looking like links.
                    ds.setColor(getCurrentTextColor());
                    ds.setUnderlineText(false);
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }
}
