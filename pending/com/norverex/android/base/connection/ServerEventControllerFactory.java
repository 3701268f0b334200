package com.norverex.android.base.connection;

import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.util.EndpointUrlHolder;
import com.norverex.connection.SocketClient;

import dagger.internal.Factory;

/**
 * Dagger factory. Each get() pulls all three dependencies from their providers and builds a new
 * ServerEventController, which registers itself with the login controller and socket client.
 */
public final class ServerEventControllerFactory implements Factory<ServerEventController> {
    private final q8.a_2<EndpointUrlHolder> endpointUrlHolderProvider;

    private final q8.a_2<LoginController> loginControllerProvider;

    private final q8.a_2<SocketClient> socketClientProvider;

    public ServerEventControllerFactory(q8.a_2<EndpointUrlHolder> endpointUrlHolderProvider, q8.a_2<LoginController> loginControllerProvider, q8.a_2<SocketClient> socketClientProvider) {
        this.endpointUrlHolderProvider = endpointUrlHolderProvider;
        this.loginControllerProvider = loginControllerProvider;
        this.socketClientProvider = socketClientProvider;
    }

    @Override
    public ServerEventController get() {
        return newInstance((EndpointUrlHolder) this.endpointUrlHolderProvider.get(), (LoginController) this.loginControllerProvider.get(), (SocketClient) this.socketClientProvider.get());
    }

    public static ServerEventControllerFactory create(q8.a_2<EndpointUrlHolder> endpointUrlHolderProvider, q8.a_2<LoginController> loginControllerProvider, q8.a_2<SocketClient> socketClientProvider) {
        return new ServerEventControllerFactory(endpointUrlHolderProvider, loginControllerProvider, socketClientProvider);
    }

    /**
     * Each call creates a separate controller with its own hubs and its own listener
     * registrations.
     */
    public static ServerEventController newInstance(EndpointUrlHolder endpointUrlHolder, LoginController loginController, SocketClient socketClient) {
        return new ServerEventController(endpointUrlHolder, loginController, socketClient);
    }
}
