/*
 * Supplies a ContactListRepo built by ApplicationModule.provideContactListRepository from a
 * ServerEventController, a ProfileStateSource, a SocketConnection, a PresenceProfileStorage and a
 * PresenceManager. The five providers are kept from construction and called only in get(), whose
 * values go through the static provide method that rejects a null result.
 */
package com.norverex.android.di;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.profiles.storage.persistence.PresenceManager;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.connection.SocketConnection;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UserSubscriptionsFactory implements dagger.internal.Factory<ContactListRepo> {
	private final ApplicationModule module;
	/**
	 * Yields the ServerEventController passed as the first module argument.
	 */
	private final Provider<ServerEventController> connectionProvider;
	private final Provider<ProfileStateSource> profileProvider;
	/**
	 * Yields the SocketConnection passed third.
	 */
	private final Provider<SocketConnection> connectionManagerProvider;
	private final Provider<PresenceProfileStorage> profileStorageProvider;
	/**
	 * Yields the PresenceManager, the last module argument.
	 */
	private final Provider<PresenceManager> persistenceProvider;

	public UserSubscriptionsFactory(ApplicationModule module, Provider<ServerEventController> connectionProvider, Provider<ProfileStateSource> profileProvider, Provider<SocketConnection> connectionManagerProvider, Provider<PresenceProfileStorage> profileStorageProvider, Provider<PresenceManager> persistenceProvider) {
		this.module = module;
		this.connectionProvider = connectionProvider;
		this.profileProvider = profileProvider;
		this.connectionManagerProvider = connectionManagerProvider;
		this.profileStorageProvider = profileStorageProvider;
		this.persistenceProvider = persistenceProvider;
	}

	/**
	 * Static helper that forwards its six arguments to the constructor unchanged.
	 */
	public static UserSubscriptionsFactory create(ApplicationModule module, Provider<ServerEventController> connectionProvider, Provider<ProfileStateSource> profileProvider, Provider<SocketConnection> connectionManagerProvider, Provider<PresenceProfileStorage> profileStorageProvider, Provider<PresenceManager> persistenceProvider) {
		return new UserSubscriptionsFactory(module, connectionProvider, profileProvider, connectionManagerProvider, profileStorageProvider, persistenceProvider);
	}

	/**
	 * Forwards the five values in declared order to the module; checkNotNullFromProvides throws a
	 * NullPointerException if it returns null.
	 */
	public static ContactListRepo provideUserSubscriptions(ApplicationModule module, ServerEventController serverEventController, ProfileStateSource profileState, SocketConnection socketConnection, PresenceProfileStorage profileStorage, PresenceManager presenceManager) {
		return Preconditions.checkNotNullFromProvides(module.provideContactListRepository(serverEventController, profileState, socketConnection, profileStorage, presenceManager));
	}

	/**
	 * Every invocation resolves each provider once, left to right, and calls the module again, so
	 * this class keeps no ContactListRepo between calls.
	 */
	@Override
	public ContactListRepo get() {
		return provideUserSubscriptions(module, connectionProvider.get(), profileProvider.get(), connectionManagerProvider.get(), profileStorageProvider.get(), persistenceProvider.get());
	}
}
