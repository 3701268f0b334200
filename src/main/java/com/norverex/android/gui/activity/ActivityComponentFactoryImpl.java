/*
 * Adapts ActivityComponentProvider to the BottomNavigationUnreadBinder.Factory interface.
 * createProvider wraps one adapter in an InstanceFactory, so every lookup of that provider yields
 * the same adapter object.
 */
package com.norverex.android.gui.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.norverex.android.gui.activity.viewmodel.MainViewModelState;

import dagger.internal.InstanceFactory;

public final class ActivityComponentFactoryImpl implements BottomNavigationUnreadBinder.Factory {



  private final ActivityComponentProvider factory;

    ActivityComponentFactoryImpl(ActivityComponentProvider factory) {
        this.factory = factory;
    }

  /**
   * Each call delegates to createComponent, which builds a new binder for the given activity and
   * view model.
   */
  @Override
  public BottomNavigationUnreadBinder create(AppCompatActivity activity,
      MainViewModelState viewModel) {
    return factory.createComponent(activity, viewModel);
  }



  public static dagger.internal.Provider<BottomNavigationUnreadBinder.Factory> createProvider(ActivityComponentProvider delegateFactory) {
    return InstanceFactory.create(new ActivityComponentFactoryImpl(delegateFactory));
  }
}
