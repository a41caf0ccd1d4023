package com.zoho.crm.analyticslibrary.room.reportSearch;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReportDatabase_Impl extends ReportDatabase {
  // Volatile so the unsynchronized null check in the accessor sees only a fully built DAO
  // published by another thread.
  private volatile ReportFolderInfoDao _reportFolderInfoDao;

  private volatile ReportMetaInfoDao _reportMetaInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The hash passed after this delegate must equal the one written into
    // room_master_table in createAllTables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // AUTOINCREMENT means a deleted id is never handed out again. The name index is not
        // unique, so the same name may sit in many rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `reportFolderRecentlySearched` (`reportFolderId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reportFolderName` TEXT NOT NULL, `reportFolderIsVisible` INTEGER NOT NULL, `reportFolderTimeStamp` INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_reportFolderRecentlySearched_reportFolderName` ON `reportFolderRecentlySearched` (`reportFolderName`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `reportMetaRecentlySearched` (`reportMetaId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reportMetaName` TEXT NOT NULL, `reportMetaFolderId` INTEGER NOT NULL, `reportMetaDescription` TEXT NOT NULL, `reportMetaIsFavorite` INTEGER NOT NULL, `reportMetaSNo` INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_reportMetaRecentlySearched_reportMetaName` ON `reportMetaRecentlySearched` (`reportMetaName`)");
        // The schema hash lives in the single row with id 42. INSERT OR REPLACE keeps it one row
        // even if creation runs again.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a74d56c3e284d9c9021d6470d011b896')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the two entity tables are dropped; room_master_table stays.
        db.execSQL("DROP TABLE IF EXISTS `reportFolderRecentlySearched`");
        db.execSQL("DROP TABLE IF EXISTS `reportMetaRecentlySearched`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Set before tracker setup and the callbacks, so both see the open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Expected shape: every column is NOT NULL, and only the id has primary key position 1.
        // This is compared with what TableInfo.read finds on disk.
        final HashMap<String, TableInfo.Column> _columnsReportFolderRecentlySearched = new HashMap<String, TableInfo.Column>(4);
        _columnsReportFolderRecentlySearched.put("reportFolderId", new TableInfo.Column("reportFolderId", "INTEGER", true, 1, null, 1));
        _columnsReportFolderRecentlySearched.put("reportFolderName", new TableInfo.Column("reportFolderName", "TEXT", true, 0, null, 1));
        _columnsReportFolderRecentlySearched.put("reportFolderIsVisible", new TableInfo.Column("reportFolderIsVisible", "INTEGER", true, 0, null, 1));
        _columnsReportFolderRecentlySearched.put("reportFolderTimeStamp", new TableInfo.Column("reportFolderTimeStamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReportFolderRecentlySearched = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReportFolderRecentlySearched = new HashSet<TableInfo.Index>(1);
        _indicesReportFolderRecentlySearched.add(new TableInfo.Index("index_reportFolderRecentlySearched_reportFolderName", false, Arrays.asList("reportFolderName"), Arrays.asList("ASC")));
        final TableInfo _schemaReportFolderRecentlySearched = new TableInfo("reportFolderRecentlySearched", _columnsReportFolderRecentlySearched, _foreignKeysReportFolderRecentlySearched, _indicesReportFolderRecentlySearched);
        final TableInfo _existingReportFolderRecentlySearched = TableInfo.read(db, "reportFolderRecentlySearched");
        // A mismatch stops validation here and reports both shapes. The second table is then not
        // checked.
        if (!_schemaReportFolderRecentlySearched.equals(_existingReportFolderRecentlySearched)) {
          return new RoomOpenHelper.ValidationResult(false, "reportFolderRecentlySearched(com.zoho.crm.analyticslibrary.room.reportSearch.ReportFolderInfo).\n"
                  + " Expected:\n" + _schemaReportFolderRecentlySearched + "\n"
                  + " Found:\n" + _existingReportFolderRecentlySearched);
        }
        final HashMap<String, TableInfo.Column> _columnsReportMetaRecentlySearched = new HashMap<String, TableInfo.Column>(6);
        _columnsReportMetaRecentlySearched.put("reportMetaId", new TableInfo.Column("reportMetaId", "INTEGER", true, 1, null, 1));
        _columnsReportMetaRecentlySearched.put("reportMetaName", new TableInfo.Column("reportMetaName", "TEXT", true, 0, null, 1));
        _columnsReportMetaRecentlySearched.put("reportMetaFolderId", new TableInfo.Column("reportMetaFolderId", "INTEGER", true, 0, null, 1));
        _columnsReportMetaRecentlySearched.put("reportMetaDescription", new TableInfo.Column("reportMetaDescription", "TEXT", true, 0, null, 1));
        _columnsReportMetaRecentlySearched.put("reportMetaIsFavorite", new TableInfo.Column("reportMetaIsFavorite", "INTEGER", true, 0, null, 1));
        _columnsReportMetaRecentlySearched.put("reportMetaSNo", new TableInfo.Column("reportMetaSNo", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReportMetaRecentlySearched = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReportMetaRecentlySearched = new HashSet<TableInfo.Index>(1);
        _indicesReportMetaRecentlySearched.add(new TableInfo.Index("index_reportMetaRecentlySearched_reportMetaName", false, Arrays.asList("reportMetaName"), Arrays.asList("ASC")));
        final TableInfo _schemaReportMetaRecentlySearched = new TableInfo("reportMetaRecentlySearched", _columnsReportMetaRecentlySearched, _foreignKeysReportMetaRecentlySearched, _indicesReportMetaRecentlySearched);
        final TableInfo _existingReportMetaRecentlySearched = TableInfo.read(db, "reportMetaRecentlySearched");
        if (!_schemaReportMetaRecentlySearched.equals(_existingReportMetaRecentlySearched)) {
          return new RoomOpenHelper.ValidationResult(false, "reportMetaRecentlySearched(com.zoho.crm.analyticslibrary.room.reportSearch.ReportMetaInfo).\n"
                  + " Expected:\n" + _schemaReportMetaRecentlySearched + "\n"
                  + " Found:\n" + _existingReportMetaRecentlySearched);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a74d56c3e284d9c9021d6470d011b896", "cc923c65f7ffe7467aaa60940ee277e6");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.a).c(configuration.b).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both tables are observed, so writes to either notify observers. There are no shadow tables
    // or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "reportFolderRecentlySearched","reportMetaRecentlySearched");
  }

  @Override
  public void clearAllTables() {
    // Refuses the main thread because it does blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `reportFolderRecentlySearched`");
      _db.execSQL("DELETE FROM `reportMetaRecentlySearched`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These steps follow endTransaction because VACUUM cannot run inside an open transaction.
      _db.T("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.p0()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<Object>, Object> autoMigrationSpecs) {
    // No auto migrations, matching the empty spec set below.
    return Arrays.asList();
  }

  @Override
  public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ReportFolderInfoDao.class, ReportFolderInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReportMetaInfoDao.class, ReportMetaInfoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ReportFolderInfoDao reportFolderInfoDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists. The second check
    // under the lock stops two threads each building one.
    if (_reportFolderInfoDao != null) {
      return _reportFolderInfoDao;
    } else {
      synchronized(this) {
        if(_reportFolderInfoDao == null) {
          _reportFolderInfoDao = new ReportFolderInfoDao_Impl(this);
        }
        return _reportFolderInfoDao;
      }
    }
  }

  @Override
  public ReportMetaInfoDao reportMetaInfoDao() {
    if (_reportMetaInfoDao != null) {
      return _reportMetaInfoDao;
    } else {
      synchronized(this) {
        if(_reportMetaInfoDao == null) {
          _reportMetaInfoDao = new ReportMetaInfoDao_Impl(this);
        }
        return _reportMetaInfoDao;
      }
    }
  }
}
