/*
 * Builds NewsFeedNotificationController instances from the NorverexApplication, a
 * NotificationHelper, a NewsFeedRepository and InfoSheetCallbacks. The NotificationHelper it
 * consumes is the same type that NotificationBuilderFactory produces. get() resolves all four
 * providers on every call and hands the values to newInstance() in constructor order.
 */
package com.norverex.android.notification;

import app.analytics.InfoSheetCallbacks;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.newsfeed.NewsFeedRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationHandlerFactory implements Factory<NewsFeedNotificationController> {
    private final Provider applicationProvider;
    /**
     * Supplies the NotificationHelper, the second constructor argument.
     */
    private final Provider builderProvider;
    private final Provider repositoryProvider;
    /**
     * Supplies the InfoSheetCallbacks, which is passed last.
     */
    private final Provider sessionProvider;

    public NotificationHandlerFactory(Provider<NorverexApplication> provider, Provider<NotificationHelper> provider2, Provider<NewsFeedRepository> provider3, Provider<InfoSheetCallbacks> provider4) {
        this.applicationProvider = provider;
        this.builderProvider = provider2;
        this.repositoryProvider = provider3;
        this.sessionProvider = provider4;
    }

    public static NotificationHandlerFactory create(Provider<NorverexApplication> provider, Provider<NotificationHelper> provider2, Provider<NewsFeedRepository> provider3, Provider<InfoSheetCallbacks> provider4) {
        return new NotificationHandlerFactory(provider, provider2, provider3, provider4);
    }

    public static NewsFeedNotificationController newInstance(NorverexApplication norverexApplication, NotificationHelper notificationHelper, NewsFeedRepository newsFeedRepository, InfoSheetCallbacks infoSheetCallbacks) {
        return new NewsFeedNotificationController(norverexApplication, notificationHelper, newsFeedRepository, infoSheetCallbacks);
    }

    /**
     * Builds a new controller on every call. The application instance comes from
     * applicationProvider each time rather than being captured once.
     */
    @Override
    public NewsFeedNotificationController get() {
        return newInstance((NorverexApplication) this.applicationProvider.get(), (NotificationHelper) this.builderProvider.get(), (NewsFeedRepository) this.repositoryProvider.get(), (InfoSheetCallbacks) this.sessionProvider.get());
    }
}
