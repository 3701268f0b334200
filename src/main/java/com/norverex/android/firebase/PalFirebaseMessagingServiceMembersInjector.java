/*
 * Sets the two injected fields of PalFirebaseMessagingService by direct assignment, one static
 * method per field; the service fields have default access, so these methods must stay in the same
 * package.
 */
package com.norverex.android.firebase;

import com.norverex.android.base.login.LoginController;
import com.norverex.android.notification.NewsFeedNotificationController;

import javax.inject.Provider;

public final class PalFirebaseMessagingServiceMembersInjector {
    private final Provider loginManagerProvider;
    private final Provider notificationHandlerProvider;

    /**
     * Takes the login controller provider first and the notification controller provider second,
     * matching the field order.
     */
    public PalFirebaseMessagingServiceMembersInjector(Provider<LoginController> provider, Provider<NewsFeedNotificationController> provider2) {
        this.loginManagerProvider = provider;
        this.notificationHandlerProvider = provider2;
    }


    public static void injectNotificationHandler(PalFirebaseMessagingService palFirebaseMessagingService, NewsFeedNotificationController newsFeedNotificationController) {
        palFirebaseMessagingService.notificationHandler = newsFeedNotificationController;
    }

    public static void injectLoginManager(PalFirebaseMessagingService palFirebaseMessagingService, LoginController loginController) {
        palFirebaseMessagingService.loginManager = loginController;
    }
}
