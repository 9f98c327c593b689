/*
 * Commands for the study-room question windows, one to open and one to close each window.
 */
package com.baijiayun.groupclassui.window.study;

/** Opens or closes the study-room question windows, published on EventKey.DisplayStudyQuestion. */
public enum DisplayStudyQuestion {
    Quick_Question_Open,
    Quick_Question_Close,
    Question_Record_Open,
    Question_Record_Close
}
