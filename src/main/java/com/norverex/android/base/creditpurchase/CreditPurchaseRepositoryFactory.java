/*
 * Provides CreditPurchaseRepositoryImpl through the Dagger Factory interface. get() pulls a
 * SocketConnection and a CreditPurchaseDatabase from its two providers and passes them to the
 * repository constructor in that order. create wraps the providers into a factory, and newInstance
 * builds a repository directly from ready values.
 */
package com.norverex.android.base.creditpurchase;

import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CreditPurchaseRepositoryFactory implements Factory<CreditPurchaseRepositoryImpl> {
    private final Provider<SocketConnection> webSocketConnectorProvider;
    private final Provider<CreditPurchaseDatabase> creditPurchaseDatabaseProvider;

    public CreditPurchaseRepositoryFactory(Provider<SocketConnection> webSocketConnectorProvider, Provider<CreditPurchaseDatabase> creditPurchaseDatabaseProvider) {
        this.webSocketConnectorProvider = webSocketConnectorProvider;
        this.creditPurchaseDatabaseProvider = creditPurchaseDatabaseProvider;
    }

    public static CreditPurchaseRepositoryFactory create(Provider<SocketConnection> webSocketConnectorProvider, Provider<CreditPurchaseDatabase> creditPurchaseDatabaseProvider) {
        return new CreditPurchaseRepositoryFactory(webSocketConnectorProvider, creditPurchaseDatabaseProvider);
    }

    public static CreditPurchaseRepositoryImpl newInstance(SocketConnection webSocketConnector, CreditPurchaseDatabase creditPurchaseDatabase) {
        return new CreditPurchaseRepositoryImpl(webSocketConnector, creditPurchaseDatabase);
    }

    @Override
    public CreditPurchaseRepositoryImpl get() {
        // Both providers are read again on each call, so every get() returns a new repository
        // instance.
        return newInstance(webSocketConnectorProvider.get(), creditPurchaseDatabaseProvider.get());
    }
}
