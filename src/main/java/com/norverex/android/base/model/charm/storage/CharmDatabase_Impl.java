/*
 * Room database implementation with a single Charm table at schema version 3. The open helper
 * creates, drops, validates and opens the database and notifies registered callbacks. The
 * invalidation tracker watches Charm so observeCharm flows re-emit after writes. charmDao lazily
 * builds one DAO shared by all callers.
 */
package com.norverex.android.base.model.charm.storage;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CharmDatabase_Impl extends CharmDatabase {
  /**
   * Volatile so the unlocked read in charmDao sees a fully constructed DAO published by another
   * thread.
   */
  private volatile CharmDao _charmDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 3 is the schema version. The two hash strings passed after the delegate are
    // the identity hash, also written by createAllTables, and a legacy hash. On open, Room
    // compares the stored identity hash with these and refuses a database whose schema does not
    // match.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The composite primary key on id and languageId keeps one row per charm per language and
        // is what the OR REPLACE insert conflicts on.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Charm` (`id` INTEGER NOT NULL, `languageId` INTEGER NOT NULL, `name` TEXT NOT NULL, `productId` INTEGER NOT NULL, `imageUrl` TEXT, `cost` INTEGER, `description` TEXT, `hash` TEXT, `validUntil` INTEGER, PRIMARY KEY(`id`, `languageId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in the fixed row 42 of room_master_table, where Room reads it
        // back on later opens.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2a18ecf5b59957c72ef3aec9ba33462f')");
      }

      // Used for destructive migration. After the table is dropped each registered callback is
      // told, and createAllTables then rebuilds the schema.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `Charm`");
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

      // mDatabase must be set and the invalidation tracker started before callbacks run. Without
      // the tracker, observeCharm would never see table changes.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Removes FTS sync triggers before migrations run; no FTS table is declared here, so nothing
      // is affected.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Builds the expected TableInfo from the entity and compares it with what SQLite reports for
      // Charm. The primary-key positions 1 and 2 for id and languageId must match too, so a
      // migration that reorders the key fails validation.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsCharm = new HashMap<String, TableInfo.Column>(9);
        _columnsCharm.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("languageId", new TableInfo.Column("languageId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("productId", new TableInfo.Column("productId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("cost", new TableInfo.Column("cost", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("hash", new TableInfo.Column("hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("validUntil", new TableInfo.Column("validUntil", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCharm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCharm = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCharm = new TableInfo("Charm", _columnsCharm, _foreignKeysCharm, _indicesCharm);
        final TableInfo _existingCharm = TableInfo.read(db, "Charm");
        // An invalid result carries the expected and found schemas in its message; Room then
        // throws instead of opening a mismatched database.
        if (! _infoCharm.equals(_existingCharm)) {
          return new RoomOpenHelper.ValidationResult(false, "Charm(com.norverex.android.base.model.charm.Charm).\n"
                  + " Expected:\n" + _infoCharm + "\n"
                  + " Found:\n" + _existingCharm);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2a18ecf5b59957c72ef3aec9ba33462f", "81a3d4d9f0174821043503866df9288a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the configured factory, so the same callback logic serves whatever
    // SQLite implementation the builder chose.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * false tells performClear there are no foreign keys to defer, so rows are deleted from Charm
   * without toggling foreign-key enforcement.
   */
  @Override
  public void clearAllTables() {
    performClear(false, "Charm");
  }

  /**
   * Charm is the only table observed, with no shadow tables or views, so only writes to it trigger
   * Flow requeries.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Charm");
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Maps the DAO to its converter list, which is empty, so Room expects no converter instances
   * from the builder.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CharmDao.class, CharmDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Double-checked locking: the fast path skips synchronisation once the DAO exists, and the
   * second null check inside the lock stops two threads from each creating one.
   */
  @Override
  public CharmDao charmDao() {
    if (_charmDao != null) {
      return _charmDao;
    } else {
      synchronized(this) {
        if(_charmDao == null) {
          _charmDao = new CharmDao_Impl(this);
        }
        return _charmDao;
      }
    }
  }
}
