package com.baijiayun.liveuibase.ascamera;

import com.baijiayun.livecore.context.LPError;

/**
 * What the camera stand-in screen offers its error page: showing and dismissing errors and
 * entering the room again.
 */
public interface AsCameraListener {
    void reEnterRoom(boolean checkUnique, boolean isReEnter);

    void dismissErrorDlg();

    void showError(LPError error);

    /** The partner's own text for errors, if it set one. */
    String getErrorSuggestion();

    boolean getShowTechSupport();

    void setShowTechSupport(boolean showTechSupport);

    boolean isReconnect();

    boolean isDefaultOrientation();
}
