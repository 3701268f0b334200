/*
 * Builds AndroidNotificationBroadcastReceiver instances from a Context, an IntentProcessor and a
 * CoroutineDispatcher. The constructor and create() only store the three providers. get() resolves
 * them, and newInstance() passes them in that order to the receiver's constructor.
 */
package com.norverex.android.notification.v2;

import android.content.Context;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

import v6.IntentProcessor;

public final class NotificationHubFactory implements Factory<AndroidNotificationBroadcastReceiver> {
    private final Provider contextProvider;
    /**
     * Supplies the IntentProcessor, despite its name.
     */
    private final Provider settingsProvider;
    private final Provider dispatcherProvider;

    public NotificationHubFactory(Provider<Context> provider, Provider<IntentProcessor> provider2, Provider<CoroutineDispatcher> provider3) {
        this.contextProvider = provider;
        this.settingsProvider = provider2;
        this.dispatcherProvider = provider3;
    }

    public static NotificationHubFactory create(Provider<Context> provider, Provider<IntentProcessor> provider2, Provider<CoroutineDispatcher> provider3) {
        return new NotificationHubFactory(provider, provider2, provider3);
    }

    /**
     * Takes plain values, so a caller that already holds a context, a processor and a dispatcher
     * can build a receiver without providers.
     */
    public static AndroidNotificationBroadcastReceiver newInstance(Context context, IntentProcessor intentProcessor, CoroutineDispatcher coroutineDispatcher) {
        return new AndroidNotificationBroadcastReceiver(context, intentProcessor, coroutineDispatcher);
    }

    @Override
    public AndroidNotificationBroadcastReceiver get() {
        // Each call resolves the context, the intent processor and CoroutineDispatcher again, and returns a new
        // receiver.
        return newInstance((Context) this.contextProvider.get(), (IntentProcessor) this.settingsProvider.get(), (CoroutineDispatcher) this.dispatcherProvider.get());
    }
}
