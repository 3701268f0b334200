package com.norverex.android.base.model.repo.v2;

import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;
import kotlinx.coroutines.i0_2;

import q8.a_2;

/**
 * Each get() asks all three providers once and builds a new RepositoryConfig. Nothing is cached
 * here.
 */
public final class RepositoryFactory implements Factory<RepositoryConfig> {
    private final a_2<Language> storeProvider;

    private final a_2<CoroutineScopeProvider> utilProvider;

    private final a_2<i0_2> dispatcherProvider;

    public RepositoryFactory(a_2<Language> storeProvider, a_2<CoroutineScopeProvider> utilProvider, a_2<i0_2> dispatcherProvider) {
        this.storeProvider = storeProvider;
        this.utilProvider = utilProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public RepositoryConfig get() {
        return newInstance(storeProvider.get(), utilProvider.get(), dispatcherProvider.get());
    }

    public static RepositoryFactory create(a_2<Language> storeProvider, a_2<CoroutineScopeProvider> utilProvider, a_2<i0_2> dispatcherProvider) {
        return new RepositoryFactory(storeProvider, utilProvider, dispatcherProvider);
    }

    /**
     * Builds the config without providers. The argument order must follow the RepositoryConfig
     * constructor.
     */
    public static RepositoryConfig newInstance(Language store, CoroutineScopeProvider util, i0_2 dispatcher) {
        return new RepositoryConfig(store, util, dispatcher);
    }
}
