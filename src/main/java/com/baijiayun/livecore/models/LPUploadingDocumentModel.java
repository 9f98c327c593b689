/*
 * Tracks one local file while it uploads: the path is fixed at construction, and the uploader,
 * flags and server ids are filled in by setters as the upload goes on. The flags for picture,
 * chat, homework, cloud drive and animated PPT are independent booleans. They all start false, and
 * nothing here keeps them consistent with each other. The status starts at 0, so a new record
 * reads as running until setStatus(1) marks it failed. The server's file id and homework id stay
 * null until their setters run.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * A file on its way to the cloud drive: its path, whether it is an animated PPT and who uploads it.
 */
public class LPUploadingDocumentModel extends LPDataModel {
    /**
     * Final, so a different file needs a new record.
     */
    private final String filePath;
    private IUserModel self;
    private boolean animPPT;

    /**
     * Leaves self null, so call setSelf before any code reads the uploader.
     */
    public LPUploadingDocumentModel(String filePath) {
        this.filePath = filePath;
    }

    public LPUploadingDocumentModel(String filePath, IUserModel self) {
        this.filePath = filePath;
        this.self = self;
    }

    public String getFilePath() {
        return filePath;
    }

    public IUserModel getSelf() {
        return self;
    }

    public void setSelf(IUserModel self) {
        this.self = self;
    }

    public boolean isAnimPPT() {
        return animPPT;
    }

    public void setAnimPPT(boolean animPPT) {
        this.animPPT = animPPT;
    }

    /** 0 while the upload runs, 1 once it failed (the courseware panel's upload state). Added for the courseware panel. */
    private int status;

    /** Sets the upload state: 1 failed. Added for the courseware panel. */
    public void setStatus(int status) {
        // Any int is accepted, but only 1 counts as failed; for example, a status of 2 gives false
        // from isFailed.
        this.status = status;
    }

    /** The upload state. Added for the courseware panel. */
    public int getStatus() {
        return status;
    }

    /** Whether the upload failed (status 1). Added for the courseware panel. */
    public boolean isFailed() {
        // Compares with 1 exactly, so status 0 or any other value gives false.
        return status == 1;
    }

    /** Whether the file is a picture. Added for the courseware panel. */
    private boolean img;

    /** Whether the file is a picture. Added for the courseware panel. */
    public boolean isImg() {
        return img;
    }

    /** Marks the file as a picture. Added for the courseware panel. */
    public void setImg(boolean img) {
        this.img = img;
    }

    /** Whether the picture comes from the chat (a temporary file, deleted after the upload). Added for the courseware panel. */
    private boolean fromChat;

    /** Whether the picture comes from the chat. Added for the courseware panel. */
    public boolean isFromChat() {
        return fromChat;
    }

    /** Marks the picture as sent from the chat. Added for the courseware panel. */
    public void setFromChat(boolean fromChat) {
        this.fromChat = fromChat;
    }

    /** Whether the file is homework. Added for the courseware panel. */
    private boolean homework;

    /** Whether the file is homework. Added for the courseware panel. */
    public boolean isHomework() {
        return homework;
    }

    /** Marks the file as homework. Added for the courseware panel. */
    public void setHomework(boolean homework) {
        this.homework = homework;
    }

    /** Whether the file goes to the cloud drive. Added for the courseware panel. */
    private boolean cloudFile;

    /** Whether the file goes to the cloud drive. Added for the courseware panel. */
    public boolean isCloudFile() {
        return cloudFile;
    }

    /** Sends the file to the cloud drive. Added for the courseware panel. */
    public void setCloudFile(boolean cloudFile) {
        this.cloudFile = cloudFile;
    }

    /** The file id the server gave the uploaded file. Added for the courseware panel. */
    private String fileId;

    /** The server's file id, null before the upload ends. Added for the courseware panel. */
    public String getFileId() {
        return fileId;
    }

    /** Keeps the server's file id. Added for the courseware panel. */
    public void setFileId(String fileId) {
        // Stored as the String given. LPUploadDocModel keeps its file id as a long, so convert the
        // value when copying it between the two.
        this.fileId = fileId;
    }

    /** The homework id the server gave uploaded homework. Added for the courseware panel. */
    private String homeworkId;

    /** The server's homework id. Added for the courseware panel. */
    public String getHomeworkId() {
        return homeworkId;
    }

    /** Keeps the server's homework id. Added for the courseware panel. */
    public void setHomeworkId(String homeworkId) {
        // Set only by callers; nothing here ties it to the homework flag.
        this.homeworkId = homeworkId;
    }
}
