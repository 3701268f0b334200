/*
 * Room database implementation for the GroupEvent and SubscriberGroupEvent tables.
 * createOpenHelper wraps a RoomOpenHelper delegate at schema version 8 and hands it to the
 * configured SupportSQLiteOpenHelper factory. Room then calls the delegate's hooks when the file
 * is created, migrated, validated or opened. The DAO is built lazily, once per database instance.
 * clearAllTables, the invalidation tracker and the create and drop statements all work over the
 * same two table names, so a new table has to be added in each of those places.
 */
package com.norverex.android.base.groupevents;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GroupEventDatabase_Impl extends GroupEventDatabase {
  /**
   * Cached DAO instance; volatile so that the unsynchronized first check in getGroupEventDao only
   * ever sees an instance that another thread has fully published.
   */
  private volatile GroupEventDao _groupEventDao;

  @Override
  public GroupEventDao getGroupEventDao() {
    // Fast path: after the first call the cached DAO is returned without taking the lock.
    if (_groupEventDao != null) {
      return _groupEventDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two threads that both passed the first check still
        // create only one GroupEventDao_Impl.
        if(_groupEventDao == null) {
          _groupEventDao = new GroupEventDao_Impl(this);
        }
        return _groupEventDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Empties both entity tables. The false flag matches the empty foreign-key sets that
    // onValidateSchema expects for both tables.
    performClear(false, "GroupEvent","SubscriberGroupEvent");
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // This schema has no shadow tables and no views, so both maps stay empty and the tracker
    // watches only the two entity tables named in the constructor call.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "GroupEvent","SubscriberGroupEvent");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 8 is the schema version, which Room compares with the version stored in the file to
    // decide whether to create the database, migrate it or simply open it.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Nullability here must match onValidateSchema. hostedBy, shortDescription,
        // longDescription, imageUrl and hash are the only nullable columns, and id is the sole
        // primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GroupEvent` (`id` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `startsAt` INTEGER NOT NULL, `endsAt` INTEGER NOT NULL, `title` TEXT NOT NULL, `createdBy` INTEGER NOT NULL, `hostedBy` INTEGER, `attendanceCount` INTEGER NOT NULL, `shortDescription` TEXT, `longDescription` TEXT, `imageUrl` TEXT, `isRemoved` INTEGER NOT NULL, `category` INTEGER NOT NULL, `hash` TEXT, PRIMARY KEY(`id`))");
        // Non-unique index on groupId. Validation expects it under exactly this name, on this one
        // column, in ascending order.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_GroupEvent_groupId` ON `GroupEvent` (`groupId`)");
        // Holds one row per event id. The primary key lets each id appear at most once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SubscriberGroupEvent` (`eventId` INTEGER NOT NULL, PRIMARY KEY(`eventId`))");
        // Room's metadata table. The identity_hash written on the next line must equal the first
        // hash passed to the RoomOpenHelper constructor, or Room rejects the file when it opens
        // it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a7ef7d428648c9a51b822dc1431ef6f9')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive migration: both tables are dropped, and then each registered
        // callback is told.
        _db.execSQL("DROP TABLE IF EXISTS `GroupEvent`");
        _db.execSQL("DROP TABLE IF EXISTS `SubscriberGroupEvent`");
        // The list is checked for null before looping, and its size is read once before the loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set first, so that the invalidation tracker setup and the onOpen callbacks that follow
        // work against this open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers before migrations run. This schema declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of GroupEvent and then compares it with what TableInfo.read
        // finds in the file. The expected shape has 14 columns, no foreign keys and one index.
        final HashMap<String, TableInfo.Column> _columnsGroupEvent = new HashMap<String, TableInfo.Column>(14);
        // The fourth argument is the primary-key position: 1 for id and 0 for every other column,
        // matching PRIMARY KEY(`id`).
        _columnsGroupEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupEvent.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupEvent.put("startsAt", new TableInfo.Column("startsAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupEvent.put("endsAt", new TableInfo.Column("endsAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupEvent.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupEvent.put("createdBy", new TableInfo.Column("createdBy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupEvent.put("hostedBy", new TableInfo.Column("hostedBy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupEvent.put("attendanceCount", new TableInfo.Column("attendanceCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupEvent.put("shortDescription", new TableInfo.Column("shortDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupEvent.put("longDescription", new TableInfo.Column("longDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupEvent.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupEvent.put("isRemoved", new TableInfo.Column("isRemoved", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupEvent.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupEvent.put("hash", new TableInfo.Column("hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupEvent = new HashSet<TableInfo.Index>(1);
        _indicesGroupEvent.add(new TableInfo.Index("index_GroupEvent_groupId", false, Arrays.asList("groupId"), Arrays.asList("ASC")));
        final TableInfo _infoGroupEvent = new TableInfo("GroupEvent", _columnsGroupEvent, _foreignKeysGroupEvent, _indicesGroupEvent);
        final TableInfo _existingGroupEvent = TableInfo.read(_db, "GroupEvent");
        // Any difference fails validation, such as a missing column, a changed type, different
        // nullability or a renamed index. The message carries both the expected and the found
        // shape, and in that case SubscriberGroupEvent is not checked.
        if (! _infoGroupEvent.equals(_existingGroupEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "GroupEvent(com.norverex.android.base.groupevents.GroupEvent).\n"
                  + " Expected:\n" + _infoGroupEvent + "\n"
                  + " Found:\n" + _existingGroupEvent);
        }
        final HashMap<String, TableInfo.Column> _columnsSubscriberGroupEvent = new HashMap<String, TableInfo.Column>(1);
        // eventId is the only column, not null and at primary-key position 1, as in the CREATE
        // TABLE statement.
        _columnsSubscriberGroupEvent.put("eventId", new TableInfo.Column("eventId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscriberGroupEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubscriberGroupEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscriberGroupEvent = new TableInfo("SubscriberGroupEvent", _columnsSubscriberGroupEvent, _foreignKeysSubscriberGroupEvent, _indicesSubscriberGroupEvent);
        final TableInfo _existingSubscriberGroupEvent = TableInfo.read(_db, "SubscriberGroupEvent");
        if (! _infoSubscriberGroupEvent.equals(_existingSubscriberGroupEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "SubscriberGroupEvent(com.norverex.android.base.groupevents.SubscriberGroupEvent).\n"
                  + " Expected:\n" + _infoSubscriberGroupEvent + "\n"
                  + " Found:\n" + _existingSubscriberGroupEvent);
        }
        // Both tables matched, so validation passes with no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a7ef7d428648c9a51b822dc1431ef6f9", "e1cfadf9937d7175effeb05f6b57e5ee");
    // Reuses the configured context and file name, and installs the RoomOpenHelper as the SQLite
    // callback so that its create, open and migrate hooks run.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    // The configured factory chooses the concrete SQLite helper that the database is opened
    // through.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, so this list and the required spec set below are both
    // empty.
    return new ArrayList<>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO interface to the converter classes its implementation reports, which Room
    // checks against the converters given to the database builder.
    _typeConvertersMap.put(GroupEventDao.class, GroupEventDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
