/*
 * Dagger factory that assembles an InfoSheetsManager from seven providers: remote config, the info
 * sheets database, the application, the login controller, a CoroutineScopeProvider, a
 * CoroutineDispatcher and the dialog queue controller. Each get() resolves every provider anew and
 * hands the results to newInstance, which calls the manager constructor, so no instance is kept
 * here.
 */
package com.norverex.android.infosheets;

import android.app.Application;

import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.android.dialogqueue.DialogQueueController;
import com.norverex.android.service.RemoteConfig;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class InfoSheetsControllerFactory implements dagger.internal.Factory<InfoSheetsManager> {
  private final Provider serviceProvider;

  private final Provider databaseProvider;

  private final Provider applicationProvider;

  private final Provider loginProvider;

  private final Provider utilProvider;

  private final Provider coroutineScopeProvider;

  private final Provider dialogQueueProvider;

  /**
   * Order matters: create() forwards its raw Provider arguments positionally, so swapping two of
   * them still compiles but fails with a ClassCastException only when get() runs.
   */
  public InfoSheetsControllerFactory(Provider<RemoteConfig> serviceProvider,
      Provider<InfoSheetsDatabase> databaseProvider,
      Provider<Application> applicationProvider, Provider<LoginController> loginProvider,
      Provider<CoroutineScopeProvider> utilProvider,
      Provider<CoroutineDispatcher> coroutineScopeProvider,
      Provider<DialogQueueController> dialogQueueProvider) {
    this.serviceProvider = serviceProvider;
    this.databaseProvider = databaseProvider;
    this.applicationProvider = applicationProvider;
    this.loginProvider = loginProvider;
    this.utilProvider = utilProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.dialogQueueProvider = dialogQueueProvider;
  }

  public static InfoSheetsControllerFactory create(
      Provider serviceProvider,
      Provider databaseProvider,
      Provider applicationProvider, Provider loginProvider,
      Provider utilProvider,
      Provider coroutineScopeProvider,
      Provider dialogQueueProvider) {
    return new InfoSheetsControllerFactory(serviceProvider, databaseProvider, applicationProvider, loginProvider, utilProvider, coroutineScopeProvider, dialogQueueProvider);
  }

  /**
   * Arguments reach the InfoSheetsManager constructor in the order they arrive, including the
   * coroutineScope parameter, which carries a CoroutineDispatcher.
   */
  public static InfoSheetsManager newInstance(RemoteConfig service,
      InfoSheetsDatabase database, Application application, LoginController login,
      CoroutineScopeProvider util, CoroutineDispatcher coroutineScope,
      DialogQueueController dialogQueue) {
    return new InfoSheetsManager(service, database, application, login, util, coroutineScope, dialogQueue);
  }

  @Override
  public InfoSheetsManager get() {
    // Providers are resolved left to right. Each cast checks its result at run time, so a provider
    // yielding the wrong type fails here rather than at wiring time.
    return newInstance((RemoteConfig) serviceProvider.get(), (InfoSheetsDatabase) databaseProvider.get(), (Application) applicationProvider.get(), (LoginController) loginProvider.get(), (CoroutineScopeProvider) utilProvider.get(), (CoroutineDispatcher) coroutineScopeProvider.get(), (DialogQueueController) dialogQueueProvider.get());
  }
}
