/*
 * Makes a ServerNotificationDatabase available for injection by giving the NorverexApplication
 * from its provider to ApplicationModule.provideServerNotificationDatabase.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.newsfeed.storage.ServerNotificationDatabase;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServerNotificationDatabaseFactory implements dagger.internal.Factory<ServerNotificationDatabase> {
	private final ApplicationModule module;
	private final Provider<NorverexApplication> applicationProvider;

	public ServerNotificationDatabaseFactory(ApplicationModule module, Provider<NorverexApplication> applicationProvider) {
		this.module = module;
		this.applicationProvider = applicationProvider;
	}

	public static ServerNotificationDatabaseFactory create(ApplicationModule module, Provider<NorverexApplication> applicationProvider) {
		return new ServerNotificationDatabaseFactory(module, applicationProvider);
	}

	/**
	 * Works without a factory instance; checkNotNullFromProvides throws a NullPointerException if
	 * the module returns null, so no null database is injected.
	 */
	public static ServerNotificationDatabase provideServerNotificationDatabase(ApplicationModule module, NorverexApplication application) {
		return Preconditions.checkNotNullFromProvides(module.provideServerNotificationDatabase(application));
	}

	/**
	 * Resolves the application and repeats the module call each time it runs; whether one database
	 * instance is shared depends on scoping elsewhere.
	 */
	@Override
	public ServerNotificationDatabase get() {
		return provideServerNotificationDatabase(module, applicationProvider.get());
	}
}
