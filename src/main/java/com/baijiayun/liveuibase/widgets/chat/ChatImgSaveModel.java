/*
 * Holds one of two sources, chosen by the constructor: bytes for a still picture or a string for a
 * GIF. The other field stays null, and isGif tells a saver which getter to read.
 */
package com.baijiayun.liveuibase.widgets.chat;

/**
 * A chat picture to save to the gallery: an animated GIF by its address (saved as the file
 * downloaded), any other picture by its encoded bytes.
 */
public class ChatImgSaveModel {
    private final byte[] bitmapSrc;
    private final String gifSrc;
    /**
     * Fixed by the constructor: true only from the String constructor.
     */
    private final boolean isGif;

    /** A still picture, as encoded bytes (JPEG, PNG ...). */
    public ChatImgSaveModel(byte[] bitmapSrc) {
        this.bitmapSrc = bitmapSrc;
        this.gifSrc = null;
        this.isGif = false;
    }

    /** An animated GIF at this address. */
    public ChatImgSaveModel(String gifSrc) {
        this.bitmapSrc = null;
        this.gifSrc = gifSrc;
        this.isGif = true;
    }

    public byte[] getBitmapSrc() {
        return bitmapSrc;
    }

    public String getGifSrc() {
        return gifSrc;
    }

    public boolean isGif() {
        return isGif;
    }
}
