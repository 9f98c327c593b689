// Part of the in-memory Realm stand-in: the tables of one Realm path, shared by every instance of it.
package io.realm;

import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.Table;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static final Map<String, RealmStore> stores = new HashMap<>();

    final String path;
    final RealmSchema schema;
    final ReentrantLock writeLock = new ReentrantLock();
    private final Map<String, Table> tables = new HashMap<>();

    private RealmStore(String path) {
        this.path = path;
        for (OsObjectSchemaInfo info : DefaultRealmModuleMediator.schemaInfo().getObjectSchemaInfos()) {
            tables.put(info.getClassName(), new Table(info));
        }
        this.schema = new RealmSchema(DefaultRealmModuleMediator.schemaInfo());
    }

    /**
     * Tables live only in this process's memory and nothing is written to the file at the path,
     * unlike a Realm file, which persists.
     */
    static synchronized RealmStore of(String path) {
        return stores.computeIfAbsent(path, RealmStore::new);
    }

    Table table(Class<? extends RealmModel> clazz) {
        return tables.get(DefaultRealmModuleMediator.tableName(clazz));
    }
}
