/*
 * Dagger factory that builds a ServerNotificationDialogInteractor by constructor injection. On
 * each get it resolves a DialogQueueController, NewsFeedRepository, FeatureFlagRepository and
 * CoroutineScopeProvider. It then passes them in that order to the interactor's constructor. The
 * static newDialogPresenter helper performs the construction, so it can be reused when the
 * dependencies are already in hand.
 */
package com.norverex.android.dialogqueue;

import com.norverex.android.base.model.newsfeed.NewsFeedRepository;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.android.featureflags.FeatureFlagRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DialogPresenterFactory implements Factory<ServerNotificationDialogInteractor> {
    private final Provider<DialogQueueController> queueProvider;
    private final Provider<NewsFeedRepository> newsfeedProvider;
    private final Provider<FeatureFlagRepository> featureFlagsProvider;
    /**
     * Supplies the CoroutineScopeProvider, the same type AppUtilsFactory produces in the di
     * package.
     */
    private final Provider<CoroutineScopeProvider> utilProvider;


    public DialogPresenterFactory(Provider<DialogQueueController> queueProvider,
                                  Provider<NewsFeedRepository> newsfeedProvider,
                                  Provider<FeatureFlagRepository> featureFlagsProvider,
                                  Provider<CoroutineScopeProvider> utilProvider) {
        this.queueProvider = queueProvider;
        this.newsfeedProvider = newsfeedProvider;
        this.featureFlagsProvider = featureFlagsProvider;
        this.utilProvider = utilProvider;
    }

    public static DialogPresenterFactory create(
            Provider<DialogQueueController> queueProvider,
            Provider<NewsFeedRepository> newsfeedProvider,
            Provider<FeatureFlagRepository> featureFlagsProvider,
            Provider<CoroutineScopeProvider> utilProvider
    ) {
        return new DialogPresenterFactory(queueProvider, newsfeedProvider, featureFlagsProvider, utilProvider);
    }

    public static ServerNotificationDialogInteractor newDialogPresenter(DialogQueueController dialogQueueController,
                                                             NewsFeedRepository newsFeedRepository,
                                                             FeatureFlagRepository featureFlagRepository,
                                                             CoroutineScopeProvider coroutineScopeProvider) {
        // A new interactor is created on every call, with no caching here.
        return new ServerNotificationDialogInteractor(dialogQueueController, newsFeedRepository, featureFlagRepository, coroutineScopeProvider);
    }

    @Override
    public ServerNotificationDialogInteractor get() {
        // All four providers are resolved on every call, in the order the constructor expects.
        return newDialogPresenter(queueProvider.get(), newsfeedProvider.get(), featureFlagsProvider.get(), utilProvider.get());
    }
}
