/*
 * Sets the two injected members of NewsFeedActivity by direct assignment: injectViewModelFactory
 * stores a ViewModelProvider.Factory in viewModelFactory, and injectNewsFeedUtil stores a
 * DeepLinkRouter in wolfUrl. The constructor keeps the two providers in fields.
 */
package com.norverex.android.newsfeed;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.util.DeepLinkRouter;

import javax.inject.Provider;

public final class NewsFeedActivityMembersInjector {
    private final Provider viewModelFactoryProvider;
    private final Provider utilProvider;

    public NewsFeedActivityMembersInjector(Provider<ViewModelProvider.Factory> provider, Provider<DeepLinkRouter> provider2) {
        this.viewModelFactoryProvider = provider;
        this.utilProvider = provider2;
    }

    /**
     * The assignment goes straight to the field with no setter, so the activity's field must be
     * reachable from this package.
     */
    public static void injectViewModelFactory(NewsFeedActivity newsFeedActivity, ViewModelProvider.Factory factory) {
        newsFeedActivity.viewModelFactory = factory;
    }

    /**
     * The router goes into the field named wolfUrl, not into a field named after this method.
     */
    public static void injectNewsFeedUtil(NewsFeedActivity newsFeedActivity, DeepLinkRouter util) {
        newsFeedActivity.wolfUrl = util;
    }
}
