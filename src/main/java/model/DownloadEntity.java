/*
 * A Realm-stored download record keyed by key. It holds the file's identity, location, sizes,
 * speed and timing, plus links to its DownloadParent and its owning Chapter. The class is stored
 * as table DownloadItem, and the field owner as column chapter. Plain accessors implement the item
 * interface so that a managed proxy can route them to the row. Two derived readers turn stored
 * numbers into what the JS side reads: getStatus maps the downloader's task status onto four
 * codes, and getProgress turns the sizes into a whole percent.
 */
package model;

import app.chapter.DownloadItemInterface;

import com.baijiayun.download.constant.TaskStatus;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;

/**
 * One download (table "DownloadItem"): a file or a video of a course (parent) and chapter (owner).
 * downloadStatus holds the downloader's TaskStatus number; getStatus() gives the JS side's code.
 */
@RealmClass(name = "DownloadItem")
public class DownloadEntity extends RealmObject implements DownloadItemInterface {
    /** getStatus(): stored, complete. */
    public static final int STATUS_COMPLETE = 1;
    /** getStatus(): queued or fetching. */
    public static final int STATUS_DOWNLOADING = 2;
    /**
     * getStatus() code for a paused task.
     */
    public static final int STATUS_PAUSED = 3;
    /**
     * getStatus() code for a task that errored or was cancelled.
     */
    public static final int STATUS_FAILED = 4;

    /**
     * Identifies the record, so each stored download needs a distinct key.
     */
    @PrimaryKey
    private String key;
    private String itemId;
    private String uid;
    /**
     * Amount fetched so far; getProgress divides it by fileSize.
     */
    private long currentSize;
    /**
     * Holds the downloader's TaskStatus type number, not the 1 to 4 code; getStatus converts it.
     */
    private int downloadStatus;
    private long downloadSpeed;
    private String fileName;
    private int fileType;
    /**
     * Total size; 0 or less counts as unknown and makes getProgress return 0.
     */
    private long fileSize;
    private String filePath;
    private String fileGenre;
    private String fileUrl;
    private long videoId;
    /**
     * Link to the course this download belongs to.
     */
    private DownloadParent parent;
    /**
     * Stored under the column name chapter, even though the Java field is called owner.
     */
    @RealmField(name = "chapter")
    private Chapter owner;
    private long duration;
    private String sign;
    private long startTime;
    private String extraInfo;
    private long updateAt;
    private String downloadClassification;

    public DownloadEntity() {
        // What Realm's bytecode transformer adds to a model's constructor: a proxy binds to its row here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override public String getKey() {
        return key;
    }

    @Override public void setKey(String key) {
        this.key = key;
    }

    @Override public String getItemId() {
        return itemId;
    }

    @Override public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override public String getUid() {
        return uid;
    }

    @Override public void setUid(String uid) {
        this.uid = uid;
    }

    @Override public long getCurrentSize() {
        return currentSize;
    }

    @Override public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    @Override public int getDownloadStatus() {
        return downloadStatus;
    }

    @Override public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    @Override public long getDownloadSpeed() {
        return downloadSpeed;
    }

    @Override public void setDownloadSpeed(long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    @Override public String getFileName() {
        return fileName;
    }

    @Override public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override public int getFileType() {
        return fileType;
    }

    @Override public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    @Override public long getFileSize() {
        return fileSize;
    }

    @Override public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override public String getFilePath() {
        return filePath;
    }

    @Override public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override public String getFileGenre() {
        return fileGenre;
    }

    @Override public void setFileGenre(String fileGenre) {
        this.fileGenre = fileGenre;
    }

    @Override public String getFileUrl() {
        return fileUrl;
    }

    @Override public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override public long getVideoId() {
        return videoId;
    }

    @Override public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    @Override public DownloadParent getParent() {
        return parent;
    }

    @Override public void setParent(DownloadParent parent) {
        this.parent = parent;
    }

    @Override public Chapter getOwner() {
        return owner;
    }

    @Override public void setOwner(Chapter owner) {
        this.owner = owner;
    }

    @Override public long getDuration() {
        return duration;
    }

    @Override public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override public String getSign() {
        return sign;
    }

    @Override public void setSign(String sign) {
        this.sign = sign;
    }

    @Override public long getStartTime() {
        return startTime;
    }

    @Override public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override public String getExtraInfo() {
        return extraInfo;
    }

    @Override public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override public long getUpdateAt() {
        return updateAt;
    }

    @Override public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    @Override public String getDownloadClassification() {
        return downloadClassification;
    }

    @Override public void setDownloadClassification(String downloadClassification) {
        this.downloadClassification = downloadClassification;
    }

    /** The status as the JS side reads it: 1 complete, 2 downloading (or waiting), 3 paused, 4 failed. */
    public int getStatus() {
        // Reads through the getter rather than the field, so a managed proxy returns the stored
        // value.
        int status = getDownloadStatus();
        // Checked in order: Finish gives 1, Pause gives 3, Error or Cancel gives 4; any other
        // number falls through to 2, so states not listed here read as downloading.
        if (status == TaskStatus.Finish.getType()) {
            return STATUS_COMPLETE;
        } else if (status == TaskStatus.Pause.getType()) {
            return STATUS_PAUSED;
        } else if (status == TaskStatus.Error.getType() || status == TaskStatus.Cancel.getType()) {
            return STATUS_FAILED;
        }
        return STATUS_DOWNLOADING;
    }

    /** Percent fetched, 0 to 100; 0 while the size is not known. */
    public int getProgress() {
        long size = getFileSize();
        // Multiplying before dividing keeps the fraction: 300 of 1200 gives 300*100/1200 = 25,
        // whereas dividing first would give 0. The long arithmetic keeps current*100 from
        // overflowing an int for large files, and the cast drops any remainder, so 299 of 1200
        // gives 24.
        return size <= 0 ? 0 : (int) (getCurrentSize() * 100 / size);
    }
}
