/*
 * Dagger factory for AuthClient. get() takes a CallbackManagerProvider from its provider and
 * passes it to the module through the static provideAuthenticator. Nothing is cached, so each call
 * yields whatever the module returns that time.
 */
package com.norverex.android.di;

import com.norverex.android.gui.authentication.wrappers.CallbackManagerProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import auth.AuthClient;

public final class AuthenticatorFactory implements Factory<AuthClient> {
  private final AppModule2 module;

  private final Provider<CallbackManagerProvider> wrapperProvider;

  public AuthenticatorFactory(AppModule2 module,
      Provider<CallbackManagerProvider> wrapperProvider) {
    this.module = module;
    this.wrapperProvider = wrapperProvider;
  }

  public static AuthenticatorFactory create(AppModule2 module,
      Provider<CallbackManagerProvider> wrapperProvider) {
    return new AuthenticatorFactory(module, wrapperProvider);
  }

  public static AuthClient provideAuthenticator(AppModule2 instance,
      CallbackManagerProvider wrapper) {
    // A null from the module is turned into a NullPointerException here rather than returned.
    return Preconditions.checkNotNullFromProvides(instance.provideFacebookSignIn(wrapper));
  }

  @Override
  public AuthClient get() {
    return provideAuthenticator(module, wrapperProvider.get());
  }
}
