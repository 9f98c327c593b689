// Stand-in for Realm Java's io.realm.internal.objectstore.OsObjectBuilder: stages column values, then
// writes them as a new row or onto the row that holds the same primary key.
package io.realm.internal.objectstore;

import io.realm.ImportFlag;
import io.realm.RealmModel;
import io.realm.internal.OsObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.util.Set;

public class OsObjectBuilder {
    private static final Object NULL = new Object();

    private final Table table;
    private final Object[] values;

    /**
     * The flags are ignored here; in Realm, ImportFlag.CHECK_SAME_VALUES_BEFORE_SET makes an
     * update skip values equal to those already stored.
     */
    public OsObjectBuilder(Table table, long maxColumnIndex, Set<ImportFlag> flags) {
        this.table = table;
        this.values = new Object[(int) maxColumnIndex + 1];
    }

    public void addString(long columnIndex, String value) {
        values[(int) columnIndex] = value == null ? NULL : value;
    }

    public void addInteger(long columnIndex, long value) {
        values[(int) columnIndex] = value;
    }

    public void addNull(long columnIndex) {
        values[(int) columnIndex] = NULL;
    }

    /** Links to a managed object's row. */
    public void addObject(long columnIndex, RealmModel value) {
        values[(int) columnIndex] = value == null ? NULL
                : (Long) ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex();
    }

    public UncheckedRow createNewObject() {
        synchronized (table) {
            long pk = table.getPrimaryKeyColumnIndex();
            long rowIndex = pk == Table.NO_MATCH ? table.addEmptyRow()
                    : OsObject.createRowWithPrimaryKey(table, pk, primaryKeyValue(pk));
            write(rowIndex);
            return table.getUncheckedRow(rowIndex);
        }
    }

    public void updateExistingObject() {
        synchronized (table) {
            long pk = table.getPrimaryKeyColumnIndex();
            Object key = primaryKeyValue(pk);
            long rowIndex = key == null ? table.findFirstNull(pk) : table.findFirstString(pk, (String) key);
            if (rowIndex == Table.NO_MATCH) {
                throw new IllegalStateException("No object with the primary key " + key + " to update.");
            }
            write(rowIndex);
        }
    }

    private Object primaryKeyValue(long pk) {
        Object key = values[(int) pk];
        return key == NULL ? null : key;
    }

    private void write(long rowIndex) {
        for (int column = 0; column < values.length; column++) {
            Object value = values[column];
            if (value == null || column == table.getPrimaryKeyColumnIndex()) {
                continue;
            }
            if (value == NULL) {
                table.setNull(column, rowIndex, false);
            } else if (value instanceof String) {
                table.setString(column, rowIndex, (String) value, false);
            } else {
                table.setLong(column, rowIndex, (Long) value, false);
            }
        }
    }
}
