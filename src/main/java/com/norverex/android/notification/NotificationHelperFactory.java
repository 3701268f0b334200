/*
 * Builds GroupEventNotificationScheduler instances from a single NorverexApplication provider.
 * get() resolves the application and passes it to newInstance(), which calls the scheduler
 * constructor.
 */
package com.norverex.android.notification;

import com.norverex.android.NorverexApplication;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationHelperFactory implements Factory<GroupEventNotificationScheduler> {
    private final Provider applicationProvider;

    public NotificationHelperFactory(Provider<NorverexApplication> provider) {
        this.applicationProvider = provider;
    }

    public static NotificationHelperFactory create(Provider<NorverexApplication> provider) {
        return new NotificationHelperFactory(provider);
    }

    public static GroupEventNotificationScheduler newInstance(NorverexApplication norverexApplication) {
        return new GroupEventNotificationScheduler(norverexApplication);
    }

    /**
     * Resolves the application on each call and returns a new scheduler every time.
     */
    @Override
    public GroupEventNotificationScheduler get() {
        return newInstance((NorverexApplication) this.applicationProvider.get());
    }
}
