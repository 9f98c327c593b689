// Stand-in for playerbase (com.kk.taurus.playerbase, not served): a view layered over the video
// that hears player events and sends its requests (receiver events) to the video view's handler.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseCover {
    public interface OnReceiverEventListener {
        void onReceiverEvent(int eventCode, Bundle bundle);
    }

    private final Context context;
    private View view;
    private GroupValue groupValue;
    private OnReceiverEventListener listener;

    public BaseCover(Context context) {
        this.context = context;
    }

    protected abstract View onCreateCoverView(Context context);

    public View getView() {
        if (view == null) view = onCreateCoverView(context);
        return view;
    }

    public Context getContext() {
        return context;
    }

    public GroupValue getGroupValue() {
        return groupValue;
    }

    /**
     * In the library onPlayerEvent is abstract and errors arrive through onErrorEvent; here it is
     * empty and gets both.
     */
    public void onPlayerEvent(int eventCode, Bundle bundle) {
    }

    protected void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (listener != null) listener.onReceiverEvent(eventCode, bundle);
    }

    void bind(GroupValue groupValue, OnReceiverEventListener listener) {
        this.groupValue = groupValue;
        this.listener = listener;
    }
}
