/*
 * Holds the error screen's three values, which are null or false until init runs; init replaces
 * all three together, so a later error overwrites an earlier one.
 */
package com.baijiayun.liveshow.ui.error;

import androidx.lifecycle.ViewModel;

/**
 * What the live show's error screen says: its title and content, and whether its button only
 * finishes (instead of retrying).
 */
public class ErrorFragmentModel extends ViewModel {
    private String title;
    private String content;
    private boolean showFinish;

    public void init(String title, String content, boolean showFinish) {
        this.title = title;
        this.content = content;
        this.showFinish = showFinish;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean showFinish() {
        return showFinish;
    }
}
