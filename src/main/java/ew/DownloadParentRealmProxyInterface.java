/*
 * Declares accessors for a download parent's name, id, cover image and integer type, so a plain
 * model and its Realm proxy share one contract.
 */
package ew;

/**
 * Implemented by DownloadParent and by DownloadParentRealmProxy. There is one getter and one setter per stored column.
 */
public interface DownloadParentRealmProxyInterface {
    void setParentName(String parentName);

    void setParentId(String parentId);

    String getParentName();

    String getParentCover();

    void setType(int type);

    int getType();

    void setParentCover(String parentCover);

    String getParentId();
}
