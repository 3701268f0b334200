/*
 * Dagger factory that builds a new SaveImageViewModel on every get() call from an ImageSaver, a
 * GlobalToast and a CoroutineDispatcher, each read from its provider.
 */
package com.norverex.android.gui.fragment;

import com.norverex.android.gui.util.GlobalToast;
import com.norverex.android.gui.util.ImageSaver;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

/**
 * Produces SaveImageViewModel; provider names do not match what they supply: dispatcherProvider
 * gives ImageSaver, resourcesProvider gives GlobalToast and scopeProvider gives CoroutineDispatcher.
 */
public final class ScopedTaskFactory implements Factory<SaveImageViewModel> {
    private final Provider dispatcherProvider;
    private final Provider resourcesProvider;
    private final Provider scopeProvider;

    public ScopedTaskFactory(Provider<ImageSaver> dispatcherProvider, Provider<GlobalToast> resourcesProvider, Provider<CoroutineDispatcher> scopeProvider) {
        this.dispatcherProvider = dispatcherProvider;
        this.resourcesProvider = resourcesProvider;
        this.scopeProvider = scopeProvider;
    }

    public static ScopedTaskFactory create(Provider dispatcherProvider, Provider resourcesProvider, Provider scopeProvider) {
        return new ScopedTaskFactory(dispatcherProvider, resourcesProvider, scopeProvider);
    }

    /**
     * Despite its name, the parameter coroutineContext is a CoroutineDispatcher; it is passed to
     * the view model third, after the saver and the toast.
     */
    public static SaveImageViewModel newInstance(ImageSaver imageSaver, GlobalToast globalToast, CoroutineDispatcher coroutineContext) {
        return new SaveImageViewModel(imageSaver, globalToast, coroutineContext);
    }

    @Override
    public SaveImageViewModel get() {
        // The fields are raw Providers, so the order of these casts must match the constructor's
        // typed parameters. A provider that supplies another type fails with a ClassCastException
        // only when get() is called.
        return newInstance((ImageSaver) this.dispatcherProvider.get(), (GlobalToast) this.resourcesProvider.get(), (CoroutineDispatcher) this.scopeProvider.get());
    }
}
