// Stand-in for Realm Java's io.realm.Realm (Realm is served but its native library only loads on
// Android): an in-memory database whose rows are written and read through the project's generated
// proxies. Realm.init(context) names the default Realm after the app's files folder.
package io.realm;

import android.content.Context;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class Realm extends BaseRealm {
    private static String defaultPath;

    private Realm(RealmStore store) {
        super(store);
    }

    /**
     * Only records the default path under the files folder, and a second call changes nothing;
     * Realm's own init also loads its native library and sets up a default configuration.
     */
    public static synchronized void init(Context context) {
        if (defaultPath == null) {
            defaultPath = new File(context.getFilesDir(), "default.realm").getAbsolutePath();
        }
    }

    public static Realm getDefaultInstance() {
        String path;
        synchronized (Realm.class) {
            path = defaultPath;
        }
        if (path == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // Each call builds a new instance over the store shared by the path, where Realm caches
        // and reference-counts one instance per thread.
        return new Realm(RealmStore.of(path));
    }

    public Table getTable(Class<? extends RealmModel> clazz) {
        return store.table(clazz);
    }

    /** A new row with the given primary key, bound to a new proxy. */
    public <E extends RealmModel> E createObjectInternal(Class<E> clazz, Object primaryKeyValue, boolean acceptDefaultValue, List<String> excludeFields) {
        Table table = getTable(clazz);
        long rowIndex = io.realm.internal.OsObject.createRowWithPrimaryKey(table, table.getPrimaryKeyColumnIndex(), primaryKeyValue);
        return DefaultRealmModuleMediator.newInstance(clazz, this, table.getUncheckedRow(rowIndex), getSchema().getColumnInfo(clazz), acceptDefaultValue, excludeFields);
    }

    public <E extends RealmModel> E copyToRealm(E object, ImportFlag... flags) {
        return copy(object, false, flags);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object, ImportFlag... flags) {
        return copy(object, true, flags);
    }

    private <E extends RealmModel> E copy(E object, boolean update, ImportFlag... flags) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        checkIfValidAndInTransaction();
        return DefaultRealmModuleMediator.copyOrUpdate(this, object, update, new HashMap<RealmModel, RealmObjectProxy>(), new HashSet<>(Arrays.asList(flags)));
    }

    /** An unmanaged copy of a managed object, links followed to any depth. */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkIfValid();
        if (!RealmObject.isValid(realmObject) || !RealmObject.isManaged(realmObject)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return DefaultRealmModuleMediator.createDetachedCopy(realmObject, Integer.MAX_VALUE, new HashMap<>());
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    /** Deletes every object of the class. */
    public void delete(Class<? extends RealmModel> clazz) {
        checkIfValidAndInTransaction();
        getTable(clazz).clear();
    }

    /**
     * A null transaction is not rejected up front as in Realm, which throws
     * IllegalArgumentException; here the call fails with NullPointerException after the
     * transaction has begun, and the catch cancels it.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
