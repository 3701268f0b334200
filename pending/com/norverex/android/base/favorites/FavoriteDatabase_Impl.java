package com.norverex.android.base.favorites;

import androidx.room.m0_2;
import androidx.room.p0_2;
import androidx.room.q_2;

import g1.h_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the favorite table alone and creates its dao on first request.
 */
public final class FavoriteDatabase_Impl extends FavoriteDatabase {
  private volatile FavoriteDao _favoriteDao;

  @Override
  protected h_2 h(final androidx.room.h_2 config) {
    final p0_2 _openCallback = new p0_2(config, new p0_2.b_2(1) {
      @Override
      public void a(final g1.g_2 db) {
        // The primary key spans userId, id and isGroup, so one user can hold the same id once as a
        // group and once as a non-group favorite.
        db.w("CREATE TABLE IF NOT EXISTS `favorite` (`userId` INTEGER NOT NULL, `id` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, PRIMARY KEY(`userId`, `id`, `isGroup`))");
        // This index serves the per-user queries in FavoriteDaoImpl, all of which filter on
        // userId.
        db.w("CREATE INDEX IF NOT EXISTS `index_favorite_userId` ON `favorite` (`userId`)");
        db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash literal here is the same one passed with the open callback below, and the two
        // must change together.
        db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '72ced28abfa250dd380a9528ff7867c8')");
      }

      @Override
      public void b(final g1.g_2 db) {
        // The table is dropped before the callbacks run, so they see it already gone.
        db.w("DROP TABLE IF EXISTS `favorite`");
        final List<? extends m0_2.b_2> _callbacks = FavoriteDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (m0_2.b_2 _callback : _callbacks) {
            _callback.b(db);
          }
        }
      }

      @Override
      public void c(final g1.g_2 db) {
        final List<? extends m0_2.b_2> _callbacks = FavoriteDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (m0_2.b_2 _callback : _callbacks) {
            _callback.a(db);
          }
        }
      }

      @Override
      public void d(final g1.g_2 db) {
        // Field a is set before x(db) and the callbacks run, so all of them see it assigned.
        FavoriteDatabase_Impl.this.a = db;
        FavoriteDatabase_Impl.this.x(db);
        final List<? extends m0_2.b_2> _callbacks = FavoriteDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (m0_2.b_2 _callback : _callbacks) {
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

      // Checks that the existing table matches the schema this database expects.
      @Override
      public p0_2.c_2 g(final g1.g_2 db) {
        final HashMap<String, f1.f_2.a_2> _columnsFavorite = new HashMap<String, f1.f_2.a_2>(3);
        _columnsFavorite.put("userId", new f1.f_2.a_2("userId", "INTEGER", true, 1, null, 1));
        _columnsFavorite.put("id", new f1.f_2.a_2("id", "INTEGER", true, 2, null, 1));
        _columnsFavorite.put("isGroup", new f1.f_2.a_2("isGroup", "INTEGER", true, 3, null, 1));
        final HashSet<f1.f_2.c_2> _foreignKeysFavorite = new HashSet<f1.f_2.c_2>(0);
        final HashSet<f1.f_2.e_2> _indicesFavorite = new HashSet<f1.f_2.e_2>(1);
        _indicesFavorite.add(new f1.f_2.e_2("index_favorite_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final f1.f_2 _infoFavorite = new f1.f_2("favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite);
        final f1.f_2 _existingFavorite = f1.f_2.a(db, "favorite");
        // The expected description above must stay in step with the CREATE statements in a(), or
        // this comparison fails on an unchanged schema.
        if (!_infoFavorite.equals(_existingFavorite)) {
          return new p0_2.c_2(false, "favorite(com.norverex.android.base.favorites.FavoriteEntry).\n"
                  + " Expected:\n" + _infoFavorite + "\n"
                  + " Found:\n" + _existingFavorite);
        }
        return new p0_2.c_2(true, null);
      }
    }, "72ced28abfa250dd380a9528ff7867c8", "f12156093205d852f0a2ba427602dca1");
    final h_2.b_2 _sqlBuilder = h_2.b_2.a(config.a).d(config.b).c(_openCallback).b();
    final h_2 _db = config.c.a(_sqlBuilder);
    return _db;
  }

  @Override
  public FavoriteDao getFavoriteDao() {
    // With the field volatile, this unlocked read sees either null or a fully built dao.
    if (_favoriteDao != null) {
      return _favoriteDao;
    } else {
      synchronized(this) {
        // The check is repeated under the lock so that two racing callers still create only one
        // FavoriteDaoImpl.
        if(_favoriteDao == null) {
          _favoriteDao = new FavoriteDaoImpl(this);
        }
        return _favoriteDao;
      }
    }
  }

  @Override
  protected q_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new q_2(this, _shadowTablesMap, _viewTables, "favorite");
  }

  @Override
  public List j(final Map autoMigrationSpecs) {
    return new ArrayList();
  }

  @Override
  public Set p() {
    return new HashSet();
  }

  @Override
  protected Map q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FavoriteDao.class, FavoriteDaoImpl.emptyList());
    return _typeConvertersMap;
  }
}
