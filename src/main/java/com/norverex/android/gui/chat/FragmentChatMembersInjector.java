/*
 * Assigns sixteen dependencies to fields of a FragmentChat. The constructor keeps one provider per
 * dependency. Each static inject method receives a value that is already resolved and writes it
 * straight into one fragment field, overwriting any earlier value. The methods depend neither on
 * each other nor on the stored providers, so the caller picks which ones to call and in what
 * order; a field whose method is not called keeps its prior value.
 */
package com.norverex.android.gui.chat;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.spamfilter.SpamFilterController;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.infosheets.InfoSheetsManager;
import com.norverex.android.sound.SoundManager;
import com.norverex.android.storage.ChatWallpaperStorage;
import com.norverex.android.util.ContactableScreenRegistry;
import com.norverex.android.util.DeepLinkRouter;
import com.norverex.android.util.message.MultiMediaMessageController;
import com.norverex.core.controller.message.LegacyMessageController;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class FragmentChatMembersInjector {
    /**
     * The fields use raw Provider, so anything read from them comes back as Object and needs a
     * cast.
     */
    private final Provider profileManager;

    /**
     * Holds the GroupListRepo provider.
     */
    private final Provider subscriptionListener;

    /**
     * Holds the BlockedListRepo provider; the fragment receives this type as groupMembership.
     */
    private final Provider subscriptionManager;

    private final Provider messageChannel;

    private final Provider spamFilter;

    private final Provider favoritesManager;

    private final Provider storage;

    private final Provider messageUtils;

    private final Provider soundManager;

    private final Provider profileStorage;

    /**
     * Holds the PresenceProfileStorage provider; the fragment field fed with this type is
     * contactProfileLoader.
     */
    private final Provider profileStore;

    private final Provider viewModelFactory;

    private final Provider logger;

    private final Provider uiUtils;

    private final Provider infoSheets;

    private final Provider scope;

    /**
     * Field names do not follow the parameter types. messageChannel holds the
     * LegacyMessageController, profileStorage the GroupRepo, logger the ContactableScreenRegistry,
     * uiUtils the DeepLinkRouter and scope the CoroutineDispatcher.
     */
    public FragmentChatMembersInjector(Provider<ProfileStateSource> profileSource,
                                       Provider<GroupListRepo> groupListRepo,
                                       Provider<BlockedListRepo> subscriptionRepo,
                                       Provider<LegacyMessageController> messageController,
                                       Provider<SpamFilterController> spamFilterController,
                                       Provider<FavoriteManager> favoriteManager,
                                       Provider<ChatWallpaperStorage> storage,
                                       Provider<MultiMediaMessageController> messageUtils,
                                       Provider<SoundManager> soundManager,
                                       Provider<GroupRepo> groupStore,
                                       Provider<PresenceProfileStorage> profileStore,
                                       Provider<ViewModelProvider.Factory> viewModelFactory,
                                       Provider<ContactableScreenRegistry> registry,
                                       Provider<DeepLinkRouter> messageBuilder,
                                       Provider<InfoSheetsManager> infoSheetsManager,
                                       Provider<CoroutineDispatcher> coroutineDispatcher) {
        // One field is assigned per parameter, in parameter order, and no provider is resolved
        // here.
        profileManager = profileSource;
        subscriptionListener = groupListRepo;
        subscriptionManager = subscriptionRepo;
        messageChannel = messageController;
        spamFilter = spamFilterController;
        favoritesManager = favoriteManager;
        this.storage = storage;
        this.messageUtils = messageUtils;
        this.soundManager = soundManager;
        profileStorage = groupStore;
        this.profileStore = profileStore;
        this.viewModelFactory = viewModelFactory;
        logger = registry;
        uiUtils = messageBuilder;
        infoSheets = infoSheetsManager;
        scope = coroutineDispatcher;
    }

    public static void injectInfoSheetManager(FragmentChat instance, InfoSheetsManager manager) {
        instance.infoSheetManager = manager;
    }

    /**
     * Writes the dispatcher into audioStageScope, the only CoroutineDispatcher field this class
     * sets on the fragment.
     */
    public static void injectAudioStageScope(FragmentChat instance, CoroutineDispatcher dispatcher) {
        instance.audioStageScope = dispatcher;
    }

    /**
     * Stores the BlockedListRepo in groupMembership.
     */
    public static void injectGroupMembership(FragmentChat instance, BlockedListRepo repository) {
        instance.groupMembership = repository;
    }

    /**
     * Keeps the wallpaper storage in chatWallpaperStorage.
     */
    public static void injectStorageManager(FragmentChat instance, ChatWallpaperStorage storage) {
        instance.chatWallpaperStorage = storage;
    }

    public static void injectFavoritesManager(FragmentChat instance, FavoriteManager manager) {
        instance.favoritesManager = manager;
    }

    /**
     * Stores the GroupListRepo in the fragment's subscriptionManager field, while this class's own
     * subscriptionManager field holds the BlockedListRepo provider.
     */
    public static void injectSubscriptionManager(FragmentChat instance, GroupListRepo repository) {
        instance.subscriptionManager = repository;
    }

    /**
     * Writes the GroupRepo into groupProfileLoader.
     */
    public static void injectGroupProfileLoader(FragmentChat instance, GroupRepo loader) {
        instance.groupProfileLoader = loader;
    }

    /**
     * Puts the ProfileStateSource into subscriberSource.
     */
    public static void injectSubscriberSource(FragmentChat instance, ProfileStateSource profileSource) {
        instance.subscriberSource = profileSource;
    }

    public static void injectSoundManager(FragmentChat instance, SoundManager soundManager) {
        instance.soundManager = soundManager;
    }

    /**
     * Places the LegacyMessageController in groupMessageController.
     */
    public static void injectGroupMessageController(FragmentChat instance, LegacyMessageController controller) {
        instance.groupMessageController = controller;
    }

    /**
     * Writes the ContactableScreenRegistry to presenceController.
     */
    public static void injectPresenceController(FragmentChat instance, ContactableScreenRegistry manager) {
        instance.presenceController = manager;
    }

    /**
     * Writes the MultiMediaMessageController to messageSender.
     */
    public static void injectMessageSender(FragmentChat instance, MultiMediaMessageController messageController) {
        instance.messageSender = messageController;
    }

    public static void injectSpamFilter(FragmentChat instance, SpamFilterController controller) {
        instance.spamFilter = controller;
    }

    /**
     * Writes the PresenceProfileStorage to contactProfileLoader.
     */
    public static void injectContactProfileLoader(FragmentChat instance, PresenceProfileStorage storage) {
        instance.contactProfileLoader = storage;
    }

    /**
     * Sets the factory the fragment holds, and a second call replaces it.
     */
    public static void injectViewModelFactory(FragmentChat instance, ViewModelProvider.Factory factory) {
        instance.viewModelFactory = factory;
    }

    /**
     * The DeepLinkRouter is stored in the field named contactableDialogs.
     */
    public static void injectContactableDialogs(FragmentChat instance, DeepLinkRouter messageBuilder) {
        instance.contactableDialogs = messageBuilder;
    }
}
