/*
 * Configurable alert with a title, HTML content, an optional custom view and up to two buttons,
 * set up by chaining setters after construction. Each button click calls its listener if one is
 * set and otherwise just dismisses, so a listener that wants the dialog closed must dismiss it
 * itself. The divider between the buttons turns on when whichever button text is set second finds
 * the other already non-empty. show sizes the window to a fraction of the display width after the
 * window exists.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.dranevia.R;

import util.StringUtils2;

public class MessageDialog extends Dialog {

    /**
     * Fraction of the display width used in show(). For example, a 1080 px display × 0.8 gives an
     * 864 px window.
     */
    private float widthRatio = 0.8f;
    private String title;
    private String content;
    private String negativeText;
    private String positiveText;
    private LinearLayout containerLayout;

    public interface NegativeListener {
        void onNegative();
    }

    public interface PositiveListener {
        void onPositive();
    }

    /**
     * One object that serves both buttons; setListener installs it as both listeners at once.
     */
    public interface CombinedListener extends NegativeListener, PositiveListener {

    }

    private NegativeListener negativeListener;
    private PositiveListener positiveListener;

    private TextView titleView;
    private TextView contentView;
    private TextView negativeView;
    private TextView positiveView;

    private View dividerView;

    private View.OnClickListener positiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != positiveListener) {
                positiveListener.onPositive();
            } else {
                dismiss();
            }
        }
    };
    private View.OnClickListener negativeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != negativeListener) {
                negativeListener.onNegative();
            } else {
                dismiss();
            }
        }
    };

    public MessageDialog(@NonNull Context context) {
        this(context, R.style.BasicCommonDialog);
    }

    public MessageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        setContentView(R.layout.common_dialog);

        negativeView = (TextView) findViewById(R.id.negative_txt);
        positiveView = (TextView) findViewById(R.id.positive_txt);
        titleView = (TextView) findViewById(R.id.tv_title);
        dividerView = (View) findViewById(R.id.divider_view);
        contentView = (TextView) findViewById(R.id.content_txt);
        containerLayout = (LinearLayout) findViewById(R.id.container_layout);

        positiveView.setOnClickListener(positiveClickListener);
        negativeView.setOnClickListener(negativeClickListener);
    }

    public TextView getContentView() {
        return contentView;
    }

    public MessageDialog hideTitle() {
        titleView.setVisibility(View.GONE);
        // Gives the content a background meant for the layout without a title.
        contentView.setBackgroundResource(R.drawable.common_dialog_no_title_content_bg);
        return this;
    }

    public MessageDialog setContent(@StringRes int contentRes) {
        return setContent(getContext().getString(contentRes));
    }

    public MessageDialog setContent(String content) {
        this.content = content;
        contentView.setVisibility(View.VISIBLE);
        // Content is parsed as HTML, so tags render and a literal "<" has to be escaped.
        contentView.setText(Html.fromHtml(content));
        return this;
    }

    public MessageDialog setCustomView(@LayoutRes int viewRes) {
        return setCustomView(View.inflate(getContext(), viewRes, null));
    }

    public MessageDialog setCustomView(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inserted at index 1, after the container's first child. addView throws if the container
        // has no children. Each call goes in at index 1, so a later custom view sits above an
        // earlier one.
        containerLayout.addView(view, 1, params);
        return this;
    }

    public MessageDialog setNegativeText(@StringRes int negativeText) {
        return setNegativeText(getContext().getString(negativeText));
    }

    public MessageDialog setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        negativeView.setVisibility(View.VISIBLE);
        negativeView.setText(negativeText);

        // Only checks the other button's text, and only ever shows the divider. Nothing here hides
        // it again.
        if (!StringUtils2.isEmpty(positiveText)) {
            dividerView.setVisibility(View.VISIBLE);
        }

        return this;
    }

    public MessageDialog setListener(CombinedListener listener) {
        this.negativeListener = listener;
        this.positiveListener = listener;
        return this;
    }

    public MessageDialog setNegativeListener(NegativeListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public MessageDialog setPositiveListener(PositiveListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public MessageDialog setPositiveText(@StringRes int positiveText) {
        return setPositiveText(getContext().getString(positiveText));
    }

    public MessageDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        positiveView.setVisibility(View.VISIBLE);
        positiveView.setText(positiveText);

        if (!StringUtils2.isEmpty(negativeText)) {
            dividerView.setVisibility(View.VISIBLE);
        }

        return this;
    }

    /**
     * 默认算法： 以基础时，宽度是 0.8
     */
    public MessageDialog setWidthRatio(float ratio) {
        // Read only in show(), so a change while the dialog is visible applies the next time it is
        // shown.
        widthRatio = ratio;
        return this;
    }

    public MessageDialog setTitleText(@StringRes int title) {
        return setTitleText(getContext().getString(title));
    }

    public MessageDialog setTitleText(String title) {
        this.title = title;
        titleView.setText(title);
        return this;
    }

    /**
     * This String overload is chosen for String arguments. Dialog's own setTitle(CharSequence)
     * sets the window title, not titleView.
     */
    public MessageDialog setTitle(String title) {
        return setTitleText(title);
    }

    public MessageDialog setMessage(String message) {
        return setContent(message);
    }

    public MessageDialog setPositiveButton(@StringRes int positiveText) {
        return setPositiveText(positiveText);
    }

    @Override
    public void show() {
        // Attributes are changed after super.show(), so they apply to the created window.
        // getWidth() gives the display width in pixels.
        super.show();
        Window dialogWindow = getWindow();
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (d.getWidth() * widthRatio);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
    }
}
