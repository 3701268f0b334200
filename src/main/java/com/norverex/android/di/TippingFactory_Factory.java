/*
 * Exposes a SendTipViewModelImpl as the SendTipViewModel interface through
 * AppModule2.provideSendTipPresenter. get() fetches the implementation from its provider on each
 * call and passes it to newInstance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.tipping.SendTipViewModel;
import com.norverex.android.gui.tipping.SendTipViewModelImpl;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TippingFactory_Factory implements Factory<SendTipViewModel> {
  private final AppModule2 module;

  private final Provider<SendTipViewModelImpl> tippingProvider;

  public TippingFactory_Factory(AppModule2 module,
      Provider<SendTipViewModelImpl> tippingProvider) {
    this.module = module;
    this.tippingProvider = tippingProvider;
  }

  @Override
  public SendTipViewModel get() {
    return newInstance(module, tippingProvider.get());
  }

  public static TippingFactory_Factory create(AppModule2 module,
      Provider tippingProvider) {
    return new TippingFactory_Factory(module, tippingProvider);
  }

  public static SendTipViewModel newInstance(AppModule2 module,
      SendTipViewModelImpl sendTipPresenter) {
    // The implementation arrives as sendTipPresenter and leaves typed as SendTipViewModel. A null
    // return from the module throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideSendTipPresenter(sendTipPresenter));
  }
}
