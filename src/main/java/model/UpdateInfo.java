/*
 * Wraps the server's update data and reads each value from it on every call, with no copy or check
 * of its own; toString gives a label such as "version 2.1 (210)".
 */
package model;

import com.dranevia.helper.update.AppUpdateBean;

/** A version the server offers. */
public class UpdateInfo {
    /**
     * Every getter dereferences it, so a null here fails on the first call.
     */
    private final AppUpdateBean.AppUpdateData data;

    public UpdateInfo(AppUpdateBean.AppUpdateData data) {
        this.data = data;
    }

    public String getVersion() {
        return data.getVersion();
    }

    public long getVersionCode() {
        return data.getVersionCode();
    }

    public String getContent() {
        return data.getContent();
    }

    public String getDownloadUrl() {
        return data.getDownloadUrl();
    }

    @Override
    public String toString() {
        return "version " + getVersion() + " (" + getVersionCode() + ")";
    }
}
