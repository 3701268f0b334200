package com.norverex.android.notification;

import app.analytics.InfoSheetCallbacks;

import com.norverex.android.base.model.newsfeed.NewsFeedRepository;

import q8.a_2;

/**
 * The static methods assign fields directly, so analytics and serverNotificationRepo on the
 * activity must stay non-private and non-final.
 */
public final class NotificationClickInterceptorActivityMembersInjector {
    private final a_2 sessionProvider;
    private final a_2 repositoryProvider;

    public NotificationClickInterceptorActivityMembersInjector(a_2<InfoSheetCallbacks> provider, a_2<NewsFeedRepository> provider2) {
        this.sessionProvider = provider;
        this.repositoryProvider = provider2;
    }

    /**
     * Each call overwrites whatever analytics already held.
     */
    public static void injectSession(NotificationClickInterceptorActivity notificationClickInterceptorActivity, InfoSheetCallbacks infoSheetCallbacks) {
        notificationClickInterceptorActivity.analytics = infoSheetCallbacks;
    }

    public static void injectNewsFeedRepository(NotificationClickInterceptorActivity notificationClickInterceptorActivity, NewsFeedRepository newsFeedRepository) {
        notificationClickInterceptorActivity.serverNotificationRepo = newsFeedRepository;
    }
}
