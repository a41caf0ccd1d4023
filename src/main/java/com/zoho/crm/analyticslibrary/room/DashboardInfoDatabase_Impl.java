/*
 * Opens the SQLite database behind DashboardInfoDatabase and provides its DAO. The open callback
 * built in createOpenHelper creates card_table and the master table on first open. On each open it
 * records the connection and starts invalidation tracking, and it checks card_table's actual shape
 * against the expected one. A destructive migration drops card_table. The DAO is created once,
 * when first asked for, under double-checked locking on a volatile field.
 */
package com.zoho.crm.analyticslibrary.room;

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
public final class DashboardInfoDatabase_Impl extends DashboardInfoDatabase {
  // Volatile, so a DAO published under the lock in dashboardInfoDao is seen fully built by threads
  // that skip the lock.
  private volatile DashboardInfoDao _dashboardInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 2; a file at another version goes through the migrations or fallback set in
    // the configuration.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // module is the primary key, so each module has at most one row, and all three columns
        // reject NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `card_table` (`module` TEXT NOT NULL, `currentId` TEXT NOT NULL, `currentName` TEXT NOT NULL, PRIMARY KEY(`module`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must match the first hash passed to RoomOpenHelper below, or
        // opening the file reports a schema mismatch.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5c1e8a3f0d2b47e6a9c4f1b8e7d3a620')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `card_table`");
        // Registered callbacks hear of the destructive migration after the table is dropped; the
        // list may be null when none were registered.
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
        // The connection is stored before the tracker is set up, so invalidation tracking and the
        // open callbacks work on the database just opened.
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
        // Runs before a migration; this schema defines no FTS tables, so there are no sync
        // triggers of its own to drop.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsCardTable = new HashMap<String, TableInfo.Column>(3);
        // The arguments are name, type, not-null, position in the primary key (1 for module, 0 for
        // the others) and default value.
        _columnsCardTable.put("module", new TableInfo.Column("module", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCardTable.put("currentId", new TableInfo.Column("currentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCardTable.put("currentName", new TableInfo.Column("currentName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCardTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCardTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCardTable = new TableInfo("card_table", _columnsCardTable, _foreignKeysCardTable, _indicesCardTable);
        final TableInfo _existingCardTable = TableInfo.read(db, "card_table");
        // A mismatch fails the open with both shapes in the message; for example, a file whose
        // currentName allows NULL fails here.
        if (!_infoCardTable.equals(_existingCardTable)) {
          return new RoomOpenHelper.ValidationResult(false, "card_table(com.zoho.crm.analyticslibrary.room.DashboardInfo).\n"
                  + " Expected:\n" + _infoCardTable + "\n"
                  + " Found:\n" + _existingCardTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5c1e8a3f0d2b47e6a9c4f1b8e7d3a620", "b2f04d7c91e3a8f56d0c2e4b7a9f1d38");
    // The helper gets the configured context, name and open callback; the factory from the
    // configuration then creates it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only card_table is tracked for changes; there are no shadow or view tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "card_table");
  }

  @Override
  public void clearAllTables() {
    // Clearing blocks on disk work, so a call from the main thread throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `card_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete, the WAL is checkpointed; VACUUM runs only when no transaction is open,
      // because SQLite rejects VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are declared; version changes rely on the configuration.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters, so its entry is an empty list.
    _typeConvertersMap.put(DashboardInfoDao.class, DashboardInfoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public DashboardInfoDao dashboardInfoDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each building one.
    if (_dashboardInfoDao != null) {
      return _dashboardInfoDao;
    } else {
      synchronized(this) {
        if(_dashboardInfoDao == null) {
          _dashboardInfoDao = new DashboardInfoDao_Impl(this);
        }
        return _dashboardInfoDao;
      }
    }
  }
}
