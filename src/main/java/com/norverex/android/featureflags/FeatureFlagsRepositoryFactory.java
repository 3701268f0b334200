/*
 * Builds LaunchDarklyManager instances from five Providers. The constructor or create only stores
 * them, and each get() asks every Provider for a value in turn and passes the results, in
 * parameter order, to newInstance, which calls the LaunchDarklyManager constructor. Nothing is
 * cached, so each get() yields a new manager built from whatever the Providers return at that
 * call.
 */
package com.norverex.android.featureflags;

import android.app.Application;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.android.gui.serverselection.ServerEnvironmentMapper;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class FeatureFlagsRepositoryFactory implements dagger.internal.Factory<LaunchDarklyManager> {
    private final Provider applicationProvider;
    private final Provider profileManagerProvider;
    private final Provider serverSelectionProvider;
    private final Provider utilProvider;
    private final Provider dispatcherProvider;

    /**
     * The field names don't follow the types: profileManagerProvider holds the ProfileStateSource
     * provider, serverSelectionProvider the ServerEnvironmentMapper one and utilProvider the
     * CoroutineScopeProvider one.
     */
    public FeatureFlagsRepositoryFactory(Provider<Application> application, Provider<ProfileStateSource> profileStateSourceProvider, Provider<ServerEnvironmentMapper> serverEnvironmentMapperProvider,Provider<CoroutineScopeProvider> coroutineScopeProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
        this.applicationProvider = application;
        this.profileManagerProvider = profileStateSourceProvider;
        this.serverSelectionProvider= serverEnvironmentMapperProvider;
        this.utilProvider = coroutineScopeProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    /**
     * Takes raw Providers, so a provider of the wrong type is accepted here and fails only with a
     * ClassCastException in get().
     */
    public static FeatureFlagsRepositoryFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5) {
        return new FeatureFlagsRepositoryFactory(provider, provider2, provider3, provider4, provider5);
    }

    /**
     * Usable without any Providers when all five values are already at hand.
     */
    public static LaunchDarklyManager newInstance(Application application, ProfileStateSource profileStateSource, ServerEnvironmentMapper serverEnvironmentMapper, CoroutineScopeProvider coroutineScopeProvider, CoroutineDispatcher coroutineDispatcher) {
        return new LaunchDarklyManager(application, profileStateSource, serverEnvironmentMapper,coroutineScopeProvider, coroutineDispatcher);
    }

    @Override
    public LaunchDarklyManager get() {
        return newInstance((Application) this.applicationProvider.get(), (ProfileStateSource) this.profileManagerProvider.get(), (ServerEnvironmentMapper) this.serverSelectionProvider.get(), (CoroutineScopeProvider) this.utilProvider.get(), (CoroutineDispatcher) this.dispatcherProvider.get());
    }
}
