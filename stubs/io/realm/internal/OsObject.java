// Stand-in for Realm Java's io.realm.internal.OsObject (row creation by primary key).
package io.realm.internal;

public class OsObject {
    /** Adds a row holding the primary key; a key that is already stored throws. */
    public static long createRowWithPrimaryKey(Table table, long primaryKeyColumnIndex, Object primaryKeyValue) {
        synchronized (table) {
            long existing = primaryKeyValue == null ? table.findFirstNull(primaryKeyColumnIndex)
                    : table.findFirstValue(primaryKeyColumnIndex, primaryKeyValue);
            if (existing != Table.NO_MATCH) {
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            long rowIndex = table.addEmptyRow();
            if (primaryKeyValue instanceof String) {
                table.setString(primaryKeyColumnIndex, rowIndex, (String) primaryKeyValue, false);
            } else if (primaryKeyValue != null) {
                table.setLong(primaryKeyColumnIndex, rowIndex, ((Number) primaryKeyValue).longValue(), false);
            }
            return rowIndex;
        }
    }
}
