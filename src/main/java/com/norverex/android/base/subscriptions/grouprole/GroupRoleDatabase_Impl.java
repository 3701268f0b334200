/*
 * Room database holding the single GroupRole table and handing out one GroupRoleDao_Impl.
 * createOpenHelper supplies a delegate that creates, drops, opens and validates the schema, and
 * passes it with two hash strings to RoomOpenHelper, which uses them to decide whether the stored
 * schema matches. The invalidation tracker watches GroupRole, and the DAO's Flow queries rely on
 * it to re-emit. The DAO is created lazily on first request and then reused for the life of this
 * database object.
 */
package com.norverex.android.base.subscriptions.grouprole;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupRoleDatabase_Impl extends GroupRoleDatabase {
  // Volatile so the double-checked lazy creation in groupRoleDao publishes a fully built DAO to
  // other threads.
  private volatile GroupRoleDao _groupRoleDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The number passed to the delegate is the schema version Room compares with the version
    // stored in the file when deciding whether to migrate.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // All eight columns are declared NOT NULL and id is the primary key; onValidateSchema
        // below must describe exactly the same shape or opening fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `GroupRole` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `iconUrl` TEXT NOT NULL, `tagColor` INTEGER NOT NULL, `languageId` INTEGER NOT NULL, `eTag` TEXT NOT NULL, `validUntil` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same string passed as the first hash argument to
        // RoomOpenHelper below; they must change together whenever the schema does.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '191aae68b231bea67262923a35084e9a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Dropping the table is followed by notifying each registered callback, so listeners learn
        // that local data was discarded.
        db.execSQL("DROP TABLE IF EXISTS `GroupRole`");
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

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database handle is stored before the invalidation tracker is set up, because the
        // tracker uses it when registering on this connection.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Room removes its FTS sync triggers before a migration; this database declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The expected schema is built column by column and compared with what TableInfo reads
        // from the file; the primary key position is 1 for id and 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsGroupRole = new HashMap<String, TableInfo.Column>(8);
        _columnsGroupRole.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsGroupRole.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsGroupRole.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsGroupRole.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", true, 0, null, 1));
        _columnsGroupRole.put("tagColor", new TableInfo.Column("tagColor", "INTEGER", true, 0, null, 1));
        _columnsGroupRole.put("languageId", new TableInfo.Column("languageId", "INTEGER", true, 0, null, 1));
        _columnsGroupRole.put("eTag", new TableInfo.Column("eTag", "TEXT", true, 0, null, 1));
        _columnsGroupRole.put("validUntil", new TableInfo.Column("validUntil", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupRole = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupRole = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupRole = new TableInfo("GroupRole", _columnsGroupRole, _foreignKeysGroupRole, _indicesGroupRole);
        final TableInfo _existingGroupRole = TableInfo.read(db, "GroupRole");
        // Any difference in columns, types, nullability, keys or indexes fails validation, and the
        // message shows the expected and found tables for diagnosis.
        if (!_infoGroupRole.equals(_existingGroupRole)) {
          return new RoomOpenHelper.ValidationResult(false, "GroupRole(com.norverex.android.base.model.grouprole.GroupRoleEntity).\n"
                  + " Expected:\n" + _infoGroupRole + "\n"
                  + " Found:\n" + _existingGroupRole);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "191aae68b231bea67262923a35084e9a", "95515a2aad994d3d21af801b21011769");
    // The open helper is built with the configured name and this callback, so create, open and
    // migration events all reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are involved, so only direct changes to GroupRole trigger
    // invalidation.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "GroupRole");
  }

  @Override
  protected Map getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters of its own, so its entry maps to an empty list.
    _typeConvertersMap.put(GroupRoleDao.class, GroupRoleDao_Impl.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecs) {
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  public void clearAllTables() {
    // Clears GroupRole through Room; false means a regular delete rather than a full database
    // reset.
    performClear(false, "GroupRole");
  }

  @Override
  public GroupRoleDao groupRoleDao() {
    // Fast path without locking once the DAO exists; the second null check inside the lock stops
    // two threads from each creating an instance.
    if (_groupRoleDao != null) {
      return _groupRoleDao;
    } else {
      synchronized(this) {
        if(_groupRoleDao == null) {
          _groupRoleDao = new GroupRoleDao_Impl(this);
        }
        return _groupRoleDao;
      }
    }
  }
}
