package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.baijiayun.download.constant.TaskStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import downloadconfig.builder.DownloadConfigBuilder;
import ew.y_2;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;
import model.Chapter;
import model.DownloadEntity;
import model.DownloadParent;
import standin.FileServer;

/** File downloads against the stand-in file server, and the download database under them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    @Rule
    public TemporaryFolder folders = new TemporaryFolder();
    private File served;
    private File downloads;
    private FileServer server;

    @Before
    public void setUp() throws Exception {
        served = folders.newFolder("served");
        downloads = new File(folders.getRoot(), "FileDownload");
        server = new FileServer(served);
        download.TaskBuilder.start(new DownloadConfigBuilder(RuntimeEnvironment.getApplication())
                .setUserId("7").setDomain("demo").setDownloadPath(downloads.getPath()).build());
        inTransaction(realm -> realm.delete(DownloadEntity.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void inTransaction(Realm.Transaction transaction) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(transaction);
        }
    }

    private static DownloadEntity byUrl(String url) {
        return (DownloadEntity) QueryBuilder.getInstance().where(DownloadEntity.class).equalTo("fileUrl", url).findFirst();
    }

    private static DownloadEntity awaitStatus(String url, int status) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            DownloadEntity entity = byUrl(url);
            if (entity != null && entity.getStatus() == status) {
                return entity;
            }
            Thread.sleep(50);
        }
        fail("no entry of " + url + " reached status " + status);
        return null;
    }

    private static void requestFile(String url, String key) {
        TaskBuilder.create(TaskBuilder.TaskType.TYPE_CUSTOM)
                .setClassification("BJYCourseFile").setType(TaskBuilder.TaskType.TYPE_CUSTOM.value())
                .setParentName("Course").setParentId("12").setUniqueKey(key)
                .setFileName("Notes").setSavedName(app.file.FileNameUtils.getFileName(url)).setUrl(url).start();
    }

    @Test
    public void fileIsFetchedIntoTheDownloadFolderAndItsEntryCompletes() throws Exception {
        byte[] bytes = new byte[300_000];
        new Random(1).nextBytes(bytes);
        Files.write(new File(served, "notes.pdf").toPath(), bytes);
        String url = server.url("notes.pdf");

        requestFile(url, "Notes" + url);
        assertEquals(DownloadEntity.STATUS_DOWNLOADING, byUrl(url).getStatus());
        DownloadEntity done = awaitStatus(url, DownloadEntity.STATUS_COMPLETE);

        assertArrayEquals(bytes, Files.readAllBytes(new File(downloads, "notes.pdf").toPath()));
        assertEquals(300_000, done.getFileSize());
        assertEquals(100, done.getProgress());
        assertEquals("7", done.getUid());
        assertEquals("Course", done.getParent().a0());

        // The same file asked for again is not fetched again.
        requestFile(url, "Notes" + url);
        assertEquals(done.getStartTime(), byUrl(url).getStartTime());
        assertEquals(DownloadEntity.STATUS_COMPLETE, byUrl(url).getStatus());
    }

    @Test
    public void failedFetchIsMarkedFailedLeavesNoFileAndARetryCompletes() throws Exception {
        String url = server.url("later.zip");
        requestFile(url, "later");
        awaitStatus(url, DownloadEntity.STATUS_FAILED);
        assertFalse(new File(downloads, "later.zip").exists());

        Files.write(new File(served, "later.zip").toPath(), new byte[]{1, 2, 3});
        requestFile(url, "later");
        assertEquals(3, awaitStatus(url, DownloadEntity.STATUS_COMPLETE).getCurrentSize());
    }

    @Test
    public void statusAndProgressAsTheJsSideReadsThem() {
        DownloadEntity entity = new DownloadEntity();
        int[] expected = {2, 2, 3, 4, 1, 4};
        for (TaskStatus status : TaskStatus.values()) {
            entity.setDownloadStatus(status.getType());
            assertEquals(status.name(), expected[status.ordinal()], entity.getStatus());
        }
        assertEquals(0, entity.getProgress());
        entity.setFileSize(400);
        entity.setCurrentSize(100);
        assertEquals(25, entity.getProgress());
    }

    @Test
    public void rowsAreStoredQueriedUpdatedAndDeletedThroughTheProxies() throws Exception {
        DownloadParent course = new DownloadParent();
        course.U("c1");
        course.N("Algebra");
        Chapter chapter = new Chapter();
        chapter.setChapterId("ch1");
        chapter.setChapterName("Lesson 1");
        chapter.setParent(course);
        DownloadEntity video = new DownloadEntity();
        video.setKey("v-88");
        video.setVideoId(88);
        video.setParent(course);
        video.setOwner(chapter);
        inTransaction(realm -> {
            DownloadEntity stored = realm.copyToRealm(video);
            // The chapter's parent and the video's parent are one row.
            assertEquals(stored.getParent(), stored.getOwner().getParent());
            stored.setDownloadStatus(TaskStatus.Finish.getType());
        });

        DownloadEntity found = (DownloadEntity) QueryBuilder.getInstance().where(DownloadEntity.class).equalToLong("videoId", 88).findFirst();
        assertFalse(RealmObject.isManaged(found));
        assertEquals("Lesson 1", found.getOwner().getChapterName());
        assertEquals("Algebra", found.getOwner().getParent().a0());
        assertEquals(DownloadEntity.STATUS_COMPLETE, found.getStatus());
        assertNull(QueryBuilder.getInstance().where(DownloadEntity.class).equalToLong("videoId", 89).findFirst());

        try {
            inTransaction(realm -> realm.copyToRealm(video));
            fail("a second row with the same key");
        } catch (RealmPrimaryKeyConstraintException expected) {
        }
        video.setVideoId(89);
        inTransaction(realm -> realm.copyToRealmOrUpdate(video));
        assertNotNull(QueryBuilder.getInstance().where(DownloadEntity.class).equalToLong("videoId", 89).findFirst());

        // A managed row is read only on the thread of its Realm.
        try (Realm realm = Realm.getDefaultInstance()) {
            DownloadEntity managed = realm.where(DownloadEntity.class).equalTo("key", "v-88").findFirst();
            AtomicReference<Throwable> otherThread = new AtomicReference<>();
            Thread reader = new Thread(() -> {
                try {
                    managed.getVideoId();
                } catch (Throwable e) {
                    otherThread.set(e);
                }
            });
            reader.start();
            reader.join();
            assertEquals(IllegalStateException.class, otherThread.get().getClass());
            realm.executeTransaction(r -> RealmObject.deleteFromRealm(managed));
            assertFalse(RealmObject.isValid(managed));
        }
        assertNull(QueryBuilder.getInstance().where(DownloadEntity.class).equalTo("key", "v-88").findFirst());
    }

    @Test
    public void snapshotKeepsItsRowsAndSkipsOnesAlreadyDeleted() {
        inTransaction(realm -> {
            for (String key : new String[]{"a", "b"}) {
                DownloadEntity entity = new DownloadEntity();
                entity.setKey(key);
                realm.copyToRealm(entity);
            }
        });
        try (Realm realm = Realm.getDefaultInstance()) {
            y_2<DownloadEntity> snapshot = realm.where(DownloadEntity.class).findAll().createSnapshot();
            realm.executeTransaction(r -> {
                snapshot.deleteFromRealm(0);
                snapshot.deleteFromRealm(0);
                assertEquals("b", snapshot.get(1).getKey());
                assertFalse(snapshot.deleteFirstFromRealm());
            });
            assertEquals(2, snapshot.size());
            assertEquals(1, realm.where(DownloadEntity.class).findAll().size());
        }
    }
}
