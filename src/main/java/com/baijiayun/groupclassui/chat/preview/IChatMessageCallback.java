package com.baijiayun.groupclassui.chat.preview;

import java.util.List;

/** The chat's host: shows chat pictures and turns a chat picture into courseware. */
public interface IChatMessageCallback {

    /** Opens the picture viewer over {@code urls}, starting at {@code position}. */
    void displayImage(List<String> urls, int position);

    /** Uploads the picture file at {@code path} as courseware. */
    void transferToCourseware(String path);
}
