/*
 * A generic one-method callback interface that takes a T and an OrderedCollectionChangeSet.
 */
package app.chapter;

/**
 * Receives a result together with the OrderedCollectionChangeSet describing its changes.
 */
public interface OrderedRealmCollectionChangeListener<T> {
    void a(T result, OrderedCollectionChangeSet changeSet);
}
