/*
 * Stores and queries `document_download` rows, which carry a service code and a `queued` flag.
 * Single and bulk writes each run in one transaction through the insert, delete and update
 * adapters. Blocking queries fetch one row by id or the first queued row for a service code. The
 * `LiveData` variants rerun the same SQL whenever `document_download` changes.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calvarix.dflowslope.android.room.entity.document.DocumentDownload;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DocumentDownloadDao_Impl implements DocumentDownloadDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DocumentDownload> __insertionAdapterOfDocumentDownload;

  private final EntityDeletionOrUpdateAdapter<DocumentDownload> __deletionAdapterOfDocumentDownload;

  private final EntityDeletionOrUpdateAdapter<DocumentDownload> __updateAdapterOfDocumentDownload;

  public DocumentDownloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDocumentDownload = new EntityInsertionAdapter<DocumentDownload>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` turns an id of 0 into NULL. An entity still holding id 0 is therefore
        // inserted without an explicit key, and SQLite picks it. Any other id is written as given.
        return "INSERT OR ABORT INTO `document_download` (`id`,`root`,`root_id`,`queued`,`status`,`service_code`,`status_message`,`lp_document_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocumentDownload value) {
        // `getId()` is a primitive long, so it is always bound as a number and needs no null
        // branch.
        stmt.bindLong(1, value.getId());
        if (value.getRoot() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRoot());
        }
        stmt.bindLong(3, value.getRootId());
        stmt.bindLong(4, value.getQueued());
        stmt.bindLong(5, value.getStatus());
        if (value.getServiceCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getServiceCode());
        }
        if (value.getStatusMessage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStatusMessage());
        }
        stmt.bindLong(8, value.getLpDocumentId());
      }
    };
    this.__deletionAdapterOfDocumentDownload = new EntityDeletionOrUpdateAdapter<DocumentDownload>(__db) {
      @Override
      public String createQuery() {
        // Deletes by id alone; a model whose id matches no row removes nothing and does not throw.
        return "DELETE FROM `document_download` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocumentDownload value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDocumentDownload = new EntityDeletionOrUpdateAdapter<DocumentDownload>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `document_download` SET `id` = ?,`root` = ?,`root_id` = ?,`queued` = ?,`status` = ?,`service_code` = ?,`status_message` = ?,`lp_document_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocumentDownload value) {
        // Slot 1 sets the id and slot 9 selects the row, both from `getId()`, so an update never
        // moves a row to a new key.
        stmt.bindLong(1, value.getId());
        if (value.getRoot() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRoot());
        }
        stmt.bindLong(3, value.getRootId());
        stmt.bindLong(4, value.getQueued());
        stmt.bindLong(5, value.getStatus());
        if (value.getServiceCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getServiceCode());
        }
        if (value.getStatusMessage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStatusMessage());
        }
        stmt.bindLong(8, value.getLpDocumentId());
        stmt.bindLong(9, value.getId());
      }
    };
  }

  @Override
  public long insert(final DocumentDownload model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted row, which is the key SQLite picked when the entity's
      // id was 0.
      long _result = __insertionAdapterOfDocumentDownload.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // All models are inserted in one transaction, and the ids come back in the same order. If any
  // insert aborts, the exception skips `setTransactionSuccessful`, so the rows already inserted in
  // this call are rolled back as well.
  @Override
  public List<Long> bulkInsert(final List<? extends DocumentDownload> models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfDocumentDownload.insertAndReturnIdsList(models);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DocumentDownload model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDocumentDownload.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // `handleMultiple` runs the id-based delete once per model inside this single transaction, so a
  // failure part way leaves none of them deleted.
  @Override
  public void bulkDelete(final List<? extends DocumentDownload> models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDocumentDownload.handleMultiple(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many rows the update changed: 0 when no row has the model's id.
  @Override
  public Integer update(final DocumentDownload model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfDocumentDownload.handle(model);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DocumentDownload selectById(final long id) {
    // Returns null when no row has this id.
    final String _sql = "SELECT * FROM document_download WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "root");
      final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "root_id");
      final int _cursorIndexOfQueued = CursorUtil.getColumnIndexOrThrow(_cursor, "queued");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfServiceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "service_code");
      final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "status_message");
      final int _cursorIndexOfLpDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "lp_document_id");
      final DocumentDownload _result;
      // Only the first row is read; rows beyond it are ignored.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpRoot;
        _tmpRoot = _cursor.getString(_cursorIndexOfRoot);
        final int _tmpRootId;
        _tmpRootId = _cursor.getInt(_cursorIndexOfRootId);
        final int _tmpQueued;
        _tmpQueued = _cursor.getInt(_cursorIndexOfQueued);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpServiceCode;
        _tmpServiceCode = _cursor.getString(_cursorIndexOfServiceCode);
        final String _tmpStatusMessage;
        _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
        final int _tmpLpDocumentId;
        _tmpLpDocumentId = _cursor.getInt(_cursorIndexOfLpDocumentId);
        _result = new DocumentDownload(_tmpId,_tmpRoot,_tmpRootId,_tmpQueued,_tmpStatus,_tmpServiceCode,_tmpStatusMessage,_tmpLpDocumentId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DocumentDownload getNextInQueue(final String serviceCode) {
    // There is no `ORDER BY`, so when several rows for the service code have `queued = 1`, the
    // query does not fix which one comes back. A null `serviceCode` matches nothing and gives
    // null.
    final String _sql = "SELECT * FROM document_download WHERE service_code = ? AND queued = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serviceCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "root");
      final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "root_id");
      final int _cursorIndexOfQueued = CursorUtil.getColumnIndexOrThrow(_cursor, "queued");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfServiceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "service_code");
      final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "status_message");
      final int _cursorIndexOfLpDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "lp_document_id");
      final DocumentDownload _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpRoot;
        _tmpRoot = _cursor.getString(_cursorIndexOfRoot);
        final int _tmpRootId;
        _tmpRootId = _cursor.getInt(_cursorIndexOfRootId);
        final int _tmpQueued;
        _tmpQueued = _cursor.getInt(_cursorIndexOfQueued);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpServiceCode;
        _tmpServiceCode = _cursor.getString(_cursorIndexOfServiceCode);
        final String _tmpStatusMessage;
        _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
        final int _tmpLpDocumentId;
        _tmpLpDocumentId = _cursor.getInt(_cursorIndexOfLpDocumentId);
        _result = new DocumentDownload(_tmpId,_tmpRoot,_tmpRootId,_tmpQueued,_tmpStatus,_tmpServiceCode,_tmpStatusMessage,_tmpLpDocumentId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<DocumentDownload> getNextInQueueLive(final String serviceCode) {
    final String _sql = "SELECT * FROM document_download WHERE service_code = ? AND queued = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serviceCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceCode);
    }
    // Watching only `document_download` means writes to other tables do not rerun this query. The
    // `false` argument runs the callable outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"document_download"}, false, new Callable<DocumentDownload>() {
      @Override
      public DocumentDownload call() throws Exception {
        // Unlike the blocking queries, this does not assert against a suspending transaction. It
        // runs later, each time the `LiveData` refreshes, and closes only the cursor, because the
        // statement must survive for the next rerun.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "root");
          final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "root_id");
          final int _cursorIndexOfQueued = CursorUtil.getColumnIndexOrThrow(_cursor, "queued");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfServiceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "service_code");
          final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "status_message");
          final int _cursorIndexOfLpDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "lp_document_id");
          final DocumentDownload _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpRoot;
            _tmpRoot = _cursor.getString(_cursorIndexOfRoot);
            final int _tmpRootId;
            _tmpRootId = _cursor.getInt(_cursorIndexOfRootId);
            final int _tmpQueued;
            _tmpQueued = _cursor.getInt(_cursorIndexOfQueued);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpServiceCode;
            _tmpServiceCode = _cursor.getString(_cursorIndexOfServiceCode);
            final String _tmpStatusMessage;
            _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
            final int _tmpLpDocumentId;
            _tmpLpDocumentId = _cursor.getInt(_cursorIndexOfLpDocumentId);
            _result = new DocumentDownload(_tmpId,_tmpRoot,_tmpRootId,_tmpQueued,_tmpStatus,_tmpServiceCode,_tmpStatusMessage,_tmpLpDocumentId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is released only when this callable is finalized, because the
      // `LiveData` may rerun it any number of times until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<DocumentDownload>> getAllRecordsLive(final String serviceCode) {
    // Rows are grouped by `root` and then `root_id`. Within a group, queued rows (1) come before
    // others (0), then by ascending id. For example, (root A, root_id 1, queued 0, id 5) and (A,
    // 1, queued 1, id 9) are emitted as id 9, then id 5.
    final String _sql = "SELECT * FROM document_download WHERE service_code = ? ORDER BY root ASC, root_id ASC, queued DESC, id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serviceCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceCode);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"document_download"}, false, new Callable<List<DocumentDownload>>() {
      @Override
      public List<DocumentDownload> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "root");
          final int _cursorIndexOfRootId = CursorUtil.getColumnIndexOrThrow(_cursor, "root_id");
          final int _cursorIndexOfQueued = CursorUtil.getColumnIndexOrThrow(_cursor, "queued");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfServiceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "service_code");
          final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "status_message");
          final int _cursorIndexOfLpDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "lp_document_id");
          // With no matching rows the `LiveData` emits an empty list, not null.
          final List<DocumentDownload> _result = new ArrayList<DocumentDownload>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DocumentDownload _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpRoot;
            _tmpRoot = _cursor.getString(_cursorIndexOfRoot);
            final int _tmpRootId;
            _tmpRootId = _cursor.getInt(_cursorIndexOfRootId);
            final int _tmpQueued;
            _tmpQueued = _cursor.getInt(_cursorIndexOfQueued);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpServiceCode;
            _tmpServiceCode = _cursor.getString(_cursorIndexOfServiceCode);
            final String _tmpStatusMessage;
            _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
            final int _tmpLpDocumentId;
            _tmpLpDocumentId = _cursor.getInt(_cursorIndexOfLpDocumentId);
            _item = new DocumentDownload(_tmpId,_tmpRoot,_tmpRootId,_tmpQueued,_tmpStatus,_tmpServiceCode,_tmpStatusMessage,_tmpLpDocumentId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the statement bound above once the callable is finalized; each emitted list is
      // mapped fresh from a new cursor.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
