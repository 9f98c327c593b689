/*
 * Drives DownloadHelper's file and video downloads end to end under Robolectric against local HTTP
 * servers, then reads the stored DownloadEntity rows back through findFileByUrl and findVideoById.
 * setUp starts the download task for user 7 with a FileDownload folder under the temporary root,
 * and empties the DownloadEntity table so each test sees only its own rows. Downloads finish on
 * other threads, so the tests poll the stored status until it reaches the expected value. Storage
 * permission is granted or denied on the application shadow before each download call, because
 * without it the helper asks for it first.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.BJYPlayerSDK;
import com.dranevia.bean.BjyTokenData;
import com.dranevia.bean.BjyVideoInfoBean;
import com.dranevia.bean.DownloadExtraInfoBean;
import com.dranevia.bean.file.DownloadExtraInfo;
import com.google.gson.Gson;
import com.dranevia.bean.file.IFileInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import downloadconfig.builder.DownloadConfigBuilder;
import io.realm.Realm;
import model.DownloadEntity;
import standin.FileServer;
import standin.VideoServer;

/** DownloadHelper's file and video downloads as AppActionModule.downloadFileInfo / downloadVideoInfo call them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
    /**
     * Holds both the folder the server reads from and the download folder; it is deleted after
     * each test.
     */
    @Rule
    public TemporaryFolder folders = new TemporaryFolder();
    private FileServer server;
    private File served;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        served = folders.newFolder("served");
        // Serves whatever is in the served folder. A name that is not written there yet makes its
        // fetch fail, which the failure test relies on.
        server = new FileServer(served);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The user id "7" set here is what completed entities return from getUid. The download
        // path is where the file test looks for notes.pdf.
        download.TaskBuilder.start(new DownloadConfigBuilder(activity).setUserId("7").setDomain("demo")
                .setDownloadPath(new File(folders.getRoot(), "FileDownload").getPath()).build());
        try (Realm realm = Realm.getDefaultInstance()) {
            // Deleting every DownloadEntity keeps rows from an earlier test from being found by
            // URL or video id, including a complete row that would make downloadFile skip the
            // fetch.
            realm.executeTransaction(r -> r.delete(DownloadEntity.class));
        }
    }

    @After
    public void tearDown() {
        // Stops only the file server; the video tests stop their own VideoServer.
        server.stop();
    }

    /**
     * A course file with the fixed parent "Algebra" (id 12), the classification BJYCourseFile and
     * an empty DownloadExtraInfo. Only the URL varies between tests.
     */
    private static IFileInfo file(String url) {
        return new IFileInfo() {
            @Override public String getParentId() { return "12"; }
            @Override public String getFileName() { return "Lesson 1 notes"; }
            @Override public String getFileUrl() { return url; }
            @Override public String getParentName() { return "Algebra"; }
            @Override public String getDownloadClassification() { return "BJYCourseFile"; }
            @Override public DownloadExtraInfo getDownloadExtraInfo() { return new DownloadExtraInfo(); }
        };
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 seconds), for a row with this URL in the given
     * status, and fails the test if none appears. A missing row or a row in another status just
     * waits for the next round.
     */
    private static DownloadEntity awaitStatus(String url, int status) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            DownloadEntity entity = DownloadHelper.findFileByUrl(url);
            if (entity != null && entity.getStatus() == status) {
                return entity;
            }
            Thread.sleep(50);
        }
        fail("no entry of " + url + " reached status " + status);
        // Never reached after fail, but the method still needs a return value.
        return null;
    }

    @Test
    public void downloadFileFetchesTheFileAndFindFileByUrlFollowsIt() throws Exception {
        // 300,000 random bytes from a fixed seed, so the comparison after the download checks the
        // whole content and every run uses the same bytes.
        byte[] bytes = new byte[300_000];
        new Random(1).nextBytes(bytes);
        Files.write(new File(served, "notes.pdf").toPath(), bytes);
        String url = server.url("notes.pdf");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        DownloadHelper.downloadFile(activity, file(url));
        // The row already exists in DOWNLOADING as soon as the call returns, so downloadFile
        // stores it before the fetch ends.
        assertEquals(DownloadEntity.STATUS_DOWNLOADING, DownloadHelper.findFileByUrl(url).getStatus());
        DownloadEntity done = awaitStatus(url, DownloadEntity.STATUS_COMPLETE);
        // The saved file is FileDownload/notes.pdf, named after the URL's last segment and not
        // after the file name "Lesson 1 notes".
        assertArrayEquals(bytes, Files.readAllBytes(new File(folders.getRoot(), "FileDownload/notes.pdf").toPath()));
        assertEquals(100, done.getProgress());
        assertEquals("7", done.getUid());
        assertEquals("Algebra", done.getParent().getParentName());
        // The empty DownloadExtraInfo is stored as JSON that holds its default field values.
        assertEquals("{\"courseType\":0,\"isSmallClass\":false,\"validEndTime\":0}", done.getExtraInfo());

        // The same file asked for again is not fetched again.
        DownloadHelper.downloadFile(activity, file(url));
        // An unchanged start time shows that the second call reused the complete row instead of
        // starting a new download.
        assertEquals(done.getStartTime(), DownloadHelper.findFileByUrl(url).getStartTime());
    }

    @Test
    public void failedFetchIsMarkedFailedLeavesNoFileAndARetryCompletes() throws Exception {
        // later.zip is not in the served folder yet, so the first fetch fails.
        String url = server.url("later.zip");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadHelper.downloadFile(activity, file(url));
        awaitStatus(url, DownloadEntity.STATUS_FAILED);
        // A failed fetch leaves no partial file at the target path.
        assertFalse(new File(folders.getRoot(), "FileDownload/later.zip").exists());

        // Three bytes are now served at the same URL. The retry must complete and record a current
        // size of 3.
        Files.write(new File(served, "later.zip").toPath(), new byte[]{1, 2, 3});
        DownloadHelper.downloadFile(activity, file(url));
        assertEquals(3, awaitStatus(url, DownloadEntity.STATUS_COMPLETE).getCurrentSize());
    }

    @Test
    public void withoutStoragePermissionNothingIsQueued() {
        // With the permission denied, downloadFile starts a permission request for a result, and
        // the test answers it with RESULT_CANCELED.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String url = server.url("notes.pdf");
        DownloadHelper.downloadFile(activity, file(url));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        // Once the refusal is handled on the main looper, no row exists for the URL and the
        // permission toast has been shown.
        assertNull(DownloadHelper.findFileByUrl(url));
        assertEquals("您需要打开存储权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadVideoFetchesTheMediaFromTheVideoServerIntoTheEntryByVideoId() throws Exception {
        // A local video server. trust() and the two BJYPlayerSDK fields, set from the loopback
        // address and the server's port, make the player SDK's requests reach this server.
        VideoServer videos = new VideoServer();
        videos.trust();
        BJYPlayerSDK.customAPIPrefix = "127";
        BJYPlayerSDK.customEnvironmentSuffix = "0.0.1:" + videos.port();
        // Video 301 has a duration of 20 and a single "low" definition, whose media is generated
        // by wav(20). The same bytes are compared with the saved file at the end.
        videos.addVideo(301, "Lesson 1").duration(20).definition("low", videos.putMedia("v301.wav", VideoServer.wav(20)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gson gson = new Gson();
        // The token JSON carries type 2, room id 5, video id 301 and a token the server issued for
        // that video.
        BjyTokenData token = gson.fromJson("{\"type\":\"2\",\"room_id\":\"5\",\"video_id\":\"301\",\"token\":\"" + videos.issueToken(301) + "\"}", BjyTokenData.class);
        // BJYCourseValiabeTime must come back as validEndTime in the row's extra info.
        // BJYCoursePeriodTitle must come back as the owner's chapter name.
        BjyVideoInfoBean video = gson.fromJson("{\"BJYDownloadVideoId\":\"301\",\"BJYChapterId\":9,\"BJYCourseID\":12,"
                + "\"BJYCourseTitle\":\"Algebra\",\"BJYCoursePeriodTitle\":\"Lesson 1\",\"BJYCourseType\":2,\"BJYCourseValiabeTime\":1767225600}", BjyVideoInfoBean.class);
        DownloadHelper.downloadVideo(activity, token, video);
        // Runs the work posted to the main thread, so the row is stored before it is looked up by
        // video id 301.
        ShadowLooper.idleMainLooper();
        assertEquals(DownloadEntity.STATUS_DOWNLOADING, DownloadHelper.findVideoById(301).getStatus());
        assertEquals(1767225600, gson.fromJson(DownloadHelper.findVideoById(301).getExtraInfo(), DownloadExtraInfoBean.class).getValidEndTime());

        DownloadEntity entity = null;
        // Up to 300 rounds of 20 ms each, idling the main looper every round so that work posted
        // there can run. entity keeps the last row read, whether or not it completed.
        for (int i = 0; i < 300 && (entity = DownloadHelper.findVideoById(301)).getStatus() != DownloadEntity.STATUS_COMPLETE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(DownloadEntity.STATUS_COMPLETE, entity.getStatus());
        assertEquals(100, entity.getProgress());
        assertEquals("Lesson 1", entity.getOwner().getChapterName());
        // The saved media must match the served WAV byte for byte.
        assertArrayEquals(VideoServer.wav(20), Files.readAllBytes(new File(entity.getFilePath()).toPath()));
        videos.stop();
    }

    @Test
    public void aVideoWithoutARoomIdIsQueuedByItsVideoId() throws Exception {
        // The same server setup, but no video is added and the token has no room_id. The test
        // checks only that a row for video 302 is stored, not that it completes.
        VideoServer videos = new VideoServer();
        videos.trust();
        BJYPlayerSDK.customAPIPrefix = "127";
        BJYPlayerSDK.customEnvironmentSuffix = "0.0.1:" + videos.port();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gson gson = new Gson();
        BjyTokenData token = gson.fromJson("{\"type\":\"2\",\"video_id\":\"302\",\"token\":\"t\"}", BjyTokenData.class);
        BjyVideoInfoBean video = gson.fromJson("{\"BJYDownloadVideoId\":\"302\",\"BJYCourseTitle\":\"Algebra\",\"BJYCoursePeriodTitle\":\"Lesson 2\",\"BJYCourseType\":2}", BjyVideoInfoBean.class);
        DownloadHelper.downloadVideo(activity, token, video);
        ShadowLooper.idleMainLooper();
        assertNotNull(DownloadHelper.findVideoById(302));
        videos.stop();
    }
}
