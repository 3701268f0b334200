package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.util.AccountStore;
import com.norverex.android.gui.authentication.remote.WebSocketAuthorizationService;
import com.norverex.android.gui.authentication.viewmodel.AuthenticationViewModel;
import com.norverex.android.util.DeepLinkRouter;
import dagger.internal.e_2;
import dagger.internal.h_2;

/**
 * No result is kept here, so each get() runs module.provideAuthViewModel again and returns
 * whatever that yields.
 */
public final class AuthenticationViewModel_Factory implements e_2<AuthenticationViewModel> {
  private final AppModule2 module;

  private final q8.a_2<DeepLinkRouter> utilProvider;

  private final q8.a_2<NorverexApplication> applicationProvider;

  private final q8.a_2<AccountStore> baseUtilProvider;

  private final q8.a_2<LoginController> loginProvider;

  private final q8.a_2<t5.f_2> tokenProvider;

  private final q8.a_2<WebSocketAuthorizationService> remoteProvider;

  private final q8.a_2<t5.h_2> tokenStoreProvider;

  private final q8.a_2<t5.b_2> credentialsProvider;

  private final q8.a_2<j5.a_2> analyticsProvider;

  public AuthenticationViewModel_Factory(AppModule2 module,
      q8.a_2<DeepLinkRouter> utilProvider, q8.a_2<NorverexApplication> applicationProvider,
      q8.a_2<AccountStore> baseUtilProvider, q8.a_2<LoginController> loginProvider,
      q8.a_2<t5.f_2> tokenProvider,
      q8.a_2<WebSocketAuthorizationService> remoteProvider,
      q8.a_2<t5.h_2> tokenStoreProvider,
      q8.a_2<t5.b_2> credentialsProvider,
      q8.a_2<j5.a_2> analyticsProvider) {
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
    // Every provider is read on each get(), in the exact order newInstance declares its
    // parameters.
    return newInstance(module, utilProvider.get(), applicationProvider.get(), baseUtilProvider.get(), loginProvider.get(), tokenProvider.get(), remoteProvider.get(), tokenStoreProvider.get(), credentialsProvider.get(), analyticsProvider.get());
  }

  /**
   * Parameters are raw types, so a provider of the wrong type compiles here and fails only when
   * get() passes its value on.
   */
  public static AuthenticationViewModel_Factory create(AppModule2 module,
      q8.a_2 utilProvider, q8.a_2 applicationProvider,
      q8.a_2 baseUtilProvider, q8.a_2 loginProvider,
      q8.a_2 tokenProvider,
      q8.a_2 remoteProvider,
      q8.a_2 tokenStoreProvider,
      q8.a_2 credentialsProvider,
      q8.a_2 analyticsProvider) {
    return new AuthenticationViewModel_Factory(module, utilProvider, applicationProvider, baseUtilProvider, loginProvider, tokenProvider, remoteProvider, tokenStoreProvider, credentialsProvider, analyticsProvider);
  }

  /**
   * By position, tokenStoreProvider feeds twitterAuth, credentialsProvider feeds
   * authenticationAnalytics, and analyticsProvider feeds infoSheetCallbacks.
   */
  public static AuthenticationViewModel newInstance(AppModule2 module, DeepLinkRouter deepLinkRouter,
      NorverexApplication application, AccountStore accountStore, LoginController loginController,
      t5.f_2 authenticationHandler,
      WebSocketAuthorizationService authorizationService, t5.h_2 twitterAuth,
      t5.b_2 authenticationAnalytics, j5.a_2 infoSheetCallbacks) {
    return h_2.f(module.provideAuthViewModel(deepLinkRouter, application, accountStore, loginController, authenticationHandler, authorizationService, twitterAuth, authenticationAnalytics, infoSheetCallbacks));
  }
}
