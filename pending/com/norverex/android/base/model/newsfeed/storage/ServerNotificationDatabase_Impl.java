package com.norverex.android.base.model.newsfeed.storage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import f1.f_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database holding ServerNotification rows and their ServerNotificationState rows. Each
 * getter below lazily builds one DAO.
 */
public final class ServerNotificationDatabase_Impl extends ServerNotificationDatabase {
  private volatile FeedDao cachedNotificationDao;

  private volatile NotificationDao cachedNotificationStateDao;

  @Override
  protected g1.h_2 h(final DatabaseConfiguration config) {
    // Schema version 3. The two CREATE statements and the validation below describe exactly this
    // version.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void a(final g1.g_2 db) {
        // The core feed_* fields are NOT NULL, but every popup_* column is nullable, so a
        // notification can be stored without a popup. analyticsId falls back to -1 when no value
        // is inserted.
        db.w("CREATE TABLE IF NOT EXISTS `ServerNotification` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `expiresAt` INTEGER NOT NULL, `analyticsId` INTEGER NOT NULL DEFAULT -1, `feed_id` INTEGER NOT NULL, `feed_title` TEXT, `feed_body` TEXT NOT NULL, `feed_imageUrl` TEXT, `feed_linkUrl` TEXT, `feed_presentationType` TEXT NOT NULL, `feed_feedType` TEXT NOT NULL, `popup_id` INTEGER, `popup_title` TEXT, `popup_body` TEXT, `popup_imageUrl` TEXT, `popup_linkUrl` TEXT, `popup_linkLabel` TEXT, `popup_dismissLabel` TEXT, `popup_priority` INTEGER, PRIMARY KEY(`id`))");
        // The key is the pair (isGlobal, notificationId), so one notification id can have both a
        // global row and a non-global row.
        db.w("CREATE TABLE IF NOT EXISTS `ServerNotificationState` (`userId` INTEGER NOT NULL, `eTag` TEXT, `notificationId` INTEGER NOT NULL, `isGlobal` INTEGER NOT NULL, `read` INTEGER NOT NULL, `popupShown` INTEGER NOT NULL, `hasPopup` INTEGER NOT NULL, `expiresAt` INTEGER NOT NULL, PRIMARY KEY(`isGlobal`, `notificationId`))");
        db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash literal must equal the first hash passed to RoomOpenHelper below.
        db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f41476fcc656c1a09963ec5cd21021ae')");
      }

      @Override
      public void b(final g1.g_2 db) {
        // Both tables are dropped before the callbacks run; a null callback list skips the loop.
        db.w("DROP TABLE IF EXISTS `ServerNotification`");
        db.w("DROP TABLE IF EXISTS `ServerNotificationState`");
        final List<? extends RoomDatabase.Callback> _callbacks = ServerNotificationDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            _callback.b(db);
          }
        }
      }

      @Override
      public void c(final g1.g_2 db) {
        final List<? extends RoomDatabase.Callback> _callbacks = ServerNotificationDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            _callback.a(db);
          }
        }
      }

      @Override
      public void d(final g1.g_2 db) {
        ServerNotificationDatabase_Impl.this.a = db;
        ServerNotificationDatabase_Impl.this.x(db);
        final List<? extends RoomDatabase.Callback> _callbacks = ServerNotificationDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            _callback.c(db);
          }
        }
      }

      @Override
      public void e(final g1.g_2 db) {
      }

      @Override
      public void f(final g1.g_2 db) {
        f1.b_2.b(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult g(final g1.g_2 db) {
        // Capacity 20 matches the twenty columns. Each entry mirrors the CREATE statement, and
        // analyticsId carries "-1" to match its DEFAULT clause. Any difference fails the open with
        // the Expected/Found text.
        final HashMap<String, f_2.a_2> _columnsServerNotification = new HashMap<String, f_2.a_2>(20);
        _columnsServerNotification.put("id", new f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsServerNotification.put("userId", new f_2.a_2("userId", "INTEGER", true, 0, null, 1));
        _columnsServerNotification.put("createdAt", new f_2.a_2("createdAt", "INTEGER", true, 0, null, 1));
        _columnsServerNotification.put("expiresAt", new f_2.a_2("expiresAt", "INTEGER", true, 0, null, 1));
        _columnsServerNotification.put("analyticsId", new f_2.a_2("analyticsId", "INTEGER", true, 0, "-1", 1));
        _columnsServerNotification.put("feed_id", new f_2.a_2("feed_id", "INTEGER", true, 0, null, 1));
        _columnsServerNotification.put("feed_title", new f_2.a_2("feed_title", "TEXT", false, 0, null, 1));
        _columnsServerNotification.put("feed_body", new f_2.a_2("feed_body", "TEXT", true, 0, null, 1));
        _columnsServerNotification.put("feed_imageUrl", new f_2.a_2("feed_imageUrl", "TEXT", false, 0, null, 1));
        _columnsServerNotification.put("feed_linkUrl", new f_2.a_2("feed_linkUrl", "TEXT", false, 0, null, 1));
        _columnsServerNotification.put("feed_presentationType", new f_2.a_2("feed_presentationType", "TEXT", true, 0, null, 1));
        _columnsServerNotification.put("feed_feedType", new f_2.a_2("feed_feedType", "TEXT", true, 0, null, 1));
        _columnsServerNotification.put("popup_id", new f_2.a_2("popup_id", "INTEGER", false, 0, null, 1));
        _columnsServerNotification.put("popup_title", new f_2.a_2("popup_title", "TEXT", false, 0, null, 1));
        _columnsServerNotification.put("popup_body", new f_2.a_2("popup_body", "TEXT", false, 0, null, 1));
        _columnsServerNotification.put("popup_imageUrl", new f_2.a_2("popup_imageUrl", "TEXT", false, 0, null, 1));
        _columnsServerNotification.put("popup_linkUrl", new f_2.a_2("popup_linkUrl", "TEXT", false, 0, null, 1));
        _columnsServerNotification.put("popup_linkLabel", new f_2.a_2("popup_linkLabel", "TEXT", false, 0, null, 1));
        _columnsServerNotification.put("popup_dismissLabel", new f_2.a_2("popup_dismissLabel", "TEXT", false, 0, null, 1));
        _columnsServerNotification.put("popup_priority", new f_2.a_2("popup_priority", "INTEGER", false, 0, null, 1));
        final HashSet<f_2.c_2> _foreignKeysServerNotification = new HashSet<f_2.c_2>(0);
        final HashSet<f_2.e_2> _indicesServerNotification = new HashSet<f_2.e_2>(0);
        final f_2 _infoServerNotification = new f_2("ServerNotification", _columnsServerNotification, _foreignKeysServerNotification, _indicesServerNotification);
        final f_2 _existingServerNotification = f_2.a(db, "ServerNotification");
        // The second table is checked only when the first matches, so only the first mismatch is
        // reported.
        if (!_infoServerNotification.equals(_existingServerNotification)) {
          return new RoomOpenHelper.ValidationResult(false, "ServerNotification(com.norverex.android.base.model.newsfeed.storage.ServerNotificationEntity).\n"
                  + " Expected:\n" + _infoServerNotification + "\n"
                  + " Found:\n" + _existingServerNotification);
        }
        final HashMap<String, f_2.a_2> _columnsServerNotificationState = new HashMap<String, f_2.a_2>(8);
        _columnsServerNotificationState.put("userId", new f_2.a_2("userId", "INTEGER", true, 0, null, 1));
        _columnsServerNotificationState.put("eTag", new f_2.a_2("eTag", "TEXT", false, 0, null, 1));
        // Positions 1 for isGlobal and 2 for notificationId follow PRIMARY KEY(`isGlobal`,
        // `notificationId`). Reordering the key in the CREATE statement means swapping these
        // values.
        _columnsServerNotificationState.put("notificationId", new f_2.a_2("notificationId", "INTEGER", true, 2, null, 1));
        _columnsServerNotificationState.put("isGlobal", new f_2.a_2("isGlobal", "INTEGER", true, 1, null, 1));
        _columnsServerNotificationState.put("read", new f_2.a_2("read", "INTEGER", true, 0, null, 1));
        _columnsServerNotificationState.put("popupShown", new f_2.a_2("popupShown", "INTEGER", true, 0, null, 1));
        _columnsServerNotificationState.put("hasPopup", new f_2.a_2("hasPopup", "INTEGER", true, 0, null, 1));
        _columnsServerNotificationState.put("expiresAt", new f_2.a_2("expiresAt", "INTEGER", true, 0, null, 1));
        final HashSet<f_2.c_2> _foreignKeysServerNotificationState = new HashSet<f_2.c_2>(0);
        final HashSet<f_2.e_2> _indicesServerNotificationState = new HashSet<f_2.e_2>(0);
        final f_2 _infoServerNotificationState = new f_2("ServerNotificationState", _columnsServerNotificationState, _foreignKeysServerNotificationState, _indicesServerNotificationState);
        final f_2 _existingServerNotificationState = f_2.a(db, "ServerNotificationState");
        if (!_infoServerNotificationState.equals(_existingServerNotificationState)) {
          return new RoomOpenHelper.ValidationResult(false, "ServerNotificationState(com.norverex.android.base.model.newsfeed.storage.ServerNotificationStateEntity).\n"
                  + " Expected:\n" + _infoServerNotificationState + "\n"
                  + " Found:\n" + _existingServerNotificationState);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f41476fcc656c1a09963ec5cd21021ae", "bfdd3bc05bc478b9ab09a151f9eb3288");
    final g1.h_2.b_2 _sqliteConfig = g1.h_2.b_2.a(config.a).d(config.b).c(_openCallback).b();
    final g1.h_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both entity tables are listed; observed queries are invalidated only for tables named here.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ServerNotification","ServerNotificationState");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // One entry per DAO interface, each with an empty list.
    _typeConvertersMap.put(FeedDao.class, ServerNotificationDaoImpl.getEmptyList());
    _typeConvertersMap.put(NotificationDao.class, ServerNotificationStateDaoImpl.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set p() {
    final Set _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List j(final Map autoMigrationSpecs) {
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  /**
   * Volatile read first, then a locked recheck, so each DAO is built once. Both getters lock on
   * this, so building one DAO briefly blocks the other.
   */
  @Override
  public FeedDao getFeedDao() {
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
