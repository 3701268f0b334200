/*
 * Supplies a GroupService built by AppModule2.provideGroupController from five dependencies: a
 * SocketConnection, a ProfileStateSource, InfoSheetCallbacks, a Context and a GroupRepo. The
 * constructor keeps one provider for each, and get() resolves all five and passes them through the
 * static provide method, which refuses a null result from the module.
 */
package com.norverex.android.di;

import android.content.Context;

import app.analytics.InfoSheetCallbacks;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.connection.SocketConnection;
import com.norverex.core.controller.group.GroupService;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideGroupControllerFactory implements dagger.internal.Factory<GroupService> {
    private final AppModule2 module;
    private final Provider<SocketConnection> connectionProvider;
    private final Provider<ProfileStateSource> profileProvider;
    private final Provider<InfoSheetCallbacks> chatCacheProvider;
    private final Provider<Context> contextProvider;
    private final Provider<GroupRepo> profileStorageProvider;

    /**
     * The parameter order here must match create and the module call; the five providers are
     * stored unchanged and not called until get().
     */
    public ProvideGroupControllerFactory(AppModule2 module, Provider<SocketConnection> connectionProvider, Provider<ProfileStateSource> profileProvider, Provider<InfoSheetCallbacks> chatCacheProvider, Provider<Context> contextProvider, Provider<GroupRepo> profileStorageProvider) {
        this.module = module;
        this.connectionProvider = connectionProvider;
        this.profileProvider = profileProvider;
        this.chatCacheProvider = chatCacheProvider;
        this.contextProvider = contextProvider;
        this.profileStorageProvider = profileStorageProvider;
    }

    /**
     * Static helper that simply forwards to the constructor.
     */
    public static ProvideGroupControllerFactory create(AppModule2 module, Provider<SocketConnection> connectionProvider, Provider<ProfileStateSource> profileProvider, Provider<InfoSheetCallbacks> chatCacheProvider, Provider<Context> contextProvider, Provider<GroupRepo> profileStorageProvider) {
        return new ProvideGroupControllerFactory(module, connectionProvider, profileProvider, chatCacheProvider, contextProvider, profileStorageProvider);
    }

    /**
     * Arguments are forwarded in the same order to the module; if it returns null,
     * checkNotNullFromProvides throws a NullPointerException.
     */
    public static GroupService provideGroupController(AppModule2 module, SocketConnection socketConnection, ProfileStateSource profileState, InfoSheetCallbacks infoSheetCallbacks, Context context, GroupRepo groupRepo) {
        return Preconditions.checkNotNullFromProvides(module.provideGroupController(socketConnection, profileState, infoSheetCallbacks, context, groupRepo));
    }

    /**
     * Every call asks each provider once, left to right, and builds through the module again; this
     * class holds no GroupService.
     */
    @Override
    public GroupService get() {
        return provideGroupController(module, connectionProvider.get(), profileProvider.get(), chatCacheProvider.get(), contextProvider.get(), profileStorageProvider.get());
    }
}
