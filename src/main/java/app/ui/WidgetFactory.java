/*
 * Static helpers, each of which constructs a new dialog bound to the given context.
 */
package app.ui;

import android.content.Context;

import com.dranevia.widget.dialog.CommonShareDialog;

import app.popup.PopupDialog;

import app.dialog.BottomListDialog;
import app.dialog.MessageDialog;
import app.dialog.LoadingDialog;

public class WidgetFactory {

    /**
     * Builds a LoadingDialog.
     */
    public static LoadingDialog createToastDialog(Context context){
        return new LoadingDialog(context);
    }

    public static PopupDialog createPopupDialog(Context context){
        return new PopupDialog(context);
    }

    /**
     * Builds a BottomListDialog.
     */
    public static BottomListDialog createLoadingDialog(Context context){
        return new BottomListDialog(context);
    }

    /**
     * Builds a MessageDialog.
     */
    public static MessageDialog createAlertDialog(Context context){
        return new MessageDialog(context);
    }
    public static CommonShareDialog createShareDialog(Context context){
        return new CommonShareDialog(context);
    }
}
