/*
 * Receives recorded 16-bit PCM buffers from the audio device module, optionally dumps them to a
 * raw .pcm file, and forwards them to registered AudioSinks. The capture callback opens the dump
 * file under lock, then posts delivery to a private HandlerThread. The sink list is changed only
 * by tasks posted to that same thread, so it needs no lock, and additions and removals take effect
 * in posting order relative to samples. startDumpRawAudioData only sets a flag; the file is
 * created at the next sample, so its name can carry that sample's rate and channel count.
 */
package org.jaltavia.webrtc.sdk.audio;

import android.media.AudioFormat;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.baijiayun.ContextUtils;
import com.baijiayun.audio.JavaAudioDeviceModule;
import com.baijiayun.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class LocalAudioDataPipe implements JavaAudioDeviceModule.SamplesReadyCallback {
    private static final String TAG = "LocalAudioDataPipe";

    /**
     * Cap on bytes written to one dump file; once it is reached, writing stops but delivery to
     * sinks goes on.
     */
    private static final long MAX_FILE_SIZE_IN_BYTES = 58348800L;

    private final Handler handler;
    private final LinkedList<AudioSink> sinks;

    /**
     * Guarded by lock; together with rawAudioFileOutputStream it decides whether the next sample
     * opens a new file.
     */
    private boolean dumpRunning;

    private final Object lock = new Object();
    private OutputStream rawAudioFileOutputStream;
    private long fileSizeInBytes;

    public LocalAudioDataPipe() {
        HandlerThread handlerThread = new HandlerThread("LocalAudioDataPipe");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        sinks = new LinkedList<>();
    }

    private void addSinkInternal(AudioSink sink) {
        sinks.add(sink);
    }

    private void dispatchSamples(JavaAudioDeviceModule.AudioSamples samples) {
        // Reads the field once, so the null check and the write use the same stream even if
        // stopDumpRawAudioData nulls the field meanwhile.
        OutputStream outputStream = rawAudioFileOutputStream;
        if (outputStream != null) {
            try {
                // The cap is checked before the write, so the last chunk can push the file past
                // the cap by up to one buffer.
                if (fileSizeInBytes < MAX_FILE_SIZE_IN_BYTES) {
                    outputStream.write(samples.getData());
                    fileSizeInBytes += samples.getData().length;
                }
            } catch (IOException e) {
                Log.w(TAG, "Failed to write audio to file: " + e.getMessage());
            }
        }

        if (sinks.size() == 0) {
            return;
        }
        // One direct copy is made per callback, and that same buffer object goes to every sink;
        // flip sets position 0 and the limit to the data length.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(samples.getData().length);
        byteBuffer.put(samples.getData());
        byteBuffer.flip();
        for (AudioSink sink: sinks) {
            sink.onData(
                    byteBuffer,
                    16,
                    samples.getSampleRate(),
                    samples.getChannelCount(),
                    samples.getAudioFormat());
        }
    }

    private void removeSinkInternal(AudioSink sink) {
        sinks.remove(sink);
    }

    public void addSink(AudioSink sink) {
        handler.post(() -> addSinkInternal(sink));
    }

    @Override
    public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples samples) {
        // Any other encoding is dropped before it reaches either the file or the sinks.
        if (samples.getAudioFormat() != AudioFormat.ENCODING_PCM_16BIT) {
            return;
        }
        synchronized (lock) {
            if (dumpRunning && rawAudioFileOutputStream == null) {
                // If opening fails, the stream stays null, so each later sample retries the open
                // while dumping is on.
                openRawAudioOutputFile(samples.getSampleRate(), samples.getChannelCount());
                fileSizeInBytes = 0L;
            }
        }
        handler.post(() -> dispatchSamples(samples));
    }

    public void removeSink(AudioSink sink) {
        handler.post(() -> removeSinkInternal(sink));
    }

    /* Returns true if external storage for both read and write is available. */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // A read-only mount yields false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    private void openRawAudioOutputFile(int sampleRate, int channelCount) {
        if (rawAudioFileOutputStream != null) {
            return;
        }
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
        final File baseDirectory;
        // Falls back to the shared external storage root when the app-specific directory is
        // missing.
        final File externalFilesDir = ContextUtils.getApplicationContext().getExternalFilesDir(null);
        if (externalFilesDir != null && externalFilesDir.exists()) {
            baseDirectory = externalFilesDir;
        } else {
            baseDirectory = Environment.getExternalStorageDirectory();
        }
        final String dirPath = baseDirectory.getPath();
        final String fileName = dirPath
                + File.separator
                + "BRTC_recorded_audio_16bits_"
                + String.valueOf(sampleRate)
                + "Hz"
                + ((channelCount == 1) ? "_mono_" : "_stereo_")
                + dateFormat.format(new Date(System.currentTimeMillis()))
                + ".pcm";
        final File outputFile = new File(fileName);
        try {
            rawAudioFileOutputStream = new FileOutputStream(outputFile);
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "Failed to open raw audio output file: " + e.getMessage());
        }
        LogUtil.i(TAG, "Open raw audio output file: " + fileName);
    }

    public boolean startDumpRawAudioData() {
        if (!isExternalStorageWritable()) {
            return false;
        }
        synchronized (lock) {
            LogUtil.i(TAG, "start dump raw audio data");
            dumpRunning = true;
            return true;
        }
    }

    public void stopDumpRawAudioData() {
        synchronized (lock) {
            LogUtil.i(TAG, "stop dump raw audio data");
            dumpRunning = false;
            if (rawAudioFileOutputStream != null) {
                try {
                    rawAudioFileOutputStream.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "Failed to close raw audio file: " + e.getMessage());
                }
                rawAudioFileOutputStream = null;
            }
            // Resetting the counter lets the next start write a fresh file up to the full cap.
            fileSizeInBytes = 0;
        }
    }
}
