/*
 * Holds providers for an analytics callback and a ViewModel factory, and offers static setters
 * that write a given value straight into the matching field of an ActivitySearch.
 */
package app.search;

import androidx.lifecycle.ViewModelProvider;

import app.analytics.InfoSheetCallbacks;
import javax.inject.Provider;

import com.norverex.android.gui.search.activity.ActivitySearch;

public final class ActivitySearch_MembersInjector {
    private final Provider<InfoSheetCallbacks> presenterProvider;

    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public ActivitySearch_MembersInjector(Provider<InfoSheetCallbacks> analyticsProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        // The analytics provider is stored as presenterProvider, and injectPresenter fills the
        // activity's analytics field.
        this.presenterProvider = analyticsProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static void injectPresenter(ActivitySearch instance, InfoSheetCallbacks presenter) {
        instance.analytics = presenter;
    }

    public static void injectViewModelFactory(ActivitySearch instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
