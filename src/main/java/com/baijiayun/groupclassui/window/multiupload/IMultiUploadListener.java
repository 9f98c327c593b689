/*
 * What a question or answer card offers its window: editable text, the pictures already uploaded
 * and those still only on the device.
 */
package com.baijiayun.groupclassui.window.multiupload;

import android.view.View;

import java.util.List;

/**
 * A text with pictures being written or shown (a study-room question): its text, the pictures
 * already on the server (links) and those picked on this device still to be sent.
 */
public interface IMultiUploadListener {
    /**
     * The card's root view, for placing it in a layout.
     */
    View getView();

    /** Sent (read-only) or still being written. */
    void setUploaded(boolean uploaded);

    /** As setUploaded(uploaded); clearLocal also drops the pictures picked here (they are on the server now). */
    void setUploaded(boolean uploaded, boolean clearLocal);

    /** Shows the text and pictures again. */
    void refresh();

    String getContent();

    void setContent(String content);

    /**
     * Links of pictures already on the server, kept apart from the local paths.
     */
    List<String> getRemoteImgPaths();

    void setRemoteImgPaths(List<String> paths);

    List<String> getLocalImgPaths();
}
