/*
 * Each constant is only a name, with no fields or methods.
 */
package com.baijiayun.groupclassui.window.bottommenu;

/** A student's raise-hand state: none, waiting for the teacher, or speaking. */
public enum SpeakApplyStatus {
    None,
    Applying,
    Speaking
}
