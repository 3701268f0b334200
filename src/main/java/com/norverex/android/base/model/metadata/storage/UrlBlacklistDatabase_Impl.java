/*
 * Room database implementation holding one BlacklistUrl table at schema version 1.
 * createOpenHelper builds the SQLite helper. Its delegate creates the table, drops it on
 * destructive migration, records the opened connection, starts change tracking, and on open checks
 * that the stored table matches the expected columns. Tracking the BlacklistUrl table is what lets
 * the DAO's Flows re-query after writes. The single DAO is built lazily and cached.
 */
package com.norverex.android.base.model.metadata.storage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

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

public final class UrlBlacklistDatabase_Impl extends UrlBlacklistDatabase {
  /**
   * Volatile so a DAO assigned under the lock is visible to threads that take the unlocked fast
   * path.
   */
  private volatile UrlBlacklistStorage blacklistDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Schema version 1; a stored database at another version goes through Room's migration
    // handling, and getAutoMigrations supplies none.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // All three columns are NOT NULL and id alone is the primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `BlacklistUrl` (`id` INTEGER NOT NULL, `regex` TEXT NOT NULL, `validUntil` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The master table keeps the schema identity hash under the fixed id 42; it is compared
        // with the first hash passed to RoomOpenHelper below to detect a changed schema on open.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6e21b770adeef7d39d6a17d3ce12d6b5')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `BlacklistUrl`");
        // The callback list may be null when none were registered; each callback is told that data
        // was lost through a destructive migration.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // Stores the open connection first, then starts change tracking on it, and only then
        // notifies callbacks, so they see a fully set-up database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Removes full-text-search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Expected table shape; each Column takes name, type, not-null flag, primary-key position
        // (1 for id, 0 for the others), default value and creation source.
        final HashMap<String, TableInfo.Column> _columnsBlacklistUrl = new HashMap<String, TableInfo.Column>(3);
        _columnsBlacklistUrl.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsBlacklistUrl.put("regex", new TableInfo.Column("regex", "TEXT", true, 0, null, 1));
        _columnsBlacklistUrl.put("validUntil", new TableInfo.Column("validUntil", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlacklistUrl = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlacklistUrl = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlacklistUrl = new TableInfo("BlacklistUrl", _columnsBlacklistUrl, _foreignKeysBlacklistUrl, _indicesBlacklistUrl);
        final TableInfo _existingBlacklistUrl = TableInfo.read(db, "BlacklistUrl");
        // Any difference, such as a missing column or changed nullability, fails validation and
        // puts both the expected and the found description in the message.
        if (!_infoBlacklistUrl.equals(_existingBlacklistUrl)) {
          return new RoomOpenHelper.ValidationResult(false, "BlacklistUrl(com.norverex.android.base.model.metadata.BlacklistUrl).\n"
                  + " Expected:\n" + _infoBlacklistUrl + "\n"
                  + " Found:\n" + _existingBlacklistUrl);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6e21b770adeef7d39d6a17d3ce12d6b5", "bc44be2a92516bfb533a0407808b37c3");
    // The actual SQLite helper comes from the factory in the configuration, using the configured
    // database name and this open callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // false because the table declares no foreign keys, so Room skips foreign-key handling while
    // deleting the rows.
    performClear(false, "BlacklistUrl");
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so only the BlacklistUrl table itself is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BlacklistUrl");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO is registered with an empty list, so no type converter instances have to be supplied
    // for it.
    _typeConvertersMap.put(UrlBlacklistStorage.class, BlacklistUrlDaoImpl.getEmptyBlacklist());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, and getAutoMigrations below also returns an empty
    // list.
    final Set _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecs) {
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  public UrlBlacklistStorage urlBlacklistStorage() {
    // Double-checked locking: the unlocked read serves the common case, and the re-check under the
    // lock keeps two racing threads from each building a DAO.
    if (blacklistDao != null) {
      return blacklistDao;
    } else {
      synchronized(this) {
        if(blacklistDao == null) {
          blacklistDao = new BlacklistUrlDaoImpl(this);
        }
        return blacklistDao;
      }
    }
  }
}
