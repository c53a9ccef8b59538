/*
 * Backs DfDatabase with a SQLite schema of five tables and provides four lazily built DAO
 * implementations over it. createOpenHelper wires a RoomOpenHelper delegate that creates, drops
 * and validates the tables at schema version 11. The base class opens the helper it returns, and
 * onOpen then stores the live connection and starts change tracking. The same five table names
 * appear in the create, drop, validate, clear and invalidation-tracker steps, so adding or
 * renaming a table means editing each of them together. DAO accessors build their implementation
 * on first use and cache it for the life of this database object.
 */
package com.calvarix.dflowslope.android.room.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.calvarix.dflowslope.android.room.dao.PermissionDivisionDao;
import com.calvarix.dflowslope.android.room.dao.PermissionDivisionDao_Impl;
import com.calvarix.dflowslope.android.room.dao.SessionTokenDao;
import com.calvarix.dflowslope.android.room.dao.SessionTokenDao_Impl;
import com.calvarix.dflowslope.android.room.dao.document.DocumentDownloadDao;
import com.calvarix.dflowslope.android.room.dao.document.DocumentDownloadDao_Impl;
import com.calvarix.dflowslope.android.room.dao.document.DocumentUploadDao;
import com.calvarix.dflowslope.android.room.dao.document.DocumentUploadDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class DfDatabase_Impl extends DfDatabase {
  /**
   * Each DAO field is volatile so that the unsynchronized null check in its accessor sees a fully
   * built instance published by another thread; each field stays null until its accessor is first
   * called.
   */
  private volatile DocumentDownloadDao _documentDownloadDao;

  private volatile DocumentUploadDao _documentUploadDao;

  private volatile PermissionDivisionDao _permissionDivisionDao;

  private volatile SessionTokenDao _sessionTokenDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 11 is the schema version RoomOpenHelper compares with the on-disk version
    // when opening. The two strings after the delegate are the current and legacy identity hashes
    // it checks against room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column except _id is NOT NULL, and onValidateSchema lists the same 21 columns, so
        // a change here must be repeated there or opening an existing database fails validation.
        // ROOT_ID here is TEXT, while root_id in document_download and document_upload is INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `document_room` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ASSET_URL` TEXT NOT NULL, `ASSET_SUMMARY` TEXT NOT NULL, `ASSET_TYPE` TEXT NOT NULL, `DOC_SERVER_NAME` TEXT NOT NULL, `ERROR_MESSAGE` TEXT NOT NULL, `ROOT` TEXT NOT NULL, `ROOT_ID` TEXT NOT NULL, `SERVICE_CODE` TEXT NOT NULL, `UPLOAD_DIR_PATH` TEXT NOT NULL, `SCHEDULED` INTEGER NOT NULL, `UPLOADED` INTEGER NOT NULL, `DOWNLOADED` INTEGER NOT NULL, `BIT_FLAG` INTEGER NOT NULL, `CREATED_FOR` INTEGER NOT NULL, `SERVER_ID` INTEGER NOT NULL, `UPLOAD_TRIES` INTEGER NOT NULL, `LASTACCESSED_DTS` INTEGER NOT NULL, `ANNOTATION_STATUS` INTEGER NOT NULL, `ANNOTATED_TAG` TEXT NOT NULL, `CREATED_DTS` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `document_download` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `root` TEXT NOT NULL, `root_id` INTEGER NOT NULL, `queued` INTEGER NOT NULL, `status` INTEGER NOT NULL, `service_code` TEXT NOT NULL, `status_message` TEXT NOT NULL, `lp_document_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `document_upload` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `comments` TEXT NOT NULL, `content_type` TEXT NOT NULL, `file_extension` TEXT NOT NULL, `file_name` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `root` TEXT NOT NULL, `root_id` INTEGER NOT NULL, `service_code` TEXT NOT NULL, `signed_upload_url` TEXT NOT NULL, `cloud_file_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `upload_path` TEXT NOT NULL, `local_file_name` TEXT NOT NULL, `queued` INTEGER NOT NULL, `status` INTEGER NOT NULL, `status_message` TEXT NOT NULL)");
        // Unlike the three tables above, the id here and in session_token has no NOT NULL. That is
        // why validation expects notNull false for exactly these two id columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `permission_division` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `permission` TEXT NOT NULL, `division_id` INTEGER NOT NULL, `division_name` TEXT NOT NULL, `token` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `session_token` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uuid` TEXT NOT NULL)");
        // room_master_table holds a single row with id 42. INSERT OR REPLACE overwrites that row
        // on each create, so the stored hash equals the first hash literal passed to
        // RoomOpenHelper below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5fe08131d01bc0072cc0e1cc3779fa64')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the five entity tables are dropped; room_master_table is left in place. Registered
        // callbacks are told about the destructive migration after the drops.
        _db.execSQL("DROP TABLE IF EXISTS `document_room`");
        _db.execSQL("DROP TABLE IF EXISTS `document_download`");
        _db.execSQL("DROP TABLE IF EXISTS `document_upload`");
        _db.execSQL("DROP TABLE IF EXISTS `permission_division`");
        _db.execSQL("DROP TABLE IF EXISTS `session_token`");
        // mCallbacks is null when no callbacks were registered, so each notification loop guards
        // against that first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables has built the schema, so callbacks can already use the
        // tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker is initialised and before callbacks run, so
        // code reached from either already finds this database holding an open connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears any FTS synchronisation triggers before migration steps touch the tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table's expected shape is compared with TableInfo.read from the live database, in
        // the same order as createAllTables. The first mismatch returns a failing result with both
        // descriptions, and later tables are not checked. In each Column, the boolean is notNull,
        // the integer is the column's position in the primary key (1 for the key column, 0
        // otherwise), and no default values are declared. The map capacity, 21, equals the column
        // count.
        final HashMap<String, TableInfo.Column> _columnsDocumentRoom = new HashMap<String, TableInfo.Column>(21);
        _columnsDocumentRoom.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentRoom.put("ASSET_URL", new TableInfo.Column("ASSET_URL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentRoom.put("ASSET_SUMMARY", new TableInfo.Column("ASSET_SUMMARY", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentRoom.put("ASSET_TYPE", new TableInfo.Column("ASSET_TYPE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentRoom.put("DOC_SERVER_NAME", new TableInfo.Column("DOC_SERVER_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentRoom.put("ERROR_MESSAGE", new TableInfo.Column("ERROR_MESSAGE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentRoom.put("ROOT", new TableInfo.Column("ROOT", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentRoom.put("ROOT_ID", new TableInfo.Column("ROOT_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentRoom.put("SERVICE_CODE", new TableInfo.Column("SERVICE_CODE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentRoom.put("UPLOAD_DIR_PATH", new TableInfo.Column("UPLOAD_DIR_PATH", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentRoom.put("SCHEDULED", new TableInfo.Column("SCHEDULED", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentRoom.put("UPLOADED", new TableInfo.Column("UPLOADED", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentRoom.put("DOWNLOADED", new TableInfo.Column("DOWNLOADED", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentRoom.put("BIT_FLAG", new TableInfo.Column("BIT_FLAG", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentRoom.put("CREATED_FOR", new TableInfo.Column("CREATED_FOR", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentRoom.put("SERVER_ID", new TableInfo.Column("SERVER_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentRoom.put("UPLOAD_TRIES", new TableInfo.Column("UPLOAD_TRIES", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentRoom.put("LASTACCESSED_DTS", new TableInfo.Column("LASTACCESSED_DTS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentRoom.put("ANNOTATION_STATUS", new TableInfo.Column("ANNOTATION_STATUS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentRoom.put("ANNOTATED_TAG", new TableInfo.Column("ANNOTATED_TAG", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentRoom.put("CREATED_DTS", new TableInfo.Column("CREATED_DTS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The empty sets declare that this table has no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocumentRoom = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDocumentRoom = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDocumentRoom = new TableInfo("document_room", _columnsDocumentRoom, _foreignKeysDocumentRoom, _indicesDocumentRoom);
        final TableInfo _existingDocumentRoom = TableInfo.read(_db, "document_room");
        // Example: if the stored table had ROOT_ID as INTEGER, equals fails here and the message
        // shows the Expected and Found layouts. RoomOpenHelper reports this as an error instead of
        // opening the database.
        if (! _infoDocumentRoom.equals(_existingDocumentRoom)) {
          return new RoomOpenHelper.ValidationResult(false, "document_room(com.calvarix.dflowslope.android.db.DfAndroidDatabase).\n"
                  + " Expected:\n" + _infoDocumentRoom + "\n"
                  + " Found:\n" + _existingDocumentRoom);
        }
        // Eight columns, one for each column in the document_download create statement; root_id is
        // INTEGER here.
        final HashMap<String, TableInfo.Column> _columnsDocumentDownload = new HashMap<String, TableInfo.Column>(8);
        _columnsDocumentDownload.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentDownload.put("root", new TableInfo.Column("root", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentDownload.put("root_id", new TableInfo.Column("root_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentDownload.put("queued", new TableInfo.Column("queued", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentDownload.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentDownload.put("service_code", new TableInfo.Column("service_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentDownload.put("status_message", new TableInfo.Column("status_message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentDownload.put("lp_document_id", new TableInfo.Column("lp_document_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocumentDownload = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDocumentDownload = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDocumentDownload = new TableInfo("document_download", _columnsDocumentDownload, _foreignKeysDocumentDownload, _indicesDocumentDownload);
        final TableInfo _existingDocumentDownload = TableInfo.read(_db, "document_download");
        if (! _infoDocumentDownload.equals(_existingDocumentDownload)) {
          return new RoomOpenHelper.ValidationResult(false, "document_download(com.calvarix.dflowslope.android.room.entity.document.DocumentDownload).\n"
                  + " Expected:\n" + _infoDocumentDownload + "\n"
                  + " Found:\n" + _existingDocumentDownload);
        }
        // Seventeen columns, matching the document_upload create statement column for column; all
        // are NOT NULL except the key.
        final HashMap<String, TableInfo.Column> _columnsDocumentUpload = new HashMap<String, TableInfo.Column>(17);
        _columnsDocumentUpload.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentUpload.put("comments", new TableInfo.Column("comments", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentUpload.put("content_type", new TableInfo.Column("content_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentUpload.put("file_extension", new TableInfo.Column("file_extension", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentUpload.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentUpload.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentUpload.put("root", new TableInfo.Column("root", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentUpload.put("root_id", new TableInfo.Column("root_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentUpload.put("service_code", new TableInfo.Column("service_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentUpload.put("signed_upload_url", new TableInfo.Column("signed_upload_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentUpload.put("cloud_file_id", new TableInfo.Column("cloud_file_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentUpload.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentUpload.put("upload_path", new TableInfo.Column("upload_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentUpload.put("local_file_name", new TableInfo.Column("local_file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentUpload.put("queued", new TableInfo.Column("queued", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentUpload.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentUpload.put("status_message", new TableInfo.Column("status_message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocumentUpload = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDocumentUpload = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDocumentUpload = new TableInfo("document_upload", _columnsDocumentUpload, _foreignKeysDocumentUpload, _indicesDocumentUpload);
        final TableInfo _existingDocumentUpload = TableInfo.read(_db, "document_upload");
        if (! _infoDocumentUpload.equals(_existingDocumentUpload)) {
          return new RoomOpenHelper.ValidationResult(false, "document_upload(com.calvarix.dflowslope.android.room.entity.document.DocumentUpload).\n"
                  + " Expected:\n" + _infoDocumentUpload + "\n"
                  + " Found:\n" + _existingDocumentUpload);
        }
        // Five columns, of which only id is nullable, mirroring the permission_division create
        // statement.
        final HashMap<String, TableInfo.Column> _columnsPermissionDivision = new HashMap<String, TableInfo.Column>(5);
        // notNull is false because the create statement omits NOT NULL on this key; setting it to
        // true would fail validation against tables built by createAllTables.
        _columnsPermissionDivision.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPermissionDivision.put("permission", new TableInfo.Column("permission", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPermissionDivision.put("division_id", new TableInfo.Column("division_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPermissionDivision.put("division_name", new TableInfo.Column("division_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPermissionDivision.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPermissionDivision = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPermissionDivision = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPermissionDivision = new TableInfo("permission_division", _columnsPermissionDivision, _foreignKeysPermissionDivision, _indicesPermissionDivision);
        final TableInfo _existingPermissionDivision = TableInfo.read(_db, "permission_division");
        if (! _infoPermissionDivision.equals(_existingPermissionDivision)) {
          return new RoomOpenHelper.ValidationResult(false, "permission_division(com.calvarix.dflowslope.android.room.entity.PermissionDivision).\n"
                  + " Expected:\n" + _infoPermissionDivision + "\n"
                  + " Found:\n" + _existingPermissionDivision);
        }
        final HashMap<String, TableInfo.Column> _columnsSessionToken = new HashMap<String, TableInfo.Column>(2);
        // Same nullable key as permission_division, for the same reason.
        _columnsSessionToken.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSessionToken.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSessionToken = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSessionToken = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSessionToken = new TableInfo("session_token", _columnsSessionToken, _foreignKeysSessionToken, _indicesSessionToken);
        final TableInfo _existingSessionToken = TableInfo.read(_db, "session_token");
        if (! _infoSessionToken.equals(_existingSessionToken)) {
          return new RoomOpenHelper.ValidationResult(false, "session_token(com.calvarix.dflowslope.android.room.entity.SessionToken).\n"
                  + " Expected:\n" + _infoSessionToken + "\n"
                  + " Found:\n" + _existingSessionToken);
        }
        // Reached only when all five tables match their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5fe08131d01bc0072cc0e1cc3779fa64", "62242aa8a81fccaff7949c4fb7ca562b");
    // The database file name and the open callback are bundled for the factory supplied in the
    // configuration, which chooses the concrete SQLite helper. The helper is returned without
    // being opened; the database is opened when a readable or writable connection is first
    // requested.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Clearing is blocking work, so calls on the main thread are rejected unless the builder
    // allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five DELETEs run in one transaction, so either every table is emptied or, on failure,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `document_room`");
      _db.execSQL("DELETE FROM `document_download`");
      _db.execSQL("DELETE FROM `document_upload`");
      _db.execSQL("DELETE FROM `permission_division`");
      _db.execSQL("DELETE FROM `session_token`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction, so it is skipped when an outer transaction
      // is still open, for example when clearAllTables is called from within another transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty. The tracker watches the
    // five tables by name and reports changes to observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "document_room","document_download","document_upload","permission_division","session_token");
  }

  @Override
  public DocumentDownloadDao documentDownloadDao() {
    // Double-checked locking: the first read skips the lock once the instance exists. The second
    // check inside the lock stops two threads from both building an implementation, so every call
    // returns the same instance.
    if (_documentDownloadDao != null) {
      return _documentDownloadDao;
    } else {
      synchronized(this) {
        if(_documentDownloadDao == null) {
          _documentDownloadDao = new DocumentDownloadDao_Impl(this);
        }
        // Returned inside the lock, so the caller gets the instance this thread either built or
        // found already set.
        return _documentDownloadDao;
      }
    }
  }

  @Override
  public DocumentUploadDao documentUploadDao() {
    // Same lazy, once-only creation as documentDownloadDao, guarded by the same monitor on this
    // database object.
    if (_documentUploadDao != null) {
      return _documentUploadDao;
    } else {
      synchronized(this) {
        if(_documentUploadDao == null) {
          _documentUploadDao = new DocumentUploadDao_Impl(this);
        }
        return _documentUploadDao;
      }
    }
  }

  @Override
  public PermissionDivisionDao permissionDivisionDao() {
    // Same lazy, once-only creation, sharing the database object's monitor with the other
    // accessors.
    if (_permissionDivisionDao != null) {
      return _permissionDivisionDao;
    } else {
      synchronized(this) {
        if(_permissionDivisionDao == null) {
          _permissionDivisionDao = new PermissionDivisionDao_Impl(this);
        }
        return _permissionDivisionDao;
      }
    }
  }

  @Override
  public SessionTokenDao sessionTokenDao() {
    // Same lazy, once-only creation; the instance, once set, is never replaced for the life of
    // this database object.
    if (_sessionTokenDao != null) {
      return _sessionTokenDao;
    } else {
      synchronized(this) {
        if(_sessionTokenDao == null) {
          _sessionTokenDao = new SessionTokenDao_Impl(this);
        }
        return _sessionTokenDao;
      }
    }
  }
}
