package com.baijiayun.liveuibase.base;

import android.os.Environment;

import java.io.File;

/**
 * Constants and states shared by the live-class UI: courseware upload and homework download
 * states, list states, upload kinds, drawing-tool sources and view states.
 */
public class BaseUIConstant {
    /** Where downloaded homework files are kept. */
    public static String homeworkDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "bjy_homework" + File.separator;

    public enum FileUploadState {
        Uploading, UploadSuccess, UploadFailed, Translating, TranslateFailed;

        /** Whether the upload or the conversion failed. Added for the courseware file rows. */
        public boolean isFailed() {
            return this == UploadFailed || this == TranslateFailed;
        }
    }

    public enum HomeworkDownloadState {
        NotExit, Downloading, HasDownload, DownloadFailed
    }

    public enum ListState {
        Empty, NotEmpty, Requesting
    }

    public enum UploadType {
        StaticDoc, AnimDoc, StaticCloudFile, AnimCloudFile, HomeWork, TransferFromChatImg
    }

    /** The drawing tool a colour or width belongs to. */
    public enum SelectSrc {
        Brush, Marker, Graph, Text
    }

    public enum ResStateType {
        selected(android.R.attr.state_selected),
        pressed(android.R.attr.state_pressed),
        checked(android.R.attr.state_checked),
        enabled(android.R.attr.state_enabled);

        private final int state;

        ResStateType(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }
}
