package com.norverex.android.base.model.store.storage;

import dagger.internal.Factory;

/**
 * get() fetches the database from the provider and builds a new ProductDatabaseSource on every
 * call; nothing is cached here.
 */
public final class ProductDaoFactory implements Factory<ProductDatabaseSource> {
    private final q8.a_2<ProductDatabase> databaseProvider;

    public ProductDaoFactory(final q8.a_2<ProductDatabase> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    public static ProductDaoFactory create(final q8.a_2<ProductDatabase> databaseProvider) {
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
