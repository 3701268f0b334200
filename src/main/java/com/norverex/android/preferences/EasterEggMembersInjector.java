/*
 * Holds the three providers for the members ActivityEasterEgg receives by injection, and offers
 * one static method per member that writes a given object straight into that activity's field.
 */
package com.norverex.android.preferences;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.ContactListRepo;

public final class EasterEggMembersInjector {
    private final javax.inject.Provider profileProvider;
    private final javax.inject.Provider storageProvider;
    private final javax.inject.Provider subscriptionsProvider;

    public EasterEggMembersInjector(javax.inject.Provider<ProfileStateSource> provider, javax.inject.Provider<PresenceProfileStorage> provider2, javax.inject.Provider<ContactListRepo> provider3) {
        this.profileProvider = provider;
        this.storageProvider = provider2;
        this.subscriptionsProvider = provider3;
    }

    /**
     * Field names differ from the types: the ProfileStateSource goes into loggedInUser and the
     * PresenceProfileStorage into subscriberRepo, while the ContactListRepo goes into
     * contactListRepo.
     */
    public static void injectSubscriptions(ActivityEasterEgg activityEasterEgg, ContactListRepo contactListRepo) {
        activityEasterEgg.contactListRepo = contactListRepo;
    }

    public static void injectProfile(ActivityEasterEgg activityEasterEgg, ProfileStateSource profileStateSource) {
        activityEasterEgg.loggedInUser = profileStateSource;
    }

    public static void injectStorage(ActivityEasterEgg activityEasterEgg, PresenceProfileStorage presenceProfileStorage) {
        activityEasterEgg.subscriberRepo = presenceProfileStorage;
    }
}
