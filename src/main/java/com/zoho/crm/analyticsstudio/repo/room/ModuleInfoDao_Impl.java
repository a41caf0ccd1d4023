/*
 * Implements ModuleInfoDao for Room over the module_info table, which has the columns module,
 * module_api_name, display_name and display_order. Every write runs in a transaction that is
 * marked successful only after its statement completes, so a throwing write is rolled back.
 * Inserts go through an INSERT OR REPLACE adapter. Deletes go through a delete adapter or shared
 * prepared statements, all matching on the module column, except clearData, which empties the
 * table. Reads are ordered by display_order and decoded by readModuleInfoList. The Flow variant
 * runs its query again whenever Room reports that module_info has changed.
 */
package com.zoho.crm.analyticsstudio.repo.room;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Room's implementation of ModuleInfoDao over the module_info table, written in the pattern of the
 * generated class, which the recovered tree lacks.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ModuleInfoDao_Impl implements ModuleInfoDao {
  private final RoomDatabase __db;

  // The insert uses INSERT OR REPLACE, so a row that conflicts on a unique or primary key is
  // replaced instead of failing. The four placeholders are bound in column order: module, api
  // name, display name, display order.
  private final EntityInsertionAdapter<ModuleInfo> __insertionAdapterOfModuleInfo;

  private final EntityDeletionOrUpdateAdapter<ModuleInfo> __deletionAdapterOfModuleInfo;

  private final SharedSQLiteStatement __preparedStmtOfClearData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteModuleInfoDao;

  public ModuleInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfModuleInfo = new EntityInsertionAdapter<ModuleInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `module_info` (`module`,`module_api_name`,`display_name`,`display_order`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final ModuleInfo entity) {
        statement.bindString(1, entity.getModule());
        statement.bindString(2, entity.getApiName());
        statement.bindString(3, entity.getDisplayName());
        statement.bindLong(4, entity.getDisplayOrder());
      }
    };
    // Deletes match only on the module column; the entity's other fields are ignored.
    this.__deletionAdapterOfModuleInfo = new EntityDeletionOrUpdateAdapter<ModuleInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `module_info` WHERE `module` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final ModuleInfo entity) {
        statement.bindString(1, entity.getModule());
      }
    };
    // Shared statements are compiled once and reused: each call acquires one and releases it after
    // use.
    this.__preparedStmtOfClearData = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM module_info";
      }
    };
    this.__preparedStmtOfDeleteModuleInfoDao = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM module_info where module = ?";
      }
    };
  }

  @Override
  public void insertModuleInfoDao(final List<ModuleInfo> moduleInfo) {
    // Room's check that this blocking call is not made inside a suspending transaction. For the
    // list overload, all rows commit together or none do.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfModuleInfo.insert(moduleInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertModuleInfoDao(final ModuleInfo moduleInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the SQLite row id of the inserted row.
      final long _result = __insertionAdapterOfModuleInfo.insertAndReturnId(moduleInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteModuleInfoDao(final ModuleInfo moduleInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the count of deleted rows, which this method discards.
      __deletionAdapterOfModuleInfo.handle(moduleInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearData() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired outside the transaction and released in the outer finally, so it
    // goes back to the shared pool even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearData.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearData.release(_stmt);
    }
  }

  @Override
  public void deleteModuleInfoDao(final String module) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteModuleInfoDao.acquire();
    // The module is bound before the try, so each call deletes the rows whose module equals that
    // value.
    _stmt.bindString(1, module);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteModuleInfoDao.release(_stmt);
    }
  }

  @Override
  public Flow<List<ModuleInfo>> getAllModuleInfoDao() {
    final String _sql = "SELECT * FROM module_info ORDER BY display_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // inTransaction is false and the observed table is module_info. Each invalidation reruns call,
    // which opens and closes a new cursor. The query statement is released only in finalize, when
    // the callable is garbage-collected.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"module_info"}, new Callable<List<ModuleInfo>>() {
      @Override
      @NonNull
      public List<ModuleInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readModuleInfoList(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<ModuleInfo> getAllModuleInfoDaoAsList() {
    // This is the blocking counterpart of getAllModuleInfoDao, with the same ordering. The
    // statement is released as soon as the rows are read.
    final String _sql = "SELECT * FROM module_info ORDER BY display_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readModuleInfoList(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ModuleInfo getModuleInfoDao(final String module) {
    final String _sql = "SELECT * FROM module_info WHERE module = ? ORDER BY display_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, module);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ModuleInfo> _rows = readModuleInfoList(_cursor);
      // Returns null when no row matches. If several rows match, it returns the one with the
      // lowest display_order.
      return _rows.isEmpty() ? null : _rows.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static List<ModuleInfo> readModuleInfoList(final Cursor _cursor) {
    // Column indexes are looked up by name once for each cursor; getColumnIndexOrThrow throws
    // IllegalArgumentException if a column is absent.
    final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
    final int _cursorIndexOfApiName = CursorUtil.getColumnIndexOrThrow(_cursor, "module_api_name");
    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
    final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "display_order");
    // The list is sized to the cursor's row count; an empty cursor gives an empty list, not null.
    final List<ModuleInfo> _result = new ArrayList<ModuleInfo>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      // The arguments follow ModuleInfo's constructor order; display_order is read as an int.
      _result.add(new ModuleInfo(_cursor.getString(_cursorIndexOfModule), _cursor.getString(_cursorIndexOfApiName),
          _cursor.getString(_cursorIndexOfDisplayName), _cursor.getInt(_cursorIndexOfDisplayOrder)));
    }
    return _result;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
