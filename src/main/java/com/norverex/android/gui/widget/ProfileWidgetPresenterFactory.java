/*
 * Builds SubscriberViewModel instances for Dagger. The two providers are held at construction and
 * queried again on every get(), so each call yields a new view model from whatever the providers
 * supply at that moment.
 */
package com.norverex.android.gui.widget;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.profiles.ProfileStateSource;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProfileWidgetPresenterFactory implements Factory<SubscriberViewModel> {
  private final Provider applicationProvider;

  private final Provider settingsDataStoreProvider;

  public ProfileWidgetPresenterFactory(Provider<NorverexApplication> applicationProvider, Provider<ProfileStateSource> settingsDataStoreProvider) {
    this.applicationProvider = applicationProvider;
    this.settingsDataStoreProvider = settingsDataStoreProvider;
  }

  public static ProfileWidgetPresenterFactory create(Provider applicationProvider, Provider settingsDataStoreProvider) {
    return new ProfileWidgetPresenterFactory(applicationProvider, settingsDataStoreProvider);
  }

  /**
   * Static path that bypasses the providers, for callers that already hold the application and the
   * state source; get() also routes through here.
   */
  public static SubscriberViewModel newInstance(NorverexApplication application,
      ProfileStateSource settingsDataStore) {
    return new SubscriberViewModel(application, settingsDataStore);
  }

  @Override
  public SubscriberViewModel get() {
    // The casts check each provider's result at run time because the fields are raw Provider
    // types; the application is fetched before the state source.
    return newInstance((NorverexApplication) applicationProvider.get(), (ProfileStateSource) settingsDataStoreProvider.get());
  }
}
