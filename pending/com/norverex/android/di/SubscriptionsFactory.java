package com.norverex.android.di;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.subscriptions.CreditBalanceRepo;
import com.norverex.connection.SocketClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies CreditBalanceRepo through StorageModule.provideSubscriptions, built from server events,
 * profile state and a socket client. No repo is held here.
 */
public final class SubscriptionsFactory implements Factory<CreditBalanceRepo> {
  private final StorageModule storageModule;

  private final q8.a_2<ServerEventController> serverEventControllerProvider;

  private final q8.a_2<ProfileStateSource> profileStateSourceProvider;

  private final q8.a_2<SocketClient> socketClientProvider;

  public SubscriptionsFactory(StorageModule storageModule,
      q8.a_2<ServerEventController> serverEventControllerProvider,
      q8.a_2<ProfileStateSource> profileStateSourceProvider,
      q8.a_2<SocketClient> socketClientProvider) {
    this.storageModule = storageModule;
    this.serverEventControllerProvider = serverEventControllerProvider;
    this.profileStateSourceProvider = profileStateSourceProvider;
    this.socketClientProvider = socketClientProvider;
  }

  public static SubscriptionsFactory create(StorageModule storageModule,
      q8.a_2<ServerEventController> serverEventControllerProvider,
      q8.a_2<ProfileStateSource> profileStateSourceProvider,
      q8.a_2<SocketClient> socketClientProvider) {
    return new SubscriptionsFactory(storageModule, serverEventControllerProvider, profileStateSourceProvider, socketClientProvider);
  }

  /**
   * Static path that takes the three dependencies directly. They reach the module in the same
   * order.
   */
  public static CreditBalanceRepo provideSubscriptions(StorageModule instance,
      ServerEventController eventController, ProfileStateSource stateSource,
      SocketClient socketClient) {
    return Preconditions.f(instance.provideSubscriptions(eventController, stateSource, socketClient));
  }

  @Override
  public CreditBalanceRepo get() {
    // Providers resolve left to right: event controller, then profile state source, then socket
    // client, each once per call.
    return provideSubscriptions(storageModule, serverEventControllerProvider.get(), profileStateSourceProvider.get(), socketClientProvider.get());
  }
}
