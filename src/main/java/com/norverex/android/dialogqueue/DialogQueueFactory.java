/*
 * Dagger factory that builds a DialogQueueImpl by constructor injection. It passes the
 * Application, a CoroutineScopeProvider and a ProfileStateSource, resolved from their providers on
 * each get. The static newDialogQueue helper does the construction, and create wraps the three
 * providers into a factory.
 */
package com.norverex.android.dialogqueue;

import android.app.Application;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DialogQueueFactory implements Factory<DialogQueueImpl> {
    private final Provider<Application> applicationProvider;
    /**
     * Yields a CoroutineScopeProvider despite its util name.
     */
    private final Provider<CoroutineScopeProvider> utilProvider;
    private final Provider<ProfileStateSource> profilesProvider;

    public DialogQueueFactory(Provider<Application> applicationProvider,
                              Provider<CoroutineScopeProvider> utilProvider,
                              Provider<ProfileStateSource> profilesProvider) {
        this.applicationProvider = applicationProvider;
        this.utilProvider = utilProvider;
        this.profilesProvider = profilesProvider;
    }

    public static DialogQueueFactory create(Provider<Application> applicationProvider,
                                            Provider<CoroutineScopeProvider> utilProvider,
                                            Provider<ProfileStateSource> profilesProvider) {
        return new DialogQueueFactory(applicationProvider, utilProvider, profilesProvider);
    }

    public static DialogQueueImpl newDialogQueue(Application application,
                                                 CoroutineScopeProvider coroutineScopeProvider,
                                                 ProfileStateSource profileStateSource) {
        // A fresh DialogQueueImpl is created on every call; any single-instance behavior has to
        // come from outside this factory.
        return new DialogQueueImpl(application, coroutineScopeProvider, profileStateSource);
    }

    @Override
    public DialogQueueImpl get() {
        // The providers are resolved in constructor order each time get is called.
        return newDialogQueue(applicationProvider.get(), utilProvider.get(), profilesProvider.get());
    }
}
