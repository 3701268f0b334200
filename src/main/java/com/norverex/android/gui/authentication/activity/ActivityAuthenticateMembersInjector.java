/*
 * Assigns dependencies to fields of an ActivityAuthenticate instance. The constructor stores five
 * providers, and each static inject method writes one value it is given into one field of the
 * instance it receives. The methods do no lookup themselves, so the caller resolves each value and
 * calls whichever methods it needs, in any order.
 */
package com.norverex.android.gui.authentication.activity;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.gui.serverselection.model.ServerSelection;
import com.norverex.android.gui.util.GroupRoleCacheFactory;
import com.norverex.android.util.analytics.AdjustTracker;

import javax.inject.Provider;

import auth.AuthClient;

public final class ActivityAuthenticateMembersInjector {
    /**
     * The fields are raw Provider, so a value read from them comes back typed as Object.
     */
    private final Provider viewModelFactory;

    private final Provider authClient;

    private final Provider serverSelectionModel;

    private final Provider viewUtils;

    private final Provider analyticsTracker;

    /**
     * viewUtils keeps the GroupRoleCacheFactory provider and authClient keeps the AuthClient
     * provider.
     */
    public ActivityAuthenticateMembersInjector(Provider<ViewModelProvider.Factory> factory, Provider<AuthClient> client, Provider<ServerSelection> selection, Provider<GroupRoleCacheFactory> provider, Provider<AdjustTracker> analytics) {
        viewModelFactory = factory;
        authClient = client;
        serverSelectionModel = selection;
        viewUtils = provider;
        analyticsTracker = analytics;
    }

    public static void injectContactableCacheFactory(ActivityAuthenticate instance, GroupRoleCacheFactory profileRepository) {
        // The GroupRoleCacheFactory is written into the field named contactableCacheFactory.
        instance.contactableCacheFactory = profileRepository;
    }

    public static void injectFacebookCallbackManager(ActivityAuthenticate instance, AuthClient client) {
        // The AuthClient is stored in the field named facebookCallbackManager.
        instance.facebookCallbackManager = client;
    }

    public static void injectServerSelection(ActivityAuthenticate instance, ServerSelection selection) {
        instance.serverSelection = selection;
    }

    public static void injectViewModelFactory(ActivityAuthenticate instance, ViewModelProvider.Factory factory) {
        instance.viewModelFactory = factory;
    }

    public static void injectAdjustWrapper(ActivityAuthenticate instance, AdjustTracker tracker) {
        instance.adjustWrapper = tracker;
    }
}
