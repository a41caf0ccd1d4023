/*
 * Builds the Room open helper for a version-3 database that holds the single module_info table,
 * and hands out that table's DAO. createOpenHelper gives RoomOpenHelper a delegate whose callbacks
 * create, drop, validate and open the schema. onOpen stores the live connection in mDatabase and
 * starts the invalidation tracker, which watches only module_info. clearAllTables empties the
 * table inside a RoomDatabase transaction, then checkpoints and vacuums. moduleInfoDao creates one
 * ModuleInfoDao_Impl bound to this database on first use and returns that same instance
 * afterwards.
 */
package com.zoho.crm.analyticsstudio.repo.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of ModuleInfoDatabase (version 3, one table: module_info), written in the
 * pattern of the generated class, which the recovered tree lacks.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ModuleInfoDatabase_Impl extends ModuleInfoDatabase {
  // Set lazily by moduleInfoDao; it is volatile so that method's unlocked first read sees an
  // instance fully published by its synchronized block.
  private volatile ModuleInfoDao _moduleInfoDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 3 is the schema version; RoomOpenHelper compares it with the version stored in the file
    // to choose between onCreate, a migration path, or (when no migration applies and the
    // configuration allows it) dropAllTables followed by createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The columns, NOT NULL flags and single-column primary key here must match what
        // onValidateSchema expects, or every open after creation fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `module_info` (`module` TEXT NOT NULL, `module_api_name` TEXT NOT NULL, `display_name` TEXT NOT NULL, `display_order` INTEGER NOT NULL, PRIMARY KEY(`module`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the identity hash in a one-row master table; INSERT OR REPLACE keeps it to a
        // single row, and on later opens RoomOpenHelper compares the stored hash with the one
        // passed after this delegate.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '42582184864417fb699c052cc8b0aec9')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only the entity table is dropped; room_master_table stays, and its row is replaced by
        // the INSERT OR REPLACE in createAllTables.
        db.execSQL("DROP TABLE IF EXISTS `module_info`");
        // mCallbacks is read into a local once; it is null when no callbacks were registered, so
        // each loop over it is guarded.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Listeners hear of the destructive migration only after the table is already gone.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Set first so the connection is in place for the tracker setup and the callbacks that
        // follow.
        mDatabase = db;
        // Prepares the tracker's bookkeeping on this connection so that writes to module_info
        // reach observers.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Clears any FTS sync triggers before migrations run; the schema declared here has no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsModuleInfo = new HashMap<String, TableInfo.Column>(4);
        // The 1 is the column's position in the primary key (0 means it is not part of it), so
        // module alone is the key; true marks NOT NULL, as in the CREATE statement.
        _columnsModuleInfo.put("module", new TableInfo.Column("module", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleInfo.put("module_api_name", new TableInfo.Column("module_api_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleInfo.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleInfo.put("display_order", new TableInfo.Column("display_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The foreign-key and index sets are empty, so a table that has gained an index or a
        // foreign key also fails the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysModuleInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesModuleInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoModuleInfo = new TableInfo("module_info", _columnsModuleInfo, _foreignKeysModuleInfo, _indicesModuleInfo);
        final TableInfo _existingModuleInfo = TableInfo.read(db, "module_info");
        // Any difference in columns, types, nullability, key position, foreign keys or indices
        // makes this false; Room then fails the open and reports both the expected and the found
        // shapes.
        if (!_infoModuleInfo.equals(_existingModuleInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "module_info(com.zoho.crm.analyticsstudio.repo.room.ModuleInfo).\n"
                  + " Expected:\n" + _infoModuleInfo + "\n"
                  + " Found:\n" + _existingModuleInfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "42582184864417fb699c052cc8b0aec9", "42582184864417fb699c052cc8b0aec9");
    // The helper opens the configured file name; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // SQLite access comes from whichever factory the configuration holds, and the callback built
    // above drives its create, upgrade and open events.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are declared, so module_info is the only table the tracker
    // observes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "module_info");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete and the vacuum block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction goes through RoomDatabase so the invalidation tracker sees the change when
      // it ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `module_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so this step is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to the converter classes its implementation reports; Room checks that each one
    // was supplied to the builder.
    _typeConvertersMap.put(ModuleInfoDao.class, ModuleInfoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Both this set and the list below are empty, so upgrades depend on migrations given to the
    // builder or on a destructive fallback.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public ModuleInfoDao moduleInfoDao() {
    // Double-checked locking: once the DAO exists, this fast path skips the lock, and the second
    // check inside the lock stops two threads from each making one.
    if (_moduleInfoDao != null) {
      return _moduleInfoDao;
    } else {
      synchronized(this) {
        if(_moduleInfoDao == null) {
          _moduleInfoDao = new ModuleInfoDao_Impl(this);
        }
        return _moduleInfoDao;
      }
    }
  }
}
