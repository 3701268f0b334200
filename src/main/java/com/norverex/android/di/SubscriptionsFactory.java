/*
 * get() pulls a ServerEventController, a ProfileStateSource and a SocketClient from their
 * providers, in that order. It passes them with the module to the static provideSubscriptions,
 * which calls ApplicationModule.provideEventSubscriptionRepository. Construction only stores
 * references, and each get() runs the module method again.
 */
package com.norverex.android.di;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.subscriptions.CreditBalanceRepo;
import com.norverex.connection.SocketClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies CreditBalanceRepo through ApplicationModule.provideSubscriptions, built from server events,
 * profile state and a socket client. No repo is held here.
 */
public final class SubscriptionsFactory implements Factory<CreditBalanceRepo> {
  private final ApplicationModule storageModule;

  private final Provider<ServerEventController> serverEventControllerProvider;

  private final Provider<ProfileStateSource> profileStateSourceProvider;

  /**
   * This SocketClient comes from the connection package; ProfileRepositoryFactory takes a
   * SocketConnection instead.
   */
  private final Provider<SocketClient> socketClientProvider;

  public SubscriptionsFactory(ApplicationModule storageModule,
      Provider<ServerEventController> serverEventControllerProvider,
      Provider<ProfileStateSource> profileStateSourceProvider,
      Provider<SocketClient> socketClientProvider) {
    this.storageModule = storageModule;
    this.serverEventControllerProvider = serverEventControllerProvider;
    this.profileStateSourceProvider = profileStateSourceProvider;
    this.socketClientProvider = socketClientProvider;
  }

  public static SubscriptionsFactory create(ApplicationModule storageModule,
      Provider<ServerEventController> serverEventControllerProvider,
      Provider<ProfileStateSource> profileStateSourceProvider,
      Provider<SocketClient> socketClientProvider) {
    return new SubscriptionsFactory(storageModule, serverEventControllerProvider, profileStateSourceProvider, socketClientProvider);
  }

  public static CreditBalanceRepo provideSubscriptions(ApplicationModule instance,
      ServerEventController eventController, ProfileStateSource stateSource,
      SocketClient socketClient) {
    // The module method's name differs from this one; if it returns null, Dagger's check throws
    // NullPointerException instead of handing back a null repo.
    return Preconditions.checkNotNullFromProvides(instance.provideEventSubscriptionRepository(eventController, stateSource, socketClient));
  }

  @Override
  public CreditBalanceRepo get() {
    // A throw from any provider stops the call before the module runs, and later providers are not
    // asked.
    return provideSubscriptions(storageModule, serverEventControllerProvider.get(), profileStateSourceProvider.get(), socketClientProvider.get());
  }
}
