/*
 * Turns a V3SignInAdapter into an AuthenticationHandler through AppModule2.provideNorverexSignIn.
 * get() fetches the adapter and delegates to the static provideAuthenticationHandler, which a
 * caller that already holds an adapter can use without a factory.
 */
package com.norverex.android.di;

import auth.AuthenticationHandler;
import com.norverex.android.gui.authentication.wrappers.V3SignInAdapter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds an AuthenticationHandler from AppModule2.provideNorverexSignIn, asking the provider for a
 * new V3SignInAdapter on every get().
 */
public final class AuthWrapperFactory implements Factory<AuthenticationHandler> {
  private final AppModule2 module;

  private final Provider<V3SignInAdapter> authWrapperProvider;

  public AuthWrapperFactory(AppModule2 module, Provider<V3SignInAdapter> authWrapperProvider) {
    this.module = module;
    this.authWrapperProvider = authWrapperProvider;
  }

  @Override
  public AuthenticationHandler get() {
    // The adapter is fetched before the module is asked, so a failing provider stops the call
    // before provideNorverexSignIn runs.
    return provideAuthenticationHandler(module, authWrapperProvider.get());
  }

  public static AuthWrapperFactory create(AppModule2 module,
      Provider<V3SignInAdapter> authWrapperProvider) {
    return new AuthWrapperFactory(module, authWrapperProvider);
  }

  public static AuthenticationHandler provideAuthenticationHandler(AppModule2 instance,
      V3SignInAdapter authWrapper) {
    // A null from provideNorverexSignIn becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideNorverexSignIn(authWrapper));
  }
}
