/*
 * Backs SoundDatabase with three tables, SoundEffects, SoundConfiguration and ModuleConfiguration,
 * and hands out one DAO for each. createOpenHelper connects table creation, schema checks and
 * lifecycle callbacks to the SQLite helper that Room opens. onOpen keeps the database handle and
 * starts the invalidation tracker that the DAOs' Flows depend on. Each DAO getter builds its DAO
 * on first use and then returns that same instance. clearAllTables empties all three tables in one
 * transaction and then compacts the file.
 */
package com.norverex.android.base.sounds;

import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;
import androidx.room.DatabaseConfiguration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class SoundDatabase_Impl extends SoundDatabase {
  /**
   * The DAO caches are volatile so that the unlocked first read in each getter sees an instance
   * that another thread created under the lock. This one is read and written only by
   * getSoundEffectsDao.
   */
  private volatile SoundEffectsDao soundConfigurationDao;

  /**
   * Read and written only by getSoundConfigurationDao.
   */
  private volatile SoundConfigurationDao soundEffectDao;

  /**
   * Read and written only by getDjDeckDao.
   */
  private volatile DjDeckDao moduleConfigurationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 4 given to the delegate is the schema version. On open, Room compares the first string
    // after the delegate with the hash stored in room_master_table to detect a file whose schema
    // does not match this code.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // identifier is the primary key, so each effect is stored at most once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SoundEffects` (`identifier` TEXT NOT NULL, `longName` TEXT NOT NULL, `shortName` TEXT NOT NULL, `longNameAr` TEXT NOT NULL, `shortNameAr` TEXT NOT NULL, `category` TEXT NOT NULL, `categoryAr` TEXT NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`identifier`))");
        // SQLite assigns id through AUTOINCREMENT, so the other three columns may repeat across
        // rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SoundConfiguration` (`userId` INTEGER NOT NULL, `buttonIndex` TEXT NOT NULL, `soundName` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // The composite key (djDeckRow, userId) gives each user at most one row per deck row;
        // ModuleConfigurationDaoImpl's INSERT OR REPLACE overwrites rows on this key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ModuleConfiguration` (`djDeckRow` TEXT NOT NULL, `userId` INTEGER NOT NULL, `visible` INTEGER NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`djDeckRow`, `userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the same hash that is passed to RoomOpenHelper below, so a newly created file
        // passes the identity check when it is opened later.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c8b936e0a74e1b12f0e2db9d0855f99d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when a migration is destructive: all three tables and their rows are dropped, then
        // each registered callback is told.
        _db.execSQL("DROP TABLE IF EXISTS `SoundEffects`");
        _db.execSQL("DROP TABLE IF EXISTS `SoundConfiguration`");
        _db.execSQL("DROP TABLE IF EXISTS `ModuleConfiguration`");
        // The null check covers a database configured with no callbacks.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            SoundDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            SoundDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored first, so the tracker setup and the callbacks that follow can reach
        // the open database through this object.
        mDatabase = _db;
        // Starts change tracking on the tables named in createInvalidationTracker; the DAOs' Flows
        // need it to emit again after writes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            SoundDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's full-text-search sync triggers before migrations run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected shape of each table is built here and compared with what TableInfo.read
        // finds in the file. The first table that differs returns a failed result whose message
        // shows both shapes, and Room then refuses to open the database.
        final HashMap<String, TableInfo.Column> _columnsSoundEffects = new HashMap<String, TableInfo.Column>(8);
        // The Column arguments are name, type, not-null, position in the primary key (0 when not
        // part of it), default value and how the column was defined; identifier holds key position
        // 1.
        _columnsSoundEffects.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 1, null, 1));
        _columnsSoundEffects.put("longName", new TableInfo.Column("longName", "TEXT", true, 0, null, 1));
        _columnsSoundEffects.put("shortName", new TableInfo.Column("shortName", "TEXT", true, 0, null, 1));
        _columnsSoundEffects.put("longNameAr", new TableInfo.Column("longNameAr", "TEXT", true, 0, null, 1));
        _columnsSoundEffects.put("shortNameAr", new TableInfo.Column("shortNameAr", "TEXT", true, 0, null, 1));
        _columnsSoundEffects.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, 1));
        _columnsSoundEffects.put("categoryAr", new TableInfo.Column("categoryAr", "TEXT", true, 0, null, 1));
        _columnsSoundEffects.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSoundEffects = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSoundEffects = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSoundEffects = new TableInfo("SoundEffects", _columnsSoundEffects, _foreignKeysSoundEffects, _indicesSoundEffects);
        final TableInfo _existingSoundEffects = TableInfo.read(_db, "SoundEffects");
        if (!_infoSoundEffects.equals(_existingSoundEffects)) {
          return new RoomOpenHelper.ValidationResult(false, "SoundEffects(com.norverex.android.base.dj.SoundEffects).\n"
                  + " Expected:\n" + _infoSoundEffects + "\n"
                  + " Found:\n" + _existingSoundEffects);
        }
        final HashMap<String, TableInfo.Column> _columnsSoundConfiguration = new HashMap<String, TableInfo.Column>(4);
        _columnsSoundConfiguration.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, 1));
        _columnsSoundConfiguration.put("buttonIndex", new TableInfo.Column("buttonIndex", "TEXT", true, 0, null, 1));
        _columnsSoundConfiguration.put("soundName", new TableInfo.Column("soundName", "TEXT", true, 0, null, 1));
        // id takes key position 1 to match its PRIMARY KEY declaration in createAllTables.
        _columnsSoundConfiguration.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSoundConfiguration = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSoundConfiguration = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSoundConfiguration = new TableInfo("SoundConfiguration", _columnsSoundConfiguration, _foreignKeysSoundConfiguration, _indicesSoundConfiguration);
        final TableInfo _existingSoundConfiguration = TableInfo.read(_db, "SoundConfiguration");
        if (!_infoSoundConfiguration.equals(_existingSoundConfiguration)) {
          return new RoomOpenHelper.ValidationResult(false, "SoundConfiguration(com.norverex.android.base.dj.SoundConfigurationEntity).\n"
                  + " Expected:\n" + _infoSoundConfiguration + "\n"
                  + " Found:\n" + _existingSoundConfiguration);
        }
        final HashMap<String, TableInfo.Column> _columnsModuleConfiguration = new HashMap<String, TableInfo.Column>(4);
        // djDeckRow and userId take key positions 1 and 2, the same order as PRIMARY
        // KEY(djDeckRow, userId) in createAllTables; swapping them would fail this check.
        _columnsModuleConfiguration.put("djDeckRow", new TableInfo.Column("djDeckRow", "TEXT", true, 1, null, 1));
        _columnsModuleConfiguration.put("userId", new TableInfo.Column("userId", "INTEGER", true, 2, null, 1));
        _columnsModuleConfiguration.put("visible", new TableInfo.Column("visible", "INTEGER", true, 0, null, 1));
        _columnsModuleConfiguration.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysModuleConfiguration = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesModuleConfiguration = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoModuleConfiguration = new TableInfo("ModuleConfiguration", _columnsModuleConfiguration, _foreignKeysModuleConfiguration, _indicesModuleConfiguration);
        final TableInfo _existingModuleConfiguration = TableInfo.read(_db, "ModuleConfiguration");
        if (!_infoModuleConfiguration.equals(_existingModuleConfiguration)) {
          return new RoomOpenHelper.ValidationResult(false, "ModuleConfiguration(com.norverex.android.base.dj.ModuleConfigurationEntity).\n"
                  + " Expected:\n" + _infoModuleConfiguration + "\n"
                  + " Found:\n" + _existingModuleConfiguration);
        }
        // Reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c8b936e0a74e1b12f0e2db9d0855f99d", "4e34ba5f233050fbd6253b3e70b73d3c");
    // The file name comes from the configuration, and the callback built above is what the helper
    // calls when the file is created, upgraded or opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only writes to the tables named here notify observers, so a new table must be added to this
    // list before its Flows can react to changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SoundEffects","SoundConfiguration","ModuleConfiguration");
  }

  /**
   * Empty: no automatic migrations are declared for this database.
   */
  @Override
  public List getAutoMigrations(Map autoMigrationSpecsMap) {
    return new ArrayList<>();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  protected Map getRequiredTypeConverters() {
    HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO interface to the type converter classes it requires; Room checks these against
    // the converters supplied when the database is built.
    _typeConvertersMap.put(SoundEffectsDao.class, SoundEffectsStore.emptyList());
    _typeConvertersMap.put(SoundConfigurationDao.class, SoundConfigurationStore.emptyList());
    _typeConvertersMap.put(DjDeckDao.class, ModuleConfigurationDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public SoundEffectsDao getSoundEffectsDao() {
    // Double-checked locking: the unlocked read returns the cached DAO on every call after the
    // first, and the locked re-check makes two threads that race on first use share one instance.
    if (soundConfigurationDao != null) {
      return soundConfigurationDao;
    } else {
      synchronized(this) {
        if(soundConfigurationDao == null) {
          soundConfigurationDao = new SoundEffectsStore(this);
        }
        return soundConfigurationDao;
      }
    }
  }

  @Override
  public SoundConfigurationDao getSoundConfigurationDao() {
    // The same double-checked pattern, creating SoundConfigurationStore once.
    if (soundEffectDao != null) {
      return soundEffectDao;
    } else {
      synchronized(this) {
        if(soundEffectDao == null) {
          soundEffectDao = new SoundConfigurationStore(this);
        }
        return soundEffectDao;
      }
    }
  }

  @Override
  public DjDeckDao getDjDeckDao() {
    // The same double-checked pattern, creating ModuleConfigurationDaoImpl once.
    if (moduleConfigurationDao != null) {
      return moduleConfigurationDao;
    } else {
      synchronized(this) {
        if(moduleConfigurationDao == null) {
          moduleConfigurationDao = new ModuleConfigurationDaoImpl(this);
        }
        return moduleConfigurationDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, since this method writes and may run VACUUM.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes are committed together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `SoundEffects`");
      _db.execSQL("DELETE FROM `SoundConfiguration`");
      _db.execSQL("DELETE FROM `ModuleConfiguration`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call happened within an
      // outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
