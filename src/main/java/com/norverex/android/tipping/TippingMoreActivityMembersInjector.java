/*
 * Static setters that place injected collaborators into a TippingMoreActivity's fields, one setter
 * per field, plus a holder for the five providers those values come from. Each setter writes
 * directly to the activity's field, so those fields must be visible from this package. Several
 * setter names differ from the field names they fill.
 */
package com.norverex.android.tipping;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.gui.pages.SimpleCacheDataSourceFactory;
import com.norverex.android.util.DeepLinkRouter;

import app.analytics.InfoSheetCallbacks;
import javax.inject.Provider;

public final class TippingMoreActivityMembersInjector {
    /**
     * Stores the callbacks in the activity's analytics field. Any earlier value is replaced
     * without a check, and a null argument is stored as given.
     */
    public static void injectDependency(TippingMoreActivity tippingMoreActivity, InfoSheetCallbacks infoSheetCallbacks) {
        tippingMoreActivity.analytics = infoSheetCallbacks;
    }

    /**
     * The profile source lands in the field named loggedInUser.
     */
    public static void injectProfileManager(TippingMoreActivity tippingMoreActivity, ProfileStateSource profileStateSource) {
        tippingMoreActivity.loggedInUser = profileStateSource;
    }

    /**
     * Fills videoCacheDataSourceFactory despite the method name.
     */
    public static void injectPagesNavigator(TippingMoreActivity tippingMoreActivity, SimpleCacheDataSourceFactory simpleCacheDataSourceFactory) {
        tippingMoreActivity.videoCacheDataSourceFactory = simpleCacheDataSourceFactory;
    }

    /**
     * Replaces the activity's viewModelFactory with the given ViewModelProvider.Factory.
     */
    public static void injectViewModelFactory(TippingMoreActivity tippingMoreActivity, ViewModelProvider.Factory factory) {
        tippingMoreActivity.viewModelFactory = factory;
    }

    /**
     * Assigns the DeepLinkRouter to the field named wolfUrl.
     */
    public static void injectUtilities(TippingMoreActivity tippingMoreActivity, DeepLinkRouter deepLinkRouter) {
        tippingMoreActivity.wolfUrl = deepLinkRouter;
    }

    private final Provider dependencyProvider;
    private final Provider pagesProvider;
    private final Provider profileProvider;
    private final Provider utilitiesProvider;
    private final Provider viewModelFactoryProvider;

    /**
     * Providers arrive in this order: view model factory, deep link router, profile source,
     * callbacks, cache factory.
     */
    public TippingMoreActivityMembersInjector(Provider<ViewModelProvider.Factory> provider, Provider<DeepLinkRouter> provider2, Provider<ProfileStateSource> provider3, Provider<InfoSheetCallbacks> provider4, Provider<SimpleCacheDataSourceFactory> provider5) {
        // Field names follow the setters rather than the types: utilitiesProvider holds the
        // DeepLinkRouter, dependencyProvider the callbacks and pagesProvider the cache factory.
        this.viewModelFactoryProvider = provider;
        this.utilitiesProvider = provider2;
        this.profileProvider = provider3;
        this.dependencyProvider = provider4;
        this.pagesProvider = provider5;
    }
}
