/*
 * Builds PersonInteractorImpl objects for dependency injection from four providers: a Context, a
 * LoginIdentity, a ContactableInteractor and an AvatarFetcherInteractor. get() resolves them in
 * that order and forwards them positionally through newInstance to the constructor, creating a new
 * object each time.
 */
package com.norverex.android.util.interactor;

import android.content.Context;

import com.norverex.android.base.login.LoginIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginInteractorFactory implements Factory<PersonInteractorImpl> {
  private final Provider<Context> contextProvider;
  private final Provider<LoginIdentity> loginProvider;
  private final Provider<ContactableInteractor> analyticsProvider;
  private final Provider<AvatarFetcherInteractor> settingsProvider;

  public LoginInteractorFactory(
          Provider<Context> contextProvider,
          Provider<LoginIdentity> loginProvider,
          Provider<ContactableInteractor> analyticsProvider,
          Provider<AvatarFetcherInteractor> settingsProvider) {
    this.contextProvider = contextProvider;
    this.loginProvider = loginProvider;
    this.analyticsProvider = analyticsProvider;
    this.settingsProvider = settingsProvider;
  }

  public static LoginInteractorFactory create(
          Provider<Context> contextProvider,
          Provider<LoginIdentity> loginProvider,
          Provider<ContactableInteractor> analyticsProvider,
          Provider<AvatarFetcherInteractor> settingsProvider) {
    return new LoginInteractorFactory(contextProvider, loginProvider, analyticsProvider, settingsProvider);
  }

  /**
   * The parameter names differ from the field names, but position is what binds them: the second
   * is the LoginIdentity, the third the ContactableInteractor and the fourth the
   * AvatarFetcherInteractor.
   */
  public static PersonInteractorImpl newInstance(Context context, LoginIdentity loginController, ContactableInteractor analyticsTracker, AvatarFetcherInteractor platformSettings) {
    return new PersonInteractorImpl(context, loginController, analyticsTracker, platformSettings);
  }

  @Override
  public PersonInteractorImpl get() {
    // Reordering these arguments while keeping the types would not compile, since all four types
    // differ; that guards the mapping.
    return newInstance(contextProvider.get(),
            loginProvider.get(),
            analyticsProvider.get(),
            settingsProvider.get());
  }
}
