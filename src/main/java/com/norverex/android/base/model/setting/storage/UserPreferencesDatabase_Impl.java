/*
 * Room implementation of UserPreferencesDatabase backed by the single user_preferences table.
 * createOpenHelper gives RoomOpenHelper a delegate that creates, drops and validates that table,
 * with HASH as both its identity and legacy hash, then asks config.sqliteOpenHelperFactory for a
 * helper built from it. The invalidation tracker, clearAllTables and the schema check all name the
 * same table. userPreferenceDao creates one UserPreferencesDao_Impl per database object on first
 * use.
 */
package com.norverex.android.base.model.setting.storage;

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
 * Room's code for UserPreferencesDatabase (the tree holds it only for an older table): one table
 * of text values per user and preference key.
 */
public final class UserPreferencesDatabase_Impl extends UserPreferencesDatabase {
  /**
   * Written into room_master_table when the tables are created and also passed to RoomOpenHelper,
   * so the stored value and the expected one both come from this constant.
   */
  private static final String HASH = "5b1d7e3a9c2f4b6d8e0a1c3e5f7b9d2a";
  private volatile UserPreferencesDao _userPreferenceDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 1 given to Delegate is the schema version that RoomOpenHelper works with when opening
    // the file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_preferences` (`userId` INTEGER NOT NULL, `prefKey` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`userId`, `prefKey`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + HASH + "')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `user_preferences`");
        if (mCallbacks != null) {
          // Callbacks learn of the destructive migration only after the table is already dropped.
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
        // mDatabase is set and the invalidation tracker is initialised before any callback's
        // onOpen, so callbacks run after both are in place.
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
        final HashMap<String, TableInfo.Column> _columns = new HashMap<>(3);
        // The fourth argument is the column's position in the primary key: userId 1 and prefKey 2
        // follow PRIMARY KEY(`userId`, `prefKey`), and value is 0 because it is not part of the
        // key.
        _columns.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
        _columns.put("prefKey", new TableInfo.Column("prefKey", "TEXT", true, 2, null, 1));
        _columns.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        final TableInfo _info = new TableInfo("user_preferences", _columns, new HashSet<>(0), new HashSet<>(0));
        final TableInfo _existing = TableInfo.read(db, "user_preferences");
        // A mismatch, such as a value column created as nullable, gives a failed result that lists
        // the expected and the found table, so a table of a different shape is not opened as if it
        // matched.
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "user_preferences.\n Expected:\n" + _info + "\n Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, HASH, HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    // Empties user_preferences; false says there are no foreign keys, which agrees with the empty
    // foreign-key set in the check above.
    performClear(false, "user_preferences");
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "user_preferences");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    _typeConvertersMap.put(UserPreferencesDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public UserPreferencesDao userPreferenceDao() {
    // Once the field is set, reads skip the lock; the second check under the lock means concurrent
    // first calls still create only one DAO.
    if (_userPreferenceDao != null) {
      return _userPreferenceDao;
    }
    synchronized (this) {
      if (_userPreferenceDao == null) {
        _userPreferenceDao = new UserPreferencesDao_Impl(this);
      }
      return _userPreferenceDao;
    }
  }
}
