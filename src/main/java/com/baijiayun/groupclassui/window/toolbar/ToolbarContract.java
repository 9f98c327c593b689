/*
 * Pairs a toolbar view, which only receives its presenter, with a presenter that turns pen and
 * select picks into board events.
 */
package com.baijiayun.groupclassui.window.toolbar;

import com.baijiayun.groupclassui.base.BasePresenter;

import java.util.List;

/** The board toolbar and the presenter that hands its tool picks to the board. */
public interface ToolbarContract {

    interface ToolbarView {
        void setPresenter(BasePresenter presenter);
    }

    interface ToolbarPresenter extends BasePresenter {
        /** {@code list}: the {@link DrawLineMode}, the tool's view, and on a soft key an empty extra. */
        void lineDrawMode(List<Object> list);

        /**
         * Whether the board's select tool is switched on.
         */
        void selectMode(boolean enable);
    }
}
