/*
 * Builds BottomSheetTippingWidgetViewModelImpl for dagger from three providers. get() asks each
 * provider once per call and hands the results to newInstance(), which passes them to the
 * constructor in the same order. Names and types differ: tipRepositoryProvider supplies a
 * TipService, and tipHelperProvider supplies a SendTipViewModel.
 */
package com.norverex.android.gui.tipping;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.tip.TipService;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class TipController_Factory implements Factory<BottomSheetTippingWidgetViewModelImpl> {
    private final Provider<NorverexApplication> applicationProvider;

    private final Provider<TipService> tipRepositoryProvider;

    private final Provider<SendTipViewModel> tipHelperProvider;

    public TipController_Factory(Provider<NorverexApplication> applicationProvider,
            Provider<TipService> tipRepositoryProvider,
            Provider<SendTipViewModel> tipHelperProvider) {
        this.applicationProvider = applicationProvider;
        this.tipRepositoryProvider = tipRepositoryProvider;
        this.tipHelperProvider = tipHelperProvider;
    }

    // Returns a new factory on every call; no instance is shared.
    public static TipController_Factory create(Provider<NorverexApplication> applicationProvider,
            Provider<TipService> tipRepositoryProvider,
            Provider<SendTipViewModel> tipHelperProvider) {
        return new TipController_Factory(applicationProvider, tipRepositoryProvider, tipHelperProvider);
    }

    public static BottomSheetTippingWidgetViewModelImpl newInstance(NorverexApplication application,
            TipService tipRepository, SendTipViewModel tipHelper) {
        return new BottomSheetTippingWidgetViewModelImpl(application, tipRepository, tipHelper);
    }

    @Override
    public BottomSheetTippingWidgetViewModelImpl get() {
        // Providers are invoked left to right, application first, and each call yields a new view
        // model.
        return newInstance(applicationProvider.get(), tipRepositoryProvider.get(), tipHelperProvider.get());
    }
}
