package com.baijiayun.liveuibase.widgets.switchCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A switch with several positions: one option per label, exactly one checked; a tap on an
 * option checks it and tells the listener its position.
 */
public class MultiSwitchCompat extends LinearLayout {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, int position);
    }

    private final List<TextView> options = new ArrayList<>();
    private int checkedPosition = -1;
    private OnCheckedChangeListener listener;

    public MultiSwitchCompat(Context context) {
        this(context, null);
    }

    public MultiSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSubOptionList(List<String> labels) {
        removeAllViews();
        options.clear();
        for (int i = 0; i < labels.size(); i++) {
            TextView option = new TextView(getContext());
            option.setText(labels.get(i));
            option.setGravity(Gravity.CENTER);
            option.setPadding(16, 8, 16, 8);
            final int position = i;
            option.setOnClickListener(v -> {
                setCheckedPosition(position);
                if (listener != null) {
                    listener.onCheckedChanged(this, position);
                }
            });
            options.add(option);
            addView(option, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        setCheckedPosition(checkedPosition);
    }

    public void setCheckedPosition(int position) {
        checkedPosition = position;
        for (int i = 0; i < options.size(); i++) {
            options.get(i).setSelected(i == position);
        }
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
