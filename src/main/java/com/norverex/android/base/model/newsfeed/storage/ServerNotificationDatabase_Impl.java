/*
 * Room database implementation with two tables at schema version 3. ServerNotification holds one
 * row per notification id, with feed and popup content flattened into feed_ and popup_ prefixed
 * columns. ServerNotificationState holds per-notification flags under a two-column primary key.
 * The open helper creates or drops both tables, validates each against its expected columns on
 * open, and tracks changes to both so observers re-query after writes. FeedDao and NotificationDao
 * are each built lazily once, cached, and share this database instance.
 */
package com.norverex.android.base.model.newsfeed.storage;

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

public final class ServerNotificationDatabase_Impl extends ServerNotificationDatabase {
  /**
   * Cached FeedDao, built lazily as a ServerNotificationDaoImpl; volatile for the double-checked
   * lock in getFeedDao.
   */
  private volatile FeedDao cachedNotificationDao;

  /**
   * Cached NotificationDao, built lazily as a ServerNotificationStateDaoImpl; volatile for the
   * same reason.
   */
  private volatile NotificationDao cachedNotificationStateDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Schema version 3; opening a database stored at another version goes through Room's migration
    // handling, and getAutoMigrations supplies none.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // feed_id, feed_body, feed_presentationType and feed_feedType are NOT NULL, while every
        // popup_ column is nullable, so a row can hold NULL in all popup fields. analyticsId
        // becomes -1 when an insert leaves it out.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ServerNotification` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `expiresAt` INTEGER NOT NULL, `analyticsId` INTEGER NOT NULL DEFAULT -1, `feed_id` INTEGER NOT NULL, `feed_title` TEXT, `feed_body` TEXT NOT NULL, `feed_imageUrl` TEXT, `feed_linkUrl` TEXT, `feed_presentationType` TEXT NOT NULL, `feed_feedType` TEXT NOT NULL, `popup_id` INTEGER, `popup_title` TEXT, `popup_body` TEXT, `popup_imageUrl` TEXT, `popup_linkUrl` TEXT, `popup_linkLabel` TEXT, `popup_dismissLabel` TEXT, `popup_priority` INTEGER, PRIMARY KEY(`id`))");
        // The primary key is the pair (isGlobal, notificationId), so one notificationId may appear
        // in two rows with different isGlobal values; userId is not part of the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ServerNotificationState` (`userId` INTEGER NOT NULL, `eTag` TEXT, `notificationId` INTEGER NOT NULL, `isGlobal` INTEGER NOT NULL, `read` INTEGER NOT NULL, `popupShown` INTEGER NOT NULL, `hasPopup` INTEGER NOT NULL, `expiresAt` INTEGER NOT NULL, PRIMARY KEY(`isGlobal`, `notificationId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash stored under id 42 must equal the first hash passed to RoomOpenHelper
        // below, or the open treats the schema as changed.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f41476fcc656c1a09963ec5cd21021ae')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Both tables are dropped before callbacks hear of the destructive migration, so data in
        // each is lost.
        db.execSQL("DROP TABLE IF EXISTS `ServerNotification`");
        db.execSQL("DROP TABLE IF EXISTS `ServerNotificationState`");
        // The callback list is read once into a local; null means no callbacks were registered.
        final List<? extends RoomDatabase.Callback> _callbacks = ServerNotificationDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = ServerNotificationDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // Stores the open connection before starting change tracking on it, then notifies
        // callbacks, so they see a fully set-up database.
        ServerNotificationDatabase_Impl.this.mDatabase = db;
        ServerNotificationDatabase_Impl.this.internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = ServerNotificationDatabase_Impl.this.mCallbacks;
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
        // Expected ServerNotification shape of 20 columns; only id has primary-key position 1, and
        // only analyticsId carries a default, the text -1, which must match the DEFAULT in the
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsServerNotification = new HashMap<String, TableInfo.Column>(20);
        _columnsServerNotification.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsServerNotification.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, 1));
        _columnsServerNotification.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        _columnsServerNotification.put("expiresAt", new TableInfo.Column("expiresAt", "INTEGER", true, 0, null, 1));
        _columnsServerNotification.put("analyticsId", new TableInfo.Column("analyticsId", "INTEGER", true, 0, "-1", 1));
        _columnsServerNotification.put("feed_id", new TableInfo.Column("feed_id", "INTEGER", true, 0, null, 1));
        // Nullability here must match the CREATE statement exactly, column by column; flipping one
        // flag makes validation fail on open.
        _columnsServerNotification.put("feed_title", new TableInfo.Column("feed_title", "TEXT", false, 0, null, 1));
        _columnsServerNotification.put("feed_body", new TableInfo.Column("feed_body", "TEXT", true, 0, null, 1));
        _columnsServerNotification.put("feed_imageUrl", new TableInfo.Column("feed_imageUrl", "TEXT", false, 0, null, 1));
        _columnsServerNotification.put("feed_linkUrl", new TableInfo.Column("feed_linkUrl", "TEXT", false, 0, null, 1));
        _columnsServerNotification.put("feed_presentationType", new TableInfo.Column("feed_presentationType", "TEXT", true, 0, null, 1));
        _columnsServerNotification.put("feed_feedType", new TableInfo.Column("feed_feedType", "TEXT", true, 0, null, 1));
        // popup_id is a nullable INTEGER, unlike feed_id, so a notification may exist without any
        // popup row data.
        _columnsServerNotification.put("popup_id", new TableInfo.Column("popup_id", "INTEGER", false, 0, null, 1));
        _columnsServerNotification.put("popup_title", new TableInfo.Column("popup_title", "TEXT", false, 0, null, 1));
        _columnsServerNotification.put("popup_body", new TableInfo.Column("popup_body", "TEXT", false, 0, null, 1));
        _columnsServerNotification.put("popup_imageUrl", new TableInfo.Column("popup_imageUrl", "TEXT", false, 0, null, 1));
        _columnsServerNotification.put("popup_linkUrl", new TableInfo.Column("popup_linkUrl", "TEXT", false, 0, null, 1));
        _columnsServerNotification.put("popup_linkLabel", new TableInfo.Column("popup_linkLabel", "TEXT", false, 0, null, 1));
        _columnsServerNotification.put("popup_dismissLabel", new TableInfo.Column("popup_dismissLabel", "TEXT", false, 0, null, 1));
        _columnsServerNotification.put("popup_priority", new TableInfo.Column("popup_priority", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServerNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServerNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoServerNotification = new TableInfo("ServerNotification", _columnsServerNotification, _foreignKeysServerNotification, _indicesServerNotification);
        final TableInfo _existingServerNotification = TableInfo.read(db, "ServerNotification");
        // ServerNotification is checked first and returns at once on a mismatch, so the failure
        // message names only the first differing table.
        if (!_infoServerNotification.equals(_existingServerNotification)) {
          return new RoomOpenHelper.ValidationResult(false, "ServerNotification(com.norverex.android.base.model.newsfeed.storage.ServerNotificationEntity).\n"
                  + " Expected:\n" + _infoServerNotification + "\n"
                  + " Found:\n" + _existingServerNotification);
        }
        // Expected ServerNotificationState shape of 8 columns, none with a default value.
        final HashMap<String, TableInfo.Column> _columnsServerNotificationState = new HashMap<String, TableInfo.Column>(8);
        _columnsServerNotificationState.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, 1));
        _columnsServerNotificationState.put("eTag", new TableInfo.Column("eTag", "TEXT", false, 0, null, 1));
        // Primary-key positions follow the key's declared order, so isGlobal is 1 and
        // notificationId is 2, though notificationId is put first; map insertion order plays no
        // part in the comparison.
        _columnsServerNotificationState.put("notificationId", new TableInfo.Column("notificationId", "INTEGER", true, 2, null, 1));
        _columnsServerNotificationState.put("isGlobal", new TableInfo.Column("isGlobal", "INTEGER", true, 1, null, 1));
        _columnsServerNotificationState.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, 1));
        _columnsServerNotificationState.put("popupShown", new TableInfo.Column("popupShown", "INTEGER", true, 0, null, 1));
        _columnsServerNotificationState.put("hasPopup", new TableInfo.Column("hasPopup", "INTEGER", true, 0, null, 1));
        _columnsServerNotificationState.put("expiresAt", new TableInfo.Column("expiresAt", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServerNotificationState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServerNotificationState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoServerNotificationState = new TableInfo("ServerNotificationState", _columnsServerNotificationState, _foreignKeysServerNotificationState, _indicesServerNotificationState);
        final TableInfo _existingServerNotificationState = TableInfo.read(db, "ServerNotificationState");
        // Any mismatch here, such as a key position or a nullability difference, fails the open
        // with both table descriptions in the message.
        if (!_infoServerNotificationState.equals(_existingServerNotificationState)) {
          return new RoomOpenHelper.ValidationResult(false, "ServerNotificationState(com.norverex.android.base.model.newsfeed.storage.ServerNotificationStateEntity).\n"
                  + " Expected:\n" + _infoServerNotificationState + "\n"
                  + " Found:\n" + _existingServerNotificationState);
        }
        // Reached only when both tables match, letting the open continue.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f41476fcc656c1a09963ec5cd21021ae", "bfdd3bc05bc478b9ab09a151f9eb3288");
    // The actual SQLite helper comes from the factory in the configuration, using the configured
    // database name and this open callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Deletes the rows of both tables without dropping them; false because neither table declares
    // foreign keys.
    performClear(false, "ServerNotification","ServerNotificationState");
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both tables are tracked, so a write to either invalidates any observing query registered on
    // that table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ServerNotification","ServerNotificationState");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO interface is mapped to the converter list its implementation reports as required.
    _typeConvertersMap.put(FeedDao.class, ServerNotificationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(NotificationDao.class, ServerNotificationStateDaoImpl.getRequiredConverters());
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
  public FeedDao getFeedDao() {
    // Double-checked locking: the unlocked read serves the common case, and the re-check under the
    // lock keeps two racing threads from each building a DAO.
    if (cachedNotificationDao != null) {
      return cachedNotificationDao;
    } else {
      synchronized(this) {
        if(cachedNotificationDao == null) {
          cachedNotificationDao = new ServerNotificationDaoImpl(this);
        }
        return cachedNotificationDao;
      }
    }
  }

  @Override
  public NotificationDao getNotificationDao() {
    // Same lazy pattern on the same lock object, so creating either DAO serializes on this
    // database instance.
    if (cachedNotificationStateDao != null) {
      return cachedNotificationStateDao;
    } else {
      synchronized(this) {
        if(cachedNotificationStateDao == null) {
          cachedNotificationStateDao = new ServerNotificationStateDaoImpl(this);
        }
        return cachedNotificationStateDao;
      }
    }
  }
}
