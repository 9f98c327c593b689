/*
 * Robolectric tests of DownloadEntity's status mapping and of how its rows, with their chapter and
 * course, pass through Realm: cascade copy, primary-key clashes, upsert, unmanaged copies from
 * DownloadHelper, thread confinement and snapshot deletion. setUp starts the download
 * configuration and empties the DownloadEntity table, so every test begins with no rows.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.baijiayun.download.constant.TaskStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.ui.DownloadHelper;
import downloadconfig.builder.DownloadConfigBuilder;
import ew.OrderedRealmCollectionSnapshot;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;
import model.Chapter;
import model.DownloadEntity;
import model.DownloadParent;

/** The download database: entries as the JS side reads them, stored through the generated proxies. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    @Before
    public void setUp() {
        download.TaskBuilder.start(new DownloadConfigBuilder(RuntimeEnvironment.getApplication())
                .setUserId("7").setDomain("demo").setDownloadPath(null).build());
        inTransaction(realm -> realm.delete(DownloadEntity.class));
    }

    /**
     * executeTransaction commits on success and cancels on an exception, which is rethrown;
     * try-with-resources closes the Realm either way.
     */
    private static void inTransaction(Realm.Transaction transaction) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(transaction);
        }
    }

    @Test
    public void statusAndProgressAsTheJsSideReadsThem() {
        DownloadEntity entity = new DownloadEntity();
        // The JS status expected for each TaskStatus, indexed by declaration order; there are six
        // entries, so an added enum value would fail with an index error.
        int[] expected = {2, 2, 3, 4, 1, 4};
        for (TaskStatus status : TaskStatus.values()) {
            entity.setDownloadStatus(status.getType());
            assertEquals(status.name(), expected[status.ordinal()], entity.getStatus());
        }
        // Progress is 0 before sizes are set; 100 of 400 bytes then gives 25.
        assertEquals(0, entity.getProgress());
        entity.setFileSize(400);
        entity.setCurrentSize(100);
        assertEquals(25, entity.getProgress());
    }

    @Test
    public void rowsAreStoredQueriedUpdatedAndDeletedThroughTheProxies() throws Exception {
        DownloadParent course = new DownloadParent();
        course.setParentId("c1");
        course.setParentName("Algebra");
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
            // Copying the video also stores its chapter and the course both of them point to.
            DownloadEntity stored = realm.copyToRealm(video);
            // The chapter's parent and the video's parent are one row.
            assertEquals(stored.getParent(), stored.getOwner().getParent());
            // Set on the managed copy inside the transaction, so only the stored row is marked
            // finished.
            stored.setDownloadStatus(TaskStatus.Finish.getType());
        });

        DownloadEntity found = DownloadHelper.findVideoById(88);
        // findVideoById returns an unmanaged copy, so its fields and links stay readable after the
        // Realm is closed.
        assertFalse(RealmObject.isManaged(found));
        assertEquals("Lesson 1", found.getOwner().getChapterName());
        assertEquals("Algebra", found.getOwner().getParent().getParentName());
        assertEquals(DownloadEntity.STATUS_COMPLETE, found.getStatus());
        assertNull(DownloadHelper.findVideoById(89));

        try {
            // The same key again: the insert fails with a primary-key exception, which
            // inTransaction lets through.
            inTransaction(realm -> realm.copyToRealm(video));
            fail("a second row with the same key");
        } catch (RealmPrimaryKeyConstraintException expected) {
        }
        video.setVideoId(89);
        // copyToRealmOrUpdate with the existing key rewrites that row, now with video id 89.
        inTransaction(realm -> realm.copyToRealmOrUpdate(video));
        assertNotNull(DownloadHelper.findVideoById(89));

        // A managed row is read only on the thread of its Realm.
        try (Realm realm = Realm.getDefaultInstance()) {
            DownloadEntity managed = realm.where(DownloadEntity.class).equalTo("key", "v-88").findFirst();
            AtomicReference<Throwable> otherThread = new AtomicReference<>();
            // The exception is caught on the reader thread and checked after join, which waits for
            // the thread to finish.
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
            // After deletion the managed reference is invalid, and a fresh query through
            // QueryBuilder finds nothing.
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
            // A snapshot's indexes stay fixed while rows are deleted, unlike a live result.
            OrderedRealmCollectionSnapshot<DownloadEntity> snapshot = realm.where(DownloadEntity.class).findAll().createSnapshot();
            realm.executeTransaction(r -> {
                snapshot.deleteFromRealm(0);
                // The second deleteFromRealm(0) meets the already deleted row and deletes nothing,
                // leaving "b" at index 1.
                snapshot.deleteFromRealm(0);
                assertEquals("b", snapshot.get(1).getKey());
                // deleteFirstFromRealm returns false because the first element is already invalid.
                assertFalse(snapshot.deleteFirstFromRealm());
            });
            // The snapshot keeps both entries, while the table holds only the one row left.
            assertEquals(2, snapshot.size());
            assertEquals(1, realm.where(DownloadEntity.class).findAll().size());
        }
    }
}
