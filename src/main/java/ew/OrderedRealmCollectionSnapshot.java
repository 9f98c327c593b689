/*
 * Wraps a fixed snapshot of query results so that rows can be deleted by index while the row set
 * stays unchanged. The constructors store a snapshot of the given OsResults, not the results
 * themselves. Deletes skip rows already detached, and query-building and sorting calls throw. The
 * size is read once and cached, and loading always reports ready, since a snapshot never re-runs
 * its query.
 */
package ew;

import io.realm.*;
import io.realm.RealmQuery;
import io.realm.internal.OsResults;
import io.realm.internal.UncheckedRow;

import java.util.Locale;

/**
 * Ordered snapshot collection; sorting and querying are not supported on it.
 *
 * @param <E> the element type.
 */
public class OrderedRealmCollectionSnapshot<E> extends OrderedRealmCollectionImpl<E> {
    /**
     * -1 means not computed yet. The cached value assumes the snapshot's length never changes.
     */
    private int cachedSize = -1;

    public OrderedRealmCollectionSnapshot(BaseRealm realm, OsResults osResults, Class<E> clazz) {
        // Storing osResults.createSnapshot() is what fixes the row set; the other constructor does
        // the same for a class given by name.
        super(realm, osResults.createSnapshot(), clazz);
    }

    public OrderedRealmCollectionSnapshot(BaseRealm realm, OsResults osResults, String className) {
        super(realm, osResults.createSnapshot(), className);
    }

    /**
     * Returns the exception rather than throwing it, so each unsupported override can throw it;
     * for sort the message names 'sort()' twice and points to the source collection.
     */
    private UnsupportedOperationException unsupportedOperation(String methodName) {
        return new UnsupportedOperationException(
                String.format(Locale.US, "'%s()' is not supported by OrderedRealmCollectionSnapshot. Call '%s()' on the " +
                        "original 'RealmCollection' instead.", methodName, methodName));
    }

    /**
     * An entry whose row was deleted elsewhere stays in place detached and is skipped instead of
     * acted on.
     */
    @Override
    public void deleteFromRealm(int index) {
        // Fails before any row is touched if the realm is closed or no write transaction is open.
        realm.checkIfValidAndInTransaction();
        // Only rows that are still attached are acted on.
        if (osResults.getUncheckedRow(index).isAttached()) {
            osResults.delete(index);
        }
    }

    @Override
    @Deprecated
    public RealmQuery<E> where() {
        throw unsupportedOperation("where");
    }

    @Override
    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        throw unsupportedOperation("sort");
    }

    @Override
    public RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        throw unsupportedOperation("sort");
    }

    /**
     * Returns itself rather than building a new snapshot.
     */
    @Override
    public OrderedRealmCollectionSnapshot<E> createSnapshot() {
        // No new snapshot is made, but an invalid realm is still rejected here.
        realm.checkIfValid();
        return this;
    }

    @Override
    public boolean isLoaded() {
        // Always true because the rows were fixed when the snapshot was taken, so there is nothing
        // left to load.
        return true;
    }

    @Override
    public boolean deleteAllFromRealm() {
        return super.deleteAllFromRealm();
    }

    @Override
    public RealmResults<E> sort(String fieldName) {
        throw unsupportedOperation("sort");
    }

    @Override
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        throw unsupportedOperation("sort");
    }

    @Override
    public int size() {
        // Computed once and cached.
        if (cachedSize == -1) {
            // A snapshot whose real size is 0 caches 0, which differs from -1, so even an empty
            // snapshot is sized only once.
            cachedSize = super.size();
        }
        return cachedSize;
    }

    @Override
    public boolean load() {
        return true;
    }

    /**
     * Empty gives a null row. A detached first row also gives false.
     */
    @Override
    public boolean deleteFirstFromRealm() {
        realm.checkIfValidAndInTransaction();
        UncheckedRow row = osResults.firstUncheckedRow();
        return row != null && row.isAttached() && osResults.deleteFirst();
    }

    @Override
    public boolean deleteLastFromRealm() {
        realm.checkIfValidAndInTransaction();
        UncheckedRow row = osResults.lastUncheckedRow();
        // Same short-circuit as deleteFirstFromRealm but on the last row: null or detached gives
        // false; otherwise deleteLast's own result is returned.
        return row != null && row.isAttached() && osResults.deleteLast();
    }
}
