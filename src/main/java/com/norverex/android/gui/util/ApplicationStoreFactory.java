/*
 * Supplies ToastViewModelImpl instances built from the Application under Dagger's factory
 * contract; newInstance lets callers construct one directly without going through a provider.
 */
package com.norverex.android.gui.util;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ApplicationStoreFactory implements Factory<ToastViewModelImpl> {
    private final Provider<Application> applicationProvider;

    public ApplicationStoreFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static ApplicationStoreFactory create(Provider<Application> applicationProvider) {
        return new ApplicationStoreFactory(applicationProvider);
    }

    public static ToastViewModelImpl newInstance(Application application) {
        return new ToastViewModelImpl(application);
    }

    @Override
    public ToastViewModelImpl get() {
        return newInstance(applicationProvider.get());
    }
}
