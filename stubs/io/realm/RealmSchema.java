// Stand-in for Realm Java's io.realm.RealmSchema: the column info of each model class.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsSchemaInfo;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    private final OsSchemaInfo schemaInfo;
    private final Map<Class<? extends RealmModel>, ColumnInfo> columnInfos = new HashMap<>();

    RealmSchema(OsSchemaInfo schemaInfo) {
        this.schemaInfo = schemaInfo;
    }

    public synchronized ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        Class<? extends RealmModel> modelClass = DefaultRealmModuleMediator.modelClass(clazz);
        return columnInfos.computeIfAbsent(modelClass, c -> DefaultRealmModuleMediator.createColumnInfo(c, schemaInfo));
    }
}
