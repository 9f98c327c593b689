/*
 * A plain record of three public fields. The constructor sets them and they can change afterwards;
 * nothing here checks the path.
 */
package org.jaltavia.webrtc.sdk;

/**
 * An accompaniment to play: its id, the audio file, and whether it is mixed into the published
 * audio.
 */
public class VloudMusicParam {
    public int id;
    public String path;
    public boolean publish;

    public VloudMusicParam(int id, String path, boolean publish) {
        this.id = id;
        this.path = path;
        this.publish = publish;
    }
}
