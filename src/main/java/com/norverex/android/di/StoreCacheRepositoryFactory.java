/*
 * Builds an ETagRepo keyed by Product and holding ProductProfile. It combines a RepositoryConfig,
 * a database source and a network source, each drawn from its provider on every get(). All three
 * go to AppModule2.provideProductProfileRepository. As in PagedRepositoryFactory, the class is
 * declared with generics, but get() and the static method return a raw ETagRepo.
 */
package com.norverex.android.di;

import com.norverex.android.base.model.repo.v2.ETagRepo;
import com.norverex.android.base.model.repo.v2.RepositoryConfig;
import com.norverex.android.base.model.store.Product;
import com.norverex.android.base.model.store.ProductProfile;
import com.norverex.android.base.model.store.network.ProductProfileNetworkSource;
import com.norverex.android.base.model.store.storage.ProductProfileDatabaseSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StoreCacheRepositoryFactory implements Factory<ETagRepo<Product, ProductProfile>> {
    private final AppModule2 module;

    /**
     * Despite the name, this provider supplies the RepositoryConfig, not a repository.
     */
    private final Provider repositoryProvider;

    /**
     * This provider supplies the ProductProfileDatabaseSource that is passed as storageSrc.
     */
    private final Provider storageProvider;

    /**
     * This provider supplies the ProductProfileNetworkSource that is passed as networkSrc.
     */
    private final Provider networkProvider;

    public StoreCacheRepositoryFactory(AppModule2 module, Provider<RepositoryConfig> repositoryProvider, Provider<ProductProfileDatabaseSource> storageProvider, Provider<ProductProfileNetworkSource> networkProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.storageProvider = storageProvider;
        this.networkProvider = networkProvider;
    }

    public static StoreCacheRepositoryFactory create(AppModule2 module, Provider repositoryProvider, Provider storageProvider, Provider networkProvider) {
        return new StoreCacheRepositoryFactory(module, repositoryProvider, storageProvider, networkProvider);
    }

    /**
     * The raw ETagRepo return drops the Product and ProductProfile type arguments. A null from the
     * module throws NullPointerException.
     */
    public static ETagRepo provideStoreCacheRepository(AppModule2 instance, RepositoryConfig repositoryConfig, ProductProfileDatabaseSource storageSrc, ProductProfileNetworkSource networkSrc) {
        return Preconditions.checkNotNullFromProvides(instance.provideProductProfileRepository(repositoryConfig, storageSrc, networkSrc));
    }

    @Override
    public ETagRepo get() {
        // The providers are queried in order: config, storage, network. Each is queried again on
        // every call.
        return provideStoreCacheRepository(this.module, (RepositoryConfig) this.repositoryProvider.get(), (ProductProfileDatabaseSource) this.storageProvider.get(), (ProductProfileNetworkSource) this.networkProvider.get());
    }
}
