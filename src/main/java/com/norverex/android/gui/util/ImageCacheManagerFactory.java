/*
 * Builds GlobalToast instances for Dagger from the Application and a CoroutineScopeProvider;
 * newInstance constructs one directly when both are already available.
 */
package com.norverex.android.gui.util;

import android.app.Application;

import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ImageCacheManagerFactory implements Factory<GlobalToast> {
    private final Provider<Application> applicationProvider;

    /**
     * Supplies the CoroutineScopeProvider handed to GlobalToast as its second argument.
     */
    private final Provider<CoroutineScopeProvider> settingsProvider;

    public ImageCacheManagerFactory(Provider<Application> applicationProvider,
                                    Provider<CoroutineScopeProvider> settingsProvider) {
        this.applicationProvider = applicationProvider;
        this.settingsProvider = settingsProvider;
    }

    public static ImageCacheManagerFactory create(Provider<Application> applicationProvider,
                                                  Provider<CoroutineScopeProvider> settingsProvider) {
        return new ImageCacheManagerFactory(applicationProvider, settingsProvider);
    }

    /**
     * The argument order follows the GlobalToast constructor: the application first, then the
     * scope provider.
     */
    public static GlobalToast newInstance(Application application,
                                          CoroutineScopeProvider coroutineScopeProvider) {
        return new GlobalToast(application, coroutineScopeProvider);
    }

    @Override
    public GlobalToast get() {
        return newInstance(applicationProvider.get(), settingsProvider.get());
    }
}
