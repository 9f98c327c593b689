// Stand-in for Realm Java's io.realm.internal.Row: one row of an in-memory Table.
package io.realm.internal;

public interface Row {
    long getIndex();

    Table getTable();

    boolean isValid();

    boolean isNull(long columnIndex);

    String getString(long columnIndex);

    long getLong(long columnIndex);

    boolean isNullLink(long columnIndex);

    long getLink(long columnIndex);

    void setString(long columnIndex, String value);

    void setLong(long columnIndex, long value);

    void setNull(long columnIndex);

    void setLink(long columnIndex, long value);

    void nullifyLink(long columnIndex);
}
