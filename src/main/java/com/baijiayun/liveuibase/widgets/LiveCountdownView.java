/*
 * An AppCompatTextView with no behaviour of its own: its constructors delegate unchanged, so any
 * text a caller sets is shown as in a plain TextView.
 */
package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The room screen's countdown to the class start, shown as text.
 */
public class LiveCountdownView extends AppCompatTextView {

    public LiveCountdownView(Context context) {
        super(context);
    }

    public LiveCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
