/*
 * Obtains a TracksDatabase from ApplicationModule.provideTracksDatabase using the provided
 * NorverexApplication. get() and the static provideTracksDatabase share that call, and every get()
 * asks the module again, so a single shared database must come from the module or from outside
 * this class.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.sounds.TracksDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TracksDatabaseFactory implements Factory<TracksDatabase> {
  private final ApplicationModule module;

  private final Provider<NorverexApplication> applicationProvider;

  public TracksDatabaseFactory(ApplicationModule module,
      Provider<NorverexApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public TracksDatabase get() {
    return provideTracksDatabase(module, applicationProvider.get());
  }

  public static TracksDatabaseFactory create(ApplicationModule module,
      Provider<NorverexApplication> applicationProvider) {
    return new TracksDatabaseFactory(module, applicationProvider);
  }

  public static TracksDatabase provideTracksDatabase(ApplicationModule instance,
      NorverexApplication application) {
    // Throws NullPointerException if the module returns null, so no null TracksDatabase leaves
    // this class.
    return Preconditions.checkNotNullFromProvides(instance.provideTracksDatabase(application));
  }
}
