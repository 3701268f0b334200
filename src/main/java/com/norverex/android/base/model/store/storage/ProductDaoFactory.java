/*
 * Supplies ProductDatabaseSource objects to dependency injection. The constructor and create only
 * store the provider, and nothing is fetched until get runs. Each get call asks the provider for a
 * ProductDatabase and passes it to newInstance, which builds a new source every time.
 */
package com.norverex.android.base.model.store.storage;

import dagger.internal.Factory;

public final class ProductDaoFactory implements Factory<ProductDatabaseSource> {
    private final javax.inject.Provider<ProductDatabase> databaseProvider;

    public ProductDaoFactory(final javax.inject.Provider<ProductDatabase> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    public static ProductDaoFactory create(final javax.inject.Provider<ProductDatabase> databaseProvider) {
        return new ProductDaoFactory(databaseProvider);
    }

    public static ProductDatabaseSource newInstance(ProductDatabase database) {
        return new ProductDatabaseSource(database);
    }

    @Override
    public ProductDatabaseSource get() {
        return newInstance(databaseProvider.get());
    }
}
