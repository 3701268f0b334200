/*
 * Opens a Room database holding two tables, `groups` and `subscribers`, and checks the stored
 * schema against the one declared here. createOpenHelper installs a RoomOpenHelper delegate that
 * creates or drops both tables, passes lifecycle events to registered callbacks and validates the
 * on-disk columns on open or migration. The same two table names drive clearing and change
 * tracking, so the CREATE statements, the validation maps, clearAllTables and
 * createInvalidationTracker must be changed together. DAO instances are built on first request and
 * then shared by every caller.
 */
package com.norverex.android.base.profiles.storage.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProfileDatabase_Impl extends ProfileDatabase {
  // Created at most once by getGroupDao; volatile so a thread reading it outside the lock sees a
  // fully constructed instance.
  private volatile GroupDao _groupDao;

  private volatile SubscriberDao _subscriberDao;

  // RoomDatabase calls this during initialisation; the returned helper comes from the configured
  // factory, with the RoomOpenHelper as its callback so that creation, upgrade and validation all
  // pass through the delegate below.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The two strings after the delegate are identity hashes that RoomOpenHelper compares with the
    // value stored in room_master_table, so that a changed schema is noticed on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(19) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // These columns must match _columnsGroup in onValidateSchema in name, type, nullability
        // and key; for example, dropping NOT NULL from `members` here without setting its notNull
        // flag to false there makes validation report a mismatch.
        db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`id` INTEGER NOT NULL, `hash` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `reputation` REAL NOT NULL, `members` INTEGER NOT NULL, `verificationTier` TEXT NOT NULL, `premium` INTEGER NOT NULL, `official` INTEGER NOT NULL, `peekable` INTEGER NOT NULL, `iconHash` TEXT, `restrictions_disableImages` INTEGER, `restrictions_disableImageFilter` INTEGER, `restrictions_disableVoiceMessages` INTEGER, `restrictions_disableLinks` INTEGER, `restrictions_slowModeRateInSeconds` INTEGER, `owner_id` INTEGER NOT NULL, `owner_hash` TEXT NOT NULL, `language` INTEGER, `longDescription` TEXT, `category` INTEGER, `entryLevel` INTEGER, `passworded` INTEGER, `discoverable` INTEGER, `advancedAdmin` INTEGER, `locked` INTEGER, `questionable` INTEGER, `avatar_size_small` TEXT, `avatar_size_medium` TEXT, `avatar_size_large` TEXT, `avatar_size_xlarge` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `subscribers` (`id` INTEGER NOT NULL, `hash` TEXT NOT NULL, `privileges` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `categoryIds` TEXT NOT NULL, `reputation` REAL NOT NULL, `onlineState` INTEGER NOT NULL, `deviceType` INTEGER NOT NULL, `iconHash` TEXT, `selectedList` TEXT, `avatar_size_small` TEXT, `avatar_size_medium` TEXT, `avatar_size_large` TEXT, `avatar_size_xlarge` TEXT, PRIMARY KEY(`id`))");
        // Stores the schema identity in a single row with a fixed id; INSERT OR REPLACE overwrites
        // that row instead of adding another.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5122fe0b75f95b9b85c5589e35512801')");
      }

      // Used for a destructive migration: both tables are dropped, each registered callback then
      // hears onDestructiveMigration, and RoomOpenHelper recreates the tables through
      // createAllTables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `groups`");
        db.execSQL("DROP TABLE IF EXISTS `subscribers`");
        // mCallbacks is null when no callback was registered, hence the check; the field is read
        // once into a local before looping by index.
        final List<? extends RoomDatabase.Callback> callbacks = ProfileDatabase_Impl.this.mCallbacks;
        if (callbacks != null) {
          for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
            callbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs after the tables are first created and only forwards the event to each callback in
      // list order.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> callbacks = ProfileDatabase_Impl.this.mCallbacks;
        if (callbacks != null) {
          for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
            callbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stores the open connection for the base class and sets up the invalidation tracker on it
        // before any callback runs, so a callback that touches the tables does so with tracking in
        // place.
        ProfileDatabase_Impl.this.mDatabase = db;
        ProfileDatabase_Impl.this.internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> callbacks = ProfileDatabase_Impl.this.mCallbacks;
        if (callbacks != null) {
          for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
            callbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Removes full-text-search sync triggers before migration steps run, so a migration can
      // alter tables without those triggers firing.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Compares each declared table with what TableInfo.read finds in the database and returns on
      // the first mismatch, so a fault in `groups` hides any in `subscribers` until the first is
      // resolved.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The capacity of 31 equals the column count of `groups`. Each Column gives the name, SQL
        // type, NOT NULL flag and primary-key position, which is 1 only for `id` and 0 for the
        // rest, with no default value.
        final HashMap<String, TableInfo.Column> _columnsGroup = new HashMap<String, TableInfo.Column>(31);
        _columnsGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsGroup.put("hash", new TableInfo.Column("hash", "TEXT", true, 0, null, 1));
        _columnsGroup.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsGroup.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsGroup.put("reputation", new TableInfo.Column("reputation", "REAL", true, 0, null, 1));
        _columnsGroup.put("members", new TableInfo.Column("members", "INTEGER", true, 0, null, 1));
        _columnsGroup.put("verificationTier", new TableInfo.Column("verificationTier", "TEXT", true, 0, null, 1));
        _columnsGroup.put("premium", new TableInfo.Column("premium", "INTEGER", true, 0, null, 1));
        _columnsGroup.put("official", new TableInfo.Column("official", "INTEGER", true, 0, null, 1));
        _columnsGroup.put("peekable", new TableInfo.Column("peekable", "INTEGER", true, 0, null, 1));
        _columnsGroup.put("iconHash", new TableInfo.Column("iconHash", "TEXT", false, 0, null, 1));
        _columnsGroup.put("restrictions_disableImages", new TableInfo.Column("restrictions_disableImages", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("restrictions_disableImageFilter", new TableInfo.Column("restrictions_disableImageFilter", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("restrictions_disableVoiceMessages", new TableInfo.Column("restrictions_disableVoiceMessages", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("restrictions_disableLinks", new TableInfo.Column("restrictions_disableLinks", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("restrictions_slowModeRateInSeconds", new TableInfo.Column("restrictions_slowModeRateInSeconds", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("owner_id", new TableInfo.Column("owner_id", "INTEGER", true, 0, null, 1));
        _columnsGroup.put("owner_hash", new TableInfo.Column("owner_hash", "TEXT", true, 0, null, 1));
        _columnsGroup.put("language", new TableInfo.Column("language", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("longDescription", new TableInfo.Column("longDescription", "TEXT", false, 0, null, 1));
        _columnsGroup.put("category", new TableInfo.Column("category", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("entryLevel", new TableInfo.Column("entryLevel", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("passworded", new TableInfo.Column("passworded", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("discoverable", new TableInfo.Column("discoverable", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("advancedAdmin", new TableInfo.Column("advancedAdmin", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("locked", new TableInfo.Column("locked", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("questionable", new TableInfo.Column("questionable", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("avatar_size_small", new TableInfo.Column("avatar_size_small", "TEXT", false, 0, null, 1));
        _columnsGroup.put("avatar_size_medium", new TableInfo.Column("avatar_size_medium", "TEXT", false, 0, null, 1));
        _columnsGroup.put("avatar_size_large", new TableInfo.Column("avatar_size_large", "TEXT", false, 0, null, 1));
        _columnsGroup.put("avatar_size_xlarge", new TableInfo.Column("avatar_size_xlarge", "TEXT", false, 0, null, 1));
        // Both sets are empty because no foreign keys or indices are declared, so an index added
        // to the real table but not listed here makes the tables compare unequal.
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroup = new TableInfo("groups", _columnsGroup, _foreignKeysGroup, _indicesGroup);
        final TableInfo _existingGroup = TableInfo.read(db, "groups");
        // Equality covers the table name, columns, foreign keys and indices; the message holds
        // both the expected and the found form so that a mismatch can be diffed from its text.
        if (! _infoGroup.equals(_existingGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "groups(com.norverex.android.base.profiles.Group).\n"
                  + " Expected:\n" + _infoGroup + "\n"
                  + " Found:\n" + _existingGroup);
        }
        // The capacity of 15 equals the column count of `subscribers`; the check follows the same
        // steps as for `groups`.
        final HashMap<String, TableInfo.Column> _columnsSubscriber = new HashMap<String, TableInfo.Column>(15);
        _columnsSubscriber.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSubscriber.put("hash", new TableInfo.Column("hash", "TEXT", true, 0, null, 1));
        _columnsSubscriber.put("privileges", new TableInfo.Column("privileges", "INTEGER", true, 0, null, 1));
        _columnsSubscriber.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsSubscriber.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsSubscriber.put("categoryIds", new TableInfo.Column("categoryIds", "TEXT", true, 0, null, 1));
        _columnsSubscriber.put("reputation", new TableInfo.Column("reputation", "REAL", true, 0, null, 1));
        _columnsSubscriber.put("onlineState", new TableInfo.Column("onlineState", "INTEGER", true, 0, null, 1));
        _columnsSubscriber.put("deviceType", new TableInfo.Column("deviceType", "INTEGER", true, 0, null, 1));
        _columnsSubscriber.put("iconHash", new TableInfo.Column("iconHash", "TEXT", false, 0, null, 1));
        _columnsSubscriber.put("selectedList", new TableInfo.Column("selectedList", "TEXT", false, 0, null, 1));
        _columnsSubscriber.put("avatar_size_small", new TableInfo.Column("avatar_size_small", "TEXT", false, 0, null, 1));
        _columnsSubscriber.put("avatar_size_medium", new TableInfo.Column("avatar_size_medium", "TEXT", false, 0, null, 1));
        _columnsSubscriber.put("avatar_size_large", new TableInfo.Column("avatar_size_large", "TEXT", false, 0, null, 1));
        _columnsSubscriber.put("avatar_size_xlarge", new TableInfo.Column("avatar_size_xlarge", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscriber = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubscriber = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscriber = new TableInfo("subscribers", _columnsSubscriber, _foreignKeysSubscriber, _indicesSubscriber);
        final TableInfo _existingSubscriber = TableInfo.read(db, "subscribers");
        if (! _infoSubscriber.equals(_existingSubscriber)) {
          return new RoomOpenHelper.ValidationResult(false, "subscribers(com.norverex.android.base.profiles.Subscriber).\n"
                  + " Expected:\n" + _infoSubscriber + "\n"
                  + " Found:\n" + _existingSubscriber);
        }
        // Reached only when both tables match their declared form.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5122fe0b75f95b9b85c5589e35512801", "98b906b4894f25b51f6303801be162be");
    // The database file name comes from the configuration, while the factory chooses the concrete
    // SQLite helper that wraps the RoomOpenHelper callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Deletes every row of both tables while keeping them in place; false tells performClear that no
  // foreign-key constraints are involved, which matches the empty foreign-key sets in validation.
  @Override
  public void clearAllTables() {
    performClear(false, "groups","subscribers");
  }

  // The tracker watches only the two table names; no shadow tables or views map onto them, so both
  // maps are empty.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "groups","subscribers");
  }

  // Lets the base class check that the type converters each DAO implementation reports were
  // supplied when the database was built.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(GroupDao.class, GroupDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SubscriberDao.class, SubscriberDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // The empty set means no auto-migration spec has to be supplied.
  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final HashSet<Object> _autoMigrationSpecsSet = new HashSet<Object>();
    return _autoMigrationSpecsSet;
  }

  // Returns an empty list, so Room adds no automatic migrations for this database.
  @Override
  public List getAutoMigrations(final Map autoMigrationSpecs) {
    return new ArrayList<Object>();
  }

  // Double-checked lazy creation: the unlocked read serves the usual case, and the second check
  // inside the lock stops two threads from each creating an instance, so every caller shares one
  // GroupDaoImpl bound to this database.
  @Override
  public GroupDao getGroupDao() {
    if (_groupDao != null) {
      return _groupDao;
    } else {
      synchronized(this) {
        if(_groupDao == null) {
          _groupDao = new GroupDaoImpl(this);
        }
        return _groupDao;
      }
    }
  }

  // Same lazy pattern as getGroupDao and the same monitor, so creating either DAO briefly blocks
  // creation of the other.
  @Override
  public SubscriberDao getSubscriberDao() {
    if (_subscriberDao != null) {
      return _subscriberDao;
    } else {
      synchronized(this) {
        if(_subscriberDao == null) {
          _subscriberDao = new SubscriberDaoImpl(this);
        }
        return _subscriberDao;
      }
    }
  }
}
