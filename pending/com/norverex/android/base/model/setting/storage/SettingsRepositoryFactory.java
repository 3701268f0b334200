package com.norverex.android.base.model.setting.storage;

import android.app.Application;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;
import kotlinx.coroutines.i0_2;

import q8.a_2;

/**
 * Each get() asks all five providers once and builds a new UserPreferencesImpl.
 */
public final class SettingsRepositoryFactory implements Factory<UserPreferencesImpl> {
    private final a_2<Application> applicationProvider;

    private final a_2<ProfileStateSource> profileProvider;

    private final a_2<UserPreferencesDatabase> databaseProvider;

    private final a_2<CoroutineScopeProvider> utilProvider;

    private final a_2<i0_2> dispatcherProvider;

    public SettingsRepositoryFactory(a_2<Application> applicationProvider, a_2<ProfileStateSource> profileProvider, a_2<UserPreferencesDatabase> databaseProvider, a_2<CoroutineScopeProvider> utilProvider, a_2<i0_2> dispatcherProvider) {
        this.applicationProvider = applicationProvider;
        this.profileProvider = profileProvider;
        this.databaseProvider = databaseProvider;
        this.utilProvider = utilProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public UserPreferencesImpl get() {
        // All five arguments have distinct types, so a reordering fails to compile instead of
        // mixing values.
        return newInstance(applicationProvider.get(), profileProvider.get(), databaseProvider.get(), utilProvider.get(), dispatcherProvider.get());
    }

    public static SettingsRepositoryFactory create(a_2<Application> applicationProvider, a_2<ProfileStateSource> profileProvider, a_2<UserPreferencesDatabase> databaseProvider, a_2<CoroutineScopeProvider> utilProvider, a_2<i0_2> dispatcherProvider) {
        return new SettingsRepositoryFactory(applicationProvider, profileProvider, databaseProvider, utilProvider, dispatcherProvider);
    }

    /**
     * Builds the instance without providers. The arguments follow the constructor order:
     * application, profile, database, util, dispatcher.
     */
    public static UserPreferencesImpl newInstance(Application application, ProfileStateSource profile, UserPreferencesDatabase database, CoroutineScopeProvider util, i0_2 dispatcher) {
        return new UserPreferencesImpl(application, profile, database, util, dispatcher);
    }
}
