package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.context.LiveRoom;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * The group-class room's hub: the entered {@link LiveRoom}, one event subject per
 * {@link EventKey} (it keeps the last event), one plain stream per {@link EventCode}, and one
 * stored value per key.
 */
public interface IRouter {

    LiveRoom getLiveRoom();

    BehaviorSubject<Object> getSubjectByKey(EventKey key);

    PublishSubject<Object> getPublishSubjectByKey(EventCode code);

    /** The last event of the key's subject as a {@code clazz}, or null. */
    <T> T getSubjectValueByKey(EventKey key, Class<T> clazz);

    <T> T getSubjectValueByKey(EventKey key, Class<T> clazz, T defaultValue);

    void setObjectByKey(EventKey key, Object value);

    /** The stored value as a {@code clazz}, or null. */
    <T> T getValueByKey(EventKey key, Class<T> clazz);

    <T> T getValueByKey(EventKey key, Class<T> clazz, T defaultValue);

    /** The stored list, or a new empty one (not stored until set). */
    <T> List<T> getListByKey(EventKey key, Class<T> clazz);

    <T> Set<T> getSetByKey(EventKey key, Class<T> clazz);

    <T> ConcurrentLinkedQueue<T> getQueueByKey(EventKey key, Class<T> clazz);

    <K, V> Map<K, V> getMapValueByKey(EventKey key, Class<K> keyClass, Class<V> valueClass);
}
