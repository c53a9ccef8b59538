/*
 * Stores DocumentUpload records in the document_upload table and reads them back through Room and
 * SQLite. The constructor builds three statement adapters: insert, delete by id and full-row
 * update. Each write method runs one of these inside its own transaction on the shared database.
 * Each one-shot read takes a pooled RoomSQLiteQuery, binds the caller's arguments, walks a Cursor
 * and copies the 17 columns of each row into a new DocumentUpload, then closes the cursor and
 * releases the query. The two LiveData reads keep their bound query and re-run it whenever the
 * table changes, so observers see fresh results after each committed write.
 */
package com.calvarix.dflowslope.android.room.dao.document;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calvarix.dflowslope.android.room.entity.document.DocumentUpload;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements DocumentUploadDao on a single RoomDatabase. An instance holds no row data, only the
 * database and the three adapters, so it can serve any number of calls.
 */
@SuppressWarnings("unchecked")
public final class DocumentUploadDao_Impl implements DocumentUploadDao {
  /**
   * Database that every method opens transactions and cursors on. Writes committed through it are
   * reported to its invalidation tracker, which is what makes the LiveData queries below refresh.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole DocumentUpload as a new row for insert and bulkInsert. The ids it hands back
   * are the row ids SQLite stored for each new row.
   */
  private final EntityInsertionAdapter<DocumentUpload> __insertionAdapterOfDocumentUpload;

  /**
   * Deletes by id only: every other field of the passed object is ignored, so an out-of-date copy
   * still removes the current row that has the same id.
   */
  private final EntityDeletionOrUpdateAdapter<DocumentUpload> __deletionAdapterOfDocumentUpload;

  /**
   * Rewrites all 17 columns of the row whose id matches. Fields left null or zero in the object
   * overwrite what is stored, so the object passed should be a complete record, for example one
   * obtained from selectById.
   */
  private final EntityDeletionOrUpdateAdapter<DocumentUpload> __updateAdapterOfDocumentUpload;

  /**
   * Only stores the database and builds the adapters; no SQL runs here, as statements execute only
   * when a DAO method calls an adapter.
   */
  public DocumentUploadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDocumentUpload = new EntityInsertionAdapter<DocumentUpload>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash, such as an id already in the table, fail the
        // statement with an exception instead of replacing the row. The id goes through nullif(?,
        // 0), so an id of 0 is stored as NULL, which lets SQLite pick the key when id is the
        // table's integer primary key. Any other id, say 42, is inserted as 42. The Nth column
        // listed here takes parameter N in bind, so a column added or moved must change in both
        // places.
        return "INSERT OR ABORT INTO `document_upload` (`id`,`comments`,`content_type`,`file_extension`,`file_name`,`file_size`,`root`,`root_id`,`service_code`,`signed_upload_url`,`cloud_file_id`,`timestamp`,`upload_path`,`local_file_name`,`queued`,`status`,`status_message`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocumentUpload value) {
        // Parameter 1 feeds nullif, so an object whose id is still 0 gets a key chosen by the
        // database rather than 0.
        stmt.bindLong(1, value.getId());
        if (value.getComments() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getComments());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContentType());
        }
        if (value.getFileExt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileExt());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileName());
        }
        stmt.bindLong(6, value.getFileSize());
        if (value.getRoot() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRoot());
        }
        stmt.bindLong(8, value.getRootId());
        if (value.getServiceCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getServiceCode());
        }
        // Parameters 10 and 11 take the signed upload URL and the cloud file id. Either may be
        // null and is then stored as NULL, so a record can be inserted before it carries them.
        if (value.getS3SignedUploadUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getS3SignedUploadUrl());
        }
        if (value.getS3CloudFileId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getS3CloudFileId());
        }
        // The timestamp is bound as a long unchanged, and the reads below take it back with
        // getLong, so the full value round-trips.
        stmt.bindLong(12, value.getTimestamp());
        if (value.getUploadPath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUploadPath());
        }
        if (value.getLocalFileName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLocalFileName());
        }
        // queued and status are stored as plain integers. getNextInQueue later matches queued
        // against exactly 1, so only that value puts a row in the queue those reads return.
        stmt.bindLong(15, value.getQueued());
        stmt.bindLong(16, value.getStatus());
        if (value.getStatusMessage() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getStatusMessage());
        }
      }
    };
    // Removes the row whose id equals the object's id. An id that matches no row changes nothing
    // and raises no error.
    this.__deletionAdapterOfDocumentUpload = new EntityDeletionOrUpdateAdapter<DocumentUpload>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `document_upload` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocumentUpload value) {
        // Only the id is bound, so an object whose id is still 0 matches nothing unless a row
        // really was stored with id 0.
        stmt.bindLong(1, value.getId());
      }
    };
    // Uses the same 17-column layout as the insert adapter, plus an 18th parameter for the WHERE
    // clause.
    this.__updateAdapterOfDocumentUpload = new EntityDeletionOrUpdateAdapter<DocumentUpload>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT turns a constraint clash into an exception rather than a silent skip. Unlike
        // the insert, the id is bound as it is, with no nullif, so SET writes back the same id the
        // WHERE clause selects by.
        return "UPDATE OR ABORT `document_upload` SET `id` = ?,`comments` = ?,`content_type` = ?,`file_extension` = ?,`file_name` = ?,`file_size` = ?,`root` = ?,`root_id` = ?,`service_code` = ?,`signed_upload_url` = ?,`cloud_file_id` = ?,`timestamp` = ?,`upload_path` = ?,`local_file_name` = ?,`queued` = ?,`status` = ?,`status_message` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocumentUpload value) {
        // Parameter 1 sets id to the object's own id, and parameter 18 finds the row by that same
        // id. The update therefore never moves a row to a new key; it only rewrites the other
        // columns.
        stmt.bindLong(1, value.getId());
        if (value.getComments() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getComments());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContentType());
        }
        if (value.getFileExt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileExt());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileName());
        }
        // Apart from parameter 18, the positions here match the insert adapter exactly, so a
        // column added to one statement must be added to the other at the same place.
        stmt.bindLong(6, value.getFileSize());
        if (value.getRoot() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRoot());
        }
        stmt.bindLong(8, value.getRootId());
        if (value.getServiceCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getServiceCode());
        }
        if (value.getS3SignedUploadUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getS3SignedUploadUrl());
        }
        if (value.getS3CloudFileId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getS3CloudFileId());
        }
        stmt.bindLong(12, value.getTimestamp());
        if (value.getUploadPath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUploadPath());
        }
        if (value.getLocalFileName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLocalFileName());
        }
        // queued is copied over as given, so an update that changes it moves a record into or out
        // of the queue that getNextInQueue reads.
        stmt.bindLong(15, value.getQueued());
        stmt.bindLong(16, value.getStatus());
        if (value.getStatusMessage() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getStatusMessage());
        }
        // Parameter 18 is the WHERE id. If no row has it, the statement changes nothing and update
        // reports 0.
        stmt.bindLong(18, value.getId());
      }
    };
  }

  /**
   * Runs the insert inside its own transaction. If insertAndReturnId throws,
   * setTransactionSuccessful is skipped and endTransaction in the finally block rolls the write
   * back. The result is the row id of the new row, for example the key SQLite picked when the
   * object's id was 0.
   */
  @Override
  public long insert(final DocumentUpload model) {
    // Room's guard that fails fast when this blocking call is made inside a suspending (coroutine)
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds the model and runs the INSERT. An OR ABORT conflict surfaces here as an
      // exception thrown out of this method.
      long _result = __insertionAdapterOfDocumentUpload.insertAndReturnId(model);
      // Must come after the insert and before endTransaction; without it, endTransaction rolls
      // back even though the insert succeeded.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and failure, committing or rolling back, and closes the transaction
      // begun above so begin and end calls stay paired.
      __db.endTransaction();
    }
  }

  /**
   * Inserts every model in one transaction, so either all rows are written or none are when any
   * single insert fails the OR ABORT check. An empty list writes nothing and yields an empty list.
   */
  @Override
  public List<Long> bulkInsert(final List<? extends DocumentUpload> models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one id per model, in input order; all the inserts run under the same transaction.
      List<Long> _result = __insertionAdapterOfDocumentUpload.insertAndReturnIdsList(models);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes one row by id within its own transaction. A model whose id matches no row leaves the
   * table as it is.
   */
  @Override
  public void delete(final DocumentUpload model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE. The count of removed rows it produces is not
      // passed back by this void method.
      __deletionAdapterOfDocumentUpload.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each model's row by id in one transaction, so a failure part-way through rolls back
   * the earlier deletes too. Nothing is returned, so callers cannot tell how many of the ids
   * matched.
   */
  @Override
  public void bulkDelete(final List<? extends DocumentUpload> models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE once per model in list order. An empty list runs nothing but still opens
      // and commits a transaction.
      __deletionAdapterOfDocumentUpload.handleMultiple(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns, as a boxed Integer, the number of rows whose id matched, or 0 when none did. _total
   * starts at 0 and receives a single handle result, so it equals that result.
   */
  @Override
  public Integer update(final DocumentUpload model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows the UPDATE changed, as counted by SQLite for that
      // statement.
      _total +=__updateAdapterOfDocumentUpload.handle(model);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Looks up one row by id outside any transaction, returning null when no row has that id.
   */
  @Override
  public DocumentUpload selectById(final long id) {
    final String _sql = "SELECT * FROM document_upload WHERE id = ?";
    // Borrows a query object sized for one argument from Room's pool. It goes back to the pool
    // only through release in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used as returned, without first copying it into memory. null means
    // no cancellation signal, so the query runs to completion.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query, so SELECT * works whatever the
      // table's column order is. A missing column throws IllegalArgumentException before any row
      // is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfFileExt = CursorUtil.getColumnIndexOrThrow(_cursor, "file_extension");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "root");
      final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "root_id");
      final int _cursorIndexOfServiceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "service_code");
      final int _cursorIndexOfS3SignedUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "signed_upload_url");
      final int _cursorIndexOfS3CloudFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_file_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfUploadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_path");
      final int _cursorIndexOfLocalFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "local_file_name");
      final int _cursorIndexOfQueued = CursorUtil.getColumnIndexOrThrow(_cursor, "queued");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "status_message");
      final DocumentUpload _result;
      // Only the first row is read; matching on id gives at most one row in practice, and an empty
      // cursor yields null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpComments;
        // String columns go through isNull first and map SQL NULL to a Java null, mirroring how
        // bind stores a null string as NULL.
        if (_cursor.isNull(_cursorIndexOfComments)) {
          _tmpComments = null;
        } else {
          _tmpComments = _cursor.getString(_cursorIndexOfComments);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpFileExt;
        if (_cursor.isNull(_cursorIndexOfFileExt)) {
          _tmpFileExt = null;
        } else {
          _tmpFileExt = _cursor.getString(_cursorIndexOfFileExt);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final int _tmpFileSize;
        _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
        final String _tmpRoot;
        if (_cursor.isNull(_cursorIndexOfRoot)) {
          _tmpRoot = null;
        } else {
          _tmpRoot = _cursor.getString(_cursorIndexOfRoot);
        }
        final int _tmpRootId;
        _tmpRootId = _cursor.getInt(_cursorIndexOfRootId);
        final String _tmpServiceCode;
        if (_cursor.isNull(_cursorIndexOfServiceCode)) {
          _tmpServiceCode = null;
        } else {
          _tmpServiceCode = _cursor.getString(_cursorIndexOfServiceCode);
        }
        final String _tmpS3SignedUploadUrl;
        if (_cursor.isNull(_cursorIndexOfS3SignedUploadUrl)) {
          _tmpS3SignedUploadUrl = null;
        } else {
          _tmpS3SignedUploadUrl = _cursor.getString(_cursorIndexOfS3SignedUploadUrl);
        }
        final String _tmpS3CloudFileId;
        if (_cursor.isNull(_cursorIndexOfS3CloudFileId)) {
          _tmpS3CloudFileId = null;
        } else {
          _tmpS3CloudFileId = _cursor.getString(_cursorIndexOfS3CloudFileId);
        }
        final long _tmpTimestamp;
        // Apart from id, the timestamp is the only numeric column read as a long; the other
        // numeric columns are read with getInt.
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpUploadPath;
        if (_cursor.isNull(_cursorIndexOfUploadPath)) {
          _tmpUploadPath = null;
        } else {
          _tmpUploadPath = _cursor.getString(_cursorIndexOfUploadPath);
        }
        final String _tmpLocalFileName;
        if (_cursor.isNull(_cursorIndexOfLocalFileName)) {
          _tmpLocalFileName = null;
        } else {
          _tmpLocalFileName = _cursor.getString(_cursorIndexOfLocalFileName);
        }
        final int _tmpQueued;
        _tmpQueued = _cursor.getInt(_cursorIndexOfQueued);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpStatusMessage;
        if (_cursor.isNull(_cursorIndexOfStatusMessage)) {
          _tmpStatusMessage = null;
        } else {
          _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
        }
        // Arguments follow the DocumentUpload constructor's parameter order, which here mirrors
        // the column list. Reordering that constructor means changing this call in all six places
        // in this class that build a DocumentUpload.
        _result = new DocumentUpload(_tmpId,_tmpComments,_tmpContentType,_tmpFileExt,_tmpFileName,_tmpFileSize,_tmpRoot,_tmpRootId,_tmpServiceCode,_tmpS3SignedUploadUrl,_tmpS3CloudFileId,_tmpTimestamp,_tmpUploadPath,_tmpLocalFileName,_tmpQueued,_tmpStatus,_tmpStatusMessage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both steps run even when
      // getColumnIndexOrThrow or a getter throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one row for the given service whose queued value is 1, or null when that service has
   * none queued. With no ORDER BY, SQLite may return any matching row, so callers cannot rely on
   * which queued row they receive.
   */
  @Override
  public DocumentUpload getNextInQueue(final String serviceCode) {
    // The same SQL text appears in getNextInQueueLive. Changing the selection in one without the
    // other makes the live and one-shot results differ.
    final String _sql = "SELECT * FROM document_upload WHERE service_code = ? AND queued = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null service code is bound as NULL, and service_code = NULL is never true in SQL, so the
    // method then always returns null.
    if (serviceCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfFileExt = CursorUtil.getColumnIndexOrThrow(_cursor, "file_extension");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "root");
      final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "root_id");
      final int _cursorIndexOfServiceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "service_code");
      final int _cursorIndexOfS3SignedUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "signed_upload_url");
      final int _cursorIndexOfS3CloudFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_file_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfUploadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_path");
      final int _cursorIndexOfLocalFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "local_file_name");
      final int _cursorIndexOfQueued = CursorUtil.getColumnIndexOrThrow(_cursor, "queued");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "status_message");
      final DocumentUpload _result;
      // LIMIT 1 leaves at most one row in the cursor, so moveToFirst alone decides between a
      // record and null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpComments;
        if (_cursor.isNull(_cursorIndexOfComments)) {
          _tmpComments = null;
        } else {
          _tmpComments = _cursor.getString(_cursorIndexOfComments);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpFileExt;
        if (_cursor.isNull(_cursorIndexOfFileExt)) {
          _tmpFileExt = null;
        } else {
          _tmpFileExt = _cursor.getString(_cursorIndexOfFileExt);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final int _tmpFileSize;
        _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
        final String _tmpRoot;
        if (_cursor.isNull(_cursorIndexOfRoot)) {
          _tmpRoot = null;
        } else {
          _tmpRoot = _cursor.getString(_cursorIndexOfRoot);
        }
        final int _tmpRootId;
        _tmpRootId = _cursor.getInt(_cursorIndexOfRootId);
        final String _tmpServiceCode;
        if (_cursor.isNull(_cursorIndexOfServiceCode)) {
          _tmpServiceCode = null;
        } else {
          _tmpServiceCode = _cursor.getString(_cursorIndexOfServiceCode);
        }
        final String _tmpS3SignedUploadUrl;
        if (_cursor.isNull(_cursorIndexOfS3SignedUploadUrl)) {
          _tmpS3SignedUploadUrl = null;
        } else {
          _tmpS3SignedUploadUrl = _cursor.getString(_cursorIndexOfS3SignedUploadUrl);
        }
        final String _tmpS3CloudFileId;
        if (_cursor.isNull(_cursorIndexOfS3CloudFileId)) {
          _tmpS3CloudFileId = null;
        } else {
          _tmpS3CloudFileId = _cursor.getString(_cursorIndexOfS3CloudFileId);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpUploadPath;
        if (_cursor.isNull(_cursorIndexOfUploadPath)) {
          _tmpUploadPath = null;
        } else {
          _tmpUploadPath = _cursor.getString(_cursorIndexOfUploadPath);
        }
        final String _tmpLocalFileName;
        if (_cursor.isNull(_cursorIndexOfLocalFileName)) {
          _tmpLocalFileName = null;
        } else {
          _tmpLocalFileName = _cursor.getString(_cursorIndexOfLocalFileName);
        }
        final int _tmpQueued;
        // For any row this query returns, queued is 1, because the WHERE clause has already
        // filtered on it.
        _tmpQueued = _cursor.getInt(_cursorIndexOfQueued);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpStatusMessage;
        if (_cursor.isNull(_cursorIndexOfStatusMessage)) {
          _tmpStatusMessage = null;
        } else {
          _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
        }
        _result = new DocumentUpload(_tmpId,_tmpComments,_tmpContentType,_tmpFileExt,_tmpFileName,_tmpFileSize,_tmpRoot,_tmpRootId,_tmpServiceCode,_tmpS3SignedUploadUrl,_tmpS3CloudFileId,_tmpTimestamp,_tmpUploadPath,_tmpLocalFileName,_tmpQueued,_tmpStatus,_tmpStatusMessage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable form of getNextInQueue. The query is bound once here, then re-run whenever the
   * document_upload table changes while the LiveData has active observers, and each run emits the
   * first queued row or null.
   */
  @Override
  public LiveData<DocumentUpload> getNextInQueueLive(final String serviceCode) {
    final String _sql = "SELECT * FROM document_upload WHERE service_code = ? AND queued = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The bound service code is fixed for the life of this LiveData; watching a different service
    // needs a new call.
    if (serviceCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceCode);
    }
    // Registers interest only in document_upload, so writes to other tables do not re-run the
    // query. false means each run is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"document_upload"}, false, new Callable<DocumentUpload>() {
      @Override
      public DocumentUpload call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
          final int _cursorIndexOfFileExt = CursorUtil.getColumnIndexOrThrow(_cursor, "file_extension");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
          final int _cursorIndexOfRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "root");
          final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "root_id");
          final int _cursorIndexOfServiceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "service_code");
          final int _cursorIndexOfS3SignedUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "signed_upload_url");
          final int _cursorIndexOfS3CloudFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_file_id");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUploadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_path");
          final int _cursorIndexOfLocalFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "local_file_name");
          final int _cursorIndexOfQueued = CursorUtil.getColumnIndexOrThrow(_cursor, "queued");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "status_message");
          final DocumentUpload _result;
          // An empty result posts null to observers, for example once the last queued row of this
          // service is unqueued or deleted.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpComments;
            if (_cursor.isNull(_cursorIndexOfComments)) {
              _tmpComments = null;
            } else {
              _tmpComments = _cursor.getString(_cursorIndexOfComments);
            }
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            final String _tmpFileExt;
            if (_cursor.isNull(_cursorIndexOfFileExt)) {
              _tmpFileExt = null;
            } else {
              _tmpFileExt = _cursor.getString(_cursorIndexOfFileExt);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpFileSize;
            _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
            final String _tmpRoot;
            if (_cursor.isNull(_cursorIndexOfRoot)) {
              _tmpRoot = null;
            } else {
              _tmpRoot = _cursor.getString(_cursorIndexOfRoot);
            }
            final int _tmpRootId;
            _tmpRootId = _cursor.getInt(_cursorIndexOfRootId);
            final String _tmpServiceCode;
            if (_cursor.isNull(_cursorIndexOfServiceCode)) {
              _tmpServiceCode = null;
            } else {
              _tmpServiceCode = _cursor.getString(_cursorIndexOfServiceCode);
            }
            final String _tmpS3SignedUploadUrl;
            if (_cursor.isNull(_cursorIndexOfS3SignedUploadUrl)) {
              _tmpS3SignedUploadUrl = null;
            } else {
              _tmpS3SignedUploadUrl = _cursor.getString(_cursorIndexOfS3SignedUploadUrl);
            }
            final String _tmpS3CloudFileId;
            if (_cursor.isNull(_cursorIndexOfS3CloudFileId)) {
              _tmpS3CloudFileId = null;
            } else {
              _tmpS3CloudFileId = _cursor.getString(_cursorIndexOfS3CloudFileId);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpUploadPath;
            if (_cursor.isNull(_cursorIndexOfUploadPath)) {
              _tmpUploadPath = null;
            } else {
              _tmpUploadPath = _cursor.getString(_cursorIndexOfUploadPath);
            }
            final String _tmpLocalFileName;
            if (_cursor.isNull(_cursorIndexOfLocalFileName)) {
              _tmpLocalFileName = null;
            } else {
              _tmpLocalFileName = _cursor.getString(_cursorIndexOfLocalFileName);
            }
            final int _tmpQueued;
            _tmpQueued = _cursor.getInt(_cursorIndexOfQueued);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpStatusMessage;
            if (_cursor.isNull(_cursorIndexOfStatusMessage)) {
              _tmpStatusMessage = null;
            } else {
              _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
            }
            _result = new DocumentUpload(_tmpId,_tmpComments,_tmpContentType,_tmpFileExt,_tmpFileName,_tmpFileSize,_tmpRoot,_tmpRootId,_tmpServiceCode,_tmpS3SignedUploadUrl,_tmpS3CloudFileId,_tmpTimestamp,_tmpUploadPath,_tmpLocalFileName,_tmpQueued,_tmpStatus,_tmpStatusMessage);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement stays bound so that the next
          // invalidation can reuse it.
          _cursor.close();
        }
      }

      // Because the LiveData may re-run this callable at any later time, the pooled query cannot
      // be released after one run. It is returned only when the garbage collector finalizes the
      // callable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns every row of one service as a list, never null. An empty cursor, including the one a
   * null service code produces, yields an empty list.
   */
  @Override
  public List<DocumentUpload> getAllRecords(final String serviceCode) {
    // Sorts by root, then root_id, then queued descending so that queued rows come first within
    // each root and root id, then by id. Example: rows (root a, root_id 2, queued 0, id 5), (a, 2,
    // 1, id 9) and (a, 1, 0, id 7) come back as ids 7, 9, 5. Rows with a NULL root come first,
    // since SQLite orders NULL below every value.
    final String _sql = "SELECT * FROM document_upload WHERE service_code = ? ORDER BY root ASC, root_id ASC, queued DESC, id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serviceCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceCode);
    }
    // The check comes after binding but before the query opens, so a call made inside a suspending
    // transaction fails before any cursor exists.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfFileExt = CursorUtil.getColumnIndexOrThrow(_cursor, "file_extension");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "root");
      final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "root_id");
      final int _cursorIndexOfServiceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "service_code");
      final int _cursorIndexOfS3SignedUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "signed_upload_url");
      final int _cursorIndexOfS3CloudFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_file_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfUploadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_path");
      final int _cursorIndexOfLocalFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "local_file_name");
      final int _cursorIndexOfQueued = CursorUtil.getColumnIndexOrThrow(_cursor, "queued");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "status_message");
      // Pre-sizes the list to the cursor's row count, so adding the rows never makes it grow.
      final List<DocumentUpload> _result = new ArrayList<DocumentUpload>(_cursor.getCount());
      // The cursor starts before the first row, so this loop visits each row once and skips its
      // body entirely when there are none.
      while(_cursor.moveToNext()) {
        final DocumentUpload _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpComments;
        if (_cursor.isNull(_cursorIndexOfComments)) {
          _tmpComments = null;
        } else {
          _tmpComments = _cursor.getString(_cursorIndexOfComments);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpFileExt;
        if (_cursor.isNull(_cursorIndexOfFileExt)) {
          _tmpFileExt = null;
        } else {
          _tmpFileExt = _cursor.getString(_cursorIndexOfFileExt);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final int _tmpFileSize;
        _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
        final String _tmpRoot;
        if (_cursor.isNull(_cursorIndexOfRoot)) {
          _tmpRoot = null;
        } else {
          _tmpRoot = _cursor.getString(_cursorIndexOfRoot);
        }
        final int _tmpRootId;
        _tmpRootId = _cursor.getInt(_cursorIndexOfRootId);
        final String _tmpServiceCode;
        if (_cursor.isNull(_cursorIndexOfServiceCode)) {
          _tmpServiceCode = null;
        } else {
          _tmpServiceCode = _cursor.getString(_cursorIndexOfServiceCode);
        }
        final String _tmpS3SignedUploadUrl;
        if (_cursor.isNull(_cursorIndexOfS3SignedUploadUrl)) {
          _tmpS3SignedUploadUrl = null;
        } else {
          _tmpS3SignedUploadUrl = _cursor.getString(_cursorIndexOfS3SignedUploadUrl);
        }
        final String _tmpS3CloudFileId;
        if (_cursor.isNull(_cursorIndexOfS3CloudFileId)) {
          _tmpS3CloudFileId = null;
        } else {
          _tmpS3CloudFileId = _cursor.getString(_cursorIndexOfS3CloudFileId);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpUploadPath;
        if (_cursor.isNull(_cursorIndexOfUploadPath)) {
          _tmpUploadPath = null;
        } else {
          _tmpUploadPath = _cursor.getString(_cursorIndexOfUploadPath);
        }
        final String _tmpLocalFileName;
        if (_cursor.isNull(_cursorIndexOfLocalFileName)) {
          _tmpLocalFileName = null;
        } else {
          _tmpLocalFileName = _cursor.getString(_cursorIndexOfLocalFileName);
        }
        final int _tmpQueued;
        _tmpQueued = _cursor.getInt(_cursorIndexOfQueued);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpStatusMessage;
        if (_cursor.isNull(_cursorIndexOfStatusMessage)) {
          _tmpStatusMessage = null;
        } else {
          _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
        }
        _item = new DocumentUpload(_tmpId,_tmpComments,_tmpContentType,_tmpFileExt,_tmpFileName,_tmpFileSize,_tmpRoot,_tmpRootId,_tmpServiceCode,_tmpS3SignedUploadUrl,_tmpS3CloudFileId,_tmpTimestamp,_tmpUploadPath,_tmpLocalFileName,_tmpQueued,_tmpStatus,_tmpStatusMessage);
        // Each row becomes a new object that holds no reference to the cursor, so the list stays
        // valid after the cursor is closed below.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable version of getAllRecords with the same filter and order. Each change to
   * document_upload re-runs the query and delivers a freshly built list, which is empty rather
   * than null when nothing matches.
   */
  @Override
  public LiveData<List<DocumentUpload>> getAllRecordsLive(final String serviceCode) {
    final String _sql = "SELECT * FROM document_upload WHERE service_code = ? ORDER BY root ASC, root_id ASC, queued DESC, id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serviceCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceCode);
    }
    // Watches the whole table, so any write to document_upload, even one for another service code,
    // triggers a re-query and a new emission.
    return __db.getInvalidationTracker().createLiveData(new String[]{"document_upload"}, false, new Callable<List<DocumentUpload>>() {
      @Override
      public List<DocumentUpload> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
          final int _cursorIndexOfFileExt = CursorUtil.getColumnIndexOrThrow(_cursor, "file_extension");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
          final int _cursorIndexOfRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "root");
          final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "root_id");
          final int _cursorIndexOfServiceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "service_code");
          final int _cursorIndexOfS3SignedUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "signed_upload_url");
          final int _cursorIndexOfS3CloudFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_file_id");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUploadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_path");
          final int _cursorIndexOfLocalFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "local_file_name");
          final int _cursorIndexOfQueued = CursorUtil.getColumnIndexOrThrow(_cursor, "queued");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "status_message");
          final List<DocumentUpload> _result = new ArrayList<DocumentUpload>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DocumentUpload _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpComments;
            if (_cursor.isNull(_cursorIndexOfComments)) {
              _tmpComments = null;
            } else {
              _tmpComments = _cursor.getString(_cursorIndexOfComments);
            }
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            final String _tmpFileExt;
            if (_cursor.isNull(_cursorIndexOfFileExt)) {
              _tmpFileExt = null;
            } else {
              _tmpFileExt = _cursor.getString(_cursorIndexOfFileExt);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpFileSize;
            _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
            final String _tmpRoot;
            if (_cursor.isNull(_cursorIndexOfRoot)) {
              _tmpRoot = null;
            } else {
              _tmpRoot = _cursor.getString(_cursorIndexOfRoot);
            }
            final int _tmpRootId;
            _tmpRootId = _cursor.getInt(_cursorIndexOfRootId);
            final String _tmpServiceCode;
            if (_cursor.isNull(_cursorIndexOfServiceCode)) {
              _tmpServiceCode = null;
            } else {
              _tmpServiceCode = _cursor.getString(_cursorIndexOfServiceCode);
            }
            final String _tmpS3SignedUploadUrl;
            if (_cursor.isNull(_cursorIndexOfS3SignedUploadUrl)) {
              _tmpS3SignedUploadUrl = null;
            } else {
              _tmpS3SignedUploadUrl = _cursor.getString(_cursorIndexOfS3SignedUploadUrl);
            }
            final String _tmpS3CloudFileId;
            if (_cursor.isNull(_cursorIndexOfS3CloudFileId)) {
              _tmpS3CloudFileId = null;
            } else {
              _tmpS3CloudFileId = _cursor.getString(_cursorIndexOfS3CloudFileId);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpUploadPath;
            if (_cursor.isNull(_cursorIndexOfUploadPath)) {
              _tmpUploadPath = null;
            } else {
              _tmpUploadPath = _cursor.getString(_cursorIndexOfUploadPath);
            }
            final String _tmpLocalFileName;
            if (_cursor.isNull(_cursorIndexOfLocalFileName)) {
              _tmpLocalFileName = null;
            } else {
              _tmpLocalFileName = _cursor.getString(_cursorIndexOfLocalFileName);
            }
            final int _tmpQueued;
            _tmpQueued = _cursor.getInt(_cursorIndexOfQueued);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpStatusMessage;
            if (_cursor.isNull(_cursorIndexOfStatusMessage)) {
              _tmpStatusMessage = null;
            } else {
              _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
            }
            _item = new DocumentUpload(_tmpId,_tmpComments,_tmpContentType,_tmpFileExt,_tmpFileName,_tmpFileSize,_tmpRoot,_tmpRootId,_tmpServiceCode,_tmpS3SignedUploadUrl,_tmpS3CloudFileId,_tmpTimestamp,_tmpUploadPath,_tmpLocalFileName,_tmpQueued,_tmpStatus,_tmpStatusMessage);
            _result.add(_item);
          }
          // A new list is built on every run; lists already delivered to observers are not
          // modified afterwards.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the query held across refreshes once the callable is finalized, as
      // getNextInQueueLive does.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the rows whose local_file_name equals any entry of the list. The query gets one
   * placeholder per entry, because SQL cannot bind a whole list to one parameter.
   */
  @Override
  public List<DocumentUpload> findByLocalFileNames(final List<String> localFileNames) {
    // The SQL text depends on the list size, so it is assembled on each call instead of being a
    // constant string.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM document_upload WHERE local_file_name IN (");
    // The size is read once here. The list must not change before the binding loop below, or the
    // number of placeholders and the number of bound arguments would differ.
    final int _inputSize = localFileNames.size();
    // Appends comma-separated question marks; three names give IN (?,?,?). With an empty list
    // nothing is appended and the clause becomes IN (), which SQLite treats as matching no row, so
    // the result is an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // No arguments come before the IN list, so its entries take positions 1 to n.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds in list order, and a null entry becomes NULL. Because local_file_name IN (NULL) never
    // matches, such an entry finds nothing. Duplicate names are harmless: a row is returned once
    // however many times its name appears.
    for (String _item : localFileNames) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // Rows come back in whatever order SQLite produces, not in the order of the input names, and
    // names with no row are simply absent. To pair results with inputs, compare each row's
    // local_file_name.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfFileExt = CursorUtil.getColumnIndexOrThrow(_cursor, "file_extension");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "root");
      final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "root_id");
      final int _cursorIndexOfServiceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "service_code");
      final int _cursorIndexOfS3SignedUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "signed_upload_url");
      final int _cursorIndexOfS3CloudFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_file_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfUploadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_path");
      final int _cursorIndexOfLocalFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "local_file_name");
      final int _cursorIndexOfQueued = CursorUtil.getColumnIndexOrThrow(_cursor, "queued");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "status_message");
      final List<DocumentUpload> _result = new ArrayList<DocumentUpload>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DocumentUpload _item_1;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpComments;
        if (_cursor.isNull(_cursorIndexOfComments)) {
          _tmpComments = null;
        } else {
          _tmpComments = _cursor.getString(_cursorIndexOfComments);
        }
        final String _tmpContentType;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentType = null;
        } else {
          _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final String _tmpFileExt;
        if (_cursor.isNull(_cursorIndexOfFileExt)) {
          _tmpFileExt = null;
        } else {
          _tmpFileExt = _cursor.getString(_cursorIndexOfFileExt);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final int _tmpFileSize;
        _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
        final String _tmpRoot;
        if (_cursor.isNull(_cursorIndexOfRoot)) {
          _tmpRoot = null;
        } else {
          _tmpRoot = _cursor.getString(_cursorIndexOfRoot);
        }
        final int _tmpRootId;
        _tmpRootId = _cursor.getInt(_cursorIndexOfRootId);
        final String _tmpServiceCode;
        if (_cursor.isNull(_cursorIndexOfServiceCode)) {
          _tmpServiceCode = null;
        } else {
          _tmpServiceCode = _cursor.getString(_cursorIndexOfServiceCode);
        }
        final String _tmpS3SignedUploadUrl;
        if (_cursor.isNull(_cursorIndexOfS3SignedUploadUrl)) {
          _tmpS3SignedUploadUrl = null;
        } else {
          _tmpS3SignedUploadUrl = _cursor.getString(_cursorIndexOfS3SignedUploadUrl);
        }
        final String _tmpS3CloudFileId;
        if (_cursor.isNull(_cursorIndexOfS3CloudFileId)) {
          _tmpS3CloudFileId = null;
        } else {
          _tmpS3CloudFileId = _cursor.getString(_cursorIndexOfS3CloudFileId);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpUploadPath;
        if (_cursor.isNull(_cursorIndexOfUploadPath)) {
          _tmpUploadPath = null;
        } else {
          _tmpUploadPath = _cursor.getString(_cursorIndexOfUploadPath);
        }
        final String _tmpLocalFileName;
        if (_cursor.isNull(_cursorIndexOfLocalFileName)) {
          _tmpLocalFileName = null;
        } else {
          _tmpLocalFileName = _cursor.getString(_cursorIndexOfLocalFileName);
        }
        final int _tmpQueued;
        _tmpQueued = _cursor.getInt(_cursorIndexOfQueued);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpStatusMessage;
        if (_cursor.isNull(_cursorIndexOfStatusMessage)) {
          _tmpStatusMessage = null;
        } else {
          _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
        }
        _item_1 = new DocumentUpload(_tmpId,_tmpComments,_tmpContentType,_tmpFileExt,_tmpFileName,_tmpFileSize,_tmpRoot,_tmpRootId,_tmpServiceCode,_tmpS3SignedUploadUrl,_tmpS3CloudFileId,_tmpTimestamp,_tmpUploadPath,_tmpLocalFileName,_tmpQueued,_tmpStatus,_tmpStatusMessage);
        _result.add(_item_1);
      }
      // The list has one entry per matching row, so when several rows share a local file name, all
      // of them are included.
      return _result;
    } finally {
      _cursor.close();
      // Returns the query, sized for this call's argument count, to Room's pool for reuse.
      _statement.release();
    }
  }
}
