// Stands in for the vendor utilities' StringUtils (com.baijiahulian.common.utils, not served):
// the one check the small blackboard calls.
package com.baijiahulian.common.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /** Whether the text is one or more decimal digits (null and "" are not). */
    public static boolean isNumeric(CharSequence text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
