/*
 * Keeps Dagger providers for a PersonalizationActivity's view-model factory and its
 * InfoSheetCallbacks. Two static setters write a given value directly into the activity's fields.
 * They take the value as an argument and do not read the stored providers.
 */
package com.norverex.android.personalization;

import androidx.lifecycle.ViewModelProvider;

import app.analytics.InfoSheetCallbacks;
import javax.inject.Provider;

public final class PersonalizationActivityMembersInjector {
  private final Provider<ViewModelProvider.Factory> viewModelFactory;

  private final Provider<InfoSheetCallbacks> sessionProvider;

  public PersonalizationActivityMembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<InfoSheetCallbacks> sessionProvider) {
    this.viewModelFactory = viewModelFactoryProvider;
    this.sessionProvider = sessionProvider;
  }

  public static void injectSession(PersonalizationActivity instance, InfoSheetCallbacks session) {
    // The InfoSheetCallbacks goes into the field analytics.
    instance.analytics = session;
  }

  public static void injectViewModelFactory(PersonalizationActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
