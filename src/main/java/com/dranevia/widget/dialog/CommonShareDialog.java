/*
 * Sets the bottom list's items to three fixed share-target labels, always in the same order.
 */
package com.dranevia.widget.dialog;

import android.content.Context;

import app.dialog.BottomListDialog;

import java.util.Arrays;

/** The share sheet: the share targets in a bottom list. */
public class CommonShareDialog extends BottomListDialog {
    public CommonShareDialog(Context context) {
        super(context);
        setItems(Arrays.asList("微信", "朋友圈", "QQ"));
    }
}
