// Stand-in for Realm Java's io.realm.RealmResults: the objects a query found, in table order or sorted.
package io.realm;

import ew.OrderedRealmCollectionSnapshot;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsResults;
import io.realm.internal.Row;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E> extends OrderedRealmCollectionImpl<E> {

    RealmResults(BaseRealm realm, OsResults osResults, Class<E> clazz) {
        super(realm, osResults, clazz);
    }

    /** A query over these objects only. */
    @SuppressWarnings("unchecked")
    @Override
    public RealmQuery<E> where() {
        realm.checkIfValid();
        return new RealmQuery<>((Realm) realm, classSpec, rowIndexes());
    }

    private List<Long> rowIndexes() {
        List<Long> rows = new ArrayList<>();
        for (int i = 0; i < osResults.size(); i++) {
            rows.add(osResults.getUncheckedRow(i).getIndex());
        }
        return rows;
    }

    @Override
    public RealmResults<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    @Override
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    @Override
    public RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    /** Sorted by the fields in turn; nulls first. */
    @SuppressWarnings("unchecked")
    @Override
    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        realm.checkIfValid();
        ColumnInfo info = realm.getSchema().getColumnInfo((Class<? extends RealmModel>) classSpec);
        Comparator<Long> order = (a, b) -> 0;
        // The two array lengths are not checked against each other: extra sort orders are ignored
        // and too few throw ArrayIndexOutOfBoundsException, where Realm rejects a mismatch with
        // IllegalArgumentException.
        for (int i = 0; i < fieldNames.length; i++) {
            long column = info.getColumnIndex(fieldNames[i]);
            boolean descending = sortOrders[i] == Sort.DESCENDING;
            Comparator<Long> byField = (a, b) -> {
                int c = compare(osResults.getTable().getUncheckedRow(a), osResults.getTable().getUncheckedRow(b), column);
                return descending ? -c : c;
            };
            order = order.thenComparing(byField);
        }
        List<Long> rows = rowIndexes();
        rows.sort(order);
        return new RealmResults<>(realm, new OsResults(osResults.getTable(), rows), classSpec);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Row a, Row b, long column) {
        Comparable x = a.isNull(column) ? null : (Comparable) (a.getTable().isStringColumn(column) ? a.getString(column) : (Object) a.getLong(column));
        Comparable y = b.isNull(column) ? null : (Comparable) (b.getTable().isStringColumn(column) ? b.getString(column) : (Object) b.getLong(column));
        if (x == null || y == null) {
            return x == y ? 0 : (x == null ? -1 : 1);
        }
        return x.compareTo(y);
    }

    @Override
    public OrderedRealmCollectionSnapshot<E> createSnapshot() {
        realm.checkIfValid();
        return new OrderedRealmCollectionSnapshot<>(realm, osResults, classSpec);
    }
}
