/*
 * Defines the UserPreference database: one table keyed by user id and preference key, an open
 * helper whose delegate creates, drops and checks that table, and a UserPreferenceDao_Impl made on
 * first request and bound to this database. h wraps the delegate in a p0_2 together with two fixed
 * hash strings and hands the result to config.c.a to get the helper. g names UserPreference as the
 * only table in the q_2 it builds. The delegate forwards its b, c and d events to each entry of
 * the field h when that list is set.
 */
package com.norverex.android.base.model.setting.storage;

import androidx.room.m0_2;
import androidx.room.p0_2;
import androidx.room.q_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UserPreferencesDatabase_Impl extends UserPreferencesDatabase {
    private volatile UserPreferenceDao userPreferenceDao;

    @Override
    protected q_2 g() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new q_2(this, _shadowTablesMap, _viewTables, "UserPreference");
    }

    @Override
    protected g1.h_2 h(final androidx.room.h_2 config) {
        final p0_2 _openCallback = new p0_2(config, new p0_2.b_2(1) {
            @Override
            public void a(final g1.g_2 db) {
                // NOT NULL on all three columns plus the composite key allow at most one row per
                // user and key, which the DAO's INSERT OR REPLACE relies on; this column set must
                // match the expected description built in g below, or g reports a mismatch.
                db.w("CREATE TABLE IF NOT EXISTS `UserPreference` (`userId` INTEGER NOT NULL, `prefKey` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`userId`, `prefKey`))");
                db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6283b16f5920e32418587ae415ef8eae')");
            }

            @Override
            public void b(final g1.g_2 db) {
                db.w("DROP TABLE IF EXISTS `UserPreference`");
                // The list may be null, hence the check before each of these loops.
                final List<? extends m0_2.b_2> _callbacks = UserPreferencesDatabase_Impl.this.h;
                if (_callbacks != null) {
                    for (m0_2.b_2 _callback : _callbacks) {
                        _callback.b(db);
                    }
                }
            }

            @Override
            public void c(final g1.g_2 db) {
                final List<? extends m0_2.b_2> _callbacks = UserPreferencesDatabase_Impl.this.h;
                if (_callbacks != null) {
                    for (m0_2.b_2 _callback : _callbacks) {
                        _callback.a(db);
                    }
                }
            }

            @Override
            public void d(final g1.g_2 db) {
                // The field a is set and x(db) is called before any callback runs, so every
                // callback runs after both steps.
                UserPreferencesDatabase_Impl.this.a = db;
                UserPreferencesDatabase_Impl.this.x(db);
                final List<? extends m0_2.b_2> _callbacks = UserPreferencesDatabase_Impl.this.h;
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

            @Override
            public p0_2.c_2 g(final g1.g_2 db) {
                // The expected description has the same three column names, types and non-null
                // flags as the CREATE statement above, with no foreign keys and no indices.
                final HashMap<String, f1.f_2.a_2> _columnsUserPreference = new HashMap<String, f1.f_2.a_2>(3);
                _columnsUserPreference.put("userId", new f1.f_2.a_2("userId", "INTEGER", true, 1, null, 1));
                _columnsUserPreference.put("prefKey", new f1.f_2.a_2("prefKey", "TEXT", true, 2, null, 1));
                _columnsUserPreference.put("value", new f1.f_2.a_2("value", "TEXT", true, 0, null, 1));
                final HashSet<f1.f_2.c_2> _foreignKeysUserPreference = new HashSet<f1.f_2.c_2>(0);
                final HashSet<f1.f_2.e_2> _indicesUserPreference = new HashSet<f1.f_2.e_2>(0);
                final f1.f_2 _infoUserPreference = new f1.f_2("UserPreference", _columnsUserPreference, _foreignKeysUserPreference, _indicesUserPreference);
                final f1.f_2 _existingUserPreference = f1.f_2.a(db, "UserPreference");
                // Any difference between the expected and the stored table gives a false result
                // whose message prints both descriptions, for example when the value column is
                // missing or has a type other than TEXT.
                if (!_infoUserPreference.equals(_existingUserPreference)) {
                    return new p0_2.c_2(false, "UserPreference(com.norverex.android.base.model.setting.storage.UserPreferenceEntity).\n"
                            + " Expected:\n" + _infoUserPreference + "\n"
                            + " Found:\n" + _existingUserPreference);
                }
                return new p0_2.c_2(true, null);
            }
        }, "6283b16f5920e32418587ae415ef8eae", "ecbd1c92c2b7dfa1e34b6857237aca6f");
        final g1.h_2.b_2 _sqliteConfig = g1.h_2.b_2.a(config.a).d(config.b).c(_openCallback).b();
        final g1.h_2 _helper = config.c.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public List j(final Map _autoMigrationSpecsMap) {
        return new ArrayList();
    }

    @Override
    public Set p() {
        final HashSet _autoMigrationSpecs = new HashSet();
        return _autoMigrationSpecs;
    }

    @Override
    protected Map q() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The DAO interface is mapped to an empty list.
        _typeConvertersMap.put(UserPreferenceDao.class, UserPreferenceDao_Impl.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public UserPreferenceDao getUserPreferenceDao() {
        // The volatile field lets threads skip the lock once the DAO exists; the second null check
        // inside synchronized stops two threads that both saw null from creating two instances.
        if (this.userPreferenceDao != null) {
            return this.userPreferenceDao;
        } else {
            synchronized(this) {
                if (this.userPreferenceDao == null) {
                    this.userPreferenceDao = new UserPreferenceDao_Impl(this);
                }
                return this.userPreferenceDao;
            }
        }
    }
}
