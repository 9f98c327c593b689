/*
 * Routes incoming websocket messages to the subscriber registered for their type. onMessage turns
 * each text frame into a JsonObject and hands it to dispatchMessage, which reads its message_type,
 * finds the matching subscription, parses the JSON into the subscription's model class and passes
 * the result to its listener. dispatchMessageList does the same for a batch of items that share
 * one type and delivers them as a single list. The subscriptions map is the only shared state:
 * registerListener and unregisterListener change it, and both dispatch paths read it.
 */
package com.baijiayun.playback.mockserver;

import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientListener;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;
import com.baijiayun.playback.bean.models.LPDataModel;
import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.videoplayer.JsonItemModel;
import com.baijiayun.videoplayer.log.BJLog;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LPWSServer implements BJNetworkClientListener {

    /**
     * Pairs the class to parse into with the listener that receives the result; dispatch checks
     * both for null.
     */
    public static class Subscription {
        public Class modelClass;
        public OnResponseModelListener listener;
    }

    /**
     * Keyed by the tag given to registerListener, which dispatch matches against a message's type;
     * a ConcurrentHashMap allows registration and dispatch on different threads without extra
     * locking.
     */
    public ConcurrentHashMap<String, Subscription> subscriptions = new ConcurrentHashMap<>();

    public void dispatchMessage(IBJNetworkClient wsClient, JsonObject dataJsonModel) {
        // Precondition: the object has a message_type field; Gson's get returns null when it is
        // absent, and getAsString then throws NullPointerException.
        String message_type = dataJsonModel.get("message_type").getAsString();

        Subscription subscription = subscriptions.get(message_type);

        // The type was never registered or was removed through unregisterListener, so the whole
        // message is logged as a warning and dropped.
        if (subscription == null) {
            BJLog.w("已被取消订阅:" + PBJsonUtils.toString(dataJsonModel));
            return;
        }
        Class modelClass = subscription.modelClass;
        // A subscription with no model class drops the message without logging.
        if (modelClass == null) {
            return;
        }

        LPDataModel dataModel = (LPDataModel) PBJsonUtils.parseJsonObject(dataJsonModel, modelClass);
        if (LPJsonModel.class.equals(modelClass)) {
            // raw JSON subscribers get a fresh model wrapping the original message
            LPJsonModel jsonModel = new LPJsonModel();
            // The model parsed above is discarded here, so an LPJsonModel subscriber receives the
            // untouched JsonObject in data rather than parsed fields.
            dataModel = jsonModel;
            jsonModel.data = dataJsonModel;
        }


        // Without a listener the message is still parsed but goes nowhere.
        if (subscription.listener != null) {
            subscription.listener.onResponseModel(dataModel);
        }

    }

    @Override
    public void onMessage(IBJNetworkClient wsClient, String text) {
        // Every text frame from the client takes this path, so each frame must be a single JSON
        // object with a message_type.
        dispatchMessage(wsClient, PBJsonUtils.toJsonObject(text));
    }

    /**
     * The type comes from the caller, not from the items, and all items are parsed into the same
     * class; the listener receives one List, so its type parameter must be a list type. Unlike
     * dispatchMessage, LPJsonModel gets no special case here.
     */
    public void dispatchMessageList(IBJNetworkClient wsClient, List<? extends JsonItemModel> msgs, String message_type) {
        Subscription subscription = subscriptions.get(message_type);
        if (subscription == null) {
            BJLog.w("已被取消订阅:" + message_type);
            return;
        }
        Class modelClass = subscription.modelClass;
        if (modelClass == null) {
            return;
        }
        List dataModelList = new ArrayList();
        for (JsonItemModel itemJsonModel : msgs) {
            dataModelList.add((LPDataModel) PBJsonUtils.parseJsonObject(itemJsonModel.getJsonObject(), modelClass));
        }

        if (subscription.listener != null) {
            subscription.listener.onResponseModel(dataModelList);
        }
    }

    public <T> void registerListener(Class<T> type, final OnResponseModelListener<T> listener, String tag) {
        Subscription subscription = new Subscription();
        subscription.modelClass = type;
        subscription.listener = listener;
        // put replaces any subscription that already uses this tag, so each tag holds one listener
        // at a time.
        subscriptions.put(tag, subscription);

    }

    public <T> void unregisterListener(String tag) {
        // Later messages of this type are logged and dropped by both dispatch paths.
        subscriptions.remove(tag);
    }

    public interface OnResponseModelListener<T> {
        void onResponseModel(T dataModel);

        void onError(Exception e);
    }

}
