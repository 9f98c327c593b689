/*
 * Lets file lists read homework entries and other files the same way. LPHomeworkModel and
 * LPUploadHomeworkModel both implement it, each mapping getCreateTime onto its own time field.
 */
package com.baijiayun.livecore.models.file;

import com.baijiayun.livecore.context.LPConstants;

/**
 * A file of the cloud drive, homework or courseware lists.
 */
public interface IFileModel {
    String getName();

    long getSize();

    LPConstants.LPFileType getFileType();

    long getCreateTime();

    String getUserName();

    String getFExt();

    String getFileId();
}
