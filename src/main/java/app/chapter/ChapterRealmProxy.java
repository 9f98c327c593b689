package app.chapter;

import android.annotation.TargetApi;
import android.os.Build;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import model.Chapter;
import model.DownloadParent;

/**
 * Row-backed Chapter: every getter and setter below goes through proxyState and the column indexes
 * in columnInfo, not through fields of Chapter.
 */
public class ChapterRealmProxy extends Chapter
    implements hw.z_2, ChapterRealmProxyInterface {

  /**
   * Holds the column index of each of the three Chapter properties, found by name in the "Chapter"
   * schema, plus maxColumnIndexValue, which sizes every OsObjectBuilder in this file.
   */
  public static final class ChapterColumnInfo extends hw.n_2 {
    public long chapterIdIndex;
    public long parentIndex;
    public long chapterNameIndex;
    public long maxColumnIndexValue;

    public ChapterColumnInfo(OsSchemaInfo schemaInfo) {
      // The 3 matches the three lookups below and the property count in
      // createExpectedObjectSchemaInfo, so adding a property means changing both.
      super(3);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Chapter");
      this.chapterIdIndex = b("chapterId", "chapterId", objectSchemaInfo);
      this.parentIndex = b("parent", "parent", objectSchemaInfo);
      this.chapterNameIndex = b("chapterName", "chapterName", objectSchemaInfo);
      this.maxColumnIndexValue = objectSchemaInfo.d();
    }

    /**
     * Copies src; every index is copied by d, so a field added to this class must be copied there
     * too.
     */
    public ChapterColumnInfo(hw.n_2 src, boolean mutable) {
      super(src, mutable);
      d(src, this);
    }

    @Override
    public final hw.n_2 c(boolean mutable) {
      return new ChapterColumnInfo(this, mutable);
    }

    @Override
    public final void d(hw.n_2 rawSrc, hw.n_2 rawDst) {
      final ChapterColumnInfo src = (ChapterColumnInfo) rawSrc;
      final ChapterColumnInfo dst = (ChapterColumnInfo) rawDst;
      dst.chapterIdIndex = src.chapterIdIndex;
      dst.parentIndex = src.parentIndex;
      dst.chapterNameIndex = src.chapterNameIndex;
      dst.maxColumnIndexValue = src.maxColumnIndexValue;
    }
  }

  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

  private ChapterColumnInfo columnInfo;
  private z_2<Chapter> proxyState;

  public ChapterRealmProxy() {
    proxyState.p();
  }

  /**
   * Runs once per proxy: later calls return early and keep the state already set. The cast assumes
   * the context from ew.a.o.get() holds a ChapterColumnInfo.
   */
  @Override
  public void j0() {
    if (this.proxyState != null) {
      return;
    }
    final ew.a.h_2 context = ew.a.o.get();
    this.columnInfo = (ChapterColumnInfo) context.c();
    this.proxyState = new z_2<Chapter>(this);
    proxyState.r(context.e());
    proxyState.s(context.f());
    proxyState.o(context.b());
    proxyState.q(context.d());
  }

  @Override
  public String getChapterId() {
    proxyState.f().q();
    return proxyState.g().getString(columnInfo.chapterIdIndex);
  }

  /**
   * chapterId is the primary key, so unless proxyState.i() is true every call throws, even one
   * passing the current value.
   */
  @Override
  public void setChapterId(String value) {
    if (proxyState.i()) {
      // Ignored while the object is being constructed
      return;
    }
    proxyState.f().q();
    throw new RealmException("Primary key field 'chapterId' cannot be changed after object was created.");
  }

  @Override
  public DownloadParent getParent() {
    proxyState.f().q();
    // A null link yields null without building a DownloadParent proxy.
    if (proxyState.g().isNullLink(columnInfo.parentIndex)) {
      return null;
    }
    return proxyState.f().L(DownloadParent.class, proxyState.g().getLink(columnInfo.parentIndex), false, Collections.<String>emptyList());
  }

  /**
   * When proxyState.i() is true the link is written straight to the table, and the value is
   * skipped if proxyState.d() is false or "parent" is listed in proxyState.e().
   */
  @Override
  public void setParent(DownloadParent value) {
    if (proxyState.i()) {
      if (!proxyState.d()) {
        return;
      }
      // createOrUpdateUsingJsonObject puts "parent" in the list it hands to p1 when the JSON has
      // that key, and sets the link itself afterwards.
      if (proxyState.e().contains("parent")) {
        return;
      }
      // A value for which m0_2.O0 is false is first passed through Z0, and the link then points at
      // the row of the result.
      if (value != null && !m0_2.O0(value)) {
        value = ((c0_2) proxyState.f()).Z0(value);
      }
      final hw.b0_2 row = proxyState.g();
      if (value == null) {
        row.nullifyLink(columnInfo.parentIndex);
      } else {
        proxyState.c(value);
        // The target row index is read from the value's own proxy state, so the value must
        // implement hw.z_2 by this point.
        row.getTable().setLink(columnInfo.parentIndex, row.getIndex(), ((hw.z_2) value).E().g().getIndex(), true);
      }
      return;
    }

    // This path does not pass the value through Z0, so a DownloadParent that is not an hw.z_2
    // fails the cast below.
    proxyState.f().q();
    if (value == null) {
      proxyState.g().nullifyLink(columnInfo.parentIndex);
      return;
    }
    proxyState.c(value);
    proxyState.g().setLink(columnInfo.parentIndex, ((hw.z_2) value).E().g().getIndex());
  }

  @Override
  public String getChapterName() {
    proxyState.f().q();
    return proxyState.g().getString(columnInfo.chapterNameIndex);
  }

  @Override
  public void setChapterName(String value) {
    // chapterName is not required, so null is stored as a null cell rather than rejected.
    if (proxyState.i()) {
      if (!proxyState.d()) {
        return;
      }
      final hw.b0_2 row = proxyState.g();
      if (value == null) {
        row.getTable().setNull(columnInfo.chapterNameIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.chapterNameIndex, row.getIndex(), value, true);
      }
      return;
    }

    proxyState.f().q();
    if (value == null) {
      proxyState.g().setNull(columnInfo.chapterNameIndex);
      return;
    }
    proxyState.g().setString(columnInfo.chapterNameIndex, value);
  }

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return expectedObjectSchemaInfo;
  }

  public static ChapterColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
    return new ChapterColumnInfo(schemaInfo);
  }

  /**
   * Returns an unmanaged copy that follows parent at most maxDepth levels down; null input, or
   * currentDepth above maxDepth, gives null. With maxDepth 0, chapterId and chapterName are copied
   * but parent becomes null, since the nested call gets depth 1.
   */
  public static Chapter createDetachedCopy(Chapter realmObject, int currentDepth,
      int maxDepth, Map<k0_2, hw.z_2.a<k0_2>> cache) {
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }

    Chapter unmanagedObject;
    final hw.z_2.a<k0_2> cachedObject = cache.get(realmObject);
    if (cachedObject != null) {
      if (currentDepth >= cachedObject.a) {
        // Already copied at this depth or a shallower one
        return (Chapter) cachedObject.b;
      }
      unmanagedObject = (Chapter) cachedObject.b;
      // Copy again from the shallower depth so deeper fields get filled in
      cachedObject.a = currentDepth;
    } else {
      unmanagedObject = new Chapter();
      // Cached before the fields are copied so that cycles end here
      cache.put(realmObject, new hw.z_2.a<k0_2>(currentDepth, unmanagedObject));
    }

    // Deep copy of chapterId;
    unmanagedObject.setChapterId(realmObject.getChapterId());

    // Deep copy of parent;
    unmanagedObject.setParent(DownloadParentRealmProxy.createDetachedCopy(realmObject.getParent(), currentDepth + 1, maxDepth, cache));

    // Deep copy of chapterName;
    unmanagedObject.setChapterName(realmObject.getChapterName());

    return unmanagedObject;
  }

  /**
   * Overwrites every column of the existing row from newObject, including nulls for parent and
   * chapterName, and returns realmObject itself. The parent is always copied or updated with
   * update set to true.
   */
  public static Chapter update(c0_2 realm, ChapterColumnInfo columnInfo, Chapter realmObject, Chapter newObject, Map<k0_2, hw.z_2> cache, Set<o_2> flags) {
    Table table = realm.L1(Chapter.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
    builder.addString(columnInfo.chapterIdIndex, newObject.getChapterId());
    DownloadParent linkedObject = newObject.getParent();
    if (linkedObject == null) {
      builder.addNull(columnInfo.parentIndex);
    } else {
      // A parent already handled earlier in this call is reused rather than copied twice.
      DownloadParent cacheparent = (DownloadParent) cache.get(linkedObject);
      if (cacheparent != null) {
        builder.addObject(columnInfo.parentIndex, cacheparent);
      } else {
        builder.addObject(columnInfo.parentIndex, DownloadParentRealmProxy.copyOrUpdate(realm, (DownloadParentRealmProxy.DownloadParentColumnInfo) realm.T().i(DownloadParent.class), linkedObject, true, cache, flags));
      }
    }
    builder.addString(columnInfo.chapterNameIndex, newObject.getChapterName());
    builder.updateExistingObject();
    return realmObject;
  }

  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Chapter", 3, 0);
    // chapterId is primary key and indexed but not required, so null is a valid key; this is why
    // every key lookup in this file has a findFirstNull branch.
    builder.addPersistedProperty("chapterId", RealmFieldType.STRING, true, true, false);
    builder.addPersistedLinkProperty("parent", RealmFieldType.OBJECT, "DownloadParent");
    builder.addPersistedProperty("chapterName", RealmFieldType.STRING, false, false, false);
    return builder.build();
  }

  /**
   * With update true, an existing row with the same chapterId is reused. Otherwise a new object is
   * made, and the JSON must have a "chapterId" key, though its value may be null. Columns whose
   * keys are absent from the JSON are left untouched.
   */
  public static Chapter createOrUpdateUsingJsonObject(c0_2 realm, JSONObject json,
      boolean update) throws JSONException {
    final List<String> excludeFields = new ArrayList<String>(1);
    ChapterRealmProxy obj = null;
    if (update) {
      Table table = realm.L1(Chapter.class);
      long pkColumnIndex = ((ChapterColumnInfo) realm.T().i(Chapter.class)).chapterIdIndex;
      long rowIndex = Table.NO_MATCH;
      // isNull is also true when the key is absent, so in update mode a JSON without chapterId
      // matches the row whose key is null, if there is one.
      if (json.isNull("chapterId")) {
        rowIndex = table.findFirstNull(pkColumnIndex);
      } else {
        rowIndex = table.findFirstString(pkColumnIndex, json.getString("chapterId"));
      }
      if (rowIndex != Table.NO_MATCH) {
        final ew.a.h_2 objectContext = ew.a.o.get();
        // a() sits in finally so it follows g() even if the proxy constructor throws.
        try {
          objectContext.g(realm, table.getUncheckedRow(rowIndex), realm.T().i(Chapter.class), false, Collections.<String> emptyList());
          obj = new ChapterRealmProxy();
        } finally {
          objectContext.a();
        }
      }
    }
    if (obj == null) {
      if (json.has("parent")) {
        excludeFields.add("parent");
      }
      if (json.has("chapterId")) {
        if (json.isNull("chapterId")) {
          obj = (ChapterRealmProxy) realm.p1(Chapter.class, null, true, excludeFields);
        } else {
          obj = (ChapterRealmProxy) realm.p1(Chapter.class, json.getString("chapterId"), true, excludeFields);
        }
      } else {
        throw new IllegalArgumentException("JSON object doesn't have the primary key field 'chapterId'.");
      }
    }
    if (json.has("parent")) {
      if (json.isNull("parent")) {
        obj.setParent(null);
      } else {
        // The nested parent follows the same update flag, so it may also reuse an existing
        // DownloadParent row.
        DownloadParent parentObj = DownloadParentRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("parent"), update);
        obj.setParent(parentObj);
      }
    }
    if (json.has("chapterName")) {
      if (json.isNull("chapterName")) {
        obj.setChapterName(null);
      } else {
        obj.setChapterName((String) json.getString("chapterName"));
      }
    }
    return obj;
  }

  /**
   * Builds an unmanaged Chapter and hands it to realm.Z0. Unknown names are skipped, and for a
   * repeated name the last value wins. The key check runs only after the whole object is read.
   * There is no update mode here.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static Chapter createUsingJsonStream(c0_2 realm, JsonReader reader)
      throws IOException {
    Chapter obj = new Chapter();
    reader.beginObject();
    boolean jsonHasPrimaryKey = false;
    while (reader.hasNext()) {
      String name = reader.nextName();
      if (name.equals("chapterId")) {
        if (reader.peek() != JsonToken.NULL) {
          obj.setChapterId((String) reader.nextString());
        } else {
          reader.skipValue();
          obj.setChapterId(null);
        }
        jsonHasPrimaryKey = true;
      } else if (name.equals("parent")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.setParent(null);
        } else {
          obj.setParent(DownloadParentRealmProxy.createUsingJsonStream(realm, reader));
        }
      } else if (name.equals("chapterName")) {
        if (reader.peek() != JsonToken.NULL) {
          obj.setChapterName((String) reader.nextString());
        } else {
          reader.skipValue();
          obj.setChapterName(null);
        }
      } else {
        reader.skipValue();
      }
    }
    reader.endObject();
    if (!jsonHasPrimaryKey) {
      throw new IllegalArgumentException("JSON object doesn't have the primary key field 'chapterId'.");
    }
    return realm.Z0(obj);
  }

  /**
   * An object that is already a proxy of a realm with the same S() is returned unchanged; one
   * whose realm has a different a_4 is rejected.
   */
  public static Chapter copyOrUpdate(c0_2 realm, ChapterColumnInfo columnInfo, Chapter object,
      boolean update, Map<k0_2, hw.z_2> cache, Set<o_2> flags) {
    if (object instanceof hw.z_2) {
      hw.z_2 proxy = (hw.z_2) object;
      z_2<?> state = proxy.E();
      if (state.f() != null) {
        ew.a otherRealm = state.f();
        if (otherRealm.a_4 != realm.a_4) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (otherRealm.S().equals(realm.S())) {
          return object;
        }
      }
    }
    final ew.a.h_2 objectContext = ew.a.o.get();
    hw.z_2 cachedRealmObject = cache.get(object);
    // The cache makes an object reached twice in one graph map to a single result.
    if (cachedRealmObject != null) {
      return (Chapter) cachedRealmObject;
    }

    ChapterRealmProxy realmObject = null;
    boolean canUpdate = update;
    // When no row holds this key, canUpdate becomes false and copy makes a new row.
    if (canUpdate) {
      Table table = realm.L1(Chapter.class);
      long pkColumnIndex = columnInfo.chapterIdIndex;
      String value = object.getChapterId();
      long rowIndex = Table.NO_MATCH;
      if (value == null) {
        rowIndex = table.findFirstNull(pkColumnIndex);
      } else {
        rowIndex = table.findFirstString(pkColumnIndex, value);
      }
      if (rowIndex == Table.NO_MATCH) {
        canUpdate = false;
      } else {
        try {
          objectContext.g(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
          realmObject = new ChapterRealmProxy();
          // Cached before update runs, so nested calls sharing the cache reuse this proxy.
          cache.put(object, realmObject);
        } finally {
          objectContext.a();
        }
      }
    }
    // copy still gets the caller's update flag and passes it on for the parent.
    return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
  }

  public static Chapter copy(c0_2 realm, ChapterColumnInfo columnInfo, Chapter newObject,
      boolean update, Map<k0_2, hw.z_2> cache, Set<o_2> flags) {
    hw.z_2 cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (Chapter) cachedRealmObject;
    }

    // Only scalar columns go into the builder. The parent link is set after the new proxy is
    // cached, so a nested copy that reaches newObject again gets that proxy instead of recursing.
    OsObjectBuilder builder = new OsObjectBuilder(realm.L1(Chapter.class), columnInfo.maxColumnIndexValue, flags);
    builder.addString(columnInfo.chapterIdIndex, newObject.getChapterId());
    builder.addString(columnInfo.chapterNameIndex, newObject.getChapterName());

    ChapterRealmProxy realmObject = newProxyInstance(realm, builder.createNewObject());
    cache.put(newObject, realmObject);

    DownloadParent linkedObject = newObject.getParent();
    if (linkedObject == null) {
      realmObject.setParent(null);
    } else {
      DownloadParent cacheparent = (DownloadParent) cache.get(linkedObject);
      if (cacheparent != null) {
        realmObject.setParent(cacheparent);
      } else {
        realmObject.setParent(DownloadParentRealmProxy.copyOrUpdate(realm, (DownloadParentRealmProxy.DownloadParentColumnInfo) realm.T().i(DownloadParent.class), linkedObject, update, cache, flags));
      }
    }

    return realmObject;
  }

  /**
   * Writes object as a new row and returns its index; an object already in this realm returns its
   * current index instead. An existing row with the same key, null included, makes
   * throwDuplicatePrimaryKeyException throw. A null parent or chapterName leaves that column as
   * created.
   */
  public static long insert(c0_2 realm, Chapter object, Map<k0_2, Long> cache) {
    if (object instanceof hw.z_2
        && ((hw.z_2) object).E().f() != null
        && ((hw.z_2) object).E().f().S().equals(realm.S())) {
      return ((hw.z_2) object).E().g().getIndex();
    }
    Table table = realm.L1(Chapter.class);
    long tableNativePtr = table.getNativePtr();
    ChapterColumnInfo columnInfo = (ChapterColumnInfo) realm.T().i(Chapter.class);
    long pkColumnIndex = columnInfo.chapterIdIndex;
    String primaryKeyValue = object.getChapterId();
    long rowIndex = Table.NO_MATCH;
    if (primaryKeyValue == null) {
      rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
    } else {
      rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
    }
    if (rowIndex == Table.NO_MATCH) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
    } else {
      Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
    }
    // Cached before the parent is followed, so a chain leading back here finds this row.
    cache.put(object, rowIndex);
    DownloadParent linkedObject = object.getParent();
    if (linkedObject != null) {
      Long cacheparent = cache.get(linkedObject);
      if (cacheparent == null) {
        cacheparent = DownloadParentRealmProxy.insert(realm, linkedObject, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.parentIndex, rowIndex, cacheparent, false);
    }
    String realmGet$chapterName = object.getChapterName();
    if (realmGet$chapterName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.chapterNameIndex, rowIndex, realmGet$chapterName, false);
    }
    return rowIndex;
  }

  /**
   * Objects already in the cache, including repeats in the iterator, are skipped; two distinct
   * objects with one key still throw on the second.
   */
  public static void insert(c0_2 realm, Iterator<? extends k0_2> objects,
      Map<k0_2, Long> cache) {
    Table table = realm.L1(Chapter.class);
    long tableNativePtr = table.getNativePtr();
    ChapterColumnInfo columnInfo = (ChapterColumnInfo) realm.T().i(Chapter.class);
    long pkColumnIndex = columnInfo.chapterIdIndex;
    Chapter object = null;
    while (objects.hasNext()) {
      object = (Chapter) objects.next();
      if(cache.containsKey(object)) {
        continue;
      }
      if (object instanceof hw.z_2
          && ((hw.z_2) object).E().f() != null
          && ((hw.z_2) object).E().f().S().equals(realm.S())) {
        cache.put(object, ((hw.z_2) object).E().g().getIndex());
        continue;
      }
      String primaryKeyValue = object.getChapterId();
      long rowIndex = Table.NO_MATCH;
      if (primaryKeyValue == null) {
        rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
      } else {
        rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
      }
      if (rowIndex == Table.NO_MATCH) {
        rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
      } else {
        Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
      }
      cache.put(object, rowIndex);
      DownloadParent linkedObject = object.getParent();
      if (linkedObject != null) {
        Long cacheparent = cache.get(linkedObject);
        if (cacheparent == null) {
          cacheparent = DownloadParentRealmProxy.insert(realm, linkedObject, cache);
        }
        table.setLink(columnInfo.parentIndex, rowIndex, cacheparent, false);
      }
      String realmGet$chapterName = object.getChapterName();
      if (realmGet$chapterName != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.chapterNameIndex, rowIndex, realmGet$chapterName, false);
      }
    }
  }

  /**
   * Works like insert, but a row with the same key is reused and a null parent or chapterName is
   * written as null, so the row ends up matching object.
   */
  public static long insertOrUpdate(c0_2 realm, Chapter object, Map<k0_2, Long> cache) {
    if (object instanceof hw.z_2 && ((hw.z_2) object).E().f() != null && ((hw.z_2) object).E().f().S().equals(realm.S())) {
      return ((hw.z_2) object).E().g().getIndex();
    }
    Table table = realm.L1(Chapter.class);
    long tableNativePtr = table.getNativePtr();
    ChapterColumnInfo columnInfo = (ChapterColumnInfo) realm.T().i(Chapter.class);
    long pkColumnIndex = columnInfo.chapterIdIndex;
    String primaryKeyValue = object.getChapterId();
    long rowIndex = Table.NO_MATCH;
    if (primaryKeyValue == null) {
      rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
    } else {
      rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
    }
    if (rowIndex == Table.NO_MATCH) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
    }
    cache.put(object, rowIndex);
    DownloadParent linkedObject = object.getParent();
    if (linkedObject != null) {
      Long cacheparent = cache.get(linkedObject);
      if (cacheparent == null) {
        cacheparent = DownloadParentRealmProxy.insertOrUpdate(realm, linkedObject, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.parentIndex, rowIndex, cacheparent, false);
    } else {
      Table.nativeNullifyLink(tableNativePtr, columnInfo.parentIndex, rowIndex);
    }
    String realmGet$chapterName = object.getChapterName();
    if (realmGet$chapterName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.chapterNameIndex, rowIndex, realmGet$chapterName, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.chapterNameIndex, rowIndex, false);
    }
    return rowIndex;
  }

  /**
   * Batch form of insertOrUpdate. Cached objects are skipped, and among the rest the last object
   * with a given key decides that row's values.
   */
  public static void insertOrUpdate(c0_2 realm, Iterator<? extends k0_2> objects,
      Map<k0_2, Long> cache) {
    Table table = realm.L1(Chapter.class);
    long tableNativePtr = table.getNativePtr();
    ChapterColumnInfo columnInfo = (ChapterColumnInfo) realm.T().i(Chapter.class);
    long pkColumnIndex = columnInfo.chapterIdIndex;
    Chapter object = null;
    while (objects.hasNext()) {
      object = (Chapter) objects.next();
      if(cache.containsKey(object)) {
        continue;
      }
      if (object instanceof hw.z_2
          && ((hw.z_2) object).E().f() != null
          && ((hw.z_2) object).E().f().S().equals(realm.S())) {
        cache.put(object, ((hw.z_2) object).E().g().getIndex());
        continue;
      }
      String primaryKeyValue = object.getChapterId();
      long rowIndex = Table.NO_MATCH;
      if (primaryKeyValue == null) {
        rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
      } else {
        rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
      }
      if (rowIndex == Table.NO_MATCH) {
        rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
      }
      cache.put(object, rowIndex);
      DownloadParent linkedObject = object.getParent();
      if (linkedObject != null) {
        Long cacheparent = cache.get(linkedObject);
        if (cacheparent == null) {
          cacheparent = DownloadParentRealmProxy.insertOrUpdate(realm, linkedObject, cache);
        }
        Table.nativeSetLink(tableNativePtr, columnInfo.parentIndex, rowIndex, cacheparent, false);
      } else {
        Table.nativeNullifyLink(tableNativePtr, columnInfo.parentIndex, rowIndex);
      }
      String realmGet$chapterName = object.getChapterName();
      if (realmGet$chapterName != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.chapterNameIndex, rowIndex, realmGet$chapterName, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.chapterNameIndex, rowIndex, false);
      }
    }
  }

  /**
   * Row and column info go to objectContext.g before the proxy is built, not to the constructor;
   * a() follows once the proxy exists.
   */
  private static ChapterRealmProxy newProxyInstance(ew.a realm, hw.b0_2 row) {
    final ew.a.h_2 objectContext = ew.a.o.get();
    objectContext.g(realm, row, realm.T().i(Chapter.class), false, Collections.<String> emptyList());
    ChapterRealmProxy obj = new ChapterRealmProxy();
    objectContext.a();
    return obj;
  }

  public static String getSimpleClassName() {
    return "Chapter";
  }

  public static final class TableName {
    public static final String NAME = "Chapter";
  }

  @Override
  public z_2<?> E() {
    return proxyState;
  }

  /**
   * Hashes the same three values that equals compares, so equal proxies hash alike.
   */
  @Override
  public int hashCode() {
    String realmName = proxyState.f().S();
    String tableName = proxyState.g().getTable().getName();
    long rowIndex = proxyState.g().getIndex();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit row index into an int the way Long.hashCode does; index 5 contributes 5.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  /**
   * Two proxies are equal when they point at the same row index of the same table with the same
   * S(). Column values are not compared, so two rows with identical values are unequal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Because of the getClass check, an unmanaged Chapter never equals a proxy.
    if (o == null || getClass() != o.getClass()) return false;

    ChapterRealmProxy aChapter = (ChapterRealmProxy)o;

    String path = proxyState.f().S();
    String otherPath = aChapter.proxyState.f().S();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.g().getTable().getName();
    String otherTableName = aChapter.proxyState.g().getTable().getName();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    if (proxyState.g().getIndex() != aChapter.proxyState.g().getIndex()) return false;

    return true;
  }

  @Override
  public String toString() {
    // Checked first, so the getters below run only when m0_2.P0(this) is true.
    if (!m0_2.P0(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("Chapter = proxy[");
    stringBuilder.append("{chapterId:");
    stringBuilder.append(getChapterId() != null ? getChapterId() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{parent:");
    // Only the type name is printed for parent, so the output never recurses into linked objects.
    stringBuilder.append(getParent() != null ? "DownloadParent" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{chapterName:");
    stringBuilder.append(getChapterName() != null ? getChapterName() : "null");
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }
}
