package com.norverex.android.notification.v2.builder;

import com.norverex.android.base.notification.v2.AndroidNotificationRepo;

import dagger.internal.Factory;

import q8.a_2;

/**
 * Produces a MessageSummaryNotificationSpecsFactoryImpl, and hubProvider holds the
 * AndroidNotificationRepo. It takes the same interactor and intent types as
 * NotificationPayloadFactory but no settings, login or shortcut inputs.
 */
public final class NotificationActionsFactory implements Factory<MessageSummaryNotificationSpecsFactoryImpl> {
    private final a_2 hubProvider;
    private final a_2 contentProvider;
    private final a_2 actionProvider;
    private final a_2 intentProvider;

    public NotificationActionsFactory(a_2<AndroidNotificationRepo> provider, a_2<NotificationBaseBuilderInteractor> provider2, a_2<MessageNotificationCreationInteractor> provider3, a_2<PendingIntentFactory> provider4) {
        this.hubProvider = provider;
        this.contentProvider = provider2;
        this.actionProvider = provider3;
        this.intentProvider = provider4;
    }

    public static NotificationActionsFactory create(a_2<AndroidNotificationRepo> provider, a_2<NotificationBaseBuilderInteractor> provider2, a_2<MessageNotificationCreationInteractor> provider3, a_2<PendingIntentFactory> provider4) {
        return new NotificationActionsFactory(provider, provider2, provider3, provider4);
    }

    public static MessageSummaryNotificationSpecsFactoryImpl newInstance(AndroidNotificationRepo androidNotificationRepo, NotificationBaseBuilderInteractor notificationBaseBuilderInteractor, MessageNotificationCreationInteractor messageNotificationCreationInteractor, PendingIntentFactory pendingIntentFactory) {
        return new MessageSummaryNotificationSpecsFactoryImpl(androidNotificationRepo, notificationBaseBuilderInteractor, messageNotificationCreationInteractor, pendingIntentFactory);
    }

    @Override
    public MessageSummaryNotificationSpecsFactoryImpl get() {
        // The order is repository, base builder, creation interactor, pending intent factory,
        // matching the summary specs constructor.
        return newInstance((AndroidNotificationRepo) this.hubProvider.get(), (NotificationBaseBuilderInteractor) this.contentProvider.get(), (MessageNotificationCreationInteractor) this.actionProvider.get(), (PendingIntentFactory) this.intentProvider.get());
    }
}
