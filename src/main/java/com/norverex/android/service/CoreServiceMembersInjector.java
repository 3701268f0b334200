/*
 * Static setters that the dependency graph calls to fill NorverexService's fields, one method per
 * field. Each assigns its argument and nothing more, with no null check. Some method names differ
 * from the fields they write: injectEnvironment sets serviceHelper, and injectService sets
 * sessionHelper.
 */
package com.norverex.android.service;

import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.model.newsfeed.NewsFeedRepository;
import com.norverex.android.notification.NotificationHelper;
import com.norverex.android.notification.v2.NotificationRepository;
import com.norverex.android.storage.NorverexPreferences;
import com.norverex.connection.SocketConnection;

/**
 * The graph's setters for NorverexService's members: each writes one package-visible field as given.
 */
public final class CoreServiceMembersInjector {
    /**
     * These setters write the service's fields directly from outside the class. Those fields
     * therefore cannot be made private without breaking this injector.
     */
    public static void injectStorage(NorverexService instance, NorverexPreferences storageManager) {
        instance.storageManager = storageManager;
    }

    public static void injectEnvironment(NorverexService instance, NorverexEnvironment serviceHelper) {
        instance.serviceHelper = serviceHelper;
    }

    public static void injectConnection(NorverexService instance, SocketConnection connectionManager) {
        instance.connectionManager = connectionManager;
    }

    public static void injectLoginHandler(NorverexService instance, LoginController loginManager) {
        instance.loginManager = loginManager;
    }

    public static void injectNewsfeed(NorverexService instance, NewsFeedRepository newsfeedManager) {
        instance.newsfeedManager = newsfeedManager;
    }

    public static void injectNotification(NorverexService instance, NotificationHelper notificationManager) {
        instance.notificationManager = notificationManager;
    }

    /**
     * The NotificationRepository gets its own field, separate from the NotificationHelper set just
     * above.
     */
    public static void injectNotificationV2(NorverexService instance, NotificationRepository notificationV2Manager) {
        instance.notificationV2Manager = notificationV2Manager;
    }

    /**
     * Despite the name injectService, this setter takes a SignInController and stores it in
     * sessionHelper.
     */
    public static void injectService(NorverexService instance, SignInController sessionHelper) {
        instance.sessionHelper = sessionHelper;
    }
}
