package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * A file on its way to the cloud drive: its path, whether it is an animated PPT and who uploads it.
 */
public class LPUploadingDocumentModel extends LPDataModel {
    private final String filePath;
    private IUserModel self;
    private boolean animPPT;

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
}
