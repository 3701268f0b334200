/*
 * Feeds ApplicationModule.provideContactableAchievementDatabase for Dagger. get() asks the
 * application provider for a NorverexApplication and hands it, with the module held since
 * construction, to the static provide method. create() and the constructor only store their
 * arguments, so the module is not called until get() runs.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.achievements.ContactableAchievementDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies ContactableAchievementDatabase through ApplicationModule. This class keeps no instance, so
 * whether one database is reused depends on the module, not on this factory.
 */
public final class ContactableAchievementDatabaseFactory implements Factory<ContactableAchievementDatabase> {
  private final ApplicationModule storageModule;

  private final Provider<NorverexApplication> applicationProvider;

  public ContactableAchievementDatabaseFactory(ApplicationModule storageModule,
      Provider<NorverexApplication> applicationProvider) {
    this.storageModule = storageModule;
    this.applicationProvider = applicationProvider;
  }

  public static ContactableAchievementDatabaseFactory create(ApplicationModule storageModule,
      Provider<NorverexApplication> applicationProvider) {
    return new ContactableAchievementDatabaseFactory(storageModule, applicationProvider);
  }

  public static ContactableAchievementDatabase provideContactableAchievementDatabase(
      ApplicationModule instance, NorverexApplication application) {
    // Dagger's check throws NullPointerException when the module yields null, instead of returning
    // it.
    return Preconditions.checkNotNullFromProvides(instance.provideContactableAchievementDatabase(application));
  }

  @Override
  public ContactableAchievementDatabase get() {
    // The application is requested anew on each call; a throwing provider stops the call before
    // the module runs.
    return provideContactableAchievementDatabase(storageModule, applicationProvider.get());
  }
}
