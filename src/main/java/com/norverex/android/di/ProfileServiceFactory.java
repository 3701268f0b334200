/*
 * Builds AudioCommands by passing a SocketConnection and a ProfileStateSource to
 * AppModule2.provideWebSocketProfileService. Both come from providers that are queried again on
 * each get(), and this factory keeps no state besides them and the module.
 */
package com.norverex.android.di;

import audio.AudioCommands;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.connection.SocketConnection;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies AudioCommands via AppModule2.provideWebSocketProfileService, from a socket connection
 * and a profile state source.
 */
public final class ProfileServiceFactory implements Factory<AudioCommands> {
    private final AppModule2 module;

    private final Provider connectionProvider;

    /**
     * This provider supplies the ProfileStateSource that the static method receives as presence.
     */
    private final Provider profileProvider;

    public ProfileServiceFactory(AppModule2 module, Provider<SocketConnection> connectionProvider, Provider<ProfileStateSource> profileProvider) {
        this.module = module;
        this.connectionProvider = connectionProvider;
        this.profileProvider = profileProvider;
    }

    public static ProfileServiceFactory create(AppModule2 module, Provider connectionProvider, Provider profileProvider) {
        return new ProfileServiceFactory(module, connectionProvider, profileProvider);
    }

    /**
     * A null AudioCommands from the module makes checkNotNullFromProvides throw
     * NullPointerException.
     */
    public static AudioCommands provideProfileService(AppModule2 instance, SocketConnection socketConnection, ProfileStateSource presence) {
        return Preconditions.checkNotNullFromProvides(instance.provideWebSocketProfileService(socketConnection, presence));
    }

    @Override
    public AudioCommands get() {
        // The connection is fetched before the profile source on every call.
        return provideProfileService(this.module, (SocketConnection) this.connectionProvider.get(), (ProfileStateSource) this.profileProvider.get());
    }
}
