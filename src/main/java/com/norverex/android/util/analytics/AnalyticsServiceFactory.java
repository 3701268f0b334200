/*
 * Builds AnalyticsImpl objects for dependency injection from six providers. These supply the
 * application, remote config, login controller, profile state source, coroutine scope provider and
 * dispatcher. create() and the constructor only store the providers. get() resolves all six and
 * forwards them in a fixed order through newInstance, which is the single place the constructor is
 * called. Each get() builds a fresh AnalyticsImpl; it never caches one.
 */
package com.norverex.android.util.analytics;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.android.service.RemoteConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * The produced type is AnalyticsImpl, not an interface, so callers of get() receive the concrete
 * class.
 */
public final class AnalyticsServiceFactory implements Factory<AnalyticsImpl> {
  private final Provider<NorverexApplication> applicationProvider;

  private final Provider<RemoteConfig> serviceProvider;

  private final Provider<LoginController> loginProvider;

  private final Provider<ProfileStateSource> profileProvider;

  private final Provider<CoroutineScopeProvider> utilProvider;

  private final Provider<CoroutineDispatcher> coroutineProvider;

  public AnalyticsServiceFactory(
          Provider<NorverexApplication> applicationProvider,
          Provider<RemoteConfig> serviceProvider,
          Provider<LoginController> loginProvider,
          Provider<ProfileStateSource> profileProvider,
          Provider<CoroutineScopeProvider> utilProvider,
          Provider<CoroutineDispatcher> coroutineProvider) {
    this.applicationProvider = applicationProvider;
    this.serviceProvider = serviceProvider;
    this.loginProvider = loginProvider;
    this.profileProvider = profileProvider;
    this.utilProvider = utilProvider;
    this.coroutineProvider = coroutineProvider;
  }

  /**
   * Only wraps the providers; nothing is resolved until get(), so building the factory never
   * touches the application, config or login state.
   */
  public static AnalyticsServiceFactory create(
          Provider<NorverexApplication> applicationProvider,
          Provider<RemoteConfig> serviceProvider,
          Provider<LoginController> loginProvider,
          Provider<ProfileStateSource> profileProvider,
          Provider<CoroutineScopeProvider> utilProvider,
          Provider<CoroutineDispatcher> coroutineProvider) {
    return new AnalyticsServiceFactory(applicationProvider,
            serviceProvider,
            loginProvider,
            profileProvider,
            utilProvider,
            coroutineProvider);
  }

  /**
   * Arguments are passed positionally to AnalyticsImpl, so this order must match its constructor.
   * The fifth parameter holds the CoroutineScopeProvider and the sixth the CoroutineDispatcher value.
   */
  public static AnalyticsImpl newInstance(NorverexApplication application,
                                          RemoteConfig remoteConfig,
                                          LoginController loginController,
                                          ProfileStateSource profileStateSource,
                                          CoroutineScopeProvider loginController2,
                                          CoroutineDispatcher dispatcher) {
    return new AnalyticsImpl(application, remoteConfig, loginController, profileStateSource, loginController2, dispatcher);
  }

  /**
   * Arguments are evaluated left to right, in the same order newInstance declares them. If one
   * provider throws, the providers after it are never asked and no AnalyticsImpl is built.
   */
  @Override
  public AnalyticsImpl get() {
    return newInstance(applicationProvider.get(),
            serviceProvider.get(),
            loginProvider.get(),
            profileProvider.get(),
            utilProvider.get(),
            coroutineProvider.get());
  }
}
