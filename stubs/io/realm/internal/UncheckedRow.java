// Stand-in for Realm Java's io.realm.internal.UncheckedRow: a row of an in-memory Table by index.
package io.realm.internal;

public class UncheckedRow implements Row {
    private final Table table;
    private final long index;

    UncheckedRow(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    @Override public long getIndex() { return index; }

    @Override public Table getTable() { return table; }

    @Override public boolean isValid() { return table.isRowValid(index); }

    public boolean isAttached() { return isValid(); }

    @Override public boolean isNull(long columnIndex) { return table.getValue(columnIndex, index) == null; }

    @Override public String getString(long columnIndex) { return (String) table.getValue(columnIndex, index); }

    @Override public long getLong(long columnIndex) {
        Object value = table.getValue(columnIndex, index);
        return value == null ? 0 : (Long) value;
    }

    @Override public boolean isNullLink(long columnIndex) { return table.getValue(columnIndex, index) == null; }

    @Override public long getLink(long columnIndex) { return (Long) table.getValue(columnIndex, index); }

    @Override public void setString(long columnIndex, String value) { table.setString(columnIndex, index, value, false); }

    @Override public void setLong(long columnIndex, long value) { table.setLong(columnIndex, index, value, false); }

    @Override public void setNull(long columnIndex) { table.setNull(columnIndex, index, false); }

    @Override public void setLink(long columnIndex, long value) { table.setLink(columnIndex, index, value, false); }

    @Override public void nullifyLink(long columnIndex) { table.setNull(columnIndex, index, false); }
}
