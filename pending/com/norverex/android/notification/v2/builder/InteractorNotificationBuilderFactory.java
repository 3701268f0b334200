package com.norverex.android.notification.v2.builder;

import android.content.Context;

import com.norverex.android.util.interactor.AvatarFetcherInteractor;
import com.norverex.android.util.interactor.ContactableSource;

import dagger.internal.Factory;

import q8.a_2;

/**
 * Produces a MessageNotificationCreationInteractorImpl. interactorProvider supplies the
 * AvatarFetcherInteractor and interactorHelperProvider the ContactableSource.
 */
public final class InteractorNotificationBuilderFactory implements Factory<MessageNotificationCreationInteractorImpl> {
    private final a_2 contextProvider;
    private final a_2 interactorProvider;
    private final a_2 interactorHelperProvider;

    public InteractorNotificationBuilderFactory(a_2<Context> provider, a_2<AvatarFetcherInteractor> provider2, a_2<ContactableSource> provider3) {
        this.contextProvider = provider;
        this.interactorProvider = provider2;
        this.interactorHelperProvider = provider3;
    }

    public static InteractorNotificationBuilderFactory create(a_2<Context> provider, a_2<AvatarFetcherInteractor> provider2, a_2<ContactableSource> provider3) {
        return new InteractorNotificationBuilderFactory(provider, provider2, provider3);
    }

    public static MessageNotificationCreationInteractorImpl newInstance(Context context, AvatarFetcherInteractor avatarFetcherInteractor, ContactableSource contactableSource) {
        return new MessageNotificationCreationInteractorImpl(context, avatarFetcherInteractor, contactableSource);
    }

    @Override
    public MessageNotificationCreationInteractorImpl get() {
        // Dependencies are fetched at call time in the constructor's order, context first, and
        // each get() returns a distinct instance.
        return newInstance((Context) this.contextProvider.get(), (AvatarFetcherInteractor) this.interactorProvider.get(), (ContactableSource) this.interactorHelperProvider.get());
    }
}
