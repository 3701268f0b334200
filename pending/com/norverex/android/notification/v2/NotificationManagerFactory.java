package com.norverex.android.notification.v2;

import android.app.NotificationManager;
import android.content.Context;

import com.norverex.android.base.notification.v2.AndroidNotificationRepo;
import com.norverex.android.notification.v2.builder.MessageSummaryNotificationSpecsFactory;
import com.norverex.android.notification.v2.builder.NotificationUpdateInteractor;

import dagger.internal.Factory;

import kotlinx.coroutines.i0_2;

import q8.a_2;

/**
 * Produces an AndroidNotificationManagerImpl from six dependencies. The field names differ from
 * their types: channelProvider holds the AndroidNotificationRepo, genericBuilderProvider the
 * NotificationUpdateInteractor, and channelBuilderProvider the
 * MessageSummaryNotificationSpecsFactory.
 */
public final class NotificationManagerFactory implements Factory<AndroidNotificationManagerImpl> {
    private final a_2 contextProvider;
    private final a_2 channelProvider;
    private final a_2 genericBuilderProvider;
    private final a_2 channelBuilderProvider;
    private final a_2 dispatcherProvider;
    private final a_2 systemManagerProvider;

    /**
     * The parameter order mirrors newInstance(). All six a_2 parameters carry distinct type
     * arguments, so a swapped argument fails to compile at the call site.
     */
    public NotificationManagerFactory(a_2<Context> provider, a_2<AndroidNotificationRepo> provider2, a_2<NotificationUpdateInteractor> provider3, a_2<MessageSummaryNotificationSpecsFactory> provider4, a_2<i0_2> provider5, a_2<NotificationManager> provider6) {
        this.contextProvider = provider;
        this.channelProvider = provider2;
        this.genericBuilderProvider = provider3;
        this.channelBuilderProvider = provider4;
        this.dispatcherProvider = provider5;
        this.systemManagerProvider = provider6;
    }

    public static NotificationManagerFactory create(a_2<Context> provider, a_2<AndroidNotificationRepo> provider2, a_2<NotificationUpdateInteractor> provider3, a_2<MessageSummaryNotificationSpecsFactory> provider4, a_2<i0_2> provider5, a_2<NotificationManager> provider6) {
        return new NotificationManagerFactory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    public static AndroidNotificationManagerImpl newInstance(Context context, AndroidNotificationRepo androidNotificationRepo, NotificationUpdateInteractor notificationUpdateInteractor, MessageSummaryNotificationSpecsFactory messageSummaryNotificationSpecsFactory, i0_2 coroutineDispatcher, NotificationManager notificationManager) {
        return new AndroidNotificationManagerImpl(context, androidNotificationRepo, notificationUpdateInteractor, messageSummaryNotificationSpecsFactory, coroutineDispatcher, notificationManager);
    }

    @Override
    public AndroidNotificationManagerImpl get() {
        // The system NotificationManager is fetched last, and every get() builds a new manager
        // around it.
        return newInstance((Context) this.contextProvider.get(), (AndroidNotificationRepo) this.channelProvider.get(), (NotificationUpdateInteractor) this.genericBuilderProvider.get(), (MessageSummaryNotificationSpecsFactory) this.channelBuilderProvider.get(), (i0_2) this.dispatcherProvider.get(), (NotificationManager) this.systemManagerProvider.get());
    }
}
