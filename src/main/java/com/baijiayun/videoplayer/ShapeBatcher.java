/*
 * Collects shape messages parsed by doSelector into the shapes list in arrival order, and serves
 * them back per document page and offset range. slice copies the entries between two offsets
 * located by MessageIndex, and filterShapes keeps those of one doc and page. filterPendingShapes
 * also keeps only what follows the last clear-all delete, strips shapes removed by later deletes,
 * and drops appends that a matching add supersedes. Once appends reach maxBatchSize, runs of
 * appends for one shape go to pendingAppends instead of shapes.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiayun.BJYPlayerSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import com.google.gson.JsonObject;

public class ShapeBatcher extends MessageSelector {
    public int maxBatchSize;
    public int appendCount;
    /**
     * Only ever set to true in this class, so once the limit is reached every later append takes
     * the pending path.
     */
    public boolean batchFull;
    public List<ShapeMessage> shapes = new ArrayList<>();
    /**
     * Appends held back for pendingShapeId. An append for another shape moves them into shapes,
     * and a shape_add discards them.
     */
    public List<ShapeMessage> pendingAppends = new ArrayList<>();
    public String pendingShapeId;

    public ShapeBatcher() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        double maxMemoryM = maxMemory * 1.0 / 1024 / 1024;
        // The limit is halved when the heap limit is at most 384 MB. A maxMemory of 268435456
        // bytes gives 268435456 / 1024 / 1024 = 256.0, so half.
        if (maxMemoryM <= 384) {
            maxBatchSize = BJYPlayerSDK.MAX_SUPPORT_SHAPE_APPEND_COUNT / 2;
        } else {
            maxBatchSize = BJYPlayerSDK.MAX_SUPPORT_SHAPE_APPEND_COUNT;
        }
    }

    public List<? extends ShapeMessageBase> filterShapes(String docId, int page, int from, int to) {
        // Non-pending slice, so the search resumes from lastSliceIndex. Removing from the returned
        // copy leaves shapes untouched.
        List<ShapeMessage> shapeMessages = (List<ShapeMessage>) slice(from, to, false);
        Iterator<ShapeMessage> iterator = shapeMessages.iterator();
        while (iterator.hasNext()) {
            ShapeMessage m = iterator.next();
            if (m.getDocId().equals(docId) && m.getPage() == page) {
                continue;
            }
            iterator.remove();
        }
        return shapeMessages;
    }

    public List<? extends ShapeMessageBase> filterPendingShapes(String docId, int page, int from, int to) {
        List<ShapeMessage> shapeMessages = (List<ShapeMessage>) slice(from, to, true);
        Iterator<ShapeMessage> iterator = shapeMessages.iterator();
        while (iterator.hasNext()) {
            ShapeMessage m = iterator.next();
            if (m.getDocId().equals(docId) && m.getPage() == page) {
                continue;
            }
            iterator.remove();
        }
        // Finds the last delete with no shape id, which clears the page: [add A, append A, del "",
        // add B] becomes [add B].
        int startIndex = -1;
        for (int i = shapeMessages.size() - 1; i >= 0; i--) {
            if ("shape_del".equals(shapeMessages.get(i).getMessageType()) && (
                    shapeMessages.get(i).getShapeId() == null || shapeMessages.get(i).getShapeId().equals(""))) {
                startIndex = i;
                break;
            }
        }
        if (startIndex != -1 && shapeMessages.size() > startIndex) {
            shapeMessages = shapeMessages.subList(startIndex + 1, shapeMessages.size());
        }
        // Deletes are applied before duplicate appends are dropped.
        return dropDuplicateAppends(removeDeletedShapes(shapeMessages));
    }


    @Override
    public List<? extends ShapeMessageBase> slice(int start, int end, boolean isPending) {
        List<? extends ShapeMessageBase> shapeList;
        int startIndex, lastIndex;
        if (isPending) {
            startIndex = MessageIndex.findIndex(shapes, start, false);
            lastIndex = MessageIndex.findIndex(shapes, end, false);
            lastSliceIndex = 0;
        } else {
            startIndex = MessageIndex.findIndexFrom(shapes, lastSliceIndex, start, false);
            lastIndex = MessageIndex.findIndexFrom(shapes, lastSliceIndex, end, false);
            lastSliceIndex = lastIndex;
        }
        shapeList = new ArrayList<>(MessageIndex.subRange(shapes, startIndex, lastIndex));
        return shapeList;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ShapeMessage> getShapes() {
        return shapes;
    }

    @Override
    public void clear() {
        shapes.clear();
    }

    /**
     * For each shape_add, removes the shape_append entries since the previous add that carry the
     * same number: [append n=5, append n=6, add n=5] gives [append n=6, add n=5]. Removal is by
     * identity, because neither message class overrides equals.
     */
    public final List<ShapeMessage> dropDuplicateAppends(List<ShapeMessage> shapeList) {
        List<ShapeMessage> filterList = new ArrayList<>(shapeList);
        int i = -1;
        for (int j = 0; j < shapeList.size(); ++j) {
            if ("shape_add".equals(shapeList.get(j).getMessageType())) {
                for (++i; i < j; ++i) {
                    if ("shape_append".equals(shapeList.get(i).getMessageType()) && shapeList.get(j).getNumber().equals(shapeList.get(i).getNumber())) {
                        filterList.remove(shapeList.get(i));
                    }
                }
                i = j;
            }
        }
        return filterList;
    }

    @Override
    public boolean doSelector(String msgType, int offsetTimestamp, JsonObject json) {
        boolean ret = false;
        int offsetTimestampMs = -1001;
        if (json.has("offset_timestamp_ms")) {
            offsetTimestampMs = json.get("offset_timestamp_ms").getAsInt();
        }
        switch (msgType) {
            case "shape_add":
            case "shape_append":
                ShapeMessage shapeMessage = createShape(msgType, offsetTimestamp, offsetTimestampMs, json);
                // Every shape_append counts toward maxBatchSize, including one without a shape
                // node.
                if (msgType.equals("shape_append") && ++appendCount >= maxBatchSize) {
                    batchFull = true;
                }
                if (batchFull && shapeMessage != null) {
                    if ("shape_append".equals(msgType)) {
                        if (!TextUtils.isEmpty(pendingShapeId) && !pendingShapeId.equals(shapeMessage.getShapeId())) {
                            //另一个shape的append打乱在一起了，先把pending shape的append放回主流中去
                            shapes.addAll(pendingAppends);
                            pendingAppends.clear();
                            pendingShapeId = "";
                        } else {
                            pendingAppends.add(shapeMessage);
                            pendingShapeId = shapeMessage.getShapeId();
                        }
                    } else {
                        //更换了shape
                        pendingAppends.clear();
                        pendingShapeId = "";
                        shapes.add(shapeMessage);
                        SignalLog.log("shape shapeAdd" + shapeMessage.getShapeId());
                    }
                } else {
                    if (shapeMessage != null)
                        shapes.add(shapeMessage);
                }
                ret = shapeMessage != null;
                break;
            case "shape_del":
                // A delete's shape_id may be empty, which filterPendingShapes treats as clearing
                // the page, or a comma-separated list that removeDeletedShapes splits.
                ShapeMessage delMsg = new ShapeMessage(json, offsetTimestamp, msgType, offsetTimestampMs);
                delMsg.setDocId(json.get("doc_id").getAsString());
                delMsg.setPage(json.get("page").getAsInt());
                delMsg.setShapeId(json.get("shape_id").getAsString());
                shapes.add(delMsg);
                ret = true;
                break;
            case "shape_update":
                // Updates carry a doc and page but no shape id.
                ShapeMessage updateMsg = new ShapeMessage(json, offsetTimestamp, msgType, offsetTimestampMs);
                updateMsg.setDocId(json.get("doc_id").getAsString());
                updateMsg.setPage(json.get("page").getAsInt());
                shapes.add(updateMsg);
                ret = true;
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }


    /**
     * Returns null when the message has no shape node, and doSelector then stores nothing. index
     * is optional, while doc_id, page, id and number are read unconditionally.
     */
    public final ShapeMessage createShape(String messageType, int offsetTimestamp, int offsetTimestampMs, JsonObject json) {
        if (!json.has("shape")) {
            return null;
        }
        ShapeMessage message = new ShapeMessage(json, offsetTimestamp, messageType, offsetTimestampMs);
        message.setDocId(json.get("doc_id").getAsString());
        message.setPage(json.get("page").getAsInt());
        JsonObject shapeNode = json.get("shape").getAsJsonObject();
        message.setShapeId(shapeNode.get("id").getAsString());
        if (shapeNode.has("index"))
            message.setIndex(shapeNode.get("index").getAsInt());
        message.setNumber(shapeNode.get("number").getAsString());
        return message;
    }

    /**
     * Handles the first delete that carries ids: drops it and every earlier message whose shape id
     * is in its comma-separated list, then recurses once per such delete. Messages after the
     * delete survive: [add A, add B, del "A,C", append B] gives [add B, append B].
     */
    public final List<ShapeMessage> removeDeletedShapes(List<ShapeMessage> shapeList) {
        for (int i = 0; i < shapeList.size(); ++i) {
            ShapeMessage msg = shapeList.get(i);
            if ("shape_del".equals(msg.getMessageType()) && !TextUtils.isEmpty(msg.getShapeId())) {
                List<String> delShapeIdList = Arrays.asList(msg.getShapeId().split(","));
                List<ShapeMessage> filterList = new ArrayList<ShapeMessage>(shapeList);
                filterList.remove(msg);
                for (int j = 0; j < i; ++j) {
                    ShapeMessage tempMsg = shapeList.get(j);
                    if (delShapeIdList.contains(tempMsg.getShapeId())) {
                        filterList.remove(tempMsg);
                    }
                }
                return removeDeletedShapes(filterList);
            }
        }
        return shapeList;
    }
}
