/*
 * A TextView whose setCue sets the text and the visibility together, so an empty cue leaves no
 * blank line taking layout space.
 */
package com.baijiayun.videoplayer.ui.subtitle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Shows the current subtitle cue; hidden when there is none. */
public class SubtitleView extends AppCompatTextView {
    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCue(String text) {
        setText(text);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the view with GONE.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
