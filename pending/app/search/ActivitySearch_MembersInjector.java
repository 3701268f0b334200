package app.search;

import androidx.lifecycle.o1_2;

import app.analytics.InfoSheetCallbacks;
import app.inject.Provider;

import com.norverex.android.gui.search.activity.ActivitySearch;

public final class ActivitySearch_MembersInjector {
    /**
     * Filled from the analyticsProvider constructor argument.
     */
    private final Provider<InfoSheetCallbacks> presenterProvider;

    private final Provider<o1_2.b_2> viewModelFactoryProvider;

    public ActivitySearch_MembersInjector(Provider<InfoSheetCallbacks> analyticsProvider, Provider<o1_2.b_2> viewModelFactoryProvider) {
        this.presenterProvider = analyticsProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    /**
     * Sets instance.analytics, despite the method and parameter names.
     */
    public static void injectPresenter(ActivitySearch instance, InfoSheetCallbacks presenter) {
        instance.analytics = presenter;
    }

    public static void injectViewModelFactory(ActivitySearch instance, o1_2.b_2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
