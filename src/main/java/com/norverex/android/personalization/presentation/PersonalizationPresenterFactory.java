/*
 * Builds a PersonalizationNavViewModelImpl from an InfoSheetCallbacks. get() asks the single
 * Dagger Provider for the value and passes it to newInstance, which calls the constructor. create
 * wraps a provider in a new factory.
 */
package com.norverex.android.personalization.presentation;

import app.analytics.InfoSheetCallbacks;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PersonalizationPresenterFactory implements Factory<PersonalizationNavViewModelImpl> {
  private final Provider<InfoSheetCallbacks> provider;

  public PersonalizationPresenterFactory(Provider<InfoSheetCallbacks> provider) {
    this.provider = provider;
  }

  @Override
  public PersonalizationNavViewModelImpl get() {
    return newInstance(provider.get());
  }

  public static PersonalizationPresenterFactory create(Provider<InfoSheetCallbacks> provider) {
    return new PersonalizationPresenterFactory(provider);
  }

  public static PersonalizationNavViewModelImpl newInstance(InfoSheetCallbacks arg0) {
    return new PersonalizationNavViewModelImpl(arg0);
  }
}
