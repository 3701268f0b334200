/*
 * Builds MessageNotificationSpecsFactoryImpl instances from seven providers: the settings data
 * store, login identity, shortcut manager, base builder interactor, message creation interactor,
 * pending intent factory and clear-chat pending intent factory. The constructor and create() store
 * the providers in that order. get() resolves all seven on each call, and newInstance() passes
 * them positionally to the constructor. It takes the same base builder, message creation and
 * pending intent inputs as NotificationActionsFactory, under the same field names.
 */
package com.norverex.android.notification.v2.builder;

import com.norverex.android.base.login.LoginIdentity;
import com.norverex.android.datastore.SettingsDataStore;
import com.norverex.android.notification.v2.intent.action.ClearChatPendingIntentFactory;
import com.norverex.android.shortcut.AndroidShortcutManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationPayloadFactory implements Factory<MessageNotificationSpecsFactoryImpl> {
    /**
     * Supplies the SettingsDataStore, the first constructor argument.
     */
    private final Provider datastoreProvider;
    /**
     * Supplies the LoginIdentity, the second constructor argument.
     */
    private final Provider loginProvider;
    /**
     * Supplies the AndroidShortcutManager, the third constructor argument.
     */
    private final Provider shortcutProvider;
    private final Provider contentProvider;
    private final Provider actionProvider;
    private final Provider intentProvider;
    /**
     * Supplies the ClearChatPendingIntentFactory, which is separate from the PendingIntentFactory
     * held in intentProvider.
     */
    private final Provider actionIntentProvider;

    /**
     * All seven type arguments differ, so passing providers in the wrong order fails to compile
     * rather than mixing up fields.
     */
    public NotificationPayloadFactory(Provider<SettingsDataStore> provider, Provider<LoginIdentity> provider2, Provider<AndroidShortcutManager> provider3, Provider<NotificationBaseBuilderInteractor> provider4, Provider<MessageNotificationCreationInteractor> provider5, Provider<PendingIntentFactory> provider6, Provider<ClearChatPendingIntentFactory> provider7) {
        this.datastoreProvider = provider;
        this.loginProvider = provider2;
        this.shortcutProvider = provider3;
        this.contentProvider = provider4;
        this.actionProvider = provider5;
        this.intentProvider = provider6;
        this.actionIntentProvider = provider7;
    }

    public static NotificationPayloadFactory create(Provider<SettingsDataStore> provider, Provider<LoginIdentity> provider2, Provider<AndroidShortcutManager> provider3, Provider<NotificationBaseBuilderInteractor> provider4, Provider<MessageNotificationCreationInteractor> provider5, Provider<PendingIntentFactory> provider6, Provider<ClearChatPendingIntentFactory> provider7) {
        return new NotificationPayloadFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7);
    }

    public static MessageNotificationSpecsFactoryImpl newInstance(SettingsDataStore settingsDataStore, LoginIdentity loginIdentity, AndroidShortcutManager androidShortcutManager, NotificationBaseBuilderInteractor notificationBaseBuilderInteractor, MessageNotificationCreationInteractor messageNotificationCreationInteractor, PendingIntentFactory pendingIntentFactory, ClearChatPendingIntentFactory clearChatPendingIntentFactory) {
        return new MessageNotificationSpecsFactoryImpl(settingsDataStore, loginIdentity, androidShortcutManager, notificationBaseBuilderInteractor, messageNotificationCreationInteractor, pendingIntentFactory, clearChatPendingIntentFactory);
    }

    /**
     * Resolution runs in constructor order, settings first, and a new specs factory is returned on
     * every call.
     */
    @Override
    public MessageNotificationSpecsFactoryImpl get() {
        return newInstance((SettingsDataStore) this.datastoreProvider.get(), (LoginIdentity) this.loginProvider.get(), (AndroidShortcutManager) this.shortcutProvider.get(), (NotificationBaseBuilderInteractor) this.contentProvider.get(), (MessageNotificationCreationInteractor) this.actionProvider.get(), (PendingIntentFactory) this.intentProvider.get(), (ClearChatPendingIntentFactory) this.actionIntentProvider.get());
    }
}
