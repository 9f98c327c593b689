/*
 * A Realm-stored chapter keyed by chapterId that links to the DownloadParent it belongs to and
 * carries a name. The accessors implement the proxy interface, so a managed proxy can override
 * them to read and write the row instead of these fields.
 */
package model;

import app.chapter.ChapterRealmProxyInterface;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/** A chapter (lesson) of a course whose videos are downloaded. */
public class Chapter extends RealmObject implements ChapterRealmProxyInterface {
    /**
     * Each stored chapter needs its own distinct chapterId.
     */
    @PrimaryKey
    private String chapterId;
    /**
     * A link to another stored object; it may be null.
     */
    private DownloadParent parent;
    private String chapterName;

    public Chapter() {
        // What Realm's bytecode transformer adds to a model's constructor: a proxy binds to its row here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override public String getChapterId() {
        return chapterId;
    }

    @Override public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    @Override public DownloadParent getParent() {
        return parent;
    }

    @Override public void setParent(DownloadParent parent) {
        this.parent = parent;
    }

    @Override public String getChapterName() {
        return chapterName;
    }

    @Override public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
}
