/*
 * Builds ProductProfileDatabaseSource objects for dependency injection from a ProductDatabase
 * provider. The provider is only stored at construction. Every get call asks the provider for a
 * database and hands it to newInstance, which constructs a fresh source. Whether those sources
 * share one database depends on what the provider returns.
 */
package com.norverex.android.base.model.store.storage;

import dagger.internal.Factory;

public final class ProductProfileDaoFactory implements Factory<ProductProfileDatabaseSource> {

    private final javax.inject.Provider<ProductDatabase> databaseProvider;

    public ProductProfileDaoFactory(final javax.inject.Provider<ProductDatabase> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    public static ProductProfileDaoFactory create(
        final javax.inject.Provider<ProductDatabase> databaseProvider
    ) {
        return new ProductProfileDaoFactory(databaseProvider);
    }

    public static ProductProfileDatabaseSource newInstance(final ProductDatabase database) {
        return new ProductProfileDatabaseSource(database);
    }

    @Override
    public ProductProfileDatabaseSource get() {
        return newInstance(databaseProvider.get());
    }

}
