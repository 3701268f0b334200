/*
 * Implements UserPreferenceDao over the database object given to the constructor, storing rows of
 * user id, preference key and text value. Both adapters are built once per instance:
 * insertionAdapter binds whole entities into an INSERT OR REPLACE statement, and deletionAdapter
 * supplies a DELETE statement that deleteByKey binds, runs and hands back. insertAll and
 * deleteByKey pass a Callable to androidx.room.f_2.c, and each Callable runs its statement between
 * database.e() and database.i(). upsert and upsertAll hand off to the interface's DefaultImpls,
 * and observeByUserId's Callable rebuilds the full row list for one user on each call.
 */
package com.norverex.android.base.model.setting.storage;

import android.database.Cursor;

import androidx.room.k_2;
import androidx.room.m0_2;
import androidx.room.n0_2;
import androidx.room.q0_2;
import androidx.room.t0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class UserPreferenceDao_Impl implements UserPreferenceDao {
    private final m0_2 database;

    private final k_2<UserPreferenceEntity> insertionAdapter;

    private final t0_2 deletionAdapter;

    public UserPreferenceDao_Impl(final m0_2 database) {
        this.database = database;
        this.insertionAdapter = new k_2<UserPreferenceEntity>(database) {
            @Override
            protected String e() {
                // The (userId, prefKey) primary key declared in UserPreferencesDatabase_Impl makes
                // a second write for the same pair replace the row: inserting (7, "theme", "dark")
                // over (7, "theme", "light") leaves one row holding "dark".
                return "INSERT OR REPLACE INTO `UserPreference` (`userId`,`prefKey`,`value`) VALUES (?,?,?)";
            }

            @Override
            protected void i(final g1.k_2 statement, final UserPreferenceEntity entity) {
                statement.e1(1, entity.getUserId());
                if (entity.getPrefKey() == null) {
                    statement.A1(2);
                } else {
                    statement.O0(2, entity.getPrefKey());
                }
                if (entity.getValue() == null) {
                    statement.A1(3);
                } else {
                    statement.O0(3, entity.getValue());
                }
            }
        };
        this.deletionAdapter = new t0_2(database) {
            @Override
            public String e() {
                // SQLite matches table names without regard to case, so this lowercase name refers
                // to the UserPreference table; a pair with no row deletes nothing and raises no
                // error.
                return "DELETE FROM userpreference WHERE userId = ? AND prefKey = ?";
            }
        };
    }

    /**
     * Public so that UserPreferencesDatabase_Impl.q can put it in its map for UserPreferenceDao;
     * Collections.emptyList returns a list that cannot be added to.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }

    /**
     * Passes this object to the interface's default upsert, so that logic runs against this
     * implementation's methods.
     */
    private Object upsertDefault(final long userId, final String key, final String value,
            final Continuation continuation) {
        return UserPreferenceDao.DefaultImpls.upsert(this, userId, key, value, continuation);
    }

    @Override
    public Object upsert(final long userId, final String key, final String value,
            final Continuation<? super Unit> $completion) {
        // The interface's default upsert runs inside a database transaction
        return n0_2.d(database, continuation -> upsertDefault(userId, key, value, continuation), $completion);
    }

    @Override
    public Object insertAll(final List<UserPreferenceEntity> prefs,
            final Continuation<? super Unit> $completion) {
        return androidx.room.f_2.c(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.e();
                try {
                    // Every entity in prefs goes through a single j call; database.E() is reached
                    // only if j returns normally, while the finally runs database.i() after
                    // success and after an exception alike.
                    insertionAdapter.j(prefs);
                    database.E();
                    return Unit.INSTANCE;
                } finally {
                    database.i();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteByKey(final long userId, final String key,
            final Continuation<? super Unit> $completion) {
        return androidx.room.f_2.c(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement comes from deletionAdapter and goes back through h in the outer
                // finally, even if z() throws.
                final g1.k_2 _stmt = deletionAdapter.b();
                _stmt.e1(1, userId);
                if (key == null) {
                    _stmt.A1(2);
                } else {
                    _stmt.O0(2, key);
                }
                try {
                    database.e();
                    try {
                        _stmt.z();
                        database.E();
                        return Unit.INSTANCE;
                    } finally {
                        database.i();
                    }
                } finally {
                    deletionAdapter.h(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object upsertAll(final long userId, final List entries,
            final Continuation<? super Unit> $completion) {
        // Unlike upsert, this calls the interface default directly, not through n0_2.d.
        return UserPreferenceDao.DefaultImpls.upsertAll(this, userId, entries, $completion);
    }

    @Override
    public kotlinx.coroutines.flow.g_2 observeByUserId(final long userId) {
        final String _sql = "SELECT * FROM userpreference WHERE userId = ?";
        // The statement is created and bound to userId once, outside the Callable, so every run of
        // the query reads the same user's rows.
        final q0_2 _statement = q0_2.g(_sql, 1);
        _statement.e1(1, userId);
        return androidx.room.f_2.a(database, false, new String[] {"userpreference"}, new Callable<List<UserPreferenceEntity>>() {
            @Override
            public List<UserPreferenceEntity> call() throws Exception {
                final Cursor _cursor = f1.b_2.c(database, _statement, false, null);
                try {
                    final int _cursorIndexOfUserId = f1.a_2.d(_cursor, "userId");
                    final int _cursorIndexOfPrefKey = f1.a_2.d(_cursor, "prefKey");
                    final int _cursorIndexOfValue = f1.a_2.d(_cursor, "value");
                    // Presized from the cursor's row count; no matching rows gives an empty list,
                    // never null.
                    final List<UserPreferenceEntity> _result = new ArrayList<UserPreferenceEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final UserPreferenceEntity _item;
                        final long _tmpUserId;
                        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                        final String _tmpPrefKey;
                        if (_cursor.isNull(_cursorIndexOfPrefKey)) {
                            _tmpPrefKey = null;
                        } else {
                            _tmpPrefKey = _cursor.getString(_cursorIndexOfPrefKey);
                        }
                        final String _tmpValue;
                        if (_cursor.isNull(_cursorIndexOfValue)) {
                            _tmpValue = null;
                        } else {
                            _tmpValue = _cursor.getString(_cursorIndexOfValue);
                        }
                        _item = new UserPreferenceEntity(_tmpUserId, _tmpPrefKey, _tmpValue);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Each call() reuses the same statement, so it is released only here, when the garbage
            // collector reclaims the Callable object.
            @Override
            protected void finalize() {
                _statement.l();
            }
        });
    }
}
