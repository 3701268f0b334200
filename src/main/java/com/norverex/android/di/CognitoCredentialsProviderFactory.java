/*
 * Adapts AppModule2.provideCognitoCredentialsProvider to Dagger's Factory contract. get() pulls a
 * Context and an identity manager from their providers and passes both, with the module, to the
 * static provide method. That static method can also be called directly with ready values.
 */
package com.norverex.android.di;

import android.content.Context;

import com.amazonaws.auth.CognitoCredentialsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the Cognito credentials provider from AppModule2, given a Context and an app.auth.cognito.CognitoIdentityManager value.
 * It keeps neither between calls.
 */
public final class CognitoCredentialsProviderFactory implements Factory<CognitoCredentialsProvider> {
  private final AppModule2 appModule;

  private final Provider<Context> contextProvider;

  private final Provider<app.auth.cognito.CognitoIdentityManager> identityManagerProvider;

  public CognitoCredentialsProviderFactory(AppModule2 appModule,
      Provider<Context> contextProvider,
      Provider<app.auth.cognito.CognitoIdentityManager> identityManagerProvider) {
    this.appModule = appModule;
    this.contextProvider = contextProvider;
    this.identityManagerProvider = identityManagerProvider;
  }

  public static CognitoCredentialsProviderFactory create(AppModule2 appModule,
      Provider<Context> contextProvider,
      Provider<app.auth.cognito.CognitoIdentityManager> identityManagerProvider) {
    return new CognitoCredentialsProviderFactory(appModule, contextProvider, identityManagerProvider);
  }

  public static CognitoCredentialsProvider provideCognitoCredentialsProvider(AppModule2 instance,
      Context context, app.auth.cognito.CognitoIdentityManager identityManager) {
    // Dagger's check throws NullPointerException if the module returns null, so a null never
    // reaches an injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideCognitoCredentialsProvider(context, identityManager));
  }

  @Override
  public CognitoCredentialsProvider get() {
    // Both providers are asked again on every call, context first; if either throws, the module
    // method is not reached.
    return provideCognitoCredentialsProvider(appModule, contextProvider.get(), identityManagerProvider.get());
  }
}
