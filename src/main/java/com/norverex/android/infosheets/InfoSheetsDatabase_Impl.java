package com.norverex.android.infosheets;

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
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // InfoSheet is the only table tracked here, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "InfoSheet");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The columns and primary key here must match the column map built in g(), or that check
        // reports a mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `InfoSheet` (`key` TEXT NOT NULL, `locale` TEXT NOT NULL, `pageName` TEXT NOT NULL, `isViewed` INTEGER NOT NULL, `infoSheetJson` TEXT NOT NULL, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This string is the same as the first hash passed at the end of this callback. Keep the
        // two equal.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '47cafdc73119b7040c7d2672fc386d61')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The table is dropped before the callbacks run, so they see it already gone.
        _db.execSQL("DROP TABLE IF EXISTS `InfoSheet`");
        final List<? extends RoomDatabase.Callback> _callbacks = InfoSheetsDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        final List<? extends RoomDatabase.Callback> _callbacks = InfoSheetsDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // _db is stored before x() and the callbacks run, so those steps already see it.
        InfoSheetsDatabase_Impl.this.mDatabase = _db;
        InfoSheetsDatabase_Impl.this.internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = InfoSheetsDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            _callbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsInfoSheet = new HashMap<String, TableInfo.Column>(5);
        // Each entry mirrors one column of the CREATE statement. Only key has primary-key position
        // 1; the others have 0.
        _columnsInfoSheet.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
        _columnsInfoSheet.put("locale", new TableInfo.Column("locale", "TEXT", true, 0, null, 1));
        _columnsInfoSheet.put("pageName", new TableInfo.Column("pageName", "TEXT", true, 0, null, 1));
        _columnsInfoSheet.put("isViewed", new TableInfo.Column("isViewed", "INTEGER", true, 0, null, 1));
        _columnsInfoSheet.put("infoSheetJson", new TableInfo.Column("infoSheetJson", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInfoSheet = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInfoSheet = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInfoSheet = new TableInfo("InfoSheet", _columnsInfoSheet, _foreignKeysInfoSheet, _indicesInfoSheet);
        final TableInfo _existingInfoSheet = TableInfo.read(_db, "InfoSheet");
        // Any difference from the table found on disk returns a failed result whose message lists
        // the expected and found layouts.
        if (!_infoInfoSheet.equals(_existingInfoSheet)) {
          return new RoomOpenHelper.ValidationResult(false, "InfoSheet(com.norverex.android.infosheets.InfoSheetEntity).\n"
                  + " Expected:\n" + _infoInfoSheet + "\n"
                  + " Found:\n" + _existingInfoSheet);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "47cafdc73119b7040c7d2672fc386d61", "64f45228f7ffd2cc43636c34c31c9627");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List getAutoMigrations(Map autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map getRequiredTypeConverters() {
    final HashMap _typeConvertersMap = new HashMap<>();
    // The DAO's converter list is empty, so the map holds a single empty entry.
    _typeConvertersMap.put(InfoSheetDao.class, InfoSheetDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `InfoSheet`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
