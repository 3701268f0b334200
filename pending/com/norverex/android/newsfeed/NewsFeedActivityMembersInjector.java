package com.norverex.android.newsfeed;

import androidx.lifecycle.o1_2;

import com.norverex.android.util.DeepLinkRouter;

import q8.a_2;

/**
 * The static inject methods assign the activity's fields directly, so viewModelFactory and wolfUrl
 * must stay visible to this package and non-final.
 */
public final class NewsFeedActivityMembersInjector {
    private final a_2 viewModelFactoryProvider;
    private final a_2 utilProvider;

    public NewsFeedActivityMembersInjector(a_2<o1_2.b_2> provider, a_2<DeepLinkRouter> provider2) {
        this.viewModelFactoryProvider = provider;
        this.utilProvider = provider2;
    }

    public static void injectViewModelFactory(NewsFeedActivity newsFeedActivity, o1_2.b_2 factory) {
        newsFeedActivity.viewModelFactory = factory;
    }

    public static void injectNewsFeedUtil(NewsFeedActivity newsFeedActivity, DeepLinkRouter util) {
        newsFeedActivity.wolfUrl = util;
    }
}
