/*
 * Turns a view click into a call on one shared listener, tagged with the source id fixed at
 * construction, so a single listener can tell its click callbacks apart by that id.
 */
package com.baijiayun.liveshow.ui.generated.callback;

import android.view.View;

/**
 * A click listener of a data-binding layout (what the data-binding compiler generates): hands the
 * click to the binding with the id of the view's callback.
 */
public final class OnClickListener implements View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
