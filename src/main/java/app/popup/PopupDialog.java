/*
 * A Dialog subclass that only fixes the BasicCommonDialog theme; the caller supplies the content.
 */
package app.popup;

import android.app.Dialog;
import android.content.Context;

import com.dranevia.R;

/** A plain pop-up dialog in the app's dialog style; callers set its content view. */
public class PopupDialog extends Dialog {
    public PopupDialog(Context context) {
        super(context, R.style.BasicCommonDialog);
    }
}
