/*
 * Stores the DownloadEntity model in a Realm table named "DownloadItem" with 21 persisted columns:
 * a nullable string primary key "key", nine more nullable strings, nine required integers and two
 * single-object links, "parent" to DownloadParent and "chapter" to Chapter. Managed instances read
 * and write row cells through a ProxyState that realm$injectObjectContext takes from the thread's
 * object context. Static methods bring objects into the Realm from a JSONObject, from a JsonReader
 * stream, through copyOrUpdate (which picks copy or update), and through insert and
 * insertOrUpdate, which write native cells directly. createDetachedCopy turns a managed row back
 * into an unmanaged object, and DownloadItemColumnInfo holds the column indices every path uses.
 */
package app.chapter;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import ew.DownloadParentRealmProxy;

import io.realm.*;
import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmObjectProxy.CacheData;
import io.realm.internal.Row;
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
import model.DownloadEntity;
import model.DownloadParent;

/**
 * Managed proxy for DownloadEntity: each getter and setter goes to a cell of the bound row instead
 * of a Java field, and a setter's behaviour depends on whether the proxy is still under
 * construction.
 */
public class DownloadItemRealmProxy extends DownloadEntity
    implements RealmObjectProxy, DownloadItemInterface {

  /**
   * Built once when the class loads and shared by every instance; it describes the table shape
   * that getExpectedObjectSchemaInfo hands to the schema layer.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

  /**
   * Column indices of the open Realm's "DownloadItem" table, taken from the object context in
   * realm$injectObjectContext and used by every accessor to address cells.
   */
  private DownloadItemColumnInfo columnInfo;
  /**
   * Binds this proxy to its Realm, row, default-value flag and excluded fields; null until
   * realm$injectObjectContext runs.
   */
  private ProxyState<DownloadEntity> proxyState;

  /**
   * Marks construction as finished so setter calls made after this point write straight to the row
   * instead of taking the under-construction branch; proxyState has to be in place before this
   * line runs.
   */
  public DownloadItemRealmProxy() {
    proxyState.setConstructionFinished();
  }

  /**
   * Copies the pending object context (Realm, row, column info, default-value flag, excluded
   * fields) into this proxy so its accessors address the right row.
   */
  @Override public void realm$injectObjectContext() {
    // A second call leaves the first binding untouched, so the row a proxy points at cannot be
    // swapped afterwards.
    if (proxyState != null) return;
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // The cast holds because the context was set up by newProxyInstance, copyOrUpdate or
    // createOrUpdateUsingJsonObject with the column info registered for DownloadEntity.
    columnInfo = (DownloadItemColumnInfo) objectContext.getColumnInfo();
    proxyState = new ProxyState<DownloadEntity>(this);
    proxyState.setRealm$realm(objectContext.getRealm());
    proxyState.setRow$realm(objectContext.getRow());
    // This flag and the excluded-field list decide whether setters called while the object is
    // being built reach the row at all.
    proxyState.setAcceptDefaultValue$realm(objectContext.getAcceptDefaultValue());
    proxyState.setExcludeFields$realm(objectContext.getExcludeFields());
  }

  /**
   * Reads the primary key cell; checkIfValid first makes reads through a closed Realm or from the
   * wrong thread fail instead of touching the row.
   */
  @Override public String getKey() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.keyIndex);
  }

  /**
   * The key is written when the row is created (createRowWithPrimaryKey, OsObjectBuilder or
   * createObjectInternal), so during construction this setter leaves the row alone.
   */
  @Override public void setKey(String value) {
    if (proxyState.isUnderConstruction()) {
      // The primary key is only assigned while the object is being created.
    } else {
      // The validity check runs before the exception so that a closed Realm or a wrong thread is
      // reported first.
      proxyState.getRealm$realm().checkIfValid();
      throw new RealmException("Primary key field 'key' cannot be changed after object was created.");
    }
  }

  /**
   * Returns the itemId cell, which may be null because the column is declared nullable.
   */
  @Override public String getItemId() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.itemIdIndex);
  }

  /**
   * Nullable string setter; the other string setters of this class follow the same two-branch
   * shape.
   */
  @Override public void setItemId(String value) {
    if (proxyState.isUnderConstruction()) {
      // When the proxy wraps a row that already exists, acceptDefaultValue is false and values
      // assigned while building the Java object are dropped so they cannot overwrite stored data.
      if (!proxyState.getAcceptDefaultValue$realm()) return;
      Row row = proxyState.getRow$realm();
      if (value == null) {
        // During construction the write goes through the table with the trailing flag set to true,
        // which marks it as a default value rather than an ordinary change.
        row.getTable().setNull(columnInfo.itemIdIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.itemIdIndex, row.getIndex(), value, true);
      }
    } else {
      // After construction a write first checks that the Realm is usable, then sets the cell
      // through the row; null clears the cell instead of storing a string.
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.itemIdIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.itemIdIndex, value);
      }
    }
  }

  /**
   * Returns the uid cell; null is a valid stored value.
   */
  @Override public String getUid() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.uidIndex);
  }

  /**
   * Same two-branch pattern as setItemId, for the nullable uid column.
   */
  @Override public void setUid(String value) {
    if (proxyState.isUnderConstruction()) {
      // Skipped when wrapping an existing row so a field default cannot replace the stored uid.
      if (!proxyState.getAcceptDefaultValue$realm()) return;
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.uidIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.uidIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.uidIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.uidIndex, value);
      }
    }
  }

  /**
   * Returns currentSize from a required integer column, so there is no null case to handle.
   */
  @Override public long getCurrentSize() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getLong(columnInfo.currentSizeIndex);
  }

  /**
   * Primitive long setter: no null branch is needed, and the under-construction path is again
   * gated by acceptDefaultValue.
   */
  @Override public void setCurrentSize(long value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) return;
      Row row = proxyState.getRow$realm();
      row.getTable().setLong(columnInfo.currentSizeIndex, row.getIndex(), value, true);
    } else {
      proxyState.getRealm$realm().checkIfValid();
      proxyState.getRow$realm().setLong(columnInfo.currentSizeIndex, value);
    }
  }

  /**
   * The column stores 64-bit integers and the value is narrowed to int on read; a stored
   * 4294967297 would come back as 1, because only the low 32 bits survive the cast.
   */
  @Override public int getDownloadStatus() {
    proxyState.getRealm$realm().checkIfValid();
    return (int) proxyState.getRow$realm().getLong(columnInfo.downloadStatusIndex);
  }

  /**
   * The int argument widens to long on the way into the column, so writes through this setter
   * always fit the int read in getDownloadStatus.
   */
  @Override public void setDownloadStatus(int value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) return;
      Row row = proxyState.getRow$realm();
      row.getTable().setLong(columnInfo.downloadStatusIndex, row.getIndex(), value, true);
    } else {
      proxyState.getRealm$realm().checkIfValid();
      proxyState.getRow$realm().setLong(columnInfo.downloadStatusIndex, value);
    }
  }

  /**
   * Returns downloadSpeed from a required integer column.
   */
  @Override public long getDownloadSpeed() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getLong(columnInfo.downloadSpeedIndex);
  }

  /**
   * Writes downloadSpeed; during construction only when default values are accepted.
   */
  @Override public void setDownloadSpeed(long value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) return;
      Row row = proxyState.getRow$realm();
      row.getTable().setLong(columnInfo.downloadSpeedIndex, row.getIndex(), value, true);
    } else {
      proxyState.getRealm$realm().checkIfValid();
      proxyState.getRow$realm().setLong(columnInfo.downloadSpeedIndex, value);
    }
  }

  /**
   * Returns the nullable fileName cell.
   */
  @Override public String getFileName() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.fileNameIndex);
  }

  /**
   * Nullable string setter for fileName; null clears the cell in both branches.
   */
  @Override public void setFileName(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) return;
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.fileNameIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.fileNameIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.fileNameIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.fileNameIndex, value);
      }
    }
  }

  /**
   * Like getDownloadStatus, the long cell is cast down to int, so values written outside this
   * class beyond the int range lose their high bits.
   */
  @Override public int getFileType() {
    proxyState.getRealm$realm().checkIfValid();
    return (int) proxyState.getRow$realm().getLong(columnInfo.fileTypeIndex);
  }

  /**
   * Writes fileType, widening the int to the column's long type.
   */
  @Override public void setFileType(int value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) return;
      Row row = proxyState.getRow$realm();
      row.getTable().setLong(columnInfo.fileTypeIndex, row.getIndex(), value, true);
    } else {
      proxyState.getRealm$realm().checkIfValid();
      proxyState.getRow$realm().setLong(columnInfo.fileTypeIndex, value);
    }
  }

  /**
   * Returns fileSize from a required integer column.
   */
  @Override public long getFileSize() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getLong(columnInfo.fileSizeIndex);
  }

  /**
   * Writes fileSize; skipped during construction when default values are not accepted.
   */
  @Override public void setFileSize(long value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) return;
      Row row = proxyState.getRow$realm();
      row.getTable().setLong(columnInfo.fileSizeIndex, row.getIndex(), value, true);
    } else {
      proxyState.getRealm$realm().checkIfValid();
      proxyState.getRow$realm().setLong(columnInfo.fileSizeIndex, value);
    }
  }

  /**
   * Returns the nullable filePath cell.
   */
  @Override public String getFilePath() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.filePathIndex);
  }

  /**
   * Nullable string setter for filePath.
   */
  @Override public void setFilePath(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) return;
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.filePathIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.filePathIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.filePathIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.filePathIndex, value);
      }
    }
  }

  /**
   * Returns the nullable fileGenre cell.
   */
  @Override public String getFileGenre() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.fileGenreIndex);
  }

  /**
   * Nullable string setter for fileGenre.
   */
  @Override public void setFileGenre(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) return;
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.fileGenreIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.fileGenreIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.fileGenreIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.fileGenreIndex, value);
      }
    }
  }

  /**
   * Returns the nullable fileUrl cell.
   */
  @Override public String getFileUrl() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.fileUrlIndex);
  }

  /**
   * Nullable string setter for fileUrl.
   */
  @Override public void setFileUrl(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) return;
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.fileUrlIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.fileUrlIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.fileUrlIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.fileUrlIndex, value);
      }
    }
  }

  /**
   * Returns videoId from a required integer column.
   */
  @Override public long getVideoId() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getLong(columnInfo.videoIdIndex);
  }

  /**
   * Writes videoId; skipped during construction when default values are not accepted.
   */
  @Override public void setVideoId(long value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) return;
      Row row = proxyState.getRow$realm();
      row.getTable().setLong(columnInfo.videoIdIndex, row.getIndex(), value, true);
    } else {
      proxyState.getRealm$realm().checkIfValid();
      proxyState.getRow$realm().setLong(columnInfo.videoIdIndex, value);
    }
  }

  /**
   * Follows the "parent" link: an empty link gives null, otherwise a DownloadParent proxy is built
   * for the linked row.
   */
  @Override public DownloadParent getParent() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNullLink(columnInfo.parentIndex)) {
      return null;
    }
    // The target is fetched by its row index with acceptDefaultValue false and no excluded fields,
    // so the returned proxy reflects the stored row as it is.
    return proxyState.getRealm$realm().get(DownloadParent.class, proxyState.getRow$realm().getLink(columnInfo.parentIndex), false, Collections.<String>emptyList());
  }

  /**
   * Link setter: during construction it may first copy the target into the Realm; afterwards the
   * target must already be managed.
   */
  @Override public void setParent(DownloadParent value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) return;
      // createOrUpdateUsingJsonObject adds "parent" here when the JSON carries that field, so a
      // value assigned while building the object is ignored and the JSON value is written
      // afterwards.
      if (proxyState.getExcludeFields$realm().contains("parent")) {
        return;
      }
      // An unmanaged target is copied into this Realm first, because a link can only hold the row
      // index of a managed object.
      if (value != null && !RealmObject.isManaged(value)) {
        value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.nullifyLink(columnInfo.parentIndex);
      } else {
        // The target is validated before its row index is read for the link.
        proxyState.checkValidObject(value);
        // Stores the linked row's index as a default-value write, matching the other
        // construction-time writes.
        row.getTable().setLink(columnInfo.parentIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        // Null clears the link rather than deleting the previously linked DownloadParent row.
        proxyState.getRow$realm().nullifyLink(columnInfo.parentIndex);
      } else {
        proxyState.checkValidObject(value);
        // After construction the target is not copied automatically, so callers pass an object
        // that is already managed.
        proxyState.getRow$realm().setLink(columnInfo.parentIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
      }
    }
  }

  /**
   * Reads the link stored in the "chapter" column; the accessor name differs from the column name,
   * so the JSON and schema code use "chapter".
   */
  @Override public Chapter getOwner() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNullLink(columnInfo.chapterIndex)) {
      return null;
    }
    // Builds a Chapter proxy for the linked row with no default values and no excluded fields.
    return proxyState.getRealm$realm().get(Chapter.class, proxyState.getRow$realm().getLink(columnInfo.chapterIndex), false, Collections.<String>emptyList());
  }

  /**
   * Same flow as setParent, for the "chapter" link column.
   */
  @Override public void setOwner(Chapter value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) return;
      // The excluded-field name is the column name "chapter", which is what
      // createOrUpdateUsingJsonObject adds, not the accessor name.
      if (proxyState.getExcludeFields$realm().contains("chapter")) {
        return;
      }
      // An unmanaged Chapter is copied into this Realm so its row index can be stored.
      if (value != null && !RealmObject.isManaged(value)) {
        value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.nullifyLink(columnInfo.chapterIndex);
      } else {
        proxyState.checkValidObject(value);
        row.getTable().setLink(columnInfo.chapterIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        // Null clears the chapter link without touching the Chapter row.
        proxyState.getRow$realm().nullifyLink(columnInfo.chapterIndex);
      } else {
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.chapterIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
      }
    }
  }

  /**
   * Returns duration from a required integer column.
   */
  @Override public long getDuration() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getLong(columnInfo.durationIndex);
  }

  /**
   * Writes duration; skipped during construction when default values are not accepted.
   */
  @Override public void setDuration(long value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) return;
      Row row = proxyState.getRow$realm();
      row.getTable().setLong(columnInfo.durationIndex, row.getIndex(), value, true);
    } else {
      proxyState.getRealm$realm().checkIfValid();
      proxyState.getRow$realm().setLong(columnInfo.durationIndex, value);
    }
  }

  /**
   * Returns the nullable sign cell.
   */
  @Override public String getSign() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.signIndex);
  }

  /**
   * Nullable string setter for sign.
   */
  @Override public void setSign(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) return;
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.signIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.signIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.signIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.signIndex, value);
      }
    }
  }

  /**
   * Returns startTime from a required integer column.
   */
  @Override public long getStartTime() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getLong(columnInfo.startTimeIndex);
  }

  /**
   * Writes startTime; skipped during construction when default values are not accepted.
   */
  @Override public void setStartTime(long value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) return;
      Row row = proxyState.getRow$realm();
      row.getTable().setLong(columnInfo.startTimeIndex, row.getIndex(), value, true);
    } else {
      proxyState.getRealm$realm().checkIfValid();
      proxyState.getRow$realm().setLong(columnInfo.startTimeIndex, value);
    }
  }

  /**
   * Returns the nullable extraInfo cell.
   */
  @Override public String getExtraInfo() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.extraInfoIndex);
  }

  /**
   * Nullable string setter for extraInfo.
   */
  @Override public void setExtraInfo(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) return;
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.extraInfoIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.extraInfoIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.extraInfoIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.extraInfoIndex, value);
      }
    }
  }

  /**
   * Returns updateAt from a required integer column.
   */
  @Override public long getUpdateAt() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getLong(columnInfo.updateAtIndex);
  }

  /**
   * Writes updateAt; skipped during construction when default values are not accepted.
   */
  @Override public void setUpdateAt(long value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) return;
      Row row = proxyState.getRow$realm();
      row.getTable().setLong(columnInfo.updateAtIndex, row.getIndex(), value, true);
    } else {
      proxyState.getRealm$realm().checkIfValid();
      proxyState.getRow$realm().setLong(columnInfo.updateAtIndex, value);
    }
  }

  /**
   * Returns the nullable downloadClassification cell.
   */
  @Override public String getDownloadClassification() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.downloadClassificationIndex);
  }

  /**
   * Nullable string setter for downloadClassification.
   */
  @Override public void setDownloadClassification(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) return;
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.downloadClassificationIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.downloadClassificationIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.downloadClassificationIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.downloadClassificationIndex, value);
      }
    }
  }

  /**
   * Exposes the binding so the static helpers can read another proxy's Realm and row index, for
   * example when deciding whether an object already lives in the target Realm.
   */
  @Override public ProxyState<?> realmGet$proxyState() {
    return proxyState;
  }

  /**
   * Describes the expected table: property order here fixes the column order that
   * DownloadItemColumnInfo looks up by name.
   */
  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    // 21 persisted properties and 0 computed ones; the count has to change together with the
    // addPersisted calls below.
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("DownloadItem", 21, 0);
    // The flags after the type are primary key, indexed and required: "key" is the indexed primary
    // key but not required, so a null key is legal and is matched with findFirstNull elsewhere.
    builder.addPersistedProperty("key", RealmFieldType.STRING, true, true, false);
    // Strings here are declared not required, which is why their setters and the JSON readers
    // accept null.
    builder.addPersistedProperty("itemId", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("uid", RealmFieldType.STRING, false, false, false);
    // Integer columns are required, so the JSON readers throw instead of storing null for them.
    builder.addPersistedProperty("currentSize", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("downloadStatus", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("downloadSpeed", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("fileName", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("fileType", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("fileSize", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("filePath", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("fileGenre", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("fileUrl", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("videoId", RealmFieldType.INTEGER, false, false, true);
    // Link columns name the target table; "parent" points at rows of "DownloadParent".
    builder.addPersistedLinkProperty("parent", RealmFieldType.OBJECT, "DownloadParent");
    // The "chapter" link targets the "Chapter" table and backs getOwner and setOwner.
    builder.addPersistedLinkProperty("chapter", RealmFieldType.OBJECT, "Chapter");
    builder.addPersistedProperty("duration", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("sign", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("startTime", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("extraInfo", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("updateAt", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("downloadClassification", RealmFieldType.STRING, false, false, false);
    return builder.build();
  }

  /**
   * Returns the schema built once at class load rather than building a new one per call.
   */
  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return expectedObjectSchemaInfo;
  }

  /**
   * Resolves column indices against a concrete open schema; the result is what the static helpers
   * receive as columnInfo.
   */
  public static DownloadItemColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
    return new DownloadItemColumnInfo(schemaInfo);
  }

  /**
   * Table name used in the schema; it differs from the Java class name DownloadEntity.
   */
  public static String getTableName() {
    return "DownloadItem";
  }

  /**
   * Creates or updates a managed object from a JSONObject; fields absent from the JSON keep their
   * stored or default values, and nested "parent" and "chapter" objects are imported recursively
   * with the same update flag.
   */
  public static DownloadEntity createOrUpdateUsingJsonObject(Realm realm, JSONObject json,
      boolean update) throws JSONException {
    // Holds at most the two link names "parent" and "chapter" that the JSON will set explicitly.
    final List<String> excludeFields = new ArrayList<String>(2);
    DownloadEntity obj = null;
    if (update) {
      Table table = realm.getTable(DownloadEntity.class);
      DownloadItemColumnInfo columnInfo = (DownloadItemColumnInfo) realm.getSchema().getColumnInfo(DownloadEntity.class);
      long pkColumnIndex = columnInfo.keyIndex;
      long rowIndex = Table.NO_MATCH;
      // org.json's isNull is also true when "key" is absent, so with update set a JSON without a
      // key looks up the row whose key is null.
      if (json.isNull("key")) {
        rowIndex = table.findFirstNull(pkColumnIndex);
      } else {
        rowIndex = table.findFirstString(pkColumnIndex, json.getString("key"));
      }
      // A match is wrapped in a proxy with acceptDefaultValue false, so field defaults assigned
      // while building the Java object do not overwrite the stored row.
      if (rowIndex != Table.NO_MATCH) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
          objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(DownloadEntity.class), false, Collections.<String> emptyList());
          obj = new DownloadItemRealmProxy();
        } finally {
          // Clearing in finally keeps a stale context from leaking into the next proxy built on
          // this thread if construction throws.
          objectContext.clear();
        }
      }
    }
    // Reached when update is false or no row matched the key; a new row is created.
    if (obj == null) {
      // Excluding a link that the JSON supplies stops setParent during construction from copying a
      // default DownloadParent into the Realm before the JSON value replaces it.
      if (json.has("parent")) {
        excludeFields.add("parent");
      }
      if (json.has("chapter")) {
        excludeFields.add("chapter");
      }
      // Creating a row needs a primary key, so a JSON without "key" fails here; a JSON "key": null
      // is allowed and creates a row with a null key.
      if (!json.has("key")) {
        throw new IllegalArgumentException("JSON object doesn't have the primary key field 'key'.");
      }
      if (json.isNull("key")) {
        // The true argument lets construction-time default values reach the new row, apart from
        // the excluded link fields.
        obj = realm.createObjectInternal(DownloadEntity.class, null, true, excludeFields);
      } else {
        obj = realm.createObjectInternal(DownloadEntity.class, json.getString("key"), true, excludeFields);
      }
    }

    // Setters below run after construction, so each one writes straight through to the row.
    final DownloadItemInterface objProxy = (DownloadItemInterface) obj;
    // Each field is touched only when present: absent leaves the cell as is, explicit null clears
    // a nullable string column.
    if (json.has("itemId")) {
      if (json.isNull("itemId")) {
        objProxy.setItemId(null);
      } else {
        objProxy.setItemId((String) json.getString("itemId"));
      }
    }
    if (json.has("uid")) {
      if (json.isNull("uid")) {
        objProxy.setUid(null);
      } else {
        objProxy.setUid((String) json.getString("uid"));
      }
    }
    // Required integer columns reject an explicit null; fields handled earlier in this method have
    // already been written to the row when this throws.
    if (json.has("currentSize")) {
      if (json.isNull("currentSize")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'currentSize' to null.");
      } else {
        objProxy.setCurrentSize((long) json.getLong("currentSize"));
      }
    }
    if (json.has("downloadStatus")) {
      if (json.isNull("downloadStatus")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'downloadStatus' to null.");
      } else {
        // getInt is used for the int-typed columns; a JSON number that is not an int makes
        // org.json throw JSONException.
        objProxy.setDownloadStatus((int) json.getInt("downloadStatus"));
      }
    }
    if (json.has("downloadSpeed")) {
      if (json.isNull("downloadSpeed")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'downloadSpeed' to null.");
      } else {
        objProxy.setDownloadSpeed((long) json.getLong("downloadSpeed"));
      }
    }
    if (json.has("fileName")) {
      if (json.isNull("fileName")) {
        objProxy.setFileName(null);
      } else {
        objProxy.setFileName((String) json.getString("fileName"));
      }
    }
    if (json.has("fileType")) {
      if (json.isNull("fileType")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'fileType' to null.");
      } else {
        objProxy.setFileType((int) json.getInt("fileType"));
      }
    }
    if (json.has("fileSize")) {
      if (json.isNull("fileSize")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'fileSize' to null.");
      } else {
        objProxy.setFileSize((long) json.getLong("fileSize"));
      }
    }
    if (json.has("filePath")) {
      if (json.isNull("filePath")) {
        objProxy.setFilePath(null);
      } else {
        objProxy.setFilePath((String) json.getString("filePath"));
      }
    }
    if (json.has("fileGenre")) {
      if (json.isNull("fileGenre")) {
        objProxy.setFileGenre(null);
      } else {
        objProxy.setFileGenre((String) json.getString("fileGenre"));
      }
    }
    if (json.has("fileUrl")) {
      if (json.isNull("fileUrl")) {
        objProxy.setFileUrl(null);
      } else {
        objProxy.setFileUrl((String) json.getString("fileUrl"));
      }
    }
    if (json.has("videoId")) {
      if (json.isNull("videoId")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'videoId' to null.");
      } else {
        objProxy.setVideoId((long) json.getLong("videoId"));
      }
    }
    // A nested parent object is imported first so setParent receives a managed object, as the
    // post-construction branch requires.
    if (json.has("parent")) {
      if (json.isNull("parent")) {
        objProxy.setParent(null);
      } else {
        DownloadParent parentObj = DownloadParentRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("parent"), update);
        objProxy.setParent(parentObj);
      }
    }
    // The JSON key is "chapter" but the value is stored through setOwner, the accessor for that
    // column.
    if (json.has("chapter")) {
      if (json.isNull("chapter")) {
        objProxy.setOwner(null);
      } else {
        // The nested chapter is created or updated with the same update flag as this object.
        Chapter chapterObj = ChapterRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("chapter"), update);
        objProxy.setOwner(chapterObj);
      }
    }
    if (json.has("duration")) {
      if (json.isNull("duration")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'duration' to null.");
      } else {
        objProxy.setDuration((long) json.getLong("duration"));
      }
    }
    if (json.has("sign")) {
      if (json.isNull("sign")) {
        objProxy.setSign(null);
      } else {
        objProxy.setSign((String) json.getString("sign"));
      }
    }
    if (json.has("startTime")) {
      if (json.isNull("startTime")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'startTime' to null.");
      } else {
        objProxy.setStartTime((long) json.getLong("startTime"));
      }
    }
    if (json.has("extraInfo")) {
      if (json.isNull("extraInfo")) {
        objProxy.setExtraInfo(null);
      } else {
        objProxy.setExtraInfo((String) json.getString("extraInfo"));
      }
    }
    if (json.has("updateAt")) {
      if (json.isNull("updateAt")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'updateAt' to null.");
      } else {
        objProxy.setUpdateAt((long) json.getLong("updateAt"));
      }
    }
    if (json.has("downloadClassification")) {
      if (json.isNull("downloadClassification")) {
        objProxy.setDownloadClassification(null);
      } else {
        objProxy.setDownloadClassification((String) json.getString("downloadClassification"));
      }
    }
    // Returns either the wrapped existing row or the new one, both managed.
    return obj;
  }

  /**
   * Reads one JSON object from a stream into an unmanaged DownloadEntity, then copies the whole
   * graph into the Realm in one copyToRealm call; this path never updates an existing row.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static DownloadEntity createUsingJsonStream(Realm realm, JsonReader reader)
      throws IOException {
    // An unmanaged object is filled first because fields arrive in stream order and the key may
    // come after other fields.
    final DownloadEntity obj = new DownloadEntity();
    final DownloadItemInterface objProxy = (DownloadItemInterface) obj;
    // Tracks whether "key" appeared at all; a JSON null key still counts as found.
    boolean foundPrimaryKey = false;
    reader.beginObject();
    while (reader.hasNext()) {
      String name = reader.nextName();
      if (name.equals("key")) {
        // A null token has to be consumed with skipValue before the setter, otherwise the reader
        // would stay on the null value.
        if (reader.peek() != JsonToken.NULL) {
          objProxy.setKey((String) reader.nextString());
        } else {
          reader.skipValue();
          objProxy.setKey(null);
        }
        // Set for both the string and the null case, so only a missing "key" triggers the error
        // after the loop.
        foundPrimaryKey = true;
      } else if (name.equals("itemId")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.setItemId((String) reader.nextString());
        } else {
          reader.skipValue();
          objProxy.setItemId(null);
        }
      } else if (name.equals("uid")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.setUid((String) reader.nextString());
        } else {
          reader.skipValue();
          objProxy.setUid(null);
        }
      } else if (name.equals("currentSize")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.setCurrentSize((long) reader.nextLong());
        } else {
          // The null token is consumed before throwing, but the import stops here and the
          // unmanaged object is discarded.
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'currentSize' to null.");
        }
      } else if (name.equals("downloadStatus")) {
        if (reader.peek() != JsonToken.NULL) {
          // nextInt fails if the number does not fit an int, so downloadStatus values outside int
          // range are rejected.
          objProxy.setDownloadStatus((int) reader.nextInt());
        } else {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'downloadStatus' to null.");
        }
      } else if (name.equals("downloadSpeed")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.setDownloadSpeed((long) reader.nextLong());
        } else {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'downloadSpeed' to null.");
        }
      } else if (name.equals("fileName")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.setFileName((String) reader.nextString());
        } else {
          reader.skipValue();
          objProxy.setFileName(null);
        }
      } else if (name.equals("fileType")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.setFileType((int) reader.nextInt());
        } else {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'fileType' to null.");
        }
      } else if (name.equals("fileSize")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.setFileSize((long) reader.nextLong());
        } else {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'fileSize' to null.");
        }
      } else if (name.equals("filePath")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.setFilePath((String) reader.nextString());
        } else {
          reader.skipValue();
          objProxy.setFilePath(null);
        }
      } else if (name.equals("fileGenre")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.setFileGenre((String) reader.nextString());
        } else {
          reader.skipValue();
          objProxy.setFileGenre(null);
        }
      } else if (name.equals("fileUrl")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.setFileUrl((String) reader.nextString());
        } else {
          reader.skipValue();
          objProxy.setFileUrl(null);
        }
      } else if (name.equals("videoId")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.setVideoId((long) reader.nextLong());
        } else {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'videoId' to null.");
        }
      } else if (name.equals("parent")) {
        // A JSON null clears the link on the unmanaged object.
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.setParent(null);
        } else {
          // The nested reader call consumes the whole "parent" object from the stream and returns
          // its managed result.
          DownloadParent parentObj = DownloadParentRealmProxy.createUsingJsonStream(realm, reader);
          objProxy.setParent(parentObj);
        }
      } else if (name.equals("chapter")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.setOwner(null);
        } else {
          // Same for the nested "chapter" object, which is stored through setOwner.
          Chapter chapterObj = ChapterRealmProxy.createUsingJsonStream(realm, reader);
          objProxy.setOwner(chapterObj);
        }
      } else if (name.equals("duration")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.setDuration((long) reader.nextLong());
        } else {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'duration' to null.");
        }
      } else if (name.equals("sign")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.setSign((String) reader.nextString());
        } else {
          reader.skipValue();
          objProxy.setSign(null);
        }
      } else if (name.equals("startTime")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.setStartTime((long) reader.nextLong());
        } else {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'startTime' to null.");
        }
      } else if (name.equals("extraInfo")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.setExtraInfo((String) reader.nextString());
        } else {
          reader.skipValue();
          objProxy.setExtraInfo(null);
        }
      } else if (name.equals("updateAt")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.setUpdateAt((long) reader.nextLong());
        } else {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'updateAt' to null.");
        }
      } else if (name.equals("downloadClassification")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.setDownloadClassification((String) reader.nextString());
        } else {
          reader.skipValue();
          objProxy.setDownloadClassification(null);
        }
      } else {
        // Unknown field names are skipped with their whole value, so extra JSON content does not
        // break parsing.
        reader.skipValue();
      }
    }
    // Closes the object only after every name has been consumed; the key check then runs on the
    // complete input.
    reader.endObject();
    if (!foundPrimaryKey) {
      throw new IllegalArgumentException("JSON object doesn't have the primary key field 'key'.");
    }
    // copyToRealm writes the unmanaged graph; with no update flag an existing row with the same
    // key is not merged into.
    return realm.copyToRealm(obj);
  }

  /**
   * Returns a managed object for the given one: the same object when it already lives in this
   * Realm, a cached copy, an update of the row with the same key, or a fresh copy.
   */
  public static DownloadEntity copyOrUpdate(Realm realm, DownloadItemColumnInfo columnInfo,
      DownloadEntity object, boolean update, Map<RealmModel, RealmObjectProxy> cache,
      Set<ImportFlag> flags) {
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      BaseRealm existingRealm = proxy.realmGet$proxyState().getRealm$realm();
      if (existingRealm != null) {
        // Managed objects from another thread are rejected, since their rows cannot be read here.
        if (existingRealm.threadId != realm.threadId) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other" + " threads cannot be copied into this Realm instance.");
        }
        // An object already managed by a Realm at the same path is returned as is, with no
        // copying.
        if (existingRealm.getPath().equals(realm.getPath())) {
          return object;
        }
      }
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // The cache maps source objects to managed results within one copy operation, so a graph that
    // reaches this object twice gets one row.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (DownloadEntity) cachedRealmObject;
    }
    DownloadEntity realmObject = null;
    // canUpdate starts from update and turns false when no row has the key, which sends the call
    // to copy.
    boolean canUpdate = update;
    if (canUpdate) {
      Table table = realm.getTable(DownloadEntity.class);
      long pkColumnIndex = columnInfo.keyIndex;
      long rowIndex = Table.NO_MATCH;
      String value = ((DownloadItemInterface) object).getKey();
      // A null key is matched with findFirstNull because the primary key column is nullable.
      if (value == null) {
        rowIndex = table.findFirstNull(pkColumnIndex);
      } else {
        rowIndex = table.findFirstString(pkColumnIndex, value);
      }
      if (rowIndex == Table.NO_MATCH) {
        canUpdate = false;
      } else {
        try {
          // The existing row is wrapped with acceptDefaultValue false so no defaults leak in while
          // the proxy is built.
          objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
          realmObject = new DownloadItemRealmProxy();
          // Caching before update runs lets nested links that point back at this object resolve to
          // this proxy.
          cache.put(object, (RealmObjectProxy) realmObject);
        } finally {
          objectContext.clear();
        }
      }
    }
    // When the key matched, update overwrites the row; otherwise copy inserts a new one and still
    // passes update down to nested links.
    return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
  }

  /**
   * Inserts a new row from an unmanaged object, then attaches the links; the cache lets repeated
   * or cyclic references share one managed copy.
   */
  public static DownloadEntity copy(Realm realm, DownloadItemColumnInfo columnInfo,
      DownloadEntity newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache,
      Set<ImportFlag> flags) {
    // Returning a cached result keeps a second visit to the same source from creating a second
    // row.
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (DownloadEntity) cachedRealmObject;
    }

    Table table = realm.getTable(DownloadEntity.class);
    // The builder is sized by the highest column index so any column can be filled by index.
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);
    // The primary key goes in with the other scalars; createNewObject makes the row with all of
    // them in one write.
    builder.addString(columnInfo.keyIndex, newObject.getKey());

    builder.addString(columnInfo.itemIdIndex, newObject.getItemId());
    builder.addString(columnInfo.uidIndex, newObject.getUid());
    builder.addInteger(columnInfo.currentSizeIndex, newObject.getCurrentSize());
    builder.addInteger(columnInfo.downloadStatusIndex, newObject.getDownloadStatus());
    builder.addInteger(columnInfo.downloadSpeedIndex, newObject.getDownloadSpeed());
    builder.addString(columnInfo.fileNameIndex, newObject.getFileName());
    builder.addInteger(columnInfo.fileTypeIndex, newObject.getFileType());
    builder.addInteger(columnInfo.fileSizeIndex, newObject.getFileSize());
    builder.addString(columnInfo.filePathIndex, newObject.getFilePath());
    builder.addString(columnInfo.fileGenreIndex, newObject.getFileGenre());
    builder.addString(columnInfo.fileUrlIndex, newObject.getFileUrl());
    builder.addInteger(columnInfo.videoIdIndex, newObject.getVideoId());
    builder.addInteger(columnInfo.durationIndex, newObject.getDuration());
    builder.addString(columnInfo.signIndex, newObject.getSign());
    builder.addInteger(columnInfo.startTimeIndex, newObject.getStartTime());
    builder.addString(columnInfo.extraInfoIndex, newObject.getExtraInfo());
    builder.addInteger(columnInfo.updateAtIndex, newObject.getUpdateAt());
    builder.addString(columnInfo.downloadClassificationIndex, newObject.getDownloadClassification());

    // Links are not in the builder; they are set through the proxy after the row exists.
    DownloadItemRealmProxy proxy = newProxyInstance(realm, builder.createNewObject());
    // Caching before linking lets a link that leads back to newObject reuse this proxy instead of
    // recursing forever.
    cache.put(newObject, proxy);

    // A cached managed parent is reused; otherwise it is copied or updated with the same update
    // flag and import flags.
    DownloadParent parentObj = newObject.getParent();
    if (parentObj == null) {
      proxy.setParent(null);
    } else {
      DownloadParent cacheparent = (DownloadParent) cache.get(parentObj);
      if (cacheparent != null) {
        proxy.setParent(cacheparent);
      } else {
        // The parent's own column info is fetched from the schema, since it is a different table.
        proxy.setParent(DownloadParentRealmProxy.copyOrUpdate(realm, (DownloadParentRealmProxy.DownloadParentColumnInfo) realm.getSchema().getColumnInfo(DownloadParent.class), parentObj, update, cache, flags));
      }
    }

    // The chapter link is handled the same way, through setOwner on the new proxy.
    Chapter chapterObj = newObject.getOwner();
    if (chapterObj == null) {
      proxy.setOwner(null);
    } else {
      Chapter cacheowner = (Chapter) cache.get(chapterObj);
      if (cacheowner != null) {
        proxy.setOwner(cacheowner);
      } else {
        proxy.setOwner(ChapterRealmProxy.copyOrUpdate(realm, (ChapterRealmProxy.ChapterColumnInfo) realm.getSchema().getColumnInfo(Chapter.class), chapterObj, update, cache, flags));
      }
    }
    // Returns the managed proxy, whose links are set by this point.
    return proxy;
  }

  /**
   * Inserts one object by writing native cells directly and returns its row index; a key that
   * already exists raises a duplicate-primary-key exception.
   */
  public static long insert(Realm realm, DownloadEntity object, Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      BaseRealm existingRealm = proxy.realmGet$proxyState().getRealm$realm();
      // An object already managed by a Realm at the same path is not inserted again; its current
      // row index is returned.
      if (existingRealm != null && existingRealm.getPath().equals(realm.getPath())) {
        return proxy.realmGet$proxyState().getRow$realm().getIndex();
      }
    }
    Table table = realm.getTable(DownloadEntity.class);
    // The native table pointer is read once and reused for every cell write below.
    long tableNativePtr = table.getNativePtr();
    DownloadItemColumnInfo columnInfo = (DownloadItemColumnInfo) realm.getSchema().getColumnInfo(DownloadEntity.class);
    long pkColumnIndex = columnInfo.keyIndex;
    String primaryKeyValue = ((DownloadItemInterface) object).getKey();
    long rowIndex = Table.NO_MATCH;
    // A null key is searched with findFirstNull so duplicates of a null key are detected too.
    if (primaryKeyValue == null) {
      rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
    } else {
      rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
    }
    // A row is created only when no row has this key; an existing match makes the throw call end
    // the insert.
    if (rowIndex == Table.NO_MATCH) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
    } else {
      Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
    }
    // Recording the row before links are written lets nested inserts that reach this object again
    // use this row.
    cache.put(object, rowIndex);
    String realmGet$itemId = ((DownloadItemInterface) object).getItemId();
    // Null strings are skipped because the freshly created row has no value to clear.
    if (realmGet$itemId != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.itemIdIndex, rowIndex, realmGet$itemId, false);
    }
    String realmGet$uid = ((DownloadItemInterface) object).getUid();
    if (realmGet$uid != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.uidIndex, rowIndex, realmGet$uid, false);
    }
    // Primitive fields are always written since they cannot be null.
    Table.nativeSetLong(tableNativePtr, columnInfo.currentSizeIndex, rowIndex, ((DownloadItemInterface) object).getCurrentSize(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.downloadStatusIndex, rowIndex, ((DownloadItemInterface) object).getDownloadStatus(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.downloadSpeedIndex, rowIndex, ((DownloadItemInterface) object).getDownloadSpeed(), false);
    String realmGet$fileName = ((DownloadItemInterface) object).getFileName();
    if (realmGet$fileName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.fileNameIndex, rowIndex, realmGet$fileName, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.fileTypeIndex, rowIndex, ((DownloadItemInterface) object).getFileType(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.fileSizeIndex, rowIndex, ((DownloadItemInterface) object).getFileSize(), false);
    String realmGet$filePath = ((DownloadItemInterface) object).getFilePath();
    if (realmGet$filePath != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.filePathIndex, rowIndex, realmGet$filePath, false);
    }
    String realmGet$fileGenre = ((DownloadItemInterface) object).getFileGenre();
    if (realmGet$fileGenre != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.fileGenreIndex, rowIndex, realmGet$fileGenre, false);
    }
    String realmGet$fileUrl = ((DownloadItemInterface) object).getFileUrl();
    if (realmGet$fileUrl != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.fileUrlIndex, rowIndex, realmGet$fileUrl, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.videoIdIndex, rowIndex, ((DownloadItemInterface) object).getVideoId(), false);

    // Links are set only when present; a missing link leaves the new row's link empty.
    DownloadParent parentObj = ((DownloadItemInterface) object).getParent();
    if (parentObj != null) {
      // A linked parent already inserted during this call is reused by row index; otherwise it is
      // inserted now, which can throw on its own duplicate key.
      Long cacheparent = cache.get(parentObj);
      if (cacheparent == null) {
        cacheparent = DownloadParentRealmProxy.insert(realm, parentObj, cache);
      }
      // Links are written by target row index, which is why the target is inserted before this
      // call.
      Table.nativeSetLink(tableNativePtr, columnInfo.parentIndex, rowIndex, cacheparent, false);
    }

    Chapter chapterObj = ((DownloadItemInterface) object).getOwner();
    if (chapterObj != null) {
      // Same reuse-or-insert for the Chapter link.
      Long cacheowner = cache.get(chapterObj);
      if (cacheowner == null) {
        cacheowner = ChapterRealmProxy.insert(realm, chapterObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.chapterIndex, rowIndex, cacheowner, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.durationIndex, rowIndex, ((DownloadItemInterface) object).getDuration(), false);
    String realmGet$sign = ((DownloadItemInterface) object).getSign();
    if (realmGet$sign != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.signIndex, rowIndex, realmGet$sign, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.startTimeIndex, rowIndex, ((DownloadItemInterface) object).getStartTime(), false);
    String realmGet$extraInfo = ((DownloadItemInterface) object).getExtraInfo();
    if (realmGet$extraInfo != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.extraInfoIndex, rowIndex, realmGet$extraInfo, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.updateAtIndex, rowIndex, ((DownloadItemInterface) object).getUpdateAt(), false);
    String realmGet$downloadClassification = ((DownloadItemInterface) object).getDownloadClassification();
    if (realmGet$downloadClassification != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.downloadClassificationIndex, rowIndex, realmGet$downloadClassification, false);
    }
    // The returned index lets a caller that inserted a linking object point at this row.
    return rowIndex;
  }

  /**
   * Batch form of insert sharing one table pointer and column info across the iterator; the first
   * duplicate key throws and stops the batch.
   */
  public static void insert(Realm realm, Iterator<? extends RealmModel> objects,
      Map<RealmModel, Long> cache) {
    Table table = realm.getTable(DownloadEntity.class);
    long tableNativePtr = table.getNativePtr();
    DownloadItemColumnInfo columnInfo = (DownloadItemColumnInfo) realm.getSchema().getColumnInfo(DownloadEntity.class);
    long pkColumnIndex = columnInfo.keyIndex;
    DownloadEntity object = null;
    while (objects.hasNext()) {
      object = (DownloadEntity) objects.next();
      // Objects already in the cache, including repeats within the iterator, are skipped.
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy) {
          RealmObjectProxy proxy = (RealmObjectProxy) object;
          BaseRealm existingRealm = proxy.realmGet$proxyState().getRealm$realm();
          if (existingRealm != null && existingRealm.getPath().equals(realm.getPath())) {
            // Already-managed objects from this Realm only record their existing row index so
            // links from later objects can find it.
            cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
            continue;
          }
        }
        String primaryKeyValue = ((DownloadItemInterface) object).getKey();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
          rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
          rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
          // As in the single insert, an existing key raises a duplicate-primary-key exception.
          Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row is cached before links are resolved so cycles back to this object reuse it.
        cache.put(object, rowIndex);

        String realmGet$itemId = ((DownloadItemInterface) object).getItemId();
        if (realmGet$itemId != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.itemIdIndex, rowIndex, realmGet$itemId, false);
        }
        String realmGet$uid = ((DownloadItemInterface) object).getUid();
        if (realmGet$uid != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.uidIndex, rowIndex, realmGet$uid, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.currentSizeIndex, rowIndex, ((DownloadItemInterface) object).getCurrentSize(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.downloadStatusIndex, rowIndex, ((DownloadItemInterface) object).getDownloadStatus(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.downloadSpeedIndex, rowIndex, ((DownloadItemInterface) object).getDownloadSpeed(), false);
        String realmGet$fileName = ((DownloadItemInterface) object).getFileName();
        if (realmGet$fileName != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.fileNameIndex, rowIndex, realmGet$fileName, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.fileTypeIndex, rowIndex, ((DownloadItemInterface) object).getFileType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.fileSizeIndex, rowIndex, ((DownloadItemInterface) object).getFileSize(), false);
        String realmGet$filePath = ((DownloadItemInterface) object).getFilePath();
        if (realmGet$filePath != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.filePathIndex, rowIndex, realmGet$filePath, false);
        }
        String realmGet$fileGenre = ((DownloadItemInterface) object).getFileGenre();
        if (realmGet$fileGenre != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.fileGenreIndex, rowIndex, realmGet$fileGenre, false);
        }
        String realmGet$fileUrl = ((DownloadItemInterface) object).getFileUrl();
        if (realmGet$fileUrl != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.fileUrlIndex, rowIndex, realmGet$fileUrl, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.videoIdIndex, rowIndex, ((DownloadItemInterface) object).getVideoId(), false);

        DownloadParent parentObj = ((DownloadItemInterface) object).getParent();
        if (parentObj != null) {
          Long cacheparent = cache.get(parentObj);
          if (cacheparent == null) {
            cacheparent = DownloadParentRealmProxy.insert(realm, parentObj, cache);
          }
          // Sets the parent link by row index; a parent first seen here is inserted through
          // DownloadParentRealmProxy.insert.
          table.setLink(columnInfo.parentIndex, rowIndex, cacheparent, false);
        }

        Chapter chapterObj = ((DownloadItemInterface) object).getOwner();
        if (chapterObj != null) {
          Long cacheowner = cache.get(chapterObj);
          if (cacheowner == null) {
            cacheowner = ChapterRealmProxy.insert(realm, chapterObj, cache);
          }
          // Sets the chapter link by the row index found in the cache or returned by
          // ChapterRealmProxy.insert.
          table.setLink(columnInfo.chapterIndex, rowIndex, cacheowner, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.durationIndex, rowIndex, ((DownloadItemInterface) object).getDuration(), false);
        String realmGet$sign = ((DownloadItemInterface) object).getSign();
        if (realmGet$sign != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.signIndex, rowIndex, realmGet$sign, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.startTimeIndex, rowIndex, ((DownloadItemInterface) object).getStartTime(), false);
        String realmGet$extraInfo = ((DownloadItemInterface) object).getExtraInfo();
        if (realmGet$extraInfo != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.extraInfoIndex, rowIndex, realmGet$extraInfo, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.updateAtIndex, rowIndex, ((DownloadItemInterface) object).getUpdateAt(), false);
        String realmGet$downloadClassification = ((DownloadItemInterface) object).getDownloadClassification();
        if (realmGet$downloadClassification != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.downloadClassificationIndex, rowIndex, realmGet$downloadClassification, false);
        }
      }
    }
  }

  /**
   * Writes one object into the row with its key, creating the row when none exists, and returns
   * the row index; unlike insert, an existing key is updated instead of rejected.
   */
  public static long insertOrUpdate(Realm realm, DownloadEntity object,
      Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      BaseRealm existingRealm = proxy.realmGet$proxyState().getRealm$realm();
      if (existingRealm != null) {
        // Objects managed by a Realm at the same path are returned by row index without rewriting.
        if (existingRealm.getPath().equals(realm.getPath())) {
          return proxy.realmGet$proxyState().getRow$realm().getIndex();
        }
      }
    }
    long rowIndex = Table.NO_MATCH;
    Table table = realm.getTable(DownloadEntity.class);
    long tableNativePtr = table.getNativePtr();
    DownloadItemColumnInfo columnInfo = (DownloadItemColumnInfo) realm.getSchema().getColumnInfo(DownloadEntity.class);
    long pkColumnIndex = columnInfo.keyIndex;
    String primaryKeyValue = ((DownloadItemInterface) object).getKey();
    if (primaryKeyValue == null) {
      rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
    } else {
      rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
    }
    // With no match a new row is made; with a match the existing row is overwritten below.
    if (rowIndex == Table.NO_MATCH) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
    }
    // Cached before links so nested insertOrUpdate calls that reach this object reuse its row.
    cache.put(object, rowIndex);
    String realmGet$itemId = ((DownloadItemInterface) object).getItemId();
    if (realmGet$itemId != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.itemIdIndex, rowIndex, realmGet$itemId, false);
    } else {
      // Null must be written explicitly here because an existing row may still hold an older
      // string.
      Table.nativeSetNull(tableNativePtr, columnInfo.itemIdIndex, rowIndex, false);
    }
    String realmGet$uid = ((DownloadItemInterface) object).getUid();
    if (realmGet$uid != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.uidIndex, rowIndex, realmGet$uid, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.uidIndex, rowIndex, false);
    }
    // Required integers are written unconditionally, replacing any stored value.
    Table.nativeSetLong(tableNativePtr, columnInfo.currentSizeIndex, rowIndex, ((DownloadItemInterface) object).getCurrentSize(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.downloadStatusIndex, rowIndex, ((DownloadItemInterface) object).getDownloadStatus(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.downloadSpeedIndex, rowIndex, ((DownloadItemInterface) object).getDownloadSpeed(), false);
    String realmGet$fileName = ((DownloadItemInterface) object).getFileName();
    if (realmGet$fileName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.fileNameIndex, rowIndex, realmGet$fileName, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.fileNameIndex, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.fileTypeIndex, rowIndex, ((DownloadItemInterface) object).getFileType(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.fileSizeIndex, rowIndex, ((DownloadItemInterface) object).getFileSize(), false);
    String realmGet$filePath = ((DownloadItemInterface) object).getFilePath();
    if (realmGet$filePath != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.filePathIndex, rowIndex, realmGet$filePath, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.filePathIndex, rowIndex, false);
    }
    String realmGet$fileGenre = ((DownloadItemInterface) object).getFileGenre();
    if (realmGet$fileGenre != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.fileGenreIndex, rowIndex, realmGet$fileGenre, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.fileGenreIndex, rowIndex, false);
    }
    String realmGet$fileUrl = ((DownloadItemInterface) object).getFileUrl();
    if (realmGet$fileUrl != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.fileUrlIndex, rowIndex, realmGet$fileUrl, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.fileUrlIndex, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.videoIdIndex, rowIndex, ((DownloadItemInterface) object).getVideoId(), false);

    DownloadParent parentObj = ((DownloadItemInterface) object).getParent();
    if (parentObj != null) {
      Long cacheparent = cache.get(parentObj);
      if (cacheparent == null) {
        // A parent first seen here is inserted or updated by its own key, and its row index is
        // cached for later links.
        cacheparent = DownloadParentRealmProxy.insertOrUpdate(realm, parentObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.parentIndex, rowIndex, cacheparent, false);
    } else {
      // A null parent clears any link left from an earlier write of this row.
      Table.nativeNullifyLink(tableNativePtr, columnInfo.parentIndex, rowIndex);
    }

    Chapter chapterObj = ((DownloadItemInterface) object).getOwner();
    if (chapterObj != null) {
      Long cacheowner = cache.get(chapterObj);
      if (cacheowner == null) {
        // Same for the chapter link: reused from the cache or inserted or updated first.
        cacheowner = ChapterRealmProxy.insertOrUpdate(realm, chapterObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.chapterIndex, rowIndex, cacheowner, false);
    } else {
      // A null owner clears the stored chapter link.
      Table.nativeNullifyLink(tableNativePtr, columnInfo.chapterIndex, rowIndex);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.durationIndex, rowIndex, ((DownloadItemInterface) object).getDuration(), false);
    String realmGet$sign = ((DownloadItemInterface) object).getSign();
    if (realmGet$sign != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.signIndex, rowIndex, realmGet$sign, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.signIndex, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.startTimeIndex, rowIndex, ((DownloadItemInterface) object).getStartTime(), false);
    String realmGet$extraInfo = ((DownloadItemInterface) object).getExtraInfo();
    if (realmGet$extraInfo != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.extraInfoIndex, rowIndex, realmGet$extraInfo, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.extraInfoIndex, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.updateAtIndex, rowIndex, ((DownloadItemInterface) object).getUpdateAt(), false);
    String realmGet$downloadClassification = ((DownloadItemInterface) object).getDownloadClassification();
    if (realmGet$downloadClassification != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.downloadClassificationIndex, rowIndex, realmGet$downloadClassification, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.downloadClassificationIndex, rowIndex, false);
    }
    // Returns the row index whether the row was found or created.
    return rowIndex;
  }

  /**
   * Batch form of insertOrUpdate: each object either updates the row with its key or creates one,
   * and nulls clear cells and links.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects,
      Map<RealmModel, Long> cache) {
    Table table = realm.getTable(DownloadEntity.class);
    long tableNativePtr = table.getNativePtr();
    DownloadItemColumnInfo columnInfo = (DownloadItemColumnInfo) realm.getSchema().getColumnInfo(DownloadEntity.class);
    long pkColumnIndex = columnInfo.keyIndex;
    DownloadEntity object = null;
    while (objects.hasNext()) {
      object = (DownloadEntity) objects.next();
      // Objects the cache already holds are skipped so each source object is written once per
      // call.
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy) {
          RealmObjectProxy proxy = (RealmObjectProxy) object;
          BaseRealm existingRealm = proxy.realmGet$proxyState().getRealm$realm();
          if (existingRealm != null && existingRealm.getPath().equals(realm.getPath())) {
            // A same-Realm managed object is cached by its current row and not rewritten.
            cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
            continue;
          }
        }
        String primaryKeyValue = ((DownloadItemInterface) object).getKey();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
          rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
          rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Existing keys reuse their row, so repeated keys across objects end with the last
        // object's values.
        if (rowIndex == Table.NO_MATCH) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$itemId = ((DownloadItemInterface) object).getItemId();
        if (realmGet$itemId != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.itemIdIndex, rowIndex, realmGet$itemId, false);
        } else {
          // Clears itemId explicitly so an updated row does not keep a stale value.
          Table.nativeSetNull(tableNativePtr, columnInfo.itemIdIndex, rowIndex, false);
        }
        String realmGet$uid = ((DownloadItemInterface) object).getUid();
        if (realmGet$uid != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.uidIndex, rowIndex, realmGet$uid, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.uidIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.currentSizeIndex, rowIndex, ((DownloadItemInterface) object).getCurrentSize(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.downloadStatusIndex, rowIndex, ((DownloadItemInterface) object).getDownloadStatus(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.downloadSpeedIndex, rowIndex, ((DownloadItemInterface) object).getDownloadSpeed(), false);
        String realmGet$fileName = ((DownloadItemInterface) object).getFileName();
        if (realmGet$fileName != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.fileNameIndex, rowIndex, realmGet$fileName, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.fileNameIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.fileTypeIndex, rowIndex, ((DownloadItemInterface) object).getFileType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.fileSizeIndex, rowIndex, ((DownloadItemInterface) object).getFileSize(), false);
        String realmGet$filePath = ((DownloadItemInterface) object).getFilePath();
        if (realmGet$filePath != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.filePathIndex, rowIndex, realmGet$filePath, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.filePathIndex, rowIndex, false);
        }
        String realmGet$fileGenre = ((DownloadItemInterface) object).getFileGenre();
        if (realmGet$fileGenre != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.fileGenreIndex, rowIndex, realmGet$fileGenre, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.fileGenreIndex, rowIndex, false);
        }
        String realmGet$fileUrl = ((DownloadItemInterface) object).getFileUrl();
        if (realmGet$fileUrl != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.fileUrlIndex, rowIndex, realmGet$fileUrl, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.fileUrlIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.videoIdIndex, rowIndex, ((DownloadItemInterface) object).getVideoId(), false);

        DownloadParent parentObj = ((DownloadItemInterface) object).getParent();
        if (parentObj != null) {
          Long cacheparent = cache.get(parentObj);
          if (cacheparent == null) {
            cacheparent = DownloadParentRealmProxy.insertOrUpdate(realm, parentObj, cache);
          }
          Table.nativeSetLink(tableNativePtr, columnInfo.parentIndex, rowIndex, cacheparent, false);
        } else {
          // A null parent clears the link on a reused row.
          Table.nativeNullifyLink(tableNativePtr, columnInfo.parentIndex, rowIndex);
        }

        Chapter chapterObj = ((DownloadItemInterface) object).getOwner();
        if (chapterObj != null) {
          Long cacheowner = cache.get(chapterObj);
          if (cacheowner == null) {
            cacheowner = ChapterRealmProxy.insertOrUpdate(realm, chapterObj, cache);
          }
          Table.nativeSetLink(tableNativePtr, columnInfo.chapterIndex, rowIndex, cacheowner, false);
        } else {
          // A null owner clears the chapter link on a reused row.
          Table.nativeNullifyLink(tableNativePtr, columnInfo.chapterIndex, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.durationIndex, rowIndex, ((DownloadItemInterface) object).getDuration(), false);
        String realmGet$sign = ((DownloadItemInterface) object).getSign();
        if (realmGet$sign != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.signIndex, rowIndex, realmGet$sign, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.signIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.startTimeIndex, rowIndex, ((DownloadItemInterface) object).getStartTime(), false);
        String realmGet$extraInfo = ((DownloadItemInterface) object).getExtraInfo();
        if (realmGet$extraInfo != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.extraInfoIndex, rowIndex, realmGet$extraInfo, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.extraInfoIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.updateAtIndex, rowIndex, ((DownloadItemInterface) object).getUpdateAt(), false);
        String realmGet$downloadClassification = ((DownloadItemInterface) object).getDownloadClassification();
        if (realmGet$downloadClassification != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.downloadClassificationIndex, rowIndex, realmGet$downloadClassification, false);
        } else {
          // Clears downloadClassification explicitly when the source holds null.
          Table.nativeSetNull(tableNativePtr, columnInfo.downloadClassificationIndex, rowIndex, false);
        }
      }
    }
  }

  /**
   * Builds an unmanaged copy of a managed object, following links down to maxDepth; the cache
   * shares copies between paths and records the shallowest depth each object was copied at.
   */
  public static DownloadEntity createDetachedCopy(DownloadEntity realmObject, int currentDepth,
      int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
    // Past maxDepth a link is cut to null: with maxDepth 1 and this object at depth 0, its parent
    // and chapter are copied at depth 1 and their links at depth 2 return null.
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    CacheData<RealmModel> cachedObject = cache.get(realmObject);
    DownloadEntity unmanagedObject;
    // The new copy is cached before fields and links are filled, so a cycle back to this object
    // returns the same unmanaged instance.
    if (cachedObject == null) {
      unmanagedObject = new DownloadEntity();
      cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
    } else {
      // An object already copied at the same or a shallower depth is complete enough and is
      // returned as is.
      if (currentDepth >= cachedObject.minDepth) {
        return (DownloadEntity) cachedObject.object;
      }
      unmanagedObject = (DownloadEntity) cachedObject.object;
      // Reaching a cached object at a shallower depth refills it below with the lower depth, so
      // links that were cut before can now be included.
      cachedObject.minDepth = currentDepth;
    }
    DownloadItemInterface unmanagedCopy = (DownloadItemInterface) unmanagedObject;
    DownloadItemInterface realmSource = (DownloadItemInterface) realmObject;
    // The key is copied onto an unmanaged object, where the setter stores it as a plain value.
    unmanagedCopy.setKey(realmSource.getKey());
    unmanagedCopy.setItemId(realmSource.getItemId());
    unmanagedCopy.setUid(realmSource.getUid());
    unmanagedCopy.setCurrentSize(realmSource.getCurrentSize());
    unmanagedCopy.setDownloadStatus(realmSource.getDownloadStatus());
    unmanagedCopy.setDownloadSpeed(realmSource.getDownloadSpeed());
    unmanagedCopy.setFileName(realmSource.getFileName());
    unmanagedCopy.setFileType(realmSource.getFileType());
    unmanagedCopy.setFileSize(realmSource.getFileSize());
    unmanagedCopy.setFilePath(realmSource.getFilePath());
    unmanagedCopy.setFileGenre(realmSource.getFileGenre());
    unmanagedCopy.setFileUrl(realmSource.getFileUrl());
    unmanagedCopy.setVideoId(realmSource.getVideoId());

    // Links are copied one level deeper; the nested call returns null when the depth limit is
    // passed or the link is empty.
    unmanagedCopy.setParent(DownloadParentRealmProxy.createDetachedCopy(realmSource.getParent(), currentDepth + 1, maxDepth, cache));

    // The chapter link is copied the same way through getOwner and setOwner.
    unmanagedCopy.setOwner(ChapterRealmProxy.createDetachedCopy(realmSource.getOwner(), currentDepth + 1, maxDepth, cache));
    unmanagedCopy.setDuration(realmSource.getDuration());
    unmanagedCopy.setSign(realmSource.getSign());
    unmanagedCopy.setStartTime(realmSource.getStartTime());
    unmanagedCopy.setExtraInfo(realmSource.getExtraInfo());
    unmanagedCopy.setUpdateAt(realmSource.getUpdateAt());
    unmanagedCopy.setDownloadClassification(realmSource.getDownloadClassification());

    // Returns the new or refilled unmanaged object.
    return unmanagedObject;
  }

  /**
   * Wraps a freshly created row in a proxy by staging the object context for the constructor and
   * clearing it afterwards.
   */
  private static DownloadItemRealmProxy newProxyInstance(BaseRealm realm, Row row) {
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // acceptDefaultValue false and no excluded fields: defaults from the Java constructor are not
    // written into the new row.
    objectContext.set(realm,row, realm.getSchema().getColumnInfo(DownloadEntity.class), false, Collections.<String> emptyList());
    DownloadItemRealmProxy obj = new DownloadItemRealmProxy();
    // Clearing leaves the thread's context empty for the next proxy construction.
    objectContext.clear();
    return obj;
  }

  /**
   * Overwrites an existing row with every field of newObject in one builder write, links included,
   * and returns the proxy that was created for that row in copyOrUpdate.
   */
  public static DownloadEntity update(Realm realm, DownloadItemColumnInfo columnInfo,
      DownloadEntity realmObject, DownloadEntity newObject, Map<RealmModel, RealmObjectProxy> cache,
      Set<ImportFlag> flags) {
    Table table = realm.getTable(DownloadEntity.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);
    DownloadItemInterface realmObjectSource = (DownloadItemInterface) newObject;
    // The key is rewritten with the value it was found by, so the row keeps the same key.
    builder.addString(columnInfo.keyIndex, realmObjectSource.getKey());

    builder.addString(columnInfo.itemIdIndex, realmObjectSource.getItemId());
    builder.addString(columnInfo.uidIndex, realmObjectSource.getUid());
    builder.addInteger(columnInfo.currentSizeIndex, realmObjectSource.getCurrentSize());
    builder.addInteger(columnInfo.downloadStatusIndex, realmObjectSource.getDownloadStatus());
    builder.addInteger(columnInfo.downloadSpeedIndex, realmObjectSource.getDownloadSpeed());
    builder.addString(columnInfo.fileNameIndex, realmObjectSource.getFileName());
    builder.addInteger(columnInfo.fileTypeIndex, realmObjectSource.getFileType());
    builder.addInteger(columnInfo.fileSizeIndex, realmObjectSource.getFileSize());
    builder.addString(columnInfo.filePathIndex, realmObjectSource.getFilePath());
    builder.addString(columnInfo.fileGenreIndex, realmObjectSource.getFileGenre());
    builder.addString(columnInfo.fileUrlIndex, realmObjectSource.getFileUrl());
    builder.addInteger(columnInfo.videoIdIndex, realmObjectSource.getVideoId());

    DownloadParent parentObj = realmObjectSource.getParent();
    if (parentObj == null) {
      // A null link is written as null, clearing any earlier link.
      builder.addNull(columnInfo.parentIndex);
    } else {
      DownloadParent cacheparent = (DownloadParent) cache.get(parentObj);
      if (cacheparent != null) {
        builder.addObject(columnInfo.parentIndex, cacheparent);
      } else {
        // A linked parent not yet handled in this operation is copied or updated with update
        // forced to true, so nested objects with existing keys are merged too.
        builder.addObject(columnInfo.parentIndex, DownloadParentRealmProxy.copyOrUpdate(realm, (DownloadParentRealmProxy.DownloadParentColumnInfo) realm.getSchema().getColumnInfo(DownloadParent.class), parentObj, true, cache, flags));
      }
    }

    Chapter chapterObj = realmObjectSource.getOwner();
    if (chapterObj == null) {
      builder.addNull(columnInfo.chapterIndex);
    } else {
      Chapter cacheowner = (Chapter) cache.get(chapterObj);
      if (cacheowner != null) {
        builder.addObject(columnInfo.chapterIndex, cacheowner);
      } else {
        // Chapter links follow the same rule, merged with update set to true.
        builder.addObject(columnInfo.chapterIndex, ChapterRealmProxy.copyOrUpdate(realm, (ChapterRealmProxy.ChapterColumnInfo) realm.getSchema().getColumnInfo(Chapter.class), chapterObj, true, cache, flags));
      }
    }
    builder.addInteger(columnInfo.durationIndex, realmObjectSource.getDuration());
    builder.addString(columnInfo.signIndex, realmObjectSource.getSign());
    builder.addInteger(columnInfo.startTimeIndex, realmObjectSource.getStartTime());
    builder.addString(columnInfo.extraInfoIndex, realmObjectSource.getExtraInfo());
    builder.addInteger(columnInfo.updateAtIndex, realmObjectSource.getUpdateAt());
    builder.addString(columnInfo.downloadClassificationIndex, realmObjectSource.getDownloadClassification());

    // All staged columns, scalars and links, are written to the existing row in one step.
    builder.updateExistingObject();
    // Returns the proxy for the updated row rather than a new object.
    return realmObject;
  }

  /**
   * Holds the schema name of this table, which differs from the Java class name.
   */
  public static final class TableNames {
    public static final String className = "DownloadItem";
  }

  /**
   * Column indices of the "DownloadItem" table resolved by name from an open schema, copied when
   * the schema layer needs a mutable or immutable snapshot.
   */
  public static final class DownloadItemColumnInfo extends ColumnInfo {

    /**
     * Index of the primary key column, used for every key lookup in the static helpers.
     */
    public long keyIndex;

    public long itemIdIndex;

    public long uidIndex;

    public long currentSizeIndex;

    public long downloadStatusIndex;

    public long downloadSpeedIndex;

    public long fileNameIndex;

    public long fileTypeIndex;

    public long fileSizeIndex;

    public long filePathIndex;

    public long fileGenreIndex;

    public long fileUrlIndex;

    public long videoIdIndex;

    /**
     * Index of the "parent" link column.
     */
    public long parentIndex;

    /**
     * Index of the "chapter" link column, read and written by getOwner and setOwner.
     */
    public long chapterIndex;

    public long durationIndex;

    public long signIndex;

    public long startTimeIndex;

    public long extraInfoIndex;

    public long updateAtIndex;

    public long downloadClassificationIndex;

    /**
     * Highest column index in the table; OsObjectBuilder is sized with it so every column index
     * fits.
     */
    public long maxColumnIndex;

    /**
     * Looks up each column by its Java field name and its table column name, here the same
     * strings, and stores the returned indices.
     */
    public DownloadItemColumnInfo(OsSchemaInfo openSchemaInfo) {
      // Capacity for the 21 column entries added below; it matches the property count in
      // createExpectedObjectSchemaInfo.
      super(21);
      // The schema entry is found by the table name "DownloadItem", not by the Java class name.
      OsObjectSchemaInfo objectSchemaInfo = openSchemaInfo.getObjectSchemaInfo("DownloadItem");

      this.keyIndex = addColumnDetails("key", "key", objectSchemaInfo);

      this.itemIdIndex = addColumnDetails("itemId", "itemId", objectSchemaInfo);

      this.uidIndex = addColumnDetails("uid", "uid", objectSchemaInfo);

      this.currentSizeIndex = addColumnDetails("currentSize", "currentSize", objectSchemaInfo);

      this.downloadStatusIndex = addColumnDetails("downloadStatus", "downloadStatus", objectSchemaInfo);

      this.downloadSpeedIndex = addColumnDetails("downloadSpeed", "downloadSpeed", objectSchemaInfo);

      this.fileNameIndex = addColumnDetails("fileName", "fileName", objectSchemaInfo);

      this.fileTypeIndex = addColumnDetails("fileType", "fileType", objectSchemaInfo);

      this.fileSizeIndex = addColumnDetails("fileSize", "fileSize", objectSchemaInfo);

      this.filePathIndex = addColumnDetails("filePath", "filePath", objectSchemaInfo);

      this.fileGenreIndex = addColumnDetails("fileGenre", "fileGenre", objectSchemaInfo);

      this.fileUrlIndex = addColumnDetails("fileUrl", "fileUrl", objectSchemaInfo);

      this.videoIdIndex = addColumnDetails("videoId", "videoId", objectSchemaInfo);

      this.parentIndex = addColumnDetails("parent", "parent", objectSchemaInfo);

      this.chapterIndex = addColumnDetails("chapter", "chapter", objectSchemaInfo);

      this.durationIndex = addColumnDetails("duration", "duration", objectSchemaInfo);

      this.signIndex = addColumnDetails("sign", "sign", objectSchemaInfo);

      this.startTimeIndex = addColumnDetails("startTime", "startTime", objectSchemaInfo);

      this.extraInfoIndex = addColumnDetails("extraInfo", "extraInfo", objectSchemaInfo);

      this.updateAtIndex = addColumnDetails("updateAt", "updateAt", objectSchemaInfo);

      this.downloadClassificationIndex = addColumnDetails("downloadClassification", "downloadClassification", objectSchemaInfo);

      // Read last, after every column has been registered.
      this.maxColumnIndex = objectSchemaInfo.getMaxColumnIndex();
    }

    /**
     * Copy constructor used for snapshots; the mutable flag goes to the base class and the indices
     * are copied by copy(src, this).
     */
    public DownloadItemColumnInfo(ColumnInfo src, boolean mutable) {
      super(src, mutable);
      // Without this copy the new instance would keep Java's default 0 for every index, pointing
      // all accessors at the first column.
      copy(src, this);
    }

    @Override
    public final ColumnInfo copy(boolean mutable) {
      return new DownloadItemColumnInfo(this, mutable);
    }

    @Override
    public final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
      final DownloadItemColumnInfo src = (DownloadItemColumnInfo) rawSrc;
      final DownloadItemColumnInfo dst = (DownloadItemColumnInfo) rawDst;
      dst.keyIndex = src.keyIndex;
      dst.itemIdIndex = src.itemIdIndex;
      dst.uidIndex = src.uidIndex;
      dst.currentSizeIndex = src.currentSizeIndex;
      dst.downloadStatusIndex = src.downloadStatusIndex;
      dst.downloadSpeedIndex = src.downloadSpeedIndex;
      dst.fileNameIndex = src.fileNameIndex;
      dst.fileTypeIndex = src.fileTypeIndex;
      dst.fileSizeIndex = src.fileSizeIndex;
      dst.filePathIndex = src.filePathIndex;
      dst.fileGenreIndex = src.fileGenreIndex;
      dst.fileUrlIndex = src.fileUrlIndex;
      dst.videoIdIndex = src.videoIdIndex;
      dst.parentIndex = src.parentIndex;
      dst.chapterIndex = src.chapterIndex;
      dst.durationIndex = src.durationIndex;
      dst.signIndex = src.signIndex;
      dst.startTimeIndex = src.startTimeIndex;
      dst.extraInfoIndex = src.extraInfoIndex;
      dst.updateAtIndex = src.updateAtIndex;
      dst.downloadClassificationIndex = src.downloadClassificationIndex;
      dst.maxColumnIndex = src.maxColumnIndex;
    }
  }
}
