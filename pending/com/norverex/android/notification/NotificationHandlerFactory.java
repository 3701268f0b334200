package com.norverex.android.notification;

import app.analytics.InfoSheetCallbacks;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.newsfeed.NewsFeedRepository;

import dagger.internal.Factory;

import q8.a_2;

/**
 * Produces a NewsFeedNotificationController. Its NotificationHelper arrives through a provider, so
 * whether the helper is shared is decided outside this class.
 */
public final class NotificationHandlerFactory implements Factory<NewsFeedNotificationController> {
    private final a_2 applicationProvider;
    private final a_2 builderProvider;
    private final a_2 repositoryProvider;
    private final a_2 sessionProvider;

    public NotificationHandlerFactory(a_2<NorverexApplication> provider, a_2<NotificationHelper> provider2, a_2<NewsFeedRepository> provider3, a_2<InfoSheetCallbacks> provider4) {
        this.applicationProvider = provider;
        this.builderProvider = provider2;
        this.repositoryProvider = provider3;
        this.sessionProvider = provider4;
    }

    public static NotificationHandlerFactory create(a_2<NorverexApplication> provider, a_2<NotificationHelper> provider2, a_2<NewsFeedRepository> provider3, a_2<InfoSheetCallbacks> provider4) {
        return new NotificationHandlerFactory(provider, provider2, provider3, provider4);
    }

    public static NewsFeedNotificationController newInstance(NorverexApplication norverexApplication, NotificationHelper notificationHelper, NewsFeedRepository newsFeedRepository, InfoSheetCallbacks infoSheetCallbacks) {
        return new NewsFeedNotificationController(norverexApplication, notificationHelper, newsFeedRepository, infoSheetCallbacks);
    }

    @Override
    public NewsFeedNotificationController get() {
        // Arguments follow the constructor's order: application, helper, repository, callbacks.
        // Each cast must match the field it reads, or get() throws ClassCastException.
        return newInstance((NorverexApplication) this.applicationProvider.get(), (NotificationHelper) this.builderProvider.get(), (NewsFeedRepository) this.repositoryProvider.get(), (InfoSheetCallbacks) this.sessionProvider.get());
    }
}
