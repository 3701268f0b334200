package com.norverex.android.notification;

import com.norverex.android.base.model.message2.ConversationRepository;
import com.norverex.android.base.spamfilter.SpamFilterController;
import com.norverex.android.notification.v2.NotificationRepository;
import com.norverex.android.util.ContactableScreenRegistry;

import dagger.internal.Factory;

import q8.a_2;

/**
 * Produces a MessageNotificationHandler. The field names do not match their contents: hubProvider
 * gives the NotificationRepository and textFilterProvider the ContactableScreenRegistry.
 */
public final class NotificationFilterFactory implements Factory<MessageNotificationHandler> {
    private final a_2 hubProvider;
    private final a_2 textFilterProvider;
    private final a_2 spamFilterProvider;
    private final a_2 messageRepositoryProvider;

    public NotificationFilterFactory(a_2<NotificationRepository> provider, a_2<ContactableScreenRegistry> provider2, a_2<SpamFilterController> provider3, a_2<ConversationRepository> provider4) {
        this.hubProvider = provider;
        this.textFilterProvider = provider2;
        this.spamFilterProvider = provider3;
        this.messageRepositoryProvider = provider4;
    }

    public static NotificationFilterFactory create(a_2<NotificationRepository> provider, a_2<ContactableScreenRegistry> provider2, a_2<SpamFilterController> provider3, a_2<ConversationRepository> provider4) {
        return new NotificationFilterFactory(provider, provider2, provider3, provider4);
    }

    public static MessageNotificationHandler newInstance(NotificationRepository notificationRepository, ContactableScreenRegistry contactableScreenRegistry, SpamFilterController spamFilterController, ConversationRepository conversationRepository) {
        return new MessageNotificationHandler(notificationRepository, contactableScreenRegistry, spamFilterController, conversationRepository);
    }

    @Override
    public MessageNotificationHandler get() {
        // All four dependencies are fetched on every get(), in the handler constructor's order. A
        // cast that does not match its provider's actual value throws ClassCastException here.
        return newInstance((NotificationRepository) this.hubProvider.get(), (ContactableScreenRegistry) this.textFilterProvider.get(), (SpamFilterController) this.spamFilterProvider.get(), (ConversationRepository) this.messageRepositoryProvider.get());
    }
}
