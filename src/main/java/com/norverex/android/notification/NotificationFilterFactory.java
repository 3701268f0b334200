/*
 * Builds MessageNotificationHandler instances from four providers: NotificationRepository,
 * ContactableScreenRegistry, SpamFilterController and ConversationRepository. The constructor
 * stores them in fields whose names do not follow their types. get() resolves each provider once
 * per call and passes the values positionally to newInstance(), which calls the handler
 * constructor in the same order. Every get() call returns a new handler.
 */
package com.norverex.android.notification;

import com.norverex.android.base.model.message2.ConversationRepository;
import com.norverex.android.base.spamfilter.SpamFilterController;
import com.norverex.android.notification.v2.NotificationRepository;
import com.norverex.android.util.ContactableScreenRegistry;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationFilterFactory implements Factory<MessageNotificationHandler> {
    /**
     * Supplies the NotificationRepository, the first constructor argument.
     */
    private final Provider hubProvider;
    /**
     * Supplies the ContactableScreenRegistry, despite its name.
     */
    private final Provider textFilterProvider;
    private final Provider spamFilterProvider;
    /**
     * Supplies the ConversationRepository, the last constructor argument.
     */
    private final Provider messageRepositoryProvider;

    public NotificationFilterFactory(Provider<NotificationRepository> provider, Provider<ContactableScreenRegistry> provider2, Provider<SpamFilterController> provider3, Provider<ConversationRepository> provider4) {
        this.hubProvider = provider;
        this.textFilterProvider = provider2;
        this.spamFilterProvider = provider3;
        this.messageRepositoryProvider = provider4;
    }

    public static NotificationFilterFactory create(Provider<NotificationRepository> provider, Provider<ContactableScreenRegistry> provider2, Provider<SpamFilterController> provider3, Provider<ConversationRepository> provider4) {
        return new NotificationFilterFactory(provider, provider2, provider3, provider4);
    }

    public static MessageNotificationHandler newInstance(NotificationRepository notificationRepository, ContactableScreenRegistry contactableScreenRegistry, SpamFilterController spamFilterController, ConversationRepository conversationRepository) {
        return new MessageNotificationHandler(notificationRepository, contactableScreenRegistry, spamFilterController, conversationRepository);
    }

    /**
     * The fields are raw Provider, so the typed constructor parameters are what keep each field to
     * one type; the casts here restore those types.
     */
    @Override
    public MessageNotificationHandler get() {
        return newInstance((NotificationRepository) this.hubProvider.get(), (ContactableScreenRegistry) this.textFilterProvider.get(), (SpamFilterController) this.spamFilterProvider.get(), (ConversationRepository) this.messageRepositoryProvider.get());
    }
}
