/*
 * Runs one segment download as an AsyncTask. The background work does the GET, writes the file and
 * updates the model. Progress and result callbacks then run on the main thread: onProgressUpdate,
 * then onPostExecute, or onCancelled when the task was cancelled. All of them report to the
 * DownloadCallback, and the model is shared with it throughout.
 */
package com.baijiayun.videoplayer;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.download.constant.TaskStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads one segment (model.url to targetFolder/targetName), continuing a partial file with a
 * Range request. Progress updates the model (downloadLength, totalLength, speed) and reports it
 * through onModelChanged; the end reports onSegmentFinished, onFailed (HTTP status, or -1 without
 * a response) or, when cancelled, onProgressed with what was kept.
 */
public class DownloadAsyncTask extends AsyncTask<Void, Void, HttpException> {
    private final DownloadModel model;
    private final DownloadCallback callback;
    /**
     * Volatile because setCancelled is called from another thread while the download loop reads
     * it.
     */
    private volatile boolean cancelled;

    public DownloadAsyncTask(DownloadModel model, DownloadCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    protected HttpException doInBackground(Void... voids) {
        File target = new File(model.targetFolder, model.targetName);
        target.getParentFile().mkdirs();
        // Bytes already on disk set the resume offset. A missing target starts from 0 with no
        // Range header.
        long have = target.isFile() ? target.length() : 0;
        Map<String, String> headers = new HashMap<>();
        if (have > 0) headers.put("Range", "bytes=" + have + "-");
        try {
            BJResponse response = NetworkManagerProvider.getNetworkManager().newGetCall(model.url, headers).executeSync(this);
            if (!response.isSuccessful()) {
                return new HttpException(response.code(), response.message());
            }
            // Only 206 means the server honoured the range. Any other success starts over, and the
            // file is overwritten.
            boolean append = response.code() == 206;
            if (!append) have = 0;
            long length = response.getResponse().body().contentLength();
            // A response with 6000 bytes left after 4000 on disk gives a total of 10000. An
            // unknown length (-1) leaves the total unchanged here.
            if (length >= 0) model.totalLength = have + length;
            long lastReport = SystemClock.uptimeMillis(), lastLength = have;
            try (InputStream in = response.getResponse().body().byteStream();
                 FileOutputStream out = new FileOutputStream(target, append)) {
                byte[] buf = new byte[16 * 1024];
                // The loop ends when read returns 0 or less, taking that as the end of the body.
                for (int r; (r = in.read(buf)) > 0; ) {
                    // Cancellation is checked before each chunk. The bytes already written stay in
                    // the file, so the next run resumes after them with a Range request.
                    if (cancelled || isCancelled()) return null;
                    out.write(buf, 0, r);
                    have += r;
                    model.downloadLength = have;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= 500) {
                        // Bytes per second over the time since the last report: 256000 bytes in
                        // 500 ms gives 512000.
                        model.speed = (have - lastLength) * 1000 / Math.max(1, now - lastReport);
                        lastReport = now;
                        lastLength = have;
                        // publishProgress runs onProgressUpdate on the main thread, at most once
                        // every 500 ms.
                        publishProgress();
                    }
                }
            }
            model.downloadLength = have;
            // With no length from the server, the total becomes the bytes received.
            if (model.totalLength <= 0) model.totalLength = have;
            return null;
        } catch (Exception e) {
            // An exception after cancellation returns null instead of an error.
            return cancelled || isCancelled() ? null : new HttpException(e);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        callback.onModelChanged(model);
    }

    @Override
    protected void onPostExecute(HttpException error) {
        // Speed is cleared on either outcome, since no transfer is running any more.
        model.speed = 0;
        if (error == null) {
            model.status = TaskStatus.Finish;
            // onModelChanged runs before onSegmentFinished or onFailed, so the listener sees the
            // final status first.
            callback.onModelChanged(model);
            callback.onSegmentFinished(model);
        } else {
            model.status = TaskStatus.Error;
            callback.onModelChanged(model);
            callback.onFailed(model, error);
        }
    }

    @Override
    protected void onCancelled(HttpException error) {
        model.speed = 0;
        model.status = TaskStatus.Pause;
        callback.onModelChanged(model);
        callback.onProgressed(model);
    }
}
