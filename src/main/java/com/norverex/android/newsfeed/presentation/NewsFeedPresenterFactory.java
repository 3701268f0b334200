/*
 * Builds ActivityFeedViewModelImpl instances for Dagger from three providers: a
 * NewsFeedRepository, an InfoSheetCallbacks and a CoroutineDispatcher. create() and the
 * constructor only store the providers. get() pulls one value from each and hands them to
 * newInstance(), which calls the view model constructor in that same order.
 */
package com.norverex.android.newsfeed.presentation;

import app.analytics.InfoSheetCallbacks;

import com.norverex.android.base.model.newsfeed.NewsFeedRepository;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class NewsFeedPresenterFactory implements Factory<ActivityFeedViewModelImpl> {
    /**
     * The fields are raw Provider, so get() casts each value back to the type that the constructor
     * parameter declared.
     */
    private final Provider repositoryProvider;
    /**
     * Despite its name, this provider yields the InfoSheetCallbacks.
     */
    private final Provider sessionProvider;
    private final Provider dispatcherProvider;

    public NewsFeedPresenterFactory(Provider<NewsFeedRepository> provider, Provider<InfoSheetCallbacks> provider2, Provider<CoroutineDispatcher> provider3) {
        this.repositoryProvider = provider;
        this.sessionProvider = provider2;
        this.dispatcherProvider = provider3;
    }

    public static NewsFeedPresenterFactory create(Provider<NewsFeedRepository> provider, Provider<InfoSheetCallbacks> provider2, Provider<CoroutineDispatcher> provider3) {
        return new NewsFeedPresenterFactory(provider, provider2, provider3);
    }

    public static ActivityFeedViewModelImpl newInstance(NewsFeedRepository newsFeedRepository, InfoSheetCallbacks infoSheetCallbacks, CoroutineDispatcher coroutineDispatcher) {
        return new ActivityFeedViewModelImpl(newsFeedRepository, infoSheetCallbacks, coroutineDispatcher);
    }

    /**
     * Each call creates a new view model. Whether the three dependencies are shared across calls
     * depends on the providers passed in.
     */
    @Override
    public ActivityFeedViewModelImpl get() {
        return newInstance((NewsFeedRepository) this.repositoryProvider.get(), (InfoSheetCallbacks) this.sessionProvider.get(), (CoroutineDispatcher) this.dispatcherProvider.get());
    }
}
