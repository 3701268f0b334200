/*
 * Lets code that asks for android.app.Application receive whatever AppModule2.provideApplication
 * returns for the NorverexApplication instance.
 */
package com.norverex.android.di;

import android.app.Application;

import com.norverex.android.NorverexApplication;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Exposes the NorverexApplication binding as a plain Application through the module.
 */
public final class ApplicationFactory implements dagger.internal.Factory<Application> {
	private final AppModule2 module;
	private final Provider<NorverexApplication> applicationProvider;

	public ApplicationFactory(AppModule2 module, Provider<NorverexApplication> applicationProvider) {
		this.module = module;
		this.applicationProvider = applicationProvider;
	}

	public static ApplicationFactory create(AppModule2 module, Provider<NorverexApplication> applicationProvider) {
		return new ApplicationFactory(module, applicationProvider);
	}

	/**
	 * Fails with a NullPointerException through checkNotNullFromProvides when the module returns
	 * null instead of an Application.
	 */
	public static Application provideApplication(AppModule2 module, NorverexApplication application) {
		return Preconditions.checkNotNullFromProvides(module.provideApplication(application));
	}

	/**
	 * Fetches the application from its provider on every call, then delegates to the static
	 * provide method.
	 */
	@Override
	public Application get() {
		return provideApplication(module, applicationProvider.get());
	}
}
