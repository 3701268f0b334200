/*
 * Builds an AuthenticationViewModel by fetching nine dependencies from their providers and handing
 * them, with a stored AppModule2, to provideAuthViewModel. The constructor only stores references,
 * and nothing is resolved until get() runs. create() is a static shortcut to the constructor.
 * newInstance() is the one place that calls the module and rejects a null result, so get() and
 * direct callers share that check.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.util.AccountStore;
import com.norverex.android.gui.authentication.remote.WebSocketAuthorizationService;
import com.norverex.android.gui.authentication.viewmodel.AuthenticationViewModel;
import com.norverex.android.util.DeepLinkRouter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AuthenticationViewModel_Factory implements Factory<AuthenticationViewModel> {
  private final AppModule2 module;

  private final Provider<DeepLinkRouter> utilProvider;

  private final Provider<NorverexApplication> applicationProvider;

  private final Provider<AccountStore> baseUtilProvider;

  private final Provider<LoginController> loginProvider;

  /**
   * The auth and app.analytics types are written with fully qualified names instead of imports;
   * these providers keep the same order as the matching newInstance parameters.
   */
  private final Provider<auth.AuthenticationHandler> tokenProvider;

  private final Provider<WebSocketAuthorizationService> remoteProvider;

  private final Provider<auth.TwitterAuth> tokenStoreProvider;

  private final Provider<auth.AuthenticationAnalytics> credentialsProvider;

  private final Provider<app.analytics.InfoSheetCallbacks> analyticsProvider;

  public AuthenticationViewModel_Factory(AppModule2 module,
      Provider<DeepLinkRouter> utilProvider, Provider<NorverexApplication> applicationProvider,
      Provider<AccountStore> baseUtilProvider, Provider<LoginController> loginProvider,
      Provider<auth.AuthenticationHandler> tokenProvider,
      Provider<WebSocketAuthorizationService> remoteProvider,
      Provider<auth.TwitterAuth> tokenStoreProvider,
      Provider<auth.AuthenticationAnalytics> credentialsProvider,
      Provider<app.analytics.InfoSheetCallbacks> analyticsProvider) {
    this.module = module;
    this.utilProvider = utilProvider;
    this.applicationProvider = applicationProvider;
    this.baseUtilProvider = baseUtilProvider;
    this.loginProvider = loginProvider;
    this.tokenProvider = tokenProvider;
    this.remoteProvider = remoteProvider;
    this.tokenStoreProvider = tokenStoreProvider;
    this.credentialsProvider = credentialsProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public AuthenticationViewModel get() {
    // Each provider is queried once per call, in field order. Nothing is cached in this class, so
    // every get() asks all providers again and calls the module again.
    return newInstance(module, utilProvider.get(), applicationProvider.get(), baseUtilProvider.get(), loginProvider.get(), tokenProvider.get(), remoteProvider.get(), tokenStoreProvider.get(), credentialsProvider.get(), analyticsProvider.get());
  }

  /**
   * The parameters are raw Provider types passed unchecked to the typed constructor. Each one must
   * really supply its matching field's type, or get() fails with a ClassCastException when it
   * reads that provider.
   */
  public static AuthenticationViewModel_Factory create(AppModule2 module,
      Provider utilProvider, Provider applicationProvider,
      Provider baseUtilProvider, Provider loginProvider,
      Provider tokenProvider,
      Provider remoteProvider,
      Provider tokenStoreProvider,
      Provider credentialsProvider,
      Provider analyticsProvider) {
    return new AuthenticationViewModel_Factory(module, utilProvider, applicationProvider, baseUtilProvider, loginProvider, tokenProvider, remoteProvider, tokenStoreProvider, credentialsProvider, analyticsProvider);
  }

  public static AuthenticationViewModel newInstance(AppModule2 module, DeepLinkRouter deepLinkRouter,
      NorverexApplication application, AccountStore accountStore, LoginController loginController,
      auth.AuthenticationHandler authenticationHandler,
      WebSocketAuthorizationService authorizationService, auth.TwitterAuth twitterAuth,
      auth.AuthenticationAnalytics authenticationAnalytics, app.analytics.InfoSheetCallbacks infoSheetCallbacks) {
    // checkNotNullFromProvides throws a NullPointerException if provideAuthViewModel returns null,
    // so callers never receive a null view model from this factory.
    return Preconditions.checkNotNullFromProvides(module.provideAuthViewModel(deepLinkRouter, application, accountStore, loginController, authenticationHandler, authorizationService, twitterAuth, authenticationAnalytics, infoSheetCallbacks));
  }
}
