/*
 * Builds one chat bubble in code. A vertical container holds, top to bottom, the quoted text, a
 * divider, the message text, a second divider, the translation and a small progress bar, with the
 * translate button below the container. Every optional part starts hidden, and the show and remove
 * methods switch visibilities. Translating is a two-step exchange: translateMessage() shows
 * progress and calls the OnProgressListener, and the caller later delivers the result through
 * addTranslateMessage().
 */
package com.baijiayun.liveuibase.widgets.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.liveuibase.R;

/**
 * One chat text bubble: an optional quoted message above a divider, the message text, and an
 * optional translation below another divider; a translate button starts a translation (progress
 * shown until it arrives). A long press asks the listener for the message menu.
 */
public class ChatMessageView extends LinearLayout {
    public interface IChatMessageListener {
        /**
         * x and y are the screen coordinates of the press; isImage is always false when called
         * from this view.
         */
        void showMenu(int x, int y, View parent, IMessageModel message, boolean isImage);
    }

    public interface OnProgressListener {
        /**
         * Called when a translation is requested, after the progress bar is shown.
         */
        void onProgress();
    }

    // The bubble state of the group-class chat's state lists (attr state_checked of the app).
    private static final int[] STATE_CHECKED = {R.attr.state_checked};
    private final LinearLayout container;
    private final TextView tvReference;
    private final View referenceLine;
    private final TextView textView;
    private final View translateLine;
    private final TextView tvTranslate;
    private final ProgressBar translateProgress;
    private final TextView translateButton;
    private IChatMessageListener listener;
    private OnProgressListener progressListener;
    private IMessageModel messageModel;
    /**
     * Gate for the translate button: while it is false, the button stays hidden whatever
     * setTranslateButtonVisibility is asked.
     */
    private boolean translationEnabled = true;
    private boolean stateChecked;

    public ChatMessageView(Context context) {
        this(context, null);
    }

    public ChatMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 6 dp of padding (18 px at density 3), used around the bubble and on the button's sides.
        int pad = Math.round(6 * context.getResources().getDisplayMetrics().density);
        container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        container.setPadding(pad, pad, pad, pad);
        tvReference = new TextView(context);
        referenceLine = line(context);
        textView = new TextView(context);
        translateLine = line(context);
        tvTranslate = new TextView(context);
        translateProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // Children are stacked in the order they are added, so this order sets the bubble's
        // layout.
        container.addView(tvReference);
        container.addView(referenceLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        container.addView(textView);
        container.addView(translateLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        container.addView(tvTranslate);
        container.addView(translateProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        translateButton = new TextView(context);
        translateButton.setText(R.string.uibase_chat_translate);
        translateButton.setPadding(pad, 0, pad, 0);
        translateButton.setOnClickListener(v -> translateMessage());
        addView(translateButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Every optional part starts hidden, and callers turn parts on per message.
        removeReference();
        removeTranslate();
        setTranslateButtonVisibility(false);
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null && messageModel != null) {
                    listener.showMenu((int) e.getRawX(), (int) e.getRawY(), ChatMessageView.this, messageModel, false);
                }
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down makes the touch listener consume it. The rest of the gesture
                // then reaches the detector, so a long press can be recognised.
                return true;
            }
        });
        // The long press is watched on the message text only, not on the quote or the translation.
        textView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }

    private static View line(Context context) {
        View line = new View(context);
        // Default divider colour, replaced by setDivideLineColor.
        line.setBackgroundColor(0x33000000);
        return line;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * getTvReference and getReferenceTextView return the same view; callers set the quote's text
     * through it.
     */
    public TextView getTvReference() {
        return tvReference;
    }

    public TextView getReferenceTextView() {
        return tvReference;
    }

    /** The line height of message texts: the text's font plus 8 pixels. */
    public TextLineHeightSpan getLineHeightSpan() {
        // Measured from the text view's current paint, so the span reflects the text size at the
        // time of the call; each call makes a new span.
        return new TextLineHeightSpan(textView.getPaint().getFontMetricsInt(), 8);
    }

    public void setChatMessageListener(IChatMessageListener listener) {
        this.listener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
    }

    public void setMessageModel(IMessageModel messageModel) {
        this.messageModel = messageModel;
    }

    /**
     * The message; a translation kept after "-@translate@-" in it (the group-class chat) is shown
     * below the text.
     */
    public void setMessage(CharSequence message) {
        String text = message == null ? "" : message.toString();
        // For example, "Hello-@translate@-Bonjour" shows Hello as the message and Bonjour as the
        // translation. The split works on the plain string, so spans of the original are not kept
        // in either part. Without the marker, the original CharSequence is set with its spans.
        int marker = text.indexOf(TRANSLATE_MARKER);
        if (marker >= 0) {
            textView.setText(text.substring(0, marker));
            addTranslateMessage(text.substring(marker + TRANSLATE_MARKER.length()));
        } else {
            textView.setText(message);
        }
    }

    private static final String TRANSLATE_MARKER = "-@translate@-";

    public void setMessageContainerBackground(Drawable drawable) {
        container.setBackground(drawable);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
        // The translation shares the message colour.
        tvTranslate.setTextColor(color);
    }

    public void setMessageColor(int color) {
        // Same as setTextColor; setDividerLineColor, removeReferenceMessage and
        // removeTranslateMessage are likewise second names for their counterparts.
        setTextColor(color);
    }

    public void setDivideLineColor(int color) {
        referenceLine.setBackgroundColor(color);
        translateLine.setBackgroundColor(color);
    }

    public void setDividerLineColor(int color) {
        setDivideLineColor(color);
    }

    public void enableTranslation(boolean enable) {
        translationEnabled = enable;
        // Turning translation back on does not show the button; a call to
        // setTranslateButtonVisibility(true) has to follow.
        if (!enable) {
            setTranslateButtonVisibility(false);
        }
    }

    public void setTranslateButtonVisibility(boolean visible) {
        translateButton.setVisibility(visible && translationEnabled ? VISIBLE : GONE);
    }

    public void addReferenceMessage() {
        // Only shows the quote and its divider; the quote's text comes from the caller through
        // getTvReference().
        tvReference.setVisibility(VISIBLE);
        referenceLine.setVisibility(VISIBLE);
    }

    public void removeReference() {
        tvReference.setVisibility(GONE);
        referenceLine.setVisibility(GONE);
    }

    public void removeReferenceMessage() {
        removeReference();
    }

    /** Asks for a translation: shows the progress and tells the progress listener. */
    public void translateMessage() {
        // Any earlier translation is hidden while the progress bar runs.
        translateLine.setVisibility(VISIBLE);
        translateProgress.setVisibility(VISIBLE);
        tvTranslate.setVisibility(GONE);
        if (progressListener != null) {
            progressListener.onProgress();
        }
    }

    /** Shows a translation; an empty one shows nothing. */
    public void addTranslateMessage(String translation) {
        translateProgress.setVisibility(GONE);
        // An empty or null translation also hides the divider, so no bare line is left under the
        // message.
        boolean show = translation != null && !translation.isEmpty();
        tvTranslate.setText(translation);
        tvTranslate.setVisibility(show ? VISIBLE : GONE);
        translateLine.setVisibility(show ? VISIBLE : GONE);
    }

    public void removeTranslate() {
        translateProgress.setVisibility(GONE);
        tvTranslate.setVisibility(GONE);
        translateLine.setVisibility(GONE);
    }

    public void removeTranslateMessage() {
        removeTranslate();
    }

    /** A translation (or its progress) is shown. */
    public boolean isTranslate() {
        return tvTranslate.getVisibility() == VISIBLE || translateProgress.getVisibility() == VISIBLE;
    }

    /** The bubble's checked state, for state-list backgrounds (own message or not). */
    public void setStateChecked(boolean checked) {
        stateChecked = checked;
        // Rebuilds the drawable state through onCreateDrawableState, so state-list backgrounds
        // switch at once.
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested because mergeDrawableStates needs room in the array for the
        // added state.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (stateChecked) {
            mergeDrawableStates(state, STATE_CHECKED);
        }
        return state;
    }
}
