/*
 * Modal loading indicator with an optional message line. show starts the LoadingView animation
 * before the window appears, and dismiss stops it before closing, so the animation runs only while
 * the dialog is visible. setMessage shows the text view only for a non-empty message and hides it
 * for null or empty text.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.dranevia.R;
import com.dranevia.widget.dialog.LoadingView;

/**
 * @Description 加载Dialog
 */

public class LoadingDialog extends Dialog {

    private String message;
    private TextView messageView;

    private LoadingView loadingView;

    public LoadingDialog(@NonNull Context context) {
        this(context, R.style.BasicCommonDialog);
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.BasicCommonDialog);
        setContentView(R.layout.common_loading_dialog);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        messageView = (TextView) findViewById(R.id.loading_msg);
    }

    public LoadingDialog setMessage(@StringRes int messageRes) {
        // Resolves the resource and goes through the String overload, so visibility follows the
        // same rule.
        return setMessage(getContext().getString(messageRes));
    }

    public LoadingDialog setMessage(String message) {
        this.message = message;
        if (null != message && message.length() > 0) {
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
        messageView.setText(this.message);
        return this;
    }

    @Override
    public void dismiss() {
        loadingView.stop();
        super.dismiss();
    }

    @Override
    public void show() {
        loadingView.start();
        super.show();
    }
}
