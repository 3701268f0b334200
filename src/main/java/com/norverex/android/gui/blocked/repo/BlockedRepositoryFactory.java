/*
 * Builds BlockedListViewRepo from eight providers: group audio, profile state, blocked list,
 * contact list, presence profiles, charms, favorites and a coroutine dispatcher. The constructor
 * and create store the providers. get() resolves all eight in one pass and hands them to
 * newInstance, which creates a new repository. One argument order runs through the constructor,
 * create, newInstance and get, and the repository receives its arguments strictly by position.
 */
package com.norverex.android.gui.blocked.repo;

import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupAudioRepository;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.ContactListRepo;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class BlockedRepositoryFactory implements Factory<BlockedListViewRepo> {
    /**
     * Holds the GroupAudioRepository provider from the storage argument; it comes first in every
     * call.
     */
    private final Provider<GroupAudioRepository> profileStore;

    /**
     * Holds the ProfileStateSource provider passed as socialClient; it is second in every call.
     */
    private final Provider<ProfileStateSource> profileManager;

    /**
     * Holds the BlockedListRepo provider from the argument named client.
     */
    private final Provider<BlockedListRepo> subscriptionManager;

    /**
     * Holds the ContactListRepo provider from the argument named channel.
     */
    private final Provider<ContactListRepo> subscriptionSettings;

    /**
     * Holds the PresenceProfileStorage provider from the argument named store.
     */
    private final Provider<PresenceProfileStorage> profileRepository;

    /**
     * Holds the CharmRepo provider from the argument named storage2.
     */
    private final Provider<CharmRepo> charmStorage;

    /**
     * Holds the FavoriteManager provider from the argument named manager, seventh in order.
     */
    private final Provider<FavoriteManager> favoritesManager;

    /**
     * Holds a CoroutineDispatcher provider rather than a scope; its value is the last argument to
     * BlockedListViewRepo.
     */
    private final Provider<CoroutineDispatcher> coroutineScope;

    public BlockedRepositoryFactory(Provider<GroupAudioRepository> storage,
                                    Provider<ProfileStateSource> socialClient,
                                    Provider<BlockedListRepo> client,
                                    Provider<ContactListRepo> channel,
                                    Provider<PresenceProfileStorage> store,
                                    Provider<CharmRepo> storage2,
                                    Provider<FavoriteManager> manager,
                                    Provider<CoroutineDispatcher> dispatcher) {
        profileStore = storage;
        profileManager = socialClient;
        subscriptionManager = client;
        subscriptionSettings = channel;
        profileRepository = store;
        charmStorage = storage2;
        favoritesManager = manager;
        coroutineScope = dispatcher;
    }

    public static BlockedRepositoryFactory create(Provider<GroupAudioRepository> groupAudioStore,
                                                  Provider<ProfileStateSource> profileManager,
                                                  Provider<BlockedListRepo> subscriptionManager,
                                                  Provider<ContactListRepo> subscriptionSettings,
                                                  Provider<PresenceProfileStorage> profileStore,
                                                  Provider<CharmRepo> charmStorage,
                                                  Provider<FavoriteManager> favoriteManager,
                                                  Provider<CoroutineDispatcher> scope) {
        // The eight parameter types all differ, so swapping two arguments here fails to compile
        // unless one type is assignable to the other.
        return new BlockedRepositoryFactory(
                groupAudioStore, profileManager, subscriptionManager, subscriptionSettings,
                profileStore, charmStorage, favoriteManager, scope
        );
    }

    public static BlockedListViewRepo newInstance(GroupAudioRepository groupAudioStore,
                                                  ProfileStateSource profileSource,
                                                  BlockedListRepo subscriptionManager,
                                                  ContactListRepo subscriptionSettings,
                                                  PresenceProfileStorage profileStore,
                                                  CharmRepo charmStorage,
                                                  FavoriteManager favoriteManager,
                                                  CoroutineDispatcher contextProvider) {
        // The repository constructor takes the values in the same order newInstance receives them,
        // with nothing dropped or reordered.
        return new BlockedListViewRepo(
                groupAudioStore,
                profileSource,
                subscriptionManager,
                subscriptionSettings,
                profileStore,
                charmStorage,
                favoriteManager,
                contextProvider
        );
    }

    @Override
    public BlockedListViewRepo get() {
        // Resolves the providers in field order at call time, and every call produces a new
        // repository.
        return newInstance(
                profileStore.get(), profileManager.get(), subscriptionManager.get(), subscriptionSettings.get(),
                profileRepository.get(), charmStorage.get(), favoritesManager.get(), coroutineScope.get()
        );
    }
}
