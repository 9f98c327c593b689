package text;

import android.text.method.LinkMovementMethod;

/** Lets the links of a text view take clicks. */
public class ClickableMovementMethod extends LinkMovementMethod {
}
