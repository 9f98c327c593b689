/*
 * Shows a study report dialog that builds a per-user report URL from the live room, and shows that
 * URL as a clickable link with a copy button and a QR code. Every click is handed to the
 * presenter. The presenter must be attached through setPresenter before initView runs, because URL
 * construction reads the room and the current user from the live room the presenter supplies.
 */
package com.baijiayun.groupclassui.window.studyreport;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BaseDialogFragment;
import com.baijiayun.liveuibase.base.QueryPlus;
import com.baijiayun.groupclassui.util.Preconditions;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.zxing.ZxingUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StudyReportDialogFragment extends BaseDialogFragment implements StudyReportDialogContract.View {

    /**
     * Both sizes are in dp and are converted with dip2px in setWindowParams: the width is a fixed
     * 540 dp, and 12 dp is taken off the computed height.
     */
    public final static int WIDTH_DEFAULT = 540;
    public final static int HEIGHT_MARGIN_LANDSCAPE = 12;

    private QueryPlus query;
    private StudyReportDialogContract.Presenter presenter;
    private LiveRoom liveRoom;

    private void onCloseImageClick(View v) {
        presenter.closeStudyReportDialog();
    }

    private void onCloseTextClick(View v) {
        presenter.closeStudyReportDialog();
    }

    private void copyStudyReportUrl(String url, View v) {
        presenter.copyStudyReportUrl(url);
    }

    private void openStudyReportBrowser(String url, View v) {
        presenter.openStudyReportBrowser(url);
    }

    /**
     * Reads liveRoom, so it throws if setPresenter has not yet been called. The same url string is
     * captured by the link, copy and QR handlers, so all three always refer to one address.
     */
    public void initUrl() {
        String params = "?room_id=" + liveRoom.getRoomInfo().roomId + "&user_number=" + liveRoom.getCurrentUser().getNumber();
        // The host is chosen by indexing HOSTS_WEB with the deploy type. For example, room 123 and
        // user number 456 give that host + "web/room/studyReport?room_id=123&user_number=456".
        String url = LPConstants.HOSTS_WEB[LiveSDK.getDeployType().getType()].concat("web/room/studyReport")
                .concat(params);
        query.id(R.id.bjy_group_study_report_url)
                .clicked(v -> openStudyReportBrowser(url, v))
                .text(url);
        query.id(R.id.bjy_group_copy_study_report_url).clicked(v -> copyStudyReportUrl(url, v));
        // The QR code encodes exactly the displayed URL at 150 by 150.
        query.id(R.id.bjy_group_study_report_qrcode)
                .setBitmap(ZxingUtils.generateQRCodeBitmap(url, 150, 150));
    }

    @Override
    public int getLayout() {
        return R.layout.bjy_fragment_study_report;
    }

    @Override
    public void initView(View view) {
        query = QueryPlus.with(view);

        query.id(R.id.bjy_group_close_study_report_text).clicked(v -> onCloseTextClick(v));
        query.id(R.id.bjy_group_close_study_report_image).clicked(v -> onCloseImageClick(v));

        // Runs after query is created, because initUrl binds views through query.
        initUrl();
    }

    @NonNull
    @Override
    @org.jetbrains.annotations.NotNull
    public Dialog onCreateDialog(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BJYGroupDialogStyle);
        Preconditions.checkNotNull(dialog.getWindow(), "dialog window 不能为null");
        // The dialog is not dismissed by an outside touch, so it closes only through the two close
        // controls, which go through the presenter.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Preconditions.checkNotNull(getDialog().getWindow(), "dialog window不能为null");
        // The themed window background is reapplied on every start, after super.onStart has run.
        getDialog().getWindow().setBackgroundDrawable(ThemeDataUtil.getCommonWindowBg(getContext()));
    }

    @Override
    public void setWindowParams(WindowManager.LayoutParams lParams) {
        lParams.windowAnimations = R.style.BJYGroupLiveBaseSendMsgDialogAnim;
        lParams.gravity = Gravity.CENTER;

        // Height is the shorter of (screen height minus status bar) and screen width, less 12 dp.
        // For example, at 1080×1920 px with a 60 px status bar and density 2: min(1860, 1080) − 24
        // = 1056 px, and width = 540 × 2 = 1080 px.
        int maxHeight = DisplayUtils.getScreenHeightPixels(getContext()) - DisplayUtils.getStatusBarHeight(getActivity());
        int maxWidth = DisplayUtils.getScreenWidthPixels(getContext());
        boolean isPhone = (getResources().getConfiguration().screenLayout & Configuration
                .SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;
        lParams.width = DisplayUtils.dip2px(getContext(), WIDTH_DEFAULT);
        lParams.height = Math.min(maxHeight, maxWidth) - DisplayUtils.dip2px(getContext(),
                HEIGHT_MARGIN_LANDSCAPE);
    }

    @Override
    public void setPresenter(StudyReportDialogContract.Presenter presenter) {
        this.presenter = presenter;
        // Caches the room here so that initUrl can read it later.
        this.liveRoom = presenter.getLiveRoom();
    }
}
