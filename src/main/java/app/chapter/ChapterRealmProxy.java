/*
 * Maps Chapter onto a Realm table of three columns: a string primary key chapterId, a link to
 * DownloadParent, and a nullable chapterName. Each proxy is bound to one row; its accessors read
 * and write that row through ProxyState and the indexes in ChapterColumnInfo, once
 * realm$injectObjectContext has taken realm, row and flags from the thread's
 * BaseRealm.objectContext. Static helpers bring data in from JSON, through copy, copyOrUpdate and
 * update with OsObjectBuilder, or through insert and insertOrUpdate with native table calls,
 * sharing an identity cache so linked objects are written once. createDetachedCopy takes data back
 * out to unmanaged objects.
 */
package app.chapter;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import ew.DownloadParentRealmProxy;

import io.realm.*;
import io.realm.RealmFieldType;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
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
 * Extends Chapter so a managed row can be handed out wherever a Chapter is expected; each
 * persisted getter and setter is overridden to read or write the bound row.
 */
public class ChapterRealmProxy extends Chapter
    implements RealmObjectProxy, ChapterRealmProxyInterface {

  /**
   * Holds the column index of each persisted Chapter property, looked up by name from the schema
   * once, so accessors never search for columns at run time. The static helpers cast
   * realm.getSchema().getColumnInfo(Chapter.class) to this type, so that lookup must yield one of
   * these.
   */
  public static final class ChapterColumnInfo extends ColumnInfo {
    public long chapterIdIndex;
    public long parentIndex;
    public long chapterNameIndex;
    public long maxColumnIndexValue;

    public ChapterColumnInfo(OsSchemaInfo schemaInfo) {
      // Sized for the three addColumnDetails calls that follow.
      super(3);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Chapter");
      this.chapterIdIndex = addColumnDetails("chapterId", "chapterId", objectSchemaInfo);
      this.parentIndex = addColumnDetails("parent", "parent", objectSchemaInfo);
      this.chapterNameIndex = addColumnDetails("chapterName", "chapterName", objectSchemaInfo);
      // Passed to every OsObjectBuilder this class creates in copy and update.
      this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
    }

    /**
     * copy(src, this) carries the four index fields across, so src must itself be a
     * ChapterColumnInfo or the cast in copy fails.
     */
    public ChapterColumnInfo(ColumnInfo src, boolean mutable) {
      super(src, mutable);
      copy(src, this);
    }

    @Override
    public final ColumnInfo copy(boolean mutable) {
      return new ChapterColumnInfo(this, mutable);
    }

    /**
     * Both arguments are cast to ChapterColumnInfo, so passing any other ColumnInfo subtype throws
     * ClassCastException.
     */
    @Override
    public final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
      final ChapterColumnInfo src = (ChapterColumnInfo) rawSrc;
      final ChapterColumnInfo dst = (ChapterColumnInfo) rawDst;
      dst.chapterIdIndex = src.chapterIdIndex;
      dst.parentIndex = src.parentIndex;
      dst.chapterNameIndex = src.chapterNameIndex;
      dst.maxColumnIndexValue = src.maxColumnIndexValue;
    }
  }

  /**
   * Built once when the class loads and handed out by getExpectedObjectSchemaInfo.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

  /**
   * Both fields stay null until realm$injectObjectContext runs, and every accessor dereferences
   * them, so a proxy must be injected before any getter or setter is used.
   */
  private ChapterColumnInfo columnInfo;
  private ProxyState<Chapter> proxyState;

  /**
   * Setters called before this point take their isUnderConstruction branch; any call after it
   * takes the managed branch.
   */
  public ChapterRealmProxy() {
    proxyState.setConstructionFinished();
  }

  /**
   * Runs once per proxy: later calls return early and keep the state already set. The cast assumes
   * the context from BaseRealm.objectContext.get() holds a ChapterColumnInfo.
   */
  @Override
  public void realm$injectObjectContext() {
    if (this.proxyState != null) {
      return;
    }
    final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    this.columnInfo = (ChapterColumnInfo) context.getColumnInfo();
    this.proxyState = new ProxyState<Chapter>(this);
    proxyState.setRealm$realm(context.getRealm());
    proxyState.setRow$realm(context.getRow());
    proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    proxyState.setExcludeFields$realm(context.getExcludeFields());
  }

  /**
   * Checks that the realm is still usable, then reads the string at chapterIdIndex of the bound
   * row.
   */
  @Override
  public String getChapterId() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.chapterIdIndex);
  }

  /**
   * chapterId is the primary key, so unless proxyState.isUnderConstruction() is true every call throws, even one
   * passing the current value.
   */
  @Override
  public void setChapterId(String value) {
    if (proxyState.isUnderConstruction()) {
      // Ignored while the object is being constructed
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    throw new RealmException("Primary key field 'chapterId' cannot be changed after object was created.");
  }

  /**
   * An empty link gives null; otherwise a DownloadParent for the linked row index is fetched
   * through realm.get.
   */
  @Override
  public DownloadParent getParent() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNullLink(columnInfo.parentIndex)) {
      return null;
    }
    return proxyState.getRealm$realm().get(DownloadParent.class, proxyState.getRow$realm().getLink(columnInfo.parentIndex), false, Collections.<String>emptyList());
  }

  /**
   * When proxyState.isUnderConstruction() is true the link is written straight to the table, and the value is
   * skipped if proxyState.getAcceptDefaultValue$realm() is false or "parent" is listed in proxyState.getExcludeFields$realm().
   */
  @Override
  public void setParent(DownloadParent value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      // createOrUpdateUsingJsonObject puts "parent" in the list it hands to createObjectInternal
      // when the JSON has that key, and sets the link itself afterwards.
      if (proxyState.getExcludeFields$realm().contains("parent")) {
        return;
      }
      // A value for which RealmObject.isManaged is false is first passed through copyToRealm, and the link then points at
      // the row of the result.
      if (value != null && !RealmObject.isManaged(value)) {
        value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.nullifyLink(columnInfo.parentIndex);
      } else {
        proxyState.checkValidObject(value);
        // The target row index is read from the value's own proxy state, so the value must
        // implement RealmObjectProxy by this point.
        row.getTable().setLink(columnInfo.parentIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
      }
      return;
    }

    // This path does not pass the value through copyToRealm, so a DownloadParent that is not an RealmObjectProxy
    // fails the cast below.
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().nullifyLink(columnInfo.parentIndex);
      return;
    }
    proxyState.checkValidObject(value);
    proxyState.getRow$realm().setLink(columnInfo.parentIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
  }

  @Override
  public String getChapterName() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.chapterNameIndex);
  }

  /**
   * Same two branches as setParent but with no exclude-field check: during construction the value
   * goes through the table, afterwards straight to the row. Null clears the column, which the
   * schema allows for chapterName.
   */
  @Override
  public void setChapterName(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.chapterNameIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.chapterNameIndex, row.getIndex(), value, true);
      }
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.chapterNameIndex);
      return;
    }
    proxyState.getRow$realm().setString(columnInfo.chapterNameIndex, value);
  }

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return expectedObjectSchemaInfo;
  }

  /**
   * Called with the schema of an opened realm; the indexes it records are the ones all accessors
   * then use.
   */
  public static ChapterColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
    return new ChapterColumnInfo(schemaInfo);
  }

  /**
   * Copies a managed Chapter into a new unmanaged one, following the parent link one level deeper
   * per hop until currentDepth passes maxDepth. Example: with maxDepth 0, chapterId and
   * chapterName are copied, but the parent call runs at depth 1 > 0 and returns null, so the copy
   * has no parent. The cache is keyed on the managed source, so a chapter reached twice yields a
   * single copy.
   */
  public static Chapter createDetachedCopy(Chapter realmObject, int currentDepth,
      int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }

    Chapter unmanagedObject;
    final RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
    if (cachedObject != null) {
      // Example: a chapter first reached at depth 2 and then at depth 1 gives 1 >= 2 false, so the
      // cached copy is refilled and minDepth drops to 1, giving its parent one more level of room.
      if (currentDepth >= cachedObject.minDepth) {
        // Already copied at this depth or a shallower one
        return (Chapter) cachedObject.object;
      }
      unmanagedObject = (Chapter) cachedObject.object;
      // Copy again from the shallower depth so deeper fields get filled in
      cachedObject.minDepth = currentDepth;
    } else {
      unmanagedObject = new Chapter();
      // Cached before the fields are copied so that cycles end here
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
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
   * Overwrites every column of the existing row with newObject's values, the key included, and
   * returns the proxy it was given. A parent already in the cache is reused; otherwise it goes
   * through DownloadParentRealmProxy.copyOrUpdate with update forced to true.
   */
  public static Chapter update(Realm realm, ChapterColumnInfo columnInfo, Chapter realmObject, Chapter newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    Table table = realm.getTable(Chapter.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
    builder.addString(columnInfo.chapterIdIndex, newObject.getChapterId());
    DownloadParent linkedObject = newObject.getParent();
    if (linkedObject == null) {
      builder.addNull(columnInfo.parentIndex);
    } else {
      DownloadParent cacheparent = (DownloadParent) cache.get(linkedObject);
      if (cacheparent != null) {
        builder.addObject(columnInfo.parentIndex, cacheparent);
      } else {
        builder.addObject(columnInfo.parentIndex, DownloadParentRealmProxy.copyOrUpdate(realm, (DownloadParentRealmProxy.DownloadParentColumnInfo) realm.getSchema().getColumnInfo(DownloadParent.class), linkedObject, true, cache, flags));
      }
    }
    builder.addString(columnInfo.chapterNameIndex, newObject.getChapterName());
    // Writes the staged values; realmObject was built over this row by copyOrUpdate, so it is
    // returned without being read again.
    builder.updateExistingObject();
    return realmObject;
  }

  /**
   * Describes the table the code expects: three persisted properties and no computed ones.
   * chapterId is a STRING marked as primary key, which is why setChapterId refuses changes and
   * every insert path searches that column first; chapterName has all flags false, so it may hold
   * null.
   */
  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Chapter", 3, 0);
    builder.addPersistedProperty("chapterId", RealmFieldType.STRING, true, true, false);
    builder.addPersistedLinkProperty("parent", RealmFieldType.OBJECT, "DownloadParent");
    builder.addPersistedProperty("chapterName", RealmFieldType.STRING, false, false, false);
    return builder.build();
  }

  /**
   * With update true, first looks for a row whose chapterId equals the JSON key and wraps it in a
   * proxy; otherwise a new row keyed by chapterId is created. Afterwards parent and chapterName
   * are written only for names present in the JSON, so absent names leave an existing row's
   * columns as they were.
   */
  public static Chapter createOrUpdateUsingJsonObject(Realm realm, JSONObject json,
      boolean update) throws JSONException {
    final List<String> excludeFields = new ArrayList<String>(1);
    ChapterRealmProxy obj = null;
    if (update) {
      Table table = realm.getTable(Chapter.class);
      long pkColumnIndex = ((ChapterColumnInfo) realm.getSchema().getColumnInfo(Chapter.class)).chapterIdIndex;
      long rowIndex = Table.NO_MATCH;
      // JSONObject.isNull is also true for a missing name. Example: with update true and JSON
      // holding only chapterName, the first row with a null key is found and renamed if there is
      // one; if not, creation is attempted and fails because chapterId is missing.
      if (json.isNull("chapterId")) {
        rowIndex = table.findFirstNull(pkColumnIndex);
      } else {
        rowIndex = table.findFirstString(pkColumnIndex, json.getString("chapterId"));
      }
      if (rowIndex != Table.NO_MATCH) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // clear() sits in finally so it follows set() even if the proxy constructor throws.
        try {
          // acceptDefaultValue is false and no fields are excluded, so the proxy only wraps the
          // found row and writes nothing while it is built.
          objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(Chapter.class), false, Collections.<String> emptyList());
          obj = new ChapterRealmProxy();
        } finally {
          objectContext.clear();
        }
      }
    }
    if (obj == null) {
      if (json.has("parent")) {
        excludeFields.add("parent");
      }
      if (json.has("chapterId")) {
        if (json.isNull("chapterId")) {
          obj = (ChapterRealmProxy) realm.createObjectInternal(Chapter.class, null, true, excludeFields);
        } else {
          obj = (ChapterRealmProxy) realm.createObjectInternal(Chapter.class, json.getString("chapterId"), true, excludeFields);
        }
      } else {
        throw new IllegalArgumentException("JSON object doesn't have the primary key field 'chapterId'.");
      }
    }
    // Runs for both the found and the created object; construction is finished by now, so
    // setParent takes its managed branch.
    if (json.has("parent")) {
      if (json.isNull("parent")) {
        obj.setParent(null);
      } else {
        // The nested object is created or updated with the same update flag as this one.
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
   * Builds an unmanaged Chapter and hands it to realm.copyToRealm. Unknown names are skipped, and for a
   * repeated name the last value wins. The key check runs only after the whole object is read.
   * There is no update mode here.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static Chapter createUsingJsonStream(Realm realm, JsonReader reader)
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
          // Recurses into the same reader; the DownloadParent it returns is held by the unmanaged
          // obj until copyToRealm below.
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
    // copyToRealm inserts rather than updates, so a chapterId already in the table fails here.
    return realm.copyToRealm(obj);
  }

  /**
   * An object that is already a proxy of a realm with the same path is returned unchanged; one
   * whose realm is on a different thread is rejected.
   */
  public static Chapter copyOrUpdate(Realm realm, ChapterColumnInfo columnInfo, Chapter object,
      boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      ProxyState<?> state = proxy.realmGet$proxyState();
      if (state.getRealm$realm() != null) {
        BaseRealm otherRealm = state.getRealm$realm();
        if (otherRealm.threadId != realm.threadId) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (otherRealm.getPath().equals(realm.getPath())) {
          return object;
        }
      }
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // The cache is checked only after the thread and path test, so an object already mapped
    // earlier in the same call, for example through a cycle of links, gets back its existing
    // proxy.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (Chapter) cachedRealmObject;
    }

    ChapterRealmProxy realmObject = null;
    boolean canUpdate = update;
    // Looks for a row with the same chapterId, where a null key matches the first row whose key is
    // null. On a match a proxy over that row is cached and update overwrites its columns; with no
    // match canUpdate drops to false and copy inserts a new row.
    if (canUpdate) {
      Table table = realm.getTable(Chapter.class);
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
          objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
          realmObject = new ChapterRealmProxy();
          // Cached before update runs, so links reached through the parent that point back at this
          // object resolve to this proxy.
          cache.put(object, realmObject);
        } finally {
          objectContext.clear();
        }
      }
    }
    // copy still receives the caller's update value, which it passes on to the parent's
    // copyOrUpdate.
    return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
  }

  /**
   * Inserts newObject as a new row and returns its proxy. The two string columns are staged in one
   * builder and written by createNewObject; the parent link is set afterwards on the managed
   * proxy.
   */
  public static Chapter copy(Realm realm, ChapterColumnInfo columnInfo, Chapter newObject,
      boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (Chapter) cachedRealmObject;
    }

    OsObjectBuilder builder = new OsObjectBuilder(realm.getTable(Chapter.class), columnInfo.maxColumnIndexValue, flags);
    builder.addString(columnInfo.chapterIdIndex, newObject.getChapterId());
    builder.addString(columnInfo.chapterNameIndex, newObject.getChapterName());

    ChapterRealmProxy realmObject = newProxyInstance(realm, builder.createNewObject());
    // Registered before the parent is copied, so a parent graph that links back to this Chapter
    // finds this proxy instead of copying it a second time.
    cache.put(newObject, realmObject);

    DownloadParent linkedObject = newObject.getParent();
    if (linkedObject == null) {
      realmObject.setParent(null);
    } else {
      DownloadParent cacheparent = (DownloadParent) cache.get(linkedObject);
      if (cacheparent != null) {
        realmObject.setParent(cacheparent);
      } else {
        realmObject.setParent(DownloadParentRealmProxy.copyOrUpdate(realm, (DownloadParentRealmProxy.DownloadParentColumnInfo) realm.getSchema().getColumnInfo(DownloadParent.class), linkedObject, update, cache, flags));
      }
    }

    return realmObject;
  }

  /**
   * Writes object as a new row without building a proxy and returns the row index. An object
   * already managed by a realm at the same path is not copied: its own row index is returned and
   * nothing is cached. Otherwise the key column is searched; no match creates a row with that key,
   * a match goes to throwDuplicatePrimaryKeyException instead of creating one.
   */
  public static long insert(Realm realm, Chapter object, Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy
        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(Chapter.class);
    long tableNativePtr = table.getNativePtr();
    ChapterColumnInfo columnInfo = (ChapterColumnInfo) realm.getSchema().getColumnInfo(Chapter.class);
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
    // Cached before the parent is inserted, so a link chain that leads back to this object reuses
    // rowIndex rather than inserting it again.
    cache.put(object, rowIndex);
    DownloadParent linkedObject = object.getParent();
    if (linkedObject != null) {
      // A parent already in the cache, from this call or an earlier one sharing the map, is linked
      // by its stored row index without another insert.
      Long cacheparent = cache.get(linkedObject);
      if (cacheparent == null) {
        cacheparent = DownloadParentRealmProxy.insert(realm, linkedObject, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.parentIndex, rowIndex, cacheparent, false);
    }
    // A null chapterName is skipped rather than written, so the new row keeps its column's initial
    // value.
    String realmGet$chapterName = object.getChapterName();
    if (realmGet$chapterName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.chapterNameIndex, rowIndex, realmGet$chapterName, false);
    }
    return rowIndex;
  }

  /**
   * Applies the single insert's steps to every element, with one shared cache and one table
   * lookup. An element already in the cache is skipped, and a managed element of this realm only
   * has its row index cached. Each element is cast to Chapter, so the iterator must yield only
   * Chapters.
   */
  public static void insert(Realm realm, Iterator<? extends RealmModel> objects,
      Map<RealmModel, Long> cache) {
    Table table = realm.getTable(Chapter.class);
    long tableNativePtr = table.getNativePtr();
    ChapterColumnInfo columnInfo = (ChapterColumnInfo) realm.getSchema().getColumnInfo(Chapter.class);
    long pkColumnIndex = columnInfo.chapterIdIndex;
    Chapter object = null;
    while (objects.hasNext()) {
      object = (Chapter) objects.next();
      if(cache.containsKey(object)) {
        continue;
      }
      if (object instanceof RealmObjectProxy
          && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
          && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
        cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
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
        // Calls setLink on the Table object, where the single insert calls nativeSetLink with the
        // native pointer; both pass false as the last argument.
        table.setLink(columnInfo.parentIndex, rowIndex, cacheparent, false);
      }
      String realmGet$chapterName = object.getChapterName();
      if (realmGet$chapterName != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.chapterNameIndex, rowIndex, realmGet$chapterName, false);
      }
    }
  }

  /**
   * Like insert, but a row with the same chapterId is reused instead of rejected, and every column
   * is written: a null parent clears the link and a null chapterName writes null. Example: for an
   * existing row "c1" named "A" and an object {c1, no parent, null name}, insert rejects it, while
   * this keeps the row, clears its link and sets its name to null.
   */
  public static long insertOrUpdate(Realm realm, Chapter object, Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(Chapter.class);
    long tableNativePtr = table.getNativePtr();
    ChapterColumnInfo columnInfo = (ChapterColumnInfo) realm.getSchema().getColumnInfo(Chapter.class);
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
   * Batch form of insertOrUpdate over one shared cache; like the batch insert, it skips cached
   * elements and only records the row index of elements already managed by this realm.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects,
      Map<RealmModel, Long> cache) {
    Table table = realm.getTable(Chapter.class);
    long tableNativePtr = table.getNativePtr();
    ChapterColumnInfo columnInfo = (ChapterColumnInfo) realm.getSchema().getColumnInfo(Chapter.class);
    long pkColumnIndex = columnInfo.chapterIdIndex;
    Chapter object = null;
    while (objects.hasNext()) {
      object = (Chapter) objects.next();
      if(cache.containsKey(object)) {
        continue;
      }
      if (object instanceof RealmObjectProxy
          && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
          && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
        cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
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
   * Row and column info go to objectContext.set before the proxy is built, not to the constructor;
   * clear() follows once the proxy exists.
   */
  private static ChapterRealmProxy newProxyInstance(BaseRealm realm, Row row) {
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    objectContext.set(realm, row, realm.getSchema().getColumnInfo(Chapter.class), false, Collections.<String> emptyList());
    ChapterRealmProxy obj = new ChapterRealmProxy();
    objectContext.clear();
    return obj;
  }

  /**
   * Same string as TableName.NAME and as the name used for the schema and column lookups above.
   */
  public static String getSimpleClassName() {
    return "Chapter";
  }

  public static final class TableName {
    public static final String NAME = "Chapter";
  }

  /**
   * Exposes the row binding; the static helpers read its realm and row to spot objects already
   * managed by the same realm.
   */
  @Override
  public ProxyState<?> realmGet$proxyState() {
    return proxyState;
  }

  /**
   * Hashes the realm path, table name and row index, the same three things equals compares, so
   * equal proxies hash alike and column values play no part. Example with null path and table name
   * and row index 5: 17*31 = 527, 527*31 = 16337, 16337*31 + 5 = 506452.
   */
  @Override
  public int hashCode() {
    String realmName = proxyState.getRealm$realm().getPath();
    String tableName = proxyState.getRow$realm().getTable().getName();
    long rowIndex = proxyState.getRow$realm().getIndex();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit index into 32 bits by XOR of its high and low halves, the same way
    // Long.hashCode does.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  /**
   * Two proxies are equal when they point at the same row index of the same table with the same
   * path. Column values are not compared, so two rows with identical values are unequal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing getClass means a plain Chapter, or any other subclass, is never equal to a proxy.
    if (o == null || getClass() != o.getClass()) return false;

    ChapterRealmProxy aChapter = (ChapterRealmProxy)o;

    String path = proxyState.getRealm$realm().getPath();
    String otherPath = aChapter.proxyState.getRealm$realm().getPath();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.getRow$realm().getTable().getName();
    String otherTableName = aChapter.proxyState.getRow$realm().getTable().getName();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    if (proxyState.getRow$realm().getIndex() != aChapter.proxyState.getRow$realm().getIndex()) return false;

    return true;
  }

  @Override
  public String toString() {
    // Checked first, so the getters below run only when RealmObject.isValid(this) is true.
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    // Example: chapterId "c1", no parent and name "Intro" give Chapter =
    // proxy[{chapterId:c1},{parent:null},{chapterName:Intro}]; a set parent shows only as the text
    // DownloadParent.
    StringBuilder stringBuilder = new StringBuilder("Chapter = proxy[");
    stringBuilder.append("{chapterId:");
    stringBuilder.append(getChapterId() != null ? getChapterId() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{parent:");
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
