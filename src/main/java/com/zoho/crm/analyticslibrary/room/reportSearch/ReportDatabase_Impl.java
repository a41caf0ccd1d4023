/*
 * Room database implementation holding two tables, report_meta_info and report_folder_info, at
 * schema version 1. createOpenHelper builds a RoomOpenHelper delegate that creates, drops, opens
 * and validates both tables, then hands it to the SQLite open-helper factory from the
 * configuration. The invalidation tracker watches both tables so observers learn of writes, and
 * clearAllTables empties them in one transaction. Each DAO getter builds its DAO once on first use
 * and then returns that same instance; each DAO runs its SQL through this database's transactions.
 */
package com.zoho.crm.analyticslibrary.room.reportSearch;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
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
  // Cached DAO, created on the first call to reportFolderInfoDao; volatile so the unlocked null
  // check there sees an instance fully published by another thread.
  private volatile ReportFolderInfoDao _reportFolderInfoDao;

  // Same lazy, double-checked cache, used by reportMetaInfoDao.
  private volatile ReportMetaInfoDao _reportMetaInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version; RoomOpenHelper uses it together with the identity hash and
    // legacy hash passed at the end to choose between creating, migrating or validating the file
    // on disk.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Column types and NOT NULL flags here must match onValidateSchema exactly, or a later
        // open of this file fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `report_meta_info` (`id` INTEGER NOT NULL, `report_name` TEXT NOT NULL, `folder_id` INTEGER NOT NULL, `description` TEXT NOT NULL, `is_favorite` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `report_folder_info` (`id` INTEGER NOT NULL, `folder_name` TEXT NOT NULL, `is_visible` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Row 42 of room_master_table stores the identity hash, which RoomOpenHelper reads on
        // later opens to detect a schema that differs from this code.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a74d56c3e284d9c9021d6470d011b896')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the two data tables are dropped; each registered callback is then told a
        // destructive migration happened.
        db.execSQL("DROP TABLE IF EXISTS `report_meta_info`");
        db.execSQL("DROP TABLE IF EXISTS `report_folder_info`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The open handle is stored and invalidation tracking set up before user callbacks run, so
        // those callbacks already see a working database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes Room's FTS sync triggers before a migration; neither table here is an FTS table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Expected shape: every column is NOT NULL, and only the id has primary key position 1.
        final HashMap<String, TableInfo.Column> _columnsReportMetaInfo = new HashMap<String, TableInfo.Column>(6);
        // Arguments are name, type, NOT NULL, primary-key position (1 for id, 0 elsewhere) and no
        // default value.
        _columnsReportMetaInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportMetaInfo.put("report_name", new TableInfo.Column("report_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportMetaInfo.put("folder_id", new TableInfo.Column("folder_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportMetaInfo.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportMetaInfo.put("is_favorite", new TableInfo.Column("is_favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportMetaInfo.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReportMetaInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReportMetaInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReportMetaInfo = new TableInfo("report_meta_info", _columnsReportMetaInfo, _foreignKeysReportMetaInfo, _indicesReportMetaInfo);
        // TableInfo.read inspects the live table; equals compares columns, foreign keys and
        // indices, so an extra column or a changed type fails the check.
        final TableInfo _existingReportMetaInfo = TableInfo.read(db, "report_meta_info");
        if (!_infoReportMetaInfo.equals(_existingReportMetaInfo)) {
          // A failed check carries the expected and found shapes side by side, and RoomOpenHelper
          // reports it as an error instead of opening the database.
          return new RoomOpenHelper.ValidationResult(false, "report_meta_info(com.zoho.crm.analyticslibrary.room.reportSearch.ReportMetaInfo).\n"
                  + " Expected:\n" + _infoReportMetaInfo + "\n"
                  + " Found:\n" + _existingReportMetaInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsReportFolderInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsReportFolderInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportFolderInfo.put("folder_name", new TableInfo.Column("folder_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportFolderInfo.put("is_visible", new TableInfo.Column("is_visible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportFolderInfo.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReportFolderInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReportFolderInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReportFolderInfo = new TableInfo("report_folder_info", _columnsReportFolderInfo, _foreignKeysReportFolderInfo, _indicesReportFolderInfo);
        final TableInfo _existingReportFolderInfo = TableInfo.read(db, "report_folder_info");
        if (!_infoReportFolderInfo.equals(_existingReportFolderInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "report_folder_info(com.zoho.crm.analyticslibrary.room.reportSearch.ReportFolderInfo).\n"
                  + " Expected:\n" + _infoReportFolderInfo + "\n"
                  + " Found:\n" + _existingReportFolderInfo);
        }
        // Both tables matched, so opening goes ahead.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a74d56c3e284d9c9021d6470d011b896", "cc923c65f7ffe7467aaa60940ee277e6");
    // The file name comes from the configuration, and the configured factory decides which
    // concrete SQLite helper is built.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so only the two named tables are observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "report_meta_info","report_folder_info");
  }

  @Override
  public void clearAllTables() {
    // Rejects a main-thread call unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `report_meta_info`");
      _db.execSQL("DELETE FROM `report_folder_info`");
      super.setTransactionSuccessful();
    } finally {
      // The checkpoint runs after the transaction ends, even when a delete threw, writing the
      // write-ahead log back into the main file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is skipped while an outer transaction is still open, because SQLite refuses VACUUM
      // inside a transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist for version 1.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO to the converters it needs; both lists are empty.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ReportFolderInfoDao.class, ReportFolderInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReportMetaInfoDao.class, ReportMetaInfoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ReportFolderInfoDao reportFolderInfoDao() {
    // Fast path returns without locking once the DAO exists; the second check inside the lock
    // keeps two threads that both saw null from each building one.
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
    // Same double-checked pattern, locking on this database instance.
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
