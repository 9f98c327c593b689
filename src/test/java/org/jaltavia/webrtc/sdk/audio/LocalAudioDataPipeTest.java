/*
 * Tests LocalAudioDataPipe, which takes recorded sample buffers, dumps them to a file and hands
 * them to registered sinks. The first test checks that a dump file in the app's external files
 * directory receives raw bytes even with no sink. It then checks that a sink added later sees the
 * buffer size and bit depth, that float PCM is not passed on, and that the file ends as a whole
 * number of buffers. Every delivery is awaited by bounded polling.
 */
package org.jaltavia.webrtc.sdk.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.AudioFormat;
import android.os.Environment;

import com.baijiayun.ContextUtils;
import com.baijiayun.audio.JavaAudioDeviceModule.AudioSamples;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocalAudioDataPipeTest {
    /**
     * One buffer of 16-bit mono audio at 48000 Hz: 960 bytes is 480 samples, or 10 ms.
     */
    private static AudioSamples pcm16() {
        return new AudioSamples(AudioFormat.ENCODING_PCM_16BIT, 1, 48000, new byte[960]);
    }

    @Test
    public void dumpIsWrittenWithoutSinks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ContextUtils needs the application and external storage must be mounted before the dump
        // can start.
        ContextUtils.initialize(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalAudioDataPipe pipe = new LocalAudioDataPipe();
        assertTrue(pipe.startDumpRawAudioData());

        pipe.onWebRtcAudioRecordSamplesReady(pcm16());
        File[] dumps = app.getExternalFilesDir(null)
                .listFiles((dir, name) -> name.startsWith("BRTC_recorded_audio_16bits_48000Hz_mono_"));
        assertEquals(1, dumps.length);
        // Waits up to 2 s for the first buffer's 960 bytes to reach the file.
        for (int i = 0; i < 100 && dumps[0].length() == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(960, dumps[0].length());

        BlockingQueue<Integer> received = new LinkedBlockingQueue<>();
        // Each sink call packs capacity and bits into one number: 960 * 100 + 16 = 96016.
        pipe.addSink((data, bits, rate, channels, format) -> received.add(data.capacity() * 100 + bits));
        Integer first = null;
        // A new buffer is sent on each of up to 100 tries until the sink reports one.
        for (int i = 0; i < 100 && first == null; i++) {
            pipe.onWebRtcAudioRecordSamplesReady(pcm16());
            first = received.poll(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(Integer.valueOf(960 * 100 + 16), first);

        // Only 16-bit PCM is taken.
        pipe.onWebRtcAudioRecordSamplesReady(new AudioSamples(AudioFormat.ENCODING_PCM_FLOAT, 1, 48000, new byte[960]));
        // A float buffer reaches no sink within 200 ms.
        assertNull(received.poll(200, TimeUnit.MILLISECONDS));

        pipe.stopDumpRawAudioData();
        assertTrue(dumps[0].length() > 0);
        // Every buffer written was 960 bytes, so the file's final length is a multiple of 960.
        assertEquals(0, dumps[0].length() % 960);
        assertNotNull(first);
    }

    @Test
    public void sinksGetTheSamplesToRead() throws Exception {
        LocalAudioDataPipe pipe = new LocalAudioDataPipe();
        BlockingQueue<Integer> received = new LinkedBlockingQueue<>();
        // The sink reads remaining(), so the buffer must arrive with all 960 bytes readable from
        // its current position.
        pipe.addSink((data, bits, rate, channels, format) -> received.add(data.remaining()));
        Integer first = null;
        for (int i = 0; i < 100 && first == null; i++) {
            pipe.onWebRtcAudioRecordSamplesReady(pcm16());
            first = received.poll(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(Integer.valueOf(960), first);
    }
}
