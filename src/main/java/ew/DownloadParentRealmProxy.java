/*
 * Binds DownloadParent to a Realm table with a nullable string primary key parentId, two nullable
 * strings and a required integer type. copyOrUpdate picks between update on an existing keyed row
 * and copy into a new one; createDetachedCopy reads back out to plain objects; the two JSON
 * methods build from JSONObject or JsonReader; insert and insertOrUpdate write columns directly by
 * row index and return no proxies. Every proxy is made the same way: the per-thread
 * BaseRealm.objectContext is filled with realm, row and column info, the constructor runs, and the
 * context is cleared. realm$injectObjectContext copies those values into columnInfo and
 * proxyState, which all accessors use afterwards.
 */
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
public class DownloadParentRealmProxy extends DownloadParent
        implements RealmObjectProxy, DownloadParentRealmProxyInterface {

    /**
     * Built once at class load and returned by getExpectedObjectSchemaInfo; it describes the table
     * this proxy expects, with the four properties set up in createExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Column keys for the DownloadParent table, taken from the per-thread context; every getter,
     * setter and equals call indexes the row through them, so it must be set before any accessor
     * runs.
     */
    private DownloadParentColumnInfo columnInfo;
    /**
     * Realm, row, acceptDefaultValue flag and excluded fields of this object. It stays null until
     * realm$injectObjectContext fills it, and neither field has an initializer that could reset it
     * afterwards.
     */
    private ProxyState<DownloadParent> proxyState;

    /**
     * The constructor dereferences proxyState, so it works only once realm$injectObjectContext has
     * run for this object; after setConstructionFinished, isUnderConstruction is false and the
     * setters take their checked row path.
     */
    public DownloadParentRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Creates a new row from the four values of the unmanaged object. The map is updated before
     * returning, so cycles and repeats reuse this proxy.
     */
    public static DownloadParent copy(Realm realm, DownloadParentColumnInfo downloadParentColumnInfo, DownloadParent downloadParent, boolean update, Map<RealmModel, RealmObjectProxy> map, Set<ImportFlag> set) {
        RealmObjectProxy realmObjectProxy = map.get(downloadParent);
        if (realmObjectProxy != null) {
            return (DownloadParent) realmObjectProxy;
        }
        Table table = realm.getTable(DownloadParent.class);
        // The builder collects values per column key, sized by maxColumnIndexValue, and applies
        // the import flags; nothing reaches the table until createNewObject.
        OsObjectBuilder osObjectBuilder = new OsObjectBuilder(table, downloadParentColumnInfo.maxColumnIndexValue, set);
        // parentId goes in like the other columns and the row is created with it, so the key is
        // set once here and later setParentId calls on the proxy throw.
        osObjectBuilder.addString(downloadParentColumnInfo.parentIdIndex, downloadParent.getParentId());
        osObjectBuilder.addString(downloadParentColumnInfo.parentNameIndex, downloadParent.getParentName());
        osObjectBuilder.addString(downloadParentColumnInfo.parentCoverIndex, downloadParent.getParentCover());
        // type is an int and always written, 0 included, since the column is required.
        osObjectBuilder.addInteger(downloadParentColumnInfo.typeIndex, downloadParent.getType());
        // createNewObject yields the new row, and createNewProxy binds a proxy to it through the
        // per-thread context.
        DownloadParentRealmProxy newProxy = createNewProxy(realm, osObjectBuilder.createNewObject());
        map.put(downloadParent, newProxy);
        return newProxy;
    }

    /**
     * Resolves the source to a managed DownloadParent: the source itself when this Realm already
     * manages it, a proxy cached in map, an existing keyed row overwritten by update, or a new row
     * from copy.
     */
    public static DownloadParent copyOrUpdate(Realm realm, DownloadParentColumnInfo downloadParentColumnInfo, DownloadParent downloadParent, boolean update, Map<RealmModel, RealmObjectProxy> map, Set<ImportFlag> set) {
        // Ends true only when update was asked and a row with the source's key was found.
        boolean canUpdate;
        if (downloadParent instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) downloadParent;
            // A proxy that reports no realm is treated like a plain unmanaged object and falls
            // through to the lookup.
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null) {
                // A realm on this thread but at another path also falls through, so the object is
                // copied by value into this Realm.
                BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().getRealm$realm();
                // Objects managed by a Realm with a different thread are rejected. An object already
                // managed by a Realm at the same path is returned unchanged, so copying it twice
                // is a no-op.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                } else if (otherRealm.getPath().equals(realm.getPath())) {
                    return downloadParent;
                }
            }
        }
        // This is a per-thread context. set(...) fills it with realm, row and column info for the
        // next proxy built, and the proxy constructor reads those values back. clear() in the finally clears it, so a
        // failed lookup cannot leave stale state for a later proxy.
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The same source object met twice in one copy maps to a single proxy.
        RealmObjectProxy realmObjectProxy2 = map.get(downloadParent);
        if (realmObjectProxy2 != null) {
            return (DownloadParent) realmObjectProxy2;
        }
        // Stays null unless the key lookup finds a row; update then writes onto the proxy bound to
        // that row.
        DownloadParentRealmProxy downloadParentRealmProxy = null;
        boolean lookUp = update;
        // For example, with update true and parentId "p1" already stored at row 7, a proxy is
        // bound to row 7 and update rewrites its four columns; with no such row, copy inserts a
        // new one.
        if (lookUp) {
            Table table = realm.getTable(DownloadParent.class);
            long pkColumnKey = downloadParentColumnInfo.parentIdIndex;
            String parentId = downloadParent.getParentId();
            // A null primary key is a valid key. It is found with the null search, not the string
            // search. -1 means no row has this key.
            long rowIndex = parentId == null ? table.findFirstNull(pkColumnKey) : table.findFirstString(pkColumnKey, parentId);
            if (rowIndex != -1) {
                try {
                    // acceptDefaultValue is false, so any setter the object calls while still
                    // under construction leaves the found row untouched.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), downloadParentColumnInfo, false, Collections.emptyList());
                    downloadParentRealmProxy = new DownloadParentRealmProxy();
                    // Mapped before update runs, so a repeat of this source later in the same
                    // graph receives this proxy instead of writing again.
                    map.put(downloadParent, downloadParentRealmProxy);
                } finally {
                    objectContext.clear();
                }
                // Always true on this branch, which runs only when update was asked.
                canUpdate = update;
            } else {
                canUpdate = false;
            }
        } else {
            // lookUp is false here, so canUpdate is false and copy runs without any key search.
            canUpdate = lookUp;
        }
        // A row with this key already exists and update was requested, so update overwrites it.
        // Otherwise copy creates a new row, and creating a key that already exists is left to the
        // builder.
        return canUpdate ? update(realm, downloadParentColumnInfo, downloadParentRealmProxy, downloadParent, map, set) : copy(realm, downloadParentColumnInfo, downloadParent, update, map, set);
    }

    /**
     * Each call builds fresh column info by looking up the four DownloadParent columns by name in
     * the given schema.
     */
    public static DownloadParentColumnInfo createColumnInfo(OsSchemaInfo osSchemaInfo) {
        return new DownloadParentColumnInfo(osSchemaInfo);
    }

    /**
     * Makes an unmanaged copy. The map keeps, for each source, its copy and the shallowest depth
     * it was reached at. Reached again at the same or deeper depth, the stored copy is returned as
     * is. Reached shallower, for example recorded at 3 and now at 1, the copy is refilled and the
     * depth lowered to 1.
     */
    public static DownloadParent createDetachedCopy(DownloadParent downloadParent, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> map) {
        DownloadParent downloadParent2;
        // Past maxDepth, or for a null source, the result is null, not an empty object.
        if (currentDepth > maxDepth || downloadParent == null) {
            return null;
        }
        // Entries are keyed by the source object, so the same managed object met twice in one
        // detach yields a single unmanaged instance.
        RealmObjectProxy.CacheData<RealmModel> mapEntry = map.get(downloadParent);
        if (mapEntry == null) {
            downloadParent2 = new DownloadParent();
            // A first visit records the current depth as the shallowest one seen.
            map.put(downloadParent, new RealmObjectProxy.CacheData<>(currentDepth, downloadParent2));
        } else if (currentDepth >= mapEntry.minDepth) {
            return (DownloadParent) mapEntry.object;
        } else {
            downloadParent2 = (DownloadParent) mapEntry.object;
            mapEntry.minDepth = currentDepth;
        }
        // All four fields are plain values with no links, so depth only decides whether a copy is
        // made at all; nothing nested is followed.
        downloadParent2.setParentId(downloadParent.getParentId());
        downloadParent2.setParentName(downloadParent.getParentName());
        downloadParent2.setParentCover(downloadParent.getParentCover());
        downloadParent2.setType(downloadParent.getType());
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
    public static DownloadParent createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        // Empty list of excluded fields, passed to createObjectInternal when a new row is needed.
        List list = Collections.emptyList();
        DownloadParentRealmProxy downloadParentRealmProxy = null;
        // Without update no lookup runs, so a key already in the table goes straight to
        // createObjectInternal below.
        if (update) {
            Table table = realm.getTable(DownloadParent.class);
            long pkColumnKey = ((DownloadParentColumnInfo) realm.getSchema().getColumnInfo(DownloadParent.class)).parentIdIndex;
            // JSONObject.isNull is also true for a missing name, so with update and no parentId
            // the null-keyed row is searched; if one exists it is updated and the missing-key
            // exception below is not thrown.
            long rowIndex = json.isNull("parentId") ? table.findFirstNull(pkColumnKey) : table.findFirstString(pkColumnKey, json.getString("parentId"));
            if (rowIndex != -1) {
                BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // acceptDefaultValue is false here; the setters below run after the
                    // constructor has finished, so they still write to the row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(DownloadParent.class), false, Collections.emptyList());
                    downloadParentRealmProxy = new DownloadParentRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // The key must be present but may be explicitly null, which creates the null-keyed row.
        if (downloadParentRealmProxy == null) {
            if (json.has("parentId")) {
                if (json.isNull("parentId")) {
                    // The null key is passed through, creating the null-keyed row the schema
                    // allows.
                    downloadParentRealmProxy = (DownloadParentRealmProxy) realm.createObjectInternal(DownloadParent.class, null, true, list);
                } else {
                    downloadParentRealmProxy = (DownloadParentRealmProxy) realm.createObjectInternal(DownloadParent.class, json.getString("parentId"), true, list);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'parentId'.");
            }
        }
        if (json.has("parentName")) {
            if (json.isNull("parentName")) {
                downloadParentRealmProxy.setParentName(null);
            } else {
                downloadParentRealmProxy.setParentName(json.getString("parentName"));
            }
        }
        if (json.has("parentCover")) {
            if (json.isNull("parentCover")) {
                downloadParentRealmProxy.setParentCover(null);
            } else {
                downloadParentRealmProxy.setParentCover(json.getString("parentCover"));
            }
        }
        // type cannot be null. An explicit null throws, but an absent type leaves the row's value
        // alone.
        if (json.has("type")) {
            if (json.isNull("type")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
            }
            // getInt throws JSONException when the value cannot be read as a number.
            downloadParentRealmProxy.setType(json.getInt("type"));
        }
        // The setters above write to a managed row, so the caller must hold a write transaction on
        // this Realm.
        return downloadParentRealmProxy;
    }

    @TargetApi(11)
    public static DownloadParent createUsingJsonStream(Realm realm, JsonReader jsonReader) throws IOException {
        DownloadParent downloadParent = new DownloadParent();
        jsonReader.beginObject();
        // Set by the name alone, so an explicit null parentId counts as present and becomes the
        // null key.
        boolean hasPrimaryKey = false;
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            if (nextName.equals("parentId")) {
                if (jsonReader.peek() != JsonToken.NULL) {
                    downloadParent.setParentId(jsonReader.nextString());
                } else {
                    jsonReader.skipValue();
                    downloadParent.setParentId(null);
                }
                hasPrimaryKey = true;
            } else if (nextName.equals("parentName")) {
                if (jsonReader.peek() != JsonToken.NULL) {
                    downloadParent.setParentName(jsonReader.nextString());
                } else {
                    jsonReader.skipValue();
                    downloadParent.setParentName(null);
                }
            } else if (nextName.equals("parentCover")) {
                if (jsonReader.peek() != JsonToken.NULL) {
                    downloadParent.setParentCover(jsonReader.nextString());
                } else {
                    jsonReader.skipValue();
                    downloadParent.setParentCover(null);
                }
            } else if (!nextName.equals("type")) {
                jsonReader.skipValue();
            } else if (jsonReader.peek() != JsonToken.NULL) {
                // nextInt also accepts a numeric string and throws NumberFormatException for a
                // value that is not an exact int, such as 2.5.
                downloadParent.setType(jsonReader.nextInt());
            } else {
                // The null token is consumed before throwing, so the reader is not left on an
                // unread value.
                jsonReader.skipValue();
                throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
            }
        }
        jsonReader.endObject();
        // An absent type keeps whatever value the new DownloadParent starts with.
        if (hasPrimaryKey) {
            return realm.copyToRealm(downloadParent);
        }
        // The missing-key check comes only after the whole object is consumed, so the reader
        // stands past it either way.
        throw new IllegalArgumentException("JSON object doesn't have the primary key field 'parentId'.");
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * ClassNameHelper and the schema builder use the same name; all three must stay equal.
     */
    public static String getSimpleClassName() {
        return "DownloadParent";
    }

    /**
     * Inserts without returning a proxy and returns the row index. An object already managed by
     * this Realm keeps its row and nothing is written. Otherwise the row is found or created by
     * key.
     */
    public static long insert(Realm realm, DownloadParent downloadParent, Map<RealmModel, Long> map) {
        if (downloadParent instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) downloadParent;
            // Only the path is compared, not the thread; such an object returns its current row
            // index without any write.
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null && realmObjectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(DownloadParent.class);
        // The native pointer lets the writes below go straight to the table by row index, with no
        // proxy or builder.
        long nativePtr = table.getNativePtr();
        DownloadParentColumnInfo downloadParentColumnInfo = (DownloadParentColumnInfo) realm.getSchema().getColumnInfo(DownloadParent.class);
        long pkColumnKey = downloadParentColumnInfo.parentIdIndex;
        String parentId = downloadParent.getParentId();
        // Holds the result of whichever lookup ran, -1 when none matched, and then the created
        // row's index.
        long nativeFindFirstNull = parentId == null ? Table.nativeFindFirstNull(nativePtr, pkColumnKey) : Table.nativeFindFirstString(nativePtr, pkColumnKey, parentId);
        if (nativeFindFirstNull == -1) {
            // The row is created with its key already set, so only the other three columns are
            // written below.
            nativeFindFirstNull = OsObject.createRowWithPrimaryKey(table, pkColumnKey, parentId);
        } else {
            // Unlike insertOrUpdate, an existing row with the same key is passed to Table.throwDuplicatePrimaryKeyException before any column
            // is written.
            Table.throwDuplicatePrimaryKeyException(parentId);
        }
        long rowIndex = nativeFindFirstNull;
        // The index is recorded before the columns are written. The batch insert checks the map, so an object
        // seen again in a batch is written once.
        map.put(downloadParent, Long.valueOf(rowIndex));
        String parentName = downloadParent.getParentName();
        // A null string is not written, so the column keeps the row's existing or default value.
        // insertOrUpdate writes null instead.
        if (parentName != null) {
            Table.nativeSetString(nativePtr, downloadParentColumnInfo.parentNameIndex, rowIndex, parentName, false);
        }
        String parentCover = downloadParent.getParentCover();
        if (parentCover != null) {
            Table.nativeSetString(nativePtr, downloadParentColumnInfo.parentCoverIndex, rowIndex, parentCover, false);
        }
        // type has no null case, so it is written on every insert, 0 included.
        Table.nativeSetLong(nativePtr, downloadParentColumnInfo.typeIndex, rowIndex, downloadParent.getType(), false);
        return rowIndex;
    }

    /**
     * Batch form of insert, sharing one table and one column lookup. Objects already in the map are
     * skipped, so duplicates in the iterator are written once.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> it, Map<RealmModel, Long> map) {
        // Takes pkColumnKey's value in both branches and is assigned back at the end of each pass,
        // so the key column stays the one read before the loop.
        long currentPkColumnKey;
        Map<RealmModel, Long> map2 = map;
        Table table = realm.getTable(DownloadParent.class);
        long nativePtr = table.getNativePtr();
        DownloadParentColumnInfo downloadParentColumnInfo = (DownloadParentColumnInfo) realm.getSchema().getColumnInfo(DownloadParent.class);
        long pkColumnKey = downloadParentColumnInfo.parentIdIndex;
        while (it.hasNext()) {
            // Every element must be a DownloadParent. Any other element fails the cast.
            DownloadParentRealmProxyInterface downloadParentAccessor = (DownloadParent) it.next();
            // Example: for elements a, b, a the first a and b are written and the second a is
            // skipped, because the first pass already put it in the map.
            if (!map2.containsKey(downloadParentAccessor)) {
                if (downloadParentAccessor instanceof RealmObjectProxy) {
                    RealmObjectProxy realmObjectProxy = (RealmObjectProxy) downloadParentAccessor;
                    if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null && realmObjectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        ((Map) map2).put(downloadParentAccessor, Long.valueOf(realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex()));
                        continue;
                    }
                }
                String parentId = downloadParentAccessor.getParentId();
                // Same lookup as the single insert: null keys use the null search, others the
                // string search.
                long nativeFindFirstNull = parentId == null ? Table.nativeFindFirstNull(nativePtr, pkColumnKey) : Table.nativeFindFirstString(nativePtr, pkColumnKey, parentId);
                if (nativeFindFirstNull == -1) {
                    nativeFindFirstNull = OsObject.createRowWithPrimaryKey(table, pkColumnKey, parentId);
                    currentPkColumnKey = pkColumnKey;
                } else {
                    currentPkColumnKey = pkColumnKey;
                    // Same duplicate rule as the single insert, reached before the map entry or
                    // any column write for this element.
                    Table.throwDuplicatePrimaryKeyException(parentId);
                }
                ((Map) map2).put(downloadParentAccessor, Long.valueOf(nativeFindFirstNull));
                String parentName = downloadParentAccessor.getParentName();
                if (parentName != null) {
                    Table.nativeSetString(nativePtr, downloadParentColumnInfo.parentNameIndex, nativeFindFirstNull, parentName, false);
                }
                String parentCover = downloadParentAccessor.getParentCover();
                if (parentCover != null) {
                    Table.nativeSetString(nativePtr, downloadParentColumnInfo.parentCoverIndex, nativeFindFirstNull, parentCover, false);
                }
                // type is written for every element, since it cannot be null.
                Table.nativeSetLong(nativePtr, downloadParentColumnInfo.typeIndex, nativeFindFirstNull, downloadParentAccessor.getType(), false);
                pkColumnKey = currentPkColumnKey;
            }
        }
    }

    /**
     * Insert-or-update. An existing row with the same key is overwritten, and null strings are
     * written as nulls rather than skipped.
     */
    public static long insertOrUpdate(Realm realm, DownloadParent downloadParent, Map<RealmModel, Long> map) {
        if (downloadParent instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) downloadParent;
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null && realmObjectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(DownloadParent.class);
        long nativePtr = table.getNativePtr();
        DownloadParentColumnInfo downloadParentColumnInfo = (DownloadParentColumnInfo) realm.getSchema().getColumnInfo(DownloadParent.class);
        long pkColumnKey = downloadParentColumnInfo.parentIdIndex;
        String parentId = downloadParent.getParentId();
        // Unlike insert, a found row is reused without error and its key is left as it is.
        long nativeFindFirstNull = parentId == null ? Table.nativeFindFirstNull(nativePtr, pkColumnKey) : Table.nativeFindFirstString(nativePtr, pkColumnKey, parentId);
        if (nativeFindFirstNull == -1) {
            nativeFindFirstNull = OsObject.createRowWithPrimaryKey(table, pkColumnKey, parentId);
        }
        long rowIndex = nativeFindFirstNull;
        map.put(downloadParent, Long.valueOf(rowIndex));
        String parentName = downloadParent.getParentName();
        if (parentName != null) {
            // Example: a stored row with parentName "A", updated from an object whose name is
            // null, ends with null here, where insert on a new row would leave the column unset.
            Table.nativeSetString(nativePtr, downloadParentColumnInfo.parentNameIndex, rowIndex, parentName, false);
        } else {
            Table.nativeSetNull(nativePtr, downloadParentColumnInfo.parentNameIndex, rowIndex, false);
        }
        String parentCover = downloadParent.getParentCover();
        if (parentCover != null) {
            Table.nativeSetString(nativePtr, downloadParentColumnInfo.parentCoverIndex, rowIndex, parentCover, false);
        } else {
            Table.nativeSetNull(nativePtr, downloadParentColumnInfo.parentCoverIndex, rowIndex, false);
        }
        // type is overwritten every time, so a source whose type is 0 replaces the stored value
        // with 0.
        Table.nativeSetLong(nativePtr, downloadParentColumnInfo.typeIndex, rowIndex, downloadParent.getType(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same skip rule for objects already in the map.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> it, Map<RealmModel, Long> map) {
        // Same pass-through as in the batch insert: the key column read before the loop is used
        // for every element.
        long currentPkColumnKey;
        Map<RealmModel, Long> map2 = map;
        Table table = realm.getTable(DownloadParent.class);
        long nativePtr = table.getNativePtr();
        DownloadParentColumnInfo downloadParentColumnInfo = (DownloadParentColumnInfo) realm.getSchema().getColumnInfo(DownloadParent.class);
        long pkColumnKey = downloadParentColumnInfo.parentIdIndex;
        while (it.hasNext()) {
            DownloadParentRealmProxyInterface downloadParentAccessor = (DownloadParent) it.next();
            // Elements already in the map, from this batch or from an earlier call sharing the
            // map, are skipped.
            if (!map2.containsKey(downloadParentAccessor)) {
                if (downloadParentAccessor instanceof RealmObjectProxy) {
                    RealmObjectProxy realmObjectProxy = (RealmObjectProxy) downloadParentAccessor;
                    if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null && realmObjectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        ((Map) map2).put(downloadParentAccessor, Long.valueOf(realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex()));
                        continue;
                    }
                }
                String parentId = downloadParentAccessor.getParentId();
                long nativeFindFirstNull = parentId == null ? Table.nativeFindFirstNull(nativePtr, pkColumnKey) : Table.nativeFindFirstString(nativePtr, pkColumnKey, parentId);
                if (nativeFindFirstNull == -1) {
                    nativeFindFirstNull = OsObject.createRowWithPrimaryKey(table, pkColumnKey, parentId);
                    currentPkColumnKey = pkColumnKey;
                } else {
                    // A found row is reused; unlike the batch insert there is no duplicate check.
                    currentPkColumnKey = pkColumnKey;
                }
                ((Map) map2).put(downloadParentAccessor, Long.valueOf(nativeFindFirstNull));
                String parentName = downloadParentAccessor.getParentName();
                if (parentName != null) {
                    Table.nativeSetString(nativePtr, downloadParentColumnInfo.parentNameIndex, nativeFindFirstNull, parentName, false);
                } else {
                    // Null strings clear the column, as in the single insertOrUpdate.
                    Table.nativeSetNull(nativePtr, downloadParentColumnInfo.parentNameIndex, nativeFindFirstNull, false);
                }
                String parentCover = downloadParentAccessor.getParentCover();
                if (parentCover != null) {
                    Table.nativeSetString(nativePtr, downloadParentColumnInfo.parentCoverIndex, nativeFindFirstNull, parentCover, false);
                } else {
                    Table.nativeSetNull(nativePtr, downloadParentColumnInfo.parentCoverIndex, nativeFindFirstNull, false);
                }
                Table.nativeSetLong(nativePtr, downloadParentColumnInfo.typeIndex, nativeFindFirstNull, downloadParentAccessor.getType(), false);
                pkColumnKey = currentPkColumnKey;
            }
        }
    }

    /**
     * Fills the per-thread context with the row, this realm's column info for DownloadParent and
     * acceptDefaultValue false, constructs the proxy, then clears the context so the next proxy
     * does not pick up this row.
     */
    private static DownloadParentRealmProxy createNewProxy(BaseRealm baseRealm, Row row) {
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(baseRealm, row, baseRealm.getSchema().getColumnInfo(DownloadParent.class), false, Collections.emptyList());
        DownloadParentRealmProxy downloadParentRealmProxy = new DownloadParentRealmProxy();
        objectContext.clear();
        return downloadParentRealmProxy;
    }

    /**
     * Writes all four columns of downloadParent2 onto the row found by its key and returns
     * downloadParent, the already-managed proxy, not the source. The builder is finished with updateExistingObject
     * here, where copy uses createNewObject.
     */
    public static DownloadParent update(Realm realm, DownloadParentColumnInfo downloadParentColumnInfo, DownloadParent downloadParent, DownloadParent downloadParent2, Map<RealmModel, RealmObjectProxy> map, Set<ImportFlag> set) {
        Table table = realm.getTable(DownloadParent.class);
        OsObjectBuilder osObjectBuilder = new OsObjectBuilder(table, downloadParentColumnInfo.maxColumnIndexValue, set);
        // All four columns, including parentId and null strings, are taken from the source and
        // applied with the import flags.
        osObjectBuilder.addString(downloadParentColumnInfo.parentIdIndex, downloadParent2.getParentId());
        osObjectBuilder.addString(downloadParentColumnInfo.parentNameIndex, downloadParent2.getParentName());
        osObjectBuilder.addString(downloadParentColumnInfo.parentCoverIndex, downloadParent2.getParentCover());
        osObjectBuilder.addInteger(downloadParentColumnInfo.typeIndex, downloadParent2.getType());
        osObjectBuilder.updateExistingObject();
        // When called from copyOrUpdate, map already holds this returned proxy for the source.
        return downloadParent;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return this.proxyState;
    }

    @Override
    public String getParentCover() {
        // Every getter checks the realm before reading; the three string columns are nullable, so
        // parentCover, parentName and parentId can return null.
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.parentCoverIndex);
    }

    @Override
    public int getType() {
        this.proxyState.getRealm$realm().checkIfValid();
        // type is stored as a 64-bit integer. The cast keeps the low 32 bits, which is exact for
        // values written through setType.
        return (int) this.proxyState.getRow$realm().getLong(this.columnInfo.typeIndex);
    }

    @Override
    public void setParentCover(String cover) {
        // Under construction the value goes through the table by row index, and is dropped when
        // getAcceptDefaultValue$realm() is false. Otherwise it goes to the row after checkIfValid().
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (cover == null) {
                row.getTable().setNull(this.columnInfo.parentCoverIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(this.columnInfo.parentCoverIndex, row.getIndex(), cover, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (cover == null) {
                this.proxyState.getRow$realm().setNull(this.columnInfo.parentCoverIndex);
            } else {
                this.proxyState.getRow$realm().setString(this.columnInfo.parentCoverIndex, cover);
            }
        }
    }

    @Override
    public String getParentId() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.parentIdIndex);
    }

    @Override
    public void setType(int type) {
        // Same construction rule as the string setters: the value is dropped unless default values
        // are accepted.
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            row.getTable().setLong(this.columnInfo.typeIndex, row.getIndex(), type, true);
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            // The int widens to the 64-bit column without loss, which is why getType's narrowing
            // cast reads it back exactly.
            this.proxyState.getRow$realm().setLong(this.columnInfo.typeIndex, type);
        }
    }

    @Override
    public void setParentId(String id) {
        // The key cannot change on a managed object. Under construction the call does nothing, so
        // the key comes only from the builder or createRowWithPrimaryKey.
        if (!this.proxyState.isUnderConstruction()) {
            // Even setting the current key again throws, since the new value is never compared
            // with the stored one.
            this.proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'parentId' cannot be changed after object was created.");
        }
    }

    @Override
    public String getParentName() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.parentNameIndex);
    }

    @Override
    public void setParentName(String name) {
        // Same two paths as setParentCover; null clears the nullable column.
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (name == null) {
                row.getTable().setNull(this.columnInfo.parentNameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(this.columnInfo.parentNameIndex, row.getIndex(), name, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (name == null) {
                this.proxyState.getRow$realm().setNull(this.columnInfo.parentNameIndex);
            } else {
                this.proxyState.getRow$realm().setString(this.columnInfo.parentNameIndex, name);
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by location: the same row index of the same table in the same Realm file,
        // with field values never compared.
        if (this == obj) {
            return true;
        }
        // A plain DownloadParent has another class, so it never equals a proxy even with identical
        // fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DownloadParentRealmProxy downloadParentRealmProxy = (DownloadParentRealmProxy) obj;
        String path = this.proxyState.getRealm$realm().getPath();
        String otherPath = downloadParentRealmProxy.proxyState.getRealm$realm().getPath();
        // Null-safe path comparison; two null paths count as equal.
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
        // Uses the same realm path, table name and row index as equals, so equal proxies hash
        // alike.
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
            // The cast fails if the context was filled with column info for another class.
            this.columnInfo = (DownloadParentColumnInfo) objectContext.getColumnInfo();
            ProxyState<DownloadParent> state = new ProxyState<>(this);
            this.proxyState = state;
            state.setRealm$realm(objectContext.getRealm());
            this.proxyState.setRow$realm(objectContext.getRow());
            // This flag decides whether setters called under construction write or drop their
            // values.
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
        // Example output: DownloadParent =
        // proxy[{parentId:p1},{parentName:null},{parentCover:null},{type:0}].
        StringBuilder sb = new StringBuilder();
        sb.append("DownloadParent = proxy[");
        sb.append("{parentId:");
        sb.append(getParentId() != null ? getParentId() : "null");
        sb.append("}");
        sb.append(",");
        sb.append("{parentName:");
        sb.append(getParentName() != null ? getParentName() : "null");
        sb.append("}");
        sb.append(",");
        sb.append("{parentCover:");
        sb.append(getParentCover() != null ? getParentCover() : "null");
        sb.append("}");
        sb.append(",");
        sb.append("{type:");
        sb.append(getType());
        sb.append("}");
        sb.append("]");
        return sb.toString();
    }

    public static final class ClassNameHelper {
        /**
         * Same table name as getSimpleClassName and the schema builder.
         */
        public static final String INTERNAL_CLASS_NAME = "DownloadParent";
    }

    /**
     * Column keys for the DownloadParent table. super(4) matches the four columns. e comes from
     * the schema info and is passed with the table to OsObjectBuilder.
     */
    public static final class DownloadParentColumnInfo extends ColumnInfo {
        /**
         * Highest column index in the DownloadParent schema; copy and update size their
         * OsObjectBuilder with it.
         */
        public long maxColumnIndexValue;
        /**
         * Keys resolved by property name in the constructor and used by every accessor and native
         * write.
         */
        public long parentIdIndex;
        public long parentNameIndex;
        public long parentCoverIndex;
        public long typeIndex;

        public DownloadParentColumnInfo(OsSchemaInfo osSchemaInfo) {
            super(4);
            OsObjectSchemaInfo schemaInfo = osSchemaInfo.getObjectSchemaInfo("DownloadParent");
            // These names must match the properties declared in createExpectedObjectSchemaInfo.
            this.parentIdIndex = addColumnDetails("parentId", "parentId", schemaInfo);
            this.parentNameIndex = addColumnDetails("parentName", "parentName", schemaInfo);
            this.parentCoverIndex = addColumnDetails("parentCover", "parentCover", schemaInfo);
            this.typeIndex = addColumnDetails("type", "type", schemaInfo);
            this.maxColumnIndexValue = schemaInfo.getMaxColumnIndex();
        }

        @Override
        public final ColumnInfo copy(boolean mutable) {
            // Goes through the copy constructor below, passing the mutable flag to the base class.
            return new DownloadParentColumnInfo(this, mutable);
        }

        /**
         * Copies all five keys. A new column needs a line here as well as in the constructor.
         */
        @Override
        public final void copy(ColumnInfo source, ColumnInfo target) {
            DownloadParentColumnInfo sourceInfo = (DownloadParentColumnInfo) source;
            DownloadParentColumnInfo targetInfo = (DownloadParentColumnInfo) target;
            targetInfo.parentIdIndex = sourceInfo.parentIdIndex;
            targetInfo.parentNameIndex = sourceInfo.parentNameIndex;
            targetInfo.parentCoverIndex = sourceInfo.parentCoverIndex;
            targetInfo.typeIndex = sourceInfo.typeIndex;
            targetInfo.maxColumnIndexValue = sourceInfo.maxColumnIndexValue;
        }

        public DownloadParentColumnInfo(ColumnInfo source, boolean mutable) {
            // The base constructor takes the shared state and the mutable flag; copy then fills
            // this class's fields, so source must be a DownloadParentColumnInfo or the cast in
            // copy fails.
            super(source, mutable);
            copy(source, this);
        }
    }
}
