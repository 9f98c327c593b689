// Stand-in for Realm Java's io.realm.internal.ColumnInfo: a class's field names and column indexes.
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

public abstract class ColumnInfo {
    private final Map<String, Long> indices;
    private final boolean mutable;

    protected ColumnInfo(int mapSize) {
        this(mapSize, true);
    }

    private ColumnInfo(int mapSize, boolean mutable) {
        this.indices = new HashMap<>(mapSize);
        this.mutable = mutable;
    }

    protected ColumnInfo(ColumnInfo src, boolean mutable) {
        this(src == null ? 0 : src.indices.size(), mutable);
        if (src != null) {
            indices.putAll(src.indices);
        }
    }

    public final boolean isMutable() {
        return mutable;
    }

    /** The column of a field by its Java name, or -1. */
    public long getColumnIndex(String javaName) {
        Long index = indices.get(javaName);
        return index == null ? Table.NO_MATCH : index;
    }

    protected final long addColumnDetails(String javaName, String internalName, OsObjectSchemaInfo objectSchemaInfo) {
        long index = objectSchemaInfo.getColumnIndex(internalName);
        indices.put(javaName, index);
        return index;
    }

    protected abstract ColumnInfo copy(boolean mutable);

    protected abstract void copy(ColumnInfo src, ColumnInfo dst);
}
