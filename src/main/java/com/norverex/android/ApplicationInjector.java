/*
 * Connects a dependency-injection graph to NorverexApplication along two independent paths. The
 * constructor stores forty-two typed providers, one per application dependency, in raw Provider
 * fields without calling any of them. The static inject methods, one per field, copy an already
 * built instance into the application object. Each provider pairs by name with a static method,
 * and the provider's type argument always matches that method's second parameter type, so a value
 * taken from a stored provider can be passed, after a cast, to the method of the same name. The
 * static methods touch no instance state, so they can run in any order.
 */
package com.norverex.android;

import app.analytics.InfoSheetCallbacks;
import javax.inject.Provider;
import app.login.logout.LogoutHandler;
import app.notifications.ClientService;
import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.groupevents.GroupEventQueryService;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.model.message2.ConversationRepository;
import com.norverex.android.base.model.message2.MessageStore;
import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.base.notification.v2.storage.NotificationPreferenceStore;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.base.tip.TipService;
import com.norverex.android.base.util.AccountStore;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.android.datastore.AccountDataStore;
import com.norverex.android.datastore.ContactDataStore;
import com.norverex.android.datastore.GroupDataStore;
import com.norverex.android.datastore.SettingsDataStore;
import com.norverex.android.datastore.StageDataStore;
import com.norverex.android.dialogqueue.DialogQueueController;
import com.norverex.android.dialogqueue.ServerNotificationDialogInteractor;
import com.norverex.android.featureflags.LaunchDarklyManager;
import com.norverex.android.gui.chat.audiostage.RecommendationsInteractor;
import com.norverex.android.gui.serverselection.model.ServerSelection;
import com.norverex.android.infosheets.InfoSheetsManager;
import com.norverex.android.notification.MessageNotificationHandler;
import com.norverex.android.notification.NewsFeedNotificationController;
import com.norverex.android.notification.NotificationHelper;
import com.norverex.android.notification.v2.AndroidNotificationBroadcastReceiver;
import com.norverex.android.notification.v2.NotificationRepository;
import com.norverex.android.preferences.SettingsViewModel;
import com.norverex.android.service.NorverexEnvironment;
import com.norverex.android.shortcut.AndroidShortcutManager;
import com.norverex.android.storage.NorverexPreferences;
import com.norverex.android.util.analytics.AdjustTracker;
import com.norverex.connection.SocketConnection;
import com.norverex.core.controller.SingletonProvider;

import dagger.android.DispatchingAndroidInjector;

/**
 * Holds one Provider per dependency of NorverexApplication, plus a static setter for each of the
 * application's injected fields. The static setters take ready instances and never read the stored
 * providers, so they work without an instance of this class.
 */
public final class ApplicationInjector {

    /**
     * All forty-two fields use the raw Provider type, so the constructor parameters' type
     * arguments are not kept: get() on any of them returns Object, and a caller must cast to the
     * type the matching constructor parameter declares. A field's value type comes only from that
     * parameter, not from the field name; for example timerTaskRunner receives a
     * Provider<InfoSheetCallbacks> and networkStateMonitor a Provider<CoroutineScopeProvider>.
     */
    private final Provider androidInjector;
    private final Provider appStorage;
    private final Provider serverSelectionModel;
    private final Provider timerTaskRunner;
    private final Provider coreController;
    private final Provider workManager;
    private final Provider backgroundService;
    private final Provider settingsStorage;
    private final Provider notificationV2Manager;
    private final Provider userDataStore;
    private final Provider notificationStorageV2;
    private final Provider notificationBuilder;
    private final Provider messageDataStore;
    private final Provider contactDataStore;
    private final Provider groupDataStore;
    private final Provider accountDataStore;
    private final Provider favoritesManager;
    private final Provider notificationSettings;
    private final Provider notificationV2Dispatcher;
    private final Provider messageModel;
    private final Provider messageRepository;
    private final Provider tipManager;
    private final Provider subscriptionsHub;
    private final Provider subscriptionsStore;
    private final Provider subscriptionsCache;
    private final Provider sessionTracker;
    private final Provider groupEventsHandler;
    private final Provider profileManager;
    private final Provider loginManager;
    private final Provider connectivityHelper;
    private final Provider connectionManager;
    private final Provider networkStateMonitor;
    private final Provider analyticsTracker;
    private final Provider notificationHandler;
    private final Provider infoSheetManager;
    private final Provider mediaCache;
    private final Provider featureFlags;
    private final Provider shortcutManager;
    private final Provider dialogQueue;
    private final Provider dialogPresenter;
    private final Provider audioStageController;
    private final Provider preferencesStore;

    /**
     * Copies each argument into the field of the same name, one assignment per parameter, with no
     * null check and no call to get(). As a result, constructing this object builds none of the
     * dependencies, and a null provider is stored as null. A provider reaches its field only
     * through its position in this forty-two-parameter list. Inserting, removing or reordering a
     * parameter therefore changes where every later argument lands, so each call site has to
     * change with it.
     */
    public ApplicationInjector(Provider<DispatchingAndroidInjector<Object>> androidInjector, Provider<NorverexPreferences> appStorage, Provider<ServerSelection> serverSelectionModel, Provider<InfoSheetCallbacks> timerTaskRunner, Provider<SingletonProvider> coreController, Provider<androidx.work.Configuration> workManager, Provider<NorverexEnvironment> backgroundService, Provider<UserPreferences> settingsStorage, Provider<NotificationRepository> notificationV2Manager, Provider<SettingsDataStore> userDataStore, Provider<NotificationPreferenceStore> notificationStorageV2, Provider<NotificationHelper> notificationBuilder, Provider<StageDataStore> messageDataStore, Provider<ContactDataStore> contactDataStore, Provider<GroupDataStore> groupDataStore, Provider<AccountDataStore> accountDataStore, Provider<FavoriteManager> favoritesManager, Provider<MessageNotificationHandler> notificationSettings, Provider<AndroidNotificationBroadcastReceiver> notificationV2Dispatcher, Provider<ConversationRepository> messageModel, Provider<MessageStore> messageRepository, Provider<TipService> tipManager, Provider<GroupListRepo> subscriptionsHub, Provider<ContactListRepo> subscriptionsStore, Provider<BlockedListRepo> subscriptionsCache, Provider<LogoutHandler> sessionTracker, Provider<GroupEventQueryService> groupEventsHandler, Provider<ProfileStateSource> profileManager, Provider<LoginController> loginManager, Provider<AccountStore> connectivityHelper, Provider<SocketConnection> connectionManager, Provider<CoroutineScopeProvider> networkStateMonitor, Provider<AdjustTracker> analyticsTracker, Provider<NewsFeedNotificationController> notificationHandler, Provider<InfoSheetsManager> infoSheetManager, Provider<ClientService> mediaCache, Provider<LaunchDarklyManager> featureFlags, Provider<AndroidShortcutManager> shortcutManager, Provider<DialogQueueController> dialogQueue, Provider<ServerNotificationDialogInteractor> dialogPresenter, Provider<RecommendationsInteractor> audioStageController, Provider<SettingsViewModel> preferencesStore) {
        this.androidInjector = androidInjector;
        this.appStorage = appStorage;
        this.serverSelectionModel = serverSelectionModel;
        this.timerTaskRunner = timerTaskRunner;
        this.coreController = coreController;
        this.workManager = workManager;
        this.backgroundService = backgroundService;
        this.settingsStorage = settingsStorage;
        this.notificationV2Manager = notificationV2Manager;
        this.userDataStore = userDataStore;
        this.notificationStorageV2 = notificationStorageV2;
        this.notificationBuilder = notificationBuilder;
        this.messageDataStore = messageDataStore;
        this.contactDataStore = contactDataStore;
        this.groupDataStore = groupDataStore;
        this.accountDataStore = accountDataStore;
        this.favoritesManager = favoritesManager;
        this.notificationSettings = notificationSettings;
        this.notificationV2Dispatcher = notificationV2Dispatcher;
        this.messageModel = messageModel;
        this.messageRepository = messageRepository;
        this.tipManager = tipManager;
        this.subscriptionsHub = subscriptionsHub;
        this.subscriptionsStore = subscriptionsStore;
        this.subscriptionsCache = subscriptionsCache;
        this.sessionTracker = sessionTracker;
        this.groupEventsHandler = groupEventsHandler;
        this.profileManager = profileManager;
        this.loginManager = loginManager;
        this.connectivityHelper = connectivityHelper;
        this.connectionManager = connectionManager;
        this.networkStateMonitor = networkStateMonitor;
        this.analyticsTracker = analyticsTracker;
        this.notificationHandler = notificationHandler;
        this.infoSheetManager = infoSheetManager;
        this.mediaCache = mediaCache;
        this.featureFlags = featureFlags;
        this.shortcutManager = shortcutManager;
        this.dialogQueue = dialogQueue;
        this.dialogPresenter = dialogPresenter;
        this.audioStageController = audioStageController;
        this.preferencesStore = preferencesStore;
    }

    /**
     * Every inject method below writes straight into the NorverexApplication field of the same
     * name, with no null check. Passing null leaves the field null, and a second call replaces the
     * earlier value. NorverexApplication is referenced here without an import, so it sits in this
     * package, and its fields must be at least package-private for these assignments to compile.
     * This method takes a raw DispatchingAndroidInjector, while the constructor's provider is typed
     * DispatchingAndroidInjector<Object>.
     */
    public static void injectAndroidInjector(NorverexApplication norverexApplication, DispatchingAndroidInjector androidInjector) {
        norverexApplication.androidInjector = androidInjector;
    }

    /**
     * Receives a NorverexPreferences under the parameter name appPreferences and stores it in
     * appStorage. The names differ, but the type matches the Provider<NorverexPreferences> that
     * the constructor keeps as appStorage, and that type pairing is what links the two paths.
     */
    public static void injectAppStorage(NorverexApplication norverexApplication, NorverexPreferences appPreferences) {
        norverexApplication.appStorage = appPreferences;
    }

    /**
     * For this assignment to compile, NorverexApplication.serverSelectionModel must be declared as
     * ServerSelection or a supertype of it. The same assignability rule binds every setter here,
     * so widening a parameter type beyond its field's declared type stops the class compiling.
     */
    public static void injectServerSelectionModel(NorverexApplication norverexApplication, ServerSelection serverSelection) {
        norverexApplication.serverSelectionModel = serverSelection;
    }

    public static void injectTimerTaskRunner(NorverexApplication norverexApplication, InfoSheetCallbacks infoSheetCallbacks) {
        // The timerTaskRunner field receives an InfoSheetCallbacks from app.analytics, the same
        // type that the constructor's timerTaskRunner provider supplies. The value type, not the
        // field name, tells what is stored.
        norverexApplication.timerTaskRunner = infoSheetCallbacks;
    }

    /**
     * The application receives the SingletonProvider instance itself, whereas this class's
     * coreController field holds a javax.inject.Provider that yields one on get().
     */
    public static void injectCoreController(NorverexApplication norverexApplication, SingletonProvider singletonProvider) {
        norverexApplication.coreController = singletonProvider;
    }

    /**
     * The WorkManager's Configuration, from androidx.work; written in full.
     */
    public static void injectWorkManager(NorverexApplication norverexApplication, androidx.work.Configuration workManager) {
        norverexApplication.workManager = workManager;
    }

    /**
     * The type to pass is NorverexEnvironment, matching the constructor's backgroundService
     * provider, even though the parameter is named appEnvironment.
     */
    public static void injectBackgroundService(NorverexApplication norverexApplication, NorverexEnvironment appEnvironment) {
        norverexApplication.backgroundService = appEnvironment;
    }

    public static void injectSettingsStorage(NorverexApplication norverexApplication, UserPreferences userPreferences) {
        norverexApplication.settingsStorage = userPreferences;
    }

    /**
     * notificationV2Manager takes a NotificationRepository, while notificationStorageV2, two
     * setters below, takes a NotificationPreferenceStore, so the two V2 fields hold objects of
     * different types.
     */
    public static void injectNotificationV2Manager(NorverexApplication norverexApplication, NotificationRepository notificationRepository) {
        norverexApplication.notificationV2Manager = notificationRepository;
    }

    public static void injectUserDataStore(NorverexApplication norverexApplication, SettingsDataStore settingsDataStore) {
        norverexApplication.userDataStore = settingsDataStore;
    }

    public static void injectNotificationStorageV2(NorverexApplication norverexApplication, NotificationPreferenceStore notificationPreferenceStore) {
        norverexApplication.notificationStorageV2 = notificationPreferenceStore;
    }

    public static void injectNotificationBuilder(NorverexApplication norverexApplication, NotificationHelper notificationHelper) {
        norverexApplication.notificationBuilder = notificationHelper;
    }

    /**
     * This setter and the next three each take a type from com.norverex.android.datastore:
     * StageDataStore, ContactDataStore, GroupDataStore and AccountDataStore. userDataStore, set
     * earlier, takes a fifth type from that package, SettingsDataStore.
     */
    public static void injectMessageDataStore(NorverexApplication norverexApplication, StageDataStore stageDataStore) {
        norverexApplication.messageDataStore = stageDataStore;
    }

    public static void injectContactDataStore(NorverexApplication norverexApplication, ContactDataStore contactDataStore) {
        norverexApplication.contactDataStore = contactDataStore;
    }

    public static void injectGroupDataStore(NorverexApplication norverexApplication, GroupDataStore groupDataStore) {
        norverexApplication.groupDataStore = groupDataStore;
    }

    public static void injectAccountDataStore(NorverexApplication norverexApplication, AccountDataStore accountDataStore) {
        norverexApplication.accountDataStore = accountDataStore;
    }

    public static void injectFavoritesManager(NorverexApplication norverexApplication, FavoriteManager favoriteManager) {
        norverexApplication.favoritesManager = favoriteManager;
    }

    /**
     * notificationSettings receives a MessageNotificationHandler, while notificationHandler
     * further down receives a NewsFeedNotificationController. The two similarly named fields take
     * different parameter types.
     */
    public static void injectNotificationSettings(NorverexApplication norverexApplication, MessageNotificationHandler messageNotificationHandler) {
        norverexApplication.notificationSettings = messageNotificationHandler;
    }

    public static void injectNotificationV2Dispatcher(NorverexApplication norverexApplication, AndroidNotificationBroadcastReceiver androidNotificationBroadcastReceiver) {
        norverexApplication.notificationV2Dispatcher = androidNotificationBroadcastReceiver;
    }

    public static void injectMessageModel(NorverexApplication norverexApplication, ConversationRepository conversationRepository) {
        norverexApplication.messageModel = conversationRepository;
    }

    public static void injectMessageRepository(NorverexApplication norverexApplication, MessageStore messageStore) {
        norverexApplication.messageRepository = messageStore;
    }

    public static void injectTipManager(NorverexApplication norverexApplication, TipService tipService) {
        norverexApplication.tipManager = tipService;
    }

    /**
     * This setter and the next two fill subscriptionsHub, subscriptionsStore and
     * subscriptionsCache with GroupListRepo, ContactListRepo and BlockedListRepo, in that order.
     * Each of these types comes from the subscriptions package.
     */
    public static void injectSubscriptionsHub(NorverexApplication norverexApplication, GroupListRepo groupListRepo) {
        norverexApplication.subscriptionsHub = groupListRepo;
    }

    public static void injectSubscriptionsStore(NorverexApplication norverexApplication, ContactListRepo contactListRepo) {
        norverexApplication.subscriptionsStore = contactListRepo;
    }

    public static void injectSubscriptionsCache(NorverexApplication norverexApplication, BlockedListRepo blockedListRepo) {
        norverexApplication.subscriptionsCache = blockedListRepo;
    }

    /**
     * sessionTracker holds a LogoutHandler from app.login.logout, matching the constructor's
     * Provider<LogoutHandler>.
     */
    public static void injectSessionTracker(NorverexApplication norverexApplication, LogoutHandler logoutHandler) {
        norverexApplication.sessionTracker = logoutHandler;
    }

    public static void injectGroupEventsHandler(NorverexApplication norverexApplication, GroupEventQueryService groupEventQueryService) {
        norverexApplication.groupEventsHandler = groupEventQueryService;
    }

    public static void injectProfileManager(NorverexApplication norverexApplication, ProfileStateSource profileStateSource) {
        norverexApplication.profileManager = profileStateSource;
    }

    public static void injectLoginManager(NorverexApplication norverexApplication, LoginController loginController) {
        norverexApplication.loginManager = loginController;
    }

    /**
     * connectivityHelper receives an AccountStore, and connectionManager, in the next setter, a
     * SocketConnection. The field names say nothing about connectivity beyond what these declared
     * types provide.
     */
    public static void injectConnectivityHelper(NorverexApplication norverexApplication, AccountStore accountStore) {
        norverexApplication.connectivityHelper = accountStore;
    }

    public static void injectConnectionManager(NorverexApplication norverexApplication, SocketConnection socketConnection) {
        norverexApplication.connectionManager = socketConnection;
    }

    /**
     * networkStateMonitor is given a CoroutineScopeProvider instance, the value type declared by
     * the constructor's networkStateMonitor provider.
     */
    public static void injectNetworkStateMonitor(NorverexApplication norverexApplication, CoroutineScopeProvider coroutineScopeProvider) {
        norverexApplication.networkStateMonitor = coroutineScopeProvider;
    }

    public static void injectAnalyticsTracker(NorverexApplication norverexApplication, AdjustTracker adjustTracker) {
        norverexApplication.analyticsTracker = adjustTracker;
    }

    public static void injectNotificationHandler(NorverexApplication norverexApplication, NewsFeedNotificationController newsFeedNotificationController) {
        norverexApplication.notificationHandler = newsFeedNotificationController;
    }

    public static void injectInfoSheetManager(NorverexApplication norverexApplication, InfoSheetsManager infoSheetsManager) {
        norverexApplication.infoSheetManager = infoSheetsManager;
    }

    /**
     * mediaCache receives a ClientService from app.notifications. As with every setter here, the
     * field ends up referencing the caller's object, since Java assigns the reference and makes no
     * copy.
     */
    public static void injectMediaCache(NorverexApplication norverexApplication, ClientService clientService) {
        norverexApplication.mediaCache = clientService;
    }

    public static void injectFeatureFlags(NorverexApplication norverexApplication, LaunchDarklyManager launchDarklyManager) {
        norverexApplication.featureFlags = launchDarklyManager;
    }

    public static void injectShortcutManager(NorverexApplication norverexApplication, AndroidShortcutManager androidShortcutManager) {
        norverexApplication.shortcutManager = androidShortcutManager;
    }

    /**
     * dialogQueue and dialogPresenter, in the next setter, take a DialogQueueController and a
     * ServerNotificationDialogInteractor, both from the dialogqueue package.
     */
    public static void injectDialogQueue(NorverexApplication norverexApplication, DialogQueueController dialogQueueController) {
        norverexApplication.dialogQueue = dialogQueueController;
    }

    public static void injectDialogPresenter(NorverexApplication norverexApplication, ServerNotificationDialogInteractor serverNotificationDialogInteractor) {
        norverexApplication.dialogPresenter = serverNotificationDialogInteractor;
    }

    /**
     * audioStageController receives a RecommendationsInteractor from the gui.chat.audiostage
     * package.
     */
    public static void injectAudioStageController(NorverexApplication norverexApplication, RecommendationsInteractor recommendationsInteractor) {
        norverexApplication.audioStageController = recommendationsInteractor;
    }

    /**
     * This is the last of the forty-two setters. The setters, the fields and the constructor
     * parameters all follow the same order, from androidInjector to preferencesStore, which keeps
     * the three lists aligned when one of them is edited.
     */
    public static void injectPreferencesStore(NorverexApplication norverexApplication, SettingsViewModel settingsViewModel) {
        norverexApplication.preferencesStore = settingsViewModel;
    }
}
