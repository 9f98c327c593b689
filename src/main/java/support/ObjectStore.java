/*
 * A class-keyed store of sticky values: QUERIES maps each type to its Query, created lazily on the
 * first put or query. Each put replaces the Query's current Wrapper and notifies a copy of its
 * observer list, so observers may be added or removed during delivery. observe wraps the observer
 * so that every value carries the tags given, and registers a lifecycle hook that removes it on
 * destroy.
 */
package support;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.Wrapper;

/**
 * Sticky values by class: put() keeps the latest value and hands it, wrapped, to every observer
 * of that class; a new observer gets the current value at once. An observer whose owner has a
 * lifecycle is dropped when the owner is destroyed.
 */
public class ObjectStore {
    private static final Map<Class<?>, Query<?>> QUERIES = new HashMap<>();

    public interface Observer<T> {
        void onChanged(Wrapper<T> value);
    }

    public static synchronized <T> void put(Class<T> type, T value) {
        query(type).set(value);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> Query<T> query(Class<T> type) {
        Query<T> query = (Query<T>) QUERIES.get(type);
        if (query == null) {
            query = new Query<>();
            QUERIES.put(type, query);
        }
        return query;
    }

    public static class Query<T> {
        private final List<Observer<T>> observers = new ArrayList<>();
        private Wrapper<T> current;

        /**
         * A null value still yields a non-null Wrapper, so a cleared value is delivered, and
         * replayed to later observers, like any other.
         */
        void set(T value) {
            current = new Wrapper<>(value, new ArrayList<>());
            for (Observer<T> observer : new ArrayList<>(observers)) {
                observer.onChanged(current);
            }
        }

        public void observe(Object owner, Observer<T> observer, String... tags) {
            // Every delivery is wrapped again with this observer's tags, replacing the empty list
            // that set() uses.
            Observer<T> tagged = value -> observer.onChanged(new Wrapper<>(value.getValue(), Arrays.asList(tags)));
            observers.add(tagged);
            if (owner instanceof LifecycleOwner) {
                ((LifecycleOwner) owner).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        observers.remove(tagged);
                    }
                });
            }
            if (current != null) {
                tagged.onChanged(current);
            }
        }
    }
}
