/*
 * The theme and the bottom gravity are fixed in the constructor, where the Dialog's window already
 * exists, so setGravity can run there.
 */
package base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.dranevia.R;

/** The base of the app's bottom sheets: the app's dialog style, at the bottom of the screen. */
public abstract class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context, R.style.BasicCommonDialog);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
