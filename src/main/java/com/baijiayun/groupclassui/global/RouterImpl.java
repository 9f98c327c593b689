package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.context.LiveRoom;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/** The {@link IRouter} of one group-class activity. */
public class RouterImpl implements IRouter {

    private LiveRoom liveRoom;
    private final Map<EventKey, BehaviorSubject<Object>> subjects = new EnumMap<>(EventKey.class);
    private final Map<EventCode, PublishSubject<Object>> publishSubjects = new EnumMap<>(EventCode.class);
    private final Map<EventKey, Object> values = new EnumMap<>(EventKey.class);

    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    @Override
    public synchronized BehaviorSubject<Object> getSubjectByKey(EventKey key) {
        BehaviorSubject<Object> subject = subjects.get(key);
        if (subject == null) {
            subject = BehaviorSubject.create();
            subjects.put(key, subject);
        }
        return subject;
    }

    @Override
    public synchronized PublishSubject<Object> getPublishSubjectByKey(EventCode code) {
        PublishSubject<Object> subject = publishSubjects.get(code);
        if (subject == null) {
            subject = PublishSubject.create();
            publishSubjects.put(code, subject);
        }
        return subject;
    }

    @Override
    public <T> T getSubjectValueByKey(EventKey key, Class<T> clazz) {
        return getSubjectValueByKey(key, clazz, null);
    }

    @Override
    public <T> T getSubjectValueByKey(EventKey key, Class<T> clazz, T defaultValue) {
        Object value = getSubjectByKey(key).getValue();
        return clazz.isInstance(value) ? clazz.cast(value) : defaultValue;
    }

    @Override
    public synchronized void setObjectByKey(EventKey key, Object value) {
        values.put(key, value);
    }

    @Override
    public <T> T getValueByKey(EventKey key, Class<T> clazz) {
        return getValueByKey(key, clazz, null);
    }

    @Override
    public synchronized <T> T getValueByKey(EventKey key, Class<T> clazz, T defaultValue) {
        Object value = values.get(key);
        return clazz.isInstance(value) ? clazz.cast(value) : defaultValue;
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T> List<T> getListByKey(EventKey key, Class<T> clazz) {
        Object value = values.get(key);
        return value instanceof List ? (List<T>) value : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T> Set<T> getSetByKey(EventKey key, Class<T> clazz) {
        Object value = values.get(key);
        return value instanceof Set ? (Set<T>) value : new HashSet<>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T> ConcurrentLinkedQueue<T> getQueueByKey(EventKey key, Class<T> clazz) {
        Object value = values.get(key);
        return value instanceof ConcurrentLinkedQueue ? (ConcurrentLinkedQueue<T>) value : new ConcurrentLinkedQueue<>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <K, V> Map<K, V> getMapValueByKey(EventKey key, Class<K> keyClass, Class<V> valueClass) {
        Object value = values.get(key);
        return value instanceof Map ? (Map<K, V>) value : new HashMap<>();
    }
}
