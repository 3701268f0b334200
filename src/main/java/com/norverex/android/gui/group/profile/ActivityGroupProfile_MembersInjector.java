/*
 * Members injector for ActivityGroupProfile. It holds providers for a DeepLinkRouter and a
 * ViewModelProvider.Factory. Its static methods write a value they are given straight into the
 * activity's package-visible fields, so this class must stay in the activity's package.
 */
package com.norverex.android.gui.group.profile;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.util.DeepLinkRouter;

import javax.inject.Provider;

public final class ActivityGroupProfile_MembersInjector {
    private final Provider<DeepLinkRouter> deepLinkRouterProvider;

    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public ActivityGroupProfile_MembersInjector(Provider<DeepLinkRouter> deepLinkRouterProvider,
                                                Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.deepLinkRouterProvider = deepLinkRouterProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static void injectViewModelFactory(ActivityGroupProfile instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    /**
     * The router passed in under the parameter name formatter is stored in the activity's session
     * field.
     */
    public static void injectFormatter(ActivityGroupProfile instance, DeepLinkRouter formatter) {
        instance.session = formatter;
    }
}
