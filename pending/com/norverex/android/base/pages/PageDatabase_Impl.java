package com.norverex.android.base.pages;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database holding the single Page table. The DAO is created lazily, and the schema is
 * checked against the expected shape when the database is opened.
 */
public final class PageDatabase_Impl extends PageDatabase {
    /**
     * Volatile so a DAO published by one thread inside the lock is fully visible to threads taking
     * the unlocked fast path.
     */
    private volatile PagesRepository pageDao;

    @Override
    public PagesRepository getPageDao() {
        // Fast path with no lock once the DAO exists.
        if (this.pageDao != null) {
            return this.pageDao;
        }
        PagesRepository pageDao;
        synchronized (this) {
            // Re-checked under the lock so two threads racing past the first check still create
            // only one PageDao_Impl.
            if (this.pageDao == null) {
                this.pageDao = new PageDao_Impl(this);
            }
            // Read into a local while still holding the lock, so the returned value is the one
            // this thread saw set.
            pageDao = this.pageDao;
        }
        return pageDao;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected InvalidationTracker g() {
        // Both maps are empty, so only the Page table name itself is tracked for invalidation.
        final HashMap<String, String> hashMap = new HashMap<>(0);
        final HashMap<String, Set<String>> hashMap2 = new HashMap<>(0);

        return new InvalidationTracker(this, hashMap, hashMap2, "Page");
    }

    @Override
    @SuppressWarnings("deprecation")
    protected g1.h_2 h(DatabaseConfiguration configuration) {
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
            @Override
            public void a(final g1.g_2 db) {
                // Column order and nullability here must match the validation map in g below, or
                // opening an existing database reports a mismatch.
                db.w("CREATE TABLE IF NOT EXISTS `Page` (`name` TEXT NOT NULL, `languageId` INTEGER NOT NULL, `campaign` TEXT NOT NULL, `id` INTEGER NOT NULL, `title` TEXT NOT NULL, `showBalance` INTEGER NOT NULL, `etag` TEXT, `validUntil` INTEGER, `sectionList` TEXT NOT NULL, PRIMARY KEY(`name`, `languageId`, `campaign`))");
                db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0031772bfb22b56076efeb648f5f5bc7')");
            }

            @Override
            public void b(final g1.g_2 db) {
                // Drops the table and then lets every registered callback react. The callback list
                // may be null, hence the check.
                db.w("DROP TABLE IF EXISTS `Page`");
                final List<? extends RoomDatabase.Callback> callbacks = PageDatabase_Impl.this.h;
                if (callbacks != null) {
                    for (final RoomDatabase.Callback _callback : callbacks) {
                        _callback.b(db);
                    }
                }
            }

            @Override
            public void c(final g1.g_2 db) {
                final List<? extends RoomDatabase.Callback> callbacks = PageDatabase_Impl.this.h;
                if (callbacks != null) {
                    for (final RoomDatabase.Callback _callback : callbacks) {
                        _callback.a(db);
                    }
                }
            }

            @Override
            public void d(final g1.g_2 db) {
                // Field a is set first so x and the callbacks below run with this database already
                // recorded on the instance.
                PageDatabase_Impl.this.a = db;
                PageDatabase_Impl.this.x(db);
                final List<? extends RoomDatabase.Callback> callbacks = PageDatabase_Impl.this.h;
                if (callbacks != null) {
                    for (final RoomDatabase.Callback _callback : callbacks) {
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
                // Expected shape of Page. The fourth argument is the primary-key position: 1 to 3
                // follow PRIMARY KEY(name, languageId, campaign), and 0 marks a non-key column.
                final HashMap<String, f1.f_2.a_2> _columnsPage = new HashMap<String, f1.f_2.a_2>(9);
                _columnsPage.put("name", new f1.f_2.a_2("name", "TEXT", true, 1, null, 1));
                _columnsPage.put("languageId", new f1.f_2.a_2("languageId", "INTEGER", true, 2, null, 1));
                _columnsPage.put("campaign", new f1.f_2.a_2("campaign", "TEXT", true, 3, null, 1));
                _columnsPage.put("id", new f1.f_2.a_2("id", "INTEGER", true, 0, null, 1));
                _columnsPage.put("title", new f1.f_2.a_2("title", "TEXT", true, 0, null, 1));
                _columnsPage.put("showBalance", new f1.f_2.a_2("showBalance", "INTEGER", true, 0, null, 1));
                // etag and validUntil are the only columns declared without NOT NULL, so they are
                // the only ones passed false.
                _columnsPage.put("etag", new f1.f_2.a_2("etag", "TEXT", false, 0, null, 1));
                _columnsPage.put("validUntil", new f1.f_2.a_2("validUntil", "INTEGER", false, 0, null, 1));
                _columnsPage.put("sectionList", new f1.f_2.a_2("sectionList", "TEXT", true, 0, null, 1));
                final HashSet<f1.f_2.c_2> _foreignKeysPage = new HashSet<f1.f_2.c_2>(0);
                final HashSet<f1.f_2.e_2> _indicesPage = new HashSet<f1.f_2.e_2>(0);
                final f1.f_2 _infoPage = new f1.f_2("Page", _columnsPage, _foreignKeysPage, _indicesPage);
                final f1.f_2 _existingPage = f1.f_2.a(db, "Page");
                // Any difference in columns, types, nullability or key order fails the open, and
                // the message lists both the expected and the found shape.
                if (!_infoPage.equals(_existingPage)) {
                    return new RoomOpenHelper.ValidationResult(false, "Page(com.norverex.android.base.pages.Page).\n"
                            + " Expected:\n" + _infoPage + "\n"
                            + " Found:\n" + _existingPage);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0031772bfb22b56076efeb648f5f5bc7", "499596639ef1c80a19a2d2723e159cdd");
        // Builds the helper from the configuration's first two values and this open callback, then
        // hands it to configuration.c to create it.
        final g1.h_2.b_2 _sqliteConfig = g1.h_2.b_2.a(configuration.a).d(configuration.b).c(_openCallback).b();
        final g1.h_2 _helper = configuration.c.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public List j(Map map) {
        // A new empty list is returned on every call.
        return new ArrayList();
    }

    @Override
    public Set p() {
        return new HashSet();
    }

    @Override
    protected Map q() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // PagesRepository is registered with no type converters.
        _typeConvertersMap.put(PagesRepository.class, PageDao_Impl.emptyList());
        return _typeConvertersMap;
    }
}
