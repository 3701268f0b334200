/*
 * Builds a new ChatWallpaperStorage on every get() from a Context and a ProfileStateSource.
 * newInstance lets callers construct one without going through the providers.
 */
package com.norverex.android.storage;

import android.content.Context;

import com.norverex.android.base.profiles.ProfileStateSource;

import javax.inject.Provider;

public final class ProfileStorageFactory implements dagger.internal.Factory<ChatWallpaperStorage> {
    private final Provider context;
    private final Provider profilesProvider;

    public ProfileStorageFactory(Provider<Context> contextProvider, Provider<ProfileStateSource> profileStateSourceProvider) {
        context = contextProvider;
        profilesProvider = profileStateSourceProvider;
    }

    public static ProfileStorageFactory create(Provider contextProvider, Provider profileStateSourceProvider) {
        return new ProfileStorageFactory(contextProvider, profileStateSourceProvider);
    }

    public static ChatWallpaperStorage newInstance(Context context, ProfileStateSource profileStateSource) {
        return new ChatWallpaperStorage(context, profileStateSource);
    }

    @Override
    public ChatWallpaperStorage get() {
        // Both providers are queried on each call, so each instance receives whatever they return
        // at that time.
        return newInstance((Context) context.get(), (ProfileStateSource) profilesProvider.get());
    }
}
