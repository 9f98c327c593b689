// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (not served here): the "loading" line under
// the list, shown by the layout while a load-more runs, in the accent colour it is given.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class ClassicsFooter extends AppCompatTextView {

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("正在加载...");
    }

    public ClassicsFooter setAccentColor(int color) {
        setTextColor(color);
        return this;
    }
}
