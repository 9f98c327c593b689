// Stand-in for Realm Java's io.realm.RealmQuery: equality conditions over one class's table.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsResults;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

@SuppressWarnings({"unchecked", "rawtypes"})
public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Long> columns = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    private final List<Long> within;

    RealmQuery(Realm realm, Class<E> clazz) {
        this(realm, clazz, null);
    }

    /** A query over the given rows only (RealmResults.where), or the whole table when null. */
    RealmQuery(Realm realm, Class<E> clazz, List<Long> within) {
        this.realm = realm;
        this.clazz = clazz;
        this.within = within;
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        ColumnInfo info = realm.getSchema().getColumnInfo((Class) clazz);
        long column = info.getColumnIndex(fieldName);
        if (column == Table.NO_MATCH) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
        }
        columns.add(column);
        values.add(value);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value == null ? null : value.longValue());
    }

    private List<Long> matches() {
        realm.checkIfValid();
        Table table = realm.getTable((Class) clazz);
        List<Long> found = new ArrayList<>();
        synchronized (table) {
            for (long rowIndex : table.rowIndexes()) {
                if (within != null && !within.contains(rowIndex)) {
                    continue;
                }
                UncheckedRow row = table.getUncheckedRow(rowIndex);
                boolean match = true;
                for (int i = 0; i < columns.size() && match; i++) {
                    long column = columns.get(i);
                    Object value = values.get(i);
                    Object stored = row.isNull(column) ? null : (value instanceof Long ? (Object) row.getLong(column) : row.getString(column));
                    match = Objects.equals(stored, value);
                }
                if (match) {
                    found.add(rowIndex);
                }
            }
        }
        return found;
    }

    /** The first matching object, managed by this Realm, or null. */
    public E findFirst() {
        List<Long> found = matches();
        return found.isEmpty() ? null : (E) realm.get((Class) clazz, found.get(0), false, Collections.<String>emptyList());
    }

    public RealmResults<E> findAll() {
        // The results keep the row indexes found at query time and do not follow later changes to
        // the table, unlike Realm's live results.
        return new RealmResults<>(realm, new OsResults(realm.getTable((Class) clazz), matches()), clazz);
    }
}
