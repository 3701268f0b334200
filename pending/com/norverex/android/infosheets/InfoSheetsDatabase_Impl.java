package com.norverex.android.infosheets;

import androidx.room.m0_2;
import androidx.room.p0_2;
import androidx.room.q_2;

import g1.h_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InfoSheetsDatabase_Impl extends InfoSheetsDatabase {
  private volatile InfoSheetDao _infoSheetDao;

  // Builds one DAO per database. The volatile field and the second null check inside the lock stop
  // two threads from creating separate instances.
  @Override
  public InfoSheetDao getInfoSheetDao() {
    if (_infoSheetDao != null) {
      return _infoSheetDao;
    } else {
      synchronized(this) {
        if(_infoSheetDao == null) {
          _infoSheetDao = new InfoSheetDaoImpl(this);
        }
        return _infoSheetDao;
      }
    }
  }

  @Override
  protected q_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // InfoSheet is the only table tracked here, with no shadow tables or views.
    return new q_2(this, _shadowTablesMap, _viewTables, "InfoSheet");
  }

  @Override
  protected h_2 h(androidx.room.h_2 configuration) {
    final p0_2 _openCallback = new p0_2(configuration, new p0_2.b_2(2) {
      @Override
      public void a(g1.g_2 _db) {
        // The columns and primary key here must match the column map built in g(), or that check
        // reports a mismatch.
        _db.w("CREATE TABLE IF NOT EXISTS `InfoSheet` (`key` TEXT NOT NULL, `locale` TEXT NOT NULL, `pageName` TEXT NOT NULL, `isViewed` INTEGER NOT NULL, `infoSheetJson` TEXT NOT NULL, PRIMARY KEY(`key`))");
        _db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This string is the same as the first hash passed at the end of this callback. Keep the
        // two equal.
        _db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '47cafdc73119b7040c7d2672fc386d61')");
      }

      @Override
      public void b(g1.g_2 _db) {
        // The table is dropped before the callbacks run, so they see it already gone.
        _db.w("DROP TABLE IF EXISTS `InfoSheet`");
        final List<m0_2.b_2> _callbacks = InfoSheetsDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      public void c(g1.g_2 _db) {
        final List<m0_2.b_2> _callbacks = InfoSheetsDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(g1.g_2 _db) {
        // _db is stored before x() and the callbacks run, so those steps already see it.
        InfoSheetsDatabase_Impl.this.a = _db;
        InfoSheetsDatabase_Impl.this.x(_db);
        final List<m0_2.b_2> _callbacks = InfoSheetsDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(g1.g_2 _db) {
      }

      @Override
      public void f(g1.g_2 _db) {
        f1.b_2.b(_db);
      }

      @Override
      public p0_2.c_2 g(g1.g_2 _db) {
        final HashMap<String, f1.f_2.a_2> _columnsInfoSheet = new HashMap<String, f1.f_2.a_2>(5);
        // Each entry mirrors one column of the CREATE statement. Only key has primary-key position
        // 1; the others have 0.
        _columnsInfoSheet.put("key", new f1.f_2.a_2("key", "TEXT", true, 1, null, 1));
        _columnsInfoSheet.put("locale", new f1.f_2.a_2("locale", "TEXT", true, 0, null, 1));
        _columnsInfoSheet.put("pageName", new f1.f_2.a_2("pageName", "TEXT", true, 0, null, 1));
        _columnsInfoSheet.put("isViewed", new f1.f_2.a_2("isViewed", "INTEGER", true, 0, null, 1));
        _columnsInfoSheet.put("infoSheetJson", new f1.f_2.a_2("infoSheetJson", "TEXT", true, 0, null, 1));
        final HashSet<f1.f_2.c_2> _foreignKeysInfoSheet = new HashSet<f1.f_2.c_2>(0);
        final HashSet<f1.f_2.e_2> _indicesInfoSheet = new HashSet<f1.f_2.e_2>(0);
        final f1.f_2 _infoInfoSheet = new f1.f_2("InfoSheet", _columnsInfoSheet, _foreignKeysInfoSheet, _indicesInfoSheet);
        final f1.f_2 _existingInfoSheet = f1.f_2.a(_db, "InfoSheet");
        // Any difference from the table found on disk returns a failed result whose message lists
        // the expected and found layouts.
        if (!_infoInfoSheet.equals(_existingInfoSheet)) {
          return new p0_2.c_2(false, "InfoSheet(com.norverex.android.infosheets.InfoSheetEntity).\n"
                  + " Expected:\n" + _infoInfoSheet + "\n"
                  + " Found:\n" + _existingInfoSheet);
        }
        return new p0_2.c_2(true, null);
      }
    }, "47cafdc73119b7040c7d2672fc386d61", "64f45228f7ffd2cc43636c34c31c9627");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.a)
        .d(configuration.b)
        .c(_openCallback)
        .b();
    final h_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List j(Map autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public Set p() {
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map q() {
    final HashMap _typeConvertersMap = new HashMap<>();
    // The DAO's converter list is empty, so the map holds a single empty entry.
    _typeConvertersMap.put(InfoSheetDao.class, InfoSheetDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
