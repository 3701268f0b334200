/*
 * Builds a NicknameViewModelImpl from an AccountStore, a SubscriberProfileUpdateCommand and an
 * InfoSheetCallbacks, each from its own Dagger Provider. get() asks all three providers on every
 * call and forwards the results to newInstance, the only place the constructor is called.
 */
package com.norverex.android.personalization.presentation;

import app.analytics.InfoSheetCallbacks;
import com.norverex.android.base.util.AccountStore;
import dagger.internal.Factory;
import javax.inject.Provider;
import profile.SubscriberProfileUpdateCommand;

public final class PersonalizationSettingsFactory implements Factory<NicknameViewModelImpl> {
  private final Provider<AccountStore> dispatcherProvider;

  private final Provider<SubscriberProfileUpdateCommand> configProvider;

  private final Provider<InfoSheetCallbacks> sessionProvider;

  public PersonalizationSettingsFactory(Provider<AccountStore> dispatcherProvider,
      Provider<SubscriberProfileUpdateCommand> configProvider,
      Provider<InfoSheetCallbacks> sessionProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.configProvider = configProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public NicknameViewModelImpl get() {
    // Providers are read in constructor order: first the AccountStore (held as
    // dispatcherProvider), then the SubscriberProfileUpdateCommand (configProvider), then the
    // InfoSheetCallbacks (sessionProvider). The field names do not describe these types, so go by
    // the generic types when changing this.
    return newInstance(dispatcherProvider.get(), configProvider.get(), sessionProvider.get());
  }

  public static PersonalizationSettingsFactory create(Provider<AccountStore> dispatcherProvider,
      Provider<SubscriberProfileUpdateCommand> configProvider,
      Provider<InfoSheetCallbacks> sessionProvider) {
    return new PersonalizationSettingsFactory(dispatcherProvider, configProvider, sessionProvider);
  }

  public static NicknameViewModelImpl newInstance(AccountStore dispatcher,
      SubscriberProfileUpdateCommand config, InfoSheetCallbacks analytics) {
    return new NicknameViewModelImpl(dispatcher, config, analytics);
  }
}
