/*
 * Holds providers for the two storages ContactableAvatarDialog needs and offers static setters
 * that write each storage straight into the dialog's package-visible fields. The constructor only
 * stores the providers, and the static setters use no instance state.
 */
package com.norverex.android.gui.dialog;

import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;

import javax.inject.Provider;

public final class ContactableAvatarDialogMembersInjector {
    private final Provider<PresenceProfileStorage> subscriberStorageProvider;
    private final Provider<GroupRepo> groupStorageProvider;

    public ContactableAvatarDialogMembersInjector(Provider<PresenceProfileStorage> subscriberStorageProvider, Provider<GroupRepo> groupStorageProvider) {
        this.subscriberStorageProvider = subscriberStorageProvider;
        this.groupStorageProvider = groupStorageProvider;
    }

    public static void injectSubscriberStorage(ContactableAvatarDialog instance, PresenceProfileStorage subscriberStorage) {
        instance.subscriberStorage = subscriberStorage;
    }

    public static void injectGroupStorage(ContactableAvatarDialog instance, GroupRepo groupStorage) {
        instance.groupStorage = groupStorage;
    }
}
