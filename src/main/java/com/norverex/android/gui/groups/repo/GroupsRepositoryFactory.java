/*
 * Builds a GroupsRepoImpl from nine dependencies: the application, group and audio repositories,
 * profile state, the group list, favorites, charm storage, a data store and a coroutine
 * dispatcher. The typed constructor stores each provider in a raw field. get() pulls all nine,
 * casts them in constructor order and passes them to newInstance. Since create() takes raw
 * providers, it is the cast in get() that enforces the types.
 */
package com.norverex.android.gui.groups.repo;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupAudioRepository;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.datastore.GroupDataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class GroupsRepositoryFactory implements Factory<GroupsRepoImpl> {
    private final Provider applicationProvider;

    private final Provider profileStorageProvider;

    /**
     * Holds the ProfileStateSource; subscriptionsProvider holds the GroupListRepo and
     * charmStorageProvider the CharmRepo.
     */
    private final Provider profilesProvider;

    private final Provider subscriptionsProvider;

    private final Provider storageProvider;

    private final Provider favoritesProvider;

    private final Provider charmStorageProvider;

    private final Provider datastoreProvider;

    /**
     * Supplies the CoroutineDispatcher handed to GroupsRepoImpl; this factory only passes it along
     * and does not choose a dispatcher itself.
     */
    private final Provider dispatcherProvider;

    /**
     * Names and types differ. profileStorageProvider holds the GroupAudioRepository,
     * storageProvider the GroupRepo, datastoreProvider the GroupDataStore and dispatcherProvider
     * an CoroutineDispatcher. Passing them in the wrong slots compiles through create() but fails when cast.
     */
    public GroupsRepositoryFactory(Provider<NorverexApplication> provider, Provider<GroupAudioRepository> provider2, Provider<ProfileStateSource> provider3, Provider<GroupListRepo> provider4, Provider<GroupRepo> provider5, Provider<FavoriteManager> provider6, Provider<CharmRepo> provider7, Provider<GroupDataStore> provider8, Provider<CoroutineDispatcher> provider9) {
        this.applicationProvider = provider;
        this.profileStorageProvider = provider2;
        this.profilesProvider = provider3;
        this.subscriptionsProvider = provider4;
        this.storageProvider = provider5;
        this.favoritesProvider = provider6;
        this.charmStorageProvider = provider7;
        this.datastoreProvider = provider8;
        this.dispatcherProvider = provider9;
    }

    public static GroupsRepositoryFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6, Provider provider7, Provider provider8, Provider provider9) {
        return new GroupsRepositoryFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9);
    }

    /**
     * Takes already resolved values and does no casting; the argument order mirrors the
     * constructor, with the GroupAudioRepository second and the GroupRepo fifth.
     */
    public static GroupsRepoImpl newInstance(NorverexApplication norverexApplication, GroupAudioRepository groupAudioRepository, ProfileStateSource profileStateSource, GroupListRepo groupListRepo, GroupRepo groupRepo, FavoriteManager favoriteManager, CharmRepo charmRepo, GroupDataStore groupDataStore, CoroutineDispatcher coroutineDispatcher) {
        return new GroupsRepoImpl(norverexApplication, groupAudioRepository, profileStateSource, groupListRepo, groupRepo, favoriteManager, charmRepo, groupDataStore, coroutineDispatcher);
    }

    @Override // inject.Provider
    public GroupsRepoImpl get() {
        // Each call fetches all nine values and builds a new repository, so every call yields a
        // distinct GroupsRepoImpl even when the providers return shared dependencies.
        return newInstance((NorverexApplication) this.applicationProvider.get(), (GroupAudioRepository) this.profileStorageProvider.get(), (ProfileStateSource) this.profilesProvider.get(), (GroupListRepo) this.subscriptionsProvider.get(), (GroupRepo) this.storageProvider.get(), (FavoriteManager) this.favoritesProvider.get(), (CharmRepo) this.charmStorageProvider.get(), (GroupDataStore) this.datastoreProvider.get(), (CoroutineDispatcher) this.dispatcherProvider.get());
    }
}
