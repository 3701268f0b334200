package com.norverex.android.di;

import audio.AudioCommands;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.connection.SocketConnection;
import com.norverex.android.di.Factory;
import dagger.internal.Preconditions;
import inject.Provider;

/**
 * Supplies AudioCommands via AppModule.provideWebSocketProfileService, from a socket connection
 * and a profile state source.
 */
public final class ProfileServiceFactory implements Factory<AudioCommands> {
    private final AppModule module;

    private final Provider connectionProvider;

    private final Provider profileProvider;

    public ProfileServiceFactory(AppModule module, Provider<SocketConnection> connectionProvider, Provider<ProfileStateSource> profileProvider) {
        this.module = module;
        this.connectionProvider = connectionProvider;
        this.profileProvider = profileProvider;
    }

    public static ProfileServiceFactory create(AppModule module, Provider connectionProvider, Provider profileProvider) {
        return new ProfileServiceFactory(module, connectionProvider, profileProvider);
    }

    public static AudioCommands provideProfileService(AppModule instance, SocketConnection socketConnection, ProfileStateSource presence) {
        return Preconditions.f(instance.provideWebSocketProfileService(socketConnection, presence));
    }

    @Override
    public AudioCommands get() {
        // The connection is resolved before the profile source, and both are fetched again on
        // every get().
        return provideProfileService(this.module, (SocketConnection) this.connectionProvider.get(), (ProfileStateSource) this.profileProvider.get());
    }
}
