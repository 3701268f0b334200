/*
 * Dagger factory for ContactableScreenRegistry; the factory itself is shared, but get() builds a
 * new registry each time.
 */
package com.norverex.android.util;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory<ContactableScreenRegistry> {
  @Override
  public ContactableScreenRegistry get() {
    return newInstance();
  }

  public static SingletonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ContactableScreenRegistry newInstance() {
    return new ContactableScreenRegistry();
  }

  /**
   * Class initialization runs once, so every create() call returns the same factory instance.
   */
  private static final class InstanceHolder {
    private static final SingletonFactory INSTANCE = new SingletonFactory();
  }
}
