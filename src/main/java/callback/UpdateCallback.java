/*
 * A listener for an update check; onDownloadProgress sits outside that order and carries an
 * UpdateInfo, as onUpdateFound does.
 */
package callback;

import model.UpdateInfo;

/** What an update check reports, in order: checking, then found / no update / error, complete. */
public interface UpdateCallback {
    void onChecking();

    void onUpdateFound(UpdateInfo updateInfo);

    void onNoUpdate();

    void onComplete();

    void onError(Throwable t);

    void onDownloadProgress(UpdateInfo updateInfo);
}
