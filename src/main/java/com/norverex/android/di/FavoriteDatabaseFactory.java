/*
 * Obtains a FavoriteDatabase from ApplicationModule.provideFavoriteDatabase, given the
 * NorverexApplication. The instance-bound get() and the static provideFavoriteDatabase end in the
 * same module call.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.favorites.FavoriteDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Each get() asks ApplicationModule for a FavoriteDatabase again, using the current
 * NorverexApplication. Any sharing of one database has to come from outside this class.
 */
public final class FavoriteDatabaseFactory implements Factory<FavoriteDatabase> {
  /**
   * This is an ApplicationModule, unlike the AppModule2 used by several other factories, so the
   * constructor and create must be given that type.
   */
  private final ApplicationModule module;

  private final Provider<NorverexApplication> applicationProvider;

  public FavoriteDatabaseFactory(ApplicationModule module,
      Provider<NorverexApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public FavoriteDatabase get() {
    return provideFavoriteDatabase(module, applicationProvider.get());
  }

  public static FavoriteDatabaseFactory create(ApplicationModule module,
      Provider<NorverexApplication> applicationProvider) {
    return new FavoriteDatabaseFactory(module, applicationProvider);
  }

  public static FavoriteDatabase provideFavoriteDatabase(ApplicationModule instance,
      NorverexApplication application) {
    // A null database from the module fails here with NullPointerException instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.provideFavoriteDatabase(application));
  }
}
