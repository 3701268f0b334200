/*
 * Supplies a SoundDatabase by passing the NorverexApplication from its provider into
 * ApplicationModule.provideSoundDatabase.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.sounds.SoundDatabase;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SoundDatabaseFactory implements dagger.internal.Factory<SoundDatabase> {
	private final ApplicationModule module;
	private final Provider<NorverexApplication> applicationProvider;

	public SoundDatabaseFactory(ApplicationModule module, Provider<NorverexApplication> applicationProvider) {
		this.module = module;
		this.applicationProvider = applicationProvider;
	}

	public static SoundDatabaseFactory create(ApplicationModule module, Provider<NorverexApplication> applicationProvider) {
		return new SoundDatabaseFactory(module, applicationProvider);
	}

	/**
	 * Direct static route to the module; a null return is turned into a NullPointerException by
	 * checkNotNullFromProvides.
	 */
	public static SoundDatabase provideSoundDatabase(ApplicationModule module, NorverexApplication application) {
		return Preconditions.checkNotNullFromProvides(module.provideSoundDatabase(application));
	}

	/**
	 * Gets the application and calls the module on each invocation, keeping no SoundDatabase
	 * reference in this class.
	 */
	@Override
	public SoundDatabase get() {
		return provideSoundDatabase(module, applicationProvider.get());
	}
}
