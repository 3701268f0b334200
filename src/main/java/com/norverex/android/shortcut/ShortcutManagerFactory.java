/*
 * Dagger factory that builds an AndroidShortcutCleanupInteractor from a Context, a
 * ProfileStateSource, a CoroutineScopeProvider and an IO CoroutineDispatcher. It holds one
 * Provider per dependency; get resolves every provider and passes the values to the static
 * newInstance, which calls the interactor's constructor. create and the public constructor give
 * the same factory, and newInstance can be used on its own when the dependencies are already at
 * hand.
 */
package com.norverex.android.shortcut;

import android.content.Context;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineDispatcher;

public final class ShortcutManagerFactory implements Factory<AndroidShortcutCleanupInteractor> {
    private final Provider<CoroutineDispatcher> ioDispatcherProvider;
    private final Provider<Context> contextProvider;
    private final Provider<ProfileStateSource> loggedInUserProvider;
    private final Provider<CoroutineScopeProvider> scopeProviderProvider;

    /**
     * Parameter order (context, profile source, scope provider, dispatcher) matches create,
     * newInstance and the interactor's constructor; the differing field declaration order has no
     * effect.
     */
    public ShortcutManagerFactory(Provider<Context> contextProvider,
                                  Provider<ProfileStateSource> loggedInUserProvider,
                                  Provider<CoroutineScopeProvider> scopeProviderProvider,
                                  Provider<CoroutineDispatcher> ioDispatcherProvider) {
        this.contextProvider = contextProvider;
        this.loggedInUserProvider = loggedInUserProvider;
        this.scopeProviderProvider = scopeProviderProvider;
        this.ioDispatcherProvider = ioDispatcherProvider;
    }

    public static ShortcutManagerFactory create(Provider<Context> contextProvider,
                                                Provider<ProfileStateSource> loggedInUserProvider,
                                                Provider<CoroutineScopeProvider> scopeProviderProvider,
                                                Provider<CoroutineDispatcher> ioDispatcherProvider) {
        return new ShortcutManagerFactory(contextProvider, loggedInUserProvider, scopeProviderProvider, ioDispatcherProvider);
    }

    public static AndroidShortcutCleanupInteractor newInstance(Context context,
                                                               ProfileStateSource loggedInUserStateSource,
                                                               CoroutineScopeProvider scopeProvider,
                                                               CoroutineDispatcher ioDispatcher) {
        return new AndroidShortcutCleanupInteractor(context, loggedInUserStateSource, scopeProvider, ioDispatcher);
    }

    /**
     * Each call asks every provider again and builds a new interactor; whether the dependencies
     * themselves are shared depends on how the providers are bound.
     */
    @Override
    public AndroidShortcutCleanupInteractor get() {
        return newInstance(contextProvider.get(), loggedInUserProvider.get(), scopeProviderProvider.get(),
            ioDispatcherProvider.get());
    }
}
