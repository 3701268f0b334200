package com.norverex.android.infosheets;

import android.app.Application;

import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.android.dialogqueue.DialogQueueController;
import com.norverex.android.service.RemoteConfig;

import kotlinx.coroutines.i0_2;

/**
 * Each get() builds a new InfoSheetsManager, reading all seven providers at that moment.
 */
public final class InfoSheetsControllerFactory implements dagger.internal.e_2<InfoSheetsManager> {
  private final q8.a_2 serviceProvider;

  private final q8.a_2 databaseProvider;

  private final q8.a_2 applicationProvider;

  private final q8.a_2 loginProvider;

  private final q8.a_2 utilProvider;

  private final q8.a_2 coroutineScopeProvider;

  private final q8.a_2 dialogQueueProvider;

  public InfoSheetsControllerFactory(q8.a_2<RemoteConfig> serviceProvider,
      q8.a_2<InfoSheetsDatabase> databaseProvider,
      q8.a_2<Application> applicationProvider, q8.a_2<LoginController> loginProvider,
      q8.a_2<CoroutineScopeProvider> utilProvider,
      q8.a_2<i0_2> coroutineScopeProvider,
      q8.a_2<DialogQueueController> dialogQueueProvider) {
    this.serviceProvider = serviceProvider;
    this.databaseProvider = databaseProvider;
    this.applicationProvider = applicationProvider;
    this.loginProvider = loginProvider;
    this.utilProvider = utilProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.dialogQueueProvider = dialogQueueProvider;
  }

  /**
   * create() takes raw providers, so passing two in swapped order compiles and fails only at get()
   * with ClassCastException.
   */
  public static InfoSheetsControllerFactory create(
      q8.a_2 serviceProvider,
      q8.a_2 databaseProvider,
      q8.a_2 applicationProvider, q8.a_2 loginProvider,
      q8.a_2 utilProvider,
      q8.a_2 coroutineScopeProvider,
      q8.a_2 dialogQueueProvider) {
    return new InfoSheetsControllerFactory(serviceProvider, databaseProvider, applicationProvider, loginProvider, utilProvider, coroutineScopeProvider, dialogQueueProvider);
  }

  public static InfoSheetsManager newInstance(RemoteConfig service,
      InfoSheetsDatabase database, Application application, LoginController login,
      CoroutineScopeProvider util, i0_2 coroutineScope,
      DialogQueueController dialogQueue) {
    return new InfoSheetsManager(service, database, application, login, util, coroutineScope, dialogQueue);
  }

  @Override
  public InfoSheetsManager get() {
    // The casts follow newInstance's parameter order: remote config, database, application, login,
    // util, coroutine scope, dialog queue.
    return newInstance((RemoteConfig) serviceProvider.get(), (InfoSheetsDatabase) databaseProvider.get(), (Application) applicationProvider.get(), (LoginController) loginProvider.get(), (CoroutineScopeProvider) utilProvider.get(), (i0_2) coroutineScopeProvider.get(), (DialogQueueController) dialogQueueProvider.get());
  }
}
