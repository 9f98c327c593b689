package ew;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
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
        implements hw.z_2, z0_2 {

    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private b columnInfo;
    private z_2<DownloadParent> proxyState;

    public y0_2() {
        proxyState.p();
    }

    /**
     * Creates a new row from the four values of the unmanaged object. The map is updated before
     * returning, so cycles and repeats reuse this proxy.
     */
    public static DownloadParent f1(c0_2 realm, b downloadParentColumnInfo, DownloadParent downloadParent, boolean update, Map<k0_2, hw.z_2> map, Set<o_2> set) {
        hw.z_2 realmObjectProxy = map.get(downloadParent);
        if (realmObjectProxy != null) {
            return (DownloadParent) realmObjectProxy;
        }
        Table table = realm.L1(DownloadParent.class);
        OsObjectBuilder osObjectBuilder = new OsObjectBuilder(table, downloadParentColumnInfo.e, set);
        osObjectBuilder.L0(downloadParentColumnInfo.f, downloadParent.x());
        osObjectBuilder.L0(downloadParentColumnInfo.g, downloadParent.a0());
        osObjectBuilder.L0(downloadParentColumnInfo.h, downloadParent.l());
        osObjectBuilder.T(downloadParentColumnInfo.i, downloadParent.p());
        y0_2 newProxy = createNewProxy(realm, osObjectBuilder.N0());
        map.put(downloadParent, newProxy);
        return newProxy;
    }

    public static DownloadParent g1(c0_2 realm, b downloadParentColumnInfo, DownloadParent downloadParent, boolean update, Map<k0_2, hw.z_2> map, Set<o_2> set) {
        boolean canUpdate;
        if (downloadParent instanceof hw.z_2) {
            hw.z_2 realmObjectProxy = (hw.z_2) downloadParent;
            if (realmObjectProxy.E().f() != null) {
                ew.a otherRealm = realmObjectProxy.E().f();
                // Objects managed by a Realm with a different a_4 are rejected. An object already
                // managed by a Realm at the same path is returned unchanged, so copying it twice
                // is a no-op.
                if (otherRealm.a_4 != realm.a_4) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                } else if (otherRealm.S().equals(realm.S())) {
                    return downloadParent;
                }
            }
        }
        // This is a per-thread context. g(...) fills it with realm, row and column info for the
        // next proxy built, and j0 reads those values back. a() in the finally clears it, so a
        // failed lookup cannot leave stale state for a later proxy.
        ew.a.h_2 objectContext = ew.a.o.get();
        // The same source object met twice in one copy maps to a single proxy.
        hw.z_2 realmObjectProxy2 = map.get(downloadParent);
        if (realmObjectProxy2 != null) {
            return (DownloadParent) realmObjectProxy2;
        }
        y0_2 downloadParentRealmProxy = null;
        boolean lookUp = update;
        if (lookUp) {
            Table table = realm.L1(DownloadParent.class);
            long pkColumnKey = downloadParentColumnInfo.f;
            String parentId = downloadParent.x();
            // A null primary key is a valid key. It is found with the null search, not the string
            // search. -1 means no row has this key.
            long rowIndex = parentId == null ? table.r(pkColumnKey) : table.s(pkColumnKey, parentId);
            if (rowIndex != -1) {
                try {
                    objectContext.g(realm, table.N(rowIndex), downloadParentColumnInfo, false, Collections.emptyList());
                    downloadParentRealmProxy = new y0_2();
                    map.put(downloadParent, downloadParentRealmProxy);
                } finally {
                    objectContext.a();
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
    public static DownloadParent i1(DownloadParent downloadParent, int currentDepth, int maxDepth, Map<k0_2, hw.z_2.a<k0_2>> map) {
        DownloadParent downloadParent2;
        // Past maxDepth, or for a null source, the result is null, not an empty object.
        if (currentDepth > maxDepth || downloadParent == null) {
            return null;
        }
        hw.z_2.a<k0_2> mapEntry = map.get(downloadParent);
        if (mapEntry == null) {
            downloadParent2 = new DownloadParent();
            map.put(downloadParent, new hw.z_2.a<>(currentDepth, downloadParent2));
        } else if (currentDepth >= mapEntry.a) {
            return (DownloadParent) mapEntry.b;
        } else {
            downloadParent2 = (DownloadParent) mapEntry.b;
            mapEntry.a = currentDepth;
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
        OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("DownloadParent", 4, 0);
        RealmFieldType realmFieldType = RealmFieldType.STRING;
        builder.c("parentId", realmFieldType, true, true, false);
        builder.c("parentName", realmFieldType, false, false, false);
        builder.c("parentCover", realmFieldType, false, false, false);
        builder.c("type", RealmFieldType.INTEGER, false, false, true);
        return builder.e();
    }

    /**
     * With update, an existing row with the JSON key is reused. Otherwise a new row is created
     * with that key. Fields missing from the JSON keep their current values. Fields present as
     * null are cleared.
     */
    public static DownloadParent k1(c0_2 realm, JSONObject json, boolean update) throws JSONException {
        List list = Collections.emptyList();
        y0_2 downloadParentRealmProxy = null;
        if (update) {
            Table table = realm.L1(DownloadParent.class);
            long pkColumnKey = ((b) realm.T().i(DownloadParent.class)).f;
            long rowIndex = json.isNull("parentId") ? table.r(pkColumnKey) : table.s(pkColumnKey, json.getString("parentId"));
            if (rowIndex != -1) {
                ew.a.h_2 objectContext = ew.a.o.get();
                try {
                    objectContext.g(realm, table.N(rowIndex), realm.T().i(DownloadParent.class), false, Collections.emptyList());
                    downloadParentRealmProxy = new y0_2();
                } finally {
                    objectContext.a();
                }
            }
        }
        // The key must be present but may be explicitly null, which creates the null-keyed row.
        if (downloadParentRealmProxy == null) {
            if (json.has("parentId")) {
                if (json.isNull("parentId")) {
                    downloadParentRealmProxy = (y0_2) realm.p1(DownloadParent.class, null, true, list);
                } else {
                    downloadParentRealmProxy = (y0_2) realm.p1(DownloadParent.class, json.getString("parentId"), true, list);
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
    public static DownloadParent l1(c0_2 realm, JsonReader jsonReader) throws IOException {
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
            return realm.Z0(downloadParent);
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
    public static long o1(c0_2 realm, DownloadParent downloadParent, Map<k0_2, Long> map) {
        if (downloadParent instanceof hw.z_2) {
            hw.z_2 realmObjectProxy = (hw.z_2) downloadParent;
            if (realmObjectProxy.E().f() != null && realmObjectProxy.E().f().S().equals(realm.S())) {
                return realmObjectProxy.E().g().getIndex();
            }
        }
        Table table = realm.L1(DownloadParent.class);
        long nativePtr = table.getNativePtr();
        b downloadParentColumnInfo = (b) realm.T().i(DownloadParent.class);
        long pkColumnKey = downloadParentColumnInfo.f;
        String parentId = downloadParent.x();
        long nativeFindFirstNull = parentId == null ? Table.nativeFindFirstNull(nativePtr, pkColumnKey) : Table.nativeFindFirstString(nativePtr, pkColumnKey, parentId);
        if (nativeFindFirstNull == -1) {
            nativeFindFirstNull = OsObject.createRowWithPrimaryKey(table, pkColumnKey, parentId);
        } else {
            // Unlike q1, an existing row with the same key is passed to Table.q0 before any column
            // is written.
            Table.q0(parentId);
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
    public static void p1(c0_2 realm, Iterator<? extends k0_2> it, Map<k0_2, Long> map) {
        long currentPkColumnKey;
        Map<k0_2, Long> map2 = map;
        Table table = realm.L1(DownloadParent.class);
        long nativePtr = table.getNativePtr();
        b downloadParentColumnInfo = (b) realm.T().i(DownloadParent.class);
        long pkColumnKey = downloadParentColumnInfo.f;
        while (it.hasNext()) {
            // Every element must be a DownloadParent. Any other element fails the cast.
            z0_2 downloadParentAccessor = (DownloadParent) it.next();
            if (!map2.containsKey(downloadParentAccessor)) {
                if (downloadParentAccessor instanceof hw.z_2) {
                    hw.z_2 realmObjectProxy = (hw.z_2) downloadParentAccessor;
                    if (realmObjectProxy.E().f() != null && realmObjectProxy.E().f().S().equals(realm.S())) {
                        ((Map) map2).put(downloadParentAccessor, Long.valueOf(realmObjectProxy.E().g().getIndex()));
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
                    Table.q0(parentId);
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
    public static long q1(c0_2 realm, DownloadParent downloadParent, Map<k0_2, Long> map) {
        if (downloadParent instanceof hw.z_2) {
            hw.z_2 realmObjectProxy = (hw.z_2) downloadParent;
            if (realmObjectProxy.E().f() != null && realmObjectProxy.E().f().S().equals(realm.S())) {
                return realmObjectProxy.E().g().getIndex();
            }
        }
        Table table = realm.L1(DownloadParent.class);
        long nativePtr = table.getNativePtr();
        b downloadParentColumnInfo = (b) realm.T().i(DownloadParent.class);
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
    public static void r1(c0_2 realm, Iterator<? extends k0_2> it, Map<k0_2, Long> map) {
        long currentPkColumnKey;
        Map<k0_2, Long> map2 = map;
        Table table = realm.L1(DownloadParent.class);
        long nativePtr = table.getNativePtr();
        b downloadParentColumnInfo = (b) realm.T().i(DownloadParent.class);
        long pkColumnKey = downloadParentColumnInfo.f;
        while (it.hasNext()) {
            z0_2 downloadParentAccessor = (DownloadParent) it.next();
            if (!map2.containsKey(downloadParentAccessor)) {
                if (downloadParentAccessor instanceof hw.z_2) {
                    hw.z_2 realmObjectProxy = (hw.z_2) downloadParentAccessor;
                    if (realmObjectProxy.E().f() != null && realmObjectProxy.E().f().S().equals(realm.S())) {
                        ((Map) map2).put(downloadParentAccessor, Long.valueOf(realmObjectProxy.E().g().getIndex()));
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

    private static y0_2 createNewProxy(ew.a baseRealm, hw.b0_2 row) {
        ew.a.h_2 objectContext = ew.a.o.get();
        objectContext.g(baseRealm, row, baseRealm.T().i(DownloadParent.class), false, Collections.emptyList());
        y0_2 downloadParentRealmProxy = new y0_2();
        objectContext.a();
        return downloadParentRealmProxy;
    }

    /**
     * Writes all four columns of downloadParent2 onto the row found by its key and returns
     * downloadParent, the already-managed proxy, not the source. The builder is finished with O0
     * here, where f1 uses N0.
     */
    public static DownloadParent t1(c0_2 realm, b downloadParentColumnInfo, DownloadParent downloadParent, DownloadParent downloadParent2, Map<k0_2, hw.z_2> map, Set<o_2> set) {
        Table table = realm.L1(DownloadParent.class);
        OsObjectBuilder osObjectBuilder = new OsObjectBuilder(table, downloadParentColumnInfo.e, set);
        osObjectBuilder.L0(downloadParentColumnInfo.f, downloadParent2.x());
        osObjectBuilder.L0(downloadParentColumnInfo.g, downloadParent2.a0());
        osObjectBuilder.L0(downloadParentColumnInfo.h, downloadParent2.l());
        osObjectBuilder.T(downloadParentColumnInfo.i, downloadParent2.p());
        osObjectBuilder.O0();
        return downloadParent;
    }

    @Override
    public z_2<?> E() {
        return this.proxyState;
    }

    @Override
    public String l() {
        this.proxyState.f().q();
        return this.proxyState.g().getString(this.columnInfo.h);
    }

    @Override
    public int p() {
        this.proxyState.f().q();
        // type is stored as a 64-bit integer. The cast keeps the low 32 bits, which is exact for
        // values written through n0.
        return (int) this.proxyState.g().getLong(this.columnInfo.i);
    }

    @Override
    public void u0(String cover) {
        // In the i() branch the value goes through the table by row index, and is dropped when d()
        // is false. Otherwise it goes to the row after f().q().
        if (this.proxyState.i()) {
            if (!this.proxyState.d()) {
                return;
            }
            hw.b0_2 row = this.proxyState.g();
            if (cover == null) {
                row.getTable().n0(this.columnInfo.h, row.getIndex(), true);
            } else {
                row.getTable().o0(this.columnInfo.h, row.getIndex(), cover, true);
            }
        } else {
            this.proxyState.f().q();
            if (cover == null) {
                this.proxyState.g().setNull(this.columnInfo.h);
            } else {
                this.proxyState.g().setString(this.columnInfo.h, cover);
            }
        }
    }

    @Override
    public String x() {
        this.proxyState.f().q();
        return this.proxyState.g().getString(this.columnInfo.f);
    }

    @Override
    public void n0(int type) {
        if (this.proxyState.i()) {
            if (!this.proxyState.d()) {
                return;
            }
            hw.b0_2 row = this.proxyState.g();
            row.getTable().m0(this.columnInfo.i, row.getIndex(), type, true);
        } else {
            this.proxyState.f().q();
            this.proxyState.g().setLong(this.columnInfo.i, type);
        }
    }

    @Override
    public void U(String id) {
        // The key cannot change on a managed object. In the i() branch the call does nothing, so
        // the key comes only from the builder or createRowWithPrimaryKey.
        if (!this.proxyState.i()) {
            this.proxyState.f().q();
            throw new RealmException("Primary key field 'parentId' cannot be changed after object was created.");
        }
    }

    @Override
    public String a0() {
        this.proxyState.f().q();
        return this.proxyState.g().getString(this.columnInfo.g);
    }

    @Override
    public void N(String name) {
        if (this.proxyState.i()) {
            if (!this.proxyState.d()) {
                return;
            }
            hw.b0_2 row = this.proxyState.g();
            if (name == null) {
                row.getTable().n0(this.columnInfo.g, row.getIndex(), true);
            } else {
                row.getTable().o0(this.columnInfo.g, row.getIndex(), name, true);
            }
        } else {
            this.proxyState.f().q();
            if (name == null) {
                this.proxyState.g().setNull(this.columnInfo.g);
            } else {
                this.proxyState.g().setString(this.columnInfo.g, name);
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
        String path = this.proxyState.f().S();
        String otherPath = downloadParentRealmProxy.proxyState.f().S();
        if (path == null ? otherPath != null : !path.equals(otherPath)) {
            return false;
        }
        String tableName = this.proxyState.g().getTable().I();
        String otherTableName = downloadParentRealmProxy.proxyState.g().getTable().I();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) {
            return false;
        }
        return this.proxyState.g().getIndex() == downloadParentRealmProxy.proxyState.g().getIndex();
    }

    @Override
    public int hashCode() {
        String path = this.proxyState.f().S();
        String tableName = this.proxyState.g().getTable().I();
        long index = this.proxyState.g().getIndex();
        // Combines the same three values as equals, starting from 527 (17 * 31). The row index is
        // folded to an int by xor of its halves. For index 5 this gives 5.
        return ((((527 + (path != null ? path.hashCode() : 0)) * 31) + (tableName != null ? tableName.hashCode() : 0)) * 31) + ((int) (index ^ (index >>> 32)));
    }

    @Override
    public void j0() {
        // Runs once. columnInfo and the state come from the per-thread context, so it only gets
        // the right values while that context is filled.
        if (this.proxyState == null) {
            ew.a.h_2 objectContext = ew.a.o.get();
            this.columnInfo = (b) objectContext.c();
            z_2<DownloadParent> state = new z_2<>(this);
            this.proxyState = state;
            state.r(objectContext.e());
            this.proxyState.s(objectContext.f());
            this.proxyState.o(objectContext.b());
            this.proxyState.q(objectContext.d());
        }
    }

    @Override
    public String toString() {
        // A deleted or otherwise invalid object is not read.
        if (!m0_2.P0(this)) {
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
    public static final class b extends hw.n_2 {
        public long e;
        public long f;
        public long g;
        public long h;
        public long i;

        public b(OsSchemaInfo osSchemaInfo) {
            super(4);
            OsObjectSchemaInfo schemaInfo = osSchemaInfo.b("DownloadParent");
            this.f = b("parentId", "parentId", schemaInfo);
            this.g = b("parentName", "parentName", schemaInfo);
            this.h = b("parentCover", "parentCover", schemaInfo);
            this.i = b("type", "type", schemaInfo);
            this.e = schemaInfo.d();
        }

        @Override
        public final hw.n_2 c(boolean mutable) {
            return new b(this, mutable);
        }

        /**
         * Copies all five keys. A new column needs a line here as well as in the constructor.
         */
        @Override
        public final void d(hw.n_2 source, hw.n_2 target) {
            b sourceInfo = (b) source;
            b targetInfo = (b) target;
            targetInfo.f = sourceInfo.f;
            targetInfo.g = sourceInfo.g;
            targetInfo.h = sourceInfo.h;
            targetInfo.i = sourceInfo.i;
            targetInfo.e = sourceInfo.e;
        }

        public b(hw.n_2 source, boolean mutable) {
            super(source, mutable);
            d(source, this);
        }
    }
}
