/*
 * Declares the column accessors of a stored download item as getter and setter pairs. They cover
 * the item's identity, its file, its progress and timing, and its links to a DownloadParent and an
 * owning Chapter. On a proxy every setter writes to the row, so under Realm each setter has to run
 * inside a write transaction.
 */
package app.chapter;

import model.Chapter;
import model.DownloadParent;

/**
 * Accessors that DownloadItemRealmProxy overrides to read and write row columns instead of fields
 * (the owner link is the column "chapter").
 */
public interface DownloadItemInterface {
    String getKey();

    void setKey(String key);

    String getItemId();

    void setItemId(String itemId);

    String getUid();

    void setUid(String uid);

    long getCurrentSize();

    void setCurrentSize(long currentSize);

    int getDownloadStatus();

    void setDownloadStatus(int downloadStatus);

    long getDownloadSpeed();

    void setDownloadSpeed(long downloadSpeed);

    String getFileName();

    void setFileName(String fileName);

    int getFileType();

    void setFileType(int fileType);

    long getFileSize();

    void setFileSize(long fileSize);

    String getFilePath();

    void setFilePath(String filePath);

    String getFileGenre();

    void setFileGenre(String fileGenre);

    String getFileUrl();

    void setFileUrl(String fileUrl);

    long getVideoId();

    void setVideoId(long videoId);

    /**
     * Parent and owner are links to other objects, unlike the plain column values around them.
     */
    DownloadParent getParent();

    void setParent(DownloadParent parent);

    Chapter getOwner();

    void setOwner(Chapter owner);

    long getDuration();

    void setDuration(long duration);

    String getSign();

    void setSign(String sign);

    long getStartTime();

    void setStartTime(long startTime);

    String getExtraInfo();

    void setExtraInfo(String extraInfo);

    long getUpdateAt();

    void setUpdateAt(long updateAt);

    String getDownloadClassification();

    void setDownloadClassification(String downloadClassification);
}
