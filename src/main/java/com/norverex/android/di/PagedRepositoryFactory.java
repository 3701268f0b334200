/*
 * Builds an ETagRepoCollator over Product and ProductProfile from a RepositoryConfig and an
 * ETagRepo of the same two types. Both come from providers, and
 * AppModule2.provideProductProfileETagRepository receives them on each get(). The class is
 * declared with full generics, but the static method and get() use raw types, so the type
 * arguments are not checked at these call sites.
 */
package com.norverex.android.di;

import com.norverex.android.base.model.repo.v2.ETagRepo;
import com.norverex.android.base.model.repo.v2.ETagRepoCollator;
import com.norverex.android.base.model.repo.v2.RepositoryConfig;
import com.norverex.android.base.model.store.Product;
import com.norverex.android.base.model.store.ProductProfile;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PagedRepositoryFactory implements Factory<ETagRepoCollator<Product, ProductProfile>> {
    private final AppModule2 module;

    /**
     * Despite the name, this provider supplies a RepositoryConfig.
     */
    private final Provider repositoryProvider;

    /**
     * This provider supplies the ETagRepo of Product to ProductProfile that the collator draws on,
     * whatever the name says.
     */
    private final Provider groupRepositoryProvider;

    public PagedRepositoryFactory(AppModule2 module, Provider<RepositoryConfig> repositoryProvider, Provider<ETagRepo<Product, ProductProfile>> groupRepositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.groupRepositoryProvider = groupRepositoryProvider;
    }

    public static PagedRepositoryFactory create(AppModule2 module, Provider repositoryProvider, Provider groupRepositoryProvider) {
        return new PagedRepositoryFactory(module, repositoryProvider, groupRepositoryProvider);
    }

    /**
     * This method takes and returns raw types. A repo with other type arguments would still
     * compile and be passed through unchecked. A null result throws NullPointerException.
     */
    public static ETagRepoCollator providePagedRepository(AppModule2 instance, RepositoryConfig repositoryConfig, ETagRepo groupRepositoryDatabase) {
        return Preconditions.checkNotNullFromProvides(instance.provideProductProfileETagRepository(repositoryConfig, groupRepositoryDatabase));
    }

    @Override
    public ETagRepoCollator get() {
        // The config is fetched before the repo, and both are fetched again on every call.
        return providePagedRepository(this.module, (RepositoryConfig) this.repositoryProvider.get(), (ETagRepo) this.groupRepositoryProvider.get());
    }
}
