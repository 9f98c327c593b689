/*
 * Contract between the status bar's view and its presenter: the presenter pushes the class name,
 * class time and network figures to the view, and the view forwards its buttons' actions to the
 * presenter. Each network figure arrives together with its quality grade.
 */
package com.baijiayun.groupclassui.window.status;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.livecore.context.LPConstants;

/** The status bar (class name, clock, network quality and its buttons) and its presenter. */
public interface StatusBarContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showClassName(String className);

        void showClassTime(String classTimeText);

        void showResetStatusBarText();

        /**
         * Up and down figures are given separately; updateWorstNetworkQuality takes the worst
         * grade of each direction.
         */
        void showUpLinkLossRate(double upLinkLossRate, LPConstants.MediaNetworkQuality quality);

        void showUpVideoBitrate(double videoBit, LPConstants.MediaNetworkQuality quality);

        void showUpAudioBitrate(double audioBit, LPConstants.MediaNetworkQuality quality);

        void showDownLinkLossRate(double downLinkLossRate, LPConstants.MediaNetworkQuality quality);

        void showDownVideoBitrate(double downVideoBit, LPConstants.MediaNetworkQuality quality);

        void showDownAudioBitrate(double downAudioBit, LPConstants.MediaNetworkQuality quality);

        void updateWorstNetworkQuality(LPConstants.MediaNetworkQuality upWorst, LPConstants.MediaNetworkQuality downWorst);
    }

    interface Presenter extends BasePresenter {
        /**
         * Ends the presenter's subscriptions.
         */
        void unSubscribe();

        /** Asks the host to confirm leaving the class. */
        void exit();

        void help();

        void setting();
    }
}
