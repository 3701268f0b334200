/*
 * Builds AccountSettingsImpl objects for Dagger, which calls get each time one is needed. get
 * reads all four providers and passes their values to newInstance in the constructor's order:
 * socket client, scope provider, dispatcher, profile source. Whether results are shared depends on
 * the providers, not on this class.
 */
package com.norverex.android.preferences;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.connection.SocketClient;

import dagger.internal.Factory;
import kotlinx.coroutines.CoroutineDispatcher;

public final class ChatSettingsFactory implements Factory<AccountSettingsImpl> {
    private final javax.inject.Provider connectionProvider;
    private final javax.inject.Provider profileProvider;
    private final javax.inject.Provider scopeProvider;
    private final javax.inject.Provider settingsProvider;

    public ChatSettingsFactory(javax.inject.Provider<SocketClient> provider, javax.inject.Provider<CoroutineScopeProvider> provider2, javax.inject.Provider<CoroutineDispatcher> provider3, javax.inject.Provider<ProfileStateSource> provider4) {
        this.connectionProvider = provider;
        // The fields do not follow the parameter order: the CoroutineScopeProvider provider is
        // kept in settingsProvider and the dispatcher provider in scopeProvider, and get casts
        // each back by its type.
        this.settingsProvider = provider2;
        this.scopeProvider = provider3;
        this.profileProvider = provider4;
    }

    /**
     * Takes raw providers, so the casts in get are what check the types at run time.
     */
    public static ChatSettingsFactory create(javax.inject.Provider provider, javax.inject.Provider provider2, javax.inject.Provider provider3, javax.inject.Provider provider4) {
        return new ChatSettingsFactory(provider, provider2, provider3, provider4);
    }

    public static AccountSettingsImpl newInstance(SocketClient socketClient, CoroutineScopeProvider coroutineScopeProvider, CoroutineDispatcher coroutineDispatcher, ProfileStateSource profileStateSource) {
        return new AccountSettingsImpl(socketClient, coroutineScopeProvider, coroutineDispatcher, profileStateSource);
    }

    @Override
    public AccountSettingsImpl get() {
        return newInstance((SocketClient) this.connectionProvider.get(), (CoroutineScopeProvider) this.settingsProvider.get(), (CoroutineDispatcher) this.scopeProvider.get(), (ProfileStateSource) this.profileProvider.get());
    }
}
