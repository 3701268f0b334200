package com.norverex.android.featureflags;

import android.app.Application;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.android.gui.serverselection.ServerEnvironmentMapper;

import kotlinx.coroutines.i0_2;

import q8.a_2;

/**
 * Produces a LaunchDarklyManager. Field names differ from their contents: profileManagerProvider
 * holds the ProfileStateSource, serverSelectionProvider the ServerEnvironmentMapper, and
 * utilProvider the CoroutineScopeProvider.
 */
public final class FeatureFlagsRepositoryFactory implements dagger.internal.Factory<LaunchDarklyManager> {
    private final a_2 applicationProvider;
    private final a_2 profileManagerProvider;
    private final a_2 serverSelectionProvider;
    private final a_2 utilProvider;
    private final a_2 dispatcherProvider;

    public FeatureFlagsRepositoryFactory(a_2<Application> application, a_2<ProfileStateSource> profileStateSourceProvider, a_2<ServerEnvironmentMapper> serverEnvironmentMapperProvider,a_2<CoroutineScopeProvider> coroutineScopeProvider, a_2<i0_2> dispatcherProvider) {
        this.applicationProvider = application;
        this.profileManagerProvider = profileStateSourceProvider;
        this.serverSelectionProvider= serverEnvironmentMapperProvider;
        this.utilProvider = coroutineScopeProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    public static FeatureFlagsRepositoryFactory create(a_2 provider, a_2 provider2, a_2 provider3, a_2 provider4, a_2 provider5) {
        return new FeatureFlagsRepositoryFactory(provider, provider2, provider3, provider4, provider5);
    }

    /**
     * Argument order must match the LaunchDarklyManager constructor exactly.
     */
    public static LaunchDarklyManager newInstance(Application application, ProfileStateSource profileStateSource, ServerEnvironmentMapper serverEnvironmentMapper, CoroutineScopeProvider coroutineScopeProvider, i0_2 coroutineDispatcher) {
        return new LaunchDarklyManager(application, profileStateSource, serverEnvironmentMapper,coroutineScopeProvider, coroutineDispatcher);
    }

    @Override
    public LaunchDarklyManager get() {
        // Each get() pulls all five values afresh and builds a new manager.
        return newInstance((Application) this.applicationProvider.get(), (ProfileStateSource) this.profileManagerProvider.get(), (ServerEnvironmentMapper) this.serverSelectionProvider.get(), (CoroutineScopeProvider) this.utilProvider.get(), (i0_2) this.dispatcherProvider.get());
    }
}
