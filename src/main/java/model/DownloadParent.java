/*
 * A Realm row for one download parent, keyed by parentId, with a name, a cover and an int type.
 * Realm stores it through a proxy subclass. The constructor lets that proxy attach to its row
 * before any accessor runs, so the field-backed getters and setters shown here are what an
 * unmanaged instance uses.
 */
package model;

import ew.DownloadParentRealmProxyInterface;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * The course (or course package) downloads are grouped under. Its accessors are those of the
 * proxy interface DownloadParentRealmProxyInterface that the generated proxy DownloadParentRealmProxy overrides.
 */
public class DownloadParent extends RealmObject implements DownloadParentRealmProxyInterface {
    /**
     * Realm allows one row per parentId value, so parentId has to be set before the object is
     * stored.
     */
    @PrimaryKey
    private String parentId;
    private String parentName;
    private String parentCover;
    /**
     * A plain int with no range checked here.
     */
    private int type;

    public DownloadParent() {
        // What Realm's bytecode transformer adds to a model's constructor: a proxy binds to its row here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override public String getParentId() {
        return parentId;
    }

    @Override public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override public String getParentName() {
        return parentName;
    }

    @Override public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    @Override public String getParentCover() {
        return parentCover;
    }

    @Override public void setParentCover(String parentCover) {
        this.parentCover = parentCover;
    }

    @Override public int getType() {
        return type;
    }

    @Override public void setType(int type) {
        this.type = type;
    }
}
