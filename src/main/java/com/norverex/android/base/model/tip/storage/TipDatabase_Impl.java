/*
 * Builds Room's open helper for the tip database. The helper creates one table, validates its
 * columns on open and stores the identity hash that Room checks to detect a schema change. The DAO
 * is created lazily, once, under a lock.
 */
package com.norverex.android.base.model.tip.storage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's code for TipDatabase (the tree lacks it): one table of the charms each user tipped
 * (TipRecentCharm), keyed by user and charm; lastAccessTimestamp is kept as epoch milliseconds.
 */
public final class TipDatabase_Impl extends TipDatabase {
  /**
   * This value goes into room_master_table and is passed as both identity hashes; the stored value
   * is compared with it on each open.
   */
  private static final String HASH = "9c4e2a7b1d3f5e6a8b0c2d4e6f8a1b3c";
  /**
   * The field is volatile so the unlocked check in getTipDao sees a DAO that is fully built.
   */
  private volatile TipDao _tipDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The schema version is 1.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // The composite key allows one row per user and charm, which is what makes INSERT OR
        // REPLACE in TipDao_Impl overwrite.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TipRecentCharm` (`userId` INTEGER NOT NULL, `charmId` INTEGER NOT NULL, `lastAccessTimestamp` INTEGER NOT NULL, `quantity` INTEGER NOT NULL, PRIMARY KEY(`userId`, `charmId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + HASH + "')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // This drops the table on a destructive migration, and then tells each registered callback
        // about it.
        db.execSQL("DROP TABLE IF EXISTS `TipRecentCharm`");
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) _callback.onDestructiveMigration(db);
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) _callback.onCreate(db);
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase and the invalidation tracker must be set up before callbacks run, so that
        // observers work from the first query.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) _callback.onOpen(db);
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columns = new HashMap<>(4);
        // The fourth argument is the primary-key position: 1 for userId and 2 for charmId,
        // matching the PRIMARY KEY(userId, charmId) order.
        _columns.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
        _columns.put("charmId", new TableInfo.Column("charmId", "INTEGER", true, 2, null, 1));
        _columns.put("lastAccessTimestamp", new TableInfo.Column("lastAccessTimestamp", "INTEGER", true, 0, null, 1));
        _columns.put("quantity", new TableInfo.Column("quantity", "INTEGER", true, 0, null, 1));
        final TableInfo _info = new TableInfo("TipRecentCharm", _columns, new HashSet<>(0), new HashSet<>(0));
        final TableInfo _existing = TableInfo.read(db, "TipRecentCharm");
        // Any difference in columns, types, nullability or key order returns an invalid result
        // with the expected and found descriptions, and Room refuses to open the database.
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "TipRecentCharm.\n Expected:\n" + _info + "\n Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, HASH, HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    // The false flag tells performClear that there are no foreign keys to handle while it deletes
    // the rows.
    performClear(false, "TipRecentCharm");
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only TipRecentCharm is tracked, with no view or shadow-table mappings.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "TipRecentCharm");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    // TipDao needs no type converters; the Instant is converted by hand in TipDao_Impl.
    _typeConvertersMap.put(TipDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    // There are no auto-migrations, so the set of specs is empty.
    return new HashSet<>();
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public TipDao getTipDao() {
    // The fast path skips the lock once the DAO exists.
    if (_tipDao != null) {
      return _tipDao;
    }
    synchronized (this) {
      // The check is repeated inside the lock so that two threads racing past the first check
      // still share one TipDao_Impl.
      if (_tipDao == null) {
        _tipDao = new TipDao_Impl(this);
      }
      return _tipDao;
    }
  }
}
