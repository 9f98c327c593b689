/*
 * Tests OfflineSignalUnpacker and the offline package cache kept by PBRoomImpl. unpack wraps
 * loadSignal in an Observable, so each blockingFirst runs a full unpack of a tar built by
 * PlaybackExample.writeTar into a target folder. The tests check that entries become signal files
 * and PPT files. A second opening works from the unpacked folder after the tar is deleted, and an
 * empty file fails with LPError code 1. The last test seeds the cache folders and their size
 * record in shared preferences, reopens one class and quits. The oldest package is dropped to get
 * back under the cap.
 */
package com.baijiayun.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.mocklive.PBRoomImpl;
import com.baijiayun.videoplayer.OfflineSignalUnpacker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import io.reactivex.Observable;

/** A downloaded signal package unpacked for offline playback: files found by name, a broken package refused. */
@RunWith(RobolectricTestRunner.class)
public class OfflineUnpackTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Class id 501 matches the "501/" folder used by the tar entries; loadSignal serves as the
     * Observable's subscribe callback, so nothing is unpacked until a subscriber arrives.
     */
    private static Observable<PBRoomData> unpack(File tar, File out) {
        OfflineSignalUnpacker unpacker = new OfflineSignalUnpacker(tar.getPath(), out, 501, 0, 0, null);
        return Observable.create(unpacker::loadSignal);
    }

    @Test
    public void packageEntriesBecomeTheRoomsSignalFiles() throws Exception {
        File tar = folder.newFile("signal.tar");
        // writeTar takes alternating names and bodies: all.json, one chat file and one PNG page,
        // all under 501/.
        PlaybackExample.writeTar(tar, "501/all.json", "[]".getBytes(), "501/chat_0.json", "[]".getBytes(),
                "501/p1.png", new byte[]{1});
        File out = folder.newFolder("offline");
        PBRoomData room = unpack(tar, out).blockingFirst();
        assertTrue(room.signal.all.localFile.isFile());
        assertEquals(1, room.signal.chat.length);
        assertTrue(room.signal.chat[0].localFile.getName(), room.signal.chat[0].localFile.isFile());
        assertTrue(room.pptFiles.toString(), room.pptFiles.containsKey("p1.png"));
        // a second opening reuses the unpacked folder (the package may be gone by then)
        assertTrue(tar.delete());
        assertTrue(unpack(tar, out).blockingFirst().signal.all.localFile.isFile());
    }

    @Test
    public void anEmptyPackageIsRefused() throws Exception {
        File tar = folder.newFile("broken.tar");
        try {
            // blockingFirst rethrows the emitted error wrapped in a RuntimeException, so the
            // LPError is read from getCause.
            unpack(tar, folder.newFolder("offline")).blockingFirst();
            // AssertionError is not a RuntimeException, so it escapes the catch below and fails
            // the test.
            throw new AssertionError("no error");
        } catch (RuntimeException e) {
            Throwable cause = e.getCause();
            assertEquals(1, ((LPError) cause).getCode());
        }
    }

    /** The unpacked-package cache: opening moves a class to the front; quitting over 500 MB deletes the least recently opened one. */
    @Test
    public void quittingOverTheCapDropsTheLeastRecentlyOpenedPackage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File offline = new File(app.getFilesDir(), "baijiayun/playback/offline");
        // One cache folder per recorded key.
        for (String key : new String[]{"7", "8_2", "9"}) assertTrue(new File(offline, key).mkdirs());
        // 300 MiB in bytes (300 × 1,048,576 = 314,572,800).
        long mb300 = 300L << 20;
        // Recorded order 7, 8_2, 9 adds up to 600 MiB plus 1 byte, over the 500 MB cap.
        app.getSharedPreferences("playback_offline_record", Context.MODE_PRIVATE).edit().putString("playback_record",
                "[{\"key\":\"7\",\"signalSize\":" + mb300 + "},{\"key\":\"8_2\",\"signalSize\":" + mb300 + "},{\"key\":\"9\",\"signalSize\":1}]").commit();
        DownloadModel model = new DownloadModel();
        model.roomId = 9;
        model.targetFolder = folder.getRoot().getPath();
        model.targetName = "signal.tar";
        // Reopening 9 moves it to the front: the order becomes 9, 7, 8_2.
        PBRoomImpl room = new PBRoomImpl(app, model, model); // class 9 opened again: now the most recent
        room.quitRoom();
        // Quitting trims from the end: dropping 8_2 leaves 300 MiB, under the cap, so 7 survives;
        // 9's size is then recorded as 0.
        assertFalse(new File(offline, "8_2").exists());
        assertTrue(new File(offline, "7").exists() && new File(offline, "9").exists());
        assertEquals("[{\"key\":\"9\",\"signalSize\":0},{\"key\":\"7\",\"signalSize\":" + mb300 + "}]",
                app.getSharedPreferences("playback_offline_record", Context.MODE_PRIVATE).getString("playback_record", ""));
    }
}
