package com.norverex.android.newsfeed.presentation;

import app.analytics.InfoSheetCallbacks;

import com.norverex.android.base.model.newsfeed.NewsFeedRepository;

import dagger.internal.Factory;

import kotlinx.coroutines.i0_2;

import q8.a_2;

/**
 * Builds a new ActivityFeedViewModelImpl on every get(). Nothing here caches, so anyone who needs
 * one shared view model must keep the instance.
 */
public final class NewsFeedPresenterFactory implements Factory<ActivityFeedViewModelImpl> {
    private final a_2 repositoryProvider;
    private final a_2 sessionProvider;
    private final a_2 dispatcherProvider;

    public NewsFeedPresenterFactory(a_2<NewsFeedRepository> provider, a_2<InfoSheetCallbacks> provider2, a_2<i0_2> provider3) {
        this.repositoryProvider = provider;
        this.sessionProvider = provider2;
        this.dispatcherProvider = provider3;
    }

    public static NewsFeedPresenterFactory create(a_2<NewsFeedRepository> provider, a_2<InfoSheetCallbacks> provider2, a_2<i0_2> provider3) {
        return new NewsFeedPresenterFactory(provider, provider2, provider3);
    }

    public static ActivityFeedViewModelImpl newInstance(NewsFeedRepository newsFeedRepository, InfoSheetCallbacks infoSheetCallbacks, i0_2 coroutineDispatcher) {
        return new ActivityFeedViewModelImpl(newsFeedRepository, infoSheetCallbacks, coroutineDispatcher);
    }

    @Override
    public ActivityFeedViewModelImpl get() {
        // Each provider is queried once per call, in the constructor's order. The fields are raw,
        // so these casts depend on the typed constructor parameters.
        return newInstance((NewsFeedRepository) this.repositoryProvider.get(), (InfoSheetCallbacks) this.sessionProvider.get(), (i0_2) this.dispatcherProvider.get());
    }
}
