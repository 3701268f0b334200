/*
 * Dagger factory for ProfileDatabase. get() resolves the NorverexApplication and passes it through
 * the static provideProfileDatabase to the module. The factory keeps only the module and the
 * provider, both final, and caches no database, so each request reaches the module again.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProfileDatabaseFactory implements Factory<ProfileDatabase> {
  private final ApplicationModule module;

  private final Provider<NorverexApplication> applicationProvider;

  public ProfileDatabaseFactory(ApplicationModule module,
      Provider<NorverexApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static ProfileDatabaseFactory create(ApplicationModule module,
      Provider<NorverexApplication> applicationProvider) {
    return new ProfileDatabaseFactory(module, applicationProvider);
  }

  public static ProfileDatabase provideProfileDatabase(ApplicationModule instance,
      NorverexApplication application) {
    // A null ProfileDatabase from the module is rejected here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideProfileDatabase(application));
  }

  @Override
  public ProfileDatabase get() {
    return provideProfileDatabase(module, applicationProvider.get());
  }
}
