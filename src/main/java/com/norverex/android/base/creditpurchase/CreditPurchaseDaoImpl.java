/*
 * Stores and queries credit purchase rows in SQLite through Room's RoomDatabase, shared statements
 * and cursors. Writes follow one pattern: assert the caller is off the main thread, acquire a
 * pooled statement, bind its arguments, run it inside a transaction, then release the statement.
 * Reads acquire a pooled RoomSQLiteQuery, bind the state, map each cursor row into a
 * CreditPurchase, and close both the cursor and the query in finally. CreditPurchaseState is
 * stored as its constant name text and converted both ways by stateName and parseState.
 */
package com.norverex.android.base.creditpurchase;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import android.database.Cursor;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO over the CreditPurchase table. Each write marks its transaction successful only if its statement did not throw,
 * while endTransaction always runs in finally.
 */
public final class CreditPurchaseDaoImpl implements CreditPurchaseDao {
    /**
     * Database that owns the transactions every method here runs in; the same instance is handed
     * to each statement holder built below.
     */
    private final RoomDatabase db;
    private final EntityInsertionAdapter<CreditPurchase> insertAdapter;
    /**
     * Each SharedSQLiteStatement compiles its SQL once and hands the statement out through
     * acquire, so it must go back through release for later calls to reuse it.
     */
    private final SharedSQLiteStatement updatePurchaseStatement;
    private final SharedSQLiteStatement updateStateStatement;
    private final SharedSQLiteStatement deleteByTokenStatement;
    private final SharedSQLiteStatement deleteByProductStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    public CreditPurchaseDaoImpl(RoomDatabase __db) {
        this.db = __db;
        this.insertAdapter = new EntityInsertionAdapter<CreditPurchase>(__db) {
            @Override
            protected String createQuery() {
                // With OR IGNORE, a row whose product_id primary key already exists is skipped
                // rather than replaced. Every column is NOT NULL in the table, so a null in any
                // bound field also makes SQLite skip the row instead of failing.
                return "INSERT OR IGNORE INTO `CreditPurchase` (`product_id`,`price`,`money`,`target_id`,`purchase_token`,`purchase_json`,`purchase_signature`,`state`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, CreditPurchase entity) {
                // Parameter positions 1 to 8 follow the column order in the INSERT text above;
                // nullable String fields bind SQL NULL, while target_id is always bound as a long.
                if (entity.getProductId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getProductId());
                }
                if (entity.getPrice() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPrice());
                }
                if (entity.getMoney() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getMoney());
                }
                statement.bindLong(4, entity.getTargetId());
                if (entity.getPurchaseToken() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getPurchaseToken());
                }
                if (entity.getPurchaseJson() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getPurchaseJson());
                }
                if (entity.getPurchaseSignature() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getPurchaseSignature());
                }
                // The state is stored as its constant name, e.g. PENDING_CONSUME becomes the text
                // "PENDING_CONSUME", which is what findByState later matches against.
                statement.bindString(8, CreditPurchaseDaoImpl.this.stateName(entity.getState()));
            }
        };
        this.updatePurchaseStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Parameters 1 to 4 are the new token, signature, json and state, and parameter 5
                // selects the row by product_id, so the binding order must match this text.
                return "UPDATE CreditPurchase SET purchase_token = ?, purchase_signature = ?, purchase_json = ?, state = ? WHERE product_id = ?";
            }
        };
        this.updateStateStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE CreditPurchase SET state = ? WHERE product_id = ? AND purchase_token = ?";
            }
        };
        this.deleteByTokenStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM CreditPurchase WHERE purchase_token = ?";
            }
        };
        this.deleteByProductStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM CreditPurchase WHERE product_id = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM CreditPurchase";
            }
        };
    }

    /**
     * No type converters are needed because enum conversion is done by stateName and parseState;
     * the database class reports this list for the DAO.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    private String stateName(CreditPurchaseState value) {
        // Switching on a null enum throws NullPointerException before any case runs, so callers
        // must pass a non-null state.
        switch (value) {
            case PENDING_CONFIRMATION:
                return "PENDING_CONFIRMATION";
            case PENDING_VERIFICATION:
                return "PENDING_VERIFICATION";
            case PENDING_CONSUME:
                return "PENDING_CONSUME";
            default:
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + value);
        }
    }

    private CreditPurchaseState parseState(String value) {
        // A null string throws NullPointerException in the switch, and any text other than the
        // three names throws IllegalArgumentException, aborting the whole read that called it.
        switch (value) {
            case "PENDING_CONFIRMATION":
                return CreditPurchaseState.PENDING_CONFIRMATION;
            case "PENDING_VERIFICATION":
                return CreditPurchaseState.PENDING_VERIFICATION;
            case "PENDING_CONSUME":
                return CreditPurchaseState.PENDING_CONSUME;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
        }
    }

    @Override
    public long insert(CreditPurchase purchase) {
        // This write uses insertAdapter, so there is no acquire/release statement pair as in the other
        // writes.
        this.db.assertNotMainThread();
        this.db.beginTransaction();
        try {
            // Returns the new row id; when OR IGNORE skips the row, the statement reports -1 and
            // that value is returned as is.
            long l = this.insertAdapter.insertAndReturnId(purchase);
            this.db.setTransactionSuccessful();
            return l;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void delete(String purchaseToken) {
        this.db.assertNotMainThread();
        // The acquired statement is always released in the outer finally, even when
        // the transaction part throws.
        SupportSQLiteStatement _stmt = this.deleteByTokenStatement.acquire();
        // Binding happens before the transaction opens. A null token binds SQL NULL, and since
        // "purchase_token = NULL" is never true in SQL, no rows are deleted in that case.
        if (purchaseToken == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, purchaseToken);
        }
        try {
            this.db.beginTransaction();
            try {
                // Removes every row carrying this token; zero matches is not an error.
                _stmt.executeUpdateDelete();
                this.db.setTransactionSuccessful();
            } finally {
                this.db.endTransaction();
            }
        } finally {
            this.deleteByTokenStatement.release(_stmt);
        }
    }

    @Override
    public void clear() {
        this.db.assertNotMainThread();
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        try {
            this.db.beginTransaction();
            try {
                // Deletes every CreditPurchase row; the table and its schema stay in place.
                _stmt.executeUpdateDelete();
                this.db.setTransactionSuccessful();
            } finally {
                this.db.endTransaction();
            }
        } finally {
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void insertPurchase(String productId, String purchaseToken, String purchaseSignature, String purchaseJson, CreditPurchaseState state) {
        this.db.assertNotMainThread();
        // Runs an UPDATE, not an INSERT: it rewrites the row whose product_id matches, and when no
        // such row exists nothing is written and no error is raised.
        SupportSQLiteStatement _stmt = this.updatePurchaseStatement.acquire();
        if (purchaseToken == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, purchaseToken);
        }
        if (purchaseSignature == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, purchaseSignature);
        }
        if (purchaseJson == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, purchaseJson);
        }
        // The state goes to position 4 as its name text, matching how insert stores it, so
        // findByState can later find the row.
        _stmt.bindString(4, stateName(state));
        // A null productId binds SQL NULL, which matches no row, so the update then changes
        // nothing.
        if (productId == null) {
            _stmt.bindNull(5);
        } else {
            _stmt.bindString(5, productId);
        }
        try {
            this.db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.db.setTransactionSuccessful();
            } finally {
                this.db.endTransaction();
            }
        } finally {
            this.updatePurchaseStatement.release(_stmt);
        }
    }

    @Override
    public List<CreditPurchase> findByState(CreditPurchaseState state) {
        // Selects all columns of rows whose state text equals the given state's name, e.g.
        // PENDING_VERIFICATION matches rows stored with "PENDING_VERIFICATION".
        String _sql = "SELECT * FROM CreditPurchase WHERE state = ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, stateName(state));
        this.db.assertNotMainThread();
        // The query runs with no cancellation signal (the null argument).
        Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // Column indexes are looked up once by name before the loop; getColumnIndexOrThrow
            // throws if the result lacks any of them.
            int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
            int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
            int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
            int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_token");
            int _cursorIndexOfPurchaseJson = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_json");
            int _cursorIndexOfPurchaseSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_signature");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            // Pre-sized to the row count; with no matching rows the loop never runs and an empty
            // list is returned, never null.
            List<CreditPurchase> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                CreditPurchase _item;
                String _tmpProductId = _cursor.isNull(_cursorIndexOfProductId) ? null : _cursor.getString(_cursorIndexOfProductId);
                String _tmpPrice = _cursor.isNull(_cursorIndexOfPrice) ? null : _cursor.getString(_cursorIndexOfPrice);
                String _tmpMoney = _cursor.isNull(_cursorIndexOfMoney) ? null : _cursor.getString(_cursorIndexOfMoney);
                // target_id is read as a long without a null check; the column is NOT NULL, so
                // every row has a value.
                long _tmpTargetId = _cursor.getLong(_cursorIndexOfTargetId);
                String _tmpPurchaseToken = _cursor.isNull(_cursorIndexOfPurchaseToken) ? null : _cursor.getString(_cursorIndexOfPurchaseToken);
                String _tmpPurchaseJson = _cursor.isNull(_cursorIndexOfPurchaseJson) ? null : _cursor.getString(_cursorIndexOfPurchaseJson);
                String _tmpPurchaseSignature = _cursor.isNull(_cursorIndexOfPurchaseSignature) ? null : _cursor.getString(_cursorIndexOfPurchaseSignature);
                // State is read without an isNull check and goes straight to parseState, which
                // throws on null or unknown text.
                CreditPurchaseState _tmpState = parseState(_cursor.getString(_cursorIndexOfState));
                _item = new CreditPurchase(_tmpProductId, _tmpPrice, _tmpMoney, _tmpTargetId, _tmpPurchaseToken, _tmpPurchaseJson, _tmpPurchaseSignature, _tmpState);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor and returns the pooled query so RoomSQLiteQuery.acquire can reuse
            // it; this runs even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CreditPurchase> findAllByState(CreditPurchaseState state) {
        // Same query, binding and row mapping as findByState, so both return the same rows for the
        // same state.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CreditPurchase WHERE state = ?", 1);
        _statement.bindString(1, stateName(state));
        this.db.assertNotMainThread();
        Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
            int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
            int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
            int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_token");
            int _cursorIndexOfPurchaseJson = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_json");
            int _cursorIndexOfPurchaseSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_signature");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            List<CreditPurchase> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                CreditPurchase _item;
                String _tmpProductId = _cursor.isNull(_cursorIndexOfProductId) ? null : _cursor.getString(_cursorIndexOfProductId);
                String _tmpPrice = _cursor.isNull(_cursorIndexOfPrice) ? null : _cursor.getString(_cursorIndexOfPrice);
                String _tmpMoney = _cursor.isNull(_cursorIndexOfMoney) ? null : _cursor.getString(_cursorIndexOfMoney);
                long _tmpTargetId = _cursor.getLong(_cursorIndexOfTargetId);
                String _tmpPurchaseToken = _cursor.isNull(_cursorIndexOfPurchaseToken) ? null : _cursor.getString(_cursorIndexOfPurchaseToken);
                String _tmpPurchaseJson = _cursor.isNull(_cursorIndexOfPurchaseJson) ? null : _cursor.getString(_cursorIndexOfPurchaseJson);
                String _tmpPurchaseSignature = _cursor.isNull(_cursorIndexOfPurchaseSignature) ? null : _cursor.getString(_cursorIndexOfPurchaseSignature);
                // As in findByState, an unknown state text here throws IllegalArgumentException
                // and no partial list is returned.
                CreditPurchaseState _tmpState = parseState(_cursor.getString(_cursorIndexOfState));
                _item = new CreditPurchase(_tmpProductId, _tmpPrice, _tmpMoney, _tmpTargetId, _tmpPurchaseToken, _tmpPurchaseJson, _tmpPurchaseSignature, _tmpState);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
