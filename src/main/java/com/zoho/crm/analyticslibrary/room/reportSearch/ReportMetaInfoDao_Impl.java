/*
 * Reads and writes the report_meta_info table in the same way as the folder DAO: an insertion
 * adapter binds ReportMetaInfo fields into an INSERT OR REPLACE, two shared prepared statements
 * clear a row's favourite flag by id and empty the table, and getRecentlySearchedReportMeta maps
 * cursor rows back into ReportMetaInfo objects. Each write runs in its own database transaction
 * and returns its pooled statement in a finally block.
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
public final class ReportMetaInfoDao_Impl implements ReportMetaInfoDao {
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every insert.
  private final EntityInsertionAdapter<ReportMetaInfo> __insertionAdapterOfReportMetaInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteReportMetaInfo;

  private final SharedSQLiteStatement __preparedStmtOfClearData;

  public ReportMetaInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReportMetaInfo = new EntityInsertionAdapter<ReportMetaInfo>(__db) {
      @Override
      public String createQuery() {
        // OnConflictStrategy.REPLACE: a row whose id is already stored is replaced.
        return "INSERT OR REPLACE INTO `report_meta_info` (`id`,`report_name`,`folder_id`,`description`,`is_favorite`,`timestamp`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement,
          ReportMetaInfo entity) {
        // Positions 1 to 6 match the INSERT column list; folder_id is a plain long with no foreign
        // key to report_folder_info, so any value is accepted.
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        statement.bindLong(3, entity.getFolderId());
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescription());
        }
        // Stored as 1 or 0; only rows stored as 1 come back from getRecentlySearchedReportMeta.
        final int _tmp = entity.isFavorite() ? 1 : 0;
        statement.bindLong(5, _tmp);
        // The sixth column, timestamp, is the sort key of getRecentlySearchedReportMeta.
        statement.bindLong(6, entity.getTimestamp());
      }
    };
    // Clears the flag instead of deleting, so the row remains and inserting it again with the same
    // id restores it.
    this.__preparedStmtOfDeleteReportMetaInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Hides by primary key, so at most one row goes. An unknown id hides nothing.
        final String _query = "UPDATE report_meta_info SET is_favorite = 0 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all report rows, favourite or not.
        final String _query = "DELETE FROM report_meta_info";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertReportMetaInfo(final ReportMetaInfo reportMetaInfo) {
    // Throws if called from inside a suspending transaction, since this method blocks.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Example: inserting id 7 twice leaves one row holding the second call's values.
      __insertionAdapterOfReportMetaInfo.insert(reportMetaInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteReportMetaInfo(final long metaId) {
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReportMetaInfo.acquire();
    int _argIndex = 1;
    // The id binds as a plain long, so there is no null case as with the folder name.
    _stmt.bindLong(_argIndex, metaId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteReportMetaInfo.release(_stmt);
    }
  }

  @Override
  public void clearData() {
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfClearData.acquire();
    __db.beginTransaction();
    try {
      // The affected-row count returned here is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearData.release(_stmt);
    }
  }

  @Override
  public List<ReportMetaInfo> getRecentlySearchedReportMeta() {
    // The five newest favourite rows, newest timestamp first. An empty table yields an empty list.
    final String _sql = "SELECT * FROM report_meta_info WHERE is_favorite = 1 ORDER BY timestamp DESC LIMIT 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, without an in-memory copy.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "report_name");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // Sized from the cursor count, which LIMIT 5 keeps at five or fewer.
      final List<ReportMetaInfo> _result = new ArrayList<ReportMetaInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReportMetaInfo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final long _tmpFolderId;
        _tmpFolderId = _cursor.getLong(_cursorIndexOfFolderId);
        final String _tmpDescription;
        // description is NOT NULL in the schema, yet a SQL NULL would still map to a null String.
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final boolean _tmpIsFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        // Any nonzero value reads as true, though the WHERE clause already limits rows to 1.
        _tmpIsFavorite = _tmp != 0;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item = new ReportMetaInfo(_tmpId,_tmpName,_tmpFolderId,_tmpDescription,_tmpIsFavorite,_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and query object are freed whether mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
