/*
 * Reads and writes the report_folder_info table for the database above. Inserts go through an
 * insertion adapter that binds an entity's fields into an INSERT OR REPLACE; hiding rows by folder
 * name and emptying the table use two shared prepared statements acquired and released per call;
 * getRecentlySearchedFolders maps cursor rows back into ReportFolderInfo objects. Every write runs
 * inside a database transaction.
 */
package com.zoho.crm.analyticslibrary.room.reportSearch;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReportFolderInfoDao_Impl implements ReportFolderInfoDao {
  // Database whose transactions and statement pool every method here uses.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ReportFolderInfo> __insertionAdapterOfReportFolderInfo;

  // SharedSQLiteStatement reuses one compiled statement; acquire hands it out and release must
  // return it after each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteReportFolderInfo;

  private final SharedSQLiteStatement __preparedStmtOfClearData;

  public ReportFolderInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReportFolderInfo = new EntityInsertionAdapter<ReportFolderInfo>(__db) {
      @Override
      public String createQuery() {
        // OnConflictStrategy.REPLACE: a row whose id is already stored is replaced.
        return "INSERT OR REPLACE INTO `report_folder_info` (`id`,`folder_name`,`is_visible`,`timestamp`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement,
          ReportFolderInfo entity) {
        // Bind positions 1 to 4 follow the INSERT column order: id, folder_name, is_visible,
        // timestamp.
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        // SQLite has no boolean type, so visibility is stored as 1 or 0; reads treat any nonzero
        // value as true.
        final int _tmp = entity.isVisible() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindLong(4, entity.getTimestamp());
      }
    };
    this.__preparedStmtOfDeleteReportFolderInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows are hidden, not removed; they stay in the table but drop out of
        // getRecentlySearchedFolders, and a later insert with the same id replaces the row and can
        // make it visible again.
        final String _query = "UPDATE report_folder_info SET is_visible = 0 WHERE folder_name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every folder row, hidden or not.
        final String _query = "DELETE FROM report_folder_info";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertReportFolderInfo(final ReportFolderInfo reportFolderInfo) {
    // Throws if called from inside a suspending transaction, since this method blocks.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ending the transaction lets the invalidation tracker pick up the write.
      __insertionAdapterOfReportFolderInfo.insert(reportFolderInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteReportFolderInfo(final String folderName) {
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReportFolderInfo.acquire();
    int _argIndex = 1;
    // A null name binds NULL, and `= NULL` matches no row, so nothing is hidden. A non-null name
    // hides every row with that name, since names are not unique.
    if (folderName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folderName);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release sits in the finally block after endTransaction, so the statement returns to the
      // pool even when the update throws.
      __preparedStmtOfDeleteReportFolderInfo.release(_stmt);
    }
  }

  @Override
  public void clearData() {
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfClearData.acquire();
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
  public List<ReportFolderInfo> getRecentlySearchedFolders() {
    // The five newest visible rows, newest timestamp first. An empty table yields an empty list.
    final String _sql = "SELECT * FROM report_folder_info WHERE is_visible = 1 ORDER BY timestamp DESC LIMIT 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is read directly rather than copied into memory first.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so SELECT * keeps working if column order changes; a missing
      // column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_name");
      final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "is_visible");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<ReportFolderInfo> _result = new ArrayList<ReportFolderInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReportFolderInfo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        // folder_name is NOT NULL in the schema, yet a SQL NULL would still map to a null name
        // here.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpIsVisible;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVisible);
        _tmpIsVisible = _tmp != 0;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item = new ReportFolderInfo(_tmpId,_tmpName,_tmpIsVisible,_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and query object are freed on both success and exception.
      _cursor.close();
      _statement.release();
    }
  }
}
