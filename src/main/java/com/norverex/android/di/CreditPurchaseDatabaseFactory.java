/*
 * Dagger factory for CreditPurchaseDatabase. get() resolves the NorverexApplication from its
 * provider and passes it to the module through the static provideCreditPurchaseDatabase. The
 * module and provider are final, and this class keeps no database reference of its own, so each
 * get() calls the module again.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.creditpurchase.CreditPurchaseDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CreditPurchaseDatabaseFactory implements Factory<CreditPurchaseDatabase> {
  private final ApplicationModule module;

  private final Provider<NorverexApplication> applicationProvider;

  public CreditPurchaseDatabaseFactory(ApplicationModule module,
      Provider<NorverexApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static CreditPurchaseDatabaseFactory create(ApplicationModule module,
      Provider<NorverexApplication> applicationProvider) {
    return new CreditPurchaseDatabaseFactory(module, applicationProvider);
  }

  public static CreditPurchaseDatabase provideCreditPurchaseDatabase(ApplicationModule instance,
      NorverexApplication application) {
    // A null database from the module fails here with NullPointerException instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.provideCreditPurchaseDatabase(application));
  }

  @Override
  public CreditPurchaseDatabase get() {
    return provideCreditPurchaseDatabase(module, applicationProvider.get());
  }
}
