/*
 * Builds an ETagRepo keyed by ProductKey and holding Product, from a RepositoryConfig, a
 * ProductDatabaseSource and a ProductRepository. It queries all three providers on every get() and
 * passes their results to AppModule2.provideProductRepository. It mirrors
 * StoreCacheRepositoryFactory, but with different key, value and source types.
 */
package com.norverex.android.di;

import com.norverex.android.base.model.repo.v2.ETagRepo;
import com.norverex.android.base.model.repo.v2.RepositoryConfig;
import com.norverex.android.base.model.store.Product;
import com.norverex.android.base.model.store.ProductKey;
import com.norverex.android.base.model.store.network.ProductRepository;
import com.norverex.android.base.model.store.storage.ProductDatabaseSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StoreRepositoryFactory implements Factory<ETagRepo<ProductKey, Product>> {
    private final AppModule2 module;

    /**
     * Despite the name, this provider supplies the RepositoryConfig.
     */
    private final Provider repositoryProvider;

    private final Provider storageProvider;

    /**
     * This provider supplies a ProductRepository, which is passed to the module as the network
     * source.
     */
    private final Provider networkProvider;

    public StoreRepositoryFactory(AppModule2 module, Provider<RepositoryConfig> repositoryProvider, Provider<ProductDatabaseSource> storageProvider, Provider<ProductRepository> networkProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.storageProvider = storageProvider;
        this.networkProvider = networkProvider;
    }

    public static StoreRepositoryFactory create(AppModule2 module, Provider repositoryProvider, Provider storageProvider, Provider networkProvider) {
        return new StoreRepositoryFactory(module, repositoryProvider, storageProvider, networkProvider);
    }

    /**
     * The raw ETagRepo return means the ProductKey and Product type arguments are not checked
     * here. A null result raises NullPointerException.
     */
    public static ETagRepo provideStoreRepository(AppModule2 instance, RepositoryConfig repositoryConfig, ProductDatabaseSource storageSrc, ProductRepository networkSrc) {
        return Preconditions.checkNotNullFromProvides(instance.provideProductRepository(repositoryConfig, storageSrc, networkSrc));
    }

    @Override
    public ETagRepo get() {
        // The config, storage and network providers are queried in that order on every call, and
        // none of their results is kept.
        return provideStoreRepository(this.module, (RepositoryConfig) this.repositoryProvider.get(), (ProductDatabaseSource) this.storageProvider.get(), (ProductRepository) this.networkProvider.get());
    }
}
