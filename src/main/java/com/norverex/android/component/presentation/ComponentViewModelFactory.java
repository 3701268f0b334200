/*
 * Builds ContactableBottomSheetViewModelImpl objects for dependency injection from seventeen
 * providers stored in fields. create or the constructor stores the providers once. get reads one
 * value from each provider, casts it and passes the values in a fixed order to newInstance, which
 * calls the view model constructor directly. The factory keeps no state besides the providers, and
 * each get produces a separate view model.
 */
package com.norverex.android.component.presentation;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.model.message2.ConversationRepository;
import com.norverex.android.base.model.message2.MessageStore;
import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupAudioRepository;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.base.subscriptions.GroupMemberListRepo;
import com.norverex.core.controller.contactlist.ContactListService;
import com.norverex.core.controller.group.GroupService;

import app.analytics.InfoSheetCallbacks;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Implements Dagger's Factory contract, so get is the entry point the injection graph calls each
 * time it needs this view model.
 */
public final class ComponentViewModelFactory implements dagger.internal.Factory<ContactableBottomSheetViewModelImpl> {

    /**
     * Every provider field is a raw type. The element types exist only in the constructor
     * signature, and get restores them with casts.
     */
    private final Provider applicationProvider;
    private final Provider conversationRepositoryProvider;
    private final Provider messageStoreProvider;
    private final Provider presenceProfileStorageProvider;
    private final Provider groupRepoProvider;
    private final Provider profileStateSourceProvider;
    private final Provider contactListRepoProvider;
    private final Provider blockedListRepoProvider;
    private final Provider groupAudioRepositoryProvider;
    private final Provider groupListRepoProvider;
    private final Provider groupMemberListRepoProvider;
    private final Provider groupServiceProvider;
    private final Provider charmRepoProvider;
    private final Provider contactListServiceProvider;
    private final Provider favoriteManagerProvider;
    /**
     * The only dispatcher among the inputs. It is passed to the view model second to last, just
     * before the info sheet callbacks.
     */
    private final Provider ioDispatcherProvider;
    private final Provider infoSheetCallbacksProvider;

    /**
     * Argument order matches the field order, the create order and the newInstance order. Because
     * most parameters have distinct types, a swap would be rejected at compile time, except in
     * create, which takes raw Providers.
     */
    public ComponentViewModelFactory(Provider<NorverexApplication> applicationProvider, Provider<ConversationRepository> conversationRepositoryProvider, Provider<MessageStore> messageStoreProvider, Provider<PresenceProfileStorage> presenceProfileStorageProvider, Provider<GroupRepo> groupRepoProvider, Provider<ProfileStateSource> profileStateSourceProvider, Provider<ContactListRepo> contactListRepoProvider, Provider<BlockedListRepo> blockedListRepoProvider, Provider<GroupAudioRepository> groupAudioRepositoryProvider, Provider<GroupListRepo> groupListRepoProvider, Provider<GroupMemberListRepo> groupMemberListRepoProvider, Provider<GroupService> groupServiceProvider, Provider<CharmRepo> charmRepoProvider, Provider<ContactListService> contactListServiceProvider, Provider<FavoriteManager> favoriteManagerProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<InfoSheetCallbacks> infoSheetCallbacksProvider) {
        this.applicationProvider = applicationProvider;
        this.conversationRepositoryProvider = conversationRepositoryProvider;
        this.messageStoreProvider = messageStoreProvider;
        this.presenceProfileStorageProvider = presenceProfileStorageProvider;
        this.groupRepoProvider = groupRepoProvider;
        this.profileStateSourceProvider = profileStateSourceProvider;
        this.contactListRepoProvider = contactListRepoProvider;
        this.blockedListRepoProvider = blockedListRepoProvider;
        this.groupAudioRepositoryProvider = groupAudioRepositoryProvider;
        this.groupListRepoProvider = groupListRepoProvider;
        this.groupMemberListRepoProvider = groupMemberListRepoProvider;
        this.groupServiceProvider = groupServiceProvider;
        this.charmRepoProvider = charmRepoProvider;
        this.contactListServiceProvider = contactListServiceProvider;
        this.favoriteManagerProvider = favoriteManagerProvider;
        this.ioDispatcherProvider = ioDispatcherProvider;
        this.infoSheetCallbacksProvider = infoSheetCallbacksProvider;
    }

    public static ComponentViewModelFactory create(Provider applicationProvider, Provider conversationRepositoryProvider, Provider messageStoreProvider, Provider presenceProfileStorageProvider, Provider groupRepoProvider, Provider profileStateSourceProvider, Provider contactListRepoProvider, Provider blockedListRepoProvider, Provider groupAudioRepositoryProvider, Provider groupListRepoProvider, Provider groupMemberListRepoProvider, Provider groupServiceProvider, Provider charmRepoProvider, Provider contactListServiceProvider, Provider favoriteManagerProvider, Provider ioDispatcherProvider, Provider infoSheetCallbacksProvider) {
        // Forwards the seventeen raw providers unchanged. No provider is called here, so failures
        // inside a binding appear only on the first get.
        return new ComponentViewModelFactory(applicationProvider, conversationRepositoryProvider, messageStoreProvider, presenceProfileStorageProvider, groupRepoProvider, profileStateSourceProvider, contactListRepoProvider, blockedListRepoProvider, groupAudioRepositoryProvider, groupListRepoProvider, groupMemberListRepoProvider, groupServiceProvider, charmRepoProvider, contactListServiceProvider, favoriteManagerProvider, ioDispatcherProvider, infoSheetCallbacksProvider);
    }

    public static ContactableBottomSheetViewModelImpl newInstance(NorverexApplication application, ConversationRepository conversationRepository, MessageStore messageStore, PresenceProfileStorage presenceProfileStorage, GroupRepo groupRepo, ProfileStateSource profileStateSource, ContactListRepo contactListRepo, BlockedListRepo blockedListRepo, GroupAudioRepository groupAudioRepository, GroupListRepo groupListRepo, GroupMemberListRepo groupMemberListRepo, GroupService groupService, CharmRepo charmRepo, ContactListService contactListService, FavoriteManager favoriteManager, CoroutineDispatcher ioDispatcher, InfoSheetCallbacks infoSheetCallbacks) {
        // Calls the view model constructor directly, with no null checks or caching. Whatever the
        // caller passes, including null, reaches the constructor as is.
        return new ContactableBottomSheetViewModelImpl(application, conversationRepository, messageStore, presenceProfileStorage, groupRepo, profileStateSource, contactListRepo, blockedListRepo, groupAudioRepository, groupListRepo, groupMemberListRepo, groupService, charmRepo, contactListService, favoriteManager, ioDispatcher, infoSheetCallbacks);
    }

    @Override
    public ContactableBottomSheetViewModelImpl get() {
        // Calls each provider once per get, in field order from application to infoSheetCallbacks.
        // A provider returning the wrong type fails its cast with ClassCastException, and a
        // provider that throws stops the call before the later providers run, so no view model is
        // returned in either case.
        return newInstance((NorverexApplication) this.applicationProvider.get(), (ConversationRepository) this.conversationRepositoryProvider.get(), (MessageStore) this.messageStoreProvider.get(), (PresenceProfileStorage) this.presenceProfileStorageProvider.get(), (GroupRepo) this.groupRepoProvider.get(), (ProfileStateSource) this.profileStateSourceProvider.get(), (ContactListRepo) this.contactListRepoProvider.get(), (BlockedListRepo) this.blockedListRepoProvider.get(), (GroupAudioRepository) this.groupAudioRepositoryProvider.get(), (GroupListRepo) this.groupListRepoProvider.get(), (GroupMemberListRepo) this.groupMemberListRepoProvider.get(), (GroupService) this.groupServiceProvider.get(), (CharmRepo) this.charmRepoProvider.get(), (ContactListService) this.contactListServiceProvider.get(), (FavoriteManager) this.favoriteManagerProvider.get(), (CoroutineDispatcher) this.ioDispatcherProvider.get(), (InfoSheetCallbacks) this.infoSheetCallbacksProvider.get());
    }
}
