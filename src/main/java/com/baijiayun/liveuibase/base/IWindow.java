/*
 * The contract between a window and the layer that adds and later destroys its view.
 */
package com.baijiayun.liveuibase.base;

import android.view.View;

/** A window a layer shows: the layer adds its view. */
public interface IWindow {

    View getView();

    void onDestroy();
}
