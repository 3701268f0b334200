/*
 * Defines the SQLite schema behind the favorite table and supplies its one data access object.
 * createOpenHelper builds a RoomOpenHelper delegate that creates, drops, opens and validates the
 * schema, then passes it to the open-helper factory from the DatabaseConfiguration. getFavoriteDao
 * lazily builds one FavoriteDaoImpl bound to this database. createInvalidationTracker names
 * favorite as the only observed table, which the DAO's flows rely on to run again. clearAllTables
 * empties the table, then compacts the file.
 */
package com.norverex.android.base.favorites;

import androidx.room.util.DBUtil;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.TableInfo;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FavoriteDatabase_Impl extends FavoriteDatabase {
  /**
   * volatile so that a thread which skips the lock in getFavoriteDao still sees a fully built DAO
   * once the field is set.
   */
  private volatile FavoriteDao _favoriteDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 1 given to the Delegate is the schema version; the first string passed after the
    // delegate is the same one createAllTables writes into room_master_table, so changing one
    // without the other makes them disagree.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // The primary key spans all three columns, so the same id can be stored for one user both
        // as a group and as a non-group favorite.
        db.execSQL("CREATE TABLE IF NOT EXISTS `favorite` (`userId` INTEGER NOT NULL, `id` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, PRIMARY KEY(`userId`, `id`, `isGroup`))");
        // Must match the index that onValidateSchema expects, or validation of a freshly created
        // database fails.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_favorite_userId` ON `favorite` (`userId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '72ced28abfa250dd380a9528ff7867c8')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Only the favorite table is dropped, room_master_table is left in place, and registered
        // callbacks are then told a destructive migration happened.
        db.execSQL("DROP TABLE IF EXISTS `favorite`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase is set before the invalidation tracker and the callbacks run, so all of them see it assigned.
        mDatabase = db;
        // Sets up the invalidation tracker on the opened database; the DAO's createFlow depends on
        // it to notice table changes.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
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
        // Drops any full-text-search sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Checks that the existing table matches the schema this database expects.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsFavorite = new HashMap<String, TableInfo.Column>(3);
        // In each Column the true marks NOT NULL, and the 1, 2 and 3 give the column's position in
        // the primary key, matching PRIMARY KEY(userId, id, isGroup).
        _columnsFavorite.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
        _columnsFavorite.put("id", new TableInfo.Column("id", "INTEGER", true, 2, null, 1));
        _columnsFavorite.put("isGroup", new TableInfo.Column("isGroup", "INTEGER", true, 3, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavorite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavorite = new HashSet<TableInfo.Index>(1);
        // false marks a non-unique index; its name and its single ascending column must equal the
        // ones created in createAllTables.
        _indicesFavorite.add(new TableInfo.Index("index_favorite_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoFavorite = new TableInfo("favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite);
        // Reads the table as it actually exists on disk, with columns, foreign keys and indices,
        // for the comparison below.
        final TableInfo _existingFavorite = TableInfo.read(db, "favorite");
        // The expected description above must stay in step with the CREATE statements in createAllTables, or
        // this comparison fails on an unchanged schema.
        if (!_infoFavorite.equals(_existingFavorite)) {
          // A failed result carries both descriptions, so the message shows which column or index
          // differs.
          return new RoomOpenHelper.ValidationResult(false, "favorite(com.norverex.android.base.favorites.FavoriteEntry).\n"
                  + " Expected:\n" + _infoFavorite + "\n"
                  + " Found:\n" + _existingFavorite);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "72ced28abfa250dd380a9528ff7867c8", "f12156093205d852f0a2ba427602dca1");
    // The helper takes the database name and context from the configuration, with the callback
    // built above.
    final SupportSQLiteOpenHelper.Configuration _sqlBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _db = config.sqliteOpenHelperFactory.create(_sqlBuilder);
    return _db;
  }

  @Override
  public FavoriteDao getFavoriteDao() {
    // Double-checked locking: the unsynchronized read serves the common case, and the check is
    // repeated inside the lock so that two racing threads still create only one instance.
    if (_favoriteDao != null) {
      return _favoriteDao;
    } else {
      synchronized(this) {
        if(_favoriteDao == null) {
          _favoriteDao = new FavoriteDaoImpl(this);
        }
        return _favoriteDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the favorite table is tracked, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "favorite");
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecs) {
    // No automatic migrations; each call returns a new, empty, mutable list.
    return new ArrayList();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    return new HashSet();
  }

  @Override
  protected Map getRequiredTypeConverters() {
    // Maps FavoriteDao to an empty converter list, so no type converters have to be supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FavoriteDao.class, FavoriteDaoImpl.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Rows are deleted in a transaction; the checkpoint and VACUUM in finally run after it ends,
      // whether or not the delete succeeded.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `favorite`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint writes logged pages back into the main file before compaction; the
      // cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
