package com.norverex.android.base.creditpurchase;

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

public final class CreditPurchaseDatabase_Impl extends CreditPurchaseDatabase {
    private volatile CreditPurchaseDao dao;

    @Override
    public CreditPurchaseDao getCreditPurchaseDao() {
        // Double-checked lazy creation. The volatile field lets callers skip the lock once the DAO
        // exists, and the second check inside the lock stops two threads from each building one.
        if (this.dao != null) {
            return this.dao;
        }
        CreditPurchaseDao instance;
        synchronized (this) {
            if (this.dao == null) {
                this.dao = new CreditPurchaseDaoImpl(this);
            }
            instance = this.dao;
        }
        return instance;
    }


    @Override
    protected q_2 g() {
        return new q_2(this, new HashMap(0), new HashMap(0), "CreditPurchase");
    }

    @Override
    protected h_2 h(androidx.room.h_2 configuration) {
        p0_2 _openCallback = new p0_2(configuration, new p0_2.b_2(1) {
            @Override
            public void a(g1.g_2 _db) {
                // These columns must stay in step with the expected-columns map in g(). Any
                // difference makes g() report failure.
                _db.w("CREATE TABLE IF NOT EXISTS `CreditPurchase` (`product_id` TEXT NOT NULL, `price` TEXT NOT NULL, `money` TEXT NOT NULL, `target_id` INTEGER NOT NULL, `purchase_token` TEXT NOT NULL, `purchase_json` TEXT NOT NULL, `purchase_signature` TEXT NOT NULL, `state` TEXT NOT NULL, PRIMARY KEY(`product_id`))");
                _db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This string is the same one passed first to the p0_2 constructor below, so a
                // schema change needs both updated together.
                _db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '99c44338598d6f1a39e549357b017919')");
            }

            @Override
            public void b(g1.g_2 _db) {
                // Callbacks in h run only after the table is dropped. When h is null the loop is
                // skipped.
                _db.w("DROP TABLE IF EXISTS `CreditPurchase`");
                if (CreditPurchaseDatabase_Impl.this.h != null) {
                    for (m0_2.b_2 callback : CreditPurchaseDatabase_Impl.this.h) {
                        callback.b(_db);
                    }
                }
            }

            @Override
            public void c(g1.g_2 _db) {
                if (CreditPurchaseDatabase_Impl.this.h != null) {
                    for (m0_2.b_2 callback : CreditPurchaseDatabase_Impl.this.h) {
                        callback.a(_db);
                    }
                }
            }

            @Override
            public void d(g1.g_2 _db) {
                // Field a is set before x and the callbacks run, so they already see this
                // database.
                CreditPurchaseDatabase_Impl.this.a = _db;
                CreditPurchaseDatabase_Impl.this.x(_db);
                if (CreditPurchaseDatabase_Impl.this.h != null) {
                    for (m0_2.b_2 callback : CreditPurchaseDatabase_Impl.this.h) {
                        callback.c(_db);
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
                HashMap<String, f1.f_2.a_2> _columnsCreditPurchase = new HashMap(8);
                // Only product_id carries 1 in this position, which matches PRIMARY
                // KEY(product_id). Every other column carries 0.
                _columnsCreditPurchase.put("product_id", new f1.f_2.a_2("product_id", "TEXT", true, 1, null, 1));
                _columnsCreditPurchase.put("price", new f1.f_2.a_2("price", "TEXT", true, 0, null, 1));
                _columnsCreditPurchase.put("money", new f1.f_2.a_2("money", "TEXT", true, 0, null, 1));
                _columnsCreditPurchase.put("target_id", new f1.f_2.a_2("target_id", "INTEGER", true, 0, null, 1));
                _columnsCreditPurchase.put("purchase_token", new f1.f_2.a_2("purchase_token", "TEXT", true, 0, null, 1));
                _columnsCreditPurchase.put("purchase_json", new f1.f_2.a_2("purchase_json", "TEXT", true, 0, null, 1));
                _columnsCreditPurchase.put("purchase_signature", new f1.f_2.a_2("purchase_signature", "TEXT", true, 0, null, 1));
                _columnsCreditPurchase.put("state", new f1.f_2.a_2("state", "TEXT", true, 0, null, 1));
                f1.f_2 _infoCreditPurchase = new f1.f_2("CreditPurchase", _columnsCreditPurchase, new HashSet(0), new HashSet(0));
                f1.f_2 _existingCreditPurchase = f1.f_2.a(_db, "CreditPurchase");
                // The match must be exact. An extra, missing or retyped column gives false, with
                // an Expected/Found message that names the entity class.
                if (_infoCreditPurchase.equals(_existingCreditPurchase)) {
                    return new p0_2.c_2(true, null);
                }
                return new p0_2.c_2(false, "CreditPurchase(com.norverex.android.base.creditpurchase.CreditPurchase).\n Expected:\n" + _infoCreditPurchase + "\n" + " Found:\n" + _existingCreditPurchase);
            }
        }, "99c44338598d6f1a39e549357b017919", "7c9d86226fbc6b0349454ee3e0020458");
        return configuration.c.a(h_2.b_2.a(configuration.a).d(configuration.b).c(_openCallback).b());
    }

    @Override
    public List j(Map map) {
        return new ArrayList();
    }

    @Override
    public Set p() {
        return new HashSet();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> q() {
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap();
        // The DAO needs no converters, so it maps to an empty list.
        _typeConvertersMap.put(CreditPurchaseDao.class, CreditPurchaseDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
