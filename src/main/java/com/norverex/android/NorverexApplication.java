package com.norverex.android;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.google.firebase.FirebaseApp;
import app.analytics.InfoSheetCallbacks;
import app.login.logout.LogoutHandler;
import app.notifications.ClientService;
import com.norverex.android.base.connection.push.ChatPushUtils;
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
import com.norverex.android.di.DaggerAppComponent;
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
import com.norverex.android.shortcut.AndroidShortcutManager;
import com.norverex.android.util.analytics.AdjustTracker;
import com.norverex.connection.SocketConnection;
import com.norverex.core.controller.SingletonProvider;
import com.norverex.android.service.NorverexEnvironment;
import com.norverex.common.Logger;
import com.norverex.android.storage.NorverexPreferences;
import com.norverex.android.storage.NorverexPreferencesFactory;

import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * The application: the one instance that the app's classes reach through {@link #getInstance()} or
 * {@link #from(Context)}. Its fields are filled by {@link ApplicationInjector}.
 */
public class NorverexApplication extends Application implements HasAndroidInjector, androidx.work.Configuration.Provider {

    private static NorverexApplication instance;

    /** The environment that connects the app to the chat server (injected). */
    NorverexEnvironment backgroundService;

    private NorverexPreferences norverexPreferences;

    /** Injects the activities that call {@code AndroidInjection.inject} (injected). */
    AndroidInjector<Object> androidInjector;

    // The rest of the graph's application members, each set by ApplicationInjector under its name.
    NorverexPreferences appStorage;
    ServerSelection serverSelectionModel;
    InfoSheetCallbacks timerTaskRunner;
    SingletonProvider coreController;
    androidx.work.Configuration workManager;
    UserPreferences settingsStorage;
    NotificationRepository notificationV2Manager;
    SettingsDataStore userDataStore;
    NotificationPreferenceStore notificationStorageV2;
    NotificationHelper notificationBuilder;
    StageDataStore messageDataStore;
    ContactDataStore contactDataStore;
    GroupDataStore groupDataStore;
    AccountDataStore accountDataStore;
    FavoriteManager favoritesManager;
    MessageNotificationHandler notificationSettings;
    AndroidNotificationBroadcastReceiver notificationV2Dispatcher;
    ConversationRepository messageModel;
    MessageStore messageRepository;
    TipService tipManager;
    GroupListRepo subscriptionsHub;
    ContactListRepo subscriptionsStore;
    BlockedListRepo subscriptionsCache;
    LogoutHandler sessionTracker;
    GroupEventQueryService groupEventsHandler;
    ProfileStateSource profileManager;
    LoginController loginManager;
    AccountStore connectivityHelper;
    SocketConnection connectionManager;
    CoroutineScopeProvider networkStateMonitor;
    AdjustTracker analyticsTracker;
    NewsFeedNotificationController notificationHandler;
    InfoSheetsManager infoSheetManager;
    ClientService mediaCache;
    LaunchDarklyManager featureFlags;
    AndroidShortcutManager shortcutManager;
    DialogQueueController dialogQueue;
    ServerNotificationDialogInteractor dialogPresenter;
    RecommendationsInteractor audioStageController;
    SettingsViewModel preferencesStore;

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }

    /** WorkManager's configuration (the graph's, with the app's WorkerFactory): WorkManager starts from it on first use. */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return workManager;
    }

    public static NorverexApplication getInstance() {
        return instance;
    }

    /** The signed-in user's profile as the app knows it (AvatarRefreshEvents follows her avatar in it). */
    public ProfileStateSource getProfileManager() {
        return profileManager;
    }

    public static NorverexApplication getInstance(Context context) {
        return from(context);
    }

    public static NorverexApplication from(Context context) {
        return (NorverexApplication) context.getApplicationContext();
    }

    /** The app's own preferences (share-in, web links, launch state), made on first use. */
    public synchronized NorverexPreferences getNorverexPreferences() {
        if (norverexPreferences == null) {
            norverexPreferences = NorverexPreferencesFactory.newInstance(this);
        }
        return norverexPreferences;
    }

    /** Whether this process runs in the foreground (a screen of the app shows). */
    public boolean isInForeground() {
        return AppForegroundCheckerKt.isAppInForeground(this);
    }

    /** Whether the chat server connection is up (a push is then left to the socket). */
    public boolean isConnected() {
        return backgroundService != null && backgroundService.isConnected();
    }

    /** The stage's keep-alive service (KeepAudioAliveService) has ended: nothing keeps the stage's audio in the foreground now. */
    public void onAudioServiceDestroyed() {
        Logger.info("NorverexApplication", "The audio stage's keep-alive service ended");
    }

    /** Whether the credits' other purchase flow is on (the credit store reads it for its bundles and buy button). */
    public boolean isCreditsEnabled() {
        return getResources().getBoolean(AppBools.creditsEnabled);
    }

    /** Whether a voice message may be played now: not while the device is in a call (its audio is the call's). */
    public boolean canPlayAudio() {
        return ((AudioManager) getSystemService(AUDIO_SERVICE)).getMode() == AudioManager.MODE_NORMAL;
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        // What FirebaseInitProvider does in a device build: Firebase (Crashlytics) from the values in strings_firebase.
        FirebaseApp.initializeApp(this);
        // The graph fills this application's fields (ApplicationInjector) and its injector.
        DaggerAppComponent.builder().create(this).inject(this);
        // The push settings, group alerts and new push tokens go over the app's connection, for the signed-in user.
        ChatPushUtils.initialise(connectionManager, profileManager, networkStateMonitor);
        // The dialog queue follows the signed-in user from launch (dialogs that need a sign-in wait for one).
        dialogQueue.refresh();
        // The server's pop-ups go to the dialog queue while their flag is on.
        dialogPresenter.refresh();
        // The environment connects to the chosen server.
        backgroundService.connectIfDisconnected();
    }
}
