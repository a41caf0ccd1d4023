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
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ReportFolderInfo> __insertionAdapterOfReportFolderInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteReportFolderInfo;

  private final SharedSQLiteStatement __preparedStmtOfClearData;

  public ReportFolderInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReportFolderInfo = new EntityInsertionAdapter<ReportFolderInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns id 0 into NULL so SQLite assigns a fresh id, while any other id
        // replaces the row holding it. For example, id 0 adds a new row, and id 7 overwrites row
        // 7.
        return "INSERT OR REPLACE INTO `reportFolderRecentlySearched` (`reportFolderId`,`reportFolderName`,`reportFolderIsVisible`,`reportFolderTimeStamp`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement,
          ReportFolderInfo entity) {
        statement.bindLong(1, entity.getId());
        // The name goes into a NOT NULL column, so a null name makes the insert fail.
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        // Booleans are stored as 1 or 0.
        final int _tmp = entity.isVisible() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindLong(4, entity.getTimestamp());
      }
    };
    this.__preparedStmtOfDeleteReportFolderInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM reportFolderRecentlySearched WHERE reportFolderName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM reportFolderRecentlySearched";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertReportFolderInfo(final ReportFolderInfo reportFolderInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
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
    // A null name binds NULL, and `= NULL` matches no row, so nothing is deleted. A non-null name
    // removes every row with that name, since names are not unique.
    if (folderName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folderName);
    }
    __db.beginTransaction();
    try {
      _stmt.t();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement can be reused even after a failed delete.
      __preparedStmtOfDeleteReportFolderInfo.release(_stmt);
    }
  }

  @Override
  public void clearData() {
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfClearData.acquire();
    __db.beginTransaction();
    try {
      _stmt.t();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearData.release(_stmt);
    }
  }

  @Override
  public List<ReportFolderInfo> getRecentlySearchedFolders() {
    // Newest timestamp first. An empty table yields an empty list.
    final String _sql = "SELECT * FROM reportFolderRecentlySearched ORDER BY reportFolderTimeStamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.d(_cursor, "reportFolderId");
      final int _cursorIndexOfName = CursorUtil.d(_cursor, "reportFolderName");
      final int _cursorIndexOfIsVisible = CursorUtil.d(_cursor, "reportFolderIsVisible");
      final int _cursorIndexOfTimestamp = CursorUtil.d(_cursor, "reportFolderTimeStamp");
      final List<ReportFolderInfo> _result = new ArrayList<ReportFolderInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReportFolderInfo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpIsVisible;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVisible);
        // Any non-zero stored value reads back as true.
        _tmpIsVisible = _tmp != 0;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item = new ReportFolderInfo(_tmpId,_tmpName,_tmpIsVisible,_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.i();
    }
  }
}
