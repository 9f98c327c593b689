// Stand-in for Realm Java's io.realm.internal.OsObjectSchemaInfo: a class's columns, in order.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OsObjectSchemaInfo {
    private final String className;
    private final List<Property> properties;

    private OsObjectSchemaInfo(String className, List<Property> properties) {
        this.className = className;
        this.properties = Collections.unmodifiableList(properties);
    }

    public String getClassName() {
        return className;
    }

    List<Property> getProperties() {
        return properties;
    }

    public long getColumnIndex(String columnName) {
        for (int i = 0; i < properties.size(); i++) {
            if (properties.get(i).name.equals(columnName)) {
                return i;
            }
        }
        throw new IllegalStateException("Property '" + columnName + "' not found in class '" + className + "'.");
    }

    public long getMaxColumnIndex() {
        return properties.size() - 1;
    }

    static final class Property {
        final String name;
        final RealmFieldType type;
        final boolean isPrimaryKey;
        final boolean isRequired;
        final String linkedClassName;

        Property(String name, RealmFieldType type, boolean isPrimaryKey, boolean isRequired, String linkedClassName) {
            this.name = name;
            this.type = type;
            this.isPrimaryKey = isPrimaryKey;
            this.isRequired = isRequired;
            this.linkedClassName = linkedClassName;
        }
    }

    public static class Builder {
        private final String className;
        private final List<Property> properties = new ArrayList<>();

        public Builder(String className, int persistedPropertyCapacity, int computedPropertyCapacity) {
            this.className = className;
        }

        /**
         * isIndexed is dropped, so no column here carries a search index, unlike Realm, which
         * builds one for an indexed field.
         */
        public Builder addPersistedProperty(String name, RealmFieldType type, boolean isPrimaryKey, boolean isIndexed, boolean isRequired) {
            properties.add(new Property(name, type, isPrimaryKey, isRequired, null));
            return this;
        }

        public Builder addPersistedLinkProperty(String name, RealmFieldType type, String linkedClassName) {
            properties.add(new Property(name, type, false, false, linkedClassName));
            return this;
        }

        public OsObjectSchemaInfo build() {
            return new OsObjectSchemaInfo(className, new ArrayList<>(properties));
        }
    }
}
