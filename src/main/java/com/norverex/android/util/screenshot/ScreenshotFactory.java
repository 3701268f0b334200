/*
 * Supplies new ScreenshotFlowHolder objects for dependency injection; the factory needs no inputs,
 * so one shared factory instance is served from a lazily loaded holder class.
 */
package com.norverex.android.util.screenshot;

import dagger.internal.Factory;

public final class ScreenshotFactory implements Factory<ScreenshotFlowHolder> {

  public static ScreenshotFactory getInstance() {
    return SingletonHolder.instance();
  }

  public static ScreenshotFlowHolder newInstance() {
    return new ScreenshotFlowHolder();
  }

  @Override
  public ScreenshotFlowHolder get() {
    return newInstance();
  }
  /**
   * The JVM initialises this nested class on its first use, so INSTANCE is created once, on the
   * first getInstance() call, without locking.
   */
  private static final class SingletonHolder {
    private static final ScreenshotFactory INSTANCE = new ScreenshotFactory();

    static ScreenshotFactory instance() {
      return INSTANCE;
    }
  }
}
