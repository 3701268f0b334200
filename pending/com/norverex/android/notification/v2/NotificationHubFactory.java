package com.norverex.android.notification.v2;

import android.content.Context;

import dagger.internal.Factory;

import kotlinx.coroutines.i0_2;

import q8.a_2;

import v6.IntentProcessor;

/**
 * Produces an AndroidNotificationBroadcastReceiver. settingsProvider carries the IntentProcessor.
 */
public final class NotificationHubFactory implements Factory<AndroidNotificationBroadcastReceiver> {
    private final a_2 contextProvider;
    private final a_2 settingsProvider;
    private final a_2 dispatcherProvider;

    public NotificationHubFactory(a_2<Context> provider, a_2<IntentProcessor> provider2, a_2<i0_2> provider3) {
        this.contextProvider = provider;
        this.settingsProvider = provider2;
        this.dispatcherProvider = provider3;
    }

    public static NotificationHubFactory create(a_2<Context> provider, a_2<IntentProcessor> provider2, a_2<i0_2> provider3) {
        return new NotificationHubFactory(provider, provider2, provider3);
    }

    public static AndroidNotificationBroadcastReceiver newInstance(Context context, IntentProcessor intentProcessor, i0_2 coroutineDispatcher) {
        return new AndroidNotificationBroadcastReceiver(context, intentProcessor, coroutineDispatcher);
    }

    @Override
    public AndroidNotificationBroadcastReceiver get() {
        // Each call resolves the context, the intent processor and i0_2 again, and returns a new
        // receiver.
        return newInstance((Context) this.contextProvider.get(), (IntentProcessor) this.settingsProvider.get(), (i0_2) this.dispatcherProvider.get());
    }
}
