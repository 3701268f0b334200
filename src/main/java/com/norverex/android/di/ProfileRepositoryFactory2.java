/*
 * Builds a GroupAudioRepository from four dependencies: server events, a socket connection, login
 * state and info sheet callbacks. All four are pulled from providers on every get() and passed to
 * ApplicationModule.provideProfilePresenceStore. The provider field names, the parameter names and
 * the module method name do not line up with the returned type, so the casts in get() are the
 * reliable guide to what each field holds.
 */
package com.norverex.android.di;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.profiles.storage.GroupAudioRepository;
import com.norverex.connection.SocketConnection;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.analytics.InfoSheetCallbacks;
import javax.inject.Provider;

public final class ProfileRepositoryFactory2 implements Factory<GroupAudioRepository> {
    private final ApplicationModule module;

    /**
     * Despite the name, this provider supplies a ServerEventController.
     */
    private final Provider connectionStateProvider;

    /**
     * This provider supplies the SocketConnection.
     */
    private final Provider connectionProvider;

    private final Provider loginProvider;

    /**
     * Despite the name, this provider supplies InfoSheetCallbacks.
     */
    private final Provider preferenceProvider;

    /**
     * The constructor order, server events then connection, differs from
     * NewsfeedRepositoryFactory's, which takes the connection first. Callers must follow this
     * class's order.
     */
    public ProfileRepositoryFactory2(ApplicationModule module, Provider<ServerEventController> connectionStateProvider, Provider<SocketConnection> connectionProvider, Provider<LoginController> loginProvider, Provider<InfoSheetCallbacks> preferenceProvider) {
        this.module = module;
        this.connectionStateProvider = connectionStateProvider;
        this.connectionProvider = connectionProvider;
        this.loginProvider = loginProvider;
        this.preferenceProvider = preferenceProvider;
    }

    public static ProfileRepositoryFactory2 create(ApplicationModule module, Provider connectionStateProvider, Provider connectionProvider, Provider loginProvider, Provider preferenceProvider) {
        return new ProfileRepositoryFactory2(module, connectionStateProvider, connectionProvider, loginProvider, preferenceProvider);
    }

    /**
     * This delegates to provideProfilePresenceStore, not to a method named after profiles or
     * audio. A null result raises NullPointerException.
     */
    public static GroupAudioRepository provideProfileRepository(ApplicationModule instance, ServerEventController connectionState, SocketConnection connection, LoginController loginController, InfoSheetCallbacks preference) {
        return Preconditions.checkNotNullFromProvides(instance.provideProfilePresenceStore(connectionState, connection, loginController, preference));
    }

    @Override
    public GroupAudioRepository get() {
        // The providers are called in order: server events, connection, login, then callbacks.
        // None of the results is kept after the call.
        return provideProfileRepository(this.module, (ServerEventController) this.connectionStateProvider.get(),(SocketConnection) this.connectionProvider.get(), (LoginController) this.loginProvider.get(), (InfoSheetCallbacks) this.preferenceProvider.get());
    }
}
