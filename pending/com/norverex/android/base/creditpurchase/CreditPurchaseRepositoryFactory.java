package com.norverex.android.base.creditpurchase;

import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;

/**
 * Dagger factory that builds a new CreditPurchaseRepositoryImpl on every get(). Nothing is cached
 * here.
 */
public final class CreditPurchaseRepositoryFactory implements Factory<CreditPurchaseRepositoryImpl> {
    private final q8.a_2<SocketConnection> webSocketConnectorProvider;
    private final q8.a_2<CreditPurchaseDatabase> creditPurchaseDatabaseProvider;

    public CreditPurchaseRepositoryFactory(q8.a_2<SocketConnection> webSocketConnectorProvider, q8.a_2<CreditPurchaseDatabase> creditPurchaseDatabaseProvider) {
        this.webSocketConnectorProvider = webSocketConnectorProvider;
        this.creditPurchaseDatabaseProvider = creditPurchaseDatabaseProvider;
    }

    public static CreditPurchaseRepositoryFactory create(q8.a_2<SocketConnection> webSocketConnectorProvider, q8.a_2<CreditPurchaseDatabase> creditPurchaseDatabaseProvider) {
        return new CreditPurchaseRepositoryFactory(webSocketConnectorProvider, creditPurchaseDatabaseProvider);
    }

    public static CreditPurchaseRepositoryImpl newInstance(SocketConnection webSocketConnector, CreditPurchaseDatabase creditPurchaseDatabase) {
        return new CreditPurchaseRepositoryImpl(webSocketConnector, creditPurchaseDatabase);
    }

    @Override
    public CreditPurchaseRepositoryImpl get() {
        // Both providers are queried on each call, so whether the database is shared depends only
        // on what its provider returns.
        return newInstance((SocketConnection) webSocketConnectorProvider.get(), (CreditPurchaseDatabase) creditPurchaseDatabaseProvider.get());
    }
}
