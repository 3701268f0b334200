package com.norverex.android.preferences;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.ContactListRepo;

/**
 * Field injector for ActivityEasterEgg. The target field names differ from the types:
 * ProfileStateSource goes to loggedInUser, PresenceProfileStorage to subscriberRepo and
 * ContactListRepo to contactListRepo.
 */
public final class EasterEggMembersInjector {
    private final q8.a_2 profileProvider;
    private final q8.a_2 storageProvider;
    private final q8.a_2 subscriptionsProvider;

    public EasterEggMembersInjector(q8.a_2<ProfileStateSource> provider, q8.a_2<PresenceProfileStorage> provider2, q8.a_2<ContactListRepo> provider3) {
        this.profileProvider = provider;
        this.storageProvider = provider2;
        this.subscriptionsProvider = provider3;
    }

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
