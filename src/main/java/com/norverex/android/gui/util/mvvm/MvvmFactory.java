package com.norverex.android.gui.util.mvvm;

import dagger.internal.Factory;

/**
 * Builds a new LoadingViewModel on every get(); it takes nothing, so one factory serves all callers.
 */
public final class MvvmFactory implements Factory<LoadingViewModel> {
  private static final MvvmFactory INSTANCE = new MvvmFactory();

  public static MvvmFactory create() {
    return INSTANCE;
  }

  @Override
  public LoadingViewModel get() {
    return new LoadingViewModel();
  }
}
