/*
 * Dagger factory for ProductDatabase. Each get() takes the NorverexApplication from its provider
 * and hands it to the module via the static provideProductDatabase. Nothing is stored between
 * calls, so whether one database instance is shared is decided by the module or by scoping.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.store.storage.ProductDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProductDatabaseFactory implements Factory<ProductDatabase> {
  private final ApplicationModule module;

  private final Provider<NorverexApplication> applicationProvider;

  public ProductDatabaseFactory(ApplicationModule module,
      Provider<NorverexApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static ProductDatabaseFactory create(ApplicationModule module,
      Provider<NorverexApplication> applicationProvider) {
    return new ProductDatabaseFactory(module, applicationProvider);
  }

  public static ProductDatabase provideProductDatabase(ApplicationModule instance,
      NorverexApplication application) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideProductDatabase(application));
  }

  @Override
  public ProductDatabase get() {
    return provideProductDatabase(module, applicationProvider.get());
  }
}
