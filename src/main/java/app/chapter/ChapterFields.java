/*
 * Declares get/set accessors for a record's metadata: file location and name, sizes, counts,
 * timestamps, flags, tags, labels and display text, plus links to an owning Chapter and to a
 * DownloadParent. Nothing here holds state or logic; implementations supply the storage for every
 * value.
 */
package app.chapter;

import model.Chapter;
import model.DownloadParent;

public interface ChapterFields {
    void setLevel(int priority);

    String getVersion();

    void setTag(String type);

    void setSizeBytes(long sizeBytes);

    long getFlags2();

    String getPath();

    Chapter getOwner();

    void setFilename(String filename);

    long getCreatedAt();

    void setOwner(Chapter owner);

    String getFilename();

    String getSource();

    void setDisplayTitle(String displayTitle);

    void setUpdatedAt(long updatedAt);

    String getLabel();

    void setGroupId(long groupId);

    void setDirectory(String directory);

    void setPriority(int priority);

    long getFlags();

    int getPriority();

    String getDirectory();

    void setGroup(String group);

    void setStamp(long timestamp);

    void setCount(long count);

    String getDisplayTitle();

    long getSizeBytes();

    String getHash();

    long getLastModified();

    long getTotalSize();

    void setVersion(long version);

    void setSource(String source);

    int getCount();

    void setLastModified(long lastModified);

    long getId();

    void setPath(String path);

    String getKind();

    String getType();

    void setName(String name);

    void setLabel(String label);

    void setHash(String fileHash);

    /**
     * The parent link takes a DownloadParent, a different type from the Chapter held by the owner
     * accessors.
     */
    void setParent(DownloadParent parentLink);

    DownloadParent getParent();
}
