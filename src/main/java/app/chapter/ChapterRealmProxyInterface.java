/*
 * Declares get/set pairs for the three persisted Chapter fields, which ChapterRealmProxy
 * implements against table columns.
 */
package app.chapter;

import model.DownloadParent;

public interface ChapterRealmProxyInterface {
    void setChapterName(String chapterName);

    void setParent(DownloadParent parent);

    DownloadParent getParent();

    void setChapterId(String chapterId);

    String getChapterId();

    String getChapterName();
}
