/*
 * Provides a CharmDatabase by passing the NorverexApplication from its provider into
 * ApplicationModule.provideCharmDatabase.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.charm.storage.CharmDatabase;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CharmDatabaseFactory implements dagger.internal.Factory<CharmDatabase> {
	private final ApplicationModule module;
	private final Provider<NorverexApplication> applicationProvider;

	public CharmDatabaseFactory(ApplicationModule module, Provider<NorverexApplication> applicationProvider) {
		this.module = module;
		this.applicationProvider = applicationProvider;
	}

	public static CharmDatabaseFactory create(ApplicationModule module, Provider<NorverexApplication> applicationProvider) {
		return new CharmDatabaseFactory(module, applicationProvider);
	}

	/**
	 * Usable without a factory instance; checkNotNullFromProvides turns a null module result into
	 * a NullPointerException instead of returning it.
	 */
	public static CharmDatabase provideCharmDatabase(ApplicationModule module, NorverexApplication application) {
		return Preconditions.checkNotNullFromProvides(module.provideCharmDatabase(application));
	}

	/**
	 * Looks up the application and calls the module on every invocation, so this class holds no
	 * database instance itself.
	 */
	@Override
	public CharmDatabase get() {
		return provideCharmDatabase(module, applicationProvider.get());
	}
}
