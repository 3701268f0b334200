/*
 * Dagger factory for EmoticonParser that calls the module's provideSingletonHelper on each get()
 * and returns the result after a null check.
 */
package com.norverex.android.di;

import com.norverex.android.gui.util.EmoticonParser;

public final class UtilFactory implements dagger.internal.Factory<EmoticonParser> {
  private final com.norverex.android.di.AppModule2 module;

  public UtilFactory(com.norverex.android.di.AppModule2 module) {
    this.module = module;
  }

  public static UtilFactory create(com.norverex.android.di.AppModule2 module) {
    return new UtilFactory(module);
  }

  /**
   * Needs only the module; whether one parser is shared is up to provideSingletonHelper.
   */
  public static EmoticonParser provideUtil(com.norverex.android.di.AppModule2 instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideSingletonHelper());
  }

  @Override
  public EmoticonParser get() {
    return provideUtil(module);
  }
}
