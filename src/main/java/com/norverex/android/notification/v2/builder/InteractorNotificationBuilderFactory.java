/*
 * Builds MessageNotificationCreationInteractorImpl instances from a Context, an
 * AvatarFetcherInteractor and a PersonInteractor. The constructor stores the three providers.
 * get() resolves each one, and newInstance() hands the values, context first, to the interactor
 * constructor. Each get() call returns a new interactor.
 */
package com.norverex.android.notification.v2.builder;

import android.content.Context;

import com.norverex.android.util.interactor.AvatarFetcherInteractor;
import com.norverex.android.util.interactor.PersonInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Produces a MessageNotificationCreationInteractorImpl. interactorProvider supplies the
 * AvatarFetcherInteractor and interactorHelperProvider the PersonInteractor.
 */
public final class InteractorNotificationBuilderFactory implements Factory<MessageNotificationCreationInteractorImpl> {
    private final Provider contextProvider;
    private final Provider interactorProvider;
    private final Provider interactorHelperProvider;

    /**
     * Parameter order sets which field receives which provider. The three type arguments differ,
     * so a swapped argument fails to compile.
     */
    public InteractorNotificationBuilderFactory(Provider<Context> provider, Provider<AvatarFetcherInteractor> provider2, Provider<PersonInteractor> provider3) {
        this.contextProvider = provider;
        this.interactorProvider = provider2;
        this.interactorHelperProvider = provider3;
    }

    public static InteractorNotificationBuilderFactory create(Provider<Context> provider, Provider<AvatarFetcherInteractor> provider2, Provider<PersonInteractor> provider3) {
        return new InteractorNotificationBuilderFactory(provider, provider2, provider3);
    }

    /**
     * The PersonInteractor arrives under the parameter name contactableSource and is passed third.
     */
    public static MessageNotificationCreationInteractorImpl newInstance(Context context, AvatarFetcherInteractor avatarFetcherInteractor, PersonInteractor contactableSource) {
        return new MessageNotificationCreationInteractorImpl(context, avatarFetcherInteractor, contactableSource);
    }

    /**
     * The casts restore the types that the constructor parameters declared, since the fields hold
     * raw Provider.
     */
    @Override
    public MessageNotificationCreationInteractorImpl get() {
        return newInstance((Context) this.contextProvider.get(), (AvatarFetcherInteractor) this.interactorProvider.get(), (PersonInteractor) this.interactorHelperProvider.get());
    }
}
