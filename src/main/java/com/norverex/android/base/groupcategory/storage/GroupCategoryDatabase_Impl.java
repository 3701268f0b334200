/*
 * Builds and checks the SQLite schema for the group category store and hands out its DAO.
 * createOpenHelper wraps a RoomOpenHelper delegate in the configured SQLite open helper. On first
 * open, createAllTables makes the table and stamps HASH into room_master_table; later opens
 * compare that stamp and can call onValidateSchema against the live table. onOpen stores the
 * connection and starts the invalidation tracker that createInvalidationTracker built for the one
 * table, so observers learn of writes. getGroupCategoryDao builds the DAO lazily, once per
 * database object.
 */
package com.norverex.android.base.groupcategory.storage;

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
 * Room's code for GroupCategoryDatabase (the tree lacks it): one table of GroupCategoryEntity rows,
 * keyed by id; validUntil is kept as epoch milliseconds.
 */
public final class GroupCategoryDatabase_Impl extends GroupCategoryDatabase {
  /**
   * Identity hash of the schema. It is written into room_master_table and passed to RoomOpenHelper
   * as both the identity and the legacy hash, so a file stamped with another value is not taken as
   * this schema.
   */
  private static final String HASH = "5b0f1c3e9d2a47c8b6e1f0a9d3c2b7e4";
  /**
   * Volatile so the unlocked first check in getGroupCategoryDao sees a DAO fully built by another
   * thread.
   */
  private volatile GroupCategoryDao _groupCategoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 1 is the schema version this delegate answers for.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // validUntil is the only column without NOT NULL, so a row may lack an expiry while every
        // other column must be set.
        db.execSQL("CREATE TABLE IF NOT EXISTS `GroupCategoryEntity` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `pageName` TEXT NOT NULL, `recipeId` INTEGER NOT NULL, `imageUrl` TEXT NOT NULL, `description` TEXT NOT NULL, `languageId` INTEGER NOT NULL, `rank` INTEGER NOT NULL, `validUntil` INTEGER, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the fixed key 42, overwritten on each create.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + HASH + "')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // The table is dropped first, and only then is each registered callback told through
        // onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `GroupCategoryEntity`");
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
        // The connection is stored and the tracker initialized before the callbacks run, so a
        // callback that queries or observes finds the database ready.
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
        // Any FTS sync triggers are removed before migration steps alter tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columns = new HashMap<>(9);
        // The arguments are name, SQL type, not-null flag, position in the primary key (1 for id,
        // 0 for every other column), default value (none), and the marker of where the column was
        // defined from.
        _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columns.put("pageName", new TableInfo.Column("pageName", "TEXT", true, 0, null, 1));
        _columns.put("recipeId", new TableInfo.Column("recipeId", "INTEGER", true, 0, null, 1));
        _columns.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, 1));
        _columns.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columns.put("languageId", new TableInfo.Column("languageId", "INTEGER", true, 0, null, 1));
        _columns.put("rank", new TableInfo.Column("rank", "INTEGER", true, 0, null, 1));
        _columns.put("validUntil", new TableInfo.Column("validUntil", "INTEGER", false, 0, null, 1));
        // The two empty sets mean no foreign keys and no indices are expected, so an index added
        // to the live table makes the comparison fail.
        final TableInfo _info = new TableInfo("GroupCategoryEntity", _columns, new HashSet<>(0), new HashSet<>(0));
        final TableInfo _existing = TableInfo.read(db, "GroupCategoryEntity");
        // Any difference in columns, types or nullability fails validation, and the message prints
        // both descriptions.
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "GroupCategoryEntity.\n Expected:\n" + _info + "\n Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, HASH, HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    // false because no foreign key checks need suspending while the table is emptied.
    performClear(false, "GroupCategoryEntity");
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The empty maps mean no shadow tables and no views; only GroupCategoryEntity is watched.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "GroupCategoryEntity");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    // GroupCategoryDao needs no type converters.
    _typeConvertersMap.put(GroupCategoryDao.class, Collections.<Class<?>>emptyList());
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
  public GroupCategoryDao getGroupCategoryDao() {
    // This is the fast path once the DAO exists. The synchronized block checks again, so two
    // racing threads still create only one instance.
    if (_groupCategoryDao != null) {
      return _groupCategoryDao;
    }
    synchronized (this) {
      if (_groupCategoryDao == null) {
        _groupCategoryDao = new GroupCategoryDao_Impl(this);
      }
      return _groupCategoryDao;
    }
  }
}
