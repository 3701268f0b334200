/*
 * Dagger factory that builds an AndroidShortcutManager from a Context, an
 * AndroidShortcutCleanupInteractor, an AvatarFetcherInteractor and a PersonInteractor. The cleanup
 * interactor is the type ShortcutManagerFactory produces, so a component can chain the two
 * factories. get resolves each provider and hands the values to the static newInstance, which
 * calls the manager's constructor. create is a static way to build the factory with the same four
 * providers.
 */
package com.norverex.android.shortcut;

import android.content.Context;

import com.norverex.android.util.interactor.AvatarFetcherInteractor;
import com.norverex.android.util.interactor.PersonInteractor;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ShortcutPublisherFactory implements Factory<AndroidShortcutManager> {
    private final Provider<Context> contextProvider;
    private final Provider<AndroidShortcutCleanupInteractor> cleanupInteractorProvider;
    private final Provider<AvatarFetcherInteractor> avatarFetcherInteractorProvider;
    private final Provider<PersonInteractor> personInteractorProvider;

    /**
     * Parameter order (context, cleanup interactor, avatar fetcher, person interactor) is the same
     * across the constructor, create, newInstance and the AndroidShortcutManager constructor.
     */
    public ShortcutPublisherFactory(Provider<Context> contextProvider,
                                    Provider<AndroidShortcutCleanupInteractor> cleanupInteractorProvider,
                                    Provider<AvatarFetcherInteractor> avatarFetcherInteractorProvider,
                                    Provider<PersonInteractor> personInteractorProvider) {
        this.contextProvider = contextProvider;
        this.cleanupInteractorProvider = cleanupInteractorProvider;
        this.avatarFetcherInteractorProvider = avatarFetcherInteractorProvider;
        this.personInteractorProvider = personInteractorProvider;
    }

    public static ShortcutPublisherFactory create(Provider<Context> contextProvider,
                                                  Provider<AndroidShortcutCleanupInteractor> cleanupInteractorProvider,
                                                  Provider<AvatarFetcherInteractor> avatarFetcherInteractorProvider,
                                                  Provider<PersonInteractor> personInteractorProvider) {
        return new ShortcutPublisherFactory(contextProvider, cleanupInteractorProvider,
            avatarFetcherInteractorProvider, personInteractorProvider);
    }

    public static AndroidShortcutManager newInstance(Context context,
                                                     AndroidShortcutCleanupInteractor cleanupInteractor,
                                                     AvatarFetcherInteractor avatarFetcherInteractor,
                                                     PersonInteractor personInteractor) {
        return new AndroidShortcutManager(context, cleanupInteractor, avatarFetcherInteractor, personInteractor);
    }

    /**
     * Builds a new manager on every call, resolving all four providers each time; reuse of one
     * manager has to come from the component's scoping.
     */
    @Override
    public AndroidShortcutManager get() {
        return newInstance(contextProvider.get(), cleanupInteractorProvider.get(),
            avatarFetcherInteractorProvider.get(), personInteractorProvider.get());
    }
}
