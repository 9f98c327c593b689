// Stand-in for Realm Java's io.realm.OrderedRealmCollectionImpl: a list of managed objects over an
// OsResults, each element a proxy bound to its row.
package io.realm;

import io.realm.internal.OsResults;

import java.util.AbstractList;
import java.util.Collections;

public abstract class OrderedRealmCollectionImpl<E> extends AbstractList<E> {
    protected final BaseRealm realm;
    protected final OsResults osResults;
    protected final Class<E> classSpec;
    protected final String className;

    protected OrderedRealmCollectionImpl(BaseRealm realm, OsResults osResults, Class<E> clazz) {
        this.realm = realm;
        this.osResults = osResults;
        this.classSpec = clazz;
        this.className = null;
    }

    protected OrderedRealmCollectionImpl(BaseRealm realm, OsResults osResults, String className) {
        this.realm = realm;
        this.osResults = osResults;
        this.classSpec = null;
        this.className = className;
    }

    @Override
    public int size() {
        realm.checkIfValid();
        return osResults.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int location) {
        realm.checkIfValid();
        long rowIndex = osResults.getUncheckedRow(location).getIndex();
        return (E) realm.get((Class<? extends RealmModel>) classSpec, rowIndex, false, Collections.<String>emptyList());
    }

    /**
     * Always true here, because this stub has no asynchronous queries; in Realm, results from an
     * async query report false until their data has loaded.
     */
    public boolean isLoaded() {
        return true;
    }

    public boolean load() {
        return true;
    }

    public void deleteFromRealm(int location) {
        realm.checkIfValidAndInTransaction();
        osResults.delete(location);
    }

    public boolean deleteFirstFromRealm() {
        realm.checkIfValidAndInTransaction();
        return osResults.deleteFirst();
    }

    public boolean deleteLastFromRealm() {
        realm.checkIfValidAndInTransaction();
        return osResults.deleteLast();
    }

    public boolean deleteAllFromRealm() {
        realm.checkIfValidAndInTransaction();
        return osResults.deleteAll();
    }

    public abstract RealmQuery<E> where();

    public abstract RealmResults<E> sort(String fieldName);

    public abstract RealmResults<E> sort(String fieldName, Sort sortOrder);

    public abstract RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2);

    public abstract RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders);

    public abstract OrderedRealmCollectionImpl<E> createSnapshot();
}
