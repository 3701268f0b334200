/*
 * A Dagger Factory that builds ServerEventController instances from three providers, one for each
 * constructor dependency. get resolves all three providers and hands them to newInstance, which
 * calls the constructor directly. create only wraps the providers and builds nothing yet.
 */
package com.norverex.android.base.connection;

import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.util.EndpointUrlHolder;
import com.norverex.connection.SocketClient;

import dagger.internal.Factory;

public final class ServerEventControllerFactory implements Factory<ServerEventController> {
    private final javax.inject.Provider<EndpointUrlHolder> endpointUrlHolderProvider;

    private final javax.inject.Provider<LoginController> loginControllerProvider;

    private final javax.inject.Provider<SocketClient> socketClientProvider;

    public ServerEventControllerFactory(javax.inject.Provider<EndpointUrlHolder> endpointUrlHolderProvider, javax.inject.Provider<LoginController> loginControllerProvider, javax.inject.Provider<SocketClient> socketClientProvider) {
        this.endpointUrlHolderProvider = endpointUrlHolderProvider;
        this.loginControllerProvider = loginControllerProvider;
        this.socketClientProvider = socketClientProvider;
    }

    @Override
    public ServerEventController get() {
        // Every call builds a new controller, and each one registers itself with the login
        // controller and the socket client, so repeated calls add more subscribed controllers.
        return newInstance(this.endpointUrlHolderProvider.get(), this.loginControllerProvider.get(), this.socketClientProvider.get());
    }

    public static ServerEventControllerFactory create(javax.inject.Provider<EndpointUrlHolder> endpointUrlHolderProvider, javax.inject.Provider<LoginController> loginControllerProvider, javax.inject.Provider<SocketClient> socketClientProvider) {
        return new ServerEventControllerFactory(endpointUrlHolderProvider, loginControllerProvider, socketClientProvider);
    }

    /**
     * Skips the providers, but the constructor's listener registrations still happen.
     */
    public static ServerEventController newInstance(EndpointUrlHolder endpointUrlHolder, LoginController loginController, SocketClient socketClient) {
        return new ServerEventController(endpointUrlHolder, loginController, socketClient);
    }
}
