package ew;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.*;
import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import model.DownloadParent;

/**
 * Proxy for DownloadParent. Reads and writes go to a row through proxyState and the column keys in
 * columnInfo, not to the inherited fields.
 */
public class y0_2 extends DownloadParent
        implements RealmObjectProxy, z0_2 {

    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private b columnInfo;
    private ProxyState<DownloadParent> proxyState;

    public y0_2() {
        proxyState.setConstructionFinished();
    }

    /**
     * Creates a new row from the four values of the unmanaged object. The map is updated before
     * returning, so cycles and repeats reuse this proxy.
     */
    public static DownloadParent f1(Realm realm, b downloadParentColumnInfo, DownloadParent downloadParent, boolean update, Map<RealmModel, RealmObjectProxy> map, Set<ImportFlag> set) {
        RealmObjectProxy realmObjectProxy = map.get(downloadParent);
        if (realmObjectProxy != null) {
            return (DownloadParent) realmObjectProxy;
        }
        Table table = realm.getTable(DownloadParent.class);
        OsObjectBuilder osObjectBuilder = new OsObjectBuilder(table, downloadParentColumnInfo.e, set);
        osObjectBuilder.addString(downloadParentColumnInfo.f, downloadParent.x());
        osObjectBuilder.addString(downloadParentColumnInfo.g, downloadParent.a0());
        osObjectBuilder.addString(downloadParentColumnInfo.h, downloadParent.l());
        osObjectBuilder.addInteger(downloadParentColumnInfo.i, downloadParent.p());
        y0_2 newProxy = createNewProxy(realm, osObjectBuilder.createNewObject());
        map.put(downloadParent, newProxy);
        return newProxy;
    }

    public static DownloadParent g1(Realm realm, b downloadParentColumnInfo, DownloadParent downloadParent, boolean update, Map<RealmModel, RealmObjectProxy> map, Set<ImportFlag> set) {
        boolean canUpdate;
        if (downloadParent instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) downloadParent;
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().getRealm$realm();
                // Objects managed by a Realm with a different a_4 are rejected. An object already
                // managed by a Realm at the same path is returned unchanged, so copying it twice
                // is a no-op.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                } else if (otherRealm.getPath().equals(realm.getPath())) {
                    return downloadParent;
                }
            }
        }
        // This is a per-thread context. g(...) fills it with realm, row and column info for the
        // next proxy built, and j0 reads those values back. a() in the finally clears it, so a
        // failed lookup cannot leave stale state for a later proxy.
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The same source object met twice in one copy maps to a single proxy.
        RealmObjectProxy realmObjectProxy2 = map.get(downloadParent);
        if (realmObjectProxy2 != null) {
            return (DownloadParent) realmObjectProxy2;
        }
        y0_2 downloadParentRealmProxy = null;
        boolean lookUp = update;
        if (lookUp) {
            Table table = realm.getTable(DownloadParent.class);
            long pkColumnKey = downloadParentColumnInfo.f;
            String parentId = downloadParent.x();
            // A null primary key is a valid key. It is found with the null search, not the string
            // search. -1 means no row has this key.
            long rowIndex = parentId == null ? table.findFirstNull(pkColumnKey) : table.findFirstString(pkColumnKey, parentId);
            if (rowIndex != -1) {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), downloadParentColumnInfo, false, Collections.emptyList());
                    downloadParentRealmProxy = new y0_2();
                    map.put(downloadParent, downloadParentRealmProxy);
                } finally {
                    objectContext.clear();
                }
                canUpdate = update;
            } else {
                canUpdate = false;
            }
        } else {
            canUpdate = lookUp;
        }
        // A row with this key already exists and update was requested, so t1 overwrites it.
        // Otherwise f1 creates a new row, and creating a key that already exists is left to the
        // builder.
        return canUpdate ? t1(realm, downloadParentColumnInfo, downloadParentRealmProxy, downloadParent, map, set) : f1(realm, downloadParentColumnInfo, downloadParent, update, map, set);
    }

    public static b h1(OsSchemaInfo osSchemaInfo) {
        return new b(osSchemaInfo);
    }

    /**
     * Makes an unmanaged copy. The map keeps, for each source, its copy and the shallowest depth
     * it was reached at. Reached again at the same or deeper depth, the stored copy is returned as
     * is. Reached shallower, for example recorded at 3 and now at 1, the copy is refilled and the
     * depth lowered to 1.
     */
    public static DownloadParent i1(DownloadParent downloadParent, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> map) {
        DownloadParent downloadParent2;
        // Past maxDepth, or for a null source, the result is null, not an empty object.
        if (currentDepth > maxDepth || downloadParent == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> mapEntry = map.get(downloadParent);
        if (mapEntry == null) {
            downloadParent2 = new DownloadParent();
            map.put(downloadParent, new RealmObjectProxy.CacheData<>(currentDepth, downloadParent2));
        } else if (currentDepth >= mapEntry.minDepth) {
            return (DownloadParent) mapEntry.object;
        } else {
            downloadParent2 = (DownloadParent) mapEntry.object;
            mapEntry.minDepth = currentDepth;
        }
        downloadParent2.U(downloadParent.x());
        downloadParent2.N(downloadParent.a0());
        downloadParent2.u0(downloadParent.l());
        downloadParent2.n0(downloadParent.p());
        return downloadParent2;
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Four persisted properties and no computed ones. The three flags mark parentId as primary
        // key and indexed, and type as the only required column, which matches the null checks on
        // type in the JSON readers.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("DownloadParent", 4, 0);
        RealmFieldType realmFieldType = RealmFieldType.STRING;
        builder.addPersistedProperty("parentId", realmFieldType, true, true, false);
        builder.addPersistedProperty("parentName", realmFieldType, false, false, false);
        builder.addPersistedProperty("parentCover", realmFieldType, false, false, false);
        builder.addPersistedProperty("type", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    /**
     * With update, an existing row with the JSON key is reused. Otherwise a new row is created
     * with that key. Fields missing from the JSON keep their current values. Fields present as
     * null are cleared.
     */
    public static DownloadParent k1(Realm realm, JSONObject json, boolean update) throws JSONException {
        List list = Collections.emptyList();
        y0_2 downloadParentRealmProxy = null;
        if (update) {
            Table table = realm.getTable(DownloadParent.class);
            long pkColumnKey = ((b) realm.getSchema().getColumnInfo(DownloadParent.class)).f;
            long rowIndex = json.isNull("parentId") ? table.findFirstNull(pkColumnKey) : table.findFirstString(pkColumnKey, json.getString("parentId"));
            if (rowIndex != -1) {
                BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(DownloadParent.class), false, Collections.emptyList());
                    downloadParentRealmProxy = new y0_2();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // The key must be present but may be explicitly null, which creates the null-keyed row.
        if (downloadParentRealmProxy == null) {
            if (json.has("parentId")) {
                if (json.isNull("parentId")) {
                    downloadParentRealmProxy = (y0_2) realm.createObjectInternal(DownloadParent.class, null, true, list);
                } else {
                    downloadParentRealmProxy = (y0_2) realm.createObjectInternal(DownloadParent.class, json.getString("parentId"), true, list);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'parentId'.");
            }
        }
        if (json.has("parentName")) {
            if (json.isNull("parentName")) {
                downloadParentRealmProxy.N(null);
            } else {
                downloadParentRealmProxy.N(json.getString("parentName"));
            }
        }
        if (json.has("parentCover")) {
            if (json.isNull("parentCover")) {
                downloadParentRealmProxy.u0(null);
            } else {
                downloadParentRealmProxy.u0(json.getString("parentCover"));
            }
        }
        // type cannot be null. An explicit null throws, but an absent type leaves the row's value
        // alone.
        if (json.has("type")) {
            if (json.isNull("type")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
            }
            downloadParentRealmProxy.n0(json.getInt("type"));
        }
        return downloadParentRealmProxy;
    }

    @TargetApi(11)
    public static DownloadParent l1(Realm realm, JsonReader jsonReader) throws IOException {
        DownloadParent downloadParent = new DownloadParent();
        jsonReader.beginObject();
        boolean hasPrimaryKey = false;
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            if (nextName.equals("parentId")) {
                if (jsonReader.peek() != JsonToken.NULL) {
                    downloadParent.U(jsonReader.nextString());
                } else {
                    jsonReader.skipValue();
                    downloadParent.U(null);
                }
                hasPrimaryKey = true;
            } else if (nextName.equals("parentName")) {
                if (jsonReader.peek() != JsonToken.NULL) {
                    downloadParent.N(jsonReader.nextString());
                } else {
                    jsonReader.skipValue();
                    downloadParent.N(null);
                }
            } else if (nextName.equals("parentCover")) {
                if (jsonReader.peek() != JsonToken.NULL) {
                    downloadParent.u0(jsonReader.nextString());
                } else {
                    jsonReader.skipValue();
                    downloadParent.u0(null);
                }
            } else if (!nextName.equals("type")) {
                jsonReader.skipValue();
            } else if (jsonReader.peek() != JsonToken.NULL) {
                downloadParent.n0(jsonReader.nextInt());
            } else {
                // The null token is consumed before throwing, so the reader is not left on an
                // unread value.
                jsonReader.skipValue();
                throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
            }
        }
        jsonReader.endObject();
        if (hasPrimaryKey) {
            return realm.copyToRealm(downloadParent);
        }
        throw new IllegalArgumentException("JSON object doesn't have the primary key field 'parentId'.");
    }

    public static OsObjectSchemaInfo m1() {
        return expectedObjectSchemaInfo;
    }

    public static String n1() {
        return "DownloadParent";
    }

    /**
     * Inserts without returning a proxy and returns the row index. An object already managed by
     * this Realm keeps its row and nothing is written. Otherwise the row is found or created by
     * key.
     */
    public static long o1(Realm realm, DownloadParent downloadParent, Map<RealmModel, Long> map) {
        if (downloadParent instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) downloadParent;
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null && realmObjectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(DownloadParent.class);
        long nativePtr = table.getNativePtr();
        b downloadParentColumnInfo = (b) realm.getSchema().getColumnInfo(DownloadParent.class);
        long pkColumnKey = downloadParentColumnInfo.f;
        String parentId = downloadParent.x();
        long nativeFindFirstNull = parentId == null ? Table.nativeFindFirstNull(nativePtr, pkColumnKey) : Table.nativeFindFirstString(nativePtr, pkColumnKey, parentId);
        if (nativeFindFirstNull == -1) {
            nativeFindFirstNull = OsObject.createRowWithPrimaryKey(table, pkColumnKey, parentId);
        } else {
            // Unlike q1, an existing row with the same key is passed to Table.q0 before any column
            // is written.
            Table.throwDuplicatePrimaryKeyException(parentId);
        }
        long rowIndex = nativeFindFirstNull;
        // The index is recorded before the columns are written. p1 checks the map, so an object
        // seen again in a batch is written once.
        map.put(downloadParent, Long.valueOf(rowIndex));
        String parentName = downloadParent.a0();
        // A null string is not written, so the column keeps the row's existing or default value.
        // q1 writes null instead.
        if (parentName != null) {
            Table.nativeSetString(nativePtr, downloadParentColumnInfo.g, rowIndex, parentName, false);
        }
        String parentCover = downloadParent.l();
        if (parentCover != null) {
            Table.nativeSetString(nativePtr, downloadParentColumnInfo.h, rowIndex, parentCover, false);
        }
        Table.nativeSetLong(nativePtr, downloadParentColumnInfo.i, rowIndex, downloadParent.p(), false);
        return rowIndex;
    }

    /**
     * Batch form of o1, sharing one table and one column lookup. Objects already in the map are
     * skipped, so duplicates in the iterator are written once.
     */
    public static void p1(Realm realm, Iterator<? extends RealmModel> it, Map<RealmModel, Long> map) {
        long currentPkColumnKey;
        Map<RealmModel, Long> map2 = map;
        Table table = realm.getTable(DownloadParent.class);
        long nativePtr = table.getNativePtr();
        b downloadParentColumnInfo = (b) realm.getSchema().getColumnInfo(DownloadParent.class);
        long pkColumnKey = downloadParentColumnInfo.f;
        while (it.hasNext()) {
            // Every element must be a DownloadParent. Any other element fails the cast.
            z0_2 downloadParentAccessor = (DownloadParent) it.next();
            if (!map2.containsKey(downloadParentAccessor)) {
                if (downloadParentAccessor instanceof RealmObjectProxy) {
                    RealmObjectProxy realmObjectProxy = (RealmObjectProxy) downloadParentAccessor;
                    if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null && realmObjectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        ((Map) map2).put(downloadParentAccessor, Long.valueOf(realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex()));
                        continue;
                    }
                }
                String parentId = downloadParentAccessor.x();
                long nativeFindFirstNull = parentId == null ? Table.nativeFindFirstNull(nativePtr, pkColumnKey) : Table.nativeFindFirstString(nativePtr, pkColumnKey, parentId);
                if (nativeFindFirstNull == -1) {
                    nativeFindFirstNull = OsObject.createRowWithPrimaryKey(table, pkColumnKey, parentId);
                    currentPkColumnKey = pkColumnKey;
                } else {
                    currentPkColumnKey = pkColumnKey;
                    Table.throwDuplicatePrimaryKeyException(parentId);
                }
                ((Map) map2).put(downloadParentAccessor, Long.valueOf(nativeFindFirstNull));
                String parentName = downloadParentAccessor.a0();
                if (parentName != null) {
                    Table.nativeSetString(nativePtr, downloadParentColumnInfo.g, nativeFindFirstNull, parentName, false);
                }
                String parentCover = downloadParentAccessor.l();
                if (parentCover != null) {
                    Table.nativeSetString(nativePtr, downloadParentColumnInfo.h, nativeFindFirstNull, parentCover, false);
                }
                Table.nativeSetLong(nativePtr, downloadParentColumnInfo.i, nativeFindFirstNull, downloadParentAccessor.p(), false);
                pkColumnKey = currentPkColumnKey;
            }
        }
    }

    /**
     * Insert-or-update. An existing row with the same key is overwritten, and null strings are
     * written as nulls rather than skipped.
     */
    public static long q1(Realm realm, DownloadParent downloadParent, Map<RealmModel, Long> map) {
        if (downloadParent instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) downloadParent;
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null && realmObjectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(DownloadParent.class);
        long nativePtr = table.getNativePtr();
        b downloadParentColumnInfo = (b) realm.getSchema().getColumnInfo(DownloadParent.class);
        long pkColumnKey = downloadParentColumnInfo.f;
        String parentId = downloadParent.x();
        long nativeFindFirstNull = parentId == null ? Table.nativeFindFirstNull(nativePtr, pkColumnKey) : Table.nativeFindFirstString(nativePtr, pkColumnKey, parentId);
        if (nativeFindFirstNull == -1) {
            nativeFindFirstNull = OsObject.createRowWithPrimaryKey(table, pkColumnKey, parentId);
        }
        long rowIndex = nativeFindFirstNull;
        map.put(downloadParent, Long.valueOf(rowIndex));
        String parentName = downloadParent.a0();
        if (parentName != null) {
            Table.nativeSetString(nativePtr, downloadParentColumnInfo.g, rowIndex, parentName, false);
        } else {
            Table.nativeSetNull(nativePtr, downloadParentColumnInfo.g, rowIndex, false);
        }
        String parentCover = downloadParent.l();
        if (parentCover != null) {
            Table.nativeSetString(nativePtr, downloadParentColumnInfo.h, rowIndex, parentCover, false);
        } else {
            Table.nativeSetNull(nativePtr, downloadParentColumnInfo.h, rowIndex, false);
        }
        Table.nativeSetLong(nativePtr, downloadParentColumnInfo.i, rowIndex, downloadParent.p(), false);
        return rowIndex;
    }

    /**
     * Batch form of q1, with the same skip rule for objects already in the map.
     */
    public static void r1(Realm realm, Iterator<? extends RealmModel> it, Map<RealmModel, Long> map) {
        long currentPkColumnKey;
        Map<RealmModel, Long> map2 = map;
        Table table = realm.getTable(DownloadParent.class);
        long nativePtr = table.getNativePtr();
        b downloadParentColumnInfo = (b) realm.getSchema().getColumnInfo(DownloadParent.class);
        long pkColumnKey = downloadParentColumnInfo.f;
        while (it.hasNext()) {
            z0_2 downloadParentAccessor = (DownloadParent) it.next();
            if (!map2.containsKey(downloadParentAccessor)) {
                if (downloadParentAccessor instanceof RealmObjectProxy) {
                    RealmObjectProxy realmObjectProxy = (RealmObjectProxy) downloadParentAccessor;
                    if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null && realmObjectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        ((Map) map2).put(downloadParentAccessor, Long.valueOf(realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex()));
                        continue;
                    }
                }
                String parentId = downloadParentAccessor.x();
                long nativeFindFirstNull = parentId == null ? Table.nativeFindFirstNull(nativePtr, pkColumnKey) : Table.nativeFindFirstString(nativePtr, pkColumnKey, parentId);
                if (nativeFindFirstNull == -1) {
                    nativeFindFirstNull = OsObject.createRowWithPrimaryKey(table, pkColumnKey, parentId);
                    currentPkColumnKey = pkColumnKey;
                } else {
                    currentPkColumnKey = pkColumnKey;
                }
                ((Map) map2).put(downloadParentAccessor, Long.valueOf(nativeFindFirstNull));
                String parentName = downloadParentAccessor.a0();
                if (parentName != null) {
                    Table.nativeSetString(nativePtr, downloadParentColumnInfo.g, nativeFindFirstNull, parentName, false);
                } else {
                    Table.nativeSetNull(nativePtr, downloadParentColumnInfo.g, nativeFindFirstNull, false);
                }
                String parentCover = downloadParentAccessor.l();
                if (parentCover != null) {
                    Table.nativeSetString(nativePtr, downloadParentColumnInfo.h, nativeFindFirstNull, parentCover, false);
                } else {
                    Table.nativeSetNull(nativePtr, downloadParentColumnInfo.h, nativeFindFirstNull, false);
                }
                Table.nativeSetLong(nativePtr, downloadParentColumnInfo.i, nativeFindFirstNull, downloadParentAccessor.p(), false);
                pkColumnKey = currentPkColumnKey;
            }
        }
    }

    private static y0_2 createNewProxy(BaseRealm baseRealm, Row row) {
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(baseRealm, row, baseRealm.getSchema().getColumnInfo(DownloadParent.class), false, Collections.emptyList());
        y0_2 downloadParentRealmProxy = new y0_2();
        objectContext.clear();
        return downloadParentRealmProxy;
    }

    /**
     * Writes all four columns of downloadParent2 onto the row found by its key and returns
     * downloadParent, the already-managed proxy, not the source. The builder is finished with O0
     * here, where f1 uses N0.
     */
    public static DownloadParent t1(Realm realm, b downloadParentColumnInfo, DownloadParent downloadParent, DownloadParent downloadParent2, Map<RealmModel, RealmObjectProxy> map, Set<ImportFlag> set) {
        Table table = realm.getTable(DownloadParent.class);
        OsObjectBuilder osObjectBuilder = new OsObjectBuilder(table, downloadParentColumnInfo.e, set);
        osObjectBuilder.addString(downloadParentColumnInfo.f, downloadParent2.x());
        osObjectBuilder.addString(downloadParentColumnInfo.g, downloadParent2.a0());
        osObjectBuilder.addString(downloadParentColumnInfo.h, downloadParent2.l());
        osObjectBuilder.addInteger(downloadParentColumnInfo.i, downloadParent2.p());
        osObjectBuilder.updateExistingObject();
        return downloadParent;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return this.proxyState;
    }

    @Override
    public String l() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.h);
    }

    @Override
    public int p() {
        this.proxyState.getRealm$realm().checkIfValid();
        // type is stored as a 64-bit integer. The cast keeps the low 32 bits, which is exact for
        // values written through n0.
        return (int) this.proxyState.getRow$realm().getLong(this.columnInfo.i);
    }

    @Override
    public void u0(String cover) {
        // In the i() branch the value goes through the table by row index, and is dropped when d()
        // is false. Otherwise it goes to the row after f().q().
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (cover == null) {
                row.getTable().setNull(this.columnInfo.h, row.getIndex(), true);
            } else {
                row.getTable().setString(this.columnInfo.h, row.getIndex(), cover, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (cover == null) {
                this.proxyState.getRow$realm().setNull(this.columnInfo.h);
            } else {
                this.proxyState.getRow$realm().setString(this.columnInfo.h, cover);
            }
        }
    }

    @Override
    public String x() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.f);
    }

    @Override
    public void n0(int type) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            row.getTable().setLong(this.columnInfo.i, row.getIndex(), type, true);
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            this.proxyState.getRow$realm().setLong(this.columnInfo.i, type);
        }
    }

    @Override
    public void U(String id) {
        // The key cannot change on a managed object. In the i() branch the call does nothing, so
        // the key comes only from the builder or createRowWithPrimaryKey.
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'parentId' cannot be changed after object was created.");
        }
    }

    @Override
    public String a0() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.g);
    }

    @Override
    public void N(String name) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (name == null) {
                row.getTable().setNull(this.columnInfo.g, row.getIndex(), true);
            } else {
                row.getTable().setString(this.columnInfo.g, row.getIndex(), name, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (name == null) {
                this.proxyState.getRow$realm().setNull(this.columnInfo.g);
            } else {
                this.proxyState.getRow$realm().setString(this.columnInfo.g, name);
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        y0_2 downloadParentRealmProxy = (y0_2) obj;
        String path = this.proxyState.getRealm$realm().getPath();
        String otherPath = downloadParentRealmProxy.proxyState.getRealm$realm().getPath();
        if (path == null ? otherPath != null : !path.equals(otherPath)) {
            return false;
        }
        String tableName = this.proxyState.getRow$realm().getTable().getName();
        String otherTableName = downloadParentRealmProxy.proxyState.getRow$realm().getTable().getName();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) {
            return false;
        }
        return this.proxyState.getRow$realm().getIndex() == downloadParentRealmProxy.proxyState.getRow$realm().getIndex();
    }

    @Override
    public int hashCode() {
        String path = this.proxyState.getRealm$realm().getPath();
        String tableName = this.proxyState.getRow$realm().getTable().getName();
        long index = this.proxyState.getRow$realm().getIndex();
        // Combines the same three values as equals, starting from 527 (17 * 31). The row index is
        // folded to an int by xor of its halves. For index 5 this gives 5.
        return ((((527 + (path != null ? path.hashCode() : 0)) * 31) + (tableName != null ? tableName.hashCode() : 0)) * 31) + ((int) (index ^ (index >>> 32)));
    }

    @Override
    public void realm$injectObjectContext() {
        // Runs once. columnInfo and the state come from the per-thread context, so it only gets
        // the right values while that context is filled.
        if (this.proxyState == null) {
            BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
            this.columnInfo = (b) objectContext.getColumnInfo();
            ProxyState<DownloadParent> state = new ProxyState<>(this);
            this.proxyState = state;
            state.setRealm$realm(objectContext.getRealm());
            this.proxyState.setRow$realm(objectContext.getRow());
            this.proxyState.setAcceptDefaultValue$realm(objectContext.getAcceptDefaultValue());
            this.proxyState.setExcludeFields$realm(objectContext.getExcludeFields());
        }
    }

    @Override
    public String toString() {
        // A deleted or otherwise invalid object is not read.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("DownloadParent = proxy[");
        sb.append("{parentId:");
        sb.append(x() != null ? x() : "null");
        sb.append("}");
        sb.append(",");
        sb.append("{parentName:");
        sb.append(a0() != null ? a0() : "null");
        sb.append("}");
        sb.append(",");
        sb.append("{parentCover:");
        sb.append(l() != null ? l() : "null");
        sb.append("}");
        sb.append(",");
        sb.append("{type:");
        sb.append(p());
        sb.append("}");
        sb.append("]");
        return sb.toString();
    }

    public static final class a {
        public static final String a = "DownloadParent";
    }

    /**
     * Column keys for the DownloadParent table. super(4) matches the four columns. e comes from
     * the schema info and is passed with the table to OsObjectBuilder.
     */
    public static final class b extends ColumnInfo {
        public long e;
        public long f;
        public long g;
        public long h;
        public long i;

        public b(OsSchemaInfo osSchemaInfo) {
            super(4);
            OsObjectSchemaInfo schemaInfo = osSchemaInfo.getObjectSchemaInfo("DownloadParent");
            this.f = addColumnDetails("parentId", "parentId", schemaInfo);
            this.g = addColumnDetails("parentName", "parentName", schemaInfo);
            this.h = addColumnDetails("parentCover", "parentCover", schemaInfo);
            this.i = addColumnDetails("type", "type", schemaInfo);
            this.e = schemaInfo.getMaxColumnIndex();
        }

        @Override
        public final ColumnInfo copy(boolean mutable) {
            return new b(this, mutable);
        }

        /**
         * Copies all five keys. A new column needs a line here as well as in the constructor.
         */
        @Override
        public final void copy(ColumnInfo source, ColumnInfo target) {
            b sourceInfo = (b) source;
            b targetInfo = (b) target;
            targetInfo.f = sourceInfo.f;
            targetInfo.g = sourceInfo.g;
            targetInfo.h = sourceInfo.h;
            targetInfo.i = sourceInfo.i;
            targetInfo.e = sourceInfo.e;
        }

        public b(ColumnInfo source, boolean mutable) {
            super(source, mutable);
            copy(source, this);
        }
    }
}
