/*
 * Supplies a ClientService built by AppModule2.providePermissionStateHandler from
 * InfoSheetCallbacks, the Android Application and a PermissionStateDataStore. The constructor or
 * create keeps the module and the three providers. Each get() reads them in that order before
 * calling the static provideServiceClient, which also works without a factory. No instance is kept
 * between calls.
 */
package com.norverex.android.di;

import app.analytics.InfoSheetCallbacks;
import android.app.Application;
import com.norverex.android.datastore.PermissionStateDataStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.notifications.ClientService;

public final class ServiceClientFactory implements Factory<ClientService> {
  private final AppModule2 module;

  private final Provider<InfoSheetCallbacks> configProvider;

  private final Provider<Application> applicationProvider;

  /**
   * The datastore here is a PermissionStateDataStore, not the SettingsDataStore used by the page
   * view model factory.
   */
  private final Provider<PermissionStateDataStore> datastoreProvider;

  public ServiceClientFactory(AppModule2 module, Provider<InfoSheetCallbacks> configProvider,
      Provider<Application> applicationProvider,
      Provider<PermissionStateDataStore> datastoreProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.applicationProvider = applicationProvider;
    this.datastoreProvider = datastoreProvider;
  }

  @Override
  public ClientService get() {
    return provideServiceClient(module, configProvider.get(), applicationProvider.get(), datastoreProvider.get());
  }

  public static ServiceClientFactory create(AppModule2 module,
      Provider<InfoSheetCallbacks> configProvider, Provider<Application> applicationProvider,
      Provider<PermissionStateDataStore> datastoreProvider) {
    return new ServiceClientFactory(module, configProvider, applicationProvider, datastoreProvider);
  }

  public static ClientService provideServiceClient(AppModule2 instance,
      InfoSheetCallbacks config, Application application,
      PermissionStateDataStore datastore) {
    // A null result from the module raises NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.providePermissionStateHandler(config, application, datastore));
  }
}
