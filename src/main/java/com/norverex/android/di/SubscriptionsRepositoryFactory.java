/*
 * Supplies a BlockedListRepo built by ApplicationModule.provideSubscriptionRepository from a
 * ServerEventController, a ProfileStateSource, a SocketConnection and a PresenceProfileStorage.
 * Four providers are stored at construction and called only inside get(), which hands the resolved
 * values to the static provide method; that method refuses a null result.
 */
package com.norverex.android.di;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.connection.SocketConnection;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SubscriptionsRepositoryFactory implements dagger.internal.Factory<BlockedListRepo> {
	private final ApplicationModule module;
	/**
	 * Supplies the ServerEventController that is passed first to the module.
	 */
	private final Provider<ServerEventController> connectionProvider;
	private final Provider<ProfileStateSource> profileProvider;
	/**
	 * Supplies the SocketConnection passed third; kept separate from the ServerEventController
	 * provider above.
	 */
	private final Provider<SocketConnection> connectionManagerProvider;
	private final Provider<PresenceProfileStorage> profileStorageProvider;

	public SubscriptionsRepositoryFactory(ApplicationModule module, Provider<ServerEventController> connectionProvider, Provider<ProfileStateSource> profileProvider, Provider<SocketConnection> connectionManagerProvider, Provider<PresenceProfileStorage> profileStorageProvider) {
		this.module = module;
		this.connectionProvider = connectionProvider;
		this.profileProvider = profileProvider;
		this.connectionManagerProvider = connectionManagerProvider;
		this.profileStorageProvider = profileStorageProvider;
	}

	public static SubscriptionsRepositoryFactory create(ApplicationModule module, Provider<ServerEventController> connectionProvider, Provider<ProfileStateSource> profileProvider, Provider<SocketConnection> connectionManagerProvider, Provider<PresenceProfileStorage> profileStorageProvider) {
		return new SubscriptionsRepositoryFactory(module, connectionProvider, profileProvider, connectionManagerProvider, profileStorageProvider);
	}

	/**
	 * Arguments reach the module in the same order they are declared; a null result makes
	 * checkNotNullFromProvides throw a NullPointerException.
	 */
	public static BlockedListRepo provideSubscriptionsRepository(ApplicationModule module, ServerEventController serverEventController, ProfileStateSource profileState, SocketConnection socketConnection, PresenceProfileStorage profileStorage) {
		return Preconditions.checkNotNullFromProvides(module.provideSubscriptionRepository(serverEventController, profileState, socketConnection, profileStorage));
	}

	/**
	 * Calls all four providers once each, left to right, on every invocation and builds through
	 * the module again; no repository is cached here.
	 */
	@Override
	public BlockedListRepo get() {
		return provideSubscriptionsRepository(module, connectionProvider.get(), profileProvider.get(), connectionManagerProvider.get(), profileStorageProvider.get());
	}
}
