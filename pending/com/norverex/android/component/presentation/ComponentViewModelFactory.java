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

import kotlinx.coroutines.i0_2;

/**
 * Builds ContactableBottomSheetViewModelImpl instances from seventeen providers, one for each
 * constructor argument, in constructor order.
 */
public final class ComponentViewModelFactory implements dagger.internal.e_2<ContactableBottomSheetViewModelImpl> {

    private final q8.a_2 applicationProvider;
    private final q8.a_2 conversationRepositoryProvider;
    private final q8.a_2 messageStoreProvider;
    private final q8.a_2 presenceProfileStorageProvider;
    private final q8.a_2 groupRepoProvider;
    private final q8.a_2 profileStateSourceProvider;
    private final q8.a_2 contactListRepoProvider;
    private final q8.a_2 blockedListRepoProvider;
    private final q8.a_2 groupAudioRepositoryProvider;
    private final q8.a_2 groupListRepoProvider;
    private final q8.a_2 groupMemberListRepoProvider;
    private final q8.a_2 groupServiceProvider;
    private final q8.a_2 charmRepoProvider;
    private final q8.a_2 contactListServiceProvider;
    private final q8.a_2 favoriteManagerProvider;
    private final q8.a_2 ioDispatcherProvider;
    private final q8.a_2 infoSheetCallbacksProvider;

    /**
     * The parameter order here, in create, in newInstance and in the view model's constructor must
     * match exactly. Most element types differ, but create's untyped signature accepts any
     * provider in any slot. A misplaced provider therefore compiles and fails only when get()
     * casts its value.
     */
    public ComponentViewModelFactory(q8.a_2<NorverexApplication> applicationProvider, q8.a_2<ConversationRepository> conversationRepositoryProvider, q8.a_2<MessageStore> messageStoreProvider, q8.a_2<PresenceProfileStorage> presenceProfileStorageProvider, q8.a_2<GroupRepo> groupRepoProvider, q8.a_2<ProfileStateSource> profileStateSourceProvider, q8.a_2<ContactListRepo> contactListRepoProvider, q8.a_2<BlockedListRepo> blockedListRepoProvider, q8.a_2<GroupAudioRepository> groupAudioRepositoryProvider, q8.a_2<GroupListRepo> groupListRepoProvider, q8.a_2<GroupMemberListRepo> groupMemberListRepoProvider, q8.a_2<GroupService> groupServiceProvider, q8.a_2<CharmRepo> charmRepoProvider, q8.a_2<ContactListService> contactListServiceProvider, q8.a_2<FavoriteManager> favoriteManagerProvider, q8.a_2<i0_2> ioDispatcherProvider, q8.a_2<InfoSheetCallbacks> infoSheetCallbacksProvider) {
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

    /**
     * Takes raw providers, so the element types are first checked by the casts in get().
     */
    public static ComponentViewModelFactory create(q8.a_2 applicationProvider, q8.a_2 conversationRepositoryProvider, q8.a_2 messageStoreProvider, q8.a_2 presenceProfileStorageProvider, q8.a_2 groupRepoProvider, q8.a_2 profileStateSourceProvider, q8.a_2 contactListRepoProvider, q8.a_2 blockedListRepoProvider, q8.a_2 groupAudioRepositoryProvider, q8.a_2 groupListRepoProvider, q8.a_2 groupMemberListRepoProvider, q8.a_2 groupServiceProvider, q8.a_2 charmRepoProvider, q8.a_2 contactListServiceProvider, q8.a_2 favoriteManagerProvider, q8.a_2 ioDispatcherProvider, q8.a_2 infoSheetCallbacksProvider) {
        return new ComponentViewModelFactory(applicationProvider, conversationRepositoryProvider, messageStoreProvider, presenceProfileStorageProvider, groupRepoProvider, profileStateSourceProvider, contactListRepoProvider, blockedListRepoProvider, groupAudioRepositoryProvider, groupListRepoProvider, groupMemberListRepoProvider, groupServiceProvider, charmRepoProvider, contactListServiceProvider, favoriteManagerProvider, ioDispatcherProvider, infoSheetCallbacksProvider);
    }

    /**
     * Passes every argument on unchanged and in the same order. No null checks happen here, so
     * nulls reach the constructor as they are.
     */
    public static ContactableBottomSheetViewModelImpl newInstance(NorverexApplication application, ConversationRepository conversationRepository, MessageStore messageStore, PresenceProfileStorage presenceProfileStorage, GroupRepo groupRepo, ProfileStateSource profileStateSource, ContactListRepo contactListRepo, BlockedListRepo blockedListRepo, GroupAudioRepository groupAudioRepository, GroupListRepo groupListRepo, GroupMemberListRepo groupMemberListRepo, GroupService groupService, CharmRepo charmRepo, ContactListService contactListService, FavoriteManager favoriteManager, i0_2 ioDispatcher, InfoSheetCallbacks infoSheetCallbacks) {
        return new ContactableBottomSheetViewModelImpl(application, conversationRepository, messageStore, presenceProfileStorage, groupRepo, profileStateSource, contactListRepo, blockedListRepo, groupAudioRepository, groupListRepo, groupMemberListRepo, groupService, charmRepo, contactListService, favoriteManager, ioDispatcher, infoSheetCallbacks);
    }

    /**
     * All seventeen providers are asked again on every call, in field declaration order, and a new
     * view model is constructed each time. A provider returning the wrong type fails with
     * ClassCastException at its cast. Any exception from a provider propagates, and no view model
     * is built.
     */
    @Override
    public ContactableBottomSheetViewModelImpl get() {
        return newInstance((NorverexApplication) this.applicationProvider.get(), (ConversationRepository) this.conversationRepositoryProvider.get(), (MessageStore) this.messageStoreProvider.get(), (PresenceProfileStorage) this.presenceProfileStorageProvider.get(), (GroupRepo) this.groupRepoProvider.get(), (ProfileStateSource) this.profileStateSourceProvider.get(), (ContactListRepo) this.contactListRepoProvider.get(), (BlockedListRepo) this.blockedListRepoProvider.get(), (GroupAudioRepository) this.groupAudioRepositoryProvider.get(), (GroupListRepo) this.groupListRepoProvider.get(), (GroupMemberListRepo) this.groupMemberListRepoProvider.get(), (GroupService) this.groupServiceProvider.get(), (CharmRepo) this.charmRepoProvider.get(), (ContactListService) this.contactListServiceProvider.get(), (FavoriteManager) this.favoriteManagerProvider.get(), (i0_2) this.ioDispatcherProvider.get(), (InfoSheetCallbacks) this.infoSheetCallbacksProvider.get());
    }
}
