/*
 * get() fetches a NorverexApplication from its provider and passes it, with the module, to the
 * static provideUserPreferencesDatabase, which delegates to the module method of the same name.
 * create() and the constructor just store the two references, so no database work happens before
 * get().
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.setting.storage.UserPreferencesDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies UserPreferencesDatabase through ApplicationModule, passing in the application. This class
 * holds no database of its own.
 */
public final class UserPreferencesDatabaseFactory implements Factory<UserPreferencesDatabase> {
  private final ApplicationModule storageModule;

  private final Provider<NorverexApplication> applicationProvider;

  public UserPreferencesDatabaseFactory(ApplicationModule storageModule,
      Provider<NorverexApplication> applicationProvider) {
    this.storageModule = storageModule;
    this.applicationProvider = applicationProvider;
  }

  public static UserPreferencesDatabaseFactory create(ApplicationModule storageModule,
      Provider<NorverexApplication> applicationProvider) {
    return new UserPreferencesDatabaseFactory(storageModule, applicationProvider);
  }

  public static UserPreferencesDatabase provideUserPreferencesDatabase(ApplicationModule instance,
      NorverexApplication application) {
    // A null from the module makes Dagger's check throw NullPointerException rather than return
    // it.
    return Preconditions.checkNotNullFromProvides(instance.provideUserPreferencesDatabase(application));
  }

  @Override
  public UserPreferencesDatabase get() {
    // Nothing is cached, so each call runs the module method afresh.
    return provideUserPreferencesDatabase(storageModule, applicationProvider.get());
  }
}
