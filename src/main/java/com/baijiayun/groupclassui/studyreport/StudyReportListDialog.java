package com.baijiayun.groupclassui.studyreport;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiayun.livecore.models.LPStudyReportModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of every student's study report under the report page: the current one is marked, a
 * tap shows that student's report and closes the list.
 */
public class StudyReportListDialog extends Dialog {

    public interface ReportItemClickListener {
        void onItemClick(LPStudyReportModel report);
    }

    private final ReportItemClickListener listener;
    private final List<LPStudyReportModel> reports = new ArrayList<>();
    private LPStudyReportModel currReport;
    private final ReportAdapter adapter = new ReportAdapter();

    public StudyReportListDialog(Context context, ReportItemClickListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            LPStudyReportModel report = reports.get(position);
            currReport = report;
            if (this.listener != null) {
                this.listener.onItemClick(report);
            }
            dismiss();
        });
        setContentView(listView);
    }

    public void setLayout(int width, int height) {
        if (getWindow() != null) {
            getWindow().setLayout(width, height);
        }
    }

    public StudyReportListDialog setCurrReportItem(LPStudyReportModel report) {
        currReport = report;
        adapter.notifyDataSetChanged();
        return this;
    }

    public StudyReportListDialog setAllReport(List<LPStudyReportModel> allReports) {
        reports.clear();
        if (allReports != null) {
            reports.addAll(allReports);
        }
        adapter.notifyDataSetChanged();
        return this;
    }

    private class ReportAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return reports.size();
        }

        @Override
        public Object getItem(int position) {
            return reports.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            item.setPadding(padding, padding, padding, padding);
            LPStudyReportModel report = reports.get(position);
            item.setText(report.userName);
            item.setTextColor(report == currReport ? Color.parseColor("#FF1795FF") : Color.parseColor("#FF333333"));
            return item;
        }
    }
}
