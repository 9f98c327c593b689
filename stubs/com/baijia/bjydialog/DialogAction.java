// Stands in for com.baijia.bjydialog.DialogAction of the vendor dialog library (not served): the
// button a dialog callback is called for.
package com.baijia.bjydialog;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
