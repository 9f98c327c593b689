package model;

import ew.z0_2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * The course (or course package) downloads are grouped under. Its accessors carry the names of the
 * proxy interface z0_2 that the generated proxy y0_2 overrides: x/U parentId, a0/N parentName,
 * l/u0 parentCover, p/n0 type.
 */
public class DownloadParent extends RealmObject implements z0_2 {
    @PrimaryKey
    private String parentId;
    private String parentName;
    private String parentCover;
    private int type;

    public DownloadParent() {
        // What Realm's bytecode transformer adds to a model's constructor: a proxy binds to its row here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override public String x() {
        return parentId;
    }

    @Override public void U(String parentId) {
        this.parentId = parentId;
    }

    @Override public String a0() {
        return parentName;
    }

    @Override public void N(String parentName) {
        this.parentName = parentName;
    }

    @Override public String l() {
        return parentCover;
    }

    @Override public void u0(String parentCover) {
        this.parentCover = parentCover;
    }

    @Override public int p() {
        return type;
    }

    @Override public void n0(int type) {
        this.type = type;
    }
}
