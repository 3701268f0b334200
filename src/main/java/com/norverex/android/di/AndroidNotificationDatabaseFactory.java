/*
 * Supplies an AndroidNotificationDatabase to Dagger by passing the NorverexApplication from its
 * provider to ApplicationModule.provideAndroidNotificationDatabase.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.notification.v2.storage.AndroidNotificationDatabase;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AndroidNotificationDatabaseFactory implements dagger.internal.Factory<AndroidNotificationDatabase> {
	private final ApplicationModule module;
	private final Provider<NorverexApplication> applicationProvider;

	public AndroidNotificationDatabaseFactory(ApplicationModule module, Provider<NorverexApplication> applicationProvider) {
		this.module = module;
		this.applicationProvider = applicationProvider;
	}

	public static AndroidNotificationDatabaseFactory create(ApplicationModule module, Provider<NorverexApplication> applicationProvider) {
		return new AndroidNotificationDatabaseFactory(module, applicationProvider);
	}

	/**
	 * Static entry that calls the module directly; checkNotNullFromProvides throws a
	 * NullPointerException if the module returns null, so callers never receive a null database.
	 */
	public static AndroidNotificationDatabase provideAndroidNotificationDatabase(ApplicationModule module, NorverexApplication application) {
		return Preconditions.checkNotNullFromProvides(module.provideAndroidNotificationDatabase(application));
	}

	/**
	 * Resolves the application on each call and invokes the module again; any reuse of one
	 * database instance depends on scoping outside this class.
	 */
	@Override
	public AndroidNotificationDatabase get() {
		return provideAndroidNotificationDatabase(module, applicationProvider.get());
	}
}
