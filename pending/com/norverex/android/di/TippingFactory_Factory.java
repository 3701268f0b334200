package com.norverex.android.di;

import com.norverex.android.gui.tipping.SendTipViewModel;
import com.norverex.android.gui.tipping.SendTipViewModelImpl;
import dagger.internal.e_2;
import dagger.internal.h_2;

/**
 * Exposes SendTipViewModelImpl as SendTipViewModel through module.provideSendTipPresenter; the
 * provider is read again on each get().
 */
public final class TippingFactory_Factory implements e_2<SendTipViewModel> {
  private final AppModule2 module;

  private final q8.a_2<SendTipViewModelImpl> tippingProvider;

  public TippingFactory_Factory(AppModule2 module,
      q8.a_2<SendTipViewModelImpl> tippingProvider) {
    this.module = module;
    this.tippingProvider = tippingProvider;
  }

  @Override
  public SendTipViewModel get() {
    return newInstance(module, tippingProvider.get());
  }

  public static TippingFactory_Factory create(AppModule2 module,
      q8.a_2 tippingProvider) {
    return new TippingFactory_Factory(module, tippingProvider);
  }

  public static SendTipViewModel newInstance(AppModule2 module,
      SendTipViewModelImpl sendTipPresenter) {
    return h_2.f(module.provideSendTipPresenter(sendTipPresenter));
  }
}
