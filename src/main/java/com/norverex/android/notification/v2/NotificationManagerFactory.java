/*
 * Builds AndroidNotificationManagerImpl instances from six providers: the Context, an
 * AndroidNotificationRepo, a NotificationUpdateInteractor, a
 * MessageSummaryNotificationSpecsFactory, a CoroutineDispatcher and the platform
 * NotificationManager. create() and the constructor only store the providers. get() resolves all
 * six and passes them positionally to newInstance(), which calls the implementation constructor in
 * the same order. Each call to get() yields a new manager.
 */
package com.norverex.android.notification.v2;

import android.app.NotificationManager;
import android.content.Context;

import com.norverex.android.base.notification.v2.AndroidNotificationRepo;
import com.norverex.android.notification.v2.builder.MessageSummaryNotificationSpecsFactory;
import com.norverex.android.notification.v2.builder.NotificationUpdateInteractor;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class NotificationManagerFactory implements Factory<AndroidNotificationManagerImpl> {
    private final Provider contextProvider;
    /**
     * Supplies the AndroidNotificationRepo; the field name does not match its type.
     */
    private final Provider channelProvider;
    /**
     * Supplies the NotificationUpdateInteractor, the third constructor argument.
     */
    private final Provider genericBuilderProvider;
    /**
     * Supplies the MessageSummaryNotificationSpecsFactory, the fourth constructor argument.
     */
    private final Provider channelBuilderProvider;
    private final Provider dispatcherProvider;
    /**
     * Supplies the android.app.NotificationManager system service, which is passed last.
     */
    private final Provider systemManagerProvider;

    /**
     * The parameter order mirrors newInstance(). All six Provider parameters carry distinct type
     * arguments, so a swapped argument fails to compile at the call site.
     */
    public NotificationManagerFactory(Provider<Context> provider, Provider<AndroidNotificationRepo> provider2, Provider<NotificationUpdateInteractor> provider3, Provider<MessageSummaryNotificationSpecsFactory> provider4, Provider<CoroutineDispatcher> provider5, Provider<NotificationManager> provider6) {
        this.contextProvider = provider;
        this.channelProvider = provider2;
        this.genericBuilderProvider = provider3;
        this.channelBuilderProvider = provider4;
        this.dispatcherProvider = provider5;
        this.systemManagerProvider = provider6;
    }

    public static NotificationManagerFactory create(Provider<Context> provider, Provider<AndroidNotificationRepo> provider2, Provider<NotificationUpdateInteractor> provider3, Provider<MessageSummaryNotificationSpecsFactory> provider4, Provider<CoroutineDispatcher> provider5, Provider<NotificationManager> provider6) {
        return new NotificationManagerFactory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    public static AndroidNotificationManagerImpl newInstance(Context context, AndroidNotificationRepo androidNotificationRepo, NotificationUpdateInteractor notificationUpdateInteractor, MessageSummaryNotificationSpecsFactory messageSummaryNotificationSpecsFactory, CoroutineDispatcher coroutineDispatcher, NotificationManager notificationManager) {
        return new AndroidNotificationManagerImpl(context, androidNotificationRepo, notificationUpdateInteractor, messageSummaryNotificationSpecsFactory, coroutineDispatcher, notificationManager);
    }

    /**
     * The six dependencies are resolved in constructor order, context first and
     * NotificationManager last, and the casts restore the types that the raw fields lose.
     */
    @Override
    public AndroidNotificationManagerImpl get() {
        return newInstance((Context) this.contextProvider.get(), (AndroidNotificationRepo) this.channelProvider.get(), (NotificationUpdateInteractor) this.genericBuilderProvider.get(), (MessageSummaryNotificationSpecsFactory) this.channelBuilderProvider.get(), (CoroutineDispatcher) this.dispatcherProvider.get(), (NotificationManager) this.systemManagerProvider.get());
    }
}
