/*
 * Collects document signals from replayed messages into per-type lists, then answers which
 * document and page is showing at a playback offset. doSelector sorts each keyed JSON message into
 * those lists. Along the way it adds synthetic page_change entries for the whiteboard and for
 * doc_all_res snapshots. applySignals then inserts more page_change entries wherever stick actions
 * or neighbouring shapes switch documents. slice and getPageChangeSignalAt both read
 * pageChangeSignals by the index MessageIndex.findIndex gives, so their answers depend on
 * selecting and applying having run first; document names come from docEntries and the stored
 * signals, with "0" reserved for the whiteboard.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.LPDocViewUpdateModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.util.PBJsonUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DocSignalSelector extends MessageSelector {
    /**
     * Each list is appended in arrival order per key, and nothing here sorts them, so findIndex
     * lookups depend on the order messages were fed in plus the positional inserts made by
     * insertPageChangeSignal.
     */
    public List<DocSignal> docAddSignals = new ArrayList<>();
    public List<DocSignal> docDelSignals = new ArrayList<>();
    /**
     * Backs every time lookup in this class: doSelector appends to it, insertPageChangeSignal
     * inserts into its middle, and slice and getPageChangeSignalAt read it by index.
     */
    public List<DocSignal> pageChangeSignals = new ArrayList<>();
    public List<DocSignal> docAllResSignals = new ArrayList<>();
    public List<DocSignal> pageAddSignals = new ArrayList<>();
    public List<DocSignal> pageDelSignals = new ArrayList<>();
    /**
     * Id and name pairs taken from each doc_all_res doc_list; getDocName checks these before any
     * signal, and clear() leaves them in place.
     */
    public List<DocEntry> docEntries = new ArrayList<>();
    /**
     * Holds the doc_add made by the most recent wb message; a later wb message replaces it here
     * while the earlier one stays in docAddSignals.
     */
    public DocSignal whiteboardDoc;

    /**
     * Works in two passes, stick actions first and then document switches in currShapes; each
     * insert changes pageChangeSignals in place, so findIndex in later iterations already sees
     * earlier inserts.
     */
    public void applySignals(List<ShapeMessageBase> stickShapes, List<ShapeMessage> currShapes) {
        for (ShapeMessageBase stick : stickShapes) {
            // The shape's data must hold a "value" object; it is parsed as a doc view update, and
            // only the "stick" action leads to a page change.
            LPDocViewUpdateModel model = PBJsonUtils.parseJsonObject(stick.getData().get("value").getAsJsonObject(), LPDocViewUpdateModel.class);
            if ("stick".equals(model.action)) {
                String change_id = model.docId;//文件id
                int changeTime = stick.offsetTimestamp;
                int changeTime_MS = stick.offsetTimestampMs;
                int timeIndex = MessageIndex.findIndex(pageChangeSignals, changeTime_MS);//如果已存在， 不插入
                insertPageChangeSignal(change_id, changeTime, changeTime_MS, timeIndex);
            }
        }

        // Tracks the previous shape so only a switch between neighbours counts. For docs A, A, B
        // only the third shape triggers an insert, for doc B at that shape's times. The first
        // shape never does.
        ShapeMessage lastShape = null;
        for (ShapeMessage shape : currShapes) {
            if (lastShape != null && !TextUtils.equals(shape.getDocId(), lastShape.getDocId())) {//文件变化了，才生成page_change
                String change_id = shape.getDocId();//文件id
                int changeTime = shape.offsetTimestamp;
                int changeTime_MS = shape.offsetTimestampMs;
                int timeIndex = MessageIndex.findIndex(pageChangeSignals, changeTime_MS);//如果已存在， 不插入
                insertPageChangeSignal(change_id, changeTime, changeTime_MS, timeIndex);

            }
            lastShape = shape;
        }
    }


    public List<? extends ShapeMessageBase> getPageChangeSignals() {
        // Returns a copy, so callers can add or remove entries without altering the stored order;
        // the signal objects themselves are shared.
        return new ArrayList<>(pageChangeSignals);
    }

    /**
     * Builds a comma-terminated list of distinct ids in first-seen order over doc_all_res, doc_add
     * and page_add signals and then docEntries; ids a, b, a give "a,b," and no ids give an empty
     * string.
     */
    public String joinDocIds() {
        Set<String> ids = new LinkedHashSet<>();
        for (DocSignal signal : docAllResSignals) {
            ids.add(signal.getDocId());
        }
        for (DocSignal signal : docAddSignals) {
            ids.add(signal.getDocId());
        }
        for (DocSignal signal : pageAddSignals) {
            ids.add(signal.getDocId());
        }
        for (DocEntry entry : docEntries) {
            ids.add(entry.docId);
        }

        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append(id);
            sb.append(",");
        }
        return sb.toString();
    }

    @Override
    public void clear() {
        docAddSignals.clear();
        docDelSignals.clear();
        pageAddSignals.clear();
        docAllResSignals.clear();
        pageDelSignals.clear();
        pageChangeSignals.clear();
    }

    @Override
    public boolean doSelector(String key, int abs_time, com.google.gson.JsonObject json) {
        if ("doc_add".equals(key)) {
            // A doc_add without a doc object returns false and stores nothing; the doc's id and
            // name are copied onto the signal for getDocName and joinDocIds.
            if (!json.has("doc")) return false;
            DocSignal signal = new DocSignal(json, abs_time, key);

            com.google.gson.JsonObject doc = json.get("doc").getAsJsonObject();
            signal.setDocId(doc.get("id").getAsString());
            signal.setName(doc.get("name").getAsString());

            docAddSignals.add(signal);
            return true;
        } else if ("doc_del".equals(key)) {
            // doc_del returns false, while page_del below returns true yet stores nothing;
            // docDelSignals and pageDelSignals are never filled by this method.
            return false;
        } else if ("page_change".equals(key)) {
            DocSignal signal = new DocSignal(json, abs_time, key);
            // offset_timestamp_ms, page_id and step are optional, but doc_id and page are read
            // unconditionally.
            if (json.has("offset_timestamp_ms"))
                signal.setOffsetTimestampMs(json.get("offset_timestamp_ms").getAsInt());
            signal.setDocId(json.get("doc_id").getAsString());
            signal.setPage(json.get("page").getAsInt());
            if (json.has("page_id")) {
                signal.setPageId(json.get("page_id").getAsInt());
            }
            if (json.has("step")) {
                signal.setStep(json.get("step").getAsInt());
            }
            pageChangeSignals.add(signal);
            return true;
        } else if ("wb".equals(key)) {// 白板
            com.google.gson.JsonObject doc = json.get("doc").getAsJsonObject();
            // Only the first entry of page_list supplies the whiteboard's width, height and url.
            com.google.gson.JsonObject pageInfo = doc.get("page_list").getAsJsonArray().get(0).getAsJsonObject();

            int boardWidth = pageInfo.get("width").getAsInt();
            int boardHeight = pageInfo.get("height").getAsInt();
            String boardUrl = pageInfo.get("url").getAsString();

            String docAdd = "{\n" +
                    "  \"agent_id\": 0,\n" +
                    "  \"agent_policy\": 3,\n" +
                    "  \"doc\": {\n" +
                    "    \"ext\": \".jpg\",\n" +
                    "    \"id\": \"0\",\n" +
                    "    \"name\": \"whiteboard\",\n" +
                    "    \"page_info\": {\n" +
                    "      \"height\": {board_url_height},\n" +
                    "      \"is_doc\": false,\n" +
                    "      \"total_pages\": 0,\n" +
                    "      \"url\": \"{real_board_url}\",\n" +
                    "      \"url_prefix\": \"{real_board_url}\",\n" +
                    "      \"width\": {board_url_width}\n" +
                    "    }\n" +
                    "  },\n" +
                    "  \"message_type\": \"doc_add\",\n" +
                    "  \"offset_timestamp\": -1\n" +
                    "}";
            // String.replace swaps every occurrence, so the board url fills both url and
            // url_prefix in the template.
            docAdd = docAdd.replace("{board_url_height}", String.valueOf(boardHeight)).replace("{board_url_width}", String.valueOf(boardWidth))
                    .replace("{real_board_url}", boardUrl);

            // The synthetic whiteboard uses doc id "0", the id getDocName maps to the whiteboard
            // label, and time -1 instead of abs_time.
            whiteboardDoc = new DocSignal(PBJsonUtils.toJsonObject(docAdd), -1, "doc_add");
            whiteboardDoc.setDocId("0");
            whiteboardDoc.setPage(0);
            docAddSignals.add(whiteboardDoc);

            String pageChange = "{\n" +
                    "  \"agent_id\": 0,\n" +
                    "  \"agent_policy\": 3,\n" +
                    "  \"doc_id\": \"0\",\n" +
                    "  \"message_type\": \"page_change\",\n" +
                    "  \"offset_timestamp\": -1,\n" +
                    "  \"page\": 0,\n" +
                    "  \"user_id\": \"0\"\n" +
                    "}";
            // Pairs the whiteboard with a page_change to page 0 of doc "0" at time -1, appended to
            // the end of pageChangeSignals.
            DocSignal pageChangeSig = new DocSignal(PBJsonUtils.toJsonObject(pageChange), -1, "page_change");
            pageChangeSig.setDocId("0");
            pageChangeSig.setPage(0);
            pageChangeSignals.add(pageChangeSig);
            return true;
        } else if ("doc_all_res".equals(key)) {
            DocSignal signal = new DocSignal(json, abs_time, key);
            signal.setDocId(json.get("doc_id").getAsString());
            // Every doc_list entry must carry id and name; entries repeated across several
            // doc_all_res messages are appended again, and getDocName takes the first match.
            for (com.google.gson.JsonElement docElement : json.get("doc_list").getAsJsonArray()) {
                docEntries.add(new DocEntry(docElement.getAsJsonObject().get("id").getAsString(), docElement.getAsJsonObject().get("name").getAsString()));
            }
            docAllResSignals.add(signal);

            String pageChange = "{\n" +
                    "  \"agent_id\": 0,\n" +
                    "  \"agent_policy\": 3,\n" +
                    "  \"doc_id\": \"{doc_id}\",\n" +
                    "  \"message_type\": \"page_change\",\n" +
                    "  \"offset_timestamp\": {offset_timestamp},\n" +
                    "  \"page\": {page},\n" +
                    "  \"user_id\": \"0\"\n" +
                    "}";
            pageChange = pageChange.replace("{doc_id}", json.get("doc_id").getAsString())
                    .replace("{page}", json.get("page").getAsString())
                    .replace("{offset_timestamp}", json.get("offset_timestamp").getAsString());

            // The snapshot's current doc and page become a page_change timed at the message's
            // offset_timestamp, not at abs_time.
            DocSignal pageChangeSignal = new DocSignal(PBJsonUtils.toJsonObject(pageChange), json.get("offset_timestamp").getAsInt(), "page_change");
            pageChangeSignal.setDocId(json.get("doc_id").getAsString());
            pageChangeSignal.setPage(json.get("page").getAsInt());
            if (json.has("offset_timestamp_ms"))
                pageChangeSignal.setOffsetTimestampMs(json.get("offset_timestamp_ms").getAsInt());
            pageChangeSignals.add(pageChangeSignal);

            return true;
        } else if ("page_add".equals(key)) {
            // page_add keeps only the doc id; getDocName can still reach it through getAllSignals.
            DocSignal signal = new DocSignal(json, abs_time, key);
            signal.setDocId(json.get("doc_id").getAsString());
            pageAddSignals.add(signal);
            return true;
        } else if ("page_del".equals(key)) {
            return true;
        }
        return false;
    }

    @Override
    public List<? extends ShapeMessageBase> slice(int step, int timeIdx, boolean mergeAll) {
        List<DocSignal> signals = new ArrayList<>();
        int idx = MessageIndex.findIndex(pageChangeSignals, timeIdx);
        //直接获取上一个page_change;
        if (pageChangeSignals.size() > idx) {
            signals.add(pageChangeSignals.get(idx));
        }
        return signals;
    }

    /*
     * 若该位置的page_change不属于此文档，则复制此前该文档的page_change，
     * 以新的时间插入到该位置之后
     * */
    public final void insertPageChangeSignal(String finalChange_id, int changeTime, int changeTime_MS, int timeIndex) {
        // Acts only when the index is in range and that entry shows another doc. Walking back from
        // it, the nearest earlier page_change of the wanted doc is copied with the new times and
        // put right after the index. For [A, B] with timeIndex 1 and doc A, B is checked, then A
        // is copied to index 2. If no earlier entry has the doc, nothing is inserted.
        if (pageChangeSignals.size() > timeIndex && !TextUtils.equals(finalChange_id, pageChangeSignals.get(timeIndex).getDocId())) {
            for (int i = timeIndex; i >= 0; i--) {
                if (TextUtils.equals(finalChange_id, pageChangeSignals.get(i).getDocId())) {
                    DocSignal docSignal = pageChangeSignals.get(i);
                    // The timestamps are set on the parsed model, which is then turned into fresh
                    // JSON for the copy, so the stored signal's data is not edited.
                    LPResRoomDocListModel origin = PBJsonUtils.parseJsonObject(docSignal.getData(), LPResRoomDocListModel.class);
                    origin.offsetTimestamp = changeTime;
                    origin.offsetTimeStampMs = changeTime_MS;
                    com.google.gson.JsonObject changeResultJson = PBJsonUtils.toJsonObject(origin);
                    pageChangeSignals.add(timeIndex + 1, new DocSignal(docSignal, changeResultJson, changeTime, changeTime_MS));
                    return;
                }
            }
        }
    }

    /**
     * The order decides getDocName's fallback: doc_all_res signals are found before doc_add, which
     * are found before page_add.
     */
    public List<? extends ShapeMessageBase> getAllSignals() {
        List<DocSignal> signals = new ArrayList<>();
        signals.addAll(docAllResSignals);
        signals.addAll(docAddSignals);
        signals.addAll(pageAddSignals);
        return signals;
    }

    public String getDocName(String docId) {
        // Resolution order: "0" gives the whiteboard label, then the first docEntries match, then
        // the first signal with that id; an unknown id falls back to itself, so "42" returns "42".
        String name = docId;

        if (TextUtils.equals(docId, "0")) {
            name = "白板";
        } else {
            for (DocEntry entry : docEntries) {
                if (TextUtils.equals(docId, entry.docId)) {
                    return entry.docName;
                }
            }

            for (DocSignal signal : (List<DocSignal>) getAllSignals()) {
                if (TextUtils.equals(docId, signal.getDocId())) {
                    name = signal.getName();
                    break;
                }
            }
        }
        return name;
    }

    /**
     * The page_change in force at the offset (the first one before any). Returns null, after
     * logging the index and size, when there is no page_change at all.
     */
    public ShapeMessageBase getPageChangeSignalAt(int volumeOffset) {
        int countIndex = MessageIndex.findIndex(pageChangeSignals, volumeOffset);
        if (pageChangeSignals.size() > countIndex) {
            return pageChangeSignals.get(countIndex);
        } else {
            LogReporter.getInstance().logError("DocSignalSelector offset=" + volumeOffset + ", pageCountIndex=" + countIndex + ", pageChangeSignals.size=" + pageChangeSignals.size());
            return null;
        }
    }

    /**
     * Plain id and name pair; the SerializedName annotations let Gson map JSON "id" and "name"
     * onto it, though here it is built through the constructor.
     */
    public static class DocEntry {
        @com.google.gson.annotations.SerializedName("id")
        public String docId;
        @com.google.gson.annotations.SerializedName("name")
        public String docName;

        public DocEntry(String docId, String docName) {
            this.docId = docId;
            this.docName = docName;
        }
    }
}
