/*
 * Pairs the save dialog's view with a presenter whose only action is saving.
 */
package com.baijiayun.liveuibase.chat.preview;

import com.baijiayun.liveuibase.base.BasePresenter;
import com.baijiayun.liveuibase.base.BaseView;

/** The "save this picture?" dialog of a chat picture. */
public interface ChatSavePicDialogContract {
    /**
     * The view only receives its presenter through setPresenter.
     */
    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
        /** The user chose to save: the picture goes to the gallery. */
        void realSavePic();
    }
}
