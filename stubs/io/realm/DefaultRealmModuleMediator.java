// Stands in for the mediator that Realm's annotation processor generates for the app's models (the
// project's generated proxies are in app.chapter and ew; the mediator that joins them to Realm is not
// in the tree). It names the three stored classes, their tables and their proxies.
package io.realm;

import app.chapter.ChapterRealmProxy;
import app.chapter.DownloadItemRealmProxy;
import ew.DownloadParentRealmProxy;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import model.Chapter;
import model.DownloadEntity;
import model.DownloadParent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class DefaultRealmModuleMediator {
    private static OsSchemaInfo schemaInfo;

    static synchronized OsSchemaInfo schemaInfo() {
        if (schemaInfo == null) {
            schemaInfo = new OsSchemaInfo(Arrays.asList(DownloadParentRealmProxy.getExpectedObjectSchemaInfo(),
                    ChapterRealmProxy.getExpectedObjectSchemaInfo(), DownloadItemRealmProxy.getExpectedObjectSchemaInfo()));
        }
        return schemaInfo;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends RealmModel> modelClass(Class<? extends RealmModel> clazz) {
        return RealmObjectProxy.class.isAssignableFrom(clazz) ? (Class<? extends RealmModel>) clazz.getSuperclass() : clazz;
    }

    static String tableName(Class<? extends RealmModel> clazz) {
        Class<? extends RealmModel> model = modelClass(clazz);
        if (model == DownloadParent.class) {
            return DownloadParentRealmProxy.getSimpleClassName();
        } else if (model == Chapter.class) {
            return ChapterRealmProxy.getSimpleClassName();
        } else if (model == DownloadEntity.class) {
            return DownloadItemRealmProxy.getTableName();
        }
        // Throws IllegalArgumentException, where the generated mediator throws RealmException with
        // this message, so code that catches RealmException will not catch it here.
        throw new IllegalArgumentException(clazz + " is not part of the schema for this Realm.");
    }

    static ColumnInfo createColumnInfo(Class<? extends RealmModel> model, OsSchemaInfo schemaInfo) {
        if (model == DownloadParent.class) {
            return DownloadParentRealmProxy.createColumnInfo(schemaInfo);
        } else if (model == Chapter.class) {
            return ChapterRealmProxy.createColumnInfo(schemaInfo);
        } else if (model == DownloadEntity.class) {
            return DownloadItemRealmProxy.createColumnInfo(schemaInfo);
        }
        throw new IllegalArgumentException(model + " is not part of the schema for this Realm.");
    }

    static <E extends RealmModel> E newInstance(Class<E> clazz, BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        try {
            context.set(realm, row, columnInfo, acceptDefaultValue, excludeFields);
            Class<? extends RealmModel> model = modelClass(clazz);
            if (model == DownloadParent.class) {
                return clazz.cast(new DownloadParentRealmProxy());
            } else if (model == Chapter.class) {
                return clazz.cast(new ChapterRealmProxy());
            } else if (model == DownloadEntity.class) {
                return clazz.cast(new DownloadItemRealmProxy());
            }
            throw new IllegalArgumentException(clazz + " is not part of the schema for this Realm.");
        } finally {
            context.clear();
        }
    }

    @SuppressWarnings("unchecked")
    static <E extends RealmModel> E copyOrUpdate(Realm realm, E object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Class<? extends RealmModel> model = modelClass(object.getClass());
        if (model == DownloadParent.class) {
            return (E) DownloadParentRealmProxy.copyOrUpdate(realm, (DownloadParentRealmProxy.DownloadParentColumnInfo) realm.getSchema().getColumnInfo(DownloadParent.class), (DownloadParent) object, update, cache, flags);
        } else if (model == Chapter.class) {
            return (E) ChapterRealmProxy.copyOrUpdate(realm, (ChapterRealmProxy.ChapterColumnInfo) realm.getSchema().getColumnInfo(Chapter.class), (Chapter) object, update, cache, flags);
        } else if (model == DownloadEntity.class) {
            return (E) DownloadItemRealmProxy.copyOrUpdate(realm, (DownloadItemRealmProxy.DownloadItemColumnInfo) realm.getSchema().getColumnInfo(DownloadEntity.class), (DownloadEntity) object, update, cache, flags);
        }
        throw new IllegalArgumentException(model + " is not part of the schema for this Realm.");
    }

    @SuppressWarnings("unchecked")
    static <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        Class<? extends RealmModel> model = modelClass(realmObject.getClass());
        if (model == DownloadParent.class) {
            return (E) DownloadParentRealmProxy.createDetachedCopy((DownloadParent) realmObject, 0, maxDepth, cache);
        } else if (model == Chapter.class) {
            return (E) ChapterRealmProxy.createDetachedCopy((Chapter) realmObject, 0, maxDepth, cache);
        } else if (model == DownloadEntity.class) {
            return (E) DownloadItemRealmProxy.createDetachedCopy((DownloadEntity) realmObject, 0, maxDepth, cache);
        }
        throw new IllegalArgumentException(model + " is not part of the schema for this Realm.");
    }
}
