/*
 * Provides an ETagRepoCollator keyed by ProductKey with Product values, built by
 * AppModule2.provideProductETagRepository from a RepositoryConfig and an ETagRepo of the same key
 * and value types. get() fetches the config, then the repo, and passes both through the static
 * provideModelRepository. The generic parameters must match on the provider, the static method and
 * the module for this to compile.
 */
package com.norverex.android.di;

import com.norverex.android.base.model.repo.v2.ETagRepo;
import com.norverex.android.base.model.repo.v2.ETagRepoCollator;
import com.norverex.android.base.model.repo.v2.RepositoryConfig;
import com.norverex.android.base.model.store.Product;
import com.norverex.android.base.model.store.ProductKey;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ModelRepositoryFactory implements Factory<ETagRepoCollator<ProductKey, Product>> {
  private final AppModule2 module;

  private final Provider<RepositoryConfig> repositoryConfigProvider;

  /**
   * The ETagRepo is read through its own provider on every get(), so its lifetime is decided by
   * that provider, not here.
   */
  private final Provider<ETagRepo<ProductKey, Product>> repositoryStoreProvider;

  public ModelRepositoryFactory(AppModule2 module,
      Provider<RepositoryConfig> repositoryConfigProvider,
      Provider<ETagRepo<ProductKey, Product>> repositoryStoreProvider) {
    this.module = module;
    this.repositoryConfigProvider = repositoryConfigProvider;
    this.repositoryStoreProvider = repositoryStoreProvider;
  }

  @Override
  public ETagRepoCollator<ProductKey, Product> get() {
    return provideModelRepository(module, repositoryConfigProvider.get(), repositoryStoreProvider.get());
  }

  public static ModelRepositoryFactory create(AppModule2 module,
      Provider<RepositoryConfig> repositoryConfigProvider,
      Provider<ETagRepo<ProductKey, Product>> repositoryStoreProvider) {
    return new ModelRepositoryFactory(module, repositoryConfigProvider, repositoryStoreProvider);
  }

  public static ETagRepoCollator<ProductKey, Product> provideModelRepository(AppModule2 instance,
      RepositoryConfig repositoryConfig, ETagRepo<ProductKey, Product> repositoryStore) {
    // A null collator from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideProductETagRepository(repositoryConfig, repositoryStore));
  }
}
