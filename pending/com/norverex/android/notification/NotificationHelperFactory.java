package com.norverex.android.notification;

import com.norverex.android.NorverexApplication;

import dagger.internal.Factory;

import q8.a_2;

/**
 * Produces a GroupEventNotificationScheduler from the application object. Each get() constructs a
 * new scheduler.
 */
public final class NotificationHelperFactory implements Factory<GroupEventNotificationScheduler> {
    private final a_2 applicationProvider;

    public NotificationHelperFactory(a_2<NorverexApplication> provider) {
        this.applicationProvider = provider;
    }

    public static NotificationHelperFactory create(a_2<NorverexApplication> provider) {
        return new NotificationHelperFactory(provider);
    }

    public static GroupEventNotificationScheduler newInstance(NorverexApplication norverexApplication) {
        return new GroupEventNotificationScheduler(norverexApplication);
    }

    @Override
    public GroupEventNotificationScheduler get() {
        return newInstance((NorverexApplication) this.applicationProvider.get());
    }
}
