/*
 * Reads and writes DashboardInfo rows in card_table, keyed by module, so there is one row per
 * module. Each write runs in a transaction on the calling thread. Inserts replace any row with the
 * same module, so insertDashboardInfo also updates. Shared statements are acquired and bound
 * before the transaction and released after it ends, which lets later calls reuse them. Reads turn
 * each cursor row into a DashboardInfo through readRow and close the cursor and query in finally
 * blocks.
 */
package com.zoho.crm.analyticslibrary.room;

import android.database.Cursor;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class DashboardInfoDao_Impl implements DashboardInfoDao {
  private final RoomDatabase __db;

  // Inserts or replaces one entity, using the statement built in the constructor.
  private final EntityInsertionAdapter<DashboardInfo> __insertionAdapterOfDashboardInfo;

  private final EntityDeletionOrUpdateAdapter<DashboardInfo> __deletionAdapterOfDashboardInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDashboardInfo;

  private final SharedSQLiteStatement __preparedStmtOfClearData;

  public DashboardInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDashboardInfo = new EntityInsertionAdapter<DashboardInfo>(__db) {
      @Override
      public String createQuery() {
        // module is the primary key: inserting module "X" twice leaves one row holding the second
        // call's id and name.
        return "INSERT OR REPLACE INTO `card_table` (`module`,`currentId`,`currentName`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DashboardInfo entity) {
        // Positions 1 to 3 follow the column list in the insert statement above.
        statement.bindString(1, entity.getModule());
        statement.bindString(2, entity.getCurrentId());
        statement.bindString(3, entity.getCurrentName());
      }
    };
    this.__deletionAdapterOfDashboardInfo = new EntityDeletionOrUpdateAdapter<DashboardInfo>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on module alone, so the entity's other fields do not affect which row
        // is deleted.
        return "DELETE FROM `card_table` WHERE `module` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DashboardInfo entity) {
        statement.bindString(1, entity.getModule());
      }
    };
    this.__preparedStmtOfDeleteDashboardInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM card_table WHERE module = ?";
      }
    };
    this.__preparedStmtOfClearData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM card_table";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertDashboardInfo(final DashboardInfo dashboardInfo) {
    // Throws if a suspending transaction is running, which this blocking call would not join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDashboardInfo.insert(dashboardInfo);
      __db.setTransactionSuccessful();
    } finally {
      // If the insert throws, setTransactionSuccessful is skipped, and ending the transaction
      // rolls it back.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDashboardInfo(final DashboardInfo dashboardInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDashboardInfo.handle(dashboardInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDashboardInfo(final String module) {
    __db.assertNotSuspendingTransaction();
    // The statement is taken from the shared pool and bound before the transaction begins. It is
    // released in finally, so it goes back to the pool even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDashboardInfo.acquire();
    _stmt.bindString(1, module);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDashboardInfo.release(_stmt);
    }
  }

  @Override
  public void clearData() {
    __db.assertNotSuspendingTransaction();
    // Empties the table in one statement; calling it on an already empty table does nothing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearData.release(_stmt);
    }
  }

  @Override
  public DashboardInfo getDashboardInfo(final String module) {
    final String _sql = "SELECT * FROM card_table WHERE module = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, module);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final DashboardInfo _result;
      // Only the first row is read; module is the primary key, so at most one row matches, and no
      // match returns null.
      if (_cursor.moveToFirst()) {
        _result = readRow(_cursor);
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
  public List<DashboardInfo> getAllDashboardInfo() {
    final String _sql = "SELECT * FROM card_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized from the row count; an empty table gives an empty list, not null.
      final List<DashboardInfo> _result = new ArrayList<DashboardInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(readRow(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static DashboardInfo readRow(Cursor _cursor) {
    // Columns are looked up by name, so the column order of SELECT * does not matter; a missing
    // column throws.
    final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
    final int _cursorIndexOfCurrentId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentId");
    final int _cursorIndexOfCurrentName = CursorUtil.getColumnIndexOrThrow(_cursor, "currentName");
    return new DashboardInfo(_cursor.getString(_cursorIndexOfModule),
        _cursor.getString(_cursorIndexOfCurrentId), _cursor.getString(_cursorIndexOfCurrentName));
  }
}
