/*
 * Builds a PermissionsViewModelImpl from a ClientService. get() takes the value from the single
 * Dagger Provider and hands it to newInstance, which calls the constructor. create wraps a
 * provider in a new factory.
 */
package com.norverex.android.personalization.presentation;

import dagger.internal.Factory;
import javax.inject.Provider;
import app.notifications.ClientService;

public final class PersonalizationViewModelFactory implements Factory<PermissionsViewModelImpl> {
  private final Provider<ClientService> provider;

  public PersonalizationViewModelFactory(Provider<ClientService> provider) {
    this.provider = provider;
  }

  @Override
  public PermissionsViewModelImpl get() {
    return newInstance(provider.get());
  }

  public static PersonalizationViewModelFactory create(Provider<ClientService> provider) {
    return new PersonalizationViewModelFactory(provider);
  }

  public static PermissionsViewModelImpl newInstance(ClientService arg0) {
    return new PermissionsViewModelImpl(arg0);
  }
}
