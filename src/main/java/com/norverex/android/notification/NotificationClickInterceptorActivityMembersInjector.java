/*
 * Sets two members of NotificationClickInterceptorActivity by direct assignment: injectSession
 * stores the InfoSheetCallbacks in analytics, and injectNewsFeedRepository stores the
 * NewsFeedRepository in serverNotificationRepo. The constructor keeps the two providers in fields.
 */
package com.norverex.android.notification;

import app.analytics.InfoSheetCallbacks;

import com.norverex.android.base.model.newsfeed.NewsFeedRepository;

import javax.inject.Provider;

public final class NotificationClickInterceptorActivityMembersInjector {
    private final Provider sessionProvider;
    private final Provider repositoryProvider;

    public NotificationClickInterceptorActivityMembersInjector(Provider<InfoSheetCallbacks> provider, Provider<NewsFeedRepository> provider2) {
        this.sessionProvider = provider;
        this.repositoryProvider = provider2;
    }

    /**
     * The activity fields must be reachable from this package, since the assignment is direct and
     * goes through no setter.
     */
    public static void injectSession(NotificationClickInterceptorActivity notificationClickInterceptorActivity, InfoSheetCallbacks infoSheetCallbacks) {
        notificationClickInterceptorActivity.analytics = infoSheetCallbacks;
    }

    public static void injectNewsFeedRepository(NotificationClickInterceptorActivity notificationClickInterceptorActivity, NewsFeedRepository newsFeedRepository) {
        notificationClickInterceptorActivity.serverNotificationRepo = newsFeedRepository;
    }
}
