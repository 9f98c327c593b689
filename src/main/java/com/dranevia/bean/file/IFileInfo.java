/*
 * Implemented by any downloadable item; it supplies the file's name, URL, parent id and name,
 * classification and extra-info record.
 */
package com.dranevia.bean.file;

/** What DownloadHelper.downloadFile needs to know of a file. */
public interface IFileInfo {
    String getParentId();

    String getFileName();

    String getFileUrl();

    String getParentName();

    String getDownloadClassification();

    DownloadExtraInfo getDownloadExtraInfo();
}
