/*
 * Value object: both fields are final and are set only by the constructor, so an instance never
 * changes once built.
 */
package com.baijiayun.playback.bean;

/** The decrypted trailer of an .ev2 media file (the key the engine reads it with) and the file's length. */
public class PBEv2FileData {
    public final String data;
    public final long fileLength;

    public PBEv2FileData(String data, long fileLength) {
        this.data = data;
        this.fileLength = fileLength;
    }
}
