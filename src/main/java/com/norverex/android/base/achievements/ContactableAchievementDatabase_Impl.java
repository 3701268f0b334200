/*
 * Backs the achievement store with Room: it creates, validates and tracks two SQLite tables,
 * Achievement and AchievementContactableInfo, and lazily hands out a single DAO bound to this
 * database. createOpenHelper wires up a RoomOpenHelper delegate whose callbacks run as SQLite
 * opens the file. createAllTables runs on a fresh file, onPreMigrate and onPostMigrate run around
 * migrations, dropAllTables serves destructive ones, and onValidateSchema compares the live tables
 * with the expected shape. onOpen stores the open database and starts the invalidation tracker
 * built by createInvalidationTracker, so change notifications depend on that call.
 */
package com.norverex.android.base.achievements;

import androidx.room.InvalidationTracker;
import androidx.room.DatabaseConfiguration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContactableAchievementDatabase_Impl extends ContactableAchievementDatabase {
  /**
   * Volatile, so a DAO published by one thread is seen fully built by other threads that read it
   * outside the lock in getAchievementDao.
   */
  private volatile ContactableAchievementDao achievementDao;

  @Override
  public ContactableAchievementDao getAchievementDao() {
    // Double-checked locking: the unlocked read handles the common case. The second null check
    // inside the lock stops two threads that both saw null from building two DAOs.
    if (achievementDao != null) {
      return achievementDao;
    } else {
      synchronized(this) {
        if(achievementDao == null) {
          achievementDao = new AchievementDaoImpl(this);
        }
        return achievementDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Empties both tables without dropping them. The false argument is Room's foreign-key flag,
    // which fits the empty foreign-key sets declared in onValidateSchema.
    performClear(false, "Achievement","AchievementContactableInfo");
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because neither table has shadow tables or views over it. The table
    // names passed next must list every table that queries may observe.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "Achievement","AchievementContactableInfo");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 6 is the schema version handed to the delegate. The two strings after the delegate are the
    // identity hash and the legacy hash that Room checks against room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `Achievement` (`id` INTEGER NOT NULL, `parentId` INTEGER, `type` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `imageUrl` TEXT, `category` INTEGER NOT NULL, `levelId` TEXT NOT NULL, `levelName` TEXT NOT NULL, `acquisitionPercentage` INTEGER NOT NULL, `hash` TEXT, PRIMARY KEY(`id`))");
        // The composite key allows one row per achievement, contactable id and isGroup value, so
        // one contactable id can hold separate rows under each isGroup value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AchievementContactableInfo` (`achievementId` INTEGER NOT NULL, `contactableId` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, `awardedAt` INTEGER, `steps` INTEGER, `total` INTEGER, `weight` INTEGER, `detailWeight` INTEGER, PRIMARY KEY(`achievementId`, `contactableId`, `isGroup`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This string must stay identical to the first string passed to the RoomOpenHelper constructor
        // below. INSERT OR REPLACE keeps a single row for the fixed id.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bfe5a35cd6b76cc44c7075d9c530f71e')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Callbacks hear about the destructive migration only after both tables are gone, so they
        // see the emptied schema.
        db.execSQL("DROP TABLE IF EXISTS `Achievement`");
        db.execSQL("DROP TABLE IF EXISTS `AchievementContactableInfo`");
        final List<? extends RoomDatabase.Callback> _callbacks = ContactableAchievementDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = ContactableAchievementDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase must be set and the invalidation tracker started before user callbacks run, so
        // a callback that queries the database already works against a tracked connection.
        ContactableAchievementDatabase_Impl.this.mDatabase = db;
        ContactableAchievementDatabase_Impl.this.internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = ContactableAchievementDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Removes any FTS sync triggers before a migration runs, so none of them fire while tables
        // are reshaped.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Each Column gives the name, SQL type, NOT NULL flag, position in the primary key (0 when
        // not part of it), default value and creation source. For example, id is not null with key
        // position 1, while parentId is nullable and outside the key.
        final HashMap<String, TableInfo.Column> _columnsAchievement = new HashMap<String, TableInfo.Column>(11);
        _columnsAchievement.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsAchievement.put("parentId", new TableInfo.Column("parentId", "INTEGER", false, 0, null, 1));
        _columnsAchievement.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsAchievement.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsAchievement.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsAchievement.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
        _columnsAchievement.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, 1));
        _columnsAchievement.put("levelId", new TableInfo.Column("levelId", "TEXT", true, 0, null, 1));
        _columnsAchievement.put("levelName", new TableInfo.Column("levelName", "TEXT", true, 0, null, 1));
        _columnsAchievement.put("acquisitionPercentage", new TableInfo.Column("acquisitionPercentage", "INTEGER", true, 0, null, 1));
        _columnsAchievement.put("hash", new TableInfo.Column("hash", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAchievement = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAchievement = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAchievement = new TableInfo("Achievement", _columnsAchievement, _foreignKeysAchievement, _indicesAchievement);
        // TableInfo.read reads the live table's shape from the file, and equals compares it with
        // the expected shape. Any difference ends validation with a failure message that shows
        // both.
        final TableInfo _existingAchievement = TableInfo.read(db, "Achievement");
        if (! _infoAchievement.equals(_existingAchievement)) {
          return new RoomOpenHelper.ValidationResult(false, "Achievement(com.norverex.android.base.achievements.Achievement).\n"
                  + " Expected:\n" + _infoAchievement + "\n"
                  + " Found:\n" + _existingAchievement);
        }
        // The three key columns carry positions 1, 2 and 3, matching the order in PRIMARY
        // KEY(achievementId, contactableId, isGroup). Changing the CREATE statement without
        // changing this map, or the reverse, makes validation fail.
        final HashMap<String, TableInfo.Column> _columnsAchievementContactableInfo = new HashMap<String, TableInfo.Column>(8);
        _columnsAchievementContactableInfo.put("achievementId", new TableInfo.Column("achievementId", "INTEGER", true, 1, null, 1));
        _columnsAchievementContactableInfo.put("contactableId", new TableInfo.Column("contactableId", "INTEGER", true, 2, null, 1));
        _columnsAchievementContactableInfo.put("isGroup", new TableInfo.Column("isGroup", "INTEGER", true, 3, null, 1));
        _columnsAchievementContactableInfo.put("awardedAt", new TableInfo.Column("awardedAt", "INTEGER", false, 0, null, 1));
        _columnsAchievementContactableInfo.put("steps", new TableInfo.Column("steps", "INTEGER", false, 0, null, 1));
        _columnsAchievementContactableInfo.put("total", new TableInfo.Column("total", "INTEGER", false, 0, null, 1));
        _columnsAchievementContactableInfo.put("weight", new TableInfo.Column("weight", "INTEGER", false, 0, null, 1));
        _columnsAchievementContactableInfo.put("detailWeight", new TableInfo.Column("detailWeight", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAchievementContactableInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAchievementContactableInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAchievementContactableInfo = new TableInfo("AchievementContactableInfo", _columnsAchievementContactableInfo, _foreignKeysAchievementContactableInfo, _indicesAchievementContactableInfo);
        final TableInfo _existingAchievementContactableInfo = TableInfo.read(db, "AchievementContactableInfo");
        // Reached only when the Achievement table matched, because a mismatch there returns early,
        // so a failure message names at most one table.
        if (! _infoAchievementContactableInfo.equals(_existingAchievementContactableInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "AchievementContactableInfo(com.norverex.android.base.achievements.AchievementContactableInfo).\n"
                  + " Expected:\n" + _infoAchievementContactableInfo + "\n"
                  + " Found:\n" + _existingAchievementContactableInfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "bfe5a35cd6b76cc44c7075d9c530f71e", "7a52d93bdf48bd24d4c0f1814237f742");
    // The helper's file name and callback come from the DatabaseConfiguration, and the configured
    // sqliteOpenHelperFactory builds the helper, so that factory decides how SQLite is opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecs) {
    // Returns a new empty list, so Room applies no automatic migrations to this database.
    return new ArrayList<>();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    // Empty, so no AutoMigrationSpec has to be supplied when the database is built.
    final Set _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps the DAO class to the converter classes that AchievementDaoImpl reports needing, which
    // ties those converters to this database's DAO.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ContactableAchievementDao.class, AchievementDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
