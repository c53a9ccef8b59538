/*
 * Reads and writes `permission_division` rows on one shared `RoomDatabase`. Each write runs inside
 * its own transaction, using an insert, delete or update adapter, or a reusable shared statement.
 * Both queries keep only rows whose `token` equals the uuid of the newest `session_token` row,
 * then map each cursor row back to a `PermissionDivision`.
 */
package com.calvarix.dflowslope.android.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calvarix.dflowslope.android.room.entity.PermissionDivision;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PermissionDivisionDao_Impl extends PermissionDivisionDao {
  // The one database that every adapter, shared statement and query here runs against; each method
  // first asserts it is not inside a suspending transaction.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PermissionDivision> __insertionAdapterOfPermissionDivision;

  private final EntityDeletionOrUpdateAdapter<PermissionDivision> __deletionAdapterOfPermissionDivision;

  private final EntityDeletionOrUpdateAdapter<PermissionDivision> __updateAdapterOfPermissionDivision;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPermissionDivision;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTimeCardAccessPermissions;

  public PermissionDivisionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // `INSERT OR ABORT` makes a constraint conflict, such as a duplicate primary key, throw
    // instead of replacing or skipping the row.
    this.__insertionAdapterOfPermissionDivision = new EntityInsertionAdapter<PermissionDivision>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `permission_division` (`id`,`permission`,`division_id`,`division_name`,`token`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PermissionDivision value) {
        // `getId()` is a boxed `Integer`, so it is null-checked before `bindLong` to avoid an
        // unboxing failure; a null id is stored as SQL NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getPermission() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPermission());
        }
        // `getDivisionId()` is bound with no null check, so it is always stored as a number.
        stmt.bindLong(3, value.getDivisionId());
        if (value.getDivisionName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDivisionName());
        }
        if (value.getToken() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getToken());
        }
      }
    };
    // Deletes by id alone and ignores the other fields; a null id binds NULL, and `id = NULL`
    // never matches, so nothing is removed.
    this.__deletionAdapterOfPermissionDivision = new EntityDeletionOrUpdateAdapter<PermissionDivision>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `permission_division` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PermissionDivision value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // The id is bound twice: as the new value in slot 1 and as the `WHERE` key in slot 6. Both
    // come from the same getter, so the row keeps its key. A null id matches no row and changes
    // nothing.
    this.__updateAdapterOfPermissionDivision = new EntityDeletionOrUpdateAdapter<PermissionDivision>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `permission_division` SET `id` = ?,`permission` = ?,`division_id` = ?,`division_name` = ?,`token` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PermissionDivision value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getPermission() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPermission());
        }
        stmt.bindLong(3, value.getDivisionId());
        if (value.getDivisionName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDivisionName());
        }
        if (value.getToken() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getToken());
        }
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllPermissionDivision = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM permission_division";
        return _query;
      }
    };
    // Deletes every row with one of the four listed permission codes, whatever its `token`, unlike
    // the queries, which filter by the latest session.
    this.__preparedStmtOfDeleteTimeCardAccessPermissions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM permission_division WHERE permission='CREW_SELECT' OR permission='TIME_CARD_VIEW' OR permission='PRJ_LABOR_CREATE' OR permission='WO_FT_LABOR_CREATE'";
        return _query;
      }
    };
  }

  // Returns the row id reported for the inserted row. If the insert aborts,
  // `setTransactionSuccessful` is skipped, so the `finally` block rolls the transaction back
  // before the exception leaves.
  @Override
  public long insert(final PermissionDivision model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPermissionDivision.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PermissionDivision model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPermissionDivision.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows changed: 0 when no row has the model's id, otherwise the count the
  // adapter reports.
  @Override
  public Integer update(final PermissionDivision model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfPermissionDivision.handle(model);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTimeCardAccessPermissions() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released in `finally`
    // after it ends, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTimeCardAccessPermissions.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTimeCardAccessPermissions.release(_stmt);
    }
  }

  @Override
  public List<PermissionDivision> findDivisionsForPermission(final String permission) {
    // The subquery takes the uuid of the `session_token` row with the highest id. If
    // `session_token` is empty, `IN` matches nothing and the list is empty. A null `permission`
    // binds NULL, and `permission = NULL` is never true, so it also returns an empty list.
    final String _sql = "SELECT * FROM permission_division WHERE token IN (SELECT uuid FROM session_token ORDER BY id DESC LIMIT 1) AND permission=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (permission == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, permission);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPermission = CursorUtil.getColumnIndexOrThrow(_cursor, "permission");
      final int _cursorIndexOfDivisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "division_id");
      final int _cursorIndexOfDivisionName = CursorUtil.getColumnIndexOrThrow(_cursor, "division_name");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      // The list is presized to the cursor's row count; with no matches it is empty, never null.
      final List<PermissionDivision> _result = new ArrayList<PermissionDivision>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PermissionDivision _item;
        final Integer _tmpId;
        // `getInt` cannot yield null, so `isNull` is checked first to keep a NULL id as null in
        // the entity's `Integer` field.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpPermission;
        _tmpPermission = _cursor.getString(_cursorIndexOfPermission);
        final int _tmpDivisionId;
        _tmpDivisionId = _cursor.getInt(_cursorIndexOfDivisionId);
        final String _tmpDivisionName;
        _tmpDivisionName = _cursor.getString(_cursorIndexOfDivisionName);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item = new PermissionDivision(_tmpId,_tmpPermission,_tmpDivisionId,_tmpDivisionName,_tmpToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when a column lookup or mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PermissionDivision> findDivisionalPermission(final String permission,
      final int division) {
    // Same latest-session filter as `findDivisionsForPermission`, also narrowed to one division.
    // For example, ("X", 7) returns only latest-session rows with permission "X" and `division_id`
    // 7.
    final String _sql = "SELECT * FROM permission_division WHERE token IN (SELECT uuid FROM session_token ORDER BY id DESC LIMIT 1) AND permission=? AND division_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (permission == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, permission);
    }
    _argIndex = 2;
    // The `int` division is widened to a long for binding; slot 2 is the second `?`, after the
    // permission.
    _statement.bindLong(_argIndex, division);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPermission = CursorUtil.getColumnIndexOrThrow(_cursor, "permission");
      final int _cursorIndexOfDivisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "division_id");
      final int _cursorIndexOfDivisionName = CursorUtil.getColumnIndexOrThrow(_cursor, "division_name");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final List<PermissionDivision> _result = new ArrayList<PermissionDivision>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PermissionDivision _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpPermission;
        _tmpPermission = _cursor.getString(_cursorIndexOfPermission);
        final int _tmpDivisionId;
        _tmpDivisionId = _cursor.getInt(_cursorIndexOfDivisionId);
        final String _tmpDivisionName;
        _tmpDivisionName = _cursor.getString(_cursorIndexOfDivisionName);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item = new PermissionDivision(_tmpId,_tmpPermission,_tmpDivisionId,_tmpDivisionName,_tmpToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
