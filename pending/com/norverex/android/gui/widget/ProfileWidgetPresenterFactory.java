package com.norverex.android.gui.widget;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.profiles.ProfileStateSource;

import dagger.internal.e_2;

/**
 * Each get() reads both providers again and builds a new SubscriberViewModel, so nothing is shared
 * between calls.
 */
public final class ProfileWidgetPresenterFactory implements e_2<SubscriberViewModel> {
  private final q8.a_2 applicationProvider;

  private final q8.a_2 settingsDataStoreProvider;

  public ProfileWidgetPresenterFactory(q8.a_2<NorverexApplication> applicationProvider, q8.a_2<ProfileStateSource> settingsDataStoreProvider) {
    this.applicationProvider = applicationProvider;
    this.settingsDataStoreProvider = settingsDataStoreProvider;
  }

  public static ProfileWidgetPresenterFactory create(q8.a_2 applicationProvider, q8.a_2 settingsDataStoreProvider) {
    return new ProfileWidgetPresenterFactory(applicationProvider, settingsDataStoreProvider);
  }

  /**
   * Lets callers that already hold both dependencies build the view model without going through
   * providers.
   */
  public static SubscriberViewModel newInstance(NorverexApplication application,
      ProfileStateSource settingsDataStore) {
    return new SubscriberViewModel(application, settingsDataStore);
  }

  @Override
  public SubscriberViewModel get() {
    // The fields are raw, so these casts go unchecked at compile time, and a provider of the wrong
    // type fails here with ClassCastException.
    return newInstance((NorverexApplication) applicationProvider.get(), (ProfileStateSource) settingsDataStoreProvider.get());
  }
}
