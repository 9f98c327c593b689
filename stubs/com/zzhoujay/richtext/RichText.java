// Small replacement for the RichText library (not served here): from(html) renders the HTML into a
// text view with Android's Html; links take the colour linkFix gives them and clicks go to urlClick.
package com.zzhoujay.richtext;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class RichText {
    public interface LinkFixCallback {
        void fix(LinkHolder holder);
    }

    public interface OnUrlClickListener {
        boolean urlClicked(String url);
    }

    private final String html;
    private LinkFixCallback linkFixCallback;
    private OnUrlClickListener urlClickListener;

    private RichText(String html) {
        this.html = html;
    }

    public static RichText from(String html) {
        return new RichText(html == null ? "" : html);
    }

    public RichText linkFix(LinkFixCallback callback) {
        linkFixCallback = callback;
        return this;
    }

    public RichText urlClick(OnUrlClickListener listener) {
        urlClickListener = listener;
        return this;
    }

    public void into(TextView textView) {
        if (textView == null) {
            return;
        }
        // No image getter is passed, so images in the HTML are not loaded, unlike the real
        // library, which fetches them.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            LinkHolder holder = new LinkHolder(span.getURL());
            if (linkFixCallback != null) {
                linkFixCallback.fix(holder);
            }
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new URLSpan(holder.getUrl()) {
                @Override
                public void onClick(View widget) {
                    if (urlClickListener == null || !urlClickListener.urlClicked(getURL())) {
                        super.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    if (holder.getColor() != 0) {
                        ds.setColor(holder.getColor());
                    }
                    ds.setUnderlineText(holder.isUnderLine());
                }
            }, start, end, 0);
        }
        textView.setText(text);
    }
}
