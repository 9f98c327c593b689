package com.baijiayun.liveuibase.widgets.courseware.models;

/** The courseware panel's tabs: the room's documents, the homework, the cloud files. */
public enum TabState {
    DocFile, HomeworkFile, CloudFile
}
