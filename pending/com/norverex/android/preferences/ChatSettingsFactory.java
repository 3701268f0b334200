package com.norverex.android.preferences;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.connection.SocketClient;

import dagger.internal.Factory;
import kotlinx.coroutines.i0_2;

/**
 * Dagger factory for AccountSettingsImpl. Each get() reads all four providers and builds a new
 * instance.
 */
public final class ChatSettingsFactory implements Factory<AccountSettingsImpl> {
    private final q8.a_2 connectionProvider;
    private final q8.a_2 profileProvider;
    private final q8.a_2 scopeProvider;
    private final q8.a_2 settingsProvider;

    public ChatSettingsFactory(q8.a_2<SocketClient> provider, q8.a_2<CoroutineScopeProvider> provider2, q8.a_2<i0_2> provider3, q8.a_2<ProfileStateSource> provider4) {
        this.connectionProvider = provider;
        this.settingsProvider = provider2;
        this.scopeProvider = provider3;
        this.profileProvider = provider4;
    }

    public static ChatSettingsFactory create(q8.a_2 provider, q8.a_2 provider2, q8.a_2 provider3, q8.a_2 provider4) {
        return new ChatSettingsFactory(provider, provider2, provider3, provider4);
    }

    /**
     * Arguments go in the AccountSettingsImpl constructor's order: socket client, scope provider,
     * dispatcher, profile source.
     */
    public static AccountSettingsImpl newInstance(SocketClient socketClient, CoroutineScopeProvider coroutineScopeProvider, i0_2 coroutineDispatcher, ProfileStateSource profileStateSource) {
        return new AccountSettingsImpl(socketClient, coroutineScopeProvider, coroutineDispatcher, profileStateSource);
    }

    @Override
    public AccountSettingsImpl get() {
        return newInstance((SocketClient) this.connectionProvider.get(), (CoroutineScopeProvider) this.settingsProvider.get(), (i0_2) this.scopeProvider.get(), (ProfileStateSource) this.profileProvider.get());
    }
}
