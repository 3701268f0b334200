/*
 * Builds MessageSummaryNotificationSpecsFactoryImpl instances from four providers: an
 * AndroidNotificationRepo, a NotificationBaseBuilderInteractor, a
 * MessageNotificationCreationInteractor and a PendingIntentFactory. The constructor and create()
 * store them in that order. get() resolves all four on each call and passes them in order to
 * newInstance(), which calls the constructor.
 */
package com.norverex.android.notification.v2.builder;

import com.norverex.android.base.notification.v2.AndroidNotificationRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationActionsFactory implements Factory<MessageSummaryNotificationSpecsFactoryImpl> {
    /**
     * Supplies the AndroidNotificationRepo, which is passed first.
     */
    private final Provider hubProvider;
    /**
     * Supplies the NotificationBaseBuilderInteractor, despite its name.
     */
    private final Provider contentProvider;
    /**
     * Supplies the MessageNotificationCreationInteractor, despite its name.
     */
    private final Provider actionProvider;
    /**
     * Supplies the PendingIntentFactory, which is passed last.
     */
    private final Provider intentProvider;

    public NotificationActionsFactory(Provider<AndroidNotificationRepo> provider, Provider<NotificationBaseBuilderInteractor> provider2, Provider<MessageNotificationCreationInteractor> provider3, Provider<PendingIntentFactory> provider4) {
        this.hubProvider = provider;
        this.contentProvider = provider2;
        this.actionProvider = provider3;
        this.intentProvider = provider4;
    }

    public static NotificationActionsFactory create(Provider<AndroidNotificationRepo> provider, Provider<NotificationBaseBuilderInteractor> provider2, Provider<MessageNotificationCreationInteractor> provider3, Provider<PendingIntentFactory> provider4) {
        return new NotificationActionsFactory(provider, provider2, provider3, provider4);
    }

    public static MessageSummaryNotificationSpecsFactoryImpl newInstance(AndroidNotificationRepo androidNotificationRepo, NotificationBaseBuilderInteractor notificationBaseBuilderInteractor, MessageNotificationCreationInteractor messageNotificationCreationInteractor, PendingIntentFactory pendingIntentFactory) {
        return new MessageSummaryNotificationSpecsFactoryImpl(androidNotificationRepo, notificationBaseBuilderInteractor, messageNotificationCreationInteractor, pendingIntentFactory);
    }

    /**
     * Each call returns a new specs factory built from freshly resolved providers.
     */
    @Override
    public MessageSummaryNotificationSpecsFactoryImpl get() {
        return newInstance((AndroidNotificationRepo) this.hubProvider.get(), (NotificationBaseBuilderInteractor) this.contentProvider.get(), (MessageNotificationCreationInteractor) this.actionProvider.get(), (PendingIntentFactory) this.intentProvider.get());
    }
}
