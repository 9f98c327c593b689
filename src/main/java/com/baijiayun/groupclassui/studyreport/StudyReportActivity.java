/*
 * Shows class study reports in two stages. It reads the LiveRoom handed over under the key
 * "liveroom", asks for a report task number, then polls the task state once a second until the
 * task is ready or has failed. On success it loads the report list, swaps the loading layout for a
 * web page and shows the first student's report. Arrows and a list dialog switch between students.
 * Each background request is held in its own Disposable, and all four are disposed in onDestroy.
 */
package com.baijiayun.groupclassui.studyreport;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.util.IntentDataHolder;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPStudyReportModel;
import com.baijiayun.livecore.ppt.BJWebViewImpl;
import com.baijiayun.livecore.utils.ToastCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

public class StudyReportActivity extends AppCompatActivity {
    private Disposable disposableOfRequestStudyReport;
    private Disposable disposableOfGetReportStatus;
    private Disposable disposableOfStudyReportStatus;
    private Disposable disposableOfStudyReportList;

    // 底部状态提示
    private TextView studyReportStatusMessageTv, reloadStudyReportTv;
    private AppCompatImageView closeStudyReportIv;
    private TextView studyReportClassNameTv;
    // 学情报告生成时间
    private TextView studyReportDateTv;
    // 返回
    private ImageView closeIv;
    // 班级/学生名字
    private TextView reportNameTv, studyReportTitleTv;
    // 前一个/后一个学生
    private ImageView preStudyReportIv, nextStudyReportIv;
    private BJWebViewImpl mWebView;

    private LiveRoom liveRoom;

    private List<LPStudyReportModel> lpStudyReportModelList;

    private LPStudyReportModel currStudyReport;
    private SimpleDateFormat simpleDateFormat;
    private StudyReportListDialog studyReportListDialog;
    private RelativeLayout studyReportBottomRl;
    private StudyReportListDialog.ReportItemClickListener reportItemClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bjy_activity_loading_study_report);
        studyReportClassNameTv = findViewById(R.id.bjy_group_loading_study_report_room_name);
        studyReportDateTv = findViewById(R.id.bjy_group_loading_study_report_date);
        studyReportStatusMessageTv = findViewById(R.id.bjy_group_study_report_status_message);
        reloadStudyReportTv = findViewById(R.id.bjy_group_reload_study_report_text);
        closeStudyReportIv = findViewById(R.id.bjy_group_close_study_report_image);

        // orientation holds the screen size class: large screens and above are locked to
        // landscape, smaller ones to portrait.
        int orientation = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean isTablet = orientation >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The room must be stored before this activity starts; its title fills the header.
        liveRoom = (LiveRoom) IntentDataHolder.getInstance().getData("liveroom");
        studyReportClassNameTv.setText(liveRoom.getRoomInfo().title);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The date shown is today's date, not a time taken from the report.
        studyReportDateTv.setText(simpleDateFormat.format(new Date()));
        requestStudyReportTaskNo();
        reloadStudyReportTv.setOnClickListener(this::retryRequestStudyReport);
        closeStudyReportIv.setOnClickListener(this::onCloseImageClick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtil.dispose(disposableOfRequestStudyReport);
        RxUtil.dispose(disposableOfGetReportStatus);
        RxUtil.dispose(disposableOfStudyReportStatus);
        RxUtil.dispose(disposableOfStudyReportList);
    }

    private void requestStudyReportTaskNo() {
        // The error handler is empty, so a failed request changes nothing on screen.
        disposableOfRequestStudyReport =
                liveRoom.requestStudyReport()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onReportTaskNoReceived, e -> {
                        });
    }

    private void onReportTaskNoReceived(String taskNo) throws Exception {
        getReportStatus(taskNo);
    }

    private void getReportStatus(String taskNo) {
        // Ticks every second on the main thread until handleTaskState disposes it on state 3, 4 or
        // -1; any other state keeps polling.
        disposableOfGetReportStatus =
                Observable.interval(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tick -> queryTaskState(taskNo, tick));
    }

    /**
     * A tick starts a new state query only when no earlier query is still running, so the field
     * holds the only query in flight.
     */
    private void queryTaskState(String taskNo, Long tick) throws Exception {
        if (disposableOfStudyReportStatus != null && !disposableOfStudyReportStatus.isDisposed()) {
            return;
        }
        // Once this query finishes or fails, isDisposed turns true and the next tick may start
        // another query.
        disposableOfStudyReportStatus =
                liveRoom.getTaskStateSegment(taskNo)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::handleTaskState, e -> {
                        });
    }

    private void handleTaskState(Integer state) throws Exception {
        // State 4 shows the failure, -1 shows the not-exist message, and 3 fetches the list;
        // polling stops in all three.
        switch (state) {
            case 4:
                RxUtil.dispose(disposableOfGetReportStatus);
                studyReportStatusMessageTv.setText(getString(R.string.bjy_group_get_study_report_fail));
                reloadStudyReportTv.setVisibility(View.VISIBLE);
                break;
            case -1:
                RxUtil.dispose(disposableOfGetReportStatus);
                studyReportStatusMessageTv.setText(getString(R.string.bjy_group_study_report_not_exist));
                reloadStudyReportTv.setVisibility(View.VISIBLE);
                // falls through: the report list is still requested
            case 3:
                RxUtil.dispose(disposableOfGetReportStatus);
                getStudyReport();
                break;
        }
    }

    private void getStudyReport() {
        disposableOfStudyReportList = liveRoom.getStudyReportList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStudyReportListLoaded, e -> {
                    // A list error shows the fail text and the retry view.
                    studyReportStatusMessageTv.setText(R.string.bjy_group_get_study_report_fail);
                    reloadStudyReportTv.setVisibility(View.VISIBLE);
                });

    }

    private void onStudyReportListLoaded(List<LPStudyReportModel> lpStudyReportModels) throws Exception {
        if (lpStudyReportModels.isEmpty()) {//获取学情失败
            studyReportStatusMessageTv.setText(R.string.bjy_group_get_study_report_fail);
            reloadStudyReportTv.setVisibility(View.VISIBLE);
            return;
        }
        // The first report in the list is the one shown first.
        lpStudyReportModelList = lpStudyReportModels;
        currStudyReport = lpStudyReportModelList.get(0);
        // initStudyReportView must run before initListener, since the views being wired only exist
        // once the report layout is set.
        initStudyReportView();
        initListener();
    }

    private void initListener() {
        closeIv.setOnClickListener(this::onCloseButtonClick);
        preStudyReportIv.setOnClickListener(this::showPreviousReport);
        nextStudyReportIv.setOnClickListener(this::showNextReport);
        studyReportBottomRl.setOnClickListener(this::showReportListDialog);
        // Assigned here so the dialog, created on first open, forwards a picked item to updateUI.
        reportItemClickListener = lpStudyReportModel -> updateUI(lpStudyReportModel);
    }

    private void showReportListDialog(View view) {
        // The dialog is created on first open, as wide as the web view, and reused after that.
        if (null == studyReportListDialog) {
            studyReportListDialog = new StudyReportListDialog(this, reportItemClickListener);
            studyReportListDialog.setLayout(mWebView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Each opening refreshes the dialog with the current report and the full list.
        if (studyReportListDialog.isShowing()) return;
        studyReportListDialog.setCurrReportItem(currStudyReport).setAllReport(lpStudyReportModelList).show();
    }

    private void initStudyReportView() {
        // Replaces the loading layout, so the status and retry views from onCreate are no longer
        // shown.
        setContentView(R.layout.activity_expression_reportion);

        mWebView = findViewById(R.id.webView);
        closeIv = findViewById(R.id.iv_exp_close);
        reportNameTv = findViewById(R.id.tv_exp_name);
        preStudyReportIv = findViewById(R.id.iv_exp_left);
        nextStudyReportIv = findViewById(R.id.iv_exp_right);
        studyReportTitleTv = findViewById(R.id.tv_exp_title);
        studyReportBottomRl = findViewById(R.id.rl_exp_bottom);

        reportNameTv.setText(currStudyReport.userName);
        studyReportTitleTv.setText(String.format("%s的学情报告", currStudyReport.userName));

        // Exposes this activity to the page's JavaScript under the name "bridge".
        mWebView.enableJavaScript(StudyReportActivity.this, "bridge");
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        String userAgent = mWebView.getSettings().getUserAgentString();
        // Example: a user agent with "... Safari/..." becomes "... Mobile Safari/...", so pages
        // see a mobile browser.
        if (!userAgent.contains("Mobile")) {
            userAgent = userAgent.replace("Safari", "Mobile Safari");
            mWebView.getSettings().setUserAgentString(userAgent);
        }
        mWebView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        mWebView.setBackgroundResource(R.color.common_crop_color_black);
        mWebView.loadUrl(currStudyReport.reportUrl);
    }

    private void onCloseButtonClick(View view) {
        finish();
    }

    private void showPreviousReport(View view) {
        // indexOf finds the current report by equals, and at index 0 a toast says this is the
        // first student. Example: index 2 moves to index 1.
        if (lpStudyReportModelList.indexOf(currStudyReport) == 0) {
            ToastCompat.showToast(StudyReportActivity.this, "已经是第一个学生了哦", 0);
            return;
        }
        currStudyReport = lpStudyReportModelList.get(lpStudyReportModelList.indexOf(currStudyReport) - 1);
        updateUI(currStudyReport);
    }

    private void showNextReport(View view) {
        // At the last index, size - 1, a toast says this is the last student.
        if (lpStudyReportModelList.indexOf(currStudyReport) == lpStudyReportModelList.size() - 1) {
            ToastCompat.showToast(StudyReportActivity.this, "已经是最后一个学生了哦", 0);
            return;
        }
        currStudyReport = lpStudyReportModelList.get(lpStudyReportModelList.indexOf(currStudyReport) + 1);
        updateUI(currStudyReport);
    }

    private void retryRequestStudyReport(View view) {
        // Restarts the whole chain from a new task number, and the retry view stays visible.
        requestStudyReportTaskNo();
        studyReportStatusMessageTv.setText(R.string.bjy_group_study_report_loading_words);
    }

    private void onCloseImageClick(View view) {
        finish();
    }

    private void updateUI(LPStudyReportModel target) {
        // currStudyReport is replaced only when the user numbers differ, while the title, name and
        // page always load from target. The arrows pass the report they already made current.
        if (!currStudyReport.userNumber.equals(target.userNumber)) {
            currStudyReport = target;
        }
        studyReportTitleTv.setText(String.format("%s的学情报告", target.userName));
        reportNameTv.setText(target.userName);
        mWebView.loadUrl(target.reportUrl);
    }
}
