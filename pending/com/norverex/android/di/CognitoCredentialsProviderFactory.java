package com.norverex.android.di;

import android.content.Context;

import com.amazonaws.auth.CognitoCredentialsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the Cognito credentials provider from AppModule, given a Context and an a5.c_2 value.
 * It keeps neither between calls.
 */
public final class CognitoCredentialsProviderFactory implements Factory<CognitoCredentialsProvider> {
  private final AppModule appModule;

  private final q8.a_2<Context> contextProvider;

  private final q8.a_2<a5.c_2> identityManagerProvider;

  public CognitoCredentialsProviderFactory(AppModule appModule,
      q8.a_2<Context> contextProvider,
      q8.a_2<a5.c_2> identityManagerProvider) {
    this.appModule = appModule;
    this.contextProvider = contextProvider;
    this.identityManagerProvider = identityManagerProvider;
  }

  public static CognitoCredentialsProviderFactory create(AppModule appModule,
      q8.a_2<Context> contextProvider,
      q8.a_2<a5.c_2> identityManagerProvider) {
    return new CognitoCredentialsProviderFactory(appModule, contextProvider, identityManagerProvider);
  }

  public static CognitoCredentialsProvider provideCognitoCredentialsProvider(AppModule instance,
      Context context, a5.c_2 identityManager) {
    return Preconditions.f(instance.provideCognitoCredentialsProvider(context, identityManager));
  }

  @Override
  public CognitoCredentialsProvider get() {
    // Context is resolved before the identity manager provider, following argument order. Both are
    // fetched again on every get().
    return provideCognitoCredentialsProvider(appModule, contextProvider.get(), identityManagerProvider.get());
  }
}
