/*
 * Pages chat picture previews and keeps swipe gestures from crashing. An IllegalArgumentException
 * thrown by ViewPager touch handling is logged and the event is treated as unhandled.
 */
package com.baijiayun.groupclassui.chat.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class ChatPicturePreviewViewPager extends ViewPager {
    public ChatPicturePreviewViewPager(@NonNull Context context) {
        super(context);
    }

    public ChatPicturePreviewViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the parent throws, returning false lets the gesture pass to the children or parent,
        // so the preview stays open.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }
}
