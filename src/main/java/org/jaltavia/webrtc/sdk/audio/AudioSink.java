/*
 * A callback for raw audio chunks; each call carries the format needed to read its buffer.
 */
package org.jaltavia.webrtc.sdk.audio;

import java.nio.ByteBuffer;

/**
 * Receives PCM audio: the buffer, bits per sample, sample rate, channel count and the
 * android.media.AudioFormat encoding.
 */
public interface AudioSink {
    void onData(ByteBuffer data, int bitsPerSample, int sampleRate, int channels, int format);
}
