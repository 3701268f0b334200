/*
 * Builds ChatViewModel for Dagger's Factory contract. The constructor and create store 33
 * providers. On each call, get() resolves every one of them in field order and passes all 33
 * values to newInstance, which hands eleven of them, in an order of its own, to a new
 * ChatViewModel. Every provider must resolve for get() to succeed, including those whose values
 * never reach the view model. The constructor, create, newInstance and get share one parameter
 * order, and two of its slots take a CoroutineDispatcher, so those two are told apart only by
 * position.
 */
package com.norverex.android.gui.chat;

import app.analytics.InfoSheetCallbacks;
import app.playback.PlaybackListener;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.model.message.ConversationSlowModeRepo;
import com.norverex.android.base.model.message2.ConversationRepository;
import com.norverex.android.base.model.message2.MessageStore;
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupAudioRepository;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.spamfilter.SpamFilterController;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.base.tip.TipService;
import com.norverex.android.base.util.ContextTracker;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.android.chat.presentation.ChatPresenterFactory;
import com.norverex.android.datastore.SettingsDataStore;
import com.norverex.android.gui.chat.audiostage.AudioStageInternal;
import com.norverex.android.gui.chat.audiostage.StageSessionOwner;
import com.norverex.android.gui.chat.audiostage.preferences.StageAudioPreferences;
import com.norverex.android.gui.group.event.UserPermissionsInGroup;
import com.norverex.android.gui.group.profile.JoinGroupViewModelImpl;
import com.norverex.android.shortcut.AndroidShortcutManager;
import com.norverex.android.util.message.MultiMediaMessageController;
import com.norverex.core.controller.contactlist.ContactListService;
import com.norverex.core.model.message.MessagePreviewService;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class ChatScreenFactory implements Factory<ChatViewModel> {
    /**
     * Resolved on every get(); the application reaches ChatViewModel as its last constructor
     * argument, after the spam filter.
     */
    private final Provider<NorverexApplication> application;

    /**
     * Holds the InfoSheetCallbacks provider from dataHolder; its value goes to newInstance but not
     * on to the view model.
     */
    private final Provider<InfoSheetCallbacks> dataSource;

    /**
     * Holds the ProfileStateSource provider from profileSource; its value is forwarded as
     * ChatViewModel's first argument.
     */
    private final Provider<ProfileStateSource> profileManager;

    /**
     * Holds the SettingsDataStore provider; its value is forwarded to the view model as the second
     * argument.
     */
    private final Provider<SettingsDataStore> dataStore;

    /**
     * Holds the AndroidShortcutManager provider; its value is resolved and passed to newInstance,
     * which does not forward it.
     */
    private final Provider<AndroidShortcutManager> shortcutManager;

    /**
     * Holds the UrlBlacklistRepo provider from the repository argument; its value is not forwarded
     * to the view model.
     */
    private final Provider<UrlBlacklistRepo> metadataStorage;

    /**
     * Holds the MessageStore provider; its value is the view model's third argument.
     */
    private final Provider<MessageStore> messageRepository;

    /**
     * Holds the ConversationRepository provider passed as messageStore; newInstance does not
     * forward its value to the view model.
     */
    private final Provider<ConversationRepository> messageStore;

    /**
     * Holds the MultiMediaMessageController provider from messageManager; its value is the sixth
     * view model argument.
     */
    private final Provider<MultiMediaMessageController> messageUtils;

    /**
     * Holds the AudioStageInternal provider from stageController; its value is the fourth view
     * model argument, between the message store and the join-group view model.
     */
    private final Provider<AudioStageInternal> audioStageController;

    /**
     * Holds the GroupAudioRepository provider from groupAudioStore; its value is not forwarded.
     */
    private final Provider<GroupAudioRepository> profileStore;

    /**
     * Holds the StageAudioPreferences provider from stagePreferences; its value is not forwarded.
     */
    private final Provider<StageAudioPreferences> audioPreferences;

    /**
     * Holds the GroupRepo provider from groupAudioCache; its value is not forwarded.
     */
    private final Provider<GroupRepo> profileCache;

    /**
     * Holds the PresenceProfileStorage provider from profileSource2; its value is not forwarded.
     */
    private final Provider<PresenceProfileStorage> profileRepository;

    /**
     * Holds the SpamFilterController provider; its value is the tenth view model argument, just
     * before the application.
     */
    private final Provider<SpamFilterController> spamFilter;

    /**
     * Holds the BlockedListRepo provider; its value is not forwarded.
     */
    private final Provider<BlockedListRepo> subscriptionManager;

    /**
     * Holds the ContactListRepo provider from subscriptionRepository; its value is not forwarded.
     */
    private final Provider<ContactListRepo> subscriptionSettings;

    /**
     * Holds the ConversationSlowModeRepo provider from slowModeRepository; its value is not
     * forwarded.
     */
    private final Provider<ConversationSlowModeRepo> messageChannel;

    /**
     * Holds the CharmRepo provider; its value is the eighth view model argument.
     */
    private final Provider<CharmRepo> charmStorage;

    /**
     * Holds the TipService provider; its value is the ninth view model argument.
     */
    private final Provider<TipService> tipManager;

    /**
     * Holds the PlaybackListener provider from playbackListener; its value is not forwarded.
     */
    private final Provider<PlaybackListener> mediaCache;

    /**
     * Holds the ContextTracker provider from contextTracker; its value is not forwarded.
     */
    private final Provider<ContextTracker> textUtils;

    /**
     * Holds the MessagePreviewService provider; its value is not forwarded.
     */
    private final Provider<MessagePreviewService> messageFormatter;

    /**
     * Holds the UserPermissionsInGroup provider from userRoleInGroup; its value is not forwarded.
     */
    private final Provider<UserPermissionsInGroup> groupEventListener;

    /**
     * Holds the JoinGroupViewModelImpl provider; the instance it yields on each get() is passed
     * fifth to ChatViewModel.
     */
    private final Provider<JoinGroupViewModelImpl> groupProfileStore;

    /**
     * Holds the StageSessionOwner provider; its value is not forwarded, while the
     * AudioStageInternal value is.
     */
    private final Provider<StageSessionOwner> audioStage;

    /**
     * Holds the GroupListRepo provider; its value is not forwarded.
     */
    private final Provider<GroupListRepo> subscriptionListener;

    /**
     * Holds the CoroutineScopeProvider provider from scopeProvider; its value is not forwarded.
     */
    private final Provider<CoroutineScopeProvider> clock;

    /**
     * Holds the ChatPresenterFactory provider from factoryProvider; its value is the seventh view
     * model argument.
     */
    private final Provider<ChatPresenterFactory> chatPresenter;

    /**
     * Holds the ContactListService provider; its value is not forwarded.
     */
    private final Provider<ContactListService> contactListController;

    /**
     * Holds the FavoriteManager provider; its value is not forwarded.
     */
    private final Provider<FavoriteManager> favoritesManager;

    /**
     * The first of the two CoroutineDispatcher providers, from coroutineDispatcher; exchanging it
     * with ioScope in any call here would still compile.
     */
    private final Provider<CoroutineDispatcher> coroutineScope;

    /**
     * The second CoroutineDispatcher provider, from ioCoroutineDispatcher, is always the final
     * argument; its value is not forwarded.
     */
    private final Provider<CoroutineDispatcher> ioScope;

    /**
     * Stores each provider without resolving it, so building the factory does no work in the
     * dependency graph; resolution waits for get().
     */
    public ChatScreenFactory(Provider<NorverexApplication> application,
                             Provider<InfoSheetCallbacks> dataHolder,
                             Provider<ProfileStateSource> profileSource,
                             Provider<SettingsDataStore> dataStore,
                             Provider<AndroidShortcutManager> shortcutManager,
                             Provider<UrlBlacklistRepo> repository,
                             Provider<MessageStore> messageRepository,
                             Provider<ConversationRepository> messageStore,
                             Provider<MultiMediaMessageController> messageManager,
                             Provider<AudioStageInternal> stageController,
                             Provider<GroupAudioRepository> groupAudioStore,
                             Provider<StageAudioPreferences> stagePreferences,
                             Provider<GroupRepo> groupAudioCache,
                             Provider<PresenceProfileStorage> profileSource2,
                             Provider<SpamFilterController> spamFilterController,
                             Provider<BlockedListRepo> subscriptionManager,
                             Provider<ContactListRepo> subscriptionRepository,
                             Provider<ConversationSlowModeRepo> slowModeRepository,
                             Provider<CharmRepo> charmRepository,
                             Provider<TipService> tipService,
                             Provider<PlaybackListener> playbackListener,
                             Provider<ContextTracker> contextTracker,
                             Provider<MessagePreviewService> messagePreviewService,
                             Provider<UserPermissionsInGroup> userRoleInGroup,
                             Provider<JoinGroupViewModelImpl> joinGroupViewModel,
                             Provider<StageSessionOwner> stageSessionOwner,
                             Provider<GroupListRepo> groupListRepo,
                             Provider<CoroutineScopeProvider> scopeProvider,
                             Provider<ChatPresenterFactory> factoryProvider,
                             Provider<ContactListService> contactListService,
                             Provider<FavoriteManager> favoriteManager,
                             Provider<CoroutineDispatcher> coroutineDispatcher,
                             Provider<CoroutineDispatcher> ioCoroutineDispatcher) {
        this.application = application;
        dataSource = dataHolder;
        profileManager = profileSource;
        this.dataStore = dataStore;
        this.shortcutManager = shortcutManager;
        metadataStorage = repository;
        this.messageRepository = messageRepository;
        this.messageStore = messageStore;
        messageUtils = messageManager;
        audioStageController = stageController;
        profileStore = groupAudioStore;
        audioPreferences = stagePreferences;
        profileCache = groupAudioCache;
        profileRepository = profileSource2;
        spamFilter = spamFilterController;
        this.subscriptionManager = subscriptionManager;
        subscriptionSettings = subscriptionRepository;
        messageChannel = slowModeRepository;
        charmStorage = charmRepository;
        tipManager = tipService;
        mediaCache = playbackListener;
        textUtils = contextTracker;
        messageFormatter = messagePreviewService;
        groupEventListener = userRoleInGroup;
        groupProfileStore = joinGroupViewModel;
        audioStage = stageSessionOwner;
        subscriptionListener = groupListRepo;
        clock = scopeProvider;
        chatPresenter = factoryProvider;
        contactListController = contactListService;
        favoritesManager = favoriteManager;
        coroutineScope = coroutineDispatcher;
        ioScope = ioCoroutineDispatcher;
    }

    /**
     * Forwards its 33 arguments to the constructor unchanged and in order.
     */
    public static ChatScreenFactory create(Provider<NorverexApplication> application,
                                           Provider<InfoSheetCallbacks> dataHolder,
                                           Provider<ProfileStateSource> profileSource,
                                           Provider<SettingsDataStore> dataStore,
                                           Provider<AndroidShortcutManager> shortcutManager,
                                           Provider<UrlBlacklistRepo> repository,
                                           Provider<MessageStore> messageRepository,
                                           Provider<ConversationRepository> messageStore,
                                           Provider<MultiMediaMessageController> messageManager,
                                           Provider<AudioStageInternal> stageController,
                                           Provider<GroupAudioRepository> groupAudioStore,
                                           Provider<StageAudioPreferences> stagePreferences,
                                           Provider<GroupRepo> groupAudioCache,
                                           Provider<PresenceProfileStorage> profileSource2,
                                           Provider<SpamFilterController> spamFilterController,
                                           Provider<BlockedListRepo> subscriptionManager,
                                           Provider<ContactListRepo> subscriptionRepository,
                                           Provider<ConversationSlowModeRepo> slowModeRepository,
                                           Provider<CharmRepo> charmRepository,
                                           Provider<TipService> tipService,
                                           Provider<PlaybackListener> playbackListener,
                                           Provider<ContextTracker> contextTracker,
                                           Provider<MessagePreviewService> messagePreviewService,
                                           Provider<UserPermissionsInGroup> userRoleInGroup,
                                           Provider<JoinGroupViewModelImpl> joinGroupViewModel,
                                           Provider<StageSessionOwner> stageSessionOwner,
                                           Provider<GroupListRepo> groupListRepo,
                                           Provider<CoroutineScopeProvider> scopeProvider,
                                           Provider<ChatPresenterFactory> factoryProvider,
                                           Provider<ContactListService> contactListService,
                                           Provider<FavoriteManager> favoriteManager,
                                           Provider<CoroutineDispatcher> coroutineDispatcher,
                                           Provider<CoroutineDispatcher> ioCoroutineDispatcher) {
        return new ChatScreenFactory(
                application, dataHolder, profileSource, dataStore, shortcutManager, repository,
                messageRepository, messageStore, messageManager, stageController, groupAudioStore,
                stagePreferences, groupAudioCache, profileSource2, spamFilterController,
                subscriptionManager, subscriptionRepository, slowModeRepository, charmRepository,
                tipService, playbackListener, contextTracker, messagePreviewService,
                userRoleInGroup, joinGroupViewModel, stageSessionOwner, groupListRepo,
                scopeProvider, factoryProvider, contactListService, favoriteManager, coroutineDispatcher,
                ioCoroutineDispatcher
        );
    }

    /**
     * Takes resolved values in the shared order, so callers can build a ChatViewModel without
     * providers; the 22 values it does not forward have no effect on the result.
     */
    public static ChatViewModel newInstance(NorverexApplication application,
                                            InfoSheetCallbacks dataHolder,
                                            ProfileStateSource profileSource,
                                            SettingsDataStore dataStore,
                                            AndroidShortcutManager shortcutManager,
                                            UrlBlacklistRepo repository,
                                            MessageStore messageRepository,
                                            ConversationRepository messageStore,
                                            MultiMediaMessageController messageManager,
                                            AudioStageInternal stageController,
                                            GroupAudioRepository groupAudioStore,
                                            StageAudioPreferences stagePreferences,
                                            GroupRepo groupAudioCache,
                                            PresenceProfileStorage profileSource2,
                                            SpamFilterController spamFilterController,
                                            BlockedListRepo subscriptionManager,
                                            ContactListRepo subscriptionRepository,
                                            ConversationSlowModeRepo slowModeRepository,
                                            CharmRepo charmRepository,
                                            TipService tipService,
                                            PlaybackListener playbackListener,
                                            ContextTracker contextTracker,
                                            MessagePreviewService messagePreviewService,
                                            UserPermissionsInGroup userRoleInGroup,
                                            JoinGroupViewModelImpl joinGroupViewModel,
                                            StageSessionOwner stageSessionOwner,
                                            GroupListRepo groupListRepo,
                                            CoroutineScopeProvider scopeProvider,
                                            ChatPresenterFactory factoryProvider,
                                            ContactListService contactListService,
                                            FavoriteManager favoriteManager,
                                            CoroutineDispatcher coroutineDispatcher,
                                            CoroutineDispatcher ioDispatcher) {
        // The view model takes the arguments its work reads; the others are the graph's for the
        // members it does not have.
        return new ChatViewModel(profileSource, dataStore, messageRepository, stageController,
                joinGroupViewModel, messageManager, factoryProvider, charmRepository, tipService, spamFilterController, application);
    }

    /**
     * Each call resolves all 33 providers before building, so a failing or slow provider affects
     * get() even when its value is not forwarded; every call returns a new ChatViewModel.
     */
    @Override
    public ChatViewModel get() {
        // The arguments follow field order, which matches newInstance's parameters one for one;
        // the two dispatcher slots come last, coroutineScope and then ioScope.
        return newInstance(
                application.get(),
                dataSource.get(),
                profileManager.get(),
                dataStore.get(),
                shortcutManager.get(),
                metadataStorage.get(),
                messageRepository.get(),
                messageStore.get(),
                messageUtils.get(),
                audioStageController.get(),
                profileStore.get(),
                audioPreferences.get(),
                profileCache.get(),
                profileRepository.get(),
                spamFilter.get(),
                subscriptionManager.get(),
                subscriptionSettings.get(),
                messageChannel.get(),
                charmStorage.get(),
                tipManager.get(),
                mediaCache.get(),
                textUtils.get(),
                messageFormatter.get(),
                groupEventListener.get(),
                groupProfileStore.get(),
                audioStage.get(),
                subscriptionListener.get(),
                clock.get(),
                chatPresenter.get(),
                contactListController.get(),
                favoritesManager.get(),
                coroutineScope.get(),
                ioScope.get()
        );
    }
}
