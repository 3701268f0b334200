/*
 * Builds SendTipViewModelImpl for dagger from five providers: application, user preferences,
 * credit balance, legacy message controller and tip repository. The constructor and create() only
 * store the providers. get() calls each provider once per call and passes the results through
 * newInstance() to the SendTipViewModelImpl constructor. Any sharing of dependencies between view
 * models therefore depends on how each provider is scoped.
 */
package com.norverex.android.gui.tipping;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.base.subscriptions.CreditBalanceRepo;
import com.norverex.android.base.tip.TipRepoImpl;
import com.norverex.core.controller.message.LegacyMessageController;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class TipSession_Factory implements Factory<SendTipViewModelImpl> {
    private final Provider<NorverexApplication> applicationProvider;

    private final Provider<UserPreferences> settingsProvider;

    // subscriptionsProvider supplies a CreditBalanceRepo, and messageProvider below supplies a
    // LegacyMessageController; argument position, not name, decides which constructor slot each
    // fills.
    private final Provider<CreditBalanceRepo> subscriptionsProvider;

    private final Provider<LegacyMessageController> messageProvider;

    // This provider yields the concrete TipRepoImpl class rather than the TipService type used by
    // the widget factory.
    private final Provider<TipRepoImpl> tipServiceProvider;

    public TipSession_Factory(Provider<NorverexApplication> applicationProvider,
            Provider<UserPreferences> settingsProvider,
            Provider<CreditBalanceRepo> subscriptionsProvider,
            Provider<LegacyMessageController> messageProvider,
            Provider<TipRepoImpl> tipServiceProvider) {
        this.applicationProvider = applicationProvider;
        this.settingsProvider = settingsProvider;
        this.subscriptionsProvider = subscriptionsProvider;
        this.messageProvider = messageProvider;
        this.tipServiceProvider = tipServiceProvider;
    }

    public static TipSession_Factory create(Provider<NorverexApplication> applicationProvider,
            Provider<UserPreferences> settingsProvider,
            Provider<CreditBalanceRepo> subscriptionsProvider,
            Provider<LegacyMessageController> messageProvider,
            Provider<TipRepoImpl> tipServiceProvider) {
        return new TipSession_Factory(applicationProvider, settingsProvider, subscriptionsProvider, messageProvider, tipServiceProvider);
    }

    // Arguments are forwarded in order, so a change to the SendTipViewModelImpl constructor's
    // parameters must be mirrored here, in get(), in create() and in the constructor.
    public static SendTipViewModelImpl newInstance(NorverexApplication application,
            UserPreferences settings, CreditBalanceRepo subscriptions,
            LegacyMessageController message, TipRepoImpl tipService) {
        return new SendTipViewModelImpl(application, settings, subscriptions, message, tipService);
    }

    @Override
    public SendTipViewModelImpl get() {
        // Java evaluates these calls left to right, so the application is resolved first and the
        // tip repository last, and each call returns a new SendTipViewModelImpl.
        return newInstance(applicationProvider.get(), settingsProvider.get(), subscriptionsProvider.get(), messageProvider.get(), tipServiceProvider.get());
    }
}
