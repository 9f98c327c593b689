package com.baijiayun.groupclassui.model;

import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;

/**
 * A request on EventKey.PlayerViewAdd: put the seat video of the user with this number on the
 * board at the place the update model gives.
 */
public class PlayerViewActionModel {

    public final String userNum;
    private final VideoWindow videoWindow;
    private final LPPlayerViewUpdateModel lpPlayerViewUpdateModel;

    public PlayerViewActionModel(String userNumber, VideoWindow videoWindow, LPPlayerViewUpdateModel lpPlayerViewUpdateModel) {
        this.userNum = userNumber;
        this.videoWindow = videoWindow;
        this.lpPlayerViewUpdateModel = lpPlayerViewUpdateModel;
    }

    public VideoWindow getVideoContainerWindow() {
        return videoWindow;
    }

    public LPPlayerViewUpdateModel getLpPlayerViewUpdateModel() {
        return lpPlayerViewUpdateModel;
    }
}
