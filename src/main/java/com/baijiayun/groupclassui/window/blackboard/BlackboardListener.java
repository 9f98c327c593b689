package com.baijiayun.groupclassui.window.blackboard;

/** The blackboard under the synced board's documents, as the board container uses it. */
public interface BlackboardListener {
    /** The blackboard's window (its view is the {@link BlackboardScrollView}). */
    BlackboardWindow getBlackImageWindow();

    /** Scrolls the blackboard to scrollTop, a fraction of its whole height (the room's place). */
    void scrollTo(float scrollTop);
}
