/*
 * Builds RepositoryConfig objects for Dagger from three providers: a PreferenceStore, a
 * CoroutineScopeProvider and a CoroutineDispatcher. get() asks each provider afresh and passes the
 * values to newInstance, which calls the constructor directly; create() returns a new factory on
 * each call.
 */
package com.norverex.android.base.model.repo.v2;

import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;
import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class RepositoryFactory implements Factory<RepositoryConfig> {
    private final Provider<PreferenceStore> storeProvider;

    private final Provider<CoroutineScopeProvider> utilProvider;

    private final Provider<CoroutineDispatcher> dispatcherProvider;

    public RepositoryFactory(Provider<PreferenceStore> storeProvider, Provider<CoroutineScopeProvider> utilProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
        this.storeProvider = storeProvider;
        this.utilProvider = utilProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public RepositoryConfig get() {
        // The providers are read in constructor order on every call, so sharing depends on them:
        // with DefaultInstanceFactory as storeProvider, each RepositoryConfig gets its own
        // PreferenceStore.
        return newInstance(storeProvider.get(), utilProvider.get(), dispatcherProvider.get());
    }

    public static RepositoryFactory create(Provider<PreferenceStore> storeProvider, Provider<CoroutineScopeProvider> utilProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
        return new RepositoryFactory(storeProvider, utilProvider, dispatcherProvider);
    }

    public static RepositoryConfig newInstance(PreferenceStore store, CoroutineScopeProvider util, CoroutineDispatcher dispatcher) {
        return new RepositoryConfig(store, util, dispatcher);
    }
}
