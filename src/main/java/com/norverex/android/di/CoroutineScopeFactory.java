/*
 * Supplies a CoroutineDispatcher taken from AppModule2.provideDefaultDispatcher; it needs no other
 * dependencies, so only the module is held.
 */
package com.norverex.android.di;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Preconditions;

public final class CoroutineScopeFactory implements dagger.internal.Factory<CoroutineDispatcher> {
	private final AppModule2 module;

	public CoroutineScopeFactory(AppModule2 module) {
		this.module = module;
	}

	public static CoroutineScopeFactory create(AppModule2 module) {
		return new CoroutineScopeFactory(module);
	}

	/**
	 * Rejects a null dispatcher from the module with a NullPointerException via
	 * checkNotNullFromProvides.
	 */
	public static CoroutineDispatcher provideCoroutineScope(AppModule2 module) {
		return Preconditions.checkNotNullFromProvides(module.provideDefaultDispatcher());
	}

	@Override
	public CoroutineDispatcher get() {
		return provideCoroutineScope(module);
	}
}
