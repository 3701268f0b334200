package com.norverex.android.di;

import com.norverex.android.gui.serverselection.ServerEnvironmentMapper;
import com.norverex.android.gui.serverselection.model.ServerSelection;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the ServerEnvironmentMapper over the ServerSelection that the component's server config
 * provider holds; the feature flags repository takes it.
 */
public final class ServerSelectionFactory implements Factory<ServerEnvironmentMapper> {
    private final Provider serverSelectionProvider;

    public ServerSelectionFactory(Provider<ServerSelection> serverSelectionProvider) {
        this.serverSelectionProvider = serverSelectionProvider;
    }

    public static ServerSelectionFactory create(Provider serverSelectionProvider) {
        return new ServerSelectionFactory(serverSelectionProvider);
    }

    @Override
    public ServerEnvironmentMapper get() {
        return new ServerEnvironmentMapper((ServerSelection) this.serverSelectionProvider.get());
    }
}
