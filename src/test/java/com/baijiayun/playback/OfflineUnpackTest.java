package com.baijiayun.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.videoplayer.OfflineSignalUnpacker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import io.reactivex.Observable;

/** A downloaded signal package unpacked for offline playback: files found by name, a broken package refused. */
@RunWith(RobolectricTestRunner.class)
public class OfflineUnpackTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Observable<PBRoomData> unpack(File tar, File out) {
        OfflineSignalUnpacker unpacker = new OfflineSignalUnpacker(tar.getPath(), out, 501, 0, 0, null);
        return Observable.create(unpacker::loadSignal);
    }

    @Test
    public void packageEntriesBecomeTheRoomsSignalFiles() throws Exception {
        File tar = folder.newFile("signal.tar");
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
            unpack(tar, folder.newFolder("offline")).blockingFirst();
            throw new AssertionError("no error");
        } catch (RuntimeException e) {
            Throwable cause = e.getCause();
            assertEquals(1, ((LPError) cause).getCode());
        }
    }
}
