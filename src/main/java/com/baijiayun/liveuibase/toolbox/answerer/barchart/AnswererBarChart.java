/*
 * A plain View that draws nothing of its own; the two constructors let it be created in code or
 * inflated from a layout.
 */
package com.baijiayun.liveuibase.toolbox.answerer.barchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The answer sheet result's chart area (the result layout's bar_chart view).
 */
public class AnswererBarChart extends View {
    public AnswererBarChart(Context context) {
        super(context);
    }

    public AnswererBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
