// Stand-in for Realm Java's io.realm.internal.OsResults: a list of rows of one in-memory table.
package io.realm.internal;

import java.util.ArrayList;
import java.util.List;

public class OsResults {
    private final Table table;
    private final List<Long> rowIndexes;

    public OsResults(Table table, List<Long> rowIndexes) {
        this.table = table;
        this.rowIndexes = new ArrayList<>(rowIndexes);
    }

    public Table getTable() {
        return table;
    }

    /** The same rows, frozen: rows deleted later stay in it, detached. */
    public OsResults createSnapshot() {
        return new OsResults(table, rowIndexes);
    }

    public synchronized int size() {
        return rowIndexes.size();
    }

    public synchronized UncheckedRow getUncheckedRow(int index) {
        return table.getUncheckedRow(rowIndexes.get(index));
    }

    public synchronized UncheckedRow firstUncheckedRow() {
        return rowIndexes.isEmpty() ? null : getUncheckedRow(0);
    }

    public synchronized UncheckedRow lastUncheckedRow() {
        return rowIndexes.isEmpty() ? null : getUncheckedRow(rowIndexes.size() - 1);
    }

    /** Deletes the row at the index from its table. */
    public synchronized void delete(long index) {
        // The row index stays in this list after the delete, so size() does not drop, where
        // Realm's live results shrink.
        table.removeRow(rowIndexes.get((int) index));
    }

    public synchronized boolean deleteFirst() {
        if (rowIndexes.isEmpty() || !table.isRowValid(rowIndexes.get(0))) {
            return false;
        }
        delete(0);
        return true;
    }

    public synchronized boolean deleteLast() {
        int last = rowIndexes.size() - 1;
        if (last < 0 || !table.isRowValid(rowIndexes.get(last))) {
            return false;
        }
        delete(last);
        return true;
    }

    /** Deletes every row that still stands. */
    public synchronized boolean deleteAll() {
        boolean deleted = false;
        for (long rowIndex : rowIndexes) {
            if (table.isRowValid(rowIndex)) {
                table.removeRow(rowIndex);
                deleted = true;
            }
        }
        return deleted;
    }
}
