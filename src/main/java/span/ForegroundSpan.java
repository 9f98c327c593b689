/*
 * A named subclass of ForegroundColorSpan that adds no behaviour; color is an ARGB int.
 */
package span;

import android.text.style.ForegroundColorSpan;

/** A text colour span. */
public class ForegroundSpan extends ForegroundColorSpan {
    public ForegroundSpan(int color) {
        super(color);
    }
}
