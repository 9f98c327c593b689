/*
 * Static helpers that merge the server's per-document outline text with recorded page-change
 * signals. One call stamps documents with a time and sorts them, one looks up a page's outline
 * line, and one builds an outline entry for a signal.
 */
package com.baijiayun.playback.util;

import android.text.TextUtils;

import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineTextBean;
import com.baijiayun.videoplayer.DocListViewModel;
import com.baijiayun.videoplayer.DocSignal;

import java.util.Collections;
import java.util.List;

/**
 * Builds the course outline from the server's per-document outline text and the recorded page
 * changes.
 */
public class RoomOutlineUtil {

    /**
     * Gives each document its first showing time (ms) among the page changes and orders the
     * documents by it; documents never shown go last, in their given order.
     */
    public static void sortRoomOutlineList(List<RoomOutlineListBean.RoomOutlineData> outlineData, List<DocSignal> docSignals) {
        // Each document takes the time of the first signal with its docId, in the list's order.
        // Documents with no matching signal keep their current offset.
        for (RoomOutlineListBean.RoomOutlineData data : outlineData) {
            for (DocSignal signal : docSignals) {
                if (TextUtils.equals(signal.getDocId(), data.getDocId())) {
                    data.setOffsetTimeStampMs(signalTimeMs(signal));
                    break;
                }
            }
        }
        // Collections.sort is stable, so documents with equal keys, including all those at -1001,
        // keep their given order.
        Collections.sort(outlineData, (a, b) -> Long.compare(sortKey(a), sortKey(b)));
    }

    private static long sortKey(RoomOutlineListBean.RoomOutlineData data) {
        // An offset of -1001 sorts as Long.MAX_VALUE, after every real time.
        return data.getOffsetTimeStampMs() == -1001 ? Long.MAX_VALUE : data.getOffsetTimeStampMs();
    }

    private static int signalTimeMs(DocSignal signal) {
        // The millisecond field is used when it is at least -1000; otherwise the seconds field is
        // scaled. offsetTimestampMs -1001 with offsetTimestamp 12 gives 12000.
        return signal.offsetTimestampMs >= -1000 ? signal.offsetTimestampMs : signal.offsetTimestamp * 1000;
    }

    /**
     * The outline line of the document's given page, or null when the document has none.
     */
    public static RoomOutlineTextBean findFromList(List<RoomOutlineListBean.RoomOutlineData> outlineData, String docId, int page) {
        for (RoomOutlineListBean.RoomOutlineData data : outlineData) {
            // Documents with another docId or a null outline list are skipped. The first document
            // in list order with a line for that page wins.
            if (!TextUtils.equals(data.getDocId(), docId) || data.getRoomOutlineList() == null) continue;
            for (RoomOutlineTextBean textBean : data.getRoomOutlineList()) {
                if (textBean.page == page) return textBean;
            }
        }
        return null;
    }

    /**
     * A page entry (type 1) at the signal's time, with the outline text (or the document name and
     * page number when the page has no outline line) and the page's image from the doc list.
     */
    public static RoomOutlineBean createRoomOutline(String docId, String docName, RoomOutlineTextBean textBean, DocSignal signal, List<DocListViewModel.DocInfo> docs) {
        RoomOutlineBean bean = new RoomOutlineBean(docId, docName, 1);
        // Pages are 0-based in the signal and 1-based in the text: page 0 of "Intro" with no
        // outline line reads "Intro 1".
        bean.setText(textBean != null ? textBean.text : docName + " " + (signal.getPage() + 1));
        bean.setOffsetTimeStamp(signal.offsetTimestamp);
        // Both the seconds and the milliseconds of the signal are copied, so either can be used
        // later.
        bean.setOffsetTimeStampMs(signal.offsetTimestampMs);
        if (docs != null) {
            for (DocListViewModel.DocInfo doc : docs) {
                // The page image comes from the doc whose id and pageIndex match. With a null list
                // or no match, the page url is not set.
                if (TextUtils.equals(doc.docId, docId) && doc.pageIndex == signal.getPage()) {
                    bean.setPageUrl(doc.url);
                    break;
                }
            }
        }
        return bean;
    }
}
