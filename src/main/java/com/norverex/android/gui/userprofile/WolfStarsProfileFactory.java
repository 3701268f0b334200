/*
 * Builds WolfstarProfileViewModelImpl objects for Dagger. get pulls the application, a
 * SubscriberProfileRepo and a PresenceProfileStorage from the stored Providers. It passes them to
 * newInstance, which calls the constructor with them in that order. create wraps three Providers
 * in a new factory.
 */
package com.norverex.android.gui.userprofile;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.wolfstars.SubscriberProfileRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;

import javax.inject.Provider;

public final class WolfStarsProfileFactory implements dagger.internal.Factory<WolfstarProfileViewModelImpl> {
  private final Provider<NorverexApplication> appProvider;

  /**
   * Holds the SubscriberProfileRepo that newInstance receives as wolfstarSource.
   */
  private final Provider<SubscriberProfileRepo> wolfStarsProvider;

  private final Provider<PresenceProfileStorage> profileStorageProvider;

  public WolfStarsProfileFactory(Provider<NorverexApplication> appProvider,
      Provider<SubscriberProfileRepo> wolfStarsProvider,
      Provider<PresenceProfileStorage> profileStorageProvider) {
    this.appProvider = appProvider;
    this.wolfStarsProvider = wolfStarsProvider;
    this.profileStorageProvider = profileStorageProvider;
  }

  @Override
  public WolfstarProfileViewModelImpl get() {
    // Each call queries all three Providers and returns a newly constructed view model.
    return newInstance(appProvider.get(), wolfStarsProvider.get(), profileStorageProvider.get());
  }

  public static WolfStarsProfileFactory create(Provider<NorverexApplication> appProvider,
      Provider<SubscriberProfileRepo> wolfStarsProvider,
      Provider<PresenceProfileStorage> profileStorageProvider) {
    return new WolfStarsProfileFactory(appProvider, wolfStarsProvider, profileStorageProvider);
  }

  /**
   * Can be called directly with finished values; storage is the PresenceProfileStorage.
   */
  public static WolfstarProfileViewModelImpl newInstance(NorverexApplication app,
      SubscriberProfileRepo wolfstarSource, PresenceProfileStorage storage) {
    return new WolfstarProfileViewModelImpl(app, wolfstarSource, storage);
  }
}
