/*
 * Backs TracksDatabase with a single DjDeckEffects table and hands out its one DAO,
 * DjDeckEffectDaoImpl. Room calls createOpenHelper to build the SQLite helper whose callbacks
 * create, drop, check and open the table. onOpen keeps the database handle and starts the
 * invalidation tracker that observeTracks' Flow relies on. getTracksDao creates the DAO on first
 * use and caches it. clearAllTables deletes every row and then compacts the file.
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
public final class TracksDatabase_Impl extends TracksDatabase {
  /**
   * volatile so that getTracksDao's unlocked read sees an instance another thread created under
   * the lock.
   */
  private volatile TracksDao djDeckEffectDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 given to the delegate is the schema version. The first string after the delegate must
    // equal the hash that createAllTables writes to room_master_table, or Room treats the file as
    // having a different schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is NOT NULL and identifier is the primary key; DjDeckEffectDaoImpl's INSERT
        // OR REPLACE relies on this key to overwrite an existing track.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DjDeckEffects` (`identifier` TEXT NOT NULL, `longName` TEXT NOT NULL, `longNameAr` TEXT NOT NULL, `category` TEXT NOT NULL, `categoryAr` TEXT NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`identifier`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the same hash that is passed to RoomOpenHelper below, so a newly created file
        // passes the identity check later.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '54c77c932479af057a68e4b8edc117d3')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when a migration is destructive: the table and all stored tracks are lost, and then
        // each callback is told.
        _db.execSQL("DROP TABLE IF EXISTS `DjDeckEffects`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            TracksDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            TracksDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored first, so tracker setup and callbacks can reach the open database
        // through this object; without internalInitInvalidationTracker, observeTracks would never
        // emit again after a write.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            TracksDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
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
        final HashMap<String, TableInfo.Column> _columnsDjDeckEffects = new HashMap<String, TableInfo.Column>(6);
        // identifier holds key position 1 and every column is not-null TEXT, as in
        // createAllTables; any difference in the table found in the file fails the check and the
        // open is aborted.
        _columnsDjDeckEffects.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 1, null, 1));
        _columnsDjDeckEffects.put("longName", new TableInfo.Column("longName", "TEXT", true, 0, null, 1));
        _columnsDjDeckEffects.put("longNameAr", new TableInfo.Column("longNameAr", "TEXT", true, 0, null, 1));
        _columnsDjDeckEffects.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, 1));
        _columnsDjDeckEffects.put("categoryAr", new TableInfo.Column("categoryAr", "TEXT", true, 0, null, 1));
        _columnsDjDeckEffects.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDjDeckEffects = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDjDeckEffects = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDjDeckEffects = new TableInfo("DjDeckEffects", _columnsDjDeckEffects, _foreignKeysDjDeckEffects, _indicesDjDeckEffects);
        final TableInfo _existingDjDeckEffects = TableInfo.read(_db, "DjDeckEffects");
        // TableInfo equality compares the name, columns, foreign keys and indices, so an extra
        // column or a column with a changed type fails here.
        if (!_infoDjDeckEffects.equals(_existingDjDeckEffects)) {
          return new RoomOpenHelper.ValidationResult(false, "DjDeckEffects(com.norverex.android.base.dj.DjDeckTracks).\n"
                  + " Expected:\n" + _infoDjDeckEffects + "\n"
                  + " Found:\n" + _existingDjDeckEffects);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "54c77c932479af057a68e4b8edc117d3", "209f83220788ea1ce74c8bb6c43fae77");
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
    // DjDeckEffects is the only observed table, and observeTracks listens on this same name.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DjDeckEffects");
  }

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
    // Links TracksDao to the converter list that DjDeckEffectDaoImpl reports, which is empty.
    _typeConvertersMap.put(TracksDao.class, DjDeckEffectDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public TracksDao getTracksDao() {
    // Double-checked locking: calls after the first return the cached DAO without locking, and the
    // re-check under the lock makes threads that race on first use share one instance.
    if (djDeckEffectDao != null) {
      return djDeckEffectDao;
    } else {
      synchronized(this) {
        if(djDeckEffectDao == null) {
          djDeckEffectDao = new DjDeckEffectDaoImpl(this);
        }
        return djDeckEffectDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, since this method writes and may run VACUUM.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DjDeckEffects`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves committed write-ahead-log pages into the main file so the VACUUM can
      // reclaim the freed space.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when this call was nested in an outer
      // transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
