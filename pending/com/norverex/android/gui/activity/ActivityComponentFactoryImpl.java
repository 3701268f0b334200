package com.norverex.android.gui.activity;

import androidx.appcompat.app.c_2;

import com.norverex.android.gui.activity.viewmodel.MainViewModelState;

import dagger.internal.f_2;

public final class ActivityComponentFactoryImpl implements BottomNavigationUnreadBinder.Factory {



  private final ActivityComponentProvider factory;

    ActivityComponentFactoryImpl(ActivityComponentProvider factory) {
        this.factory = factory;
    }

  /**
   * Delegates to the provider, so each call builds a new binder with its info sheets already
   * injected.
   */
  @Override
  public BottomNavigationUnreadBinder create(c_2 activity,
      MainViewModelState viewModel) {
    return factory.createComponent(activity, viewModel);
  }



  public static dagger.internal.i_2 createProvider(ActivityComponentProvider delegateFactory) {
    return f_2.a(new ActivityComponentFactoryImpl(delegateFactory));
  }
}
