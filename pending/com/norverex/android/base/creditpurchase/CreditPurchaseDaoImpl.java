package com.norverex.android.base.creditpurchase;

import android.database.Cursor;

import androidx.room.k_2;
import androidx.room.m0_2;
import androidx.room.q0_2;
import androidx.room.t0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO over the CreditPurchase table. Each write runs E() only if its statement did not throw,
 * while i() always runs in finally.
 */
public final class CreditPurchaseDaoImpl implements CreditPurchaseDao {
    private final m0_2 db;
    private final k_2<CreditPurchase> insertAdapter;
    private final t0_2 updatePurchaseStatement;
    private final t0_2 updateStateStatement;
    private final t0_2 deleteByTokenStatement;
    private final t0_2 deleteByProductStatement;
    private final t0_2 deleteAllStatement;

    public CreditPurchaseDaoImpl(m0_2 __db) {
        this.db = __db;
        this.insertAdapter = new k_2<CreditPurchase>(__db) {
            @Override
            protected String e() {
                // OR IGNORE means that if a row with the same product_id already exists, the new
                // row is skipped and the stored one is kept instead of failing.
                return "INSERT OR IGNORE INTO `CreditPurchase` (`product_id`,`price`,`money`,`target_id`,`purchase_token`,`purchase_json`,`purchase_signature`,`state`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void i(g1.k_2 statement, CreditPurchase entity) {
                // Bind indexes 1 to 8 follow the column order in the INSERT text above. Adding or
                // reordering a column means renumbering every bind.
                if (entity.getProductId() == null) {
                    statement.A1(1);
                } else {
                    statement.O0(1, entity.getProductId());
                }
                if (entity.getPrice() == null) {
                    statement.A1(2);
                } else {
                    statement.O0(2, entity.getPrice());
                }
                if (entity.getMoney() == null) {
                    statement.A1(3);
                } else {
                    statement.O0(3, entity.getMoney());
                }
                statement.e1(4, entity.getTargetId());
                if (entity.getPurchaseToken() == null) {
                    statement.A1(5);
                } else {
                    statement.O0(5, entity.getPurchaseToken());
                }
                if (entity.getPurchaseJson() == null) {
                    statement.A1(6);
                } else {
                    statement.O0(6, entity.getPurchaseJson());
                }
                if (entity.getPurchaseSignature() == null) {
                    statement.A1(7);
                } else {
                    statement.O0(7, entity.getPurchaseSignature());
                }
                // state has no null branch. A null state makes the enum switch in stateName throw
                // NullPointerException.
                statement.O0(8, CreditPurchaseDaoImpl.this.stateName(entity.getState()));
            }
        };
        this.updatePurchaseStatement = new t0_2(__db) {
            @Override
            public String e() {
                // Placeholders run token, signature, json, state, then product_id in WHERE. This
                // differs from the table's column order, and the binds in insertPurchase follow
                // this text.
                return "UPDATE CreditPurchase SET purchase_token = ?, purchase_signature = ?, purchase_json = ?, state = ? WHERE product_id = ?";
            }
        };
        this.updateStateStatement = new t0_2(__db) {
            @Override
            public String e() {
                return "UPDATE CreditPurchase SET state = ? WHERE product_id = ? AND purchase_token = ?";
            }
        };
        this.deleteByTokenStatement = new t0_2(__db) {
            @Override
            public String e() {
                return "DELETE FROM CreditPurchase WHERE purchase_token = ?";
            }
        };
        this.deleteByProductStatement = new t0_2(__db) {
            @Override
            public String e() {
                return "DELETE FROM CreditPurchase WHERE product_id = ?";
            }
        };
        this.deleteAllStatement = new t0_2(__db) {
            @Override
            public String e() {
                return "DELETE FROM CreditPurchase";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * The stored text is the constant name. parseState accepts only these exact strings, so
     * renaming either side makes existing rows unreadable.
     */
    private String stateName(CreditPurchaseState value) {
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

    /**
     * Inverse of stateName. Unknown text throws IllegalArgumentException and null throws
     * NullPointerException, and either one aborts the whole read.
     */
    private CreditPurchaseState parseState(String value) {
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
        // This write uses insertAdapter, so there is no b()/h() statement pair as in the other
        // writes.
        this.db.d();
        this.db.e();
        try {
            long l = this.insertAdapter.l(purchase);
            this.db.E();
            return l;
        } finally {
            this.db.i();
        }
    }

    @Override
    public void delete(String purchaseToken) {
        this.db.d();
        // The statement from b() is always handed back through h() in the outer finally, even when
        // the transaction part throws.
        g1.k_2 _stmt = this.deleteByTokenStatement.b();
        // This can match several rows, because only product_id is unique.
        if (purchaseToken == null) {
            _stmt.A1(1);
        } else {
            _stmt.O0(1, purchaseToken);
        }
        try {
            this.db.e();
            try {
                _stmt.z();
                this.db.E();
            } finally {
                this.db.i();
            }
        } finally {
            this.deleteByTokenStatement.h(_stmt);
        }
    }

    @Override
    public void clear() {
        this.db.d();
        // Removes every row, and no bindings are needed.
        g1.k_2 _stmt = this.deleteAllStatement.b();
        try {
            this.db.e();
            try {
                _stmt.z();
                this.db.E();
            } finally {
                this.db.i();
            }
        } finally {
            this.deleteAllStatement.h(_stmt);
        }
    }

    @Override
    public void insertPurchase(String productId, String purchaseToken, String purchaseSignature, String purchaseJson, CreditPurchaseState state) {
        this.db.d();
        g1.k_2 _stmt = this.updatePurchaseStatement.b();
        if (purchaseToken == null) {
            _stmt.A1(1);
        } else {
            _stmt.O0(1, purchaseToken);
        }
        if (purchaseSignature == null) {
            _stmt.A1(2);
        } else {
            _stmt.O0(2, purchaseSignature);
        }
        if (purchaseJson == null) {
            _stmt.A1(3);
        } else {
            _stmt.O0(3, purchaseJson);
        }
        // stateName runs before the transaction starts, so a null state throws before anything is
        // written.
        _stmt.O0(4, stateName(state));
        if (productId == null) {
            _stmt.A1(5);
        } else {
            _stmt.O0(5, productId);
        }
        try {
            this.db.e();
            try {
                _stmt.z();
                this.db.E();
            } finally {
                this.db.i();
            }
        } finally {
            this.updatePurchaseStatement.h(_stmt);
        }
    }

    @Override
    public List<CreditPurchase> findByState(CreditPurchaseState state) {
        // Row order is not fixed. No match gives an empty list.
        String _sql = "SELECT * FROM CreditPurchase WHERE state = ?";
        q0_2 _statement = q0_2.g(_sql, 1);
        _statement.O0(1, stateName(state));
        this.db.d();
        Cursor _cursor = f1.b_2.c(this.db, _statement, false, null);
        try {
            int _cursorIndexOfProductId = f1.a_2.d(_cursor, "product_id");
            int _cursorIndexOfPrice = f1.a_2.d(_cursor, "price");
            int _cursorIndexOfMoney = f1.a_2.d(_cursor, "money");
            int _cursorIndexOfTargetId = f1.a_2.d(_cursor, "target_id");
            int _cursorIndexOfPurchaseToken = f1.a_2.d(_cursor, "purchase_token");
            int _cursorIndexOfPurchaseJson = f1.a_2.d(_cursor, "purchase_json");
            int _cursorIndexOfPurchaseSignature = f1.a_2.d(_cursor, "purchase_signature");
            int _cursorIndexOfState = f1.a_2.d(_cursor, "state");
            // getCount() only presizes the list.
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
                // The stored text must be one of the three names stateName writes, or parseState
                // throws here.
                CreditPurchaseState _tmpState = parseState(_cursor.getString(_cursorIndexOfState));
                _item = new CreditPurchase(_tmpProductId, _tmpPrice, _tmpMoney, _tmpTargetId, _tmpPurchaseToken, _tmpPurchaseJson, _tmpPurchaseSignature, _tmpState);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even if mapping a row throws.
            _cursor.close();
            _statement.l();
        }
    }

    @Override
    public List<CreditPurchase> findAllByState(CreditPurchaseState state) {
        // The query and mapping are identical to findByState, so both return the same rows for the
        // same state.
        q0_2 _statement = q0_2.g("SELECT * FROM CreditPurchase WHERE state = ?", 1);
        _statement.O0(1, stateName(state));
        this.db.d();
        Cursor _cursor = f1.b_2.c(this.db, _statement, false, null);
        try {
            int _cursorIndexOfProductId = f1.a_2.d(_cursor, "product_id");
            int _cursorIndexOfPrice = f1.a_2.d(_cursor, "price");
            int _cursorIndexOfMoney = f1.a_2.d(_cursor, "money");
            int _cursorIndexOfTargetId = f1.a_2.d(_cursor, "target_id");
            int _cursorIndexOfPurchaseToken = f1.a_2.d(_cursor, "purchase_token");
            int _cursorIndexOfPurchaseJson = f1.a_2.d(_cursor, "purchase_json");
            int _cursorIndexOfPurchaseSignature = f1.a_2.d(_cursor, "purchase_signature");
            int _cursorIndexOfState = f1.a_2.d(_cursor, "state");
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
                CreditPurchaseState _tmpState = parseState(_cursor.getString(_cursorIndexOfState));
                _item = new CreditPurchase(_tmpProductId, _tmpPrice, _tmpMoney, _tmpTargetId, _tmpPurchaseToken, _tmpPurchaseJson, _tmpPurchaseSignature, _tmpState);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.l();
        }
    }
}
