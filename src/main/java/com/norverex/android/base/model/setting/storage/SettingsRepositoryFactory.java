/*
 * Builds UserPreferencesImpl objects for Dagger from five providers: the Application, a
 * ProfileStateSource, the UserPreferencesDatabase, a CoroutineScopeProvider and a
 * CoroutineDispatcher. Each get() reads every provider once and passes the values in that order to
 * newInstance, which calls the UserPreferencesImpl constructor. create() only wraps the providers
 * in a new factory and resolves none of them.
 */
package com.norverex.android.base.model.setting.storage;

import android.app.Application;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;
import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SettingsRepositoryFactory implements Factory<UserPreferencesImpl> {
    private final Provider<Application> applicationProvider;

    private final Provider<ProfileStateSource> profileProvider;

    private final Provider<UserPreferencesDatabase> databaseProvider;

    private final Provider<CoroutineScopeProvider> utilProvider;

    private final Provider<CoroutineDispatcher> dispatcherProvider;

    public SettingsRepositoryFactory(Provider<Application> applicationProvider, Provider<ProfileStateSource> profileProvider, Provider<UserPreferencesDatabase> databaseProvider, Provider<CoroutineScopeProvider> utilProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
        this.applicationProvider = applicationProvider;
        this.profileProvider = profileProvider;
        this.databaseProvider = databaseProvider;
        this.utilProvider = utilProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public UserPreferencesImpl get() {
        // Nothing is cached, so two get() calls give two UserPreferencesImpl objects that share a
        // database or dispatcher only if their providers return the same one.
        return newInstance(applicationProvider.get(), profileProvider.get(), databaseProvider.get(), utilProvider.get(), dispatcherProvider.get());
    }

    public static SettingsRepositoryFactory create(Provider<Application> applicationProvider, Provider<ProfileStateSource> profileProvider, Provider<UserPreferencesDatabase> databaseProvider, Provider<CoroutineScopeProvider> utilProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
        return new SettingsRepositoryFactory(applicationProvider, profileProvider, databaseProvider, utilProvider, dispatcherProvider);
    }

    /**
     * Static so that a caller already holding the five values can build the object without a
     * factory; a change to the constructor's parameter order needs the same change here and in
     * get().
     */
    public static UserPreferencesImpl newInstance(Application application, ProfileStateSource profile, UserPreferencesDatabase database, CoroutineScopeProvider util, CoroutineDispatcher dispatcher) {
        return new UserPreferencesImpl(application, profile, database, util, dispatcher);
    }
}
