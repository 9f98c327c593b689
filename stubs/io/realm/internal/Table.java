// Stand-in for Realm Java's io.realm.internal.Table: a table kept in memory. Rows are arrays of column
// values (String, Long, or the linked row's index as Long); a removed row leaves its index unused, so
// links and row indexes stay stable. The "native" statics of the real class find the table by the
// pointer number it hands out.
package io.realm.internal;

import io.realm.RealmFieldType;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Table {
    public static final long NO_MATCH = -1;

    private static final AtomicLong nextPointer = new AtomicLong(1);
    private static final Map<Long, Table> byPointer = new ConcurrentHashMap<>();

    private final long nativePtr;
    private final String name;
    private final List<OsObjectSchemaInfo.Property> columns;
    private final long primaryKeyColumn;
    private final List<Object[]> rows = new ArrayList<>();

    public Table(OsObjectSchemaInfo schemaInfo) {
        this.name = schemaInfo.getClassName();
        this.columns = schemaInfo.getProperties();
        long pk = NO_MATCH;
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).isPrimaryKey) {
                pk = i;
            }
        }
        this.primaryKeyColumn = pk;
        this.nativePtr = nextPointer.getAndIncrement();
        byPointer.put(nativePtr, this);
    }

    public long getNativePtr() {
        return nativePtr;
    }

    public String getName() {
        return name;
    }

    public long getColumnCount() {
        return columns.size();
    }

    public long getColumnIndex(String columnName) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).name.equals(columnName)) {
                return i;
            }
        }
        return NO_MATCH;
    }

    public boolean isStringColumn(long columnIndex) {
        return columns.get((int) columnIndex).type == RealmFieldType.STRING;
    }

    public long getPrimaryKeyColumnIndex() {
        return primaryKeyColumn;
    }

    public synchronized long size() {
        long count = 0;
        for (Object[] row : rows) {
            if (row != null) {
                count++;
            }
        }
        return count;
    }

    /** Indexes of the rows that stand, in insertion order. */
    public synchronized List<Long> rowIndexes() {
        List<Long> indexes = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) != null) {
                indexes.add((long) i);
            }
        }
        return indexes;
    }

    synchronized boolean isRowValid(long rowIndex) {
        return rowIndex >= 0 && rowIndex < rows.size() && rows.get((int) rowIndex) != null;
    }

    synchronized Object getValue(long columnIndex, long rowIndex) {
        return liveRow(rowIndex)[(int) columnIndex];
    }

    private Object[] liveRow(long rowIndex) {
        Object[] row = rowIndex >= 0 && rowIndex < rows.size() ? rows.get((int) rowIndex) : null;
        if (row == null) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        return row;
    }

    /** A new row: required integers start at 0, everything else at null. */
    public synchronized long addEmptyRow() {
        Object[] row = new Object[columns.size()];
        for (int i = 0; i < row.length; i++) {
            OsObjectSchemaInfo.Property column = columns.get(i);
            if (column.type == RealmFieldType.INTEGER && column.isRequired) {
                row[i] = 0L;
            }
        }
        rows.add(row);
        return rows.size() - 1;
    }

    public synchronized void removeRow(long rowIndex) {
        liveRow(rowIndex);
        rows.set((int) rowIndex, null);
    }

    public synchronized void clear() {
        for (int i = 0; i < rows.size(); i++) {
            rows.set(i, null);
        }
    }

    public synchronized long findFirstNull(long columnIndex) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) != null && rows.get(i)[(int) columnIndex] == null) {
                return i;
            }
        }
        return NO_MATCH;
    }

    public synchronized long findFirstString(long columnIndex, String value) {
        return findFirstValue(columnIndex, value);
    }

    public synchronized long findFirstLong(long columnIndex, long value) {
        return findFirstValue(columnIndex, value);
    }

    synchronized long findFirstValue(long columnIndex, Object value) {
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = rows.get(i);
            if (row != null && value != null && value.equals(row[(int) columnIndex])) {
                return i;
            }
        }
        return NO_MATCH;
    }

    public UncheckedRow getUncheckedRow(long rowIndex) {
        return new UncheckedRow(this, rowIndex);
    }

    /**
     * The isDefault argument is ignored throughout this stub; in Realm it marks the write as a
     * default value rather than a set one.
     */
    public synchronized void setNull(long columnIndex, long rowIndex, boolean isDefault) {
        OsObjectSchemaInfo.Property column = columns.get((int) columnIndex);
        if (column.isRequired) {
            throw new IllegalArgumentException("Trying to set non-nullable field '" + column.name + "' to null.");
        }
        liveRow(rowIndex)[(int) columnIndex] = null;
    }

    public synchronized void setString(long columnIndex, long rowIndex, String value, boolean isDefault) {
        if (value == null) {
            setNull(columnIndex, rowIndex, isDefault);
            return;
        }
        liveRow(rowIndex)[(int) columnIndex] = value;
    }

    public synchronized void setLong(long columnIndex, long rowIndex, long value, boolean isDefault) {
        liveRow(rowIndex)[(int) columnIndex] = value;
    }

    public synchronized void setLink(long columnIndex, long rowIndex, long value, boolean isDefault) {
        liveRow(rowIndex)[(int) columnIndex] = value;
    }

    public static void throwDuplicatePrimaryKeyException(Object value) {
        throw new RealmPrimaryKeyConstraintException("Value already exists: " + value);
    }

    static Table of(long nativePtr) {
        return byPointer.get(nativePtr);
    }

    public static long nativeFindFirstNull(long nativeTablePtr, long columnIndex) {
        return of(nativeTablePtr).findFirstNull(columnIndex);
    }

    public static long nativeFindFirstString(long nativeTablePtr, long columnIndex, String value) {
        return of(nativeTablePtr).findFirstString(columnIndex, value);
    }

    public static void nativeSetString(long nativeTablePtr, long columnIndex, long rowIndex, String value, boolean isDefault) {
        of(nativeTablePtr).setString(columnIndex, rowIndex, value, isDefault);
    }

    public static void nativeSetLong(long nativeTablePtr, long columnIndex, long rowIndex, long value, boolean isDefault) {
        of(nativeTablePtr).setLong(columnIndex, rowIndex, value, isDefault);
    }

    public static void nativeSetNull(long nativeTablePtr, long columnIndex, long rowIndex, boolean isDefault) {
        of(nativeTablePtr).setNull(columnIndex, rowIndex, isDefault);
    }

    public static void nativeSetLink(long nativeTablePtr, long columnIndex, long rowIndex, long value, boolean isDefault) {
        of(nativeTablePtr).setLink(columnIndex, rowIndex, value, isDefault);
    }

    public static void nativeNullifyLink(long nativeTablePtr, long columnIndex, long rowIndex) {
        of(nativeTablePtr).setNull(columnIndex, rowIndex, false);
    }
}
